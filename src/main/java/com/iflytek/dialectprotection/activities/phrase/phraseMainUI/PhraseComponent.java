/*
 * Wires the phrase screen's objects together. The Builder takes the PhraseModule that holds the
 * view and the app-wide AppComponent that supplies Retrofit. initialize then chains providers in
 * dependency order: the view and Retrofit feed the presenter factory, which feeds the activity
 * injector. inject hands the activity to that last injector, which builds a presenter, attaches it
 * to the view and stores it in the activity.
 */
package com.iflytek.dialectprotection.activities.phrase.phraseMainUI;

import retrofit2.Retrofit;

import com.iflytek.dialectprotection.app.AppComponent;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class PhraseComponent implements PhraseInjector {
  private MembersInjector<PhrasePresenterImpl> presenterMembersInjector;

  private Provider<PhraseContract.PhraseView> viewProvider;

  private Provider<Retrofit> apiClientProvider;

  private Provider<PhrasePresenterImpl> presenterProvider;

  private MembersInjector<PhraseActivity> phraseActivityMembersInjector;

  private PhraseComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(Builder builder) {
    this.presenterMembersInjector = PresenterMembersInjector.create();
    // DoubleCheck caches the first view the module returns, so every later presenter gets that
    // same view.
    this.viewProvider = DoubleCheck.provider(ProvideViewFactory.create(builder.phraseModule));
    // Retrofit is read from the AppComponent on every get; it is not cached here.
    this.apiClientProvider = new ApiClientProvider(builder.appComponent);
    // This provider is unscoped: each get builds a new PhrasePresenterImpl.
    this.presenterProvider =
        ProvidePresenterFactory.create(presenterMembersInjector, viewProvider, apiClientProvider);
    // It is built last because it needs presenterProvider, which in turn needs all three providers
    // above.
    this.phraseActivityMembersInjector = PhraseActivityMembersInjector.create(presenterProvider);
  }

  @Override
  public void inject(PhraseActivity phraseActivity) {
    phraseActivityMembersInjector.injectMembers(phraseActivity);
  }

  private static class ApiClientProvider implements Provider<Retrofit> {
    private final AppComponent appComponent;

    ApiClientProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public Retrofit get() {
      // A null Retrofit from the app component becomes a NullPointerException at injection time.
      return Preconditions.checkNotNull(
          appComponent.retrofit(), "Cannot return null from a non-@Nullable component method");
    }
  }

  public static final class Builder {
    private PhraseModule phraseModule;

    private AppComponent appComponent;

    private Builder() {}

    /**
     * Both modules must be set first; if either is missing, build throws IllegalStateException.
     */
    public PhraseInjector build() {
      if (phraseModule == null) {
        throw new IllegalStateException(PhraseModule.class.getCanonicalName() + " must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new PhraseComponent(this);
    }

    public Builder contractModule(PhraseModule phraseModule) {
      // Null is rejected here at once with a NullPointerException, rather than later in build.
      this.phraseModule = Preconditions.checkNotNull(phraseModule);
      return this;
    }

    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }
  }
}
