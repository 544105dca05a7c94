/*
 * Turns each of the three QQ share callbacks into a fixed Chinese toast on the stored activity:
 * success, failure or cancel. Neither the response object nor the UiError details are read, so
 * every failure shows the same text.
 */
package com.iflytek.dialectprotection.wxapi;

import android.app.Activity;

import com.iflytek.dialectprotection.view.ToastUtil;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/**
 * Toasts the outcome of a QQ share on the activity that started it.
 */
public class ShareListener implements IUiListener {
    private final Activity activity;

    public ShareListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(Object response) {
        ToastUtil.show(activity, "分享成功");
    }

    @Override
    public void onError(UiError error) {
        ToastUtil.show(activity, "分享失败");
    }

    @Override
    public void onCancel() {
        ToastUtil.show(activity, "分享取消");
    }
}
