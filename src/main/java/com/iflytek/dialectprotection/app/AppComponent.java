package com.iflytek.dialectprotection.app;

import retrofit2.Retrofit;

/**
 * App-wide graph: the one Retrofit every screen component depends on.
 */
public interface AppComponent {

    /**
     * DaggerAppComponent returns the same instance on every call.
     */
    Retrofit retrofit();
}
