/*
 * Finishes building a presenter by calling attachView, which registers the presenter with its
 * view. ProvidePresenterFactory runs this on each new presenter.
 */
package com.iflytek.dialectprotection.activities.phrase.phraseMainUI;

import dagger.MembersInjector;

public final class PresenterMembersInjector implements MembersInjector<PhrasePresenterImpl> {
  public PresenterMembersInjector() {}

  public static MembersInjector<PhrasePresenterImpl> create() {
    return new PresenterMembersInjector();
  }

  @Override
  public void injectMembers(PhrasePresenterImpl instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Without this call the view's setPresenter is never invoked.
    instance.attachView();
  }
}
