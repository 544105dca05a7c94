/*
 * Declares the one entry point that fills a LoginActivity's injected fields.
 */
package com.iflytek.dialectprotection.activities.login;

public interface LoginComponent {
    void inject(LoginActivity activity);
}
