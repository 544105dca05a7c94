/*
 * Wraps the presenter provider handed in by the component and writes its result straight into the
 * activity's field.
 */
package com.iflytek.dialectprotection.activities.remark;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Sets the activity's markPresenter field to a new presenter on each injection.
 */
public final class MarkActivityMembersInjector
        implements MembersInjector<MarkActivity> {
    private final Provider<MarkPresenterImpl> presenterProvider;

    public MarkActivityMembersInjector(Provider<MarkPresenterImpl> presenterProvider) {
        assert presenterProvider != null;
        this.presenterProvider = presenterProvider;
    }

    public static MembersInjector<MarkActivity> create(Provider<MarkPresenterImpl> presenterProvider) {
        return new MarkActivityMembersInjector(presenterProvider);
    }

    @Override
    public void injectMembers(MarkActivity instance) {
        // A null activity fails with a NullPointerException before the provider is asked, so no
        // presenter is built for it.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.markPresenter = presenterProvider.get();
    }
}
