/*
 * Finishes a LoginPresenter after construction by calling start(), which registers it with its
 * view.
 */
package com.iflytek.dialectprotection.activities.login;

import dagger.MembersInjector;

public final class LoginPresenter_MembersInjector implements MembersInjector<LoginPresenter> {
  public LoginPresenter_MembersInjector() {}

  public static MembersInjector<LoginPresenter> create() {
    return new LoginPresenter_MembersInjector();
  }

  @Override
  public void injectMembers(LoginPresenter instance) {
    // A null presenter is rejected before start() could be called on it.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.start();
  }
}
