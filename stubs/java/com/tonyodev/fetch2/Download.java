// Stand-in for Fetch2 (com.tonyodev.fetch2), which Maven Central does not serve.
package com.tonyodev.fetch2;

import android.net.Uri;

/**
 * A snapshot of one download, taken when the event or the query that carries it happened.
 */
public interface Download {

    int getId();

    String getUrl();

    String getFile();

    Uri getFileUri();

    Status getStatus();

    /**
     * Percent done, or -1 while the total size is unknown.
     */
    int getProgress();

    /**
     * Size in bytes, or -1 while unknown.
     */
    long getTotal();

    /**
     * When the download was enqueued, in milliseconds since the epoch.
     */
    long getCreated();
}
