/*
 * Holds the view given at construction and returns it unchanged for the component's view factory.
 */
package com.iflytek.dialectprotection.activities.remark;

public class MarkModule {
    private final MarkContract.MarkView view;

    public MarkModule(MarkContract.MarkView view) {
        this.view = view;
    }

    MarkContract.MarkView provideView() {
        return view;
    }
}
