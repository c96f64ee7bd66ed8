// Stand-in for Fetch2 (com.tonyodev.fetch2), which Maven Central does not serve.
package com.tonyodev.fetch2;

import com.tonyodev.fetch2core.Downloader;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads through HttpURLConnection.
 */
public class HttpUrlConnectionDownloader implements Downloader {

    /**
     * The type is dropped: PARALLEL gets one connection, where Fetch2 splits a PARALLEL download
     * over several.
     */
    public HttpUrlConnectionDownloader(Downloader.FileDownloaderType fileDownloaderType) {
    }

    @Override
    public Response execute(String url, long offset) throws IOException {
        final HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (offset > 0) {
            connection.setRequestProperty("Range", "bytes=" + offset + "-");
        }
        int code = connection.getResponseCode();
        InputStream body = code < 400 ? connection.getInputStream() : connection.getErrorStream();
        return new Response(code, connection.getContentLengthLong(), body, connection::disconnect);
    }
}
