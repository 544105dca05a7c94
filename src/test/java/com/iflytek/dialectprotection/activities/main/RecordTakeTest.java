/*
 * Robolectric tests cover MainActivity's recording flow, its themes pager and sample playback, and
 * also SpeechResultParser. setUp replaces RxJava's computation scheduler with a TestScheduler, so
 * the 60-second countdown moves only when a test advances clock. It also stores a chosen dialect
 * and points SpeechRecognizer, through system properties, at a WAV fetched from AppServer and at a
 * fixed recognised text. tearDown removes the scheduler hook and clears those properties. Looper
 * idling drives playback and UI updates, while clock drives only the countdown.
 */
package com.iflytek.dialectprotection.activities.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.dialectprotection.R;
import com.iflytek.dialectprotection.TestSupport;
import com.iflytek.dialectprotection.activities.remark.MarkActivity;
import com.iflytek.dialectprotection.file.AudioPlayer;
import com.iflytek.dialectprotection.file.SpeechResultParser;
import com.iflytek.dialectprotection.update.DialectRegistry;
import com.iflytek.dialectprotection.view.CustomViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import stubserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class RecordTakeTest {
    /**
     * The order matters: the request is compared with assertArrayEquals, and
     * onRequestPermissionsResult receives four results that line up with these four permissions.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE};
    /**
     * One clock is shared by every computation scheduler, so countdown ticks happen only through
     * advanceTimeBy.
     */
    private final TestScheduler clock = new TestScheduler();
    private Application app;

    @Before
    public void setUp() throws Exception {
        AppServer.get().reset();
        // The handler returns clock for every request; it must be installed before MainActivity is
        // built, or its interval would already run on a real scheduler.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        app = RuntimeEnvironment.getApplication();
        // The value holds a district name and its code separated by a comma; Mark later receives
        // them as "fym" and "code". commit writes synchronously, so the activity reads it at
        // create.
        app.getSharedPreferences("com.iflytek.dialectprotection", Context.MODE_PRIVATE).edit()
                .putString("dialectIndex", "锦江区,510104").commit();
        File wav = File.createTempFile("take", ".wav");
        // The recognizer's audio and the expected bytes in the first test come from the same
        // server file, so the byte comparison is exact.
        try (InputStream in = new URL(AppServer.get().baseUrl() + "media/voice/11.wav").openStream()) {
            Files.copy(in, wav.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // SpeechRecognizer takes its audio file and final text from these properties; the tests
        // then expect "今天天气很好" as the description.
        System.setProperty(SpeechRecognizer.PROPERTY_WAV, wav.getPath());
        System.setProperty(SpeechRecognizer.PROPERTY_TEXT, "今天天气很好");
    }

    @After
    public void tearDown() {
        // Removes the scheduler hook so other test classes get RxJava's normal schedulers.
        RxJavaPlugins.reset();
        System.clearProperty(SpeechRecognizer.PROPERTY_WAV);
        System.clearProperty(SpeechRecognizer.PROPERTY_TEXT);
    }

    /** Starts Main and waits until both pages of themes (10 + 2) are in the pager. */
    private MainActivity startMain() throws Exception {
        // Unlike leavingWhileRecordingStopsTheCountdown, this waits for the server's themes before
        // any test interaction.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        CustomViewPager pager = main.findViewById(R.id.viewPager);
        // Pager items repeat every 12 themes: item 12000 shows theme 1 (voice 11), item 11999
        // shows the last theme (voice 121), and item 12012 is theme 1 again.
        TestSupport.await("two pages of themes", () -> pager.getCurrentItem() == 12 * 1000);
        // One second of looper time lets the pager and page binding settle before the tests use
        // them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return main;
    }

    private static View page(MainActivity main) {
        CustomViewPager pager = main.findViewById(R.id.viewPager);
        // getPrimaryView returns the page currently shown, which lets the test reach the views
        // inside it.
        return ((MainActivity.ThemePagerAdapter) pager.getAdapter()).getPrimaryView();
    }

    /** Lets 7 s of the 8 s take be heard and the ticks pass, then stops through the wave button. */
    private void stop(MainActivity main, int ticks) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        // Countdown ticks are separate from looper time; the label counts down from 60, so 21
        // ticks show "39s" and 5 ticks show "55s".
        clock.advanceTimeBy(ticks, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals((60 - ticks) + "s", ((TextView) main.findViewById(R.id.lastSeconds)).getText().toString());
        // Clicking the wave animation stops the recording, and the idle that follows runs whatever
        // the stop posts.
        main.findViewById(R.id.animWave).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void takeOfMoreThan20TicksOpensMarkOnceWithTheTake() throws Exception {
        // Permissions are granted first, so a click on record starts recording at once instead of
        // asking.
        shadowOf(app).grantPermissions(PERMISSIONS);
        MainActivity main = startMain();
        TextView resultText = main.findViewById(R.id.resultText);
        // The layout must stack the pager directly above the result box.
        assertEquals("the pages show above the result box", main.findViewById(R.id.viewPager).getBottom(), resultText.getTop());

        main.findViewById(R.id.ibRecord).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        // After 7 of the 8 seconds the partial result lacks its last character, showing that text
        // appears while recording goes on.
        assertEquals("the words heard so far show while recording", "今天天气很", resultText.getText().toString());
        // 21 ticks is over the 20-tick minimum, so stopping opens MarkActivity.
        stop(main, 21);

        Intent mark = shadowOf(main).getNextStartedActivity();
        assertEquals(MarkActivity.class.getName(), mark.getComponent().getClassName());
        // A second pop returning null proves that the stop started Mark only once.
        assertNull("MarkActivity opens once", shadowOf(main).getNextStartedActivity());
        Bundle info = mark.getBundleExtra("keyInfo");
        assertEquals("今天天气很好", info.getString("desc"));
        // The first theme carries subId 1 and its subject text, passed on in keyInfo.
        assertEquals(1, info.getInt("subId"));
        assertEquals("说说你的家乡", info.getString("subject"));
        assertEquals("510104", info.getString("code"));
        assertEquals("锦江区", info.getString("fym"));
        // seconds records countdown ticks (21), not the 7 seconds of looper time.
        assertEquals(21, info.getInt("seconds"));
        assertArrayEquals(Files.readAllBytes(new File(System.getProperty(SpeechRecognizer.PROPERTY_WAV)).toPath()),
                Files.readAllBytes(new File(info.getString("audioPath")).toPath()));
        // The recognizer is a private field, so reflection is the only way to read its accent
        // parameter.
        Field recognizer = MainActivity.class.getDeclaredField("recognizer");
        recognizer.setAccessible(true);
        assertEquals("lmz", ((SpeechRecognizer) recognizer.get(main)).getParameter(SpeechConstant.ACCENT));
        assertEquals("yunnanese", DialectRegistry.findByCode(530102).getName());
    }

    @Test
    public void grantStartsRecordingRefusalOpensSettingsAndTooShortTakeOnlyToasts() throws Exception {
        // Permissions are not granted here, so the record click asks for them instead of
        // recording.
        MainActivity main = startMain();
        main.findViewById(R.id.ibRecord).performClick();
        assertArrayEquals(PERMISSIONS, shadowOf(main).getLastRequestedPermission().requestedPermissions);
        // Pops the platform's permission request intent, so the next pop returns the settings
        // intent.
        shadowOf(main).getNextStartedActivity(); // the platform's permission request
        // In the platform's constants -1 is PERMISSION_DENIED and 0 is PERMISSION_GRANTED; request
        // code 100 must match the code the activity uses.
        main.onRequestPermissionsResult(100, PERMISSIONS, new int[]{-1, -1, -1, -1});
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
        // After a refusal the wave stays hidden, which shows that no recording started.
        assertEquals(View.GONE, main.findViewById(R.id.animWave).getVisibility());

        // The shadow grant matches the granted results passed next, so any permission check during
        // recording succeeds.
        shadowOf(app).grantPermissions(PERMISSIONS);
        main.onRequestPermissionsResult(100, PERMISSIONS, new int[]{0, 0, 0, 0});
        assertEquals("the grant starts recording", View.VISIBLE, main.findViewById(R.id.animWave).getVisibility());
        // Five ticks is under the minimum, so the take is rejected with a toast and Mark does not
        // open.
        stop(main, 5);

        assertEquals("录音时间过短,请重试", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
        // Short takes are written under the external "msc" directory; a missing directory (null
        // listing) counts as no files left.
        File[] left = new File(Environment.getExternalStorageDirectory(), "msc").listFiles();
        assertEquals("the short take's audio is deleted", 0, left == null ? 0 : left.length);
    }

    @Test
    public void leavingWhileRecordingStopsTheCountdown() {
        shadowOf(app).grantPermissions(PERMISSIONS);
        // No server wait is needed, since only the countdown label is checked.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
        TextView left = controller.get().findViewById(R.id.lastSeconds);
        controller.get().findViewById(R.id.ibRecord).performClick();
        // Three ticks take the label from 60 to "57s".
        clock.advanceTimeBy(3, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("57s", left.getText().toString());

        // After destroy, three more ticks leave the label at "57s", which proves the countdown was
        // disposed during the lifecycle calls.
        controller.pause().stop().destroy();
        clock.advanceTimeBy(3, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("57s", left.getText().toString());
    }

    @Test
    public void themesPageInAndSampleVoicePlaysPausesAndStaysMarkedPlayed() throws Exception {
        MainActivity main = startMain();
        CustomViewPager pager = main.findViewById(R.id.viewPager);
        // Moving one item back shows the last theme, whose sample link ends in voice 121.
        pager.setCurrentItem(12 * 1000 - 1, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((String) page(main).findViewById(R.id.example1).getTag()).endsWith("/voice/121.wav"));
        pager.setCurrentItem(12 * 1000, false);
        shadowOf(Looper.getMainLooper()).idle();

        View page = page(main);
        String link = (String) page.findViewById(R.id.example1).getTag();
        assertTrue(link.endsWith("/voice/11.wav"));
        // Registers an 8000 ms duration for the link; ShadowMediaPlayer needs this before it can
        // prepare and play that data source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(link), new ShadowMediaPlayer.MediaInfo(8000, 0));
        page.findViewById(R.id.example1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AudioPlayer.getInstance().isPlaying());
        // Playing a sample hides its red dot; a second click pauses playback.
        assertEquals(View.INVISIBLE, page.findViewById(R.id.redDot1).getVisibility());
        page.findViewById(R.id.example1).performClick();
        assertFalse(AudioPlayer.getInstance().isPlaying());

        // The same theme one round further is a new page: the played voice keeps its dot hidden.
        pager.setCurrentItem(12 * 1000 + 12, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, page(main).findViewById(R.id.redDot1).getVisibility());
        // The second sample was never played, so its dot stays visible on the new page.
        assertEquals(View.VISIBLE, page(main).findViewById(R.id.redDot2).getVisibility());
    }

    @Test
    public void parserJoinsTheFirstCandidateOfEveryWord() {
        // The parser joins cw[0].w of every ws entry, giving "今天" rather than the alternative
        // "金田"; an empty ws array yields "".
        assertEquals("今天天气", SpeechResultParser.parseResult("{\"sn\":1,\"ls\":false,\"ws\":["
                + "{\"bg\":0,\"cw\":[{\"sc\":0,\"w\":\"今天\"},{\"sc\":0,\"w\":\"金田\"}]},{\"bg\":0,\"cw\":[{\"w\":\"天气\"}]}]}"));
        assertEquals("很好", SpeechResultParser.parseResult("{\"sn\":2,\"ls\":true,\"ws\":[{\"cw\":[{\"w\":\"很\"}]},{\"cw\":[{\"w\":\"好\"}]}]}"));
        assertEquals("", SpeechResultParser.parseResult("{\"sn\":3,\"ls\":true,\"ws\":[]}"));
    }
}
