/*
 * Serves two callers through one activity that never shows a layout. An intent carrying
 * "downloadUrl" becomes a WeChat web-page share request, and the activity closes at once; any
 * other intent goes to the SDK's handleIntent, which calls back onReq or onResp on this object.
 * Only a successful login response keeps the activity alive: a Retrofit call on the io scheduler
 * resolves the code, and the reply comes back on the main thread. Every other path ends in finish.
 */
package com.iflytek.dialectprotection.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.iflytek.dialectprotection.app.AppsApplication;
import com.iflytek.dialectprotection.app.DialectApi;
import com.iflytek.dialectprotection.bean.LoginSuccessInfo;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * WeChat entry, without a layout. Started by the app with "downloadUrl", "scene" (0 session,
 * 1 timeline), "title" and "summary" it shares that web page and closes. Started by WeChat with
 * its answer: a granted login has its code looked up on the server and the user posted on
 * EventBus; any other answer just closes.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The api must exist before handle runs, since both of its branches use it; the third
        // argument asks the SDK to check WeChat's signature.
        api = WXAPIFactory.createWXAPI(this, APP_ID, true);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent in step with the answer just delivered when
        // the running activity is reused.
        setIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        // The app's own share intent is recognised by this extra alone, so it is handled before
        // the SDK sees the intent.
        if (intent.hasExtra("downloadUrl")) {
            share(intent);
            finish();
        } else if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    private void share(Intent intent) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = intent.getStringExtra("downloadUrl");
        WXMediaMessage message = new WXMediaMessage(webpage);
        message.title = intent.getStringExtra("title");
        message.description = intent.getStringExtra("summary");

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The millisecond timestamp makes each transaction id differ between shares.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = message;
        // Only a "scene" of exactly 1 posts to the timeline; 0, a missing extra or any other
        // number sends to a chat session.
        req.scene = intent.getIntExtra("scene", 0) == 1
                ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Share responses, cancelled or denied logins and every other answer fall through to
        // finish; only an auth response with ERR_OK carries a code worth sending to the server.
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            fetchUser(((SendAuth.Resp) resp).code);
        } else {
            finish();
        }
    }

    /** Asks the server for the WeChat user of the login code, posts it and closes. */
    private void fetchUser(String code) {
        ((AppsApplication) getApplication()).getAppComponent().retrofit()
                .create(DialectApi.class)
                .getWechatUser(code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<LoginSuccessInfo.UserInfo>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(LoginSuccessInfo.UserInfo userInfo) {
                        // The user is posted on the main thread because of observeOn, and
                        // onComplete closes the activity after this.
                        EventBus.getDefault().post(userInfo);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure nothing is posted, so subscribers get no user and the
                        // activity just closes.
                        finish();
                    }

                    @Override
                    public void onComplete() {
                        finish();
                    }
                });
    }
}
