/*
 * Shares the same fixed title, summary and page link through one of four channels, which the
 * caller picks as a ShareTarget. The two WeChat targets do not call the WeChat SDK here; they
 * start WXEntryActivity with the content as Intent extras plus a scene number. QQ builds a Bundle
 * for the Tencent SDK, and Weibo builds a two-part message for its share handler. Every call
 * builds a fresh request, so the targets hold no state apart from the optional QQ listener.
 */
package com.iflytek.dialectprotection.file;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.iflytek.dialectprotection.R;
import com.iflytek.dialectprotection.wxapi.ShareListener;
import com.iflytek.dialectprotection.wxapi.WXEntryActivity;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

/**
 * Shares the campaign page through one channel, the same way the upload success screen does.
 */
public class ShareHelper {
    private static final String SHARE_URL = "https://share.example/activity/fangyanshare/index.html";
    private static final String SHARE_TITLE = "为家乡话打call赢iPhone X";
    private static final String SHARE_SUMMARY = "方言达人召集ing，会说方言的你快来参加！";
    private static final String SHARE_IMAGE_URL = "http://share.example/activity/dialectRes/logo.png";

    /**
     * Only forwards to the target, so callers can switch channels without changing this call.
     */
    public static void share(ShareTarget target, Activity activity) {
        target.share(activity);
    }

    /** One share channel. */
    public interface ShareTarget {
        void share(Activity activity);
    }

    /** WeChat session (scene 0) through WXEntryActivity. */
    public static class WeixinShareTarget implements ShareTarget {
        @Override
        public void share(Activity activity) {
            shareToWeixin(activity, 0);
        }
    }

    /** WeChat timeline (scene 1) through WXEntryActivity. */
    public static class WeixinTimelineShareTarget implements ShareTarget {
        @Override
        public void share(Activity activity) {
            shareToWeixin(activity, 1);
        }
    }

    /** QQ; without a listener set, the result is toasted by a ShareListener. */
    public static class QqShareTarget implements ShareTarget {
        /**
         * Kept across calls; while it is null, each share gets a new ShareListener bound to the
         * sharing activity.
         */
        private IUiListener listener;

        public void setListener(IUiListener listener) {
            this.listener = listener;
        }

        @Override
        public void share(Activity activity) {
            Bundle bundle = new Bundle();
            bundle.putInt("req_type", 1);
            bundle.putString("targetUrl", SHARE_URL);
            bundle.putString("title", SHARE_TITLE);
            bundle.putString("summary", SHARE_SUMMARY);
            bundle.putString("imageUrl", SHARE_IMAGE_URL);
            bundle.putInt("cflag", 2);
            // The Tencent instance is created on each share from the application context, while
            // the share call and the default listener use the activity.
            Tencent.createInstance("YOUR_QQ_APP_ID", activity.getApplicationContext())
                    .shareToQQ(activity, bundle, listener != null ? listener : new ShareListener(activity));
        }
    }

    /** Weibo: a webpage object and a text object in one message. */
    public static class WeiboShareTarget implements ShareTarget {
        @Override
        public void share(Activity activity) {
            WbShareHandler shareHandler = new WbShareHandler(activity);
            // Registration runs before the message is built and sent; a new handler is made on
            // each call from the sharing activity.
            shareHandler.registerApp();

            WebpageObject webpageObject = new WebpageObject();
            // A fresh GUID on each share identifies this webpage object.
            webpageObject.identify = Utility.generateGUID();
            webpageObject.title = SHARE_TITLE;
            webpageObject.description = SHARE_SUMMARY;
            // The thumbnail is decoded from the launcher icon resource on every share.
            webpageObject.setThumbImage(BitmapFactory.decodeResource(activity.getResources(), R.mipmap.ic_launcher));
            webpageObject.actionUrl = SHARE_URL;

            TextObject textObject = new TextObject();
            textObject.text = SHARE_TITLE + "," + SHARE_SUMMARY;
            textObject.title = SHARE_TITLE;

            WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
            weiboMessage.mediaObject = webpageObject;
            weiboMessage.textObject = textObject;
            shareHandler.shareMessage(weiboMessage, false);
        }
    }

    /**
     * Hands the content to WXEntryActivity as extras: the page link goes under the downloadUrl key
     * and the channel choice under scene, so these key names must match what that activity reads.
     */
    private static void shareToWeixin(Activity activity, int scene) {
        Intent intent = new Intent(activity, WXEntryActivity.class);
        intent.putExtra("downloadUrl", SHARE_URL);
        intent.putExtra("scene", scene);
        intent.putExtra("title", SHARE_TITLE);
        intent.putExtra("summary", SHARE_SUMMARY);
        activity.startActivity(intent);
    }
}
