// Stand-in for Fetch2 (com.tonyodev.fetch2), which Maven Central does not serve.
package com.tonyodev.fetch2;

import android.content.Context;

import com.tonyodev.fetch2core.Downloader;

public class FetchConfiguration {
    final Context context;
    final Downloader downloader;
    final int concurrentLimit;
    final boolean retryOnNetworkGain;

    private FetchConfiguration(Context context, Downloader downloader, int concurrentLimit, boolean retryOnNetworkGain) {
        this.context = context;
        this.downloader = downloader;
        this.concurrentLimit = concurrentLimit;
        this.retryOnNetworkGain = retryOnNetworkGain;
    }

    public static class Builder {
        private Downloader downloader = new HttpUrlConnectionDownloader(Downloader.FileDownloaderType.SEQUENTIAL);
        private int concurrentLimit = 1;
        private boolean retryOnNetworkGain;
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Downloads waiting for Wi-Fi (NetworkType.WIFI_ONLY) start when a connectivity change
         * brings Wi-Fi; without it they wait until the type goes back to ALL.
         */
        public Builder enableRetryOnNetworkGain(boolean enabled) {
            retryOnNetworkGain = enabled;
            return this;
        }

        /**
         * How many downloads run at the same time.
         */
        public Builder setDownloadConcurrentLimit(int limit) {
            concurrentLimit = limit;
            return this;
        }

        public Builder setHttpDownloader(Downloader downloader) {
            this.downloader = downloader;
            return this;
        }

        public Builder setNotificationManager(DefaultFetchNotificationManager notificationManager) {
            // The manager is dropped, so no notifications are ever shown, unlike Fetch2, which
            // posts download notifications through it.
            return this;
        }

        public FetchConfiguration build() {
            return new FetchConfiguration(context, downloader, concurrentLimit, retryOnNetworkGain);
        }
    }
}
