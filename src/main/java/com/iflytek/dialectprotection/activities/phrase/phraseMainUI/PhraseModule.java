/*
 * Holds the view that the screen's component hands to ProvideViewFactory, which rejects a null
 * view.
 */
package com.iflytek.dialectprotection.activities.phrase.phraseMainUI;

public class PhraseModule {
    private final PhraseContract.PhraseView view;

    public PhraseModule(PhraseContract.PhraseView view) {
        this.view = view;
    }

    PhraseContract.PhraseView getView() {
        return this.view;
    }
}
