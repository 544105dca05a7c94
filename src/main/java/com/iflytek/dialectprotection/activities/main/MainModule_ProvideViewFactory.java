/*
 * Returns the view held by a MainModule, throwing a NullPointerException with a message when the
 * module holds null.
 */
package com.iflytek.dialectprotection.activities.main;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class MainModule_ProvideViewFactory
    implements Factory<MainContract.MainViewContract> {
  private final MainModule module;

  public MainModule_ProvideViewFactory(MainModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public MainContract.MainViewContract get() {
    // Behind DoubleCheck in the component, this runs only until a first view has been stored.
    return Preconditions.checkNotNull(
        module.getView(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<MainContract.MainViewContract> create(MainModule module) {
    return new MainModule_ProvideViewFactory(module);
  }
}
