/*
 * Entry point through which the index screen receives its presenter.
 */
package com.iflytek.dialectprotection.activities.index;

public interface IndexComponent {
    void inject(IndexActivity activity);
}
