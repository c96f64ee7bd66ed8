/*
 * Checks that PlayerLiveActivity plays the HLS link passed in its extras. setUp starts StandIn and
 * registers the decoders before the activity builds its player, and tearDown releases the player
 * before StandIn stops.
 */
package com.lorvavik.arianaapp.View;

import android.content.Intent;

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

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PlayerLiveActivityTest {

    @After
    public void tearDown() {
        Playback.releaseAll();
        StandIn.finish();
    }

    @Before
    public void setUp() {
        StandIn.start();
        Playback.installDecoders();
    }

    @Test
    public void playsTheLiveLinkItIsGiven() {
        // The extras as LiveResultsAdapter puts them for the stand-in's first live item.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerLiveActivity.class)
                .putExtra("live_id", "1").putExtra("live_link", "http://media.example/Media/live/1.m3u8");
        // Playback.setup records the controller, so releaseAll destroys this activity and its
        // player in tearDown.
        PlayerLiveActivity activity = Playback.setup(PlayerLiveActivity.class, intent).get();
        SimpleExoPlayer player = (SimpleExoPlayer) ((PlayerView) activity.findViewById(R.id.player_view_live)).getPlayer();
        // READY or later with a video format means the stream was fetched and its H.264 track
        // reached the registered decoder.
        Playback.waitUntil(() -> player.getPlaybackState() >= Player.STATE_READY && player.getVideoFormat() != null);
        assertEquals("video/avc", player.getVideoFormat().sampleMimeType);
    }
}
