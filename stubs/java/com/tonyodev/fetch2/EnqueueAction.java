// Stand-in for Fetch2 (com.tonyodev.fetch2), which Maven Central does not serve.
package com.tonyodev.fetch2;

/**
 * Without an action, enqueueing a request that is already managed starts it again from the beginning.
 */
public enum EnqueueAction {
    /**
     * Fetch2's EnqueueAction also has REPLACE_EXISTING, INCREMENT_FILE_NAME and
     * UPDATE_ACCORDINGLY; only this one exists here.
     */
    DO_NOT_ENQUEUE_IF_EXISTING
}
