// Stand-in for Fetch2 (com.tonyodev.fetch2), which Maven Central does not serve.
package com.tonyodev.fetch2;

import android.content.Context;

import com.tonyodev.fetch2core.Downloader;

public class FetchConfiguration {
    final Downloader downloader;
    final int concurrentLimit;

    private FetchConfiguration(Downloader downloader, int concurrentLimit) {
        this.downloader = downloader;
        this.concurrentLimit = concurrentLimit;
    }

    public static class Builder {
        private Downloader downloader = new HttpUrlConnectionDownloader(Downloader.FileDownloaderType.SEQUENTIAL);
        private int concurrentLimit = 1;

        public Builder(Context context) {
        }

        /**
         * Accepted; the stand-in does not watch the network.
         */
        public Builder enableRetryOnNetworkGain(boolean enabled) {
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
            return this;
        }

        public FetchConfiguration build() {
            return new FetchConfiguration(downloader, concurrentLimit);
        }
    }
}
