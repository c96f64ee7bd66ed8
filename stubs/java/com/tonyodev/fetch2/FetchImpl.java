// Stand-in for Fetch2 (com.tonyodev.fetch2), which Maven Central does not serve.
package com.tonyodev.fetch2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.tonyodev.fetch2core.Downloader;
import com.tonyodev.fetch2core.Func;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.Pair;

/**
 * Fetch.Impl.getInstance builds this. All state is guarded by this object; each start of a download
 * gets a new run number, and a worker whose run number is no longer current stops writing. A
 * download that may not run on the active network waits queued (no worker) until
 * setGlobalNetworkType or, with retry on network gain, a connectivity change allows it.
 */
final class FetchImpl implements Fetch {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Set<FetchListener> listeners = new CopyOnWriteArraySet<>();
    /**
     * Downloads live only in this map, so they are gone when the instance or the process ends; the
     * library keeps them in a database and finds them again after a restart.
     */
    private final Map<Integer, DownloadInfo> downloads = new LinkedHashMap<>();
    private final Downloader downloader;
    private final ExecutorService executor;
    private final Context context;
    private final boolean retryOnNetworkGain;
    private NetworkType networkType = NetworkType.ALL;
    private BroadcastReceiver networkReceiver;

    FetchImpl(FetchConfiguration configuration) {
        context = configuration.context;
        retryOnNetworkGain = configuration.retryOnNetworkGain;
        downloader = configuration.downloader;
        executor = Executors.newFixedThreadPool(configuration.concurrentLimit, runnable -> {
            Thread thread = new Thread(runnable, "fetch2-stand-in");
            thread.setDaemon(true);
            return thread;
        });
    }

    private interface Event {
        void send(FetchListener listener, Download download);
    }

    /**
     * Sets the status and posts the event with a snapshot taken now.
     */
    private void notify(DownloadInfo info, Status status, Event event) {
        info.status = status;
        final Download snapshot = info.copy();
        mainHandler.post(() -> {
            for (FetchListener listener : listeners) {
                event.send(listener, snapshot);
            }
        });
    }

    private void start(DownloadInfo info) {
        final int run = ++info.run;
        if (!networkAllowed()) {
            watchNetwork();
            return;
        }
        executor.execute(() -> download(info, run));
    }

    private boolean networkAllowed() {
        if (networkType == NetworkType.ALL) {
            return true;
        }
        NetworkInfo active = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return active != null && active.isConnected() && active.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * With retry on network gain, a receiver of connectivity changes looks again while downloads wait.
     */
    private void watchNetwork() {
        if (retryOnNetworkGain && networkReceiver == null) {
            networkReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    networkChanged();
                }
            };
            context.registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    /**
     * Where the network is allowed, starts the queued downloads and stops watching; elsewhere the
     * queued and running downloads stop and wait queued.
     */
    private synchronized void networkChanged() {
        boolean allowed = networkAllowed();
        if (allowed && networkReceiver != null) {
            context.unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }
        for (DownloadInfo info : downloads.values()) {
            if (info.status == Status.QUEUED || !allowed && info.status == Status.DOWNLOADING) {
                start(info);
                if (!allowed) {
                    notify(info, Status.QUEUED, (listener, download) -> listener.onQueued(download, true));
                }
            }
        }
    }

    @Override
    public synchronized Fetch enqueue(List<Request> requests, Func<List<Pair<Request, Error>>> func) {
        final List<Pair<Request, Error>> results = new ArrayList<>();
        for (Request request : requests) {
            int id = request.url.hashCode() * 31 + request.file.hashCode();
            DownloadInfo existing = downloads.get(id);
            if (existing != null && request.enqueueAction == EnqueueAction.DO_NOT_ENQUEUE_IF_EXISTING) {
                results.add(new Pair<>(request, Error.REQUEST_ALREADY_EXIST));
                continue;
            }
            if (existing != null) {
                existing.run++;
            }
            DownloadInfo info = new DownloadInfo(id, request.url, request.file, request.groupId, System.currentTimeMillis());
            downloads.put(id, info);
            notify(info, Status.ADDED, FetchListener::onAdded);
            notify(info, Status.QUEUED, (listener, download) -> listener.onQueued(download, false));
            start(info);
            results.add(new Pair<>(request, Error.NONE));
        }
        mainHandler.post(() -> func.call(results));
        return this;
    }

    @Override
    public synchronized Fetch getDownloadsInGroup(int groupId, Func<List<Download>> func) {
        final List<Download> result = new ArrayList<>();
        for (DownloadInfo info : downloads.values()) {
            if (info.groupId == groupId) {
                result.add(info.copy());
            }
        }
        mainHandler.post(() -> func.call(result));
        return this;
    }

    @Override
    public Fetch addListener(FetchListener listener) {
        listeners.add(listener);
        return this;
    }

    @Override
    public Fetch removeListener(FetchListener listener) {
        listeners.remove(listener);
        return this;
    }

    @Override
    public synchronized Fetch setGlobalNetworkType(NetworkType networkType) {
        this.networkType = networkType;
        networkChanged();
        return this;
    }

    @Override
    public synchronized Fetch pause(int id) {
        DownloadInfo info = downloads.get(id);
        if (info != null && (info.status == Status.QUEUED || info.status == Status.DOWNLOADING)) {
            info.run++;
            notify(info, Status.PAUSED, FetchListener::onPaused);
        }
        return this;
    }

    @Override
    public synchronized Fetch resume(int id) {
        DownloadInfo info = downloads.get(id);
        if (info != null && (info.status == Status.PAUSED || info.status == Status.ADDED)) {
            notify(info, Status.QUEUED, FetchListener::onResumed);
            start(info);
        }
        return this;
    }

    @Override
    public synchronized Fetch retry(int id) {
        DownloadInfo info = downloads.get(id);
        if (info != null && info.status == Status.FAILED) {
            notify(info, Status.QUEUED, (listener, download) -> listener.onQueued(download, false));
            start(info);
        }
        return this;
    }

    @Override
    public synchronized Fetch remove(int id) {
        DownloadInfo info = downloads.remove(id);
        if (info != null) {
            info.run++;
            notify(info, Status.REMOVED, FetchListener::onRemoved);
        }
        return this;
    }

    /**
     * Runs on a worker thread. Continues from the bytes already written when the server answers
     * the Range request with 206; otherwise writes the file from the start.
     */
    private void download(DownloadInfo info, int run) {
        RandomAccessFile out = null;
        Downloader.Response response = null;
        try {
            File file = new File(info.file);
            File parent = file.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            long offset;
            synchronized (this) {
                if (info.run != run) {
                    return;
                }
                out = new RandomAccessFile(file, "rw");
                offset = Math.min(info.downloaded, out.length());
            }
            response = downloader.execute(info.url, offset);
            if (offset > 0 && response.code != HttpURLConnection.HTTP_PARTIAL) {
                if (response.code != HttpURLConnection.HTTP_OK) {
                    response.close();
                    response = downloader.execute(info.url, 0);
                }
                offset = 0;
            }
            if (response.code < 200 || response.code > 299) {
                throw new IOException("HTTP " + response.code + " for " + info.url);
            }
            synchronized (this) {
                if (info.run != run) {
                    return;
                }
                out.setLength(offset);
                out.seek(offset);
                info.downloaded = offset;
                info.total = response.contentLength < 0 ? -1 : offset + response.contentLength;
                notify(info, Status.DOWNLOADING, (listener, download) -> listener.onProgress(download, -1, 0));
            }
            byte[] buffer = new byte[8192];
            long lastTime = System.nanoTime();
            long lastBytes = offset;
            int count;
            while ((count = response.body.read(buffer)) != -1) {
                synchronized (this) {
                    if (info.run != run) {
                        return;
                    }
                    out.write(buffer, 0, count);
                    info.downloaded += count;
                    long now = System.nanoTime();
                    // Progress goes out at most every half second, a fixed interval in this stub,
                    // while the library takes the interval from its configuration.
                    if (now - lastTime >= 500_000_000L) {
                        final long speed = (info.downloaded - lastBytes) * 1_000_000_000L / (now - lastTime);
                        final long eta = info.total > 0 && speed > 0 ? (info.total - info.downloaded) * 1000 / speed : -1;
                        lastTime = now;
                        lastBytes = info.downloaded;
                        notify(info, Status.DOWNLOADING, (listener, download) -> listener.onProgress(download, eta, speed));
                    }
                }
            }
            synchronized (this) {
                if (info.run != run) {
                    return;
                }
                if (info.total >= 0 && info.downloaded < info.total) {
                    throw new IOException("Connection closed after " + info.downloaded + " of " + info.total + " bytes");
                }
                info.total = info.downloaded;
                notify(info, Status.COMPLETED, FetchListener::onCompleted);
            }
        } catch (IOException | RuntimeException e) {
            // This stub gives only three error codes, chosen by whether the file opened and by the
            // HTTP code; the library reports finer codes for failures such as a timeout or an
            // unknown host.
            final Error error = out == null ? Error.FILE_NOT_CREATED
                    : response != null && (response.code < 200 || response.code > 299) ? Error.REQUEST_NOT_SUCCESSFUL : Error.UNKNOWN;
            synchronized (this) {
                if (info.run == run) {
                    notify(info, Status.FAILED, (listener, download) -> listener.onError(download, error, e));
                }
            }
        } finally {
            closeQuietly(response);
            closeQuietly(out);
        }
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException ignored) {
        }
    }

    private static final class DownloadInfo implements Download {
        final int id;
        final String url;
        final String file;
        final int groupId;
        final long created;
        Status status = Status.NONE;
        long downloaded;
        long total = -1;
        int run;

        DownloadInfo(int id, String url, String file, int groupId, long created) {
            this.id = id;
            this.url = url;
            this.file = file;
            this.groupId = groupId;
            this.created = created;
        }

        DownloadInfo copy() {
            DownloadInfo copy = new DownloadInfo(id, url, file, groupId, created);
            copy.status = status;
            copy.downloaded = downloaded;
            copy.total = total;
            return copy;
        }

        @Override
        public int getId() {
            return id;
        }

        @Override
        public String getUrl() {
            return url;
        }

        @Override
        public String getFile() {
            return file;
        }

        @Override
        public Uri getFileUri() {
            return Uri.fromFile(new File(file));
        }

        @Override
        public Status getStatus() {
            return status;
        }

        @Override
        public int getProgress() {
            if (status == Status.COMPLETED) {
                return 100;
            }
            return total > 0 ? (int) (downloaded * 100 / total) : -1;
        }

        @Override
        public long getTotal() {
            return total;
        }

        @Override
        public long getCreated() {
            return created;
        }

        @Override
        public String toString() {
            return "Download(id=" + id + ", url=" + url + ", file=" + file + ", status=" + status
                    + ", progress=" + getProgress() + ")";
        }
    }
}
