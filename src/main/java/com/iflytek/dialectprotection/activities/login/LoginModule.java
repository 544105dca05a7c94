/*
 * Holds the login view so the view factory can hand it out; the view is fixed at construction.
 */
package com.iflytek.dialectprotection.activities.login;

public class LoginModule {
  private final LoginContract.LoginViewContract view;

  public LoginModule(LoginContract.LoginViewContract view) {
    this.view = view;
  }

  LoginContract.LoginViewContract getView() {
    return view;
  }

}
