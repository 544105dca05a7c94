/*
 * Drives IndexActivity under Robolectric against AppServer, which setUp resets before every test.
 * Each test builds the activity directly and acts through clicks and key events. Screens it opens
 * are read from the application's queue of started intents, one intent per check; network results
 * are awaited with TestSupport.await, and timed animations are advanced on the paused main looper.
 * The dialect choice lives in a shared-preferences entry, written either through the picker or
 * directly by chooseDialect before the activity is built.
 */
package com.iflytek.dialectprotection.activities.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.dialectprotection.R;
import com.iflytek.dialectprotection.TestSupport;
import com.iflytek.dialectprotection.activities.WebviewActivity;
import com.iflytek.dialectprotection.activities.login.LoginActivity;
import com.iflytek.dialectprotection.activities.main.MainActivity;
import com.iflytek.dialectprotection.activities.phrase.phraseMainUI.PhraseActivity;
import com.iflytek.dialectprotection.activities.settings.SettingsActivity;
import com.iflytek.dialectprotection.file.PrefsHelper;
import com.iflytek.dialectprotection.service.upload.UploadService;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.db.UploadManager;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okserver.OkUpload;
import com.lzy.okserver.upload.UploadTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import stubserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class IndexActivityTest {
    private Application app;

    @Before
    public void setUp() {
        AppServer.get().reset();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Walks the three menu levels: six provinces, then two cities, then two districts; it expects
     * the chosen district stored as name, comma and number under "dialectIndex".
     */
    @Test
    public void guideOpensPickerAndThreeLevelChoiceIsStoredAndShown() throws Exception {
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        View decor = index.getWindow().getDecorView();
        TestSupport.await("the guide", () -> decor.findViewById(R.id.imageView) != null);

        decor.findViewById(R.id.imageView).performClick();
        // The guide image is gone from the window once clicked.
        assertNull(decor.findViewById(R.id.imageView));
        RecyclerView menu = index.findViewById(R.id.imenuRecycler);
        TestSupport.await("the provinces", () -> menu.getAdapter().getItemCount() == 6);
        settle();
        choose(menu, "四川省");
        TestSupport.await("the cities", () -> menu.getAdapter().getItemCount() == 2);
        choose(menu, "成都市");
        // The count alone could still match the two-item city list, so the first name must also
        // change before choosing.
        TestSupport.await("the districts", () -> menu.getAdapter().getItemCount() == 2
                && "锦江区".equals(nameAt(menu, 0)));
        choose(menu, "锦江区");
        TestSupport.await("the stored dialect", () -> "锦江区,510104".equals(app.getSharedPreferences(
                "com.iflytek.dialectprotection", Context.MODE_PRIVATE).getString("dialectIndex", null)));
        settle();

        // After the panel's animation the header shows the district and the dark cover is hidden.
        assertEquals("锦江区", ((TextView) index.findViewById(R.id.icategory)).getText().toString());
        assertEquals(View.GONE, index.findViewById(R.id.idarkCover).getVisibility());
    }

    /**
     * Each click is followed by one assertOpened, which takes the next intent off the queue, so
     * the order of clicks and checks must match.
     */
    @Test
    public void bannerMenusEntriesAndMineOpenTheirScreens() throws Exception {
        chooseDialect();
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        ViewPager pager = (ViewPager) ((ViewGroup) index.findViewById(R.id.ibanner)).getChildAt(0);
        TestSupport.await("the banner", () -> pager.getChildCount() == 2);

        bannerImage(pager, R.drawable.pwant).performClick();
        assertOpened(MainActivity.class);
        bannerImage(pager, R.drawable.ppan).performClick();
        Intent web = assertOpened(WebviewActivity.class);
        index.findViewById(R.id.btnEntryLong).performClick();
        assertOpened(MainActivity.class);
        index.findViewById(R.id.btnEntryShort).performClick();
        assertOpened(PhraseActivity.class);
        index.findViewById(R.id.imine).performClick();
        // Without a signed-in user the mine button opens login, tagged as coming from the index
        // screen.
        assertEquals(LoginActivity.Companion.getFromIndex(), assertOpened(LoginActivity.class).getIntExtra("isFrom", 0));
        PrefsHelper.getInstance(app).putString("username", "方言达人");
        PrefsHelper.getInstance(app).putString("isSignedIn", "true");
        // With a username and isSignedIn "true" saved, the same button opens settings and passes
        // the name along.
        index.findViewById(R.id.imine).performClick();
        assertEquals("方言达人", assertOpened(SettingsActivity.class).getStringExtra("username"));

        // The web-page intent saved earlier is launched now, to check that the WebView loads its
        // extra_url and that its back button closes it.
        WebviewActivity page = Robolectric.buildActivity(WebviewActivity.class, web).setup().get();
        assertEquals(web.getStringExtra("extra_url"), shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
        page.findViewById(R.id.btBack).performClick();
        assertTrue(page.isFinishing());
    }

    /**
     * Sets up three stored uploads for one user: one waiting, one already finished and one marked
     * as sending. Opening the index screen must send the other two through UploadService and leave
     * the finished one alone.
     */
    @Test
    public void pendingUploadTasksStartThroughTheBoundService() throws Exception {
        String userId = "u13800138000";
        UploadTask<String> saved = OkUpload.request(wav("问路").getPath(), upload(userId, "问路")).save();
        UploadTask<String> done = OkUpload.request(wav("我的一天").getPath(), upload(userId, "我的一天")).save();
        done.progress.status = Progress.FINISH;
        done.save();
        Progress cutOff = new Progress();  // left sending by an ended process
        cutOff.tag = wav("童年的游戏").getPath();
        cutOff.status = Progress.LOADING;
        cutOff.request = upload(userId, "童年的游戏");
        UploadManager.getInstance().replace(cutOff);
        UploadService service = Robolectric.setupService(UploadService.class);
        // Binding to UploadService then returns this service's binder, since Robolectric does not
        // bind services on its own.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, UploadService.class), service.onBind(null));

        Robolectric.buildActivity(IndexActivity.class).setup();

        TestSupport.await("the uploads", () -> UploadManager.getInstance().get(saved.progress.tag).status == Progress.FINISH
                && UploadManager.getInstance().get(cutOff.tag).status == Progress.FINISH);
        // Two uploads reached the server, so the finished task was not sent again.
        assertEquals(2, AppServer.get().uploadsOf(userId).size());
        assertEquals(Progress.FINISH, done.progress.status);
    }

    @Test
    public void withoutDialectMineAndCoverOnlyPrompt() throws Exception {
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        TestSupport.await("the guide", () -> index.getWindow().getDecorView().findViewById(R.id.imageView) != null);

        index.findViewById(R.id.imine).performClick();
        // With no dialect chosen, the mine button only toasts and starts nothing.
        assertEquals("请选择方言类别", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
        index.findViewById(R.id.illCategory).performClick();
        settle();
        // Clearing toasts first makes sure the next check sees the cover's toast and not the
        // earlier one.
        ShadowToast.reset();
        index.findViewById(R.id.idarkCover).performClick();
        assertEquals("请选择方言类别", ShadowToast.getTextOfLatestToast());
        settle();
        // The cover stays up, so tapping outside the panel does not close it while no dialect is
        // chosen.
        assertEquals(View.VISIBLE, index.findViewById(R.id.idarkCover).getVisibility());
    }

    @Test
    public void panelIgnoresTogglesWhileAnimatingAndBackTwiceGoesHome() throws Exception {
        chooseDialect();
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        View cover = index.findViewById(R.id.idarkCover);

        // The second click comes during the opening animation and is ignored, so the panel ends
        // open instead of closing again.
        index.findViewById(R.id.illCategory).performClick();
        index.findViewById(R.id.illCategory).performClick();
        settle();
        assertEquals(View.VISIBLE, cover.getVisibility());
        // The first back press closes the open panel and shows no toast.
        back(index);
        settle();
        assertEquals(View.GONE, cover.getVisibility());
        assertNull(ShadowToast.getTextOfLatestToast());

        // With the panel closed, back only toasts and starts nothing; a second press half a second
        // later is still within the window and starts the home screen.
        back(index);
        assertEquals("再按一次返回桌面", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        back(index);
        Intent home = shadowOf(app).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
    }

    /**
     * commit writes synchronously, so the choice is stored before the activity is built and reads
     * it.
     */
    private void chooseDialect() {
        app.getSharedPreferences("com.iflytek.dialectprotection", Context.MODE_PRIVATE).edit()
                .putString("dialectIndex", "锦江区,510104").commit();
    }

    /**
     * A three-byte file is enough content for the upload request to send.
     */
    private File wav(String name) throws Exception {
        File file = new File(app.getFilesDir(), name + ".wav");
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        return file;
    }

    /**
     * Builds the multipart request the stored tasks send to AppServer's "voice/upload" path, with
     * the subject repeated as the description and the recording as "file".
     */
    private PostRequest<String> upload(String userId, String subject) throws Exception {
        return OkGo.<String>post(AppServer.get().baseUrl() + "voice/upload").params("userId", userId).params("ctg", "四川话")
                .params("subject", subject).params("seconds", "6").params("desc", subject).params("file", wav(subject));
    }

    /** Lets the panel's 500 ms animation finish. */
    private static void settle() {
        // 600 ms leaves 100 ms beyond the 500 ms animation.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /**
     * Only a key-down event is dispatched, and that is what the activity acts on in these tests.
     */
    private static void back(IndexActivity index) {
        index.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    /**
     * Laying the list out in 1000 by 2000 pixels binds the rows that fit; a position that is not
     * laid out gives null.
     */
    private static String nameAt(RecyclerView menu, int position) {
        menu.measure(0, 0);
        menu.layout(0, 0, 1000, 2000);
        RecyclerView.ViewHolder holder = menu.findViewHolderForAdapterPosition(position);
        return holder == null ? null : ((TextView) holder.itemView.findViewById(R.id.item_name)).getText().toString();
    }

    /**
     * Clicks the first row whose name matches, and fails if none does.
     */
    private static void choose(RecyclerView menu, String name) {
        for (int i = 0; i < menu.getAdapter().getItemCount(); i++) {
            if (name.equals(nameAt(menu, i))) {
                menu.findViewHolderForAdapterPosition(i).itemView.performClick();
                return;
            }
        }
        throw new AssertionError("no item " + name);
    }

    /**
     * Matches banner pages by the drawable resource each image was created from, so their order in
     * the pager does not matter.
     */
    private static View bannerImage(ViewPager pager, int drawable) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            ImageView image = (ImageView) pager.getChildAt(i);
            if (shadowOf(image.getDrawable()).getCreatedFromResId() == drawable) {
                return image;
            }
        }
        throw new AssertionError("no banner image " + drawable);
    }

    /**
     * Fails when no activity was started or the next one is a different screen; otherwise returns
     * its intent for further checks.
     */
    private Intent assertOpened(Class<?> screen) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("nothing opened, expected " + screen.getSimpleName(), intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
