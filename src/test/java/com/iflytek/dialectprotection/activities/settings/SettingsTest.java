/*
 * Covers SettingsActivity opened for a signed-in user: the shown user and app version, opening the
 * mine screen, signing out, and the manual update check against AppServer's update endpoint.
 * open() writes the user prefs and the username extra, so every test starts from the same screen.
 * AppServer is reset first in each test.
 */
package com.iflytek.dialectprotection.activities.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.Button;
import android.widget.TextView;

import com.iflytek.dialectprotection.R;
import com.iflytek.dialectprotection.TestSupport;
import com.iflytek.dialectprotection.activities.index.IndexActivity;
import com.iflytek.dialectprotection.activities.mine.MineActivity;
import com.iflytek.dialectprotection.file.PrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private SettingsActivity open() {
        PrefsHelper prefs = PrefsHelper.getInstance(RuntimeEnvironment.getApplication());
        prefs.putString("userid", "u13800138000");
        prefs.putString("username", "13800138000");
        prefs.putString("nickname", "小明");
        prefs.putString("figureurl", "http://127.0.0.1:8090/a.png");
        prefs.putString("isSignedIn", "true");
        // as IndexActivity opens it for a signed-in user
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class).putExtra("username", "13800138000");
        return Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheUserOpensMineAndSignsOut() {
        AppServer.get().reset();
        SettingsActivity settings = open();
        assertEquals("13800138000", ((TextView) settings.findViewById(R.id.settingsUserName)).getText().toString());
        assertEquals("当前版本:1.0.0", ((TextView) settings.findViewById(R.id.settingsVersion)).getText().toString());

        settings.findViewById(R.id.settingsMine).performClick();
        assertEquals(MineActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        settings.findViewById(R.id.settingsSignOut).performClick();
        // Signing out returns to the index screen and closes settings.
        assertEquals(IndexActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertTrue(settings.isFinishing());
        PrefsHelper prefs = PrefsHelper.getInstance(settings);
        // Each of the five keys open() wrote must now read as an empty string.
        for (String key : new String[]{"userid", "username", "nickname", "figureurl", "isSignedIn"}) {
            assertEquals(key, "", prefs.getString(key));
        }
    }

    @Test
    public void manualCheckToastsWhenUpToDateAndOffersANewerVersion() throws Exception {
        AppServer.get().reset();
        SettingsActivity settings = open();
        Button check = settings.findViewById(R.id.settingsUpdate);

        check.performClick();
        // The button stays disabled until the check's result arrives and is enabled again
        // afterwards.
        assertFalse("disabled while the check runs", check.isEnabled());
        TestSupport.await("the up-to-date toast", () -> ShadowToast.getLatestToast() != null);
        assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
        assertTrue(check.isEnabled());

        // Once the server announces a higher version, the next check offers the update instead of
        // the toast.
        AppServer.get().updateEndpoint().setLatest("2.0.0", "http://127.0.0.1:8090/app-2.0.0.apk", "修复了一些问题");
        check.performClick();
        assertFalse(check.isEnabled());
        TestSupport.await("the update dialog", () -> ShadowDialog.getLatestDialog() != null);
        assertTrue(check.isEnabled());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The title is "版本升级:" plus the new version, and the message is the release notes sent by
        // the server.
        assertEquals("版本升级:2.0.0", ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        assertEquals("修复了一些问题", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Accepting starts an ACTION_VIEW intent for the APK link the server gave.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://127.0.0.1:8090/app-2.0.0.apk", opened.getDataString());
    }
}
