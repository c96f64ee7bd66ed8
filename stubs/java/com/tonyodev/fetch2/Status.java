// Stand-in for Fetch2 (com.tonyodev.fetch2), which Maven Central does not serve.
package com.tonyodev.fetch2;

public enum Status {
    /**
     * Fetch2's Status also has CANCELLED; this stub does not.
     */
    NONE, QUEUED, DOWNLOADING, PAUSED, COMPLETED, FAILED, REMOVED, DELETED, ADDED
}
