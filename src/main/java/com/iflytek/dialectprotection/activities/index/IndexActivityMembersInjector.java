/*
 * Fills the presenter field of an IndexActivity from a provider; this is the step that
 * DaggerIndexComponent.inject runs.
 */
package com.iflytek.dialectprotection.activities.index;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class IndexActivityMembersInjector implements MembersInjector<IndexActivity> {
    private final Provider<IndexPresenter> presenterProvider;

    public IndexActivityMembersInjector(Provider<IndexPresenter> presenterProvider) {
        assert presenterProvider != null;
        this.presenterProvider = presenterProvider;
    }

    public static MembersInjector<IndexActivity> create(Provider<IndexPresenter> presenterProvider) {
        return new IndexActivityMembersInjector(presenterProvider);
    }

    /**
     * Each call asks the provider again, so injecting the same activity twice replaces its
     * presenter with a new one. A null activity throws NullPointerException before the provider is
     * used.
     */
    @Override
    public void injectMembers(IndexActivity instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.indexPresenter = presenterProvider.get();
    }
}
