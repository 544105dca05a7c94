/*
 * The activity calls this to get its presenter field filled.
 */
package com.iflytek.dialectprotection.activities.phrase.phraseMainUI;

public interface PhraseInjector {
    void inject(PhraseActivity phraseActivity);
}
