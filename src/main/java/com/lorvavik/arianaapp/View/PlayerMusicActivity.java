/*
 * Streams one music track with ExoPlayer and lists more tracks for the same artist below it,
 * fetched page by page from the API client. onCreate reads the track's link, labels and cover from
 * intent extras, wires the download button, starts the first list request and the position timer.
 * initializePlayer builds the player and releasePlayer tears it down, at lifecycle points chosen
 * by SDK level. Play state is kept in fields (playWhenReady, resumeWindow, resumePosition,
 * trackSelectorParameters): releasePlayer saves it, initializePlayer reuses it, and
 * onSaveInstanceState carries it across recreation. onNewIntent drops the player and loads another
 * track's extras in its place.
 */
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
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.util.ErrorMessageProvider;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.util.EventLogger;
import com.google.android.exoplayer2.PlaybackPreparer;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.DefaultRenderersFactory;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import retrofit2.Response;

import java.io.IOException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;

public class PlayerMusicActivity extends AppCompatActivity implements PlaybackPreparer,PlayerControlView.VisibilityListener {
    ImageButton backButton;
    TextView titleView,albumView,artistView;
    ImageView coverView;
    Button downloadButton;
    private PlayerView playerView;
    private boolean playWhenReady;
    private String linkPath;
    private MediaSource mediaSource;
    private DataSource.Factory mediaSourceFactory;
    /**
     * Static, so every instance shares it; onCreate installs it as the process-wide CookieHandler
     * default so that HTTP stacks that consult the default CookieHandler keep cookies between
     * requests.
     */
    private static final CookieManager cookieManager=new CookieManager();
    private Handler handler;
    private TextView positionView,durationView;
    private DefaultTrackSelector trackSelector;
    private DefaultTrackSelector.Parameters trackSelectorParameters;
    private StringBuilder formatBuilder;
    private Formatter formatter;
    ImageLoader imageLoader;
    private DrmSessionManager drmSessionManager;
    private SimpleExoPlayer player;
    private ImageButton previousButton;
    private ImageButton nextButton;
    MusicAdapter musicAdapter;
    LinearLayoutManager layoutManager;
    private TrackGroupArray lastTrackGroups;

    RecyclerView musicRecyclerView;
    /**
     * Paging state for the music list. currentPage starts at 0, so the first request asks for page
     * 0; the first scroll to the end raises it to 1, and a successful reply for page 1 (equal to
     * firstPage) sets endReached.
     */
    private boolean loading = false;
    private boolean endReached = false;
    private int firstPage = 1;
    private int currentPage = 0;
    private com.google.android.exoplayer2.source.ads.AdsLoader adsLoader;
    /**
     * resumeWindow of -1 together with resumePosition of C.TIME_UNSET is the "start fresh" state
     * written by resetStartPosition.
     */
    private int resumeWindow;
    private long resumePosition;

    static {
        // Accepts only cookies whose domain matches the server that sent them.
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }

    /**
     * Reschedules itself every 1000 ms. It stops at the first run that finds player null, and it
     * is started from onCreate and again from onResume, in place of any earlier run.
     */
    private void startPositionUpdates(){
        if (handler != null) handler.removeCallbacksAndMessages(null);
        handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if(player != null) {
                    // While the duration is unknown, getDuration returns C.TIME_UNSET
                    // (Long.MIN_VALUE + 1); its low 32 bits are 1, so the int cast gives 1 ms and
                    // the label reads 00:00.
                    positionView.setText(formatTime((int)player.getCurrentPosition()));
                    durationView.setText(formatTime((int)player.getDuration()));
                    handler.postDelayed(this, 1000);
                }
            }
        });
    }

    @Override
    public void preparePlayback() {
        // PlayerView calls this when the user retries after an error; the player is rebuilt from
        // scratch, and releasePlayer saves the position first so the new player resumes there.
        releasePlayer();
        initializePlayer();
    }

    @Override
    public void onVisibilityChange(int visibility) {

    }

    /**
     * For each renderer index with track groups, calls player.getRendererType(i). Returns early
     * when there is no player or no mapped track info yet.
     */
    private void disableUnsupportedRenderers() {
        if (player == null) {
            return;
        }
        com.google.android.exoplayer2.trackselection.MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
        if (mappedTrackInfo == null) {
            return;
        }
        for (int i = 0; i < mappedTrackInfo.getRendererCount(); i++) {
            if (mappedTrackInfo.getTrackGroups(i).length != 0) {
                player.getRendererType(i);
            }
        }
    }

    /**
     * Copies the live player's position into the fields that initializePlayer and
     * onSaveInstanceState read; Math.max keeps a negative content position from being stored. With
     * no player the previous values stay.
     */
    private void saveState() {
        if (player != null) {
            playWhenReady = player.getPlayWhenReady();
            resumeWindow = player.getCurrentWindowIndex();
            resumePosition = Math.max(0, player.getContentPosition());
        }
    }
    /**
     * The next DefaultTrackSelector built in initializePlayer starts from these parameters; the
     * null check matters because releasePlayer clears trackSelector.
     */
    private void saveTrackSelectorParameters() {
        if (trackSelector != null) {
            trackSelectorParameters = trackSelector.getParameters();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Key events go to the player view first so its controls can handle media keys; only
        // events it leaves unhandled reach the activity's default handling.
        return playerView.dispatchKeyEvent(event) || super.dispatchKeyEvent(event);
    }

    private DataSource.Factory buildDataSourceFactory() {
        // Built once in onCreate into mediaSourceFactory, which every media source factory below
        // shares.
        return ((App) getApplication()).createDataSourceFactory();
    }

    private MediaSource buildMediaSource(Uri uri) {
        return buildMediaSourceWithExtension(uri,null);
    }
    /**
     * The cases map to DASH, SmoothStreaming, HLS and ProgressiveMediaSource. Any other type throws
     * IllegalStateException.
     */
    private MediaSource buildMediaSourceWithExtension(Uri uri, String overrideExtension) {
        // With no override, the type comes from the path's extension: .mpd gives DASH, .m3u8 HLS,
        // .ism SmoothStreaming, anything else TYPE_OTHER; a link ending in .mp3 therefore gets a
        // ProgressiveMediaSource.
        int type = Util.inferContentType(uri, overrideExtension);
        switch (type) {
            case C.TYPE_DASH:
                return new DashMediaSource.Factory(mediaSourceFactory).createMediaSource(uri);
            case C.TYPE_SS:
                return new SsMediaSource.Factory(mediaSourceFactory).createMediaSource(uri);
            case C.TYPE_HLS:
                return new HlsMediaSource.Factory(mediaSourceFactory).createMediaSource(uri);
            case C.TYPE_OTHER:
                return new ProgressiveMediaSource.Factory(mediaSourceFactory).createMediaSource(uri);
            default: {
                throw new IllegalStateException("Unsupported type: " + type);
            }
        }
    }

    @Override
    @SuppressLint("WrongViewCast")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must precede any call to buildMediaSource, which reads this field.
        mediaSourceFactory = buildDataSourceFactory();
        // The identity check skips re-installing the handler when an earlier instance already did.
        if (CookieHandler.getDefault() != cookieManager) {
            CookieHandler.setDefault(cookieManager);
        }

        setContentView(R.layout.player_music);

        // The extra must be present, or replace throws NullPointerException. Each ".." is removed
        // before the path is appended to the fixed host prefix, so "../music/a.mp3" becomes
        // "/music/a.mp3".
        linkPath = getIntent().getStringExtra("linkMusic").replace("..", "");

        titleView = (TextView) findViewById(R.id.txtNameMusic);

        coverView = (ImageView) findViewById(R.id.CoverimageMusic);

        artistView = (TextView) findViewById(R.id.txtNameArtist);


        downloadButton = (Button) findViewById(R.id.btnDownloadMusic);

        albumView =(TextView) findViewById(R.id.txtNameAlbom);
        String namealbum =getIntent().getStringExtra("albumName");
        albumView.setText(namealbum);
        // When the album extra equals this fixed label, the album line shows "..." instead and the
        // artist text is centred.
        if (albumView.getText().equals("تک آهنگ")) {
            albumView.setText("...");
            artistView.setGravity(Gravity.CENTER);
        }

        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //we first check if the permission is already granted or not.
                if (androidx.core.content.ContextCompat.checkSelfPermission(PlayerMusicActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    // The download URL is the same host prefix plus linkPath that the player
                    // streams. Without the permission, request code 1 is used and the answer
                    // arrives in onRequestPermissionsResult.
                    Intent intentpopup = new Intent(PlayerMusicActivity.this, DownloadActivity.class);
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
        // The cover URL is built like the stream URL, with ".." removed from the "imgMusic" extra.
        imageLoader.loadImageAuto("http://media.example" + getIntent().getStringExtra("imgMusic").replace("..", ""), coverView, null);
        //music list
        musicRecyclerView = (RecyclerView) findViewById(R.id.recyclerViewMusicA);
        layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        musicRecyclerView.setLayoutManager(layoutManager);


        musicAdapter = new MusicAdapter(this, true, App.getApp(this).getImageLoader());
        musicRecyclerView.setAdapter(musicAdapter);
// Add endless scroll listener
        musicRecyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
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

                // loading is set before the one-second delay, and currentPage is raised now
                // because buildMusicRequest reads the field when the request is built;
                // loadNextMusicPage undoes the increment if the request fails.
                loading = true;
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
        // Must run after the artist label is set above, since the request takes the artist from
        // that view's text; currentPage is still 0 here.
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

        // Keys match those written in onSaveInstanceState. Without saved state the selector gets
        // default parameters and resetStartPosition makes playback start from the beginning and
        // play at once.
        if (savedInstanceState != null) {
            trackSelectorParameters = savedInstanceState.getParcelable("track_selector_parameters");
            playWhenReady = savedInstanceState.getBoolean("auto_play");
            resumeWindow = savedInstanceState.getInt("window");
            resumePosition = savedInstanceState.getLong("position");
        } else {
            DefaultTrackSelector.ParametersBuilder builder = new DefaultTrackSelector.ParametersBuilder();
            trackSelectorParameters = builder.build();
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
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * Input is milliseconds. 3725000 gives 3725 s: 5 s, 2 min (62 % 60), 1 h, shown as "1:02:05";
     * 65000 gives "01:05", the hour field appearing only from 3600 s on.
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
     * Player lifecycle split on Util.SDK_INT. Above 23, the player is created in onStart and
     * released in onStop. Below 23, it is created in onResume and released in onPause. At exactly
     * 23, it is created in onStart and released in onPause, and onResume recreates it after a
     * pause because player is null then.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (Util.SDK_INT >= 23) {
            initializePlayer();
            if (playerView != null) {
                playerView.onResume();
            }
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        startPositionUpdates();
        if (Util.SDK_INT < 23 || player == null) {
            initializePlayer();
            if (playerView != null) {
                playerView.onResume();
            }

        }
    }
    @Override
    public void onPause() {
        super.onPause();
        if (Util.SDK_INT <= 23) {
            if (playerView != null) {
                playerView.onPause();
            }
            releasePlayer();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (Util.SDK_INT > 23) {
            if (playerView != null) {
                playerView.onPause();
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
        // An interrupted permission request delivers empty result arrays, so there is nothing to
        // read.
        if (grantResults.length == 0) {
            return;
        }
        // Only the first result is checked, and the request code is not: the download button is
        // the only one to ask. A grant starts its download; a denial shows a toast.
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // performClick runs the download listener again; with the permission now granted its
            // check passes and DownloadActivity starts.
            downloadButton.performClick();
        } else {
            showToastFromResource(R.string.storage_permission_denied);
        }
    }

    private void initPreviousButton() {
        previousButton.requestFocus();
        // Set again on every initializePlayer call; the listener reads the player field only when
        // clicked, so it acts on whichever player is current then.
        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                player.seekTo(player.getPreviousWindowIndex());
            }
        });
    }
    private void initNextButton() {
        nextButton.requestFocus();
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                player.seekTo(player.getNextWindowIndex());
            }
        });
    }
    private void releaseAdsLoader() {
        if (adsLoader != null) {
            adsLoader.release();
            adsLoader = null;
            playerView.getOverlayFrameLayout().removeAllViews();
        }
    }

    private void showToastFromResource(int stringId){
        showToast(getString(stringId));
    }

    private static boolean isBehindLiveWindow(ExoPlaybackException e) {
        // only source errors can be caused by falling behind the live window
        if (e.type != ExoPlaybackException.TYPE_SOURCE) {
            return false;
        }
        // Walks the whole cause chain, so a BehindLiveWindowException wrapped at any depth counts;
        // the loop stops when getCause returns null.
        Throwable cause = e.getSourceException();
        while (cause != null) {
            if (cause instanceof com.google.android.exoplayer2.source.BehindLiveWindowException) {
                return true;
            }
            cause = cause.getCause();
        }
        return false;
    }

    /**
     * Turns player errors into the text PlayerView shows. Only renderer errors caused by decoder
     * initialization get a specific message; every other error keeps the generic string.
     */
    private class PlaybackErrorMessageProvider implements ErrorMessageProvider<ExoPlaybackException> {
        @Override
        public Pair<Integer, String> getErrorMessage(ExoPlaybackException e) {
            String errorString = getString(R.string.error_generic);
            // renderer error
            if (e.type == ExoPlaybackException.TYPE_RENDERER) {
                Exception cause = e.getRendererException();
                if (cause instanceof com.google.android.exoplayer2.mediacodec.MediaCodecRenderer.DecoderInitializationException) {
                    com.google.android.exoplayer2.mediacodec.MediaCodecRenderer.DecoderInitializationException decoderInitializationException =
                            (com.google.android.exoplayer2.mediacodec.MediaCodecRenderer.DecoderInitializationException) cause;
                    // A non-null codecInfo's name is put into the message. Otherwise the message
                    // depends on the cause type and secureDecoderRequired, and shows the mimeType.
                    if (decoderInitializationException.codecInfo == null) {
                        if (decoderInitializationException.getCause() instanceof com.google.android.exoplayer2.mediacodec.MediaCodecUtil.DecoderQueryException) {
                            errorString = getString(R.string.error_querying_decoders);
                        } else if (decoderInitializationException.secureDecoderRequired) {
                            errorString = getString(R.string.error_no_secure_decoder,
                                    decoderInitializationException.mimeType);
                        } else {
                            errorString = getString(R.string.error_no_decoder,
                                    decoderInitializationException.mimeType);
                        }
                    } else {
                        errorString = getString(R.string.error_instantiating_decoder,
                                decoderInitializationException.codecInfo.name);
                    }
                }
            }
            return Pair.create(0, errorString);
        }
    }

    /**
     * Order matters: the track selector gets the saved parameters, the player is built around it
     * and the load control, the view and preparer are attached, then the source is built from
     * linkPath, an optional seek is applied, and prepare runs last.
     */
    private void initializePlayer() {
        com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory trackSelectionFactory = new com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory();

        App app = ((App) getApplication());

        app.isDebug();

        // EXTENSION_RENDERER_MODE_PREFER puts extension renderers ahead of the platform ones when
        // both can play a track.
        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(this, DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER);

        trackSelector = new DefaultTrackSelector(trackSelectionFactory);
        trackSelector.setParameters(trackSelectorParameters);
        // Cleared so that onTracksChanged checks track support again for the new player's first
        // track groups.
        lastTrackGroups = null;

        com.google.android.exoplayer2.upstream.DefaultAllocator allocator = new com.google.android.exoplayer2.upstream.DefaultAllocator(true, 13107200);
        // Playback starts once 2.5 s is buffered, or 5 s after a rebuffer; loading keeps at least
        // 15 s and at most 50 s ahead. A target of -1 lets the byte target follow the selected
        // tracks, and time thresholds win over size.
        DefaultLoadControl loadControl = new DefaultLoadControl.Builder().setAllocator(allocator).setBufferDurationsMs(15000, 50000, 2500, 5000).setTargetBufferBytes(-1).setPrioritizeTimeOverSizeThresholds(true).build();

        player =
                new SimpleExoPlayer.Builder(
                        this, renderersFactory).setTrackSelector(trackSelector).setLoadControl(loadControl).build();

        player.addListener(new PlayerMusicActivity.PlayerEventListener());
        player.setPlayWhenReady(playWhenReady);
        player.addAnalyticsListener(new EventLogger(trackSelector));
        playerView.setPlayer(player);
        playerView.setPlaybackPreparer(this);

        mediaSource=buildMediaSource(Uri.parse("http://media.example" + linkPath));
        // -1 means no saved window to resume from
        boolean haveResumePosition = resumeWindow != -1;
        if (haveResumePosition) {
            // The seek must come before prepare: prepare is then told not to reset the position,
            // so it keeps this window and offset.
            player.seekTo(resumeWindow, resumePosition);
        }

        // Without a saved window, resetPosition is true and playback starts at the source's
        // default position; resetState is false.
        player.prepare(mediaSource, !haveResumePosition, false);
        player.setPlayWhenReady(playWhenReady);

        disableUnsupportedRenderers();
        initPreviousButton();
        initNextButton();
    }

    //music
    private retrofit2.Call<Music> buildMusicRequest() {
        // The artist comes from the view's trimmed text, the page from currentPage, and each page
        // holds 20 items.
        return ApiClientProvider.getApiClient().getMusicx(artistView.getText().toString().trim(),currentPage,20);
    }

    private void loadFirstMusicPage() {
        retrofit2.Call<Music> call = buildMusicRequest();


        call.enqueue(new retrofit2.Callback<Music>() {
            @Override
            public void onResponse(retrofit2.Call<Music> call, Response<Music> response) {

                if (response.isSuccessful()) {
                    List<ResultsMusic> musicList = extractMusicList(response);
                    musicAdapter.addItems(musicList);
                    // On the first call currentPage is 0, not above firstPage, so the loading-more
                    // footer is shown rather than marking the end.
                    if (currentPage > firstPage) {
                        endReached = true;
                    } else {
                        musicAdapter.showLoadingMore();
                    }

                }
            }

            @Override
            public void onFailure(retrofit2.Call<Music> call, Throwable t) {

                boolean isNetworkError = t instanceof IOException;
            }
        });
    }

    private void loadNextMusicPage() {
        retrofit2.Call<Music> call = buildMusicRequest();
        call.enqueue(new retrofit2.Callback<Music>() {
            @Override
            public void onResponse(retrofit2.Call<Music> call, Response<Music> response) {
                if (response.isSuccessful()) {
                    // The footer is removed before the new items are added; for pages after
                    // firstPage it is shown again at the bottom of the grown list.
                    musicAdapter.hideLoadingMore();
                    loading = false;
                    List<ResultsMusic> musicList = extractMusicList(response);
                    musicAdapter.addItems(musicList);
                    // A successful reply for page 1 ends paging without a footer.
                    if (currentPage == firstPage) {
                        endReached = true;
                    } else {
                        musicAdapter.showLoadingMore();
                    }
                } else {
                    // The page is asked for again at the next scroll to the end.
                    loading = false;
                    currentPage--;
                }
            }

            @Override
            public void onFailure(retrofit2.Call<Music> call, Throwable t) {
                t.printStackTrace();
                loading = false;
                currentPage--;
            }
        });
    }

    /**
     * Called only from successful responses; the list comes straight from the parsed body.
     */
    private List<ResultsMusic> extractMusicList(Response<Music> response) {
        Music data = response.body();
        return data.getResultsMusic();
    }
    private void releaseDrmSession() {
        if (drmSessionManager != null) {
            drmSessionManager.release();
            throw null;
        }
    }

    /**
     * State and selector parameters are saved before release so the next initializePlayer resumes
     * at the same window and position. The null check turns repeat calls, such as from
     * preparePlayback or onNewIntent after a pause, into no-ops for the player.
     */
    private void releasePlayer() {
        if (player != null) {
            saveTrackSelectorParameters();
            saveState();
            player.release();
            player = null;
            mediaSource = null;
            trackSelector = null;
        }
        releaseDrmSession();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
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
        // Releasing first saves the old track's position, then resetStartPosition overwrites it so
        // the new track starts from the beginning and plays at once.
        releasePlayer();
        releaseAdsLoader();
        resetStartPosition();
        // Without setIntent, getIntent would still return the old extras. The player is not
        // rebuilt here: the onResume that follows finds player null and calls initializePlayer
        // with the new linkPath. The music list and page counters are left unchanged.
        setIntent(intent);
        // The new song's link, labels and cover, read as onCreate reads them.
        linkPath = intent.getStringExtra("linkMusic").replace("..", "");
        titleView.setText(intent.getStringExtra("musicName"));
        artistView.setText(intent.getStringExtra("khanandeh"));
        albumView.setText(intent.getStringExtra("albumName"));
        if (albumView.getText().equals("تک آهنگ")) {
            albumView.setText("...");
            artistView.setGravity(Gravity.CENTER);
        }
        imageLoader.loadImageAuto("http://media.example" + intent.getStringExtra("imgMusic").replace("..", ""), coverView, null);
    }

    /**
     * Callbacks that forward to the Player.EventListener defaults keep the default behaviour.
     */
    private class PlayerEventListener implements Player.EventListener {

        @Override
        public void onLoadingChanged(boolean isLoading) {
            Player.EventListener.super.onLoadingChanged(isLoading);
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

            // Runs on every play or pause change and every playback state change.
            disableUnsupportedRenderers();
        }

        @Override
        public void onSeekProcessed() {
            Player.EventListener.super.onSeekProcessed();
        }

        @Override
        public void onShuffleModeEnabledChanged(boolean enabled) {
            Player.EventListener.super.onShuffleModeEnabledChanged(enabled);
        }

        @Override
        public void onPositionDiscontinuity(int playbackState) {
            // State is saved here only while the player holds a playback error, so a later retry
            // resumes from the error point.
            if (player.getPlaybackError() != null) {
                saveState();
            }
        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {
            Player.EventListener.super.onRepeatModeChanged(repeatMode);
        }

        @Override
        public void onPlaybackParametersChanged(com.google.android.exoplayer2.PlaybackParameters e) {
            Player.EventListener.super.onPlaybackParametersChanged(e);
        }

        @Override
        public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
            Player.EventListener.super.onTimelineChanged(timeline, manifest, reason);
        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
            disableUnsupportedRenderers();
            // The identity check makes the unsupported-track toasts appear once per new set of
            // track groups rather than on every track selection change.
            if (trackGroups != lastTrackGroups) {
                com.google.android.exoplayer2.trackselection.MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
                if (mappedTrackInfo != null) {
                    // track type 2 is video, 1 is audio; support value 1 means unsupported tracks
                    if (mappedTrackInfo.getTypeSupport(C.TRACK_TYPE_VIDEO)
                            == 1) {
                        showToastFromResource(R.string.error_unsupported_video);
                    }
                    if (mappedTrackInfo.getTypeSupport(C.TRACK_TYPE_AUDIO)
                            == 1) {
                        showToastFromResource(R.string.error_unsupported_audio);
                    }
                }
                lastTrackGroups = trackGroups;
            }
        }

        @Override
        public void onPlayerError(ExoPlaybackException e) {
            // Falling behind a live window discards the saved position and builds a player that
            // starts at the default position; any other error keeps the position so
            // preparePlayback can resume from it.
            if (isBehindLiveWindow(e)) {
                resetStartPosition();
                initializePlayer();
            } else {
                saveState();
                disableUnsupportedRenderers();
            }
        }
    }
    /**
     * The "start fresh" state: play at once, no saved window, no saved position. Used on a first
     * launch, for a new intent and after falling behind a live window.
     */
    private void resetStartPosition() {
        playWhenReady = true;
        resumeWindow = -1;
        resumePosition = C.TIME_UNSET;
    }
}
