/*
 * Robolectric tests for PlayerMusicActivity, each opened through Playback.setup with the extras a
 * song row passes. The first test follows one screen: the song's texts, the decoded mp3, the
 * cover, the artist's song list as it pages and retries, a tap on a row, and the lifecycle around
 * a second player screen and a new intent. The second test covers the download button's permission
 * request. The third covers the play button after a playback error. setUp and tearDown start and
 * stop StandIn and Playback around every test, in reverse order.
 */
package com.lorvavik.arianaapp.View;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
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
import org.robolectric.annotation.Config;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp") // a phone with room for the list under the player
public class PlayerMusicActivityTest {

    @After
    public void tearDown() {
        // Players from Playback are released before StandIn.finish, the reverse of the order setUp
        // started them in.
        Playback.releaseAll();
        StandIn.finish();
    }

    @Before
    public void setUp() {
        StandIn.start();
        // Runs after StandIn.start, so the decoders are in place before any activity builds its
        // player.
        Playback.installDecoders();
    }

    /** Song 1 of the stand-in, with the extras as MusicResultsAdapter puts them. */
    private static ActivityController<PlayerMusicActivity> open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerMusicActivity.class)
                .putExtra("idMusic", "1").putExtra("albumName", "آلبوم 1").putExtra("musicName", "گل سرخ")
                .putExtra("khanandeh", "خواننده ایرانی دو").putExtra("tarikhEnteshar", "1402/01/04")
                .putExtra("imgMusic", "../Images/music/1.jpg").putExtra("linkMusic", "../Media/music/1.mp3");
        // The controller is returned rather than the activity, so the first test can drive pause,
        // stop, restart and newIntent on it later.
        return Playback.setup(PlayerMusicActivity.class, intent);
    }

    private static String text(PlayerMusicActivity activity, int id) {
        // Casts to TextView, so an id that belongs to another kind of view fails here with a
        // ClassCastException rather than in the assertion.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void playsTheSongWithItsCoverAndListsTheArtistsSongsPageByPage() {
        ActivityController<PlayerMusicActivity> controller = open();
        PlayerMusicActivity activity = controller.get();
        assertEquals("گل سرخ", text(activity, R.id.txtNameMusic));
        assertEquals("خواننده ایرانی دو", text(activity, R.id.txtNameArtist));
        assertEquals("آلبوم 1", text(activity, R.id.txtNameAlbom));
        SimpleExoPlayer player = (SimpleExoPlayer) ((PlayerView) activity.findViewById(R.id.player_view_Music)).getPlayer();
        // The audio format stays null until the first mp3 frames are decoded, so this waits for
        // both the ready state and a known format before the MIME type is read.
        Playback.waitUntil(() -> player.getPlaybackState() >= Player.STATE_READY && player.getAudioFormat() != null);
        assertEquals("audio/mpeg", player.getAudioFormat().sampleMimeType);
        ImageView cover = activity.findViewById(R.id.CoverimageMusic);
        // The stand-in's 120x160 cover, not the 24x24 broken-image sign.
        Playback.waitUntil(() -> cover.getDrawable() instanceof BitmapDrawable);
        assertEquals(160, cover.getDrawable().getIntrinsicHeight());

        // Page 0 brings the artist's 4 songs and a loading row; at the end of the list page 1
        // comes (empty), the loading row goes and no further page is asked for. A first try of
        // page 1 that gets no answer is made again at the next scroll to the end.
        RecyclerView list = activity.findViewById(R.id.recyclerViewMusicA);
        Playback.waitUntil(() -> list.getAdapter().getItemCount() == 5);
        // From here requests named GetMusicx fail, so the scroll to the end below asks for page 1
        // and gets nothing back.
        StandIn.SERVER.fail("GetMusicx", 0);
        list.scrollToPosition(4);
        // One second of main-looper time lets the scroll callbacks and any delayed work they post
        // run before StandIn settles.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        StandIn.settle();
        // fail(null, 0) turns the failing off again; the same call does so in
        // SerialDetailActivityTest.
        StandIn.SERVER.fail(null, 0);
        list.scrollBy(0, -1);
        // A one-pixel scroll up and back down gives the list new scroll events at its end, which
        // is what makes the activity ask for page 1 again.
        list.scrollBy(0, 1);
        // 4 songs plus the loading row made 5; the empty page 1 removes the row, leaving 4.
        Playback.waitUntil(() -> list.getAdapter().getItemCount() == 4);

        // Row 0 is the first of the artist's songs; the intent it starts must carry that song's
        // own link (10.mp3), not the link of the song on screen.
        list.getChildAt(0).performClick();
        Intent row = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerMusicActivity.class.getName(), row.getComponent().getClassName());
        assertEquals("خواننده ایرانی دو", row.getStringExtra("khanandeh"));
        assertEquals("../Media/music/10.mp3", row.getStringExtra("linkMusic"));

        // Paused, then that song's player, then Back: this one has its own song again, still paused.
        activity.findViewById(R.id.exo_pause).performClick();
        // The tap on exo_pause comes before pause().stop(), so the restarted screen must keep the
        // paused state the user chose.
        controller.pause().stop();
        // A second PlayerMusicActivity runs its whole life while this one is stopped; the checks
        // below show it leaves this screen's media item and paused state as they were.
        Playback.setup(PlayerMusicActivity.class, row).pause().stop().destroy();
        controller.restart().resume();
        // The player is looked up from the view again because restart and resume may have given
        // the view a new one.
        SimpleExoPlayer again = (SimpleExoPlayer) ((PlayerView) activity.findViewById(R.id.player_view_Music)).getPlayer();
        assertEquals("http://media.example/Media/music/1.mp3", again.getCurrentMediaItem().playbackProperties.uri.toString());
        assertFalse(again.getPlayWhenReady());

        // Handed that song's intent, the player plays and names that song.
        controller.pause().newIntent(row).resume();
        SimpleExoPlayer other = (SimpleExoPlayer) ((PlayerView) activity.findViewById(R.id.player_view_Music)).getPlayer();
        assertEquals("http://media.example/Media/music/10.mp3", other.getCurrentMediaItem().playbackProperties.uri.toString());
        assertEquals(row.getStringExtra("musicName"), text(activity, R.id.txtNameMusic));
        assertTrue(other.getPlayWhenReady());
    }

    @Test
    public void downloadOpensTheDownloadsWithTheSongsLinkOnceStorageIsAllowed() {
        PlayerMusicActivity activity = open().get();
        activity.findViewById(R.id.btnDownloadMusic).performClick();
        // The first tap only asks for storage: Robolectric records the request and the permission
        // screen's intent, and nothing else is started yet.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());
        assertNull(shadowOf(activity).getNextStartedActivity());
        String[] asked = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Request code 1 is the one the activity answers to; a denial must leave the screen open
        // and start nothing.
        activity.onRequestPermissionsResult(1, asked, new int[] {PackageManager.PERMISSION_DENIED});
        assertFalse(activity.isFinishing());

        // Allowed, the download the button asked for starts, and the song plays on in the same player.
        SimpleExoPlayer player = (SimpleExoPlayer) ((PlayerView) activity.findViewById(R.id.player_view_Music)).getPlayer();
        // The grant is given to the application's shadow before the result is delivered, so a
        // permission check inside the activity already sees it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(1, asked, new int[] {PackageManager.PERMISSION_GRANTED});
        // assertSame shows the granted path starts the download without building a new player for
        // the song.
        assertSame(player, ((PlayerView) activity.findViewById(R.id.player_view_Music)).getPlayer());
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(DownloadActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("http://media.example/Media/music/1.mp3", started.getStringExtra("url"));
    }

    @Test
    public void retryAfterAnErrorReleasesThePlayerItReplaces() {
        // linkMusic points at a jpg image, so the player cannot decode it and reaches an error
        // state; this intent also carries no idMusic or tarikhEnteshar.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerMusicActivity.class)
                .putExtra("albumName", "آلبوم 1").putExtra("musicName", "گل سرخ").putExtra("khanandeh", "خواننده ایرانی دو")
                .putExtra("imgMusic", "../Images/music/1.jpg").putExtra("linkMusic", "../Images/music/1.jpg");
        PlayerMusicActivity activity = Playback.setup(PlayerMusicActivity.class, intent).get();
        PlayerView view = activity.findViewById(R.id.player_view_Music);
        SimpleExoPlayer failed = (SimpleExoPlayer) view.getPlayer();
        Playback.waitUntil(() -> failed.getPlayerError() != null);
        activity.findViewById(R.id.exo_play).performClick();
        // The tap on exo_play after the error must put a new player into the view.
        assertNotSame(failed, view.getPlayer());
        // ExoPlayer's playback thread ends only after release(), so waiting for it to die shows
        // the replaced player was released and not just dropped.
        Playback.waitUntil(() -> !failed.getPlaybackLooper().getThread().isAlive());
    }
}
