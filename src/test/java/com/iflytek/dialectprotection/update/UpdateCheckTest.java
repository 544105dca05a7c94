package com.iflytek.dialectprotection.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.iflytek.http.api.ApiHelper;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;

import stubserver.UpdateEndpoint;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
    private HttpServer server;
    private UpdateEndpoint endpoint;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        endpoint = new UpdateEndpoint();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/do", endpoint);
        server.start();
        ApiHelper.setBaseUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/do");
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void newerVersionShowsDialogWhoseButtonOpensTheDownload() throws Exception {
        endpoint.setLatest("2.0.0", "http://127.0.0.1/app-2.0.0.apk", "修复了一些问题");

        UpdateHelper.checkUpdate(activity, true, null);

        AlertDialog dialog = (AlertDialog) awaitDialog();
        assertEquals("版本升级:2.0.0", ((TextView) dialog.findViewById(com.iflytek.dialectprotection.R.id.alertTitle)).getText().toString());
        assertEquals("修复了一些问题", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://127.0.0.1/app-2.0.0.apk", opened.getDataString());
    }

    @Test
    public void manualCheckWhenUpToDateToasts() throws Exception {
        endpoint.setLatest("1.0.0", "http://127.0.0.1/app.apk", "");

        UpdateHelper.checkUpdate(activity, true, null);

        assertEquals("当前已是最新版本", awaitToast());
    }

    @Test
    public void noServerToastsNetworkError() throws Exception {
        server.stop(0);

        UpdateHelper.checkUpdate(activity, true, null);

        assertEquals("网络开小差了请稍候再试", awaitToast());
    }

    private Dialog awaitDialog() throws InterruptedException {
        for (int i = 0; i < 500 && ShadowDialog.getLatestDialog() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("no dialog shown", ShadowDialog.getLatestDialog());
        return ShadowDialog.getLatestDialog();
    }

    private String awaitToast() throws InterruptedException {
        for (int i = 0; i < 500 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ShadowToast.getTextOfLatestToast();
    }
}
