/*
 * Drives two activities by hand under Robolectric. The splash is built from a launcher intent, the
 * paused main looper is advanced so its delayed work runs, and the intent it queued is turned into
 * the next activity by class name. The main looper is then pumped while real time passes, so that
 * network replies can post back. After that, the visible texts are gathered depth-first and
 * ordered by screen position, and the decor view is drawn into a PNG.
 */
package com.iflytek.dialectprotection;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iflytek.dialectprotection.activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.AppServer;

/**
 * The start command (see README): starts the server stand-in, launches SplashActivity as the
 * launcher intent does, lets 1 s pass so that IndexActivity opens and loads from the stand-in, then
 * prints the texts on the screen from top to bottom and writes a screenshot to target/start.png.
 * Not part of the test suite (its name is not a test name); run with -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        AppServer.get().reset();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.iflytek.dialectprotection", SplashActivity.class.getName());
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup();
        // idleFor moves Robolectric's clock one second forward without real waiting, running the
        // splash screen's delayed work.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        // The class comes from the started intent, so whichever screen the splash opens is the one
        // built and shown.
        Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        // Fifty rounds of 20 ms give about one second of real time; idling after each sleep runs
        // the callbacks that background network threads posted meanwhile.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        View root = screen.getWindow().getDecorView();
        System.out.println("== " + screen.getClass().getSimpleName() + (splash.get().isFinishing() ? " (splash finished)" : ""));
        List<TextView> texts = new ArrayList<>();
        collect(root, texts);
        // Orders by top edge, then left edge: a text at y 100 precedes one at y 200, and two at y
        // 300 go by x, 10 before 250.
        texts.sort((a, b) -> {
            int[] p = new int[2], q = new int[2];
            a.getLocationOnScreen(p);
            b.getLocationOnScreen(q);
            return p[1] != q[1] ? Integer.compare(p[1], q[1]) : Integer.compare(p[0], q[0]);
        });
        for (TextView text : texts) {
            System.out.println(text.getText());
        }
        // With the configured qualifiers the screen is 360 by 640 dp at xhdpi, that is 720 by 1280
        // pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory; if target does not exist,
        // FileOutputStream throws FileNotFoundException.
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot: " + png.getAbsolutePath());
    }

    private static void collect(View view, List<TextView> texts) {
        // isShown is false when this view or any ancestor is not visible, so a hidden subtree is
        // skipped without visiting its children.
        if (!view.isShown()) {
            return;
        }
        // Empty texts are dropped; buttons and edit fields count, since they are TextViews.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
