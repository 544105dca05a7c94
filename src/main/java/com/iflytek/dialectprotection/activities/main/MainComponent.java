/*
 * Declares the single method that fills a MainActivity's injected fields.
 */
package com.iflytek.dialectprotection.activities.main;

public interface MainComponent {
    void inject(MainActivity activity);
}
