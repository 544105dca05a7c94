/*
 * Robolectric tests of MineActivity, the signed-in user's voice library. They cover local takes
 * stored as OkUpload tasks, which appear before AppServer's pages, plus loading more, playback,
 * deletion, remark editing and the empty view. signIn writes the PrefsHelper fields the screen
 * reads. saveLocal writes a WAV header file together with an upload task that carries a
 * VoicesBean. Both helpers are public static so that other tests can reuse them. Expected item
 * counts are local takes plus server rows plus one trailing item, for example 2 + 10 + 1.
 */
package com.iflytek.dialectprotection.activities.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.iflytek.dialectprotection.R;
import com.iflytek.dialectprotection.TestSupport;
import com.iflytek.dialectprotection.activities.main.MainActivity;
import com.iflytek.dialectprotection.activities.remark.RemarkActivity;
import com.iflytek.dialectprotection.bean.VoiceLibraryInfo.BizBean.VoicesBean;
import com.iflytek.dialectprotection.file.AudioPlayer;
import com.iflytek.dialectprotection.file.PrefsHelper;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.db.UploadManager;
import com.lzy.okserver.OkUpload;
import com.lzy.okserver.upload.UploadTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class MineActivityTest {
    /**
     * AppServer holds voices for this id: twelve in all, served ten per page.
     */
    public static final String USER = "u13800138000";

    /**
     * Writes the three keys the screen reads for the current user; the username shown is "用户" +
     * id.
     */
    public static void signIn(String userId) {
        PrefsHelper prefs = PrefsHelper.getInstance(RuntimeEnvironment.getApplication());
        prefs.putString("userid", userId);
        prefs.putString("username", "用户" + userId);
        prefs.putString("isSignedIn", "true");
    }

    /** Stores a take as MarkActivity does; status 0 = not uploaded, 4 = failed, 5 = finished. */
    public static File saveLocal(String userId, String subject, int status) throws Exception {
        // The file name is userId_subject.wav, so saving the same user and subject again
        // overwrites both the file and the task keyed by its path.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), userId + "_" + subject + ".wav");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Only the eight-byte RIFF header is written, with a zero length, which is enough for
            // a file to exist and be deleted.
            out.write(new byte[]{'R', 'I', 'F', 'F', 0, 0, 0, 0});
        }
        VoicesBean bean = new VoicesBean();
        // A resId of -1 marks a take that has no server record yet.
        bean.setResId(-1);
        bean.setLink(file.getPath());
        bean.setCtg("粤语");
        bean.setSubject(subject);
        bean.setSeconds(6);
        // The task's tag is the file path, and extra1 carries the bean that the list reads.
        UploadTask<String> task = OkUpload.request(file.getPath(), OkGo.<String>post(AppServer.get().baseUrl() + "voice/upload")).extra1(bean);
        // The status is set before save so that the stored task keeps it.
        task.progress.status = status;
        task.save();
        return file;
    }

    static View row(RecyclerView list, int position) {
        // Without a real window, scrolling alone does not bind holders; an exact 320x400 measure
        // and layout binds the rows near position, or the lookup returns null and the access
        // throws.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 400);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        // Searches the whole window's decor view, so ids in any part of the screen are found.
        return text(activity.getWindow().getDecorView(), id);
    }

    private static void confirmDelete(MineActivity mine, View row) {
        // Idling first lets the row finish binding; idling after the click lets the dialog tagged
        // "delete" attach before its button is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        row.findViewById(R.id.delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) mine.getSupportFragmentManager().findFragmentByTag("delete");
        dialog.getView().findViewById(R.id.doDelete).performClick();
    }

    @Test
    public void listShowsLocalTakesThenServerPagesLoadsMoreAndPlays() throws Exception {
        AppServer.get().reset();
        signIn(USER);
        // Statuses 4, 0 and 5: the finished take (5) is left out, so exactly two local rows
        // appear.
        saveLocal(USER, "问路", 4);
        saveLocal(USER, "童年的游戏", 0);
        saveLocal(USER, "过年的习俗", 5);
        MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        RecyclerView list = mine.findViewById(R.id.mRecyclerView);

        // The first load is two local takes, ten server rows and one trailing item.
        TestSupport.await("local takes and the first page", () -> list.getAdapter().getItemCount() == 2 + 10 + 1);
        assertEquals("用户" + USER, text(mine, R.id.usernameText));
        assertEquals("上传方言数 : 12", text(mine, R.id.totalText));
        // The not-uploaded take (0) is shown first and the failed one (4) second; server rows
        // begin at position 2.
        assertEquals("未上传", text(row(list, 0), R.id.updateTime));
        assertEquals("上传失败", text(row(list, 1), R.id.updateTime));
        assertEquals(AppServer.get().voicesOf(USER).get(0).updateTime, text(row(list, 2), R.id.updateTime));

        // Binding position 12, the trailing item after the first page, loads the next page, which
        // adds the remaining two voices.
        row(list, 12);
        TestSupport.await("the second page", () -> list.getAdapter().getItemCount() == 2 + 12 + 1);

        String link = AppServer.get().voicesOf(USER).get(0).link;
        // Registers a 5000 ms duration so the shadow player can play the server voice's link.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(link), new ShadowMediaPlayer.MediaInfo(5000, 0));
        row(list, 2).findViewById(R.id.listPlayControl).performClick();
        TestSupport.await("playing", () -> AudioPlayer.getInstance().isPlaying());
        row(list, 2).findViewById(R.id.listPlayControl).performClick();
        assertFalse(AudioPlayer.getInstance().isPlaying());
    }

    @Test
    public void deletesLocalTakeWithItsTaskAndServerVoiceThroughTheUpdateCall() throws Exception {
        AppServer.get().reset();
        signIn(USER);
        File take = saveLocal(USER, "问路", 0);
        MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        RecyclerView list = mine.findViewById(R.id.mRecyclerView);
        TestSupport.await("the list", () -> list.getAdapter().getItemCount() == 1 + 10 + 1);

        // Deleting a local take removes its file and its upload task, leaving ten server rows plus
        // one.
        confirmDelete(mine, row(list, 0));
        assertFalse(take.exists());
        assertTrue(UploadManager.getInstance().getAll().isEmpty());
        assertEquals(10 + 1, list.getAdapter().getItemCount());

        // Deleting a server voice goes through the server; the total drops to 11 and the server's
        // first remaining voice has resId 11.
        confirmDelete(mine, row(list, 0));
        TestSupport.await("the new total", () -> text(mine, R.id.totalText).equals("上传方言数 : 11"));
        assertEquals(11, AppServer.get().voicesOf(USER).get(0).resId);
        assertEquals(9 + 1, list.getAdapter().getItemCount());
    }

    @Test
    public void rowOpensRemarkWhoseTextTheServerStoresAndTheListShows() throws Exception {
        AppServer.get().reset();
        signIn(USER);
        ActivityController<MineActivity> controller = Robolectric.buildActivity(MineActivity.class).setup();
        RecyclerView list = controller.get().findViewById(R.id.mRecyclerView);
        TestSupport.await("the list", () -> list.getAdapter().getItemCount() == 10 + 1);

        // The row's content opens RemarkActivity; the intent is read off the application shadow,
        // not the activity's.
        row(list, 0).findViewById(R.id.content).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RemarkActivity.class.getName(), intent.getComponent().getClassName());
        RemarkActivity remark = Robolectric.buildActivity(RemarkActivity.class, intent).setup().get();
        assertEquals(AppServer.get().voicesOf(USER).get(0).subject, ((TextView) remark.findViewById(R.id.remarkSubject)).getText().toString());
        ((TextView) remark.findViewById(R.id.remarkDesc)).setText("新的说明 & 100%=满分");
        remark.findViewById(R.id.remarkSubmit).performClick();
        assertEquals(View.VISIBLE, remark.findViewById(R.id.remarkProgress).getVisibility());
        TestSupport.await("the remark stored", remark::isFinishing);
        // Voice 12 is the user's first listed voice, whose remark the server now holds.
        assertEquals("新的说明 & 100%=满分", AppServer.get().remarkOf(12));

        // Pausing and resuming reloads the list from the server.
        controller.pause().resume();
        // Each pass clicks row 0 and pops the intent it started, so the poll succeeds only once
        // the reloaded bean carries the new description.
        TestSupport.await("the remark in the reloaded list", () -> {
            if (list.getAdapter().getItemCount() != 10 + 1) {
                return false;
            }
            row(list, 0).findViewById(R.id.content).performClick();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return "新的说明 & 100%=满分".equals(((VoicesBean) next.getParcelableExtra("voiceInfo")).getDesc());
        });
    }

    @Test
    public void emptyViewShowsWhenTheUserHasNoRecordingsLeft() throws Exception {
        AppServer.get().reset();
        // This user has no server voices, so the total reads 0 while the one local take is still
        // listed.
        signIn("u13900000000");
        saveLocal("u13900000000", "问路", 0);
        MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        RecyclerView list = mine.findViewById(R.id.mRecyclerView);
        View empty = mine.findViewById(R.id.emptyView);
        TestSupport.await("the empty library", () -> text(mine, R.id.totalText).equals("上传方言数 : 0"));
        assertEquals(View.GONE, empty.getVisibility());

        confirmDelete(mine, row(list, 0));
        // Once the only take is gone the adapter reports zero items, with no trailing item, and
        // the empty view shows.
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, empty.getVisibility());
        mine.findViewById(R.id.toUpload).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(mine).getNextStartedActivity().getComponent().getClassName());
    }
}
