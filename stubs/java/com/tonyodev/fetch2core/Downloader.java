// Stand-in for Fetch2's fetch2core (com.tonyodev.fetch2core), which Maven Central does not serve.
package com.tonyodev.fetch2core;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

/**
 * Opens the HTTP connection for one download. Fetch calls it on its own worker threads.
 */
public interface Downloader {

    /**
     * Accepted for compatibility; every download uses a single connection.
     */
    enum FileDownloaderType {
        SEQUENTIAL, PARALLEL
    }

    /**
     * Sends a GET for url, asking for the bytes from offset on (a Range header) when offset > 0.
     */
    Response execute(String url, long offset) throws IOException;

    /**
     * The status code, the body length (-1 if unknown) and the body stream of one response.
     */
    final class Response implements Closeable {
        /**
         * Fetch2's Response also carries the request, headers and range support; this one keeps
         * only these and the connection.
         */
        public final int code;
        public final long contentLength;
        public final InputStream body;
        private final Closeable connection;

        public Response(int code, long contentLength, InputStream body, Closeable connection) {
            this.code = code;
            this.contentLength = contentLength;
            this.body = body;
            this.connection = connection;
        }

        @Override
        public void close() throws IOException {
            connection.close();
        }
    }
}
