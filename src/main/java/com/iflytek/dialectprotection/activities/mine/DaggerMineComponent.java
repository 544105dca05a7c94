/*
 * Wires the personal page's dependencies: the builder requires both a MineModule and an
 * AppComponent, initialize chains their providers into a presenter factory, and inject hands a
 * presenter to MineActivity. The view provider is wrapped in DoubleCheck, so the module's view is
 * fetched once and then reused. The presenter factory builds a new MinePresenter on every request.
 * Retrofit is pulled from the app component through ApiClientProvider each time a presenter is
 * built, not once at setup.
 */
package com.iflytek.dialectprotection.activities.mine;

import retrofit2.Retrofit;

import com.iflytek.dialectprotection.app.AppComponent;

public final class DaggerMineComponent implements MineComponent {
    private dagger.MembersInjector<MinePresenter> minePresenterLazy;

    private javax.inject.Provider<Retrofit> apiClientProvider;

    private javax.inject.Provider<MineContract.View> mineViewProvider;

    private javax.inject.Provider<MinePresenter> minePresenterProvider;

    private dagger.MembersInjector<MineActivity> mineActivityMembersInjector;

    private DaggerMineComponent(DaggerMineComponentBuilder builder) {
        assert builder != null;
        initialize(builder);
    }

    public static DaggerMineComponentBuilder builder() {
        return new DaggerMineComponentBuilder();
    }

    /**
     * Order matters because each provider is built from the ones created above it. The presenter
     * factory needs the injector, Retrofit and view providers to exist first, and the activity
     * injector needs the presenter factory.
     */
    private void initialize(final DaggerMineComponentBuilder builder) {

        this.minePresenterLazy = MinePresenter_MembersInjector.create();
        this.apiClientProvider = new ApiClientProvider(builder.appComponent);
        this.mineViewProvider = dagger.internal.DoubleCheck.provider(MineModule_ProvideViewFactory.create(builder.mineModule));
        this.minePresenterProvider =
                MinePresenter_Factory.create(minePresenterLazy, apiClientProvider, mineViewProvider);
        this.mineActivityMembersInjector = MineActivity_MembersInjector.create(minePresenterProvider);
    }

    @Override
    public void inject(MineActivity activity) {
        mineActivityMembersInjector.injectMembers(activity);
    }

    public static final class DaggerMineComponentBuilder {
        private MineModule mineModule;

        private AppComponent appComponent;

        private DaggerMineComponentBuilder() {
        }

        /**
         * Both dependencies are required, so a missing one fails here instead of later during
         * inject; the setters already reject a null argument.
         */
        public MineComponent build() {
            if (mineModule == null) {
                throw new IllegalStateException(MineModule.class.getCanonicalName() + " must be set");
            }
            if (appComponent == null) {
                throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
            }
            return new DaggerMineComponent(this);
        }

        public DaggerMineComponentBuilder setMineModule(MineModule mineModule) {
            this.mineModule = dagger.internal.Preconditions.checkNotNull(mineModule);
            return this;
        }

        public DaggerMineComponentBuilder setAppComponent(AppComponent appComponent) {
            this.appComponent = dagger.internal.Preconditions.checkNotNull(appComponent);
            return this;
        }
    }

    /**
     * Adapts AppComponent.retrofit() to a Provider that throws NullPointerException if the app
     * component yields null.
     */
    private static class ApiClientProvider implements javax.inject.Provider<Retrofit> {
        private final AppComponent appComponent;

        ApiClientProvider(AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public Retrofit get() {
            return dagger.internal.Preconditions.checkNotNull(
                    appComponent.retrofit(), "Cannot return null from a non-@Nullable component method");
        }
    }
}
