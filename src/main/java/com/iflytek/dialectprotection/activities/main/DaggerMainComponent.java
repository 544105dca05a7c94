/*
 * Wires the main screen: a Builder collects a MainModule and an AppComponent, initialize links
 * them into providers, and inject gives a MainActivity its presenter. The view provider caches its
 * first result, the Retrofit provider asks the AppComponent on every get(), and the presenter
 * provider builds a new MainPresenter each time.
 */
package com.iflytek.dialectprotection.activities.main;

import retrofit2.Retrofit;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerMainComponent implements MainComponent {
  private MembersInjector<MainPresenter> presenterInjector;

  private MembersInjector<MainActivity> activityInjector;

  private Provider<Retrofit> apiServiceProvider;

  private Provider<MainContract.MainViewContract> viewProvider;

  private Provider<MainPresenter> presenterProvider;

  private DaggerMainComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Each provider must exist before MainPresenter_Factory, which takes Retrofit then view, the reverse of
   * the login factory.
   */
  private void initialize(final Builder builder) {

    this.presenterInjector = MainPresenter_MembersInjector.create();

    this.apiServiceProvider = new ApiServiceProvider(builder.appComponent);

    // DoubleCheck stores the first view returned and reuses it; a failing get() stores nothing, so
    // the next call tries again.
    this.viewProvider =
        DoubleCheck.provider(MainModule_ProvideViewFactory.create(builder.module));

    // Arguments follow the factory's order of injector, Retrofit, then view; the differing
    // provider types keep a swap from compiling.
    this.presenterProvider =
        MainPresenter_Factory.create(
            presenterInjector, apiServiceProvider, viewProvider);

    this.activityInjector = MainActivityMembersInjector.create(presenterProvider);
  }

  @Override
  public void inject(MainActivity activity) {
    // A second inject on the same activity replaces its presenter with a new one.
    activityInjector.injectMembers(activity);
  }

  public static final class Builder {
    private MainModule module;

    private com.iflytek.dialectprotection.app.AppComponent appComponent;

    private Builder() {}

    /**
     * Both parts must be set before build; the setters already refuse null, so these checks catch
     * a setter left uncalled.
     */
    public MainComponent build() {
      if (module == null) {
        throw new IllegalStateException(MainModule.class.getCanonicalName() + " must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException(
            com.iflytek.dialectprotection.app.AppComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerMainComponent(this);
    }

    public Builder module(MainModule module) {
      this.module = Preconditions.checkNotNull(module);
      return this;
    }

    /**
     * Rejects null at once; a later call replaces the earlier component.
     */
    public Builder appComponent(com.iflytek.dialectprotection.app.AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }
  }

  /**
   * Adapts the AppComponent's retrofit() method to a Provider of Retrofit, rejecting a null result.
   */
  private static class ApiServiceProvider implements Provider<Retrofit> {
    private final com.iflytek.dialectprotection.app.AppComponent appComponent;

    ApiServiceProvider(com.iflytek.dialectprotection.app.AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public Retrofit get() {
      return Preconditions.checkNotNull(
          appComponent.retrofit(),
          "Cannot return null from a non-@Nullable component method");
    }
  }
}
