/*
 * Keeps the Retrofit instance and the view it is built with; attach, run by the members injector
 * after construction, registers it with the view.
 */
package com.iflytek.dialectprotection.activities.remark;

import retrofit2.Retrofit;

public class MarkPresenterImpl implements MarkContract.MarkPresenter {
    private final Retrofit markService;
    private final MarkContract.MarkView view;


    public MarkPresenterImpl(Retrofit markService, MarkContract.MarkView view) {
        this.markService = markService;
        this.view = view;
    }

    void attach() {
        view.setPresenter(this);
    }

}
