/*
 * Sets the presenter field of a LoginActivity from a Provider, after refusing a null activity.
 */
package com.iflytek.dialectprotection.activities.login;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets LoginActivity.loginPresenter to a fresh presenter from the provider.
 */
public final class LoginActivityMembersInjector implements MembersInjector<LoginActivity> {
  private final Provider<LoginPresenter> presenterProvider;

  public LoginActivityMembersInjector(Provider<LoginPresenter> presenterProvider) {
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<LoginActivity> create(
      Provider<LoginPresenter> presenterProvider) {
    return new LoginActivityMembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(LoginActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each call does a new get(); with the login component's unscoped provider this builds a fresh
    // presenter, which has already called setPresenter on the view.
    instance.loginPresenter = presenterProvider.get();
  }
}
