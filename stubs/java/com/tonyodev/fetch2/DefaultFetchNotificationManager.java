// Stand-in for Fetch2 (com.tonyodev.fetch2), which Maven Central does not serve.
package com.tonyodev.fetch2;

import android.content.Context;

/**
 * Accepted by FetchConfiguration; the stand-in shows no notifications.
 */
public abstract class DefaultFetchNotificationManager {

    public DefaultFetchNotificationManager(Context context) {
    }

    public abstract Fetch getFetchInstanceForNamespace(String namespace);
}
