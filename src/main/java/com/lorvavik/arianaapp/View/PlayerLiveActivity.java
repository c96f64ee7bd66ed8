/*
 * Shows one live stream in immersive full screen. onCreate only reads the "live_link" extra, takes
 * a data source factory from App and finds the view. The player itself is created in onStart and
 * released in onStop, so a player exists only while the activity is visible, and each return to
 * the screen builds a new one that starts again from the link. buildMediaSource picks the source
 * class from the link, and every source uses the factory taken in onCreate.
 */
package com.lorvavik.arianaapp.View;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.lorvavik.arianaapp.R;
import com.lorvavik.arianaapp.Utils.App;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultAllocator;
import com.google.android.exoplayer2.util.Util;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

/**
 * Full-screen live player. Plays the "live_link" extra from LiveResultsAdapter and
 * ChannelLiveAdapter; the player is built as in PlayerActivity.
 */
public class PlayerLiveActivity extends AppCompatActivity {

    private PlayerView playerView;
    private SimpleExoPlayer player;
    private DataSource.Factory dataSourceFactory;
    private String liveLink;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sticky immersive mode hides the status and navigation bars; a swipe shows them briefly
        // and then they hide again.
        getWindow()
                .getDecorView()
                .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        setContentView(R.layout.player_live);
        liveLink = getIntent().getStringExtra("live_link");
        dataSourceFactory = ((App) getApplication()).createDataSourceFactory();
        playerView = findViewById(R.id.player_view_live);
        playerView.requestFocus();
    }

    @Override
    public void onStart() {
        super.onStart();
        initializePlayer();
        // PlayerView is told of the start after the player is built, and of the stop before the
        // player is released.
        playerView.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        playerView.onPause();
        releasePlayer();
    }

    private void initializePlayer() {
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(new AdaptiveTrackSelection.Factory());
        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(this, DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER);
        // The first argument trims allocations on reset; the second, 100 * 128 * 1024 = 13,107,200
        // bytes, is the size of each individual allocation.
        DefaultAllocator allocator = new DefaultAllocator(true, 100 * 128 * 1024);
        // Buffers at least 15 s and at most 50 s of media, and starts playback once 2.5 s are
        // buffered, or 5 s after a rebuffer. Target bytes of -1 lets the size follow the selected
        // tracks, and the time thresholds take priority over the size one.
        DefaultLoadControl loadControl = new DefaultLoadControl.Builder().setAllocator(allocator).setBufferDurationsMs(15000, 50000,
                2500, 5000).setTargetBufferBytes(-1).setPrioritizeTimeOverSizeThresholds(true).build();
        player = new SimpleExoPlayer.Builder(this, renderersFactory).setTrackSelector(trackSelector).setLoadControl(loadControl).build();
        playerView.setPlayer(player);
        // resetPosition true starts from the stream's default position; resetState false keeps the
        // player's other state.
        player.prepare(buildMediaSource(Uri.parse(liveLink)), true, false);
        player.setPlayWhenReady(true);
    }

    private MediaSource buildMediaSource(Uri uri) {
        // With no extension override the type comes from the URI path: for example a path ending
        // in .m3u8 gives HLS, .mpd gives DASH and .ism gives Smooth Streaming, and anything else
        // is TYPE_OTHER, played as a progressive file.
        int type = Util.inferContentType(uri, null);
        switch (type) {
            case C.TYPE_DASH:
                return new DashMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
            case C.TYPE_SS:
                return new SsMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
            case C.TYPE_HLS:
                return new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
            case C.TYPE_OTHER:
                return new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
            default: {
                throw new IllegalStateException("Unsupported type: " + type);
            }
        }
    }

    private void releasePlayer() {
        // Null-checked so a stop without a player does nothing; clearing the field lets the next
        // onStart build a fresh player.
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
