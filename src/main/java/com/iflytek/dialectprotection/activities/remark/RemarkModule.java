/*
 * Captures the remark view passed at construction and returns it unchanged when the component's
 * view factory asks.
 */
package com.iflytek.dialectprotection.activities.remark;

public class RemarkModule {
    private final RemarkContract.RemarkView view;

    public RemarkModule(RemarkContract.RemarkView view) {
        this.view = view;
    }

    RemarkContract.RemarkView provideView() {
        return view;
    }
}
