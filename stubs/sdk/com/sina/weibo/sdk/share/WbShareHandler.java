// Stand-in for the old Weibo SDK's WbShareHandler: a plain share stand-in, no Weibo client; the message goes out through the system share sheet.
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class WbShareHandler {
    private final Activity activity;

    public WbShareHandler(Activity activity) {
        this.activity = activity;
    }

    /** There is no Weibo client to register with. */
    public void registerApp() {
    }

    /** Sends the text and the page address as a plain-text share. */
    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        Intent send = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, message.textObject.title)
                .putExtra(Intent.EXTRA_TEXT, message.textObject.text + " " + message.mediaObject.actionUrl);
        activity.startActivity(Intent.createChooser(send, message.mediaObject.title));
    }
}
