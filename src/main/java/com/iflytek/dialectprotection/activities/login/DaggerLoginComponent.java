/*
 * Wires the login screen's dependencies: a Builder collects a LoginModule and an AppComponent,
 * initialize links them into a chain of providers, and inject hands a LoginActivity its presenter.
 * The view comes from the module and is cached after its first lookup. The Retrofit instance is
 * fetched from the AppComponent on each request, and the presenter is built anew each time the
 * activity injector asks for one.
 */
package com.iflytek.dialectprotection.activities.login;

import retrofit2.Retrofit;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerLoginComponent implements LoginComponent {
  private MembersInjector<LoginPresenter> loginPresenterInjector;

  private MembersInjector<LoginActivity> activityInjector;

  private Provider<LoginContract.LoginViewContract> viewProvider;

  private Provider<Retrofit> apiServiceProvider;

  private Provider<LoginPresenter> presenterProvider;

  private DaggerLoginComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Order matters: each provider is created before the factory that takes it, so the presenter
   * provider must follow the view and Retrofit providers.
   */
  private void initialize(final Builder builder) {

    this.loginPresenterInjector = LoginPresenter_MembersInjector.create();

    // DoubleCheck stores the first view this factory returns and hands back that same view on
    // every later call, while the presenter provider is left unwrapped.
    this.viewProvider =
        DoubleCheck.provider(LoginModule_ProvideViewFactory.create(builder.module));

    this.apiServiceProvider = new ApiServiceProvider(builder.appComponent);

    this.presenterProvider =
        LoginPresenter_Factory.create(loginPresenterInjector, viewProvider, apiServiceProvider);

    this.activityInjector = LoginActivityMembersInjector.create(presenterProvider);
  }

  @Override
  public void inject(LoginActivity activity) {
    // Each call runs the members injector again, so injecting the same activity twice gives it a
    // second presenter.
    activityInjector.injectMembers(activity);
  }

  public static final class Builder {
    private LoginModule module;

    private com.iflytek.dialectprotection.app.AppComponent appComponent;

    private Builder() {}

    /**
     * Both inputs are required; the setters already reject null, so these checks only catch a
     * setter that was never called.
     */
    public LoginComponent build() {
      if (module == null) {
        throw new IllegalStateException(
            LoginModule.class.getCanonicalName() + " must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException(
            com.iflytek.dialectprotection.app.AppComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerLoginComponent(this);
    }

    public Builder module(LoginModule module) {
      // checkNotNull throws at once on null; calling a setter again replaces the earlier value.
      this.module = Preconditions.checkNotNull(module);
      return this;
    }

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
