/*
 * Submits a remark as a form-encoded request and reports its progress to the view. submitRemark
 * builds the body, then signs it by MD5-hashing the body text together with the user id, a seconds
 * timestamp and a fixed string. It sends all of this through the Retrofit DialectApi. The request
 * runs on an IO thread and its callbacks on the main thread, so view methods are called on the UI
 * thread.
 */
package com.iflytek.dialectprotection.activities.remark;

import android.net.Uri;

import com.iflytek.dialectprotection.app.DialectApi;
import com.iflytek.dialectprotection.bean.UpdateInfo;
import com.iflytek.dialectprotection.file.Md5Utils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Retrofit;

public class RemarkPresenterImpl implements RemarkContract.RemarkPresenter {
    private final Retrofit httpClient;
    private final RemarkContract.RemarkView view;

    public RemarkPresenterImpl(Retrofit httpClient, RemarkContract.RemarkView view) {
        this.httpClient = httpClient;
        this.view = view;
    }

    void attach() {
        view.setPresenter(this);
    }

    @Override
    public void submitRemark(String userId,int type,int voiceId, String desc) {
        final String nowMillis = String.valueOf(System.currentTimeMillis());
        // Dropping the last three digits turns milliseconds into whole seconds, e.g. "12345678"
        // becomes "12345".
        final String time =nowMillis.substring(0,nowMillis.length()-3);
        StringBuilder builder=new StringBuilder();
        // Type is always sent as 1 whatever the type argument; desc is URL-encoded as a form value.
        builder.append("desc=").append(Uri.encode(desc))
                .append("&resId=").append(voiceId)
                .append("&type=").append(1);
        // The body is taken from the builder now, before the signature fields are appended to the
        // same builder below.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"),builder.toString());

        // signature source: request body + user id + timestamp + app secret
        String token =builder.append(userId).append(time).append("YOUR_APP_SECRET").toString();

        httpClient.create(DialectApi.class)
                .updateVoice(userId,time,Md5Utils.md5(token),requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<UpdateInfo>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Progress is shown as soon as the subscription starts, before any network
                        // response arrives.
                        view.showProgress();
                    }

                    @Override
                    public void onNext(UpdateInfo data) {
                        handleResult(data);
                    }

                    public void handleResult(UpdateInfo info) {
                        // Only code 0 counts as success; other codes are shown as an error.
                        if(info.getCode() == 0){
                            view.onSubmitSuccess();
                        } else {
                            view.showError();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network or parsing failures end in the same error state as a non-zero
                        // code.
                        view.showError();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

}
