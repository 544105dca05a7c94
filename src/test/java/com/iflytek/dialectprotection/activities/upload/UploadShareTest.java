/*
 * Tests the share sheet of UploadSuccessActivity for WeChat chat and timeline, QQ and Weibo, plus
 * the toasts ShareListener shows. setUp builds the success screen with a map image at AppServer's
 * base URL. choose() opens the sheet, taps a channel and lets delayed work run. The assertions
 * read the intents that were started. The three constants are the link, title and summary each
 * channel is expected to share.
 */
package com.iflytek.dialectprotection.activities.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;

import com.iflytek.dialectprotection.R;
import com.iflytek.dialectprotection.bean.UploadInfo;
import com.iflytek.dialectprotection.wxapi.ShareListener;
import com.iflytek.dialectprotection.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.tauth.UiError;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

import stubserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class UploadShareTest {
    static final String URL = "https://share.example/activity/fangyanshare/index.html";
    static final String TITLE = "为家乡话打call赢iPhone X";
    static final String SUMMARY = "方言达人召集ing，会说方言的你快来参加！";

    private Application app;
    private UploadSuccessActivity activity;

    @Before
    public void setUp() throws Exception {
        AppServer.get().reset();
        app = RuntimeEnvironment.getApplication();
        UploadInfo.BizBean info = new UploadInfo.BizBean();
        // The map points at AppServer, reset just before, so the image is requested from the test
        // server.
        info.setMap(AppServer.get().baseUrl() + "media/picture/map-1.png");
        activity = Robolectric.buildActivity(UploadSuccessActivity.class,
                new Intent(app, UploadSuccessActivity.class).putExtra("keyInfo", info)).setup().get();
    }

    /** Opens the share sheet and taps one of its channels. */
    private void choose(int channel) {
        activity.findViewById(R.id.shareBtn).performClick();
        activity.getWindow().getDecorView().findViewById(channel).performClick();
        // Advancing the main looper clock by a second runs tasks the choice posts with a delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The text share that the stand-in hands to the platform. */
    private Intent sharedText() {
        // The started intent carries the actual text share in EXTRA_INTENT, as a chooser intent
        // does.
        return shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void weChatSessionAndTimelineSendTheWebPageThroughTheSdk() throws Exception {
        // WeChat installed: the SDK only sends to a package carrying WeChat's certificate.
        Field cert = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        cert.setAccessible(true);
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[]{new Signature((String) cert.get(null))};
        shadowOf(app.getPackageManager()).installPackage(weChat);

        // Each pair is a sheet button and the scene it must produce: 0 for a chat and 1 for the
        // timeline, the SDK's scene values.
        int[][] channels = {{R.id.weChatShare, 0}, {R.id.friendShare, 1}};
        for (int[] channel : channels) {
            choose(channel[0]);
            Intent entry = shadowOf(activity).getNextStartedActivity();
            assertEquals(WXEntryActivity.class.getName(), entry.getComponent().getClassName());
            assertEquals(URL, entry.getStringExtra("downloadUrl"));
            assertEquals(channel[1], entry.getIntExtra("scene", -1));
            assertEquals(TITLE, entry.getStringExtra("title"));
            assertEquals(SUMMARY, entry.getStringExtra("summary"));

            // Only create() is needed: WXEntryActivity hands the request on to the WeChat app and
            // finishes.
            Activity wx = Robolectric.buildActivity(WXEntryActivity.class, entry).create().get();
            assertTrue(wx.isFinishing());
            Intent sent = shadowOf(app).getNextStartedActivity();
            assertEquals("com.tencent.mm.plugin.base.stub.WXEntryActivity", sent.getComponent().getClassName());
            // The request is rebuilt from the sent extras so that scene, title, description and
            // link can be checked.
            SendMessageToWX.Req req = new SendMessageToWX.Req(sent.getExtras());
            assertEquals(channel[1], req.scene);
            assertEquals(TITLE, req.message.title);
            assertEquals(SUMMARY, req.message.description);
            assertEquals(URL, ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        }
    }

    @Test
    public void qqShareReportsItsResultThroughShareListener() {
        choose(R.id.qqShare);
        // The success toast shows straight away, together with the text share.
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        Intent send = sharedText();
        assertEquals(TITLE, send.getStringExtra(Intent.EXTRA_SUBJECT));
        // For QQ the text is the summary and the link, joined by a space.
        assertEquals(SUMMARY + " " + URL, send.getStringExtra(Intent.EXTRA_TEXT));

        // A new listener on the same activity shows the failure and cancel toasts in turn.
        ShareListener listener = new ShareListener(activity);
        listener.onError(new UiError(-1, "network", null));
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
        listener.onCancel();
        assertEquals("分享取消", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void weiboSharesTheMessageAndTheSheetClosesOnTheChoice() {
        choose(R.id.weiBoShare);

        // After the choice the sheet's views are gone and the status bar is white.
        assertNull(activity.getWindow().getDecorView().findViewById(R.id.weiBoShare));
        assertEquals(activity.getResources().getColor(R.color.white), activity.getWindow().getStatusBarColor());
        Intent send = sharedText();
        assertEquals(TITLE, send.getStringExtra(Intent.EXTRA_SUBJECT));
        // Weibo puts the title before the summary, separated by a comma.
        assertEquals(TITLE + "," + SUMMARY + " " + URL, send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
