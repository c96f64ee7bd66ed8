/*
 * Application subclass that holds process-wide services and builds most of them lazily on first
 * request. onCreate must run first: it stores the static context and user agent, creates the
 * TokenResponse and installs the ViewPump font interceptor. getFetch then builds one shared Fetch
 * download manager. createDataSourceFactory builds ExoPlayer sources that read through a disk
 * cache under the app's files directory, and getImageLoader returns one Glide-backed loader. The
 * static getApp helpers cast an activity's or context's application back to App.
 */
package com.lorvavik.arianaapp.Utils;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.lorvavik.arianaapp.Model.TokenResponse;
import com.lorvavik.arianaapp.R;

import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.NoOpCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.FileDataSource;
import com.google.android.exoplayer2.util.Util;
import com.tonyodev.fetch2.Fetch;
import com.tonyodev.fetch2.FetchConfiguration;

import okhttp3.OkHttpClient;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;

import java.io.File;

public class App extends Application {
    /**
     * Assigned in onCreate. initFetch reads it, so getFetch must not run before onCreate.
     */
    private static Context appContext;
    private static Fetch fetch;
    TokenResponse tokenResponse;
    private ImageLoader imageLoader;
    private com.google.android.exoplayer2.upstream.cache.Cache downloadCache;
    private File baseDir;
    protected String userAgent;

    /**
     * Casts the activity's Application, which throws ClassCastException if the manifest names a
     * different Application class.
     */
    public static App getApp(androidx.appcompat.app.AppCompatActivity activity) {
        return (App) activity.getApplication();
    }

    public static App getApp(androidx.fragment.app.FragmentActivity activity) {
        return (App) activity.getApplication();
    }

    public static App getApp(Context context) {
        return (App) context.getApplicationContext();
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * OkHttp-based downloader in PARALLEL mode, so Fetch may download a file in parallel chunks;
     * each call builds a fresh default OkHttpClient.
     */
    private static com.tonyodev.fetch2okhttp.OkHttpDownloader createNetworkDownloader() {
        final OkHttpClient client = new OkHttpClient.Builder().build();
        return new com.tonyodev.fetch2okhttp.OkHttpDownloader(client, com.tonyodev.fetch2core.Downloader.FileDownloaderType.PARALLEL);
    }

    /**
     * Runs only from the synchronized getFetch while fetch is null, so one configuration is built:
     * at most 4 downloads run at once, and failed downloads retry when the network is regained.
     */
    private static void initFetch() {
        FetchConfiguration.Builder builder;
        com.tonyodev.fetch2.DefaultFetchNotificationManager notificationManager;
        // The two branches differ only in the downloader given to the builder:
        // createNetworkDownloader from Lollipop on, HttpUrlConnectionDownloader below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new FetchConfiguration.Builder(appContext);
            builder.enableRetryOnNetworkGain(true);
            builder.setDownloadConcurrentLimit(4);
            builder.setHttpDownloader(createNetworkDownloader());
            // Reads the static fetch field at call time, so it sees the instance assigned once
            // the builder finishes.
            notificationManager = new com.tonyodev.fetch2.DefaultFetchNotificationManager(appContext) {
                @Override
                public Fetch getFetchInstanceForNamespace(String namespace) {
                    return fetch;
                }
            };
        } else {
            builder = new FetchConfiguration.Builder(appContext);
            builder.enableRetryOnNetworkGain(true);
            builder.setDownloadConcurrentLimit(4);
            builder.setHttpDownloader(new com.tonyodev.fetch2.HttpUrlConnectionDownloader(com.tonyodev.fetch2core.Downloader.FileDownloaderType.PARALLEL));
            notificationManager = new com.tonyodev.fetch2.DefaultFetchNotificationManager(appContext) {
                @Override
                public Fetch getFetchInstanceForNamespace(String namespace) {
                    return fetch;
                }
            };
        }
        builder.setNotificationManager(notificationManager);
        // Creates the instance from the finished configuration; until this assignment, the
        // notification manager's override returns null.
        fetch = Fetch.Impl.getInstance(builder.build());

    }

    /**
     * Synchronized so two threads calling at once cannot each run initFetch; later calls return
     * the stored instance.
     */
    public static synchronized Fetch getFetch() {
        if (fetch == null)
            initFetch();
        return fetch;
    }

    /**
     * Returns null until onCreate has assigned it.
     */
    public TokenResponse getTokenResponse() {
        return this.tokenResponse;
    }

    /**
     * On each read, the cache data source first serves bytes already in the download cache; on a
     * miss, DefaultDataSourceFactory opens the URI, using the HTTP factory for http(s) and local
     * sources for files, assets and content URIs.
     */
    public DataSource.Factory createDataSourceFactory() {
        return createCacheDataSourceFactory(
                new DefaultDataSourceFactory(this, createHttpFactory()),
                getDownloadCache());
    }

    private static com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory createCacheDataSourceFactory(DefaultDataSourceFactory upstream,
                                                           com.google.android.exoplayer2.upstream.cache.Cache cache) {
        // FileDataSource reads cached spans, and the null write-sink factory leaves the cache
        // read-only during playback. FLAG_IGNORE_CACHE_ON_ERROR bypasses the cache after a cache
        // error.
        return new com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory(cache, upstream, new FileDataSource.Factory(), null, CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR, null);
    }

    public HttpDataSource.Factory createHttpFactory() {
        // userAgent is set in onCreate, so a factory made before then gets null.
        return new DefaultHttpDataSourceFactory(userAgent);
    }

    /**
     * Created once and reused; synchronized so concurrent callers share one SimpleCache.
     * NoOpCacheEvictor never removes content, so the directory grows until entries are deleted
     * explicitly.
     */
    private synchronized com.google.android.exoplayer2.upstream.cache.Cache getDownloadCache() {
        if (downloadCache == null) {
            File downloadContentDirectory = new File(getDownloadDir(), "downloads");
            downloadCache = new SimpleCache(downloadContentDirectory, new NoOpCacheEvictor());
        }
        return downloadCache;
    }

    /**
     * Prefers app-specific external storage. getExternalFilesDir returns null when that storage is
     * unavailable, and then internal getFilesDir is used. The result is kept in baseDir for later
     * calls.
     */
    private File getDownloadDir() {
        if (baseDir == null) {
            baseDir = getExternalFilesDir(null);
            if (baseDir == null) {
                baseDir = getFilesDir();
            }
        }
        return baseDir;
    }

    public boolean isDebug() {
        return false;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
        userAgent = Util.getUserAgent(this, "ExoPlayerDemo");
        // Built here so getTokenResponse returns non-null for the rest of the process.
        tokenResponse = new TokenResponse(this.getApplicationContext());
        // Every view inflated afterwards passes through the Calligraphy interceptor. Text views
        // get the default font from assets unless a layout sets the fontPath attribute.
        io.github.inflationx.viewpump.ViewPump.Builder builder = io.github.inflationx.viewpump.ViewPump.builder();
        builder.addInterceptor(new CalligraphyInterceptor(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/iransans.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build()));
        io.github.inflationx.viewpump.ViewPump.init(builder.build());

    }

    /**
     * Created lazily with the application context. Unlike getFetch it has no synchronization.
     */
    public ImageLoader getImageLoader() {
        if (imageLoader == null)
            imageLoader = new GlideImageLoader(getApplicationContext());
        return imageLoader;
    }

}
