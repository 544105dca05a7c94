package com.iflytek.dialectprotection.activities.phrase.phraseMainUI;

import android.util.Log;

import c.n;

import com.iflytek.dialectprotection.app.DialectApi;
import com.iflytek.dialectprotection.bean.PhraseTypeBean;
import com.iflytek.dialectprotection.file.Md5Utils;

/**
 * Fetches the category list for a user and passes it to the view on success.
 */
public class PhrasePresenterImpl implements PhraseContract.PhrasePresenter {
    private final PhraseContract.PhraseView view;
    private final n service;

    public PhrasePresenterImpl(PhraseContract.PhraseView view, n service) {
        this.view = view;
        this.service = service;
    }

    void attachView() {
        // Registers this presenter with the view; called by the member injector right after
        // construction.
        this.view.setPresenter(this);
    }

    public void requestPhraseTypes(String userId) {
        Log.i("PhrasePresenter", "requestPhraseTypes: ");
        String time = String.valueOf(System.currentTimeMillis());
        // 去掉毫秒位，得到秒级时间戳
        time = time.substring(0, time.length() - 3);
        // The signature is the MD5 of userId, then seconds, then the constant, in that order; the
        // same time string is sent so the two must match.
        String singSource = userId + time + "YOUR_SIGN_SECRET";
        service.a(DialectApi.class)
                .getCategories(userId, time, Md5Utils.md5(singSource))
                .b(a.a.g.a_2.b())
                .a(a.a.a.b.a_2.a())
                .a(new org.a.b_2<PhraseTypeBean>() {
                    @Override
                    public void b_(PhraseTypeBean phraseTypeBean) {
                        // A null body or biz is only logged, so the screen stays as it was with no
                        // toast.
                        if (phraseTypeBean != null && phraseTypeBean.getBiz() != null) {
                            view.showPhraseTypes(phraseTypeBean.getBiz().getCategories());
                        } else {
                            Log.i("PhrasePresenter", "onNext: null");
                        }
                    }

                    @Override
                    public void a(org.a.c_2 s) {
                        // 订阅后请求一条数据
                        s.a(1L);
                    }

                    @Override
                    public void a(Throwable t) {
                        // Errors are only logged; the user gets no message and the list keeps its
                        // old data.
                        Log.e("PhrasePresenter", "onRecordError: ", t);
                    }

                    @Override
                    public void a() {
                        Log.i("PhrasePresenter", "onComplete: ");
                    }
                });
    }
}
