/*
 * Its only injection step, after rejecting a null presenter, registers the presenter with its view
 * through start; there are no fields to fill.
 */
package com.iflytek.dialectprotection.activities.mine;

/**
 * 注入时调用MinePresenter的start方法
 */

public final class MinePresenter_MembersInjector implements dagger.MembersInjector<MinePresenter> {

    public static dagger.MembersInjector<MinePresenter> create() {
        return new MinePresenter_MembersInjector();
    }

    @Override
    public void injectMembers(MinePresenter instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.start();
    }
}
