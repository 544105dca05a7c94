/*
 * Robolectric tests drive LoginActivity through phone-code, QQ, WeChat and Weibo sign-in. Each
 * test checks which screen opens next and which user fields land in PrefsHelper. Every test begins
 * with start, which resets AppServer and builds the activity from an isFrom origin and an optional
 * keyInfo bundle. The origin decides where a finished sign-in leads. tearDown destroys the
 * controller that start stored, so each test must call start before anything else. Results that
 * arrive later are waited for with TestSupport.await, and stored reads back what the activity
 * saved.
 */
package com.iflytek.dialectprotection.activities.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.iflytek.dialectprotection.R;
import com.iflytek.dialectprotection.TestSupport;
import com.iflytek.dialectprotection.activities.index.IndexActivity;
import com.iflytek.dialectprotection.activities.mine.MineActivity;
import com.iflytek.dialectprotection.activities.remark.MarkActivity;
import com.iflytek.dialectprotection.activities.settings.SettingsActivity;
import com.iflytek.dialectprotection.file.PrefsHelper;
import com.iflytek.dialectprotection.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stubserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * Passes the activity's phone check, unlike "12345678901" in the bad-input test, and the
     * server builds the user id from it as "u" + PHONE.
     */
    private static final String PHONE = "13800138000";
    /**
     * Assigned only by start; a test that skips start leaves it null and tearDown then throws a
     * NullPointerException.
     */
    private ActivityController<LoginActivity> controller;

    private LoginActivity start(int isFrom, Bundle keyInfo) {
        // Reset comes before the build so that codes or refusals from an earlier test cannot
        // affect this one.
        AppServer.get().reset();
        Intent intent = new Intent(Intent.ACTION_MAIN).putExtra("isFrom", isFrom).putExtra("keyInfo", keyInfo);
        // setup() runs create, start and resume, so the views exist and their listeners are
        // attached before the test clicks anything.
        controller = Robolectric.buildActivity(LoginActivity.class, intent).setup();
        return controller.get();
    }

    @After
    public void tearDown() {
        // unregisters the screen from EventBus
        controller.destroy();
    }

    /**
     * Reads the same PrefsHelper singleton the activity writes; a key that was never written reads
     * as "", as the bad-input test expects for userid.
     */
    private static String stored(String key) {
        return PrefsHelper.getInstance(RuntimeEnvironment.getApplication()).getString(key);
    }

    private static void assertOpened(Activity activity, Class<?> screen) throws Exception {
        // Finishing marks the end of sign-in; getNextStartedActivity then pops the newest started
        // intent, so a second call would return an older one or null.
        TestSupport.await("the next screen", activity::isFinishing);
        assertEquals(screen.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void phoneSignInWithTheSentCodeStoresTheUserAndOpensSettings() throws Exception {
        LoginActivity activity = start(LoginActivity.Companion.getFromIndex(), null);
        EditText code = activity.findViewById(R.id.etCode);
        Button getCode = activity.findViewById(R.id.getCode);
        Button login = activity.findViewById(R.id.login);
        // With the code field empty the login button stays disabled; it enables only once a code
        // is typed, as checked after the server's code is entered.
        code.setText("");
        assertFalse(login.isEnabled());
        ((EditText) activity.findViewById(R.id.etPhone)).setText(PHONE);

        getCode.performClick();

        // The activity sends the code asynchronously, so the test polls for the success toast
        // rather than asserting right away.
        TestSupport.await("the code sent", () -> "验证码发送成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(getCode.isEnabled());
        // While the countdown runs, the button is disabled and shows the remaining seconds
        // followed by "s", for example "59s".
        assertTrue(getCode.getText().toString().matches("\\d+s"));
        // AppServer keeps the code it sent for each number, so the test types exactly that code.
        code.setText(AppServer.get().codeSentTo(PHONE));
        assertTrue(login.isEnabled());
        login.performClick();

        assertOpened(activity, SettingsActivity.class);
        // The stored id is the server's "u" + phone, here "u13800138000", and the username is the
        // bare number.
        assertEquals("u" + PHONE, stored("userid"));
        assertEquals(PHONE, stored("username"));
        assertEquals("true", stored("isSignedIn"));
    }

    @Test
    public void badInputIsRefusedAndAWrongCodeShowsTheServersMessage() throws Exception {
        LoginActivity activity = start(LoginActivity.Companion.getFromIndex(), null);
        EditText phone = activity.findViewById(R.id.etPhone);
        EditText code = activity.findViewById(R.id.etCode);
        Button getCode = activity.findViewById(R.id.getCode);
        phone.setText("");
        getCode.performClick();
        // An empty number is refused locally with a toast, before any request is made.
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        phone.setText("12345678901");
        getCode.performClick();
        // Eleven digits are not enough; this number still fails the activity's validity check.
        assertEquals("请输入有效的手机号", ShadowToast.getTextOfLatestToast());
        phone.setText(PHONE);
        code.setText("12345");
        activity.findViewById(R.id.login).performClick();
        // A five-digit code is refused locally, and the next assertion shows that no code request
        // ever reached the server for this number.
        assertEquals("验证码为6位数字,请检查", ShadowToast.getTextOfLatestToast());
        assertNull(AppServer.get().codeSentTo(PHONE));

        getCode.performClick();
        TestSupport.await("the code sent", () -> AppServer.get().codeSentTo(PHONE) != null);
        // editing the number stops the countdown
        phone.setText(PHONE);
        assertTrue(getCode.isEnabled());
        assertEquals("获取验证码", getCode.getText().toString());
        // Picks a six-digit code that is guaranteed to differ from the one sent: "000001" if the
        // real code is "000000", otherwise "000000".
        code.setText(AppServer.get().codeSentTo(PHONE).equals("000000") ? "000001" : "000000");
        activity.findViewById(R.id.login).performClick();
        // The toast shows the server's own error text, which is why the test waits for exactly
        // that string.
        TestSupport.await("the server's message", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", stored("userid"));

        // a sign-in the server fails ends the loading
        AppServer.get().refuse("account");
        activity.findViewById(R.id.login).performClick();
        View loading = activity.findViewById(R.id.flLoading);
        assertEquals(View.VISIBLE, loading.getVisibility());
        TestSupport.await("the loading to end", () -> loading.getVisibility() == View.GONE);

        // Closing a screen opened from the index returns to IndexActivity.
        activity.findViewById(R.id.loginClose).performClick();
        assertOpened(activity, IndexActivity.class);
    }

    @Test
    public void qqSignInStoresTheQqUserAndReturnsToMark() throws Exception {
        Bundle keyInfo = new Bundle();
        keyInfo.putString("subject", "问候");
        // The keyInfo bundle is expected to reach MarkActivity unchanged.
        LoginActivity activity = start(LoginActivity.Companion.getFromMarkOne(), keyInfo);

        activity.findViewById(R.id.qqLogin).performClick();
        ShadowActivity screen = shadowOf(activity);
        // QQ sign-in starts an activity for result; replying with RESULT_OK and no data completes
        // the sign-in synchronously.
        screen.receiveResult(screen.getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);

        assertTrue(activity.isFinishing());
        Intent mark = screen.getNextStartedActivity();
        assertEquals(MarkActivity.class.getName(), mark.getComponent().getClassName());
        // A FromMarkOne origin leads to MarkActivity with dowhat set to 1.
        assertEquals(1, mark.getIntExtra("dowhat", 0));
        assertEquals("问候", mark.getBundleExtra("keyInfo").getString("subject"));
        String openId = stored("userid");
        assertFalse(openId.isEmpty());
        // The nickname is "QQ" plus the first six characters of the stored open id.
        assertEquals("QQ" + openId.substring(0, 6), stored("nickname"));
        assertTrue(stored("figureurl").startsWith("data:image/png"));
        assertEquals("true", stored("isSignedIn"));
    }

    @Test
    public void weChatSignInStoresTheUserTheServerFindsForTheCode() throws Exception {
        // With isFrom set to 4, this test expects MineActivity after a successful sign-in.
        LoginActivity activity = start(4, null);
        activity.findViewById(R.id.weChatLogin).performClick();

        // WeChat answers through the app's WXEntryActivity, its intent made by the SDK's own sender
        SendAuth.Resp resp = new SendAuth.Resp();
        // An errCode of 0 means success to the SDK, and the state field carries the app's package
        // name.
        resp.errCode = 0;
        resp.code = "wxcode-42";
        resp.state = "com.iflytek.dialectprotection";
        Bundle answer = new Bundle();
        resp.toBundle(answer);
        // This token marks the bundle as a WeChat message so that the SDK's receiving side accepts
        // it.
        answer.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = activity.getPackageName();
        args.content = "weixin://sendresp";
        args.bundle = answer;
        Application app = activity.getApplication();
        // send returns true once it has started an activity in the target package; the next line
        // reads that intent off the application shadow.
        assertTrue(MMessageActV2.send(app, args));
        Intent toEntry = shadowOf(app).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), toEntry.getComponent().getClassName());
        // Building WXEntryActivity makes it pass the code on for sign-in; LoginActivity then
        // finishes into MineActivity and the entry screen finishes too.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, toEntry).setup().get();

        assertOpened(activity, MineActivity.class);
        assertTrue(entry.isFinishing());
        // The server's user for the code has an id beginning with "wx".
        assertTrue(stored("userid").startsWith("wx"));
        assertEquals("微信用户", stored("nickname"));
    }

    @Test
    public void weiboSignInStoresTheUserOfTheToken() throws Exception {
        LoginActivity activity = start(LoginActivity.Companion.getFromFinish(), null);

        // The Weibo sign-in completes on the click alone, with no result step, and toasts its
        // success message.
        activity.findViewById(R.id.weiBoLogin).performClick();

        assertEquals("微博授权成功", ShadowToast.getTextOfLatestToast());
        assertOpened(activity, SettingsActivity.class);
        // The uid comes from the Weibo SDK's own preferences file; the app derives both userid and
        // nickname from it.
        String uid = activity.getSharedPreferences("com_weibo_sdk_android", Context.MODE_PRIVATE).getString("uid", null);
        assertEquals("wb" + uid, stored("userid"));
        assertEquals("微博用户" + uid, stored("nickname"));
    }
}
