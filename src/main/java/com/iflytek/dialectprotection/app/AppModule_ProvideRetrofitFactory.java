/*
 * Builds the app's Retrofit from an AppModule on each get and refuses a null result.
 */
package com.iflytek.dialectprotection.app;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import retrofit2.Retrofit;

public final class AppModule_ProvideRetrofitFactory implements Factory<Retrofit> {
    private final AppModule module;

    public AppModule_ProvideRetrofitFactory(AppModule module) {
        assert module != null;
        this.module = module;
    }

    /**
     * Nothing is cached here; DaggerAppComponent wraps this factory in DoubleCheck to share one
     * instance.
     */
    @Override
    public Retrofit get() {
        return Preconditions.checkNotNull(module.provideRetrofit(),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<Retrofit> create(AppModule module) {
        return new AppModule_ProvideRetrofitFactory(module);
    }
}
