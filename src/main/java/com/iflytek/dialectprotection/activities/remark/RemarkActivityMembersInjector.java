/*
 * Sets a RemarkActivity's presenter field from the wrapped provider, which in this component
 * yields a new, attached presenter per call.
 */
package com.iflytek.dialectprotection.activities.remark;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class RemarkActivityMembersInjector
        implements MembersInjector<RemarkActivity> {
    private final Provider<RemarkPresenterImpl> presenterProvider;

    public RemarkActivityMembersInjector(Provider<RemarkPresenterImpl> presenterProvider) {
        assert presenterProvider != null;
        this.presenterProvider = presenterProvider;
    }

    public static MembersInjector<RemarkActivity> create(Provider<RemarkPresenterImpl> presenterProvider) {
        return new RemarkActivityMembersInjector(presenterProvider);
    }

    @Override
    public void injectMembers(RemarkActivity instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // With the component's unscoped factory, a second inject replaces the field with a newly
        // built presenter.
        instance.presenter = presenterProvider.get();
    }
}
