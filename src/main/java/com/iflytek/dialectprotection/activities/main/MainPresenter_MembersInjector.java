/*
 * Completes a MainPresenter by calling start(), which sets it as its view's presenter.
 */
package com.iflytek.dialectprotection.activities.main;

import dagger.MembersInjector;

public final class MainPresenter_MembersInjector implements MembersInjector<MainPresenter> {
  public MainPresenter_MembersInjector() {}

  public static MembersInjector<MainPresenter> create() {
    return new MainPresenter_MembersInjector();
  }

  @Override
  public void injectMembers(MainPresenter instance) {
    // A null presenter is refused before start() is invoked.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.start();
  }
}
