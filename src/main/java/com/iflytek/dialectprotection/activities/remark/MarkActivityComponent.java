/*
 * Declares the one call that fills a MarkActivity's injected fields.
 */
package com.iflytek.dialectprotection.activities.remark;

public interface MarkActivityComponent {
    void inject(MarkActivity activity);
}
