/*
 * Runs the single post-construction step IndexPresenter needs, calling attach, and rejects a null
 * instance with NullPointerException.
 */
package com.iflytek.dialectprotection.activities.index;

import dagger.MembersInjector;

public final class IndexPresenter_MembersInjector implements MembersInjector<IndexPresenter> {
    @Override
    public void injectMembers(IndexPresenter instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.attach();
    }

    public static MembersInjector<IndexPresenter> create() {
        return new IndexPresenter_MembersInjector();
    }
}
