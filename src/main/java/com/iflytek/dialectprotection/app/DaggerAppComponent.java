/*
 * Implements AppComponent from an AppModule: the builder requires the module, initialize wraps the
 * module's Retrofit factory, and retrofit() returns through that wrapper.
 */
package com.iflytek.dialectprotection.app;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import retrofit2.Retrofit;

/**
 * Builds the app graph; the Retrofit is created once and shared for the life of the component.
 */
public final class DaggerAppComponent implements AppComponent {
    private Provider<Retrofit> retrofitProvider;

    private DaggerAppComponent(Builder builder) {
        assert builder != null;
        initialize(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    private void initialize(final Builder builder) {
        // DoubleCheck calls the factory only on the first get and returns that same Retrofit
        // afterwards, across threads too.
        this.retrofitProvider = DoubleCheck.provider(AppModule_ProvideRetrofitFactory.create(builder.appModule));
    }

    @Override
    public Retrofit retrofit() {
        return retrofitProvider.get();
    }

    public static final class Builder {
        private AppModule appModule;

        private Builder() {
        }

        /**
         * Fails if appModule was never set; the setter already rejects null.
         */
        public AppComponent build() {
            if (appModule == null) {
                throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
            }
            return new DaggerAppComponent(this);
        }

        public Builder appModule(AppModule appModule) {
            this.appModule = Preconditions.checkNotNull(appModule);
            return this;
        }
    }
}
