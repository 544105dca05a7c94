/*
 * Wires the index screen's objects by hand in the shape Dagger uses. The Builder collects an
 * IndexModule and an AppComponent. initialize then chains providers so that the view comes from
 * the module and Retrofit comes from the app component, and both feed a presenter factory. inject
 * hands a freshly built presenter to an IndexActivity. build throws IllegalStateException if
 * either builder input was not set.
 */
package com.iflytek.dialectprotection.activities.index;

import retrofit2.Retrofit;

import com.iflytek.dialectprotection.app.AppComponent;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerIndexComponent implements IndexComponent {

    private MembersInjector<IndexPresenter> presenterInjector;
    private Provider<Retrofit> retrofitProvider;
    private Provider<IndexContract.View> viewProvider;
    private Provider<IndexPresenter> presenterProvider;
    private MembersInjector<IndexActivity> activityInjector;

    private DaggerIndexComponent(Builder builder) {
        assert builder != null;
        initialize(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Order matters here: each provider is built from those created above it. The presenter
     * factory needs the view and Retrofit providers first, and the activity injector needs the
     * presenter factory.
     */
    private void initialize(final Builder builder) {

        this.presenterInjector =
                IndexPresenter_MembersInjector.create();

        this.retrofitProvider =
                new ApiClientProvider(builder.appComponent);

        // DoubleCheck caches the module's view after the first get, so every presenter from this
        // component sees the same view instance.
        this.viewProvider =
                DoubleCheck.provider(
                        IndexModule_ProvideViewFactory.create(builder.indexModule));

        // This provider is not cached, so each get builds a new IndexPresenter.
        this.presenterProvider =
                IndexPresenter_Factory.create(
                        presenterInjector, retrofitProvider, viewProvider);

        this.activityInjector =
                IndexActivityMembersInjector.create(presenterProvider);
    }

    /**
     * Each call builds a new presenter for the activity through the chain set up in initialize.
     */
    @Override
    public void inject(IndexActivity activity) {
        activityInjector.injectMembers(activity);
    }

    /**
     * Asks the app component for Retrofit on every get, and turns a null result into a
     * NullPointerException with the message below.
     */
    private static class ApiClientProvider implements Provider<Retrofit> {
        private final AppComponent appComponent;

        ApiClientProvider(AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public Retrofit get() {
            return Preconditions.checkNotNull(
                    appComponent.retrofit(),
                    "Cannot return null from a non-@Nullable component method");
        }
    }

    public static final class Builder {
        private IndexModule indexModule;
        private AppComponent appComponent;

        private Builder() {}

        /**
         * Failing here keeps initialize from ever reading a null module or app component.
         */
        public IndexComponent build() {
            if (indexModule == null) {
                throw new IllegalStateException(
                        IndexModule.class.getCanonicalName() + " must be set");
            }
            if (appComponent == null) {
                throw new IllegalStateException(
                        AppComponent.class.getCanonicalName() + " must be set");
            }
            return new DaggerIndexComponent(this);
        }

        public Builder indexModule(IndexModule indexModule) {
            this.indexModule = Preconditions.checkNotNull(indexModule);
            return this;
        }

        public Builder appComponent(AppComponent appComponent) {
            this.appComponent = Preconditions.checkNotNull(appComponent);
            return this;
        }
    }
}
