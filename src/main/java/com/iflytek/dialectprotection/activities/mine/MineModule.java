/*
 * Keeps the view given at construction and returns that same object as the contract view.
 */
package com.iflytek.dialectprotection.activities.mine;

/**
 * 提供个人页面的View
 */

public class MineModule {
    private final MineContract.View view;

    public MineModule(MineContract.View view) {
        this.view = view;
    }

    MineContract.View provideView() {
        return view;
    }
}
