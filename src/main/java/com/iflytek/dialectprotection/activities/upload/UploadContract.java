package com.iflytek.dialectprotection.activities.upload;

import com.iflytek.dialectprotection.bean.UploadInfo;
import com.lzy.okgo.model.Progress;

/**
 * Upload dialog contract. showUploadStart is the failure path: the dialog closes and the host
 * offers another try.
 */
public class UploadContract {
    public interface UploadView {
        /**
         * The presenter passes itself in here from attachView.
         */
        void setUploadListener(UploadPresenterApi uploadListener);

        void showTaskProgress(Progress taskProgress);

        void showUploadStart();

        void showUploadResult(UploadInfo uploadInfo);
    }

    public interface UploadPresenterApi {
        /**
         * seconds, dialectName and uploadTitle must match a stored take, or nothing is sent and
         * showUploadStart runs.
         */
        void uploadVoice(String userId, String dialectName, String uploadTitle, int subId, int seconds, String remark);

        void cancel();
    }
}
