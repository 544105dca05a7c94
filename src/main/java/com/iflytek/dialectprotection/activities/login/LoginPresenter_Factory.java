/*
 * Creates LoginPresenter instances for the login component, one per get(), from a view provider
 * and a Retrofit provider.
 */
package com.iflytek.dialectprotection.activities.login;

import retrofit2.Retrofit;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

/**
 * Builds a LoginPresenter from the view and Retrofit providers, then runs the members injector on it.
 */
public final class LoginPresenter_Factory implements Factory<LoginPresenter> {
  private final MembersInjector<LoginPresenter> presenterInjector;
  private final Provider<LoginContract.LoginViewContract> view;
  private final Provider<Retrofit> apiService;

  public LoginPresenter_Factory(
      MembersInjector<LoginPresenter> presenterInjector,
      Provider<LoginContract.LoginViewContract> view,
      Provider<Retrofit> apiService) {
    // These asserts act only when assertions are enabled; otherwise a null provider fails later in
    // get().
    assert presenterInjector != null;
    this.presenterInjector = presenterInjector;
    assert view != null;
    this.view = view;
    assert apiService != null;
    this.apiService = apiService;
  }

  @Override
  public LoginPresenter get() {
    // The constructor runs first and only then the injector, whose start() call hands the finished
    // presenter to the view; each get() also calls both providers, so the Retrofit provider asks
    // the AppComponent again.
    return MembersInjectors.injectMembers(presenterInjector, new LoginPresenter(view.get(), apiService.get()));
  }

  public static Factory<LoginPresenter> create(
      MembersInjector<LoginPresenter> presenterInjector,
      Provider<LoginContract.LoginViewContract> view,
      Provider<Retrofit> apiService) {
    return new LoginPresenter_Factory(presenterInjector, view, apiService);
  }
}
