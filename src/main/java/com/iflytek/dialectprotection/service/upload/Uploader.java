package com.iflytek.dialectprotection.service.upload;

import com.lzy.okgo.db.UploadManager;
import com.lzy.okgo.model.Progress;
import com.lzy.okserver.OkUpload;
import com.lzy.okserver.upload.UploadTask;

/**
 * Starts the stored upload tasks that have not finished (saved, failed or cut off).
 */
public class Uploader {

    public void uploadPending() {
        // Rebuilds tasks from the stored records each call.
        for (UploadTask<?> task : OkUpload.restore(UploadManager.getInstance().getAll())) {
            // Finished tasks are skipped so they are not sent again.
            if (task.progress.status != Progress.FINISH) {
                task.start();
            }
        }
    }
}
