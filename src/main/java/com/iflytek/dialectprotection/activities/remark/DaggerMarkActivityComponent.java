/*
 * Wires a MarkActivity's presenter from two inputs the Builder requires: a MarkModule that
 * supplies the view and an AppComponent that supplies Retrofit. initialize chains providers so
 * that each presenter request fetches Retrofit from the AppComponent, reuses one cached view and
 * builds a new MarkPresenterImpl. It then runs that presenter's members injector, which attaches
 * it to the view. inject hands the finished presenter to the activity.
 */
package com.iflytek.dialectprotection.activities.remark;

import com.iflytek.dialectprotection.app.AppComponent;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import retrofit2.Retrofit;

public final class DaggerMarkActivityComponent implements MarkActivityComponent {
    private Provider<Retrofit> apiServiceProvider;
    private MembersInjector<MarkPresenterImpl> presenterMembersInjector;
    private Provider<MarkContract.MarkView> viewProvider;
    private Provider<MarkPresenterImpl> presenterProvider;
    private MembersInjector<MarkActivity> activityMembersInjector;

    private DaggerMarkActivityComponent(Builder builder) {
        assert builder != null;
        initialize(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    private void initialize(final Builder builder) {
        // Providers are built dependencies first, because each factory takes the earlier ones as
        // constructor arguments.
        this.presenterMembersInjector = MarkPresenter_MembersInjector.create();
        this.apiServiceProvider = new ApiServiceProvider(builder.appComponent);
        // DoubleCheck caches the module's view after the first get, so every presenter receives
        // the same instance.
        this.viewProvider = DoubleCheck.provider(MarkModule_ProvideViewFactory.create(builder.markModule));
        this.presenterProvider =
                MarkPresenter_Factory.create(
                        presenterMembersInjector, apiServiceProvider, viewProvider);
        this.activityMembersInjector = MarkActivityMembersInjector.create(presenterProvider);
    }

    @Override
    public void inject(MarkActivity activity) {
        activityMembersInjector.injectMembers(activity);
    }

    public static final class Builder {
        private MarkModule markModule;
        private AppComponent appComponent;

        private Builder() {
        }

        public MarkActivityComponent build() {
            // A missing input fails here with an IllegalStateException instead of later during
            // injection.
            if (markModule == null) {
                throw new IllegalStateException(MarkModule.class.getCanonicalName() + " must be set");
            }
            if (appComponent == null) {
                throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
            }
            return new DaggerMarkActivityComponent(this);
        }

        public Builder setMarkModule(MarkModule markModule) {
            // Passing null throws at once instead of being caught later by build.
            this.markModule = Preconditions.checkNotNull(markModule);
            return this;
        }

        public Builder setAppComponent(AppComponent appComponent) {
            this.appComponent = Preconditions.checkNotNull(appComponent);
            return this;
        }
    }

    private static class ApiServiceProvider implements Provider<Retrofit> {
        private final AppComponent appComponent;

        @Override
        public Retrofit get() {
            // Delegates on each call, so Retrofit is read from the AppComponent whenever a
            // presenter is built, and a null result throws.
            return Preconditions.checkNotNull(appComponent.retrofit(), "Cannot return null from a non-@Nullable component method");
        }

        ApiServiceProvider(AppComponent appComponent) {
            this.appComponent = appComponent;
        }
    }
}
