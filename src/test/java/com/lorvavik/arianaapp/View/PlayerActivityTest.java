/*
 * Tests of PlayerActivity against StandIn's media host using the decoders from Playback. Each test
 * opens the activity through open, which passes the extras FilmDetailActivity or ClipAdapter would
 * pass and registers the controller for Playback.releaseAll. assertPlays waits until the player is
 * ready and has a video format, then checks the loading spinner. The cases cover lifecycle and new
 * intents, swipe-to-volume, the speed, lock, seek and back controls, the track dialog, a bad link,
 * and downloading with and without storage permission.
 */
package com.lorvavik.arianaapp.View;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.lorvavik.arianaapp.R;
import com.lorvavik.arianaapp.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.ui.screens.TrackSelectionDialogFragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {

    /**
     * An absolute link, as FilmDetailActivity builds it.
     */
    private static final String FILM = "http://media.example/Media/film/1.mp4";
    private static final String CLIP = "../Media/clip/1.mp4";

    @After
    public void tearDown() {
        // Players are released before StandIn stops, so no player thread is still reading from the
        // host as it shuts down.
        Playback.releaseAll();
        StandIn.finish();
    }

    @Before
    public void setUp() {
        StandIn.start();
        // Decoders must be registered before any player starts, because ExoPlayer queries the
        // decoder list when it builds its renderers.
        Playback.installDecoders();
    }

    /** The extras as FilmDetailActivity ("http://" + quality720) and ClipAdapter (the relative linkClip) put them. */
    private static ActivityController<PlayerActivity> open(String sender, String link, String name) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class)
                .putExtra("lnkFilm", link).putExtra("sender", sender).putExtra("nameSender", name);
        return Playback.setup(PlayerActivity.class, intent);
    }

    private static SimpleExoPlayer player(PlayerActivity activity) {
        // getPlayer is cast to SimpleExoPlayer, which the tests rely on for getVideoFormat and the
        // track selector.
        return (SimpleExoPlayer) ((PlayerView) activity.findViewById(R.id.player_view)).getPlayer();
    }

    /** Ready (or already at the end of the 1 s video), with the video track decoded and the spinner hidden. */
    private static void assertPlays(PlayerActivity activity) {
        // ">= STATE_READY" also accepts STATE_ENDED, since the 1 s video can finish before the
        // poll sees READY.
        Playback.waitUntil(() -> player(activity).getPlaybackState() >= Player.STATE_READY && player(activity).getVideoFormat() != null);
        assertEquals("video/avc", player(activity).getVideoFormat().sampleMimeType);
        assertEquals(View.GONE, activity.findViewById(R.id.loadingFilm).getVisibility());
    }

    private static String text(PlayerActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void playsAFilmAndAClipFromTheMediaHost() {
        ActivityController<PlayerActivity> filmController = open("film", FILM, "Film one");
        PlayerActivity film = filmController.get();
        assertEquals("Film one", text(film, R.id.txtNamePlayer));
        assertPlays(film);
        // Paused, away and back: still paused.
        film.findViewById(R.id.exo_pause).performClick();
        // The full away-and-back cycle after a pause must not set playWhenReady back to true.
        filmController.pause().stop().restart().resume();
        assertFalse(player(film).getPlayWhenReady());

        ActivityController<PlayerActivity> clipController = open("clip", CLIP, "Clip one");
        PlayerActivity clip = clipController.get();
        assertEquals("Clip one", text(clip, R.id.txtNamePlayer));
        assertPlays(clip);
        // Handed the film's intent, the clip's player plays and names the film.
        clipController.pause().newIntent(film.getIntent()).resume();
        assertEquals("Film one", text(clip, R.id.txtNamePlayer));
        assertEquals(FILM, player(clip).getCurrentMediaItem().playbackProperties.uri.toString());
        assertPlays(clip);
    }

    @Test
    public void aSlowSwipeUpOnTheRightHalfRaisesTheVolumeByItsLengthOnly() {
        PlayerActivity activity = open("film", FILM, "Film one").get();
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // Volume 5 is the starting level the expected result of 7 is measured from.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        // A swipe of four screen heights covers the whole range: this one is 2.5 levels long, in ten moves.
        DisplayMetrics screen = activity.getResources().getDisplayMetrics();
        float x = screen.widthPixels * 0.75f, y = screen.heightPixels * 0.8f;
        // Four screen heights span the whole range from 0 to max, so a 2.5-level swipe is 2.5 ×
        // height × 4 / max pixels; with a height of 800 and max 15, that is about 533 px.
        float length = 2.5f * screen.heightPixels * 4 / audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        View view = activity.findViewById(R.id.player_view);
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten MOVE events 20 ms apart split the swipe into equal steps, each a quarter-level
            // long.
            view.dispatchTouchEvent(MotionEvent.obtain(0, i * 20, MotionEvent.ACTION_MOVE, x, y - length * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(0, 220, MotionEvent.ACTION_UP, x, y - length, 0));
        // 5 + 2.5 ends at 7: the half level is dropped, and ten small steps must add no more than
        // the swipe's whole length.
        assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void speedLockSeekAndBackControls() {
        PlayerActivity activity = open("film", FILM, "Film one").get();
        assertPlays(activity);
        SimpleExoPlayer player = player(activity);

        View speed = activity.findViewById(R.id.tv_play_back_speed);
        // Five clicks record each speed set on the player so the full cycle can be checked at
        // once.
        float[] speeds = new float[5];
        for (int i = 0; i < 5; i++) {
            speed.performClick();
            speeds[i] = player.getPlaybackParameters().speed;
            // The label shows the whole-number speed, e.g. "2" for 2.0.
            assertEquals(String.valueOf((int) speeds[i]), text(activity, R.id.tv_play_back_speed));
        }
        // The speed climbs 2 to 5 and then wraps to 1.
        assertArrayEquals(new float[] {2, 3, 4, 5, 1}, speeds, 0f);

        activity.findViewById(R.id.btn_lock).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.controls_root).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.rootPlayControl).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.unlock_panel).getVisibility());
        activity.findViewById(R.id.btn_unlock).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.controls_root).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rootPlayControl).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.unlock_panel).getVisibility());

        long position = player.getCurrentPosition();
        activity.findViewById(R.id.exo_ffwd).performClick();
        // Fast-forward moves exactly 10000 ms, and rewind returns by the same amount.
        assertEquals(position + 10000, player.getCurrentPosition());
        activity.findViewById(R.id.exo_rew).performClick();
        assertEquals(position, player.getCurrentPosition());

        activity.findViewById(R.id.btn_backPlayer).performClick();
        // Back finishes the activity rather than only pausing playback.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void settingsOpensTheTrackDialogWhoseOkAppliesTheChoice() {
        PlayerActivity activity = open("film", FILM, "Film one").get();
        assertPlays(activity);
        DefaultTrackSelector trackSelector = (DefaultTrackSelector) player(activity).getTrackSelector();
        // The index of the video renderer is found by type, so the assertion below checks that
        // renderer and no other.
        int video = 0;
        while (player(activity).getRendererType(video) != C.TRACK_TYPE_VIDEO) {
            video++;
        }

        activity.findViewById(R.id.btn_settings).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TrackSelectionDialogFragment dialog = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // If several fragments match, the last one in the manager's list is kept.
            dialog = fragment instanceof TrackSelectionDialogFragment ? (TrackSelectionDialogFragment) fragment : dialog;
        }
        assertNotNull(dialog);
        // The first row of the track list is "None": it turns the video renderer off.
        ((ViewGroup) dialog.getView().findViewById(R.id.exo_track_selection_view)).getChildAt(0).performClick();
        dialog.getView().findViewById(R.id.track_selection_dialog_ok_button).performClick();
        // The OK click dismisses the dialog; idling runs that pending fragment transaction before
        // the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(trackSelector.getParameters().getRendererDisabled(video));
        // An empty fragment list shows the dialog was dismissed after OK.
        assertTrue(activity.getSupportFragmentManager().getFragments().isEmpty());
    }

    @Test
    public void aLinkThatIsNoVideoShowsTheErrorAndNoTrackDialog() {
        // An image URL gives the player a source it cannot play, which produces a player error.
        PlayerActivity activity = open("film", "http://media.example/Images/film/1.jpg", "Film one").get();
        Playback.waitUntil(() -> player(activity).getPlayerError() != null);
        // The generic error string is shown, and the controls stay visible so the user can still
        // leave or retry.
        assertEquals(activity.getString(R.string.error_generic), text(activity, R.id.exo_error_message));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.controls_root).getVisibility());

        activity.findViewById(R.id.btn_settings).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With the player in error, settings opens no dialog.
        assertTrue(activity.getSupportFragmentManager().getFragments().isEmpty());
    }

    @Test
    public void downloadOpensTheDownloadsWithTheLinkAndTheClipStillPlaysAfterwards() {
        // With the permission granted beforehand, the click starts DownloadActivity directly
        // instead of asking for it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PlayerActivity film = open("film", FILM, "Film one").get();
        film.findViewById(R.id.btn_DownloadPlayer).performClick();
        Intent started = shadowOf(film).getNextStartedActivity();
        assertEquals(DownloadActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(FILM, started.getStringExtra("url"));

        ActivityController<PlayerActivity> controller = open("clip", CLIP, "Clip one");
        PlayerActivity clip = controller.get();
        clip.findViewById(R.id.btn_DownloadPlayer).performClick();
        started = shadowOf(clip).getNextStartedActivity();
        // The relative clip link reaches the download screen resolved to a full URL on the media
        // host.
        assertEquals("http://media.example/Media/clip/1.mp4", started.getStringExtra("url"));
        // Back from the downloads the player is built again on the same clip.
        controller.pause().stop().restart().resume();
        assertPlays(clip);
    }

    @Test
    public void downloadWithoutTheStoragePermissionAsksForItAndDownloadsOnceAllowed() {
        PlayerActivity activity = open("film", FILM, "Film one").get();
        activity.findViewById(R.id.btn_DownloadPlayer).performClick();
        // Without the permission, the click requests WRITE_EXTERNAL_STORAGE, and that request is
        // recorded as an ACTION_REQUEST_PERMISSIONS activity.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());
        // No DownloadActivity is started while the permission is still pending.
        assertNull(shadowOf(activity).getNextStartedActivity());
        String[] asked = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Request code 1 is passed as the activity's permission callback receives it; a denial
        // must leave the player open.
        activity.onRequestPermissionsResult(1, asked, new int[] {PackageManager.PERMISSION_DENIED});
        assertFalse(activity.isFinishing());

        // Allowed, the download starts, and the film plays on in the same player.
        SimpleExoPlayer player = player(activity);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(1, asked, new int[] {PackageManager.PERMISSION_GRANTED});
        // Granting the permission must not rebuild the player, so the same instance is still
        // attached to the view.
        assertSame(player, player(activity));
        assertEquals(FILM, shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
    }
}
