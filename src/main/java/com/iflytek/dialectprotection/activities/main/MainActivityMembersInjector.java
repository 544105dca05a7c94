/*
 * Assigns MainActivity's presenter field from a Provider and refuses a null activity.
 */
package com.iflytek.dialectprotection.activities.main;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets MainActivity.mainPresenter to a new presenter on each injection.
 */
public final class MainActivityMembersInjector implements MembersInjector<MainActivity> {
  private final Provider<MainPresenter> presenterProvider;

  public MainActivityMembersInjector(Provider<MainPresenter> presenterProvider) {
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<MainActivity> create(
      Provider<MainPresenter> presenterProvider) {
    return new MainActivityMembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(MainActivity instance) {
    // Checked before the provider is touched, so a null activity builds no presenter.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each injection calls get(), which in the main component constructs a MainPresenter whose
    // start() has already set it as the view's presenter.
    instance.mainPresenter = presenterProvider.get();
  }
}
