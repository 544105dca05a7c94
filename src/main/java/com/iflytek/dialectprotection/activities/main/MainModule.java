/*
 * Keeps the main view for the view factory; the reference is set once in the constructor.
 */
package com.iflytek.dialectprotection.activities.main;

public class MainModule {
    private final MainContract.MainViewContract view;

    public MainModule(MainContract.MainViewContract view) {
        this.view = view;
    }

    MainContract.MainViewContract getView() {
        return view;
    }

}
