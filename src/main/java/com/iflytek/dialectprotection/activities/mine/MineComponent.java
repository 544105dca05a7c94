/*
 * Declares the one entry point that injects a presenter into MineActivity.
 */
package com.iflytek.dialectprotection.activities.mine;

public interface MineComponent {
    /**
     * 最终用来注入的到MineActivity的，使用Presenter
     */
    void inject(MineActivity activity);
}
