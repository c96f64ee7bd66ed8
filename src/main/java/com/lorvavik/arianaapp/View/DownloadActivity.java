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
import com.lorvavik.arianaapp.Utils.PageListener;

import app.adapter.DownloadAdapter;

import d.d.a.d_2;
import d.d.a.g_2;
import d.d.a.h_2;
import d.d.a.i_2;
import d.d.a.p;
import d.d.a.s;
import d.d.a.x;
import d.d.b.n;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DownloadActivity extends AppCompatActivity implements PageListener {
    /**
     * Every event passes -1 and 0 in place of byte counts, except the one that carries downloaded
     * and total bytes, and d(), which adds the item.
     */
    private final p downloadListener = new d.d.a.a() {
        @Override
        public void a(d_2 download) {
            adapter.updateProgress(download, -1, 0);
        }

        @Override
        public void d(d_2 download) {
            adapter.addDownload(download);
        }

        @Override
        public void f(d_2 download) {
            adapter.updateProgress(download, -1, 0);
        }

        @Override
        public void e(d_2 download) {
            adapter.updateProgress(download, -1, 0);
        }

        @Override
        public void a(d_2 download, long downloadedBytes, long totalBytes) {
            adapter.updateProgress(download, downloadedBytes, totalBytes);
        }

        @Override
        public void h(d_2 download) {
            adapter.updateProgress(download, -1, 0);
        }

        @Override
        public void c(d_2 download) {
            adapter.updateProgress(download, -1, 0);
        }

        @Override
        public void b(d_2 download) {
            adapter.updateProgress(download, -1, 0);
        }

        @Override
        public void a(d_2 download, h_2 reason, Throwable t) {
            // Only this overload calls super first.
            super.a(download, reason, t);
            adapter.updateProgress(download, -1, 0);
        }

        @Override
        public void a(d_2 download, boolean isAddedToFront) {
            adapter.updateProgress(download, -1, 0);
        }
    };
    /**
     * Holds one request per URL; it is cleared and rebuilt on every onResume.
     */
    private List<x> downloads = new ArrayList<>();
    private i_2 downloadManager;
    private DownloadAdapter adapter;

    private x configureRequest(x request) {
        // Every request built here gets the same option and the same requestFlags value that
        // onResume passes when listing downloads.
        request.a(g_2.DO_NOT_ENQUEUE_IF_EXISTING);
        request.b(requestFlags);
        return request;
    }

    private x createRequest(String url, Uri downloadUri) {
        x request = new x(url, downloadUri);
        return configureRequest(request);
    }

    private x createRequestFromUrl(String url, String filePath) {
        x request = new x(url, filePath);
        return configureRequest(request);
    }

    /**
     * Uses the last path segment, so a URL whose path ends in movie.mp4 is saved as
     * Ariana-Film/TED/movie.mp4 under the public downloads folder. A query string is not part of
     * the segment.
     */
    private static String getDownloadPath(String url) {
        String fileName = Uri.parse(url).getLastPathSegment();
        return getDownloadDirectory() + "/TED/" + fileName;
    }

    /**
     * loadDownloads runs here only when the permission is already held or the API level is below
     * 23; the permission result handler does not call it.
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

    private void loadDownloads() {
        downloadManager.a(downloads, new n<List<f.k<x, h_2>>>() {
            @Override
            public void a(List<f.k<x, h_2>> downloads) {

            }
        });
    }

    public static String getDownloadDirectory() {
        return Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS).toString() + "/Ariana-Film";
    }

    private static final int requestFlags = -1246295935;

    /**
     * Must match the check in onRequestPermissionsResult.
     */
    private static final int REQUEST_CODE = 200;

    @Override
    public void onPageSelected(int position) {
        downloadManager.remove(position);
    }

    @Override
    public void onPageScrolled(int position) {
        downloadManager.d(position);
    }

    @Override
    public void onPageRemoved(int position) {
        downloadManager.b(position);
    }

    @Override
    public void onPageLoaded(int position) {
        downloadManager.e(position);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.download);
        setupViews();
        downloadManager = App.getPicasso();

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
        downloadManager.a(downloadListener);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grant array, as when the request is cancelled, is treated the same as a denial.
        if (requestCode != REQUEST_CODE || grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(this, R.string.permission_not_enabled, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The request list is cleared first so the dedup checks below only see this round's
        // entries.
        downloads.clear();
        downloadManager
                .a(requestFlags,
                        new n<List<d_2>>() {
                            @Override
                            public void a(List<d_2> dwnlds) {
                                ArrayList<d_2> sorted = new ArrayList<d_2>(dwnlds);
                                // Sorts ascending by o(). The explicit comparison avoids
                                // subtracting longs or casting to int, which could overflow.
                                Collections.sort(sorted, new Comparator<d_2>() {
                                    @Override
                                    public int compare(d_2 o1, d_2 o2) {
                                        long o1Id = o1.o();
                                        long o2Id = o2.o();
                                        return o1Id < o2Id ? -1 : (o1Id == o2Id ? 0 : 1);
                                    }
                                });

                                // Every fetched item goes to the adapter, but only its first
                                // occurrence by URL is kept as a request.
                                for (d_2 download : sorted) {
                                    adapter.addDownload(download);
                                    boolean isDuplicate = false;
                                    for (x requestFromList : downloads) {
                                        if (download.getUrl().equals(requestFromList.getUrl())) {
                                            isDuplicate = true;
                                        }
                                    }
                                    if (!isDuplicate) {
                                        downloads.add(createRequest(download.getUrl(), download.F()));
                                    }
                                }

                            }
                        }).b(downloadListener);

        // The intent URL is checked against whatever downloads holds at this point.
        enqueueFromIntent();
        requestStoragePermission();
    }

    private void enqueueFromIntent() {
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            return;
        }

        // The null check lets url.equals below run without a null receiver.
        if (extras.containsKey("url") && extras.getString("url") != null) {
            String url = extras.getString("url");
            boolean isDuplicate = false;
            for (x requestFromList : downloads) {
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
        // This fires only on toggles, so nothing is sent for the switch's initial state.
        networkSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                downloadManager.a(isChecked ? s.WIFI_ONLY : s.ALL);
            }
        });
        // The adapter must exist before onResume, because the listener and the list callback both
        // write into it.
        adapter = new DownloadAdapter(this);
        downloadsView.setAdapter(adapter);
    }
}
