/*
 * Exercises MarkActivity, where a recorded take is described and then uploaded, saved for later or
 * given up. It also covers the screens that follow: sign-in, prize draw and upload success. Each
 * test resets AppServer and writes a fresh take into the cache directory, then drives clicks.
 * Results are read from AppServer, the okgo UploadManager task list and the activities started.
 * Dialogs are fragments found by tag and pressed through click(). Started screens are found with
 * awaitStarted, which polls because uploads complete asynchronously.
 */
package com.iflytek.dialectprotection.activities.remark;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;
import android.widget.TextView;

import com.iflytek.dialectprotection.R;
import com.iflytek.dialectprotection.TestSupport;
import com.iflytek.dialectprotection.activities.login.LoginActivity;
import com.iflytek.dialectprotection.activities.main.MainActivity;
import com.iflytek.dialectprotection.activities.upload.PrizeDrawActivity;
import com.iflytek.dialectprotection.activities.upload.UploadSuccessActivity;
import com.iflytek.dialectprotection.bean.UploadInfo;
import com.iflytek.dialectprotection.bean.VoiceLibraryInfo;
import com.iflytek.dialectprotection.file.PrefsHelper;
import com.iflytek.dialectprotection.service.upload.Uploader;
import com.lzy.okgo.db.UploadManager;
import com.lzy.okgo.model.Progress;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import stubserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class MarkActivityTest {
    private static final String USER = "u13800138000";
    /**
     * The exact content of the take; the first test checks that the server received these same
     * bytes.
     */
    private static final byte[] WAV = {'R', 'I', 'F', 'F', 36, 0, 0, 0, 'W', 'A', 'V', 'E', 1, 2, 3, 4};
    private final Application app = RuntimeEnvironment.getApplication();
    private File take;

    @Before
    public void setUp() throws Exception {
        AppServer.get().reset();
        // The take sits in the cache dir, where a user-prefixed copy is later stored, as the save
        // test shows.
        take = new File(app.getCacheDir(), "take.wav");
        Files.write(take.toPath(), WAV);
    }

    @Test
    public void signedInUploadReachesSuccessScreenWhoseMoreThemesReopensMain() throws Exception {
        signIn(USER);
        MarkActivity mark = startMark(markIntent());
        assertEquals("家乡的味道", ((TextView) mark.findViewById(R.id.markSubject)).getText().toString());
        ((EditText) mark.findViewById(R.id.markDesc)).setText("改过的文字");
        // The description was edited first so the test can tell that the edited text, not the
        // intent's "识别的文字", reaches the server.
        mark.findViewById(R.id.markUpload).performClick();

        Intent success = awaitStarted(UploadSuccessActivity.class);
        assertTrue(mark.isFinishing());
        List<AppServer.Voice> uploads = AppServer.get().uploadsOf(USER);
        assertEquals(1, uploads.size());
        assertArrayEquals(WAV, uploads.get(0).file);
        // The server receives the bytes unchanged, under the name userId + "_take.wav".
        assertEquals(USER + "_take.wav", uploads.get(0).fileName);
        // ctg comes from the "fym" extra and the other values from markIntent; the order of the
        // map's toString is part of the check.
        assertEquals("{userId=" + USER + ", ctg=北京话, subject=家乡的味道, subId=3, seconds=8, desc=改过的文字}",
                uploads.get(0).fields.toString());
        // The upload runs as an UploadManager task, which ends in FINISH.
        assertEquals(Progress.FINISH, UploadManager.getInstance().getAll().get(0).status);

        UploadSuccessActivity done = Robolectric.buildActivity(UploadSuccessActivity.class, success).setup().get();
        done.findViewById(R.id.moreThemeBtn).performClick();
        Intent more = awaitStarted(MainActivity.class);
        assertTrue(more.getBooleanExtra("moreTheme", false));
        // The running MainActivity gets it in onNewIntent, which moves one theme on.
        ActivityInfo main = app.getPackageManager().getActivityInfo(new ComponentName(app, MainActivity.class), 0);
        // Robolectric doesn't hand the intent to a running instance, so the singleTask launch mode
        // is checked in the manifest instead.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, main.launchMode);
    }

    @Test
    public void uploadDialogRecreatedWithItsScreenSendsTheTakeOnce() throws Exception {
        signIn(USER);
        ActivityController<MarkActivity> controller = Robolectric.buildActivity(MarkActivity.class, markIntent()).setup();
        controller.get().findViewById(R.id.markUpload).performClick();
        // The screen is recreated right after the click, so the restored upload dialog has to send
        // the take, and exactly once.
        controller.recreate();

        awaitStarted(UploadSuccessActivity.class);
        // controller.get() now returns the recreated instance, and that instance is the one that
        // finishes.
        assertTrue(controller.get().isFinishing());
        assertEquals(1, AppServer.get().uploadsOf(USER).size());
    }

    @Test
    public void uploadEndingWhileTheScreenIsStoppedStillReachesTheSuccessScreen() throws Exception {
        signIn(USER);
        ActivityController<MarkActivity> controller = Robolectric.buildActivity(MarkActivity.class, markIntent()).setup();
        // The server stand-in answers the upload only once the screen has stopped.
        synchronized (AppServer.get()) {
            controller.get().findViewById(R.id.markUpload).performClick();
            // Idling while the lock is held runs the click's posted work, so the upload starts
            // before the screen pauses and stops.
            shadowOf(Looper.getMainLooper()).idle();
            controller.pause().stop();
        }

        awaitStarted(UploadSuccessActivity.class);
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void firstUploadGoesThroughThePrizeDrawOncePerUser() throws Exception {
        // A user with no earlier uploads, so this upload counts as the first.
        signIn("u-first");
        startMark(markIntent()).findViewById(R.id.markUpload).performClick();

        Intent prize = awaitStarted(PrizeDrawActivity.class);
        assertEquals("u-first", prize.getStringExtra("userid"));
        PrizeDrawActivity draw = Robolectric.buildActivity(PrizeDrawActivity.class, prize).setup().get();
        draw.findViewById(R.id.prizeDraw).performClick();
        TextView result = draw.findViewById(R.id.prizeResult);
        // Waits until the server has recorded a prize for this user and the screen shows that same
        // text.
        TestSupport.await("the prize", () -> AppServer.get().prizeOf("u-first") != null
                && AppServer.get().prizeOf("u-first").equals(result.getText().toString()));
        draw.findViewById(R.id.prizeContinue).performClick();
        Intent success = awaitStarted(UploadSuccessActivity.class);
        UploadInfo.BizBean uploaded = prize.getParcelableExtra("keyInfo");
        // The upload info passes through the prize screen unchanged; the map field is compared to
        // show it.
        assertEquals(uploaded.getMap(), ((UploadInfo.BizBean) success.getParcelableExtra("keyInfo")).getMap());

        // A second draw for the same user is refused with a prize_failed toast, and the draw
        // button is enabled again.
        PrizeDrawActivity again = Robolectric.buildActivity(PrizeDrawActivity.class, prize).setup().get();
        again.findViewById(R.id.prizeDraw).performClick();
        TestSupport.await("the refusal", () -> app.getString(R.string.prize_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(again.findViewById(R.id.prizeDraw).isEnabled());
    }

    @Test
    public void closingSignInComesBackToTheTake() throws Exception {
        MarkActivity mark = startMark(markIntent());
        ((EditText) mark.findViewById(R.id.markDesc)).setText("登录前改的");
        mark.findViewById(R.id.markUpload).performClick();
        Intent login = awaitStarted(LoginActivity.class);
        // isFrom is 1 for a sign-in started by upload; the save path below expects 2.
        assertEquals(1, login.getIntExtra("isFrom", 0));
        LoginActivity loginActivity = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        loginActivity.findViewById(R.id.loginClose).performClick();

        assertTrue(loginActivity.isFinishing());
        // Closing sign-in leaves the mark screen open, with the edited description and the take
        // file intact.
        assertFalse(mark.isFinishing());
        assertEquals("登录前改的", ((EditText) mark.findViewById(R.id.markDesc)).getText().toString());
        assertTrue(take.exists());
    }

    @Test
    public void signedOutSaveGoesThroughLoginAndLeavesATaskThatUploadPendingSends() throws Exception {
        ActivityController<MarkActivity> controller = Robolectric.buildActivity(MarkActivity.class, markIntent()).setup();
        MarkActivity mark = controller.get();
        ((EditText) mark.findViewById(R.id.markDesc)).setText("登录前改的");
        mark.findViewById(R.id.markSave).performClick();
        Intent login = awaitStarted(LoginActivity.class);
        assertEquals(2, login.getIntExtra("isFrom", 0));
        assertFalse(mark.isFinishing());
        LoginActivity loginActivity = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        ((EditText) loginActivity.findViewById(R.id.etPhone)).setText("13800138000");
        loginActivity.findViewById(R.id.getCode).performClick();
        TestSupport.await("the code", () -> AppServer.get().codeSentTo("13800138000") != null);
        ((EditText) loginActivity.findViewById(R.id.etCode)).setText(AppServer.get().codeSentTo("13800138000"));
        loginActivity.findViewById(R.id.login).performClick();

        // After sign-in, MarkActivity is started again with dowhat 2, matching the save path's
        // isFrom.
        Intent back = awaitStarted(MarkActivity.class);
        assertEquals(2, back.getIntExtra("dowhat", 0));
        // singleTask: the sign-in's start reaches the MarkActivity beneath it.
        ActivityInfo info = app.getPackageManager().getActivityInfo(new ComponentName(app, MarkActivity.class), 0);
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, info.launchMode);
        // Delivers the intent to the existing instance, which then shows the "save" dialog; its
        // doDelete button confirms.
        controller.newIntent(back);
        click(mark, "save", R.id.doDelete);
        assertTrue(mark.isFinishing());
        Progress task = UploadManager.getInstance().getAll().get(0);
        // Saved, not sent: the task waits in NONE, tagged with the path of the user-prefixed copy,
        // and the original take is gone.
        assertEquals(Progress.NONE, task.status);
        assertEquals(new File(app.getCacheDir(), USER + "_take.wav").getPath(), task.tag);
        assertTrue(new File(task.tag).exists());
        assertFalse(take.exists());
        VoiceLibraryInfo.BizBean.VoicesBean voice = (VoiceLibraryInfo.BizBean.VoicesBean) task.extra1;
        assertEquals(-1, voice.getResId());
        assertEquals("登录前改的", voice.getDesc());

        // uploadPending sends the waiting task with the description stored in its voice.
        new Uploader().uploadPending();
        TestSupport.await("the pending upload", () -> AppServer.get().uploadsOf(USER).size() == 1);
        assertEquals("登录前改的", AppServer.get().uploadsOf(USER).get(0).fields.get("desc"));
    }

    @Test
    public void giveUpAsksThenDeletesTheTake() throws Exception {
        MarkActivity mark = startMark(markIntent());
        mark.findViewById(R.id.markClose).performClick();
        // Cancel in the giveUp dialog keeps both the take and the screen.
        click(mark, "giveUp", R.id.cancel);
        assertTrue(take.exists());
        assertFalse(mark.isFinishing());

        // Back brings up the same giveUp dialog as the close button.
        mark.onBackPressed();
        click(mark, "giveUp", R.id.doDelete);
        assertFalse(take.exists());
        assertTrue(mark.isFinishing());
    }

    @Test
    public void failedUploadKeepsTheTaskAndOffersToTryAgain() throws Exception {
        signIn(USER);
        MarkActivity mark = startMark(markIntent());
        mark.findViewById(R.id.markUpload).performClick();
        // The take goes missing before the dialog sends it.
        File stored = new File(UploadManager.getInstance().getAll().get(0).tag);
        File aside = new File(stored.getPath() + ".aside");
        assertTrue(stored.renameTo(aside));

        TestSupport.await("the question", () -> mark.getSupportFragmentManager().findFragmentByTag("askUpload") != null);
        // The failed send keeps the task, in ERROR, and asks through the askUpload dialog.
        assertEquals(Progress.ERROR, UploadManager.getInstance().getAll().get(0).status);
        assertTrue(aside.renameTo(stored));
        // With the file back in place, doDelete in askUpload retries, and the upload succeeds
        // once.
        click(mark, "askUpload", R.id.doDelete);
        awaitStarted(UploadSuccessActivity.class);
        assertEquals(1, AppServer.get().uploadsOf(USER).size());
    }

    /**
     * All take details travel in one Bundle under "keyInfo"; audioPath points at the file written
     * in setUp.
     */
    private Intent markIntent() {
        Bundle keyInfo = new Bundle();
        keyInfo.putString("audioPath", take.getPath());
        keyInfo.putString("subject", "家乡的味道");
        keyInfo.putString("fym", "北京话");
        keyInfo.putString("code", "1");
        keyInfo.putInt("subId", 3);
        keyInfo.putInt("seconds", 8);
        keyInfo.putString("desc", "识别的文字");
        return new Intent(app, MarkActivity.class).putExtra("keyInfo", keyInfo);
    }

    private MarkActivity startMark(Intent intent) {
        return Robolectric.buildActivity(MarkActivity.class, intent).setup().get();
    }

    private void signIn(String userId) {
        PrefsHelper.getInstance(app).putString("userid", userId);
        PrefsHelper.getInstance(app).putString("isSignedIn", "true");
    }

    /** Clicks a button of the dialog fragment shown under tag. */
    private static void click(MarkActivity activity, String tag, int id) {
        // Idling first attaches a dialog shown by a pending transaction; idling after runs the
        // work the click posts.
        shadowOf(Looper.getMainLooper()).idle();
        ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next started activity of that class (others started before it are skipped). */
    private Intent awaitStarted(Class<?> activity) throws Exception {
        // Drains the application's started-activity queue on every poll until an intent for the
        // class appears; the intents skipped are discarded. A one-element array holds the match
        // because the lambda can only capture effectively final variables.
        Intent[] found = new Intent[1];
        TestSupport.await(activity.getSimpleName(), () -> {
            Intent next;
            while (found[0] == null && (next = shadowOf(app).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && activity.getName().equals(next.getComponent().getClassName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }
}
