/*
 * Checks DownloadActivity under Robolectric against the StandIn server, which setUp starts and
 * tearDown finishes around every test. Each test opens the screen, with or without a "url" extra,
 * and polls the RecyclerView through row, text and waitForRow until the row named after the url's
 * last path segment shows the expected status label. It then checks the matching file under the
 * TED folder of the download directory. Storage permission, the Fetch object's lock and
 * Robolectric's active network are what the tests use to steer a download through waiting, paused,
 * failed and done.
 */
package com.lorvavik.arianaapp.View;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvavik.arianaapp.R;
import com.lorvavik.arianaapp.StandIn;
import com.lorvavik.arianaapp.Utils.App;
import com.tonyodev.fetch2.Fetch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloadActivityTest {

    // DownloadAdapter's labels for COMPLETED, QUEUED, PAUSED and FAILED.
    private static final String DONE = "دانلود شده";
    private static final String WAITING = "در انتظار دانلود";
    private static final String PAUSED = "متوقف شد";
    private static final String FAILED = "خطا در دانلود";

    @Before
    public void setUp() {
        // StandIn must be running before open builds an activity, and it is finished after every
        // test whatever the outcome.
        StandIn.start();
    }

    @After
    public void tearDown() {
        StandIn.finish();
    }

    /** The downloads screen as PlayerActivity opens it for a film ("url"), or as the menu does (no extras). */
    private static DownloadActivity open(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DownloadActivity.class);
        if (url != null) {
            intent.putExtra("url", url);
        }
        // setup() runs create, start and resume, so whatever the screen does on opening, such as
        // asking for storage in the last test, has already happened when the activity is returned.
        return Robolectric.buildActivity(DownloadActivity.class, intent).setup().get();
    }

    private static void allowStorage() {
        // Granting on the application's shadow lets the screen's permission check pass without a
        // request; the denial test leaves this out so the request is made.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The row of the url, or null; the list is laid out tall enough for the rows of earlier tests too. */
    private static View row(DownloadActivity activity, String url) {
        RecyclerView list = activity.findViewById(R.id.recyclerViewDownload);
        // Robolectric does not lay views out on its own, so the list is measured and laid out by
        // hand; 20000 px of height leaves room for every row still listed, so a row far down is
        // bound and found.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 20000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Matches by the name column: for ".../film/1.mp4" a row reading "1.mp4" matches, and
            // the slash keeps a url ending in "11.mp4" from matching a row named "1.mp4".
            if (url.endsWith("/" + text(row, R.id.txtNameFile))) {
                return row;
            }
        }
        // Null means no bound row carries the name, which the delete and denial tests rely on.
        return null;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void waitForRow(DownloadActivity activity, String url, String status) {
        // The condition calls row again on every check because the view holding a url's row can
        // change as the adapter refreshes.
        StandIn.waitUntil(() -> row(activity, url) != null && text(row(activity, url), R.id.status_TextView).equals(status));
    }

    private static File file(String url) {
        // For ".../Media/film/1.mp4" this gives the download directory followed by "/TED/1.mp4";
        // tests compare, create or delete this path.
        return new File(DownloadActivity.getDownloadDirectory() + "/TED/" + url.substring(url.lastIndexOf('/') + 1));
    }

    @Test
    public void addsTheDownloadFetchesItIntoTheDownloadsFolderAndListsItLater() throws Exception {
        allowStorage();
        String url = "http://media.example/Media/film/1.mp4";
        DownloadActivity activity = open(url);
        waitForRow(activity, url, DONE);
        assertEquals("100%", text(row(activity, url), R.id.progress_TextView));
        // The saved bytes must equal the test resource "standin/media/video.mp4" exactly, not just
        // have the same length.
        try (InputStream media = getClass().getClassLoader().getResourceAsStream("standin/media/video.mp4")) {
            assertArrayEquals(media.readAllBytes(), Files.readAllBytes(file(url).toPath()));
        }

        // A second screen opened without a url must still show the finished row, so the list comes
        // from stored downloads and not only from the extra.
        DownloadActivity menu = open(null);
        waitForRow(menu, url, DONE);
    }

    @Test
    public void theViewButtonOfADownloadedMp3OpensTheFileNotTheLink() {
        allowStorage();
        String url = "http://media.example/Media/music/1.mp3";
        DownloadActivity activity = open(url);
        waitForRow(activity, url, DONE);
        row(activity, url).findViewById(R.id.actionButton).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(file(url).getPath(), view.getData().toString());
        assertEquals("audio/*", view.getType());
    }

    @Test
    public void pauseResumeAndDeleteWithALongPress() {
        allowStorage();
        String url = "http://media.example/Media/film/2.mp4";
        Fetch fetch = App.getFetch();
        DownloadActivity activity;
        // While the test holds the Fetch's lock its worker cannot start, as on a slow network.
        synchronized (fetch) {
            activity = open(url);
            waitForRow(activity, url, WAITING);
            assertEquals("0%", text(row(activity, url), R.id.progress_TextView));
            // The pause click has to happen inside the lock; outside it the worker could finish
            // the download before the click.
            row(activity, url).findViewById(R.id.actionButton).performClick();
            waitForRow(activity, url, PAUSED);
        }
        // Once the lock is released, the same button resumes the paused download, which then runs
        // to DONE.
        row(activity, url).findViewById(R.id.actionButton).performClick();
        waitForRow(activity, url, DONE);
        assertTrue(file(url).exists());

        // performLongClick returns true only when a listener consumed the press, here by raising
        // the confirmation dialog.
        assertTrue(row(activity, url).performLongClick());
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The negative button cancels, so both the row and the file remain.
        assertTrue(row(activity, url) != null && file(url).exists());
        row(activity, url).performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Removal is polled for; the positive button deletes the row and the file together.
        StandIn.waitUntil(() -> row(activity, url) == null);
        assertFalse(file(url).exists());
    }

    @Test
    public void retryFetchesAFailedDownloadAgain() {
        allowStorage();
        String url = "http://media.example/Media/film/3.mp4";
        // A folder where the file should go: the download fails until it is gone.
        assertTrue(file(url).mkdirs());
        DownloadActivity activity = open(url);
        waitForRow(activity, url, FAILED);
        // delete removes a directory only when it is empty, which it is because mkdirs just made
        // it.
        assertTrue(file(url).delete());
        // On a FAILED row the action button retries the download.
        row(activity, url).findViewById(R.id.actionButton).performClick();
        waitForRow(activity, url, DONE);
    }

    /** Robolectric's active network, connected, of a ConnectivityManager type. */
    private static void network(int type) {
        // The arguments are state, type, subtype 0, available and connected, so
        // getActiveNetworkInfo reports a live connection of the given type.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class))
                .setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, true));
    }

    @Test
    public void withTheWifiOnlySwitchDownloadsWaitForWifi() throws Exception {
        allowStorage();
        network(ConnectivityManager.TYPE_MOBILE);
        // The switch is flipped on a separate list-only screen, and the later screen must still
        // obey it, so the setting outlives the screen that set it.
        Switch wifiOnly = open(null).findViewById(R.id.networkSwitch);
        wifiOnly.performClick();
        String url = "http://media.example/Media/film/5.mp4";
        DownloadActivity activity = open(url);
        waitForRow(activity, url, WAITING);
        // Half a second of real time and a drained main looper give a wrongly started download the
        // chance to move before the status and file are checked.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(WAITING, text(row(activity, url), R.id.status_TextView));
        assertFalse(file(url).exists());
        // Wi-Fi comes: the waiting download starts.
        network(ConnectivityManager.TYPE_WIFI);
        // The broadcast announces the change; without it nothing tells the waiting download that
        // Wi-Fi has come.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitForRow(activity, url, DONE);

        network(ConnectivityManager.TYPE_MOBILE);
        String next = "http://media.example/Media/film/6.mp4";
        DownloadActivity second = open(next);
        waitForRow(second, next, WAITING);
        // A second click turns Wi-Fi-only off again, which alone must let the download run on
        // mobile data.
        wifiOnly.performClick();
        waitForRow(second, next, DONE);
    }

    @Test
    public void withoutStorageItAsksAndADenialIsToldAndAddsNothing() {
        String url = "http://media.example/Media/film/4.mp4";
        // Storage was never granted here, so opening the screen raises the permission request.
        DownloadActivity activity = open(url);
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        assertArrayEquals(storage, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // Robolectric does not answer permission requests, so the denial is passed in by hand with
        // request code 200, the code the screen is expected to use.
        activity.onRequestPermissionsResult(200, storage, new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals(activity.getString(R.string.permission_not_enabled), ShadowToast.getTextOfLatestToast());
        // Running queued work first makes sure no download was added late before the row and file
        // are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(row(activity, url));
        assertFalse(file(url).exists());
    }
}
