/*
 * Creates a new MainPresenter on each get() for the main component, from a Retrofit provider and a
 * view provider.
 */
package com.iflytek.dialectprotection.activities.main;

import retrofit2.Retrofit;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

/**
 * Builds a MainPresenter from the Retrofit and view providers, then runs the members injector.
 */
public final class MainPresenter_Factory implements Factory<MainPresenter> {
  private final MembersInjector<MainPresenter> presenterInjector;
  private final Provider<Retrofit> apiService;
  private final Provider<MainContract.MainViewContract> view;

  public MainPresenter_Factory(
      MembersInjector<MainPresenter> presenterInjector,
      Provider<Retrofit> apiService,
      Provider<MainContract.MainViewContract> view) {
    // These asserts act only when assertions are enabled; otherwise a null provider fails later in
    // get().
    assert presenterInjector != null;
    this.presenterInjector = presenterInjector;
    assert apiService != null;
    this.apiService = apiService;
    assert view != null;
    this.view = view;
  }

  @Override
  public MainPresenter get() {
    // Construction comes first, then the injector calls start(), so the view receives the
    // presenter before the caller does; MainPresenter's constructor takes Retrofit first and the
    // view second.
    return MembersInjectors.injectMembers(
        presenterInjector, new MainPresenter(apiService.get(), view.get()));
  }

  public static Factory<MainPresenter> create(
      MembersInjector<MainPresenter> presenterInjector,
      Provider<Retrofit> apiService,
      Provider<MainContract.MainViewContract> view) {
    return new MainPresenter_Factory(presenterInjector, apiService, view);
  }
}
