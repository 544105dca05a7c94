/*
 * Defines the remark submission contract: the presenter sends one remark, and the view shows
 * progress, success or error as the request proceeds.
 */
package com.iflytek.dialectprotection.activities.remark;

import com.iflytek.dialectprotection.base.ResultCallback;

public class RemarkContract {
    public interface RemarkPresenter {
        void submitRemark(String userId,int type,int voiceId,String desc);
    }

    public interface RemarkView extends ResultCallback<RemarkPresenter> {
        void showProgress();
        void onSubmitSuccess();
        void showError();
    }

}
