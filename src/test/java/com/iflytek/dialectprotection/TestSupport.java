package com.iflytek.dialectprotection;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

/** Waits for work that the app hands to background threads (network calls) to come back to the main looper. */
public final class TestSupport {
    private TestSupport() {
    }

    /** Runs the main looper until the condition holds, failing after ten seconds. */
    public static void await(String what, Callable<Boolean> condition) throws Exception {
        // About 1000 × 10 ms of sleep, so roughly ten seconds plus the time spent idling.
        for (int i = 0; i < 1000; i++) {
            // Results posted from background threads run only when the looper is drained.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        // A last check after the loop, so a timeout fails with the given description.
        assertTrue("timed out waiting for " + what, condition.call());
    }
}
