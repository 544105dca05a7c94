/*
 * Keeps the view instance given at construction and returns it to the view provider.
 */
package com.iflytek.dialectprotection.activities.index;

public class IndexModule {

    private final IndexContract.View view;

    public IndexModule(IndexContract.View view) {
        this.view = view;
    }

    IndexContract.View provideView() {
        return this.view;
    }
}
