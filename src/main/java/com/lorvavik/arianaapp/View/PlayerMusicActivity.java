package com.lorvavik.arianaapp.View;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Pair;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvavik.arianaapp.Model.Music;
import com.lorvavik.arianaapp.Model.ResultsMusic;
import com.lorvavik.arianaapp.R;
import com.lorvavik.arianaapp.Utils.App;
import com.lorvavik.arianaapp.Utils.EndlessScrollListener;
import com.lorvavik.arianaapp.Utils.ImageLoader;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.ui.DefaultTimeBar;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;

import app.adapter.ApiClientProvider;
import app.adapter.MusicAdapter;
import d.c.a.a.c1.q;
import d.c.a.a.h1.f0;
import d.c.a.a.h1.s;
import d.c.a.a.h1.v;
import d.c.a.a.j1.d_2;
import d.c.a.a.j1.k;
import d.c.a.a.k1.m;
import d.c.a.a.l1.l;
import d.c.a.a.l1.l0;
import d.c.a.a.l1.n;
import d.c.a.a.m0;
import d.c.a.a.n0;
import d.c.a.a.o0;
import d.c.a.a.t;
import d.c.a.a.w;
import d.c.a.a.w0;
import d.c.a.a.x0;
import d.c.a.a.y;

import e.a.a.a.g_2;

import i.r;

import java.io.IOException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;

public class PlayerMusicActivity extends AppCompatActivity implements m0,PlayerControlView.VisibilityListener {
    ImageButton backButton;
    TextView titleView,albumView,artistView;
    ImageView coverView;
    Button downloadButton;
    private PlayerView playerView;
    private boolean playWhenReady;
    private static String linkPath;
    private v mediaSource;
    private m.a mediaSourceFactory;
    private static final CookieManager cookieManager=new CookieManager();
    private Handler handler;
    private TextView positionView,durationView;
    private d_2 trackSelector;
    private d_2.d_3 trackSelectorParameters;
    private StringBuilder formatBuilder;
    private Formatter formatter;
    ImageLoader imageLoader;
    private q drmSessionManager;
    private w0 player;
    private ImageButton previousButton;
    private ImageButton nextButton;
    MusicAdapter musicAdapter;
    LinearLayoutManager layoutManager;
    private f0 lastTrackGroups;

    RecyclerView musicRecyclerView;
    private boolean loading = false;
    private boolean endReached = false;
    private int firstPage = 1;
    private int currentPage = 0;
    private d.c.a.a.h1.h0.b_2 adsLoader;
    private int resumeWindow;
    private long resumePosition;

    static {
        // Accept cookies only from the server that set them. The manager is static, so every
        // instance of this activity shares one cookie store.
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }

    /**
     * Reschedules itself every 1000 ms. It stops at the first run that finds player null, and it
     * is started only from onCreate.
     */
    private void startPositionUpdates(){
        handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if(player != null) {
                    positionView.setText(formatTime((int)player.y()));
                    durationView.setText(formatTime((int)player.r()));
                    handler.postDelayed(this, 1000);
                }
            }
        });
    }

    /**
     * Invoked through the playback preparer registered in initializePlayer. Builds a fresh player
     * from the saved state.
     */
    @Override
    public void d() {
        initializePlayer();
    }

    @Override
    public void onVisibilityChange(int visibility) {

    }

    /**
     * For each renderer index whose mapped info has a nonzero b, call player.b(i). Returns early
     * when there is no player or no mapped track info yet.
     */
    private void disableUnsupportedRenderers() {
        if (player == null) {
            return;
        }
        d.c.a.a.j1.f_2.a mappedTrackInfo = trackSelector.c();
        if (mappedTrackInfo == null) {
            return;
        }
        for (int i = 0; i < mappedTrackInfo.a(); i++) {
            if (mappedTrackInfo.c(i).b != 0) {
                player.b(i);
            }
        }
    }

    private void saveState() {
        if (player != null) {
            playWhenReady = player.i();
            resumeWindow = player.w();
            // Clamped so a saved position is never negative.
            resumePosition = Math.max(0, player.f());
        }
    }
    private void saveTrackSelectorParameters() {
        if (trackSelector != null) {
            trackSelectorParameters = trackSelector.d();
        }
    }

    /**
     * The player view gets key events first, and anything it consumes never reaches the activity.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return playerView.dispatchKeyEvent(event) || super.dispatchKeyEvent(event);
    }

    private m.a buildDataSourceFactory() {
        return ((App) getApplication()).createDataSourceFactory();
    }

    private v buildMediaSource(Uri uri) {
        return buildMediaSourceWithExtension(uri,null);
    }
    /**
     * Cases 0 to 3 map to DASH, SmoothStreaming, HLS and s.b_2. Any other type throws
     * IllegalStateException.
     */
    private v buildMediaSourceWithExtension(Uri uri, String overrideExtension) {
        int type = l0.a(uri, overrideExtension);
        switch (type) {
            case 0:
                return new DashMediaSource.Factory(mediaSourceFactory).createMediaSource(uri);
            case 1:
                return new SsMediaSource.Factory(mediaSourceFactory).createMediaSource(uri);
            case 2:
                return new HlsMediaSource.Factory(mediaSourceFactory).createMediaSource(uri);
            case 3:
                return new s.b_2(mediaSourceFactory).a(uri);
            default: {
                throw new IllegalStateException("Unsupported type: " + type);
            }
        }
    }

    @Override
    @SuppressLint("WrongViewCast")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mediaSourceFactory = buildDataSourceFactory();
        // Install the shared manager as the process-wide default only when it is not already the
        // default. Reopening the activity then keeps the same cookie store.
        if (CookieHandler.getDefault() != cookieManager) {
            CookieHandler.setDefault(cookieManager);
        }

        setContentView(R.layout.player_music);

        // The "linkMusic" extra is required, because replace runs on it directly. Every ".." is
        // stripped before the path is appended to the media base URL.
        linkPath = getIntent().getStringExtra("linkMusic").replace("..", "");

        titleView = (TextView) findViewById(R.id.txtNameMusic);

        coverView = (ImageView) findViewById(R.id.CoverimageMusic);

        artistView = (TextView) findViewById(R.id.txtNameArtist);


        downloadButton = (Button) findViewById(R.id.btnDownloadMusic);

        albumView =(TextView) findViewById(R.id.txtNameAlbom);
        String namealbum =getIntent().getStringExtra("albumName");
        albumView.setText(namealbum);
        // When the album name equals this fixed label, show "..." instead and centre the artist
        // name.
        if (albumView.getText().equals("تک آهنگ")) {
            albumView.setText("...");
            artistView.setGravity(Gravity.CENTER);
        }

        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //we first check if the permission is already granted or not.
                if (c.g.d.a.a(PlayerMusicActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    Intent intentpopup = new Intent(PlayerMusicActivity.this, DownloadActivity.class);
                    // The download URL uses the same base and cleaned path as playback.
                    intentpopup.putExtra("url", "http://media.example" + linkPath);
                    startActivity(intentpopup);
                } else {
                    //ask user for permission to WRITE_EXTERNAL_STORAGE
                    ActivityCompat.requestPermissions(PlayerMusicActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                }
            }
        });
        //music name
        titleView.setText(getIntent().getStringExtra("musicName"));
        artistView.setText(getIntent().getStringExtra("khanandeh"));
        //music image
        App app =App.getApp(this);
        imageLoader =app.getImageLoader();
        imageLoader.loadImageAuto("http://media.example" + getIntent().getStringExtra("imgMusic").replace("..", ""), coverView, null);
        //music list
        musicRecyclerView = (RecyclerView) findViewById(R.id.recyclerViewMusicA);
        layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        musicRecyclerView.setLayoutManager(layoutManager);


        musicAdapter = new MusicAdapter(this, true, App.getApp(this).getImageLoader());
        musicRecyclerView.setAdapter(musicAdapter);
// Add endless scroll listener
        musicRecyclerView.a(new EndlessScrollListener(layoutManager) {
            @Override
            public boolean isLoading() {
                return  endReached;
            }
            @Override
            public boolean isLastPage() {
                return loading;
            }
            @Override
            protected void loadMore() {

                loading = true;
                // Incremented before the delayed request, so buildMusicRequest reads the new page
                // number.
                currentPage++;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadNextMusicPage();
                    }
                }, 1000);
            }
        });

        ApiClientProvider.getApiClient();
        loadFirstMusicPage();


        //player


        previousButton = (ImageButton) findViewById(R.id.exo_prev);
        ImageButton playButton = (ImageButton) findViewById(R.id.exo_play);
        ImageButton pauseButton = (ImageButton) findViewById(R.id.exo_pause);
        nextButton = (ImageButton) findViewById(R.id.exo_next);
        positionView = (TextView) findViewById(R.id.exo_position);
        DefaultTimeBar seekProgressBar = (DefaultTimeBar) findViewById(R.id.exo_progress);
        durationView = (TextView) findViewById(R.id.exo_duration);
        playerView = (PlayerView) findViewById(R.id.player_view_Music);
        playerView.setControllerVisibilityListener(this);
        playerView.setErrorMessageProvider(new PlaybackErrorMessageProvider());
        playerView.requestFocus();

        // These keys must match the ones written in onSaveInstanceState.
        if (savedInstanceState != null) {
            trackSelectorParameters = (d_2.d_3) savedInstanceState.getParcelable("track_selector_parameters");
            playWhenReady = savedInstanceState.getBoolean("auto_play");
            resumeWindow = savedInstanceState.getInt("window");
            resumePosition = savedInstanceState.getLong("position");
        } else {
            // On a fresh start, use default track parameters and start from the default position.
            d_2.e_2 builder = new d_2.e_2();
            trackSelectorParameters = builder.a();
            resetStartPosition();
        }

        startPositionUpdates();

        //back
        backButton = (ImageButton) findViewById(R.id.btnBackDMusic);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();

            }
        });

    }


    private void showToast(String message){
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(g_2.a(newBase));
    }

    /**
     * Example: 3725000 ms gives 3725 s, which is 1 h, 2 min and 5 s, shown as "1:02:05". 65000 ms
     * has no hours and is shown as "01:05".
     */
    private String formatTime(int duration) {
        formatBuilder = new StringBuilder();
        formatter = new Formatter(formatBuilder, Locale.getDefault());
        int totalSeconds = duration / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        formatBuilder.setLength(0);
        return hours > 0 ? formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
                : formatter.format("%02d:%02d", minutes, seconds).toString();
    }

    /**
     * Player lifecycle split on l0.a. At values above 23, the player is created in onStart and
     * released in onStop. Below 23, it is created in onResume and released in onPause. At exactly
     * 23, it is created in onStart and released in onPause, and onResume recreates it after a
     * pause because player is null then.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (l0.a >= 23) {
            initializePlayer();
            if (playerView != null) {
                playerView.c();
            }
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // The player == null check stops onResume from building a second player over the one
        // onStart already created.
        if (l0.a < 23 || player == null) {
            initializePlayer();
            if (playerView != null) {
                playerView.c();
            }

        }
    }
    @Override
    public void onPause() {
        super.onPause();
        if (l0.a <= 23) {
            if (playerView != null) {
                playerView.b();
            }
            releasePlayer();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (l0.a > 23) {
            if (playerView != null) {
                playerView.b();
            }
            releasePlayer();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseAdsLoader();
    }
    // Permission request handling
    @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        // An empty result array means the request was interrupted, so nothing happens.
        if (grantResults.length == 0) {
            return;
        }
        // Only the first result is checked, and the request code is not. A denial shows a toast
        // and closes the activity.
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            initializePlayer();
        } else {
            showToastFromResource(R.string.storage_permission_denied);
            finish();
        }
    }

    private void initPreviousButton() {
        previousButton.requestFocus();
        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                player.a((long) player.h());
            }
        });
    }
    private void initNextButton() {
        nextButton.requestFocus();
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                player.a((long) player.n());
            }
        });
    }
    /**
     * adsLoader is nulled, so a second call does nothing. The overlay views are cleared only on
     * the first call.
     */
    private void releaseAdsLoader() {
        if (adsLoader != null) {
            adsLoader.a();
            adsLoader = null;
            playerView.getOverlayFrameLayout().removeAllViews();
        }
    }

    private void showToastFromResource(int stringId){
        showToast(getString(stringId));
    }

    private static boolean isBehindLiveWindow(w e) {
        // only source errors can be caused by falling behind the live window
        if (e.b != 0) {
            return false;
        }
        // The matching exception may be wrapped, so the whole cause chain is walked.
        Throwable cause = e.b();
        while (cause != null) {
            if (cause instanceof d.c.a.a.h1.m) {
                return true;
            }
            cause = cause.getCause();
        }
        return false;
    }

    /**
     * Always returns code 0. Anything other than a renderer error caused by decoder initialization
     * gets the generic message.
     */
    private class PlaybackErrorMessageProvider implements l<w> {
        @Override
        public Pair<Integer, String> a(w e) {
            String errorString = getString(R.string.error_generic);
            // renderer error
            if (e.b == 1) {
                Exception cause = e.a();
                if (cause instanceof d.c.a.a.e1.b_2.a) {
                    d.c.a.a.e1.b_2.a decoderInitializationException =
                            (d.c.a.a.e1.b_2.a) cause;
                    // A non-null d_4 is put into the message. Otherwise the message depends on the
                    // cause type and then on flag c, with b inserted.
                    if (decoderInitializationException.d_4 == null) {
                        if (decoderInitializationException.getCause() instanceof d.c.a.a.e1.d_2.c_2) {
                            errorString = getString(R.string.error_querying_decoders);
                        } else if (decoderInitializationException.c) {
                            errorString = getString(R.string.error_no_secure_decoder,
                                    decoderInitializationException.b);
                        } else {
                            errorString = getString(R.string.error_no_decoder,
                                    decoderInitializationException.b);
                        }
                    } else {
                        errorString = getString(R.string.error_instantiating_decoder,
                                decoderInitializationException.d_4);
                    }
                }
            }
            return Pair.create(0, errorString);
        }
    }

    private void initializePlayer() {
        d.c.a.a.j1.b_2.d_2 trackSelectionFactory = new d.c.a.a.j1.b_2.d_2();

        App app = ((App) getApplication());

        app.isDebug();

        d.c.a.a.v renderersFactory = new d.c.a.a.v(this, null, 2);

        trackSelector = new d_2(trackSelectionFactory);
        trackSelector.a(trackSelectorParameters);
        // Cleared so the unsupported-track toasts can fire again for the new player.
        lastTrackGroups = null;

        d.c.a.a.k1.q allocator = new d.c.a.a.k1.q(true, 13107200);
        t loadControl = new t(allocator, 15000, 50000, 2500, 5000, -1, true);

        player =
                y.a(
                        this, renderersFactory, trackSelector, loadControl);

        player.a(new PlayerMusicActivity.PlayerEventListener());
        player.a(playWhenReady);
        player.a(new n(trackSelector));
        playerView.setPlayer(player);
        playerView.setPlaybackPreparer(this);

        mediaSource=buildMediaSource(Uri.parse("http://media.example" + linkPath));
        // -1 means no saved window to resume from
        boolean haveResumePosition = resumeWindow != -1;
        // Seek to the saved window and position only when one exists. The second prepare argument
        // is then false, and it is true only when there is nothing to resume.
        if (haveResumePosition) {
            player.a(resumeWindow, resumePosition);
        }

        player.a(mediaSource, !haveResumePosition, false);
        player.a(true);

        // Also runs from the listener callbacks. Before track info exists, it returns without
        // doing anything.
        disableUnsupportedRenderers();
        initPreviousButton();
        initNextButton();
    }

    //music
    private i.b_2<Music> buildMusicRequest() {
        // Pages of 20, keyed by the trimmed artist text. The artist text is set earlier in
        // onCreate, so it must be set before this runs.
        return ApiClientProvider.getApiClient().getMusicx(artistView.getText().toString().trim(),currentPage,20);
    }

    private void loadFirstMusicPage() {
        i.b_2<Music> call = buildMusicRequest();


        call.a(new i.d_2<Music>() {
            @Override
            public void a(i.b_2<Music> call, r<Music> response) {

                // Unsuccessful responses leave the list unchanged.
                if (response.c()) {
                    List<ResultsMusic> musicList = extractMusicList(response);
                    musicAdapter.addItems(musicList);
                    // The first request uses page 0. Because 0 is not above firstPage (1), the
                    // loading footer is shown.
                    if (currentPage > firstPage) {
                        endReached = true;
                    } else {
                        musicAdapter.showLoadingMore();
                    }

                }
            }

            @Override
            public void a(i.b_2<Music> call, Throwable t) {

                boolean isNetworkError = t instanceof IOException;
            }
        });
    }

    private void loadNextMusicPage() {
        i.b_2<Music> call = buildMusicRequest();
        call.a(new i.d_2<Music>() {
            @Override
            public void a(i.b_2<Music> call, r<Music> response) {
                if (response.c()) {
                    musicAdapter.hideLoadingMore();
                    loading = false;
                    List<ResultsMusic> musicList = extractMusicList(response);
                    musicAdapter.addItems(musicList);
                    // The first scroll-triggered load requests page 1, which sets endReached after
                    // it arrives.
                    if (currentPage == firstPage) {
                        endReached = true;
                    } else {
                        musicAdapter.showLoadingMore();
                    }
                }
            }

            @Override
            public void a(i.b_2<Music> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    private List<ResultsMusic> extractMusicList(r<Music> response) {
        Music data = response.a();
        return data.getResultsMusic();
    }
    private void releaseDrmSession() {
        if (drmSessionManager != null) {
            drmSessionManager.c();
            throw null;
        }
    }

    /**
     * Track parameters and position are saved before the player is released, so the next
     * initializePlayer resumes from them. The fields are nulled so the lifecycle checks see that
     * no player exists.
     */
    private void releasePlayer() {
        if (player != null) {
            saveTrackSelectorParameters();
            saveState();
            player.b();
            player = null;
            mediaSource = null;
            trackSelector = null;
        }
        releaseDrmSession();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Refresh from the live player if one exists. After a release, the values saved at release
        // time are written instead.
        saveTrackSelectorParameters();
        saveState();

        outState.putParcelable("track_selector_parameters", trackSelectorParameters);
        outState.putBoolean("auto_play", playWhenReady);
        outState.putInt("window", resumeWindow);
        outState.putLong("position", resumePosition);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Release the old player and reset the position before swapping the intent, so the next
        // initialization starts fresh instead of resuming the old stream.
        releasePlayer();
        releaseAdsLoader();
        resetStartPosition();
        setIntent(intent);
    }

    /**
     * Callbacks that forward to n0 keep the default behaviour.
     */
    private class PlayerEventListener implements o0.a {

        @Override
        public void a(boolean isLoading) {
            n0.a(this, isLoading);
        }

        @Override
        public void a(boolean playWhenReady, int playbackState) {

            disableUnsupportedRenderers();
        }

        @Override
        public void b() {
            n0.a(this);
        }

        @Override
        public void b(boolean enabled) {
            n0.b(this, enabled);
        }

        @Override
        public void c(int playbackState) {
            if (player.k() != null) {
                saveState();
            }
        }

        @Override
        public void b(int repeatMode) {
            n0.b(this, repeatMode);
        }

        @Override
        public void a(d.c.a.a.l0 e) {
            n0.a(this, e);
        }

        @Override
        public void a(x0 timeline, Object manifest, int reason) {
            n0.a(this, timeline, manifest, reason);
        }

        @Override
        public void a(f0 trackGroups, k trackSelections) {
            disableUnsupportedRenderers();
            // Compared by reference, so the toasts appear once per new track-group object rather
            // than on every selection callback.
            if (trackGroups != lastTrackGroups) {
                d.c.a.a.j1.f_2.a mappedTrackInfo = trackSelector.c();
                if (mappedTrackInfo != null) {
                    // track type 2 is video, 1 is audio; support value 1 means unsupported tracks
                    if (mappedTrackInfo.d(2)
                            == 1) {
                        showToastFromResource(R.string.error_unsupported_video);
                    }
                    if (mappedTrackInfo.d(1)
                            == 1) {
                        showToastFromResource(R.string.error_unsupported_audio);
                    }
                }
                lastTrackGroups = trackGroups;
            }
        }

        @Override
        public void a(w e) {
            // Falling behind the live window drops the saved position and rebuilds from the
            // default start. Any other error keeps the position, so a retry resumes there.
            if (isBehindLiveWindow(e)) {
                resetStartPosition();
                initializePlayer();
            } else {
                saveState();
                disableUnsupportedRenderers();
            }
        }
    }
    private void resetStartPosition() {
        // Defaults for a fresh start: play immediately, and -1 marks "no saved window".
        playWhenReady = true;
        resumeWindow = -1;
        // Equals Long.MIN_VALUE + 1. It is read only when resumeWindow is not -1, so it never
        // reaches a seek on its own.
        resumePosition = -9223372036854775807L;
    }
}
