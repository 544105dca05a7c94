/*
 * Loads phrase categories from the server for a user and passes them to the view. Each request
 * signs the user id and a seconds timestamp with MD5. It runs the Retrofit call on the IO
 * scheduler and delivers the single result on the Android main thread. attachView must be called
 * once after construction so the view learns of this presenter; PresenterMembersInjector does that
 * during injection.
 */
package com.iflytek.dialectprotection.activities.phrase.phraseMainUI;

import android.util.Log;

import retrofit2.Retrofit;

import com.iflytek.dialectprotection.app.DialectApi;
import com.iflytek.dialectprotection.bean.PhraseTypeBean;
import com.iflytek.dialectprotection.file.Md5Utils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

public class PhrasePresenterImpl implements PhraseContract.PhrasePresenter {
    private final PhraseContract.PhraseView view;
    private final Retrofit service;

    public PhrasePresenterImpl(PhraseContract.PhraseView view, Retrofit service) {
        this.view = view;
        this.service = service;
    }

    void attachView() {
        // Lets the view store this presenter. PresenterMembersInjector calls this right after the
        // factory constructs the object.
        this.view.setPresenter(this);
    }

    public void requestPhraseTypes(String userId) {
        Log.i("PhrasePresenter", "requestPhraseTypes: ");
        String time = String.valueOf(System.currentTimeMillis());
        // 去掉毫秒位，得到秒级时间戳
        time = time.substring(0, time.length() - 3);
        // The signature input joins userId, then time, then a fixed suffix, in that order. The
        // same time string goes in the request beside its hash.
        String signSource = userId + time + "YOUR_SIGN_SECRET";
        service.create(DialectApi.class)
                .getCategories(userId, time, Md5Utils.md5(signSource))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<PhraseTypeBean>() {
                    @Override
                    public void onNext(PhraseTypeBean phraseTypeBean) {
                        // A null body or a null biz is only logged, so the view is not called and
                        // the screen stays as it is.
                        if (phraseTypeBean != null && phraseTypeBean.getBiz() != null) {
                            view.showPhraseTypes(phraseTypeBean.getBiz().getCategories());
                        } else {
                            Log.i("PhrasePresenter", "onNext: null");
                        }
                    }

                    // Without a request call a reactive-streams publisher emits nothing to this
                    // subscriber; only one item is asked for.
                    @Override
                    public void onSubscribe(Subscription s) {
                        // 订阅后请求一条数据
                        s.request(1L);
                    }

                    @Override
                    public void onError(Throwable t) {
                        // Errors are only logged and the view is not told, so a failed request
                        // leaves the screen as it was.
                        Log.e("PhrasePresenter", "onRecordError: ", t);
                    }

                    @Override
                    public void onComplete() {
                        Log.i("PhrasePresenter", "onComplete: ");
                    }
                });
    }
}
