/*
 * Fills MineActivity's minePresenter field from a presenter provider. The factory behind that
 * provider runs the presenter's start step, so the view is handed its presenter as part of this
 * injection.
 */
package com.iflytek.dialectprotection.activities.mine;

/**
 * 里面会进行presenter的初始化，以及进行对特殊成员的依赖注入
 */

public final class MineActivity_MembersInjector implements dagger.MembersInjector<MineActivity> {
    private final javax.inject.Provider<MinePresenter> minePresenterProvider;

    public MineActivity_MembersInjector(javax.inject.Provider<MinePresenter> minePresenterProvider) {
        assert minePresenterProvider != null;
        this.minePresenterProvider = minePresenterProvider;
    }

    public static dagger.MembersInjector<MineActivity> create(
            javax.inject.Provider<MinePresenter> minePresenterProvider) {
        return new MineActivity_MembersInjector(minePresenterProvider);
    }

    @Override
    public void injectMembers(MineActivity instance) {
        // A null activity is rejected before the provider is asked, so no presenter is created for
        // a failed injection.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Each injection asks the provider for a new presenter, so injecting twice replaces
        // minePresenter with a second instance.
        instance.minePresenter = minePresenterProvider.get();
    }
}
