/*
 * Finishes injecting a RemarkPresenterImpl by calling attach so the view gets its presenter.
 */
package com.iflytek.dialectprotection.activities.remark;

import dagger.MembersInjector;

public final class RemarkPresenter_MembersInjector implements MembersInjector<RemarkPresenterImpl> {

    @Override
    public void injectMembers(RemarkPresenterImpl instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Called only after the constructor has set the view that attach uses.
        instance.attach();
    }

    public static MembersInjector<RemarkPresenterImpl> create() {
        return new RemarkPresenter_MembersInjector();
    }
}
