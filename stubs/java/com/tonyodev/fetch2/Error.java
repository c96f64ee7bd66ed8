// Stand-in for Fetch2 (com.tonyodev.fetch2), which Maven Central does not serve.
package com.tonyodev.fetch2;

/**
 * Why a request was not enqueued or a download failed.
 */
public enum Error {
    /**
     * Fetch2's Error has many more constants than these five.
     */
    NONE, UNKNOWN, REQUEST_ALREADY_EXIST, FILE_NOT_CREATED, REQUEST_NOT_SUCCESSFUL
}
