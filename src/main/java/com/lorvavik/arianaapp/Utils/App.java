package com.lorvavik.arianaapp.Utils;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.lorvavik.arianaapp.Model.TokenResponse;
import com.lorvavik.arianaapp.R;

import d.c.a.a.k1.a0;
import d.c.a.a.k1.k0.q;
import d.c.a.a.k1.k0.r;
import d.c.a.a.k1.m;
import d.c.a.a.k1.t;
import d.c.a.a.k1.v;
import d.c.a.a.k1.y;
import d.c.a.a.l1.l0;
import d.d.a.i_2;
import d.d.a.j_2;

import g.z;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;

import java.io.File;

public class App extends Application {
    /**
     * Assigned in onCreate. initPicasso reads it, so getPicasso must not run before onCreate.
     */
    private static Context appContext;
    private static i_2 picasso;
    TokenResponse tokenResponse;
    private ImageLoader imageLoader;
    private d.c.a.a.k1.k0.b_2 downloadCache;
    private File baseDir;
    protected String userAgent;

    public static App getApp(androidx.appcompat.app.c_2 activity) {
        return (App) activity.getApplication();
    }

    public static App getApp(androidx.fragment.app.d_2 fragment) {
        return (App) fragment.getApplication();
    }

    private static d.d.c.a createNetworkDownloader() {
        final z client = new z.b_2().a();
        return new d.d.c.a(client, d.d.b.e_2.a.PARALLEL);
    }

    private static void initPicasso() {
        j_2.a builder;
        d.d.a.c_2 resourceLoader;
        // The two branches differ only in the downloader given to the builder:
        // createNetworkDownloader from Lollipop on, d.d.a.r below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new j_2.a(appContext);
            builder.a(true);
            builder.a(4);
            builder.a(createNetworkDownloader());
            // Reads the static picasso field at call time, so it sees the instance assigned once
            // the builder finishes.
            resourceLoader = new d.d.a.c_2(appContext) {
                @Override
                public i_2 a(String url) {
                    return picasso;
                }
            };
        } else {
            builder = new j_2.a(appContext);
            builder.a(true);
            builder.a(4);
            builder.a(new d.d.a.r(d.d.b.e_2.a.PARALLEL));
            resourceLoader = new d.d.a.c_2(appContext) {
                @Override
                public i_2 a(String url) {
                    return picasso;
                }
            };
        }
        builder.a(resourceLoader);
        j_2 config = builder.a();
        picasso = i_2.a_4.a(config);

    }

    /**
     * Synchronized so that concurrent first calls build only one instance.
     */
    public static synchronized i_2 getPicasso() {
        if (picasso == null)
            initPicasso();
        return picasso;
    }

    public TokenResponse getTokenResponse() {
        return this.tokenResponse;
    }

    public m.a createDataSourceFactory() {
        return createDownloadManager(
                new t(this, createHttpFactory()),
                getDownloadCache());
    }

    private static d.c.a.a.k1.k0.d_2 createDownloadManager(t upstream,
                                                           d.c.a.a.k1.k0.b_2 cache) {
        // Wraps the HTTP upstream with the shared cache from getDownloadCache.
        return new d.c.a.a.k1.k0.d_2(cache, upstream, new y(), null, 2, null);
    }

    public a0.b_2 createHttpFactory() {
        return new v(userAgent);
    }

    /**
     * Synchronized lazy creation, so every data source factory shares one cache over the
     * "downloads" subdirectory.
     */
    private synchronized d.c.a.a.k1.k0.b_2 getDownloadCache() {
        if (downloadCache == null) {
            File downloadContentDirectory = new File(getDownloadDir(), "downloads");
            downloadCache = new r(downloadContentDirectory, new q());
        }
        return downloadCache;
    }

    /**
     * Falls back to internal storage when getExternalFilesDir returns null. The result is kept for
     * the rest of the process.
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
        // createHttpFactory reads userAgent, so it is null if a factory is built before this runs.
        userAgent = l0.a(this, "ExoPlayerDemo");
        tokenResponse = new TokenResponse(this.getApplicationContext());
        e.a.a.a.f_2.a builder = e.a.a.a.f_2.e();
        builder.a(new CalligraphyInterceptor(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/iransans.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build()));
        e.a.a.a.f_2.b(builder.a());

    }

    /**
     * Not synchronized, so concurrent first calls can each create a loader.
     */
    public ImageLoader getImageLoader() {
        if (imageLoader == null)
            imageLoader = new GlideImageLoader(getApplicationContext());
        return imageLoader;
    }

}
