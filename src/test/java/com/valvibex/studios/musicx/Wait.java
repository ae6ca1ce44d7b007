/*
 * Polls a condition while running the main looper, for at most 20 seconds, then asserts that it
 * holds.
 */
package com.valvibex.studios.musicx;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the main looper, where AsyncTask results arrive, until a condition holds.
 */
public class Wait {

    public static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            // Each round idles the main looper so posted results run, then sleeps 20 ms so
            // background threads can progress.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // The condition is checked once more, so one that became true in the last round passes.
        assertTrue("condition not met in time", condition.getAsBoolean());
    }

    /** Runs the main looper for this many milliseconds. */
    public static void idle(long ms) {
        long end = System.currentTimeMillis() + ms;
        // ms must stay under the 20-second limit of until, or the assertion fails.
        until(() -> System.currentTimeMillis() > end);
    }
}
