/*
 * Makes presenters. Each get takes the view and Retrofit from their providers, constructs a
 * PhrasePresenterImpl and runs the members injector on it before returning it. No instance is
 * kept, so every call yields a new presenter. With PresenterMembersInjector, each new presenter
 * registers itself with the view at once.
 */
package com.iflytek.dialectprotection.activities.phrase.phraseMainUI;

import retrofit2.Retrofit;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import javax.inject.Provider;

public final class ProvidePresenterFactory implements Factory<PhrasePresenterImpl> {
  private final MembersInjector<PhrasePresenterImpl> presenterInjector;

  private final Provider<PhraseContract.PhraseView> viewProvider;

  private final Provider<Retrofit> serviceProvider;

  public ProvidePresenterFactory(
      MembersInjector<PhrasePresenterImpl> presenterInjector,
      Provider<PhraseContract.PhraseView> viewProvider,
      Provider<Retrofit> serviceProvider) {
    assert presenterInjector != null;
    this.presenterInjector = presenterInjector;
    assert viewProvider != null;
    this.viewProvider = viewProvider;
    assert serviceProvider != null;
    this.serviceProvider = serviceProvider;
  }

  @Override
  public PhrasePresenterImpl get() {
    return providePresenter();
  }

  public PhrasePresenterImpl providePresenter() {
    return
        MembersInjectors.injectMembers(
            presenterInjector, new PhrasePresenterImpl(viewProvider.get(), serviceProvider.get()));
  }

  public static Factory<PhrasePresenterImpl> create(
      MembersInjector<PhrasePresenterImpl> presenterInjector,
      Provider<PhraseContract.PhraseView> viewProvider,
      Provider<Retrofit> serviceProvider) {
    return new ProvidePresenterFactory(presenterInjector, viewProvider, serviceProvider);
  }
}
