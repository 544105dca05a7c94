package com.iflytek.dialectprotection.app;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit on the server address: JSON answers through Gson, calls as RxJava 2
 * Observable/Flowable; ResponseBody answers pass through untouched.
 */
public class AppModule {
    private final String baseUrl;

    public AppModule(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /**
     * Retrofit.Builder.baseUrl throws IllegalArgumentException unless the address ends in "/". The
     * Gson converter accepts any type, so converters added after it would never be used.
     */
    Retrofit provideRetrofit() {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }
}
