/*
 * Assembles the upload dialog's objects from an UploadModule and an AppComponent and puts a
 * presenter into an UploadDialog. The Builder requires both inputs, the constructor runs
 * initialize once, and initialize chains the providers so each one's inputs exist before it is
 * made. After build, inject is the only entry point: it hands the dialog a presenter made from the
 * app's Retrofit and the module's view.
 */
package com.iflytek.dialectprotection.activities.upload;

import com.iflytek.dialectprotection.app.AppComponent;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import retrofit2.Retrofit;

/**
 * Builds the upload dialog graph: the view is cached per component, while every presenter request
 * makes a new presenter.
 */
public final class UploadComponentImpl {
    /**
     * Asks the app component for its Retrofit on each get and keeps no reference to the result.
     */
    private Provider<Retrofit> apiServiceProvider;
    /**
     * Made by UploadMembersInjector.create() and passed only to the presenter factory.
     */
    private MembersInjector<UploadPresenter> presenterMembersInjector;
    /**
     * Wrapped in DoubleCheck, so the module's view is fetched and null-checked on the first get,
     * and that same view is returned afterwards.
     */
    private Provider<UploadContract.UploadView> viewProvider;
    private Provider<UploadPresenter> presenterProvider;
    private MembersInjector<UploadDialog> dialogMembersInjector;

    private UploadComponentImpl(Builder builder) {
        // Only build() calls this, passing itself, so builder is not null here.
        assert builder != null;
        initialize(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Order matters: presenterProvider takes the three providers made above it, and
     * dialogMembersInjector takes presenterProvider, so moving a line up would pass a null field.
     */
    private void initialize(final Builder builder) {
        this.presenterMembersInjector = UploadMembersInjector.create();
        this.apiServiceProvider = new ApiServiceProvider(builder.appComponent);
        this.viewProvider = DoubleCheck.provider(new ViewProvider(builder.uploadModule));
        this.presenterProvider =
                UploadPresenterFactory.create(
                        presenterMembersInjector, apiServiceProvider, viewProvider);
        this.dialogMembersInjector = new DialogMembersInjector(presenterProvider);
    }

    /**
     * Each call overwrites dialog.presenter with what presenterProvider.get() returns, so
     * injecting the same dialog twice replaces its presenter.
     */
    public void inject(UploadDialog dialog) {
        dialogMembersInjector.injectMembers(dialog);
    }

    public static final class Builder {
        private UploadModule uploadModule;
        private AppComponent appComponent;

        private Builder() {
        }

        /**
         * Both setters must have run; a missing module or component fails here rather than later,
         * at inject time.
         */
        public UploadComponentImpl build() {
            if (uploadModule == null) {
                throw new IllegalStateException(UploadModule.class.getCanonicalName() + " must be set");
            }
            if (appComponent == null) {
                throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
            }
            return new UploadComponentImpl(this);
        }

        public Builder setUploadModule(UploadModule uploadModule) {
            // Rejects null at once, so build's null checks only catch a setter that was never
            // called.
            this.uploadModule = Preconditions.checkNotNull(uploadModule);
            return this;
        }

        public Builder setAppComponent(AppComponent appComponent) {
            this.appComponent = Preconditions.checkNotNull(appComponent);
            return this;
        }
    }

    private static class ApiServiceProvider implements Provider<Retrofit> {
        private final AppComponent appComponent;

        ApiServiceProvider(AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public Retrofit get() {
            // Reads the Retrofit from the app component on every call and throws if it is null.
            return Preconditions.checkNotNull(appComponent.retrofit(), "Cannot return null from a non-@Nullable component method");
        }
    }

    /**
     * Provider for the upload view; a null view from the module throws instead of being injected.
     */
    private static class ViewProvider implements Provider<UploadContract.UploadView> {
        private final UploadModule module;

        ViewProvider(UploadModule module) {
            this.module = module;
        }

        @Override
        public UploadContract.UploadView get() {
            return Preconditions.checkNotNull(module.provideView(), "Cannot return null from a non-@Nullable @Provides method");
        }
    }

    /**
     * Sets the dialog's presenter to a new presenter on each injection.
     */
    private static class DialogMembersInjector implements MembersInjector<UploadDialog> {
        private final Provider<UploadPresenter> presenterProvider;

        DialogMembersInjector(Provider<UploadPresenter> presenterProvider) {
            this.presenterProvider = presenterProvider;
        }

        @Override
        public void injectMembers(UploadDialog instance) {
            // Fails with a clear message instead of a bare NullPointerException on the field write
            // below.
            if (instance == null) {
                throw new NullPointerException("Cannot inject members into a null reference");
            }
            instance.presenter = presenterProvider.get();
        }
    }
}
