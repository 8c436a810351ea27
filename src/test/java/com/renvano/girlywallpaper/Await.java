/*
 * Polls a condition for up to 10 seconds. Each round sleeps 10 ms of real time so background
 * threads can progress, then advances the paused main looper by 100 ms. On time-out it throws an
 * AssertionError naming what was awaited.
 */
package com.renvano.girlywallpaper;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Lets the main looper and the background threads run until a condition holds. */
public final class Await {
    private Await() {
    }

    public static void until(String what, BooleanSupplier cond) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) throw new AssertionError("timed out waiting for " + what);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
    }
}
