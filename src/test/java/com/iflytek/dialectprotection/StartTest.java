/*
 * Follows the app from launch to its first screen. The splash is built from a launcher intent and
 * Robolectric's clock is advanced a second; the splash must then be finishing, with IndexActivity
 * as the started intent. That intent is built into a real IndexActivity, whose menu is awaited
 * until the server's six provinces arrive, and the first row must read 北京.
 */
package com.iflytek.dialectprotection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.iflytek.dialectprotection.activities.SplashActivity;
import com.iflytek.dialectprotection.activities.index.IndexActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import stubserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashOpensIndexWhichLoadsTheFirstDialectLevel() throws Exception {
        AppServer.get().reset();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();

        // Moves Robolectric's paused main looper a second forward, long enough for the splash
        // screen's delayed start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertTrue(splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(IndexActivity.class.getName(), next.getComponent().getClassName());
        // Robolectric records the started intent but does not launch it, so the next screen is
        // built here from that intent.
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class, next).setup().get();
        RecyclerView menu = index.findViewById(R.id.imenuRecycler);
        TestSupport.await("the provinces", () -> menu.getAdapter().getItemCount() == 6);
        // Measuring and laying out the list makes RecyclerView create view holders; without this,
        // findViewHolderForAdapterPosition returns null.
        menu.measure(0, 0);
        menu.layout(0, 0, 1000, 2000);
        assertEquals("北京", ((TextView) menu.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_name)).getText().toString());
    }
}
