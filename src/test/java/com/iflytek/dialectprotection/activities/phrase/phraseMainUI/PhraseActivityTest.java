/*
 * Drives the phrase practice flow through Robolectric against AppServer. The flow covers the
 * category list with per-category progress, one category's phrase pager, recording a phrase, the
 * share screen at the end, and the sign-in detour for a signed-out user. Each screen is built from
 * the intent the previous one started, read with next(), so a test fails as soon as a screen opens
 * the wrong one. rows() must run before row(), because it lays the list out so that view holders
 * exist. AppServer is a process-wide singleton, so setUp resets it before every test.
 */
package com.iflytek.dialectprotection.activities.phrase.phraseMainUI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.iflytek.dialectprotection.R;
import com.iflytek.dialectprotection.TestSupport;
import com.iflytek.dialectprotection.activities.login.LoginActivity;
import com.iflytek.dialectprotection.activities.phrase.PhraseShareActivity;
import com.iflytek.dialectprotection.activities.phrase.phraseSubUI.PhraseSubActivity;
import com.iflytek.dialectprotection.bean.LoginSuccessInfo;
import com.iflytek.dialectprotection.bean.PhraseTypeBean;
import com.iflytek.dialectprotection.file.PrefsHelper;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

import stubserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class PhraseActivityTest {
    private static final String USER = "u13800138000";

    @Before
    public void setUp() {
        AppServer.get().reset();
    }

    @After
    public void tearDown() {
        // The recording test sets both properties process-wide; clearing them keeps them from
        // reaching later tests in the same JVM.
        System.clearProperty("iflytek.asr.wav");
        System.clearProperty("iflytek.asr.text");
    }

    @Test
    public void recordingAPhraseMarksItFinishedAndTheLastPageOpensTheShareScreen() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        PrefsHelper prefs = PrefsHelper.getInstance(app);
        // These two prefs make the app count as signed in; without them a category tap goes to
        // sign-in instead, as the second test shows.
        prefs.putString("userid", USER);
        prefs.putString("isSignedIn", "true");
        app.getSharedPreferences("com.iflytek.dialectprotection", 0).edit().putString("dialectIndex", "锦江区,510104").commit();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        File wav = File.createTempFile("take", ".wav");
        // Builds a standard 44-byte PCM WAV header and 3200 zero bytes: mono, 16 kHz, 16-bit, so
        // the byte rate is 16000 * 2 = 32000 and the data is 3200 / 32000 = 0.1 s of silence. The
        // RIFF size is 36 + 3200 because it leaves out the first 8 bytes.
        ByteBuffer b = ByteBuffer.allocate(44 + 3200).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + 3200).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(16000).putInt(32000).putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(3200);
        Files.write(wav.toPath(), b.array());
        // Names the WAV written above and a phrase text for the recording step below.
        System.setProperty("iflytek.asr.wav", wav.getPath());
        System.setProperty("iflytek.asr.text", "今年多大了");

        PhraseActivity list = Robolectric.buildActivity(PhraseActivity.class).setup().get();
        // Each entry reads "title finished/total"; every count is zero after the reset.
        assertEquals("日常问候 0/4, 数数和钱 0/5, 吃饭点菜 0/3", rows(list));
        // Position 1 is the second category, 数数和钱, which the sub screen's title confirms.
        row(list, 1).performClick();

        PhraseSubActivity sub = Robolectric.buildActivity(PhraseSubActivity.class, next(list, PhraseSubActivity.class)).setup().get();
        ViewPager pager = sub.findViewById(R.id.phraseSubPager);
        // The pager gets its adapter only once the phrases have arrived, so pages can't be looked
        // up before then.
        TestSupport.await("the phrases", () -> pager.getAdapter() != null);
        assertEquals("数数和钱", ((TextView) sub.findViewById(R.id.phraseSubTitle)).getText().toString());
        // Next on NO.1 and NO.2 brings the pager to NO.3, the phrase that gets recorded.
        page(pager, 1).findViewById(R.id.next).performClick();
        page(pager, 2).findViewById(R.id.next).performClick();
        View record = sub.findViewById(R.id.phraseSubRecord);
        // The record button is pressed twice, after which the server is expected to mark phrase 7
        // finished, the phrase shown as NO.3.
        record.performClick();
        record.performClick();
        TestSupport.await("phrase 7 finished on the server", () -> AppServer.get().phraseFinished(USER, 7));
        int finishColor = app.getResources().getColor(R.color.phrase_finish_color);
        // NO.3 takes the finished colour while NO.4 keeps its own, so only the recorded phrase is
        // marked.
        TestSupport.await("phrase 7 coloured", () -> decs(pager, 3).getCurrentTextColor() == finishColor);
        assertNotEquals(finishColor, decs(pager, 4).getCurrentTextColor());
        // Next on NO.3, NO.4 and NO.5; on NO.5, the last of five pages, it closes the sub screen
        // and opens the share screen.
        for (int no = 3; no <= 5; no++) {
            page(pager, no).findViewById(R.id.next).performClick();
        }

        assertTrue(sub.isFinishing());
        Intent shareIntent = next(sub, PhraseShareActivity.class);
        assertEquals("数数和钱", shareIntent.getStringExtra("title"));
        PhraseShareActivity share = Robolectric.buildActivity(PhraseShareActivity.class, shareIntent).setup().get();
        assertEquals("完成率 1 / 5", ((TextView) share.findViewById(R.id.phrase_sub_decs)).getText().toString());
        share.findViewById(R.id.btn_continuephrase).performClick();
        assertTrue(share.isFinishing());
        // Continue closes the share screen and reopens the list, which now counts the recorded
        // phrase as 1/5.
        PhraseActivity again = Robolectric.buildActivity(PhraseActivity.class, next(share, PhraseActivity.class)).setup().get();
        assertEquals("日常问候 0/4, 数数和钱 1/5, 吃饭点菜 0/3", rows(again));

        // Built again from the same intent to check that the back key also finishes the screen and
        // leads to the list.
        PhraseShareActivity back = Robolectric.buildActivity(PhraseShareActivity.class, shareIntent).setup().get();
        back.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(back.isFinishing());
        next(back, PhraseActivity.class);
    }

    @Test
    public void signedOutTapGoesThroughLoginWhichThenOpensTheCategory() throws Exception {
        PhraseActivity list = Robolectric.buildActivity(PhraseActivity.class).setup().get();
        assertEquals("日常问候 0/4, 数数和钱 0/5, 吃饭点菜 0/3", rows(list));
        row(list, 2).performClick();

        Intent toLogin = next(list, LoginActivity.class);
        // The test then expects the sign-in screen to continue to the category that was tapped, so
        // its origin must travel with the intent.
        assertEquals(LoginActivity.Companion.getFromPhrase(), toLogin.getIntExtra("isFrom", -1));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        LoginSuccessInfo.UserInfo user = new LoginSuccessInfo.UserInfo();
        user.setUserid(USER);
        user.setUsername("13800138000");
        user.setNickname("方言达人");
        user.setFigureurl("");
        // A UserInfo posted on the default EventBus completes sign-in; the login screen then
        // finishes and opens 吃饭点菜, the category at position 2.
        EventBus.getDefault().post(user);

        assertTrue(login.isFinishing());
        Intent toSub = next(login, PhraseSubActivity.class);
        assertEquals("吃饭点菜", toSub.<PhraseTypeBean.BizBean.Category>getParcelableExtra("bean").getCname());
    }

    @Test
    public void emptyCategoryListToastsAndCloses() throws Exception {
        // With no categories on the server, the list screen is expected to toast the failure and
        // finish.
        AppServer.get().removePhraseCategories();

        PhraseActivity list = Robolectric.buildActivity(PhraseActivity.class).setup().get();

        TestSupport.await("the toast", () -> ShadowToast.getLatestToast() != null);
        assertEquals(list.getString(R.string.data_failed_toast), ShadowToast.getTextOfLatestToast());
        assertTrue(list.isFinishing());
    }

    /**
     * Waits for three categories and forces a 1000 by 2000 layout so the RecyclerView binds view
     * holders, then joins each row as "title progress" separated by ", ".
     */
    private static String rows(PhraseActivity list) throws Exception {
        RecyclerView rows = list.findViewById(R.id.list);
        TestSupport.await("the categories", () -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 3);
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 3; i++) {
            View item = row(list, i);
            text.append(i == 0 ? "" : ", ").append(((TextView) item.findViewById(R.id.phrase_title)).getText())
                    .append(' ').append(((TextView) item.findViewById(R.id.phrase_decs)).getText());
        }
        return text.toString();
    }

    /**
     * Returns the clickable layout of the row at that position; without a prior layout from rows()
     * the holder is null and this throws.
     */
    private static View row(PhraseActivity list, int position) {
        RecyclerView rows = list.findViewById(R.id.list);
        return rows.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.phrase_type_layout);
    }

    /**
     * Consumes the next activity started by from and fails unless it targets expected; the intent
     * is returned so the next screen can be built from it.
     */
    private static Intent next(Activity from, Class<?> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The pager's page showing phrase number {@code no} (pages hold their phrase as "NO.<sortNo>"). */
    private static View page(ViewPager pager, int no) {
        // Only the pages the pager holds as children right now are searched, so a page far from
        // the current one ends in the AssertionError.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (("NO." + no).equals(((TextView) child.findViewById(R.id.number)).getText().toString())) {
                return child;
            }
        }
        throw new AssertionError("no page NO." + no);
    }

    private static TextView decs(ViewPager pager, int no) {
        return page(pager, no).findViewById(R.id.decs);
    }
}
