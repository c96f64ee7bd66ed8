package com.lorvavik.arianaapp;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import standin.StandInServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The stand-in server, started once for the test JVM, with the app pointed at it; and a wait for
 * answers that arrive on other threads and are handed to the main looper.
 */
public final class StandIn {
    public static final StandInServer SERVER;

    static {
        // As on a device, so that Retrofit hands its callbacks to the main looper.
        System.setProperty("java.vm.name", "Dalvik");
        SERVER = new StandInServer().start();
        StandInServer.useFor(SERVER.getPort());
    }

    private StandIn() {
    }

    /** Starts the server if no test has yet; call it before the app's first API call. */
    public static void start() {
    }

    /** Runs the main looper until the condition holds, for at most 20 s of real time. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
