// Stand-in for the old Weibo SDK's SsoHandler: a plain sign-in stand-in, no network; authorize() grants a new token at once.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public class SsoHandler {
    /** Lifetime of a grant, in seconds (30 days). */
    private static final String EXPIRES_IN = String.valueOf(30L * 24 * 60 * 60);
    private static final AtomicInteger grants = new AtomicInteger();

    private final Activity activity;

    public SsoHandler(Activity activity) {
        this.activity = activity;
    }

    /** The uid is a 10-digit number made from the app's package and the grant count; the token is new each time. */
    public void authorize(WbAuthListener listener) {
        long n = (activity.getPackageName() + "#" + grants.incrementAndGet()).hashCode() & 0xFFFFFFFFL;
        Oauth2AccessToken token = new Oauth2AccessToken(UUID.randomUUID().toString().replace("-", ""), EXPIRES_IN);
        token.setUid(String.valueOf(1000000000L + n % 9000000000L));
        listener.onSuccess(token);
    }

    /** authorize() answers directly, so no activity result is waiting here. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
