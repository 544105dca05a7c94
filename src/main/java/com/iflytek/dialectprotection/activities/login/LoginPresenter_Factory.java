package com.iflytek.dialectprotection.activities.login;

import c.n;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

/**
 * Builds a LoginPresenter from the view and n providers, then runs the members injector on it.
 */
public final class LoginPresenter_Factory implements Factory<LoginPresenter> {
  private final MembersInjector<LoginPresenter> presenterInjector;
  private final Provider<LoginContract.LoginViewContract> view;
  private final Provider<n> apiService;

  public LoginPresenter_Factory(
      MembersInjector<LoginPresenter> presenterInjector,
      Provider<LoginContract.LoginViewContract> view,
      Provider<n> apiService) {
    assert presenterInjector != null;
    this.presenterInjector = presenterInjector;
    assert view != null;
    this.view = view;
    assert apiService != null;
    this.apiService = apiService;
  }

  @Override
  public LoginPresenter get() {
    // The injector calls start(), so the view gets the presenter before get() returns.
    return MembersInjectors.injectMembers(presenterInjector, new LoginPresenter(view.get(), apiService.get()));
  }

  public static Factory<LoginPresenter> create(
      MembersInjector<LoginPresenter> presenterInjector,
      Provider<LoginContract.LoginViewContract> view,
      Provider<n> apiService) {
    return new LoginPresenter_Factory(presenterInjector, view, apiService);
  }
}
