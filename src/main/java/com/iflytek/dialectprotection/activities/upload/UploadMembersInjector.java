/*
 * Dagger members injector for UploadPresenter. Instead of setting injected fields, it calls
 * attachView on the presenter, and it rejects a null instance with a NullPointerException.
 */
package com.iflytek.dialectprotection.activities.upload;

import dagger.MembersInjector;

public final class UploadMembersInjector implements MembersInjector<UploadPresenter> {
    public UploadMembersInjector() {
    }

    @Override
    public void injectMembers(UploadPresenter instance) {
        if(instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            instance.attachView();
        }
    }

    public static MembersInjector<UploadPresenter> create() {
        return new UploadMembersInjector();
    }
}
