/*
 * Lists and drives downloads handled by the Fetch library: every request made here is tagged with
 * GROUP_ID, and on each resume the screen reads back that group, shows it in a DownloadAdapter and
 * rebuilds the request list without duplicate URLs. A "url" extra in the launching intent adds one
 * more request, saved under the download folder, and once storage permission is in place the whole
 * list is handed to Fetch, which skips requests it already has. Fetch events reach the adapter
 * through downloadListener, attached in onResume and removed in onPause; the adapter's buttons
 * call back through DownloadActionListener with a download id.
 */
package com.lorvavik.arianaapp.View;

import android.Manifest;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.Switch;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvavik.arianaapp.R;
import com.lorvavik.arianaapp.Utils.App;
import com.lorvavik.arianaapp.Utils.DownloadActionListener;

import app.adapter.DownloadAdapter;

import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.EnqueueAction;
import com.tonyodev.fetch2.Error;
import com.tonyodev.fetch2.Fetch;
import com.tonyodev.fetch2.FetchListener;
import com.tonyodev.fetch2.NetworkType;
import com.tonyodev.fetch2.Request;
import com.tonyodev.fetch2core.Func;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DownloadActivity extends AppCompatActivity implements DownloadActionListener {
    /**
     * Every event passes -1 and 0 in place of the estimate and speed, except onProgress, which
     * carries them, and onAdded, which adds the item.
     */
    private final FetchListener downloadListener = new com.tonyodev.fetch2.AbstractFetchListener() {
        @Override
        public void onCompleted(Download download) {
            adapter.updateProgress(download, -1, 0);
        }

        @Override
        public void onAdded(Download download) {
            adapter.addDownload(download);
        }

        @Override
        public void onPaused(Download download) {
            adapter.updateProgress(download, -1, 0);
        }

        @Override
        public void onResumed(Download download) {
            adapter.updateProgress(download, -1, 0);
        }

        @Override
        public void onProgress(Download download, long etaInMilliSeconds, long downloadedBytesPerSecond) {
            adapter.updateProgress(download, etaInMilliSeconds, downloadedBytesPerSecond);
        }

        @Override
        public void onCancelled(Download download) {
            adapter.updateProgress(download, -1, 0);
        }

        @Override
        public void onRemoved(Download download) {
            adapter.updateProgress(download, -1, 0);
        }

        @Override
        public void onDeleted(Download download) {
            adapter.updateProgress(download, -1, 0);
        }

        @Override
        public void onError(Download download, Error reason, Throwable t) {
            super.onError(download, reason, t);
            adapter.updateProgress(download, -1, 0);
        }

        @Override
        public void onQueued(Download download, boolean waitingOnNetwork) {
            adapter.updateProgress(download, -1, 0);
        }
    };
    /**
     * Requests collected during one resume; cleared at the start of onResume so each pass starts
     * fresh.
     */
    private List<Request> downloads = new ArrayList<>();
    private Fetch downloadManager;
    private DownloadAdapter adapter;

    private Request configureRequest(Request request) {
        // Every request built here gets the same option and the same GROUP_ID value that
        // onResume passes when listing downloads.
        request.setEnqueueAction(EnqueueAction.DO_NOT_ENQUEUE_IF_EXISTING);
        request.setGroupId(GROUP_ID);
        return request;
    }

    /**
     * Builds a request for a download that already has a file Uri, used when re-listing stored
     * downloads.
     */
    private Request createRequest(String url, Uri downloadUri) {
        Request request = new Request(url, downloadUri);
        return configureRequest(request);
    }

    /**
     * Builds a request from a plain file path, used for a new URL passed in the intent.
     */
    private Request createRequestFromUrl(String url, String filePath) {
        Request request = new Request(url, filePath);
        return configureRequest(request);
    }

    /**
     * The file name is the URL's last path segment, so a URL ending in /video/clip.mp4 is saved as
     * the download folder plus /TED/clip.mp4. URLs with the same last segment map to the same
     * path.
     */
    private static String getDownloadPath(String url) {
        String fileName = Uri.parse(url).getLastPathSegment();
        return getDownloadDirectory() + "/TED/" + fileName;
    }

    /**
     * Before Android 6.0 the permission is granted at install, so only newer versions ask at run
     * time. With the permission already granted, loadDownloads runs at once.
     */
    private void requestStoragePermission() {
        // Check permission
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE);
        } else {
            loadDownloads();
        }
    }

    /**
     * Hands the whole request list to Fetch in one batch; because each request carries
     * DO_NOT_ENQUEUE_IF_EXISTING, requests rebuilt from existing downloads are not queued twice.
     */
    private void loadDownloads() {
        downloadManager.enqueue(downloads, new Func<List<kotlin.Pair<Request, Error>>>() {
            @Override
            public void call(List<kotlin.Pair<Request, Error>> downloads) {

            }
        });
    }

    /**
     * Public downloads folder plus an Ariana-Film subfolder; getDownloadPath adds TED below it.
     */
    public static String getDownloadDirectory() {
        return Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS).toString() + "/Ariana-Film";
    }

    /**
     * Group tag shared by configureRequest and the lookup in onResume; changing it hides downloads
     * made under the old value from this screen.
     */
    private static final int GROUP_ID = -1246295935;

    /**
     * Must match the check in onRequestPermissionsResult.
     */
    private static final int REQUEST_CODE = 200;

    /**
     * The four action callbacks forward the adapter's download id straight to the matching Fetch
     * call; the outcome reaches the adapter through downloadListener events.
     */
    @Override
    public void onRemoveDownload(int id) {
        downloadManager.remove(id);
    }

    @Override
    public void onPauseDownload(int id) {
        downloadManager.pause(id);
    }

    @Override
    public void onResumeDownload(int id) {
        downloadManager.resume(id);
    }

    @Override
    public void onRetryDownload(int id) {
        downloadManager.retry(id);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.download);
        setupViews();
        // downloadManager is assigned after setupViews, so the network switch only uses it once
        // the user toggles it.
        downloadManager = App.getFetch();

        ImageButton btnBack = (ImageButton) findViewById(R.id.btnBackDownload);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DownloadActivity.this.onBackPressed();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Detaching here pairs with addListener in onResume, so the adapter receives no events
        // while the screen is in the background.
        downloadManager.removeListener(downloadListener);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A mismatched request code, an empty result (as when the request is interrupted) or a
        // denial shows the toast; a grant shows nothing.
        if (requestCode != REQUEST_CODE || grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(this, R.string.permission_not_enabled, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared first so requests from an earlier resume are not kept alongside the fresh list.
        downloads.clear();
        downloadManager
                .getDownloadsInGroup(GROUP_ID,
                        new Func<List<Download>>() {
                            @Override
                            public void call(List<Download> fetchedDownloads) {
                                ArrayList<Download> sorted = new ArrayList<Download>(fetchedDownloads);
                                // Sorts ascending by getCreated(). The explicit comparison avoids
                                // subtracting longs or casting to int, which could overflow.
                                Collections.sort(sorted, new Comparator<Download>() {
                                    @Override
                                    public int compare(Download o1, Download o2) {
                                        long o1Created = o1.getCreated();
                                        long o2Created = o2.getCreated();
                                        return o1Created < o2Created ? -1 : (o1Created == o2Created ? 0 : 1);
                                    }
                                });

                                // Each stored download goes into the adapter, but only the first
                                // download per URL becomes a request, since the inner loop
                                // compares URLs with those already collected.
                                for (Download download : sorted) {
                                    adapter.addDownload(download);
                                    boolean isDuplicate = false;
                                    for (Request requestFromList : downloads) {
                                        if (download.getUrl().equals(requestFromList.getUrl())) {
                                            isDuplicate = true;
                                        }
                                    }
                                    if (!isDuplicate) {
                                        downloads.add(createRequest(download.getUrl(), download.getFileUri()));
                                    }
                                }

                            }
                        }).addListener(downloadListener);

        // Runs after the group lookup is issued: the intent's URL is appended to downloads, then
        // the permission check decides whether the list is sent to Fetch.
        enqueueFromIntent();
        requestStoragePermission();
    }

    private void enqueueFromIntent() {
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            return;
        }

        // A missing or null url extra adds nothing; a URL already in the list is skipped the same
        // way as in onResume.
        if (extras.containsKey("url") && extras.getString("url") != null) {
            String url = extras.getString("url");
            boolean isDuplicate = false;
            for (Request requestFromList : downloads) {
                if (url.equals(requestFromList.getUrl())) {
                    isDuplicate = true;
                }
            }
            if (!isDuplicate) {
                downloads.add(createRequestFromUrl(url, getDownloadPath(url)));
            }
        }
    }

    private void setupViews() {
        Switch networkSwitch = (Switch) findViewById(R.id.networkSwitch);
        RecyclerView downloadsView = (RecyclerView) findViewById(R.id.recyclerViewDownload);
        View rootView = findViewById(R.id.rootDownload);

        downloadsView.setLayoutManager(new LinearLayoutManager(this));
        networkSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked limits Fetch to Wi-Fi for all downloads; unchecked allows any network.
                downloadManager.setGlobalNetworkType(isChecked ? NetworkType.WIFI_ONLY : NetworkType.ALL);
            }
        });
        adapter = new DownloadAdapter(this);
        downloadsView.setAdapter(adapter);
    }
}
