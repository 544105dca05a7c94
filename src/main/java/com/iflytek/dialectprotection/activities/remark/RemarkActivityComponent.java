/*
 * Declares the one call that fills a RemarkActivity's injected presenter field.
 */
package com.iflytek.dialectprotection.activities.remark;

public interface RemarkActivityComponent {
    void inject(RemarkActivity activity);
}
