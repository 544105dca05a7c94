package com.iflytek.dialectprotection.activities.upload;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.iflytek.dialectprotection.app.DialectApi;
import com.iflytek.dialectprotection.bean.UploadInfo;
import com.iflytek.dialectprotection.bean.VoiceLibraryInfo;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.db.UploadManager;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okserver.OkUpload;
import com.lzy.okserver.upload.UploadListener;
import com.lzy.okserver.upload.UploadTask;

import java.io.File;
import java.util.List;

import retrofit2.Retrofit;

/**
 * Sends a stored upload task (the take saved by the mark screen) to the server and reports its
 * progress and result to the upload dialog.
 */
public class UploadPresenter implements UploadContract.UploadPresenterApi {
    private final Retrofit retrofit;
    private final UploadContract.UploadView view;
    /**
     * Null until a stored take is found and sent; cancel checks for that.
     */
    private UploadTask<String> task;

    private final UploadListener<String> listener = new UploadListener<String>(this) {
        @Override
        public void onStart(Progress progress) {
        }

        @Override
        public void onProgress(Progress progress) {
            view.showTaskProgress(progress);
        }

        @Override
        public void onError(Progress progress) {
            // The task stays stored with its error state; the dialog hears no more of it.
            task.unRegister(this);
            view.showUploadStart();
        }

        @Override
        public void onFinish(String body, Progress progress) {
            // Unregistered before the view is told, so no later callback reaches the dialog.
            task.unRegister(this);
            // Gson returns null for an empty body and throws JsonSyntaxException for malformed
            // JSON, so the view may get null.
            view.showUploadResult(new Gson().fromJson(body, UploadInfo.class));
        }

        @Override
        public void onRemove(Progress progress) {
        }
    };

    public UploadPresenter(Retrofit retrofit, UploadContract.UploadView view) {
        this.retrofit = retrofit;
        this.view = view;
    }

    /**
     * Called by the members injector right after construction.
     */
    void attachView() {
        view.setUploadListener(this);
    }

    /**
     * Uploads the newest unfinished stored take of this dialect, theme and length: subId is the
     * theme id, seconds the length, remark the text. With no such take the failure path is shown.
     */
    @Override
    public void uploadVoice(String userId, String dialectName, String uploadTitle, int subId, int seconds, String remark) {
        // Only dialect, title and length pick the take; userId, subId and remark are just sent
        // along.
        String tag = findTaskTag(dialectName, uploadTitle, seconds);
        if (tag == null) {
            view.showUploadStart();
            return;
        }
        // Retrofit requires a base URL ending in "/", so this gives "<server>/voice/upload".
        PostRequest<String> request = OkGo.<String>post(retrofit.baseUrl().toString() + DialectApi.UPLOAD_PATH)
                .params("userId", userId)
                .params("ctg", dialectName)
                .params("subject", uploadTitle)
                .params("subId", String.valueOf(subId))
                .params("seconds", String.valueOf(seconds))
                .params("desc", remark)
                .params("file", new File(tag));
        task = OkUpload.request(tag, request);
        // save() stores the task before it starts, so a failed take stays in the upload database
        // and a later call can match it again.
        task.save().register(listener).start();
    }

    private String findTaskTag(String dialectName, String uploadTitle, int seconds) {
        List<UploadTask<?>> tasks = OkUpload.restore(UploadManager.getInstance().getAll());
        // Walks from the end of the stored list, so the last matching entry wins.
        for (int i = tasks.size() - 1; i >= 0; i--) {
            Progress progress = tasks.get(i).progress;
            // Finished tasks and tasks whose extra1 is not a voice are skipped.
            if (progress.status != Progress.FINISH && progress.extra1 instanceof VoiceLibraryInfo.BizBean.VoicesBean) {
                VoiceLibraryInfo.BizBean.VoicesBean voice = (VoiceLibraryInfo.BizBean.VoicesBean) progress.extra1;
                // TextUtils.equals treats two nulls as equal.
                if (voice.getSeconds() == seconds && TextUtils.equals(dialectName, voice.getCtg())
                        && TextUtils.equals(uploadTitle, voice.getSubject())) {
                    return progress.tag;
                }
            }
        }
        return null;
    }

    /**
     * Stops reporting to the dialog; the upload itself goes on.
     */
    @Override
    public void cancel() {
        if (task != null) {
            // Does nothing before an upload has started; afterwards the dialog stops hearing about
            // it, even about a finish.
            task.unRegister(listener);
        }
    }
}
