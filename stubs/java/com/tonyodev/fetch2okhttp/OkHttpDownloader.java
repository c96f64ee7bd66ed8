// Stand-in for Fetch2's fetch2okhttp (com.tonyodev.fetch2okhttp), which Maven Central does not serve.
package com.tonyodev.fetch2okhttp;

import com.tonyodev.fetch2core.Downloader;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

/**
 * Downloads through the given OkHttpClient.
 */
public class OkHttpDownloader implements Downloader {
    private final OkHttpClient client;

    /**
     * The type is dropped here too, so a PARALLEL download is never split over several connections
     * as in Fetch2.
     */
    public OkHttpDownloader(OkHttpClient client, Downloader.FileDownloaderType fileDownloaderType) {
        this.client = client;
    }

    @Override
    public Response execute(String url, long offset) throws IOException {
        Request.Builder request = new Request.Builder().url(url);
        if (offset > 0) {
            request.header("Range", "bytes=" + offset + "-");
        }
        okhttp3.Response response = client.newCall(request.build()).execute();
        ResponseBody body = response.body();
        return new Response(response.code(), body.contentLength(), body.byteStream(), response);
    }
}
