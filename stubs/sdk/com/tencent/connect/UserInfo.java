// Stand-in for the QQ open SDK's UserInfo: the signed-in user's profile, made from the openid, no network.
package com.tencent.connect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Base64;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

public class UserInfo {
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    /** Answers {nickname, gender, figureurl_qq_2} for the session's openid; the picture is a data: address. */
    public void getUserInfo(IUiListener listener) {
        // Unlike the QQ SDK, which fetches the profile from QQ's server, this stub makes it from
        // the openid with no network call, using a one-colour PNG data: address.
        if (token == null || !token.isSessionValid()) {
            listener.onError(new UiError(100030, "not signed in", null));
            return;
        }
        String openId = token.getOpenId();
        int hash = openId.hashCode();
        Map<String, Object> profile = new LinkedHashMap<>();
        profile.put("ret", 0);
        profile.put("nickname", "QQ" + openId.substring(0, 6));
        profile.put("gender", (hash & 1) == 0 ? "男" : "女");
        profile.put("figureurl_qq_2", avatar(Color.rgb(hash >> 16 & 0xFF, hash >> 8 & 0xFF, hash & 0xFF)));
        listener.onComplete(new JSONObject(profile));
    }

    private static String avatar(int color) {
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        return "data:image/png;base64," + Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP);
    }
}
