/*
 * Checks RemarkActivity, which sends a new description for an existing take, using
 * MineActivityTest's helpers to sign in and store a local take as an UploadManager task. The first
 * test removes that task before submitting, so the start fails and askUpload appears; it then
 * stores the take again and retries. The second test submits a voice the server doesn't know and
 * expects the error state.
 */
package com.iflytek.dialectprotection.activities.remark;

import static com.iflytek.dialectprotection.activities.mine.MineActivityTest.USER;
import static com.iflytek.dialectprotection.activities.mine.MineActivityTest.saveLocal;
import static com.iflytek.dialectprotection.activities.mine.MineActivityTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.Parcelable;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import com.iflytek.dialectprotection.R;
import com.iflytek.dialectprotection.TestSupport;
import com.iflytek.dialectprotection.activities.upload.UploadSuccessActivity;
import com.iflytek.dialectprotection.bean.VoiceLibraryInfo.BizBean.VoicesBean;
import com.lzy.okgo.db.UploadManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stubserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class RemarkActivityTest {

    @Test
    public void localTakeIsUploadedWithItsNewTextAndAFailedStartAsksAgain() throws Exception {
        AppServer.get().reset();
        signIn(USER);
        File take = saveLocal(USER, "问路", 0);
        // The screen receives the voice that saveLocal stored as the task's extra1.
        VoicesBean voice = (VoicesBean) UploadManager.getInstance().getAll().get(0).extra1;
        RemarkActivity remark = Robolectric.buildActivity(RemarkActivity.class, new Intent().putExtra("voiceInfo", (Parcelable) voice)).setup().get();
        ((TextView) remark.findViewById(R.id.remarkDesc)).setText("本地的说明");

        // Deletes the task by its tag, the take's path, so the first submit can't start.
        UploadManager.getInstance().delete(take.getPath());
        remark.findViewById(R.id.remarkSubmit).performClick();
        TestSupport.await("the question", () -> remark.getSupportFragmentManager().findFragmentByTag("askUpload") != null);
        shadowOf(Looper.getMainLooper()).idle();

        // Storing the take again recreates the task, so the retry from the dialog can find it.
        saveLocal(USER, "问路", 0);
        DialogFragment ask = (DialogFragment) remark.getSupportFragmentManager().findFragmentByTag("askUpload");
        // The doDelete button sits in the dialog's own view and triggers the retry here.
        ask.getView().findViewById(R.id.doDelete).performClick();
        TestSupport.await("the upload", remark::isFinishing);
        // The server must receive the description typed on this screen.
        assertEquals("本地的说明", AppServer.get().uploadsOf(USER).get(0).desc);
        assertEquals(UploadSuccessActivity.class.getName(), shadowOf(remark).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void remarkTheServerRefusesEndsInTheErrorAndCanBeSentAgain() throws Exception {
        AppServer.get().reset();
        signIn(USER);
        VoicesBean gone = new VoicesBean();
        // resId 999 is unknown to the server, so the remark is refused.
        gone.setResId(999);
        gone.setSubject("问路");
        RemarkActivity remark = Robolectric.buildActivity(RemarkActivity.class, new Intent().putExtra("voiceInfo", (Parcelable) gone)).setup().get();
        ((TextView) remark.findViewById(R.id.remarkDesc)).setText("说明");

        remark.findViewById(R.id.remarkSubmit).performClick();
        // The submit button is enabled again once the error has been handled, so the wait keys on
        // it.
        TestSupport.await("the error", () -> remark.findViewById(R.id.remarkSubmit).isEnabled());
        assertEquals(View.GONE, remark.findViewById(R.id.remarkProgress).getVisibility());
        assertEquals(remark.getString(R.string.screen_network_error), ShadowToast.getTextOfLatestToast());
        assertFalse(remark.isFinishing());
    }
}
