/*
 * Assembles the dependency graph that gives a RemarkActivity its presenter. The Builder must
 * receive both a RemarkModule, the source of the view, and an AppComponent, the source of
 * Retrofit, before build succeeds. Each presenter request pulls Retrofit through
 * ApiServiceProvider, takes the single cached view and constructs a RemarkPresenterImpl. The
 * members injector then attaches that presenter to the view, and inject stores it on the activity.
 */
package com.iflytek.dialectprotection.activities.remark;

import com.iflytek.dialectprotection.app.AppComponent;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import retrofit2.Retrofit;

public final class DaggerRemarkActivityComponent implements RemarkActivityComponent {
    private Provider<Retrofit> apiServiceProvider;
    private MembersInjector<RemarkPresenterImpl> remarkPresenterMembersInjector;
    private Provider<RemarkContract.RemarkView> viewProvider;
    private Provider<RemarkPresenterImpl> remarkPresenterProvider;
    private MembersInjector<RemarkActivity> activityMembersInjector;

    private DaggerRemarkActivityComponent(Builder builder) {
        assert builder != null;
        initialize(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    private void initialize(final Builder builder) {
        // Order matters: the presenter factory and the activity injector take these earlier
        // providers as arguments.
        this.remarkPresenterMembersInjector = RemarkPresenter_MembersInjector.create();
        this.apiServiceProvider = new ApiServiceProvider(builder.appComponent);
        // Wrapped in DoubleCheck so the module is asked for its view once and that instance is
        // shared.
        this.viewProvider = DoubleCheck.provider(RemarkModule_ProvideViewFactory.create(builder.remarkModule));
        this.remarkPresenterProvider =
                RemarkPresenter_Factory.create(
                        remarkPresenterMembersInjector, apiServiceProvider, viewProvider);
        this.activityMembersInjector = RemarkActivityMembersInjector.create(remarkPresenterProvider);
    }

    @Override
    public void inject(RemarkActivity activity) {
        activityMembersInjector.injectMembers(activity);
    }

    public static final class Builder {
        private RemarkModule remarkModule;
        private AppComponent appComponent;

        private Builder() {
        }

        public RemarkActivityComponent build() {
            // Either missing input stops construction here with an IllegalStateException naming
            // the absent type.
            if (remarkModule == null) {
                throw new IllegalStateException(RemarkModule.class.getCanonicalName() + " must be set");
            }
            if (appComponent == null) {
                throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
            }
            return new DaggerRemarkActivityComponent(this);
        }

        public Builder setRemarkModule(RemarkModule remarkModule) {
            // Null is rejected immediately with a NullPointerException.
            this.remarkModule = Preconditions.checkNotNull(remarkModule);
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
            // Asks the AppComponent anew on every get and throws if it returns null.
            return Preconditions.checkNotNull(appComponent.retrofit(), "Cannot return null from a non-@Nullable component method");
        }

        ApiServiceProvider(AppComponent appComponent) {
            this.appComponent = appComponent;
        }
    }
}
