/*
 * Holds the one server shared by every test in the JVM and the helpers that wait on it. Loading
 * the class runs the static block once: it sets the VM name, starts the server and hands its port
 * to StandInServer.useFor. For each test, start() begins recording created activities, and
 * finish() settles the server, removes those activities' windows and clears any failure rule.
 * settle and failing are both built on waitUntil, which pumps the main looper between 10 ms
 * sleeps.
 */
package com.lorvavik.arianaapp;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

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
    /**
     * Filled by the callback start() registers and emptied by finish(). Being static, it outlives
     * each test's application.
     */
    private static final List<Activity> activities = new ArrayList<>();

    static {
        // As on a device, so that Retrofit hands its callbacks to the main looper.
        System.setProperty("java.vm.name", "Dalvik");
        SERVER = new StandInServer().start();
        StandInServer.useFor(SERVER.getPort());
    }

    private StandIn() {
    }

    /**
     * Starts the server if no test has yet; call it before the app's first API call, and finish()
     * when the test ends.
     */
    public static void start() {
        // Calling start() is what first loads the class, which starts the server. The callback is
        // added to the current test's application.
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity activity, Bundle state) { activities.add(activity); }
            @Override public void onActivityStarted(Activity activity) { }
            @Override public void onActivityResumed(Activity activity) { }
            @Override public void onActivityPaused(Activity activity) { }
            @Override public void onActivityStopped(Activity activity) { }
            @Override public void onActivitySaveInstanceState(Activity activity, Bundle state) { }
            @Override public void onActivityDestroyed(Activity activity) { }
        });
    }

    /**
     * Ends a test: the server's last answers arrive while the test still runs, then the test's
     * windows come down, so that no answer or redraw of this test runs into the next one.
     */
    public static void finish() {
        settle();
        for (Activity activity : activities) {
            // peekDecorView() returns null for an activity whose window never built a decor,
            // instead of building one.
            View decor = activity.getWindow().peekDecorView();
            if (decor != null && decor.isAttachedToWindow()) {
                activity.getWindowManager().removeViewImmediate(decor);
            }
        }
        activities.clear();
        // Clears any failure rule a test left on, for example one whose failing() timed out before
        // clearing it.
        SERVER.fail(null, 0);
    }

    /**
     * Runs the action while the requests whose path and query contain pathPart fail as
     * SERVER.fail(pathPart, status) makes them, until one has failed and the app has had its
     * answer; then the server answers again.
     */
    public static void failing(String pathPart, int status, Runnable action) {
        int failed = SERVER.failed();
        SERVER.fail(pathPart, status);
        action.run();
        // The action must make a matching request, or this wait times out after 20 s.
        waitUntil(() -> SERVER.failed() > failed);
        settle();
        SERVER.fail(null, 0);
    }

    /** Runs the main looper until the server has answered nothing for 300 ms: its last answers have arrived. */
    public static void settle() {
        // An array lets the lambda update the value. Any poll that finds the server busy restarts
        // the quiet period: if the server is busy until 1000 ms, the first poll after 1300 ms
        // returns.
        long[] quietSince = {System.currentTimeMillis()};
        waitUntil(() -> {
            long now = System.currentTimeMillis();
            if (!SERVER.idle()) quietSince[0] = now;
            return now - quietSince[0] > 300;
        });
    }

    /** Runs the main looper until the condition holds, for at most 20 s of real time. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            // The condition is checked before each idle, so one that already holds returns at once
            // without running the looper.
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
