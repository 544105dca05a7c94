/*
 * Supplies the view stored in a LoginModule, failing with a NullPointerException if the module
 * holds null.
 */
package com.iflytek.dialectprotection.activities.login;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class LoginModule_ProvideViewFactory
    implements Factory<LoginContract.LoginViewContract> {
  private final LoginModule module;

  public LoginModule_ProvideViewFactory(LoginModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public LoginContract.LoginViewContract get() {
    // In the component this sits behind DoubleCheck, so get() runs only until a first non-null
    // view is stored.
    return Preconditions.checkNotNull(
        module.getView(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<LoginContract.LoginViewContract> create(LoginModule module) {
    return new LoginModule_ProvideViewFactory(module);
  }
}
