/*
 * Plays one video chosen by the starting intent in a full-screen, immersive screen. The intent's
 * "sender", "lnkFilm" and "nameSender" extras set the link and title. initializePlayer builds an
 * ExoPlayer with its own load control and a media source picked from the link's inferred content
 * type. The player is built and released in onStart/onStop or onResume/onPause, depending on SDK
 * level. On release, savePlayerState and saveTrackSelectorParameters copy auto-play, window,
 * position and track parameters into fields, which the Bundle also carries. A touch listener hides
 * the controls during a gesture and maps vertical swipes on the right half to music volume, while
 * ControlsMode lets the lock button turn all of this off.
 */
package com.lorvavik.arianaapp.View;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.lorvavik.arianaapp.R;
import com.lorvavik.arianaapp.Utils.App;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.ui.DefaultTimeBar;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;

import app.ui.screens.TrackSelectionDialogFragment;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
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

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.Formatter;
import java.util.Locale;

/**
 * Serves as click listener for the speed label, lock, unlock and settings buttons. It is also the
 * PlaybackPreparer the player view calls to retry, and the controller-visibility listener that
 * keeps controlsRoot in step with the player's own controller.
 */
public class PlayerActivity extends AppCompatActivity
        implements View.OnClickListener, PlaybackPreparer, PlayerControlView.VisibilityListener {

    /**
     * sender picks how the link is read: for "clip" every ".." is stripped and a fixed host prefix
     * is added in initializePlayer, while any other value is used as given. The intent must carry
     * a "sender" extra, since sender.equals is called on it directly.
     */
    String sender, mediaUrl;
    ProgressBar loadingBar;

    /**
     * Set while the track-selection dialog is showing, so the settings button cannot open a second
     * one; the dialog's dismiss callback clears it.
     */
    private boolean settingsOpen;
    //controls
    private LinearLayout unlockPanel;
    private ImageButton lockButton, unlockButton, settingsButton, backButton, downloadButton, rewindButton, fastForwardButton;
    private TextView playbackSpeedSymbol, playbackSpeedText, positionText, durationText,titleText;
    private LinearLayout playControlsLayout;
    /**
     * FULLCONTORLS turns on the swipe handling and controller syncing, while LOCK skips all of it
     * until the unlock button is pressed.
     */
    private ControlsMode controlsMode;
    private ConstraintLayout controlsRoot;

    private PlayerView playerView;
    private DrmSessionManager drmSessionManager;
    private SimpleExoPlayer player;
    private MediaSource mediaSource;
    private DefaultTrackSelector trackSelector;
    private DefaultTrackSelector.Parameters trackSelectorParameters;
    private TrackGroupArray lastTrackGroups;
    private com.google.android.exoplayer2.source.ads.AdsLoader adsLoader;
    private DataSource.Factory dataSourceFactory;
    /**
     * Restored from the Bundle or set by resetPlaybackState, and updated by savePlayerState;
     * initializePlayer reads all three to seek back and resume.
     */
    private boolean autoPlay;
    /**
     * -1 means there is no saved position, so initializePlayer prepares from the start instead of
     * seeking.
     */
    private int windowIndex;
    private long playbackPosition;
    private ImageView volumeIcon, volumeIconCenter;
    private ProgressBar volumeSlider;
    private LinearLayout volumeSliderContainer, brightnessSliderContainer, brightnessCenterLayout, volumeCenterLayout;
    private TextView volumePercentText;
    /**
     * Read once in onCreate; the x and y halves and quarters decide which screen area a touch
     * started in.
     */
    private Point displaySize;
    private int screenWidth;
    private int screenHeight;
    private boolean topArea;
    private boolean bottomArea;
    private boolean leftArea;
    private boolean rightArea;
    /**
     * Where the current gesture began, in pixels; each ACTION_MOVE measures its deltas from here,
     * not from the previous move.
     */
    private float touchStartY;
    private float touchStartX;
    private long deltaX;
    private long deltaY;
    private AudioManager audioManager;
    private ContentResolver contentResolver;
    private Window window;
    /**
     * Captured on ACTION_DOWN, so a whole swipe is measured against one fixed starting volume and
     * repeated move events do not add up.
     */
    private int initialVolume;
    /**
     * Full display height from DisplayMetrics; it scales how far a swipe must travel to change the
     * volume.
     */
    private int screenPixelHeight;
    private Handler handler;
    private int systemUiFlags;
    private Display display;
    private int sdkVersion;
    /**
     * Set true once vertical travel passes 150 px, and reset to false on touch down and on lift.
     */
    private Boolean verticalSwipe;
    private Boolean touching;
    private View decorView;

    //for duration
    private Formatter formatter;
    /**
     * Both are recreated on every formatTime call.
     */
    private StringBuilder formatBuilder;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context with ViewPump lets its interceptors process every view this
        // activity inflates.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));

    }

    /**
     * One CookieManager is shared by all instances and installed as the process-wide default in
     * onCreate. ACCEPT_ORIGINAL_SERVER keeps only cookies whose domain matches the server that set
     * them.
     */
    private static final CookieManager cookieManager = new CookieManager();

    static {
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }

    public PlayerActivity() {
    }

    /**
     * Counts speed steps and is reset to 0 when the cycle wraps. The speed itself is chosen from
     * the label text, not from this counter; its value 1 only seeds the label's initial "1".
     */
    int speedStep = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //full screen activity and visibility
        sdkVersion = Build.VERSION.SDK_INT;
        // These immersive-sticky flags lay the content out behind the status and navigation bars
        // and hide both. Bars a user swipes in show only for a moment.
        if (sdkVersion >= Build.VERSION_CODES.KITKAT) {
            getWindow()
                    .getDecorView()
                    .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

            final View decor = getWindow().getDecorView();
            // Each time the system reports the fullscreen bit cleared, for example after bars were
            // revealed, the same flags are applied again to hide them.
            decor.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int i) {

                    if ((i & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                        decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                    }

                }
            });
        }


        // Created before any player exists, because buildMediaSource passes this factory to every
        // media source factory.
        dataSourceFactory = createDataSourceFactory();
        // Installed only when not already the default, so recreating the activity leaves the
        // existing handler alone.
        if (CookieHandler.getDefault() != cookieManager) {
            CookieHandler.setDefault(cookieManager);
        }

        setContentView(R.layout.player);
        controlsRoot = findViewById(R.id.controls_root);
        backButton = findViewById(R.id.btn_backPlayer);
        downloadButton = findViewById(R.id.btn_DownloadPlayer);
        titleText=findViewById(R.id.txtNamePlayer);
        sender = getIntent().getStringExtra("sender");
        // For clips every ".." is removed, so "../v/a.mp4" becomes "/v/a.mp4", which
        // initializePlayer then appends to the host prefix.
        if(sender.equals("clip")) {
            mediaUrl = getIntent().getStringExtra("lnkFilm").replace("..", "");
        }else{
            mediaUrl = getIntent().getStringExtra("lnkFilm");
        }

        titleText.setText(getIntent().getStringExtra("nameSender"));


        FrameLayout mainFrameLayout = (FrameLayout) findViewById(R.id.frame_layout_main);
        playbackSpeedText = findViewById(R.id.tv_play_back_speed);
        playbackSpeedText.setOnClickListener(this);
        // The label starts at "1" from speedStep; onClick later reads this text to choose the next
        // speed.
        playbackSpeedText.setText(speedStep + "");
        playbackSpeedSymbol = (TextView) findViewById(R.id.tv_play_back_speed_symbol);
        playbackSpeedSymbol.setOnClickListener(this);
        //rewind button
        rewindButton = findViewById(R.id.exo_rew);
        // These come from the player layout; only the rewind and fast-forward buttons get
        // listeners of their own, attached on each initializePlayer.
        ImageButton playbackButton = findViewById(R.id.exo_play);
        ImageButton pauseButton = findViewById(R.id.exo_pause);
        fastForwardButton = findViewById(R.id.exo_ffwd);
        positionText = findViewById(R.id.exo_position);
        DefaultTimeBar exoProgress = findViewById(R.id.exo_progress);
        durationText = findViewById(R.id.exo_duration);
        //video loading bar
        loadingBar = findViewById(R.id.loadingFilm);

        playerView = (PlayerView) findViewById(R.id.player_view);
        playerView.setControllerVisibilityListener(this);
        playerView.setErrorMessageProvider(new PlayerErrorMessageProvider());
        playerView.requestFocus();
        // The touch listener uses audioManager, playControlsLayout and the slider views, which are
        // assigned further down in onCreate. Touch events only arrive after onCreate returns, so
        // those fields are set by then.
        playerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {

                        // In LOCK mode this and the other gesture branches are skipped entirely,
                        // so touches only reach the player view.
                        if (controlsMode == ControlsMode.FULLCONTORLS) {

                            //hide controls
                            playControlsLayout.setVisibility(View.GONE);
                            //if controls root is visible hide it
                            if (controlsRoot.getVisibility() == View.VISIBLE) {
                                controlsRoot.setVisibility(View.GONE);
                            }


                            verticalSwipe = false;
                            // the volume the swipe starts from; each move adds its delta to it
                            initialVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);


                            //handle screen swipe break the swipe in half to detect
                            if (event.getX() < (screenWidth / 2)) {
                                //left area is the first half of the screen
                                leftArea = true;
                                rightArea = false;

                            } else if (event.getX() > (screenWidth / 2)) {
                                //right area is the second half of the screen
                                leftArea = false;
                                rightArea = true;

                            }

                            //maximum height of the 1/4 top of the screen

                            int topMax = (screenHeight / 4) + 100;
                            int bottomMax = ((screenHeight / 4) * 3) - 150;

                            if (event.getY() < topMax) {
                                bottomArea = false;
                                topArea = true;
                            } else if (event.getY() > bottomMax) {
                                bottomArea = true;
                                topArea = false;
                            } else {
                                bottomArea = false;
                                topArea = false;
                            }

                            // deltaY is not cleared here, because the first ACTION_MOVE recomputes
                            // it from touchStartY before using it.
                            deltaX = 0;
                            touchStartX = event.getX();
                            touchStartY = event.getY();

                        }
                        break;
                    }
                    case MotionEvent.ACTION_MOVE:
                        // touching is set on every move, even in LOCK mode, but cleared on lift
                        // only in FULLCONTORLS.
                        touching = true;
                        if (controlsMode == ControlsMode.FULLCONTORLS) {

                            {
                                //hide controls
                                playControlsLayout.setVisibility(View.GONE);
                                //if controls root is visible hide it
                                if (controlsRoot.getVisibility() == View.VISIBLE) {
                                    controlsRoot.setVisibility(View.GONE);
                                }
                                // Both deltas are measured from the gesture start, rounded up and
                                // then truncated to long. Moving from y 900 to y 640.4 gives
                                // ceil(-259.6) = -259.
                                deltaX = (long) Math.ceil((event.getX() - touchStartX));
                                deltaY = (long) Math.ceil((event.getY() - touchStartY));


                                //if the swipe is vertical
                                //handle volume and brightness

                                //mark as a vertical swipe after 150 px
                                if (Math.abs(deltaY) > 150) {

                                    verticalSwipe = true;
                                }
                                // Only movement that is more vertical than horizontal gets here;
                                // horizontal-dominant moves change nothing.
                                if (Math.abs(deltaY) > Math.abs(deltaX)) {

                                    if (leftArea) {

                                        contentResolver = getContentResolver();
                                        window = getWindow();

                                    } else if (rightArea) {

                                        //volume
                                        volumeCenterLayout.setVisibility(View.VISIBLE);
                                        //music stream
                                        final int volumeStream = AudioManager.STREAM_MUSIC;

                                        //max possible volume
                                        int streamMaxVolume = audioManager.getStreamMaxVolume(volumeStream);
                                        // Worked example: max volume 15, screenPixelHeight 2000,
                                        // so step is 8000. A swipe up of 800 px gives deltaY -800
                                        // and a change of 800 * 15 / 8000 = 1.5, which truncates
                                        // to 1, so a start volume of 7 becomes 8. Swiping up
                                        // raises the volume because deltaY is negated.
                                        final double deltaVolumeDouble = deltaY;
                                        //a swipe of four screen heights covers the full volume range
                                        final double step = screenPixelHeight * 4;
                                        //and add this much value to the volume
                                        final double deltaVolumeFinal = -deltaVolumeDouble * (streamMaxVolume / step);
                                        int streamVolumeFinal = initialVolume + (int) deltaVolumeFinal;

                                        // Results above the maximum are held at the maximum, and
                                        // anything below 1, including negative values, becomes 0.
                                        if (streamVolumeFinal > streamMaxVolume) {
                                            streamVolumeFinal = streamMaxVolume;
                                        } else if (streamVolumeFinal < 1) {
                                            streamVolumeFinal = 0;
                                        }


                                        // FLAG_REMOVE_SOUND_AND_VIBRATE stops any queued system
                                        // sound or vibration for the change. No FLAG_SHOW_UI is
                                        // passed, so only this screen's slider shows the level.
                                        audioManager.setStreamVolume(volumeStream, streamVolumeFinal, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
                                        // Rounded up: volume 8 of 15 is 53.33 %, shown as 54;
                                        // volume 0 gives 0, which selects the mute icon below.
                                        double volumePerc = Math.ceil((double) streamVolumeFinal / streamMaxVolume * 100.0);

                                        volumePercentText.setText(" " + (int) volumePerc);
                                        //show the mute icon at zero volume
                                        if (volumePerc < 1) {
                                            volumeIcon.setImageResource(R.drawable.hplib_volume_mute);
                                            volumeIconCenter.setImageResource(R.drawable.hplib_volume_mute);
                                            volumePercentText.setVisibility(View.GONE);
                                        } else if (volumePerc >= 1) {
                                            volumeIcon.setImageResource(R.drawable.hplib_volume);
                                            volumeIconCenter.setImageResource(R.drawable.hplib_volume);
                                            volumePercentText.setVisibility(View.VISIBLE);
                                        }

                                        volumeSliderContainer.setVisibility(View.VISIBLE);

                                        volumeSlider.setProgress((int) volumePerc);
                                    }

                                }
                            }
                        }
                        break;
                    // A cancelled gesture takes the same path as a lift, so the sliders hide and
                    // the controls return even when the system interrupts the touch.
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP: {

                        if (controlsMode == ControlsMode.FULLCONTORLS) {
                            touching = false;
                            verticalSwipe = false;
                            //hide sliders
                            brightnessCenterLayout.setVisibility(View.GONE);
                            volumeCenterLayout.setVisibility(View.GONE);
                            brightnessSliderContainer.setVisibility(View.GONE);
                            volumeSliderContainer.setVisibility(View.GONE);
                            //if controls root is not visible show it
                            if (controlsRoot.getVisibility() == View.GONE) {
                                controlsRoot.setVisibility(View.VISIBLE);
                            }


                            //show controls
                            playControlsLayout.setVisibility(View.VISIBLE);

                        }
                        break;
                    }
                }
                // Returning false leaves the event unconsumed, so the player view still handles
                // taps, for example to toggle its controller.
                return false;
            }

        });

        // After recreation the saved track parameters and position are restored; otherwise default
        // parameters are used and playback starts fresh. In both cases the player itself is built
        // later, in onStart or onResume.
        if (savedInstanceState != null) {
            trackSelectorParameters = savedInstanceState.getParcelable(KEY_TRACK_SELECTOR_PARAMETERS);
            autoPlay = savedInstanceState.getBoolean(KEY_AUTO_PLAY);
            windowIndex = savedInstanceState.getInt(KEY_WINDOW);
            playbackPosition = savedInstanceState.getLong(KEY_POSITION);
        } else {
            DefaultTrackSelector.Parameters defaultParameters = new DefaultTrackSelector.ParametersBuilder().build();
            trackSelectorParameters = defaultParameters;
            resetPlaybackState();
        }
        // Closes the player screen: finish() is called first, then onBackPressed().
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                onBackPressed();
            }
        });

        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both branches need write-storage permission first; only the URL passed to
                // DownloadActivity differs.
                if (sender.equals("clip")) {
                    // Without permission the click only starts the request and returns. A grant
                    // clicks again (onRequestPermissionsResult), and the download begins.
                    if (ContextCompat.checkSelfPermission(PlayerActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(PlayerActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                        return;
                    }
                    // Builds the same absolute clip URL used for playback in a local, so the field
                    // keeps the relative link that initializePlayer prefixes again on return.
                    String mediaUrl = "http://media.example" + getIntent().getStringExtra("lnkFilm").replace("..", "");
                    Intent intent = new Intent(PlayerActivity.this, DownloadActivity.class);
                    intent.putExtra("url", mediaUrl);
                    startActivity(intent);

                } else {
                    if (ContextCompat.checkSelfPermission(PlayerActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(PlayerActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                        return;
                    }
                    // Writes the intent's raw link into the field, the same value onCreate stored
                    // for non-clip senders.
                    mediaUrl = getIntent().getStringExtra("lnkFilm");
                    Intent intent = new Intent(PlayerActivity.this, DownloadActivity.class);
                    intent.putExtra("url", mediaUrl);
                    startActivity(intent);
                }
            }
        });

        //lock controls
        lockButton = findViewById(R.id.btn_lock);
        lockButton.setOnClickListener(this);
        unlockButton = findViewById(R.id.btn_unlock);
        unlockButton.setOnClickListener(this);

        unlockPanel = findViewById(R.id.unlock_panel);
        playControlsLayout = findViewById(R.id.rootPlayControl);
        //initially show full controls
        playControlsLayout.setVisibility(View.VISIBLE);
        // Full-controls mode is the starting state; it is what makes the touch listener act.
        controlsMode = ControlsMode.FULLCONTORLS;

        // screenWidth and screenHeight from getSize decide the swipe areas, while
        // screenPixelHeight from getMetrics scales the volume steps.
        display = getWindowManager().getDefaultDisplay();
        displaySize = new Point();
        display.getSize(displaySize);

        screenWidth = displaySize.x;
        screenHeight = displaySize.y;

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenPixelHeight = metrics.heightPixels;


        // Same immersive flags as above, plus LOW_PROFILE to dim whatever system UI is still
        // shown.
        systemUiFlags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LOW_PROFILE;
        decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(systemUiFlags);

        volumePercentText = (TextView) findViewById(R.id.vol_perc_center_text);
        TextView brightnessPercentText = (TextView) findViewById(R.id.brigtness_perc_center_text);
        volumeSlider = (ProgressBar) findViewById(R.id.volume_slider);
        ProgressBar brightnessSlider = (ProgressBar) findViewById(R.id.brightness_slider);
        volumeSliderContainer = (LinearLayout) findViewById(R.id.volume_slider_container);
        brightnessSliderContainer = (LinearLayout) findViewById(R.id.brightness_slider_container);
        brightnessCenterLayout = (LinearLayout) findViewById(R.id.brightness_center_text);
        volumeCenterLayout = (LinearLayout) findViewById(R.id.vol_center_text);
        volumeIcon = (ImageView) findViewById(R.id.volIcon);
        ImageView brightnessIcon = (ImageView) findViewById(R.id.brightnessIcon);
        //center
        volumeIconCenter = (ImageView) findViewById(R.id.volIcon);
        ImageView brightnessImage = (ImageView) findViewById(R.id.brightness_image);

        // Assigned here, before any touch can arrive; ACTION_DOWN reads the current music volume
        // from it.
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        unlockPanel = findViewById(R.id.unlock_panel);


        settingsButton = findViewById(R.id.btn_settings);
        settingsButton.setOnClickListener(this);

        // Posts one run to the main thread queue. It fills the position and duration texts only if
        // a player exists when it runs, and it does not post itself again.
        startProgressUpdates();

    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        releasePlayer();
        releaseAdsLoader();
        resetPlaybackState();
        setIntent(intent);
        // The new media's sender, link and name, read as onCreate reads them.
        sender = intent.getStringExtra("sender");
        if (sender.equals("clip")) {
            mediaUrl = intent.getStringExtra("lnkFilm").replace("..", "");
        } else {
            mediaUrl = intent.getStringExtra("lnkFilm");
        }
        titleText.setText(intent.getStringExtra("nameSender"));
    }

    @Override
    public void onStart() {
        // Above SDK 23 the player lives from onStart to onStop, so it keeps playing while the
        // activity is visible but not focused.
        super.onStart();
        // If Util.SDK_INT > 23 the player is built in onStart and released in onStop. Otherwise
        // this happens in onResume and onPause.
        if (Util.SDK_INT > 23) {
            initializePlayer();
            if (playerView != null) {
                playerView.onResume();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The player == null test also covers newer SDKs when onStart built nothing, such as after
        // onNewIntent.
        if ((Util.SDK_INT <= 23 || player == null)) {
            initializePlayer();
            if (playerView != null) {
                playerView.onResume();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // At SDK 23 and below, playback stops as soon as the activity loses the foreground.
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
        // At exactly SDK 23 both onPause and onStop call releasePlayer; the second call finds
        // player null and only calls releaseDrmSession.
        if (Util.SDK_INT >= 23) {
            if (playerView != null) {
                playerView.onPause();
            }
            releasePlayer();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The ads loader outlives individual players and is released only here or when a new
        // intent replaces the media.
        releaseAdsLoader();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Capturing first from a live player puts its current position in the Bundle; if the
        // player was already released, the fields hold what releasePlayer saved.
        super.onSaveInstanceState(outState);
        saveTrackSelectorParameters();
        savePlayerState();
        outState.putParcelable(KEY_TRACK_SELECTOR_PARAMETERS, trackSelectorParameters);
        outState.putBoolean(KEY_AUTO_PLAY, autoPlay);
        outState.putInt(KEY_WINDOW, windowIndex);
        outState.putLong(KEY_POSITION, playbackPosition);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reapplies the immersive flags whenever the window regains focus, for example after a
        // dialog or the permission prompt closes.
        if (sdkVersion >= Build.VERSION_CODES.KITKAT && hasFocus) {
            getWindow()
                    .getDecorView()
                    .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Android delivers empty results when the permission request is interrupted, so the first
        // element would not exist.
        if (grantResults.length == 0) {
            // Nothing to handle for empty results.
            return;
        }
        // The download button is the only one to ask: a grant starts its download, a denial is
        // only told.
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // The second click passes the permission check and starts DownloadActivity for the
            // same sender.
            downloadButton.performClick();
        } else {
            showToastFromResource(R.string.storage_permission_denied);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Let the player view handle the key event first.
        return playerView.dispatchKeyEvent(event) || super.dispatchKeyEvent(event);
    }

    // Called by the player view to prepare playback again.
    @Override
    public void preparePlayback() {
        // retry() prepares the current media again after an error, keeping the player and its
        // position.
        player.retry();
    }

    // OnClickListener methods

    @Override
    public void onClick(View view) {
        // The label text sets the next speed, 1 → 2 → 3 → 4 → 5, and any other text, including
        // "5", goes back to "1". The last case passes null, which ExoPlayer reads as default
        // playback parameters. These calls need a built player.
        if (view.getId() == R.id.tv_play_back_speed || view.getId() == R.id.tv_play_back_speed_symbol) {
            CharSequence textSpeed = playbackSpeedText.getText();
            //handle playback speed
            if (textSpeed.equals("1")) {
                speedStep++;
                player.setPlaybackParameters(new com.google.android.exoplayer2.PlaybackParameters(2.0f));
                playbackSpeedText.setText("2");
            } else if (playbackSpeedText.getText().equals("2")) {
                speedStep++;
                player.setPlaybackParameters(new com.google.android.exoplayer2.PlaybackParameters(3.0f));
                playbackSpeedText.setText("3");

            } else if (playbackSpeedText.getText().equals("3")) {
                speedStep++;
                player.setPlaybackParameters(new com.google.android.exoplayer2.PlaybackParameters(4.0f));
                playbackSpeedText.setText("4");

            } else if (playbackSpeedText.getText().equals("4")) {
                speedStep++;
                player.setPlaybackParameters(new com.google.android.exoplayer2.PlaybackParameters(5.0f));
                playbackSpeedText.setText("5");

            } else {
                // The reset sets the counter to 0 while the label shows "1", so speedStep and the
                // label do not match after a wrap.
                speedStep = 0;
                player.setPlaybackParameters(null);
                playbackSpeedText.setText("1");

            }

        } else if (view.getId() == R.id.btn_lock) {
            // Locking hides every control except the unlock panel, and the touch listener now
            // ignores gestures.
            controlsMode = ControlsMode.LOCK;
            playControlsLayout.setVisibility(View.GONE);
            controlsRoot.setVisibility(View.GONE);
            unlockPanel.setVisibility(View.VISIBLE);
        } else if (view.getId() == R.id.btn_unlock) {
            // Unlocking restores the full controls and gesture handling at once, without waiting
            // for the player's controller.
            controlsMode = ControlsMode.FULLCONTORLS;
            playControlsLayout.setVisibility(View.VISIBLE);
            controlsRoot.setVisibility(View.VISIBLE);
            unlockPanel.setVisibility(View.GONE);
        } else if (view.getId() == R.id.btn_settings) {
            // A dialog opens only when the current track selector has tracks to show and no dialog
            // is already open; the lambda clears settingsOpen on dismiss.
            if (!settingsOpen && TrackSelectionDialogFragment.hasTracks(trackSelector)) {

                settingsOpen = true;

                TrackSelectionDialogFragment trackSelectionDialog =
                        TrackSelectionDialogFragment.newInstance(
                                trackSelector,
                                dialog -> settingsOpen = false);
                trackSelectionDialog.show(getSupportFragmentManager(), null);

            }
        }
    }

    // PlayerControlView.VisibilityListener implementation

    @Override
    public void onVisibilityChange(int visibility) {

        // When the player's controller shows or hides, controlsRoot follows only while the play
        // controls are visible. In LOCK mode it is forced to stay gone while the unlock panel
        // shows.
        if (controlsMode == ControlsMode.FULLCONTORLS) {
            if (playControlsLayout.getVisibility() == View.VISIBLE) {
                controlsRoot.setVisibility(visibility);
            }
        } else if (controlsMode == ControlsMode.LOCK) {
            if (unlockPanel.getVisibility() == View.VISIBLE) {
                controlsRoot.setVisibility(View.GONE);
            }
        }


    }

    // Internal methods

    private void initializePlayer() {
        // A new track selector, renderers factory, load control and player are built on each call.
        // Saved parameters and position from the previous player are applied, so releasePlayer
        // must have saved them first.
        com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory trackSelectionFactory = new com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory();
        App app = (App) getApplication();
        app.isDebug();


        // EXTENSION_RENDERER_MODE_PREFER ranks extension decoders, where present, ahead of the
        // platform's own.
        DefaultRenderersFactory renderersFactory =
                new DefaultRenderersFactory(
                        this,
                        DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER);
        trackSelector = new DefaultTrackSelector(trackSelectionFactory);

        // Reapplying the saved parameters keeps track choices made in the settings dialog across
        // release and rebuild.
        trackSelector.setParameters(trackSelectorParameters);
        // Clearing this makes the first onTracksChanged after building treat its track groups as
        // new and check them for support.
        lastTrackGroups = null;

        // trimOnReset is true, and each allocation is 100 * 128 * 1024 = 13,107,200 bytes.
        com.google.android.exoplayer2.upstream.DefaultAllocator allocator = new com.google.android.exoplayer2.upstream.DefaultAllocator(true, 100 * 128 * 1024);
        // Buffering runs between 15 s and 50 s ahead, playback starts with 2.5 s buffered and
        // resumes with 5 s after a rebuffer. A target of -1 (C.LENGTH_UNSET) lets the load control
        // size the buffer itself, with time thresholds ranked above size.
        DefaultLoadControl loadControl = new DefaultLoadControl.Builder().setAllocator(allocator).setBufferDurationsMs(15000, 50000,
                2500, 5000).setTargetBufferBytes(-1).setPrioritizeTimeOverSizeThresholds(true).build();

        player = new SimpleExoPlayer.Builder(this, renderersFactory).setTrackSelector(trackSelector).setLoadControl(loadControl).build();


        player.addListener(new PlayerEventListener());
        player.setPlayWhenReady(autoPlay);
        player.addAnalyticsListener(new EventLogger(trackSelector));
        playerView.setPlayer(player);
        playerView.setPlaybackPreparer(this);


        // Clip links are relative after the ".." removal and get the host prefix here; other
        // senders' links are parsed as they are.
        mediaSource = buildMediaSource(Uri.parse(sender.equals("clip") ? "http://media.example" + mediaUrl : mediaUrl));
        // Seeking before prepare, with resetPosition false, keeps a restored window and position.
        // With no saved position the player starts from the default position.
        boolean haveStartPosition = windowIndex != -1;
        if (haveStartPosition) {
            player.seekTo(windowIndex, playbackPosition);
        }

        player.prepare(mediaSource, !haveStartPosition, false);
        player.setPlayWhenReady(autoPlay);
        updateTrackSelection();
        // The click listeners read the player field at click time, so after a rebuild they act on
        // the current player.
        setupRewindButton();
        setupFastForwardButton();

    }

    private MediaSource buildMediaSource(Uri uri) {
        return buildMediaSource(uri, null);
    }

    private MediaSource buildMediaSource(Uri uri, String overrideExtension) {
        // inferContentType uses the override extension when given, otherwise the URI's path: .mpd
        // is DASH, .m3u8 HLS, .ism Smooth Streaming, anything else progressive. Any other returned
        // type throws.
        int type = Util.inferContentType(uri, overrideExtension);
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

    /**
     * -1 and C.TIME_UNSET mark "no saved position"; initializePlayer checks only windowIndex.
     */
    private void resetPlaybackState() {
        autoPlay = true;
        windowIndex = -1;
        playbackPosition = C.TIME_UNSET;
    }

    private void showToastFromResource(int messageId) {
        showToast(getString(messageId));
    }

    private void showToast(String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }

    /**
     * Nulling the field after release makes repeat calls do nothing.
     */
    private void releaseDrmSession() {
        if (drmSessionManager != null) {
            drmSessionManager.release();
            drmSessionManager = null;
        }
    }

    /**
     * The parameters and position are saved before release(), because the player's getters must be
     * read while it still exists. Nulling the player lets the lifecycle methods and
     * savePlayerState see that no player is live.
     */
    private void releasePlayer() {
        if (player != null) {
            saveTrackSelectorParameters();
            savePlayerState();
            player.release();
            player = null;
            mediaSource = null;
            trackSelector = null;
        }
        releaseDrmSession();
    }

    private void releaseAdsLoader() {
        if (adsLoader != null) {
            adsLoader.release();
            adsLoader = null;
            // Views the ads loader added to the overlay are cleared along with it.
            playerView.getOverlayFrameLayout().removeAllViews();
        }
    }

    private void updateTrackSelection() {
        // Returns early when no player exists, such as after a release.
        if (player == null) {
            return;
        }
        trackSelector.getCurrentMappedTrackInfo();
    }

    private DataSource.Factory createDataSourceFactory() {

        // The App instance builds the factory, so every player here loads through the
        // application's shared data-source setup.
        return ((App) getApplication()).createDataSourceFactory();

    }

    private class PlayerEventListener implements Player.EventListener {

        @Override
        public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
            Player.EventListener.super.onTimelineChanged(timeline, manifest, reason);
        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
            updateTrackSelection();
            // Compared by identity, so the support check and any toasts happen once for each new
            // track group array, not on every track change.
            if (trackGroups != lastTrackGroups) {
                MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();

                // renderer type 2 = video, 1 = audio; support 1 = unsupported tracks
                if (mappedTrackInfo != null) {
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
        public void onLoadingChanged(boolean isLoading) {
            Player.EventListener.super.onLoadingChanged(isLoading);
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            // 2 = buffering, 3 = ready
            switch (playbackState) {
                // The loading bar shows only while buffering and hides once ready; idle and ended
                // leave it as it was.
                case Player.STATE_BUFFERING: {
                    loadingBar.setVisibility(View.VISIBLE);
                    break;
                }
                case Player.STATE_READY: {
                    loadingBar.setVisibility(View.GONE);
                    break;
                }
                default: {

                }
            }

          updateTrackSelection();

        }

        @Override
        public void onSeekProcessed() {
            Player.EventListener.super.onSeekProcessed();
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            // Falling behind a live window resets the saved position, so the rebuilt player starts
            // at the default position again. Other errors keep the position so a retry resumes
            // where playback stopped.
            if (isBehindLiveWindow(error)) {
                releasePlayer();
                resetPlaybackState();
                initializePlayer();
            } else {
                savePlayerState();
                updateTrackSelection();
                // The controls are shown so the user can reach the retry that calls
                // preparePlayback.
                showControlsView();
            }
        }

        private void showControlsView() {
            controlsRoot.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPlaybackParametersChanged(com.google.android.exoplayer2.PlaybackParameters playbackParameters) {
            Player.EventListener.super.onPlaybackParametersChanged(playbackParameters);
        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {
            Player.EventListener.super.onRepeatModeChanged(repeatMode);
        }

        @Override
        public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
            Player.EventListener.super.onShuffleModeEnabledChanged(shuffleModeEnabled);
        }

        @Override
        public void onPositionDiscontinuity(int positionDiscontinuityReason) {
                // The position is saved only when a playback error is recorded at the time of the
                // jump.
                if ( player.getPlaybackError()!= null) {

                    savePlayerState();

                }



        }
    }

    private class PlayerErrorMessageProvider implements ErrorMessageProvider<ExoPlaybackException> {

        @Override
        public Pair<Integer, String> getErrorMessage(ExoPlaybackException e) {
            // The generic message stays for every error except a renderer error caused by decoder
            // initialization.
            String errorString = getString(R.string.error_generic);
            // 1 = renderer error
            if (e.type == ExoPlaybackException.TYPE_RENDERER) {
                Exception cause = e.getRendererException();
                if (cause instanceof com.google.android.exoplayer2.mediacodec.MediaCodecRenderer.DecoderInitializationException) {
                    com.google.android.exoplayer2.mediacodec.MediaCodecRenderer.DecoderInitializationException decoderInitializationException =
                            (com.google.android.exoplayer2.mediacodec.MediaCodecRenderer.DecoderInitializationException) cause;
                    // With no codec info, the text depends on the cause: a failed decoder query, a
                    // required secure decoder, or no decoder at all for the MIME type. With codec
                    // info it names the codec that failed to start.
                    if (decoderInitializationException.codecInfo == null) {
                        if (decoderInitializationException.getCause() instanceof com.google.android.exoplayer2.mediacodec.MediaCodecUtil.DecoderQueryException) {
                            errorString = getString(R.string.error_querying_decoders);
                        } else if (decoderInitializationException.secureDecoderRequired) {
                            errorString =
                                    getString(
                                            R.string.error_no_secure_decoder, decoderInitializationException.mimeType);
                        } else {
                            errorString = getString(R.string.error_no_decoder, decoderInitializationException.mimeType);
                        }
                    } else {
                        errorString = getString(
                                R.string.error_instantiating_decoder,
                                decoderInitializationException.codecInfo.name);
                    }
                }
            }
            return Pair.create(0, errorString);
        }
    }


    public enum ControlsMode {LOCK, FULLCONTORLS}

    private void setupRewindButton() {
        // Each new player moves focus to rewind, so key navigation starts there.
        rewindButton.requestFocus();
        rewindButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 10000 ms is a 10 s jump, in the same millisecond units that formatTime
                        // reads from player.getCurrentPosition().
                        player.seekTo(player.getCurrentPosition() - 10000);
                    }
                });

    }

    private void setupFastForwardButton() {
        fastForwardButton.requestFocus();
        fastForwardButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        player.seekTo(player.getCurrentPosition() + 10000);
                    }
                });

    }

    /**
     * Worked example: 3,725,000 ms is 3725 s, which is 1 h, 2 min and 5 s and gives "1:02:05".
     * 65,000 ms has no hours and gives "01:05".
     */
    private String formatTime(int timeMs) {
        formatBuilder = new StringBuilder();
        formatter = new Formatter(formatBuilder, Locale.getDefault());
        int totalSeconds = timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        // Clearing the builder keeps the returned text to this one format call.
        formatBuilder.setLength(0);
        return hours > 0
                ? formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
                : formatter.format("%02d:%02d", minutes, seconds).toString();
    }

    private void startProgressUpdates() {

        handler = new Handler();
        handler.post(new Runnable() {
            public void run() {
                if (player != null) {
                    positionText.setText(formatTime((int) player.getCurrentPosition()));
                    durationText.setText(formatTime((int) player.getDuration()));


                }

            }
        });
    }

// Bundle storage keys
    private static final String KEY_TRACK_SELECTOR_PARAMETERS = "track_selector_parameters";

    private static final String KEY_AUTO_PLAY = "auto_play";
    private static final String KEY_WINDOW = "window";
    private static final String KEY_POSITION = "position";

    /**
     * Only source errors are checked; renderer and other error types return false.
     */
    private static boolean isBehindLiveWindow(ExoPlaybackException e) {
        // 0 = source error
        if (e.type != ExoPlaybackException.TYPE_SOURCE) {
            return false;
        }
        // Walks the cause chain, so a BehindLiveWindowException wrapped at any depth matches. The
        // loop ends when getCause() returns null.
        Throwable cause = e.getSourceException();
        while (cause != null) {
            if (cause instanceof com.google.android.exoplayer2.source.BehindLiveWindowException) {
                return true;
            }
            cause = cause.getCause();
        }
        return false;
    }

    private void savePlayerState() {
        if (player != null) {
            // Math.max keeps a negative content position from being stored; the three values are
            // what initializePlayer and the Bundle restore.
            autoPlay = player.getPlayWhenReady();
            windowIndex = player.getCurrentWindowIndex();
            playbackPosition = Math.max(0, player.getContentPosition());
        }
    }

    private void saveTrackSelectorParameters() {
        // With no track selector, for example after release, the last saved parameters stay as
        // they were.
        if (trackSelector != null) {
            trackSelectorParameters = trackSelector.getParameters();
        }
    }
}
