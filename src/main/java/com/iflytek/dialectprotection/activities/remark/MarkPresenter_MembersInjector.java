/*
 * Completes a newly constructed MarkPresenterImpl by calling attach, which hands it to its view.
 */
package com.iflytek.dialectprotection.activities.remark;

import dagger.MembersInjector;

public final class MarkPresenter_MembersInjector implements MembersInjector<MarkPresenterImpl> {
    @Override
    public void injectMembers(MarkPresenterImpl instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Runs after construction, so the presenter's fields are set before the view receives it.
        instance.attach();
    }

    public static MembersInjector<MarkPresenterImpl> create() {
        return new MarkPresenter_MembersInjector();
    }
}
