/*
 * Fills the activity's presenter field with whatever presenter its provider supplies. The provider
 * is asked once for each injectMembers call.
 */
package com.iflytek.dialectprotection.activities.phrase.phraseMainUI;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class PhraseActivityMembersInjector implements MembersInjector<PhraseActivity> {
  private final Provider<PhrasePresenterImpl> presenterProvider;

  public PhraseActivityMembersInjector(Provider<PhrasePresenterImpl> presenterProvider) {
    // This assert is checked only when the JVM runs with assertions enabled.
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<PhraseActivity> create(
      Provider<PhrasePresenterImpl> presenterProvider) {
    return new PhraseActivityMembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(PhraseActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Getting the presenter here also runs attachView, which has already set this field through
    // setPresenter.
    instance.presenter = presenterProvider.get();
  }
}
