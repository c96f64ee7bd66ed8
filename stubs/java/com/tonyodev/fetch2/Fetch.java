// Stand-in for Fetch2 (com.tonyodev.fetch2), which Maven Central does not serve.
package com.tonyodev.fetch2;

import com.tonyodev.fetch2core.Func;

import java.util.List;

import kotlin.Pair;

/**
 * Downloads urls into files on background threads. Every listener and Func is called on the main
 * thread. Downloads are kept in memory for the life of the instance.
 */
public interface Fetch {

    /**
     * Adds and queues each request. The Func gets each request with Error.NONE, or with
     * REQUEST_ALREADY_EXIST when DO_NOT_ENQUEUE_IF_EXISTING skipped it.
     */
    Fetch enqueue(List<Request> requests, Func<List<Pair<Request, Error>>> func);

    Fetch getDownloadsInGroup(int groupId, Func<List<Download>> func);

    Fetch addListener(FetchListener listener);

    Fetch removeListener(FetchListener listener);

    /**
     * ALL (the default) downloads on any network. WIFI_ONLY keeps downloads queued while the active
     * network is not Wi-Fi, and stops the running ones, which then wait queued too.
     */
    Fetch setGlobalNetworkType(NetworkType networkType);

    /**
     * Stops a queued or running download; resume continues it.
     */
    Fetch pause(int id);

    /**
     * Queues a paused or added download again. It continues where it stopped when the server
     * honours a Range request, otherwise it starts over.
     */
    Fetch resume(int id);

    /**
     * Queues a failed download again.
     */
    Fetch retry(int id);

    /**
     * Stops the download and forgets it. The file stays on disk.
     */
    Fetch remove(int id);

    class Impl {
        private Impl() {
        }

        public static Fetch getInstance(FetchConfiguration configuration) {
            return new FetchImpl(configuration);
        }
    }
}
