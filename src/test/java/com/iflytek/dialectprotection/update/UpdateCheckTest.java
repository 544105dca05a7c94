/*
 * Runs UpdateHelper.checkUpdate inside a Robolectric AppCompatActivity against a local HTTP
 * server, whose "/do" context is answered by an UpdateEndpoint that the tests load with a version
 * and an APK link. setUp starts a fresh server and points ApiHelper's base URL at it, and tearDown
 * stops it. A test that stops the server early leaves nothing listening at that URL, so the
 * check's request fails. After each check the main looper is drained, so any dialog or toast the
 * check posts to the main thread exists before it is asserted.
 */
package com.iflytek.dialectprotection.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;

import com.iflytek.assist.util.thread.RequestExecutor;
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
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import stubserver.UpdateEndpoint;

/** The update check's rules outside Settings (the manual check's dialog and toast are driven from SettingsTest). */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
    private HttpServer server;
    private UpdateEndpoint endpoint;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        endpoint = new UpdateEndpoint();
        // Port 0 lets the system choose a free port, which is read back to build the base URL.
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
    public void noServerToastsNetworkError() throws Exception {
        server.stop(0);

        // This call passes true and is expected to toast on failure; the automatic path, which
        // passes false, is expected never to toast.
        UpdateHelper.checkUpdate(activity, true, null);

        assertEquals("网络开小差了请稍候再试", awaitToast());
    }

    @Test
    public void automaticCheckOffersEachNewVersionOnceAndOtherwiseStaysQuiet() throws Exception {
        // One request thread, so a check is over once a task queued after it has run.
        ExecutorService requests = Executors.newSingleThreadExecutor();
        // The executor is a shared static, so it is swapped here and restored in the finally
        // block, keeping later tests on the original executor.
        ExecutorService saved = RequestExecutor.executor;
        RequestExecutor.executor = requests;
        try {
            endpoint.setLatest("1.0.0", "http://127.0.0.1/app.apk", "");
            checkAutomatically(requests);
            assertNull("up to date: no dialog", ShadowDialog.getLatestDialog());

            endpoint.setLatest("2.0.0", "http://127.0.0.1/app-2.0.0.apk", "");
            checkAutomatically(requests);
            Dialog offered = ShadowDialog.getLatestDialog();
            assertNotNull("a newer version is offered", offered);
            offered.dismiss();
            checkAutomatically(requests);
            // The dismissed dialog is still the latest one, which proves that the second check for
            // 2.0.0 created no new dialog.
            assertSame("2.0.0 is not offered twice", offered, ShadowDialog.getLatestDialog());

            // The checks above ran within the same minute: UpdateHandler lets the next one run all the same.
            endpoint.setLatest("2.1.0", "http://127.0.0.1/app-2.1.0.apk", "");
            checkAutomatically(requests);
            assertNotSame("a later version is offered", offered, ShadowDialog.getLatestDialog());

            server.stop(0);
            checkAutomatically(requests);
            assertNull("an automatic check never toasts", ShadowToast.getLatestToast());
        } finally {
            RequestExecutor.executor = saved;
            requests.shutdown();
        }
    }

    private void checkAutomatically(ExecutorService requests) throws Exception {
        UpdateHelper.checkUpdate(activity, false, null);
        // get() blocks until the no-op task has run on the single request thread. idle() then runs
        // what the check posted to the main looper, such as showing the dialog.
        requests.submit(() -> { }).get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String awaitToast() throws InterruptedException {
        // This waits up to 500 polls of 10 ms, about 5 s. The manual check runs on the real
        // request executor, so the toast's post to the main looper arrives at an unknown time and
        // the looper is idled on each poll.
        for (int i = 0; i < 500 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ShadowToast.getTextOfLatestToast();
    }
}
