// Stand-in for the QQ open SDK's Tencent class: a plain sign-in/share stand-in, no network.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;

import org.json.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class Tencent {
    /** Request code of the sign-in screen, answered through onActivityResultData. */
    private static final int REQUEST_LOGIN = 11101;
    /** Lifetime of a sign-in, in seconds (90 days). */
    private static final long EXPIRES_IN = 90L * 24 * 60 * 60;

    private static final AtomicInteger logins = new AtomicInteger();
    /** The answer of the sign-in started last, handed over when its screen returns. */
    private static JSONObject pendingLogin;

    private final QQToken qqToken;

    private Tencent(String appId) {
        this.qqToken = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    /** Opens the sign-in screen for result; its answer (openid, access_token, expires_in) reaches onActivityResultData. */
    public void login(Activity activity, String scope, IUiListener listener) {
        String appId = qqToken.getAppId();
        int n = logins.incrementAndGet();
        String openId = md5(appId + "#" + n).toUpperCase();
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("ret", 0);
        answer.put("openid", openId);
        answer.put("access_token", md5(openId + "#" + scope + "#" + n).toUpperCase());
        answer.put("expires_in", EXPIRES_IN);
        pendingLogin = new JSONObject(answer);
        activity.startActivityForResult(new Intent(activity, AuthActivity.class), REQUEST_LOGIN);
    }

    public static void onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_LOGIN) {
            return;
        }
        JSONObject answer = pendingLogin;
        pendingLogin = null;
        if (resultCode == Activity.RESULT_OK && answer != null) {
            listener.onComplete(answer);
        } else {
            listener.onCancel();
        }
    }

    public QQToken getQQToken() {
        return qqToken;
    }

    public String getOpenId() {
        return qqToken.getOpenId();
    }

    public void setOpenId(String openId) {
        qqToken.setOpenId(openId);
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        qqToken.setAccessToken(accessToken, expiresIn);
    }

    /**
     * Shares the bundle's page through the system share sheet and reports as QQ does: an error when
     * the page lacks its title or address, a cancel when the asking screen is already closing, else
     * complete with what was shared.
     */
    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        for (String key : new String[]{"title", "targetUrl"}) {
            if (params.getString(key, "").isEmpty()) {
                listener.onError(new UiError(-1, "missing " + key, null));
                return;
            }
        }
        if (activity.isFinishing()) {
            listener.onCancel();
            return;
        }
        Intent send = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, params.getString("title"))
                .putExtra(Intent.EXTRA_TEXT, params.getString("summary", "") + " " + params.getString("targetUrl"));
        activity.startActivity(Intent.createChooser(send, params.getString("title")));
        Map<String, Object> shared = new LinkedHashMap<>();
        shared.put("ret", 0);
        for (String key : params.keySet()) {
            shared.put(key, params.get(key));
        }
        listener.onComplete(new JSONObject(shared));
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
