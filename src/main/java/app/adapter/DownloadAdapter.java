/*
 * Shows a list of Fetch downloads in a RecyclerView, one row per download id, and sends the user's
 * row actions back through a DownloadActionListener. Callers feed it through addDownload, which
 * inserts a row or replaces a row's Download. They also call updateProgress, which stores eta and
 * speed, or drops the row and its file once the status is REMOVED or DELETED. onBindViewHolder
 * turns each DownloadItem into a file name, status label, type icon, progress, sizes and one
 * action button whose icon and listener depend on the status. The context field is filled during
 * binding and later reused by click handlers and by the file deletion in updateProgress.
 */
package app.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvavik.arianaapp.R;
import com.lorvavik.arianaapp.Utils.DownloadFormatUtils;
import com.lorvavik.arianaapp.Utils.DownloadActionListener;

import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.Status;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Simple downloads adapter displaying download details
 */
public class DownloadAdapter extends RecyclerView.Adapter<DownloadAdapter.DownloadViewHolder> {

    /**
     * Context of the most recently bound row's view; it stays null until the first bind, and the
     * delete dialog, the viewer intents and the deleteFile call in updateProgress all read it.
     */
    Context context;
    private final DownloadActionListener actionListener;
    /**
     * One entry per download id, in display order; a row's adapter position is its index in this
     * list.
     */
    private final List<DownloadItem> downloads = new ArrayList<>();

    public DownloadAdapter(DownloadActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Maps a status to a fixed label for the row; ADDED, DELETED and any other unlisted status
     * fall through to the default label.
     */
    private String statusText(Status downloadStatus) {
        switch (downloadStatus) {
            case COMPLETED:
                return "دانلود شده";

            case DOWNLOADING:
                return "درحال دانلود...";

            case QUEUED:
                return "در انتظار دانلود";

            case REMOVED:
                return "حذف شد";

            case NONE:
                return "از صف دانلود خارج شد";

            case PAUSED:
                return "متوقف شد";

            case FAILED:
                return "خطا در دانلود";

            default:
                return "فایل ناشناس";
        }
    }

    @Override
    public int getItemCount() {
        return downloads.size();
    }

    @Override
    public void onBindViewHolder(DownloadViewHolder holder, int index) {
        //here we reset button onClickListener which also enable the button in case of rebinding
        holder.actionButton.setOnClickListener(null);
        holder.actionButton.setEnabled(true);

        // url falls back to the empty string when the item has no Download, so Uri.parse and the
        // suffix checks below still get a value.
        final DownloadItem downloadItem = downloads.get(index);
        String url = "";
        if (downloadItem.download != null) {
            url = downloadItem.download.getUrl();
        }
        Uri uri = Uri.parse(url);
        final Status downloadStatus = downloadItem.download.getStatus();
        final View itemView = holder.itemView;
        context = itemView.getContext();

        // The file name shown is the URL's last path segment, so a URL ending in /videos/a.mp4
        // shows a.mp4.
        holder.fileNameText.setText(uri.getLastPathSegment());
        holder.statusText.setText(statusText(downloadStatus));

        // The icon is picked by URL suffix only; a URL with none of these three endings keeps
        // whatever icon the recycled view showed last.
        if (url.endsWith(".mkv")) {
            holder.typeIcon.setImageResource(R.drawable.ic_local_movies_24px);
        } else if (url.endsWith(".mp4")) {
            holder.typeIcon.setImageResource(R.drawable.ic_clips_24px);
        } else if (url.endsWith(".mp3")) {
            holder.typeIcon.setImageResource(R.drawable.ic_headset_24px);
        }

        int progress = downloadItem.download.getProgress();
        progress = progress == -1 ? 0 : progress;  // -1 means the progress is unknown
        holder.progressBar.setProgress(progress);
        holder.percentText.setText(context.getString(R.string.percent_progress, progress));

        // remainingTime stays -1 until updateProgress stores an eta, so a row fed only by
        // addDownload shows no time left; any other value is passed to formatEta as milliseconds.
        if (downloadItem.remainingTime == -1){
            holder.remainingTimeText.setText("");
        }else{
            holder.remainingTimeText.setText(DownloadFormatUtils.formatEta(context, downloadItem.remainingTime));

        }

       // A speed of 0, which is the initial value, leaves the speed text blank.
       holder.speedText.setText(downloadItem.speed == 0 ? "" : DownloadFormatUtils.formatSpeed(context, downloadItem.speed));

        // The division runs in float, so 5,767,168 bytes gives 5.5 (shown rounded as 6) and the
        // downloaded size scales that value: 5.5 at 40 percent shows 2.2.
        float fullMB = downloadItem.download.getTotal()/1024f/1024;

        holder.totalSizeText.setText(Math.round(fullMB) + " mb");
        holder.downloadedSizeText.setText(((fullMB * progress)/100)+" mb");

        // Each status sets the button's icon and listener; NONE, REMOVED and DELETED leave it
        // without a listener, as cleared above, but still showing the icon from the view's
        // previous bind.
        switch (downloadStatus) {
            case NONE:
                break;
            case DOWNLOADING:
            case QUEUED:
                // A tap disables the button at once, so repeated taps send a single pause request;
                // the button is enabled again only when the row is rebound, for example after a
                // status change.
                holder.actionButton.setImageResource(R.drawable.ic_pause_black_24dp);
                holder.actionButton.setOnClickListener((View view) -> {
                    holder.actionButton.setEnabled(false);
                    this.actionListener.onPauseDownload(downloadItem.download.getId());

                });

                break;
            case ADDED:
                // ADDED and PAUSED both resume the download and differ only in the icon.
                holder.actionButton.setImageResource(R.drawable.ic_file_download_black_24dp);
                holder.actionButton.setOnClickListener((View view) -> {
                    holder.actionButton.setEnabled(false);

                    this.actionListener.onResumeDownload(downloadItem.download.getId());
                });
                break;
            case PAUSED:
                holder.actionButton.setImageResource(R.drawable.exo_icon_play);
                holder.actionButton.setOnClickListener((View view) -> {
                    holder.actionButton.setEnabled(false);

                    this.actionListener.onResumeDownload(downloadItem.download.getId());

                });

                break;
            case FAILED:

                // FAILED asks the listener to retry the same id.
                holder.actionButton.setImageResource(R.drawable.ic_refresh_black_24dp);
                holder.actionButton.setOnClickListener((view) -> {
                    holder.actionButton.setEnabled(false);
                    this.actionListener.onRetryDownload(downloadItem.download.getId());

                });

                break;
            case REMOVED:
            case DELETED:
                break;
            case COMPLETED:
                holder.actionButton.setImageResource(R.drawable.ic_eye);
                // The completed file opens in an external viewer; the button stays enabled, so it
                // can be tapped again.
                holder.actionButton.setOnClickListener((view) -> {

                    // On API 23 and above, the stored file path is parsed as a Uri, and only .mp4,
                    // .mkv and .mp3 files open, with a generic video or audio type; other
                    // extensions make the tap do nothing. Below API 23, a file Uri is built and
                    // the type comes from DownloadFormatUtils.getFileExtension.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                        if (downloadItem.download.getFile().endsWith(".mp4") || downloadItem.download.getFile().endsWith(".mkv")) {
                            Intent intent = new Intent();
                            intent.setAction(android.content.Intent.ACTION_VIEW);
                            Uri data = Uri.parse(downloadItem.download.getFile());
                            intent.setDataAndType(data, "video/*");
                            context.startActivity(intent);
                        }else if (downloadItem.download.getFile().endsWith(".mp3")) {
                            Intent intent = new Intent();
                            intent.setAction(android.content.Intent.ACTION_VIEW);
                            // Only the audio intent carries the read-permission flag.
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            Uri data = Uri.parse(downloadItem.download.getFile());
                            intent.setDataAndType(data, "audio/*");
                            context.startActivity(intent);
                        }

                    } else {

                        Uri data = Uri.fromFile(new File(downloadItem.download.getFile()));
                        Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
                        intent.setDataAndType(data, DownloadFormatUtils.getFileExtension(context, data));
                        context.startActivity(intent);

                    }

                });

                break;
        }

        // A long press asks for confirmation and, on the positive button, passes the id to
        // onRemoveDownload; this adapter drops the row only in updateProgress, when it sees
        // REMOVED or DELETED.
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                Uri fileUri = Uri.parse(downloadItem.download.getUrl());
                AlertDialog.Builder builder = new AlertDialog.Builder(context);

                // The title formats delete_title with the file name taken from the URL's last path
                // segment.
                builder.setTitle( context.getString(R.string.delete_title,fileUri.getLastPathSegment()));
                builder.setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DownloadAdapter.this.actionListener.onRemoveDownload(downloadItem.download.getId());
                    }
                });
                // Cancel has no listener, so it only dismisses the dialog.
                builder.setNegativeButton(R.string.cancel, null);
                builder.show();

                // Returning true consumes the long press, so no click follows it.
                return true;
            }
        });
    }

    //Adds the download to the list, or updates its row if it is already listed
    public void addDownload(Download download) {
        // The search by id is linear. With three rows, a new id is appended at index 3 and
        // notifyItemInserted(3) is sent, while a known id replaces the Download at its index.
        boolean found = false;
        int idx = 0;
        DownloadItem downloadItem = null;
        for (int i = 0; i < downloads.size(); i++) {
            DownloadItem entry = downloads.get(i);
            if (entry.id == download.getId()) {
                found = true;
                downloadItem = entry;
                idx = i;
                break;
            }
        }

        if (!found) {
            downloadItem = new DownloadItem();
            downloadItem.id = download.getId();
            downloadItem.download = download;
            downloads.add(downloadItem);
            notifyItemInserted(downloads.size()-1);
        } else {
            // remainingTime and speed keep the values from the last updateProgress call.
            downloadItem.download = download;
            notifyItemChanged(idx);
        }
    }

    //Updates the row of the download, or drops it and its file once it got removed or deleted
    public void updateProgress(Download download, long etaInMilliSeconds, long speed) {
        // Only the first row with a matching id is handled, and then the method returns; a
        // download whose id is not listed is ignored, so rows must be added through addDownload
        // first.
        for (int i = 0; i < downloads.size(); i++) {
            DownloadItem downloadItem = downloads.get(i);
            if (downloadItem.id == download.getId()) {
                switch (download.getStatus()) {

                    //If we encounter a removed or deleted entry, we remove the request from the array
                    case REMOVED:
                    case DELETED : {
                        // The file path comes from the stored Download, not from the newly passed
                        // one.
                        File file = new File(downloadItem.download.getFile());
                        file.delete();
                        // If the file is still there, try the other ways of deleting it
                        if (file.exists())
                        {
                            try {
                                file.getCanonicalFile().delete();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            if (file.exists())
                            {
                                // As a last attempt, Context.deleteFile removes a file of that
                                // name from the app's private files directory; this needs context
                                // to have been set by a bind.
                                context.deleteFile(file.getName());
                            }
                        }
                        // The row is removed from the list even if every delete attempt left the
                        // file in place.
                        downloads.remove(i);
                        notifyItemRemoved(i);
                        break;
                    }
                    default: {
                        // Any other status stores the new Download with its eta and speed, which
                        // onBindViewHolder reads when notifyItemChanged rebinds the row.
                        downloadItem.download = download;
                        downloadItem.remainingTime = etaInMilliSeconds;
                        downloadItem.speed = speed;
                        notifyItemChanged(i);
                        break;
                    }
                }
                return;
            }
        }
    }

    @Override
    public DownloadViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Every row uses the same item_download layout, whatever the viewType.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_download, viewGroup, false);
        return new DownloadViewHolder(view);
    }

    /**
     * Row state: the Fetch Download plus the last eta (-1 when none has been given) and speed (0
     * when none has been given) from updateProgress.
     */
    public static class DownloadItem {
        public int id;

        public Download download;
        long remainingTime = -1;
        long speed = 0;

        @Override

        public boolean equals(Object o) {
            if (o == this) {
                return true;
            }
            return  o instanceof DownloadItem && ((DownloadItem) o).id == id;
        }

        @Override
        public int hashCode() {
            return id;
        }

        @Override
        public String toString() {
            if (download == null) {
                return "";
            }
            return download.toString();
        }
    }

    /**
     * Looks up the row's child views once per inflated layout, so binding does not search for them
     * again.
     */
    public static class DownloadViewHolder extends RecyclerView.ViewHolder {
        public final TextView fileNameText;
        final TextView statusText;
        public final ProgressBar progressBar;
        public final ImageButton actionButton;
        public final TextView percentText;
        final TextView remainingTimeText;
        final TextView downloadedSizeText;
        final TextView totalSizeText;
        final TextView speedText;
        public ImageView typeIcon;

        DownloadViewHolder(View itemView) {
            super(itemView);

            fileNameText = itemView.findViewById(R.id.txtNameFile);
            statusText =  itemView.findViewById(R.id.status_TextView);
            progressBar = itemView.findViewById(R.id.progressBarOne);
            actionButton =  itemView.findViewById(R.id.actionButton);
            percentText = itemView.findViewById(R.id.progress_TextView);
            remainingTimeText = itemView.findViewById(R.id.remaining_TextView);
            downloadedSizeText = itemView.findViewById(R.id.pDownload);
            totalSizeText = itemView.findViewById(R.id.txttotalsize);
            speedText = itemView.findViewById(R.id.downloadSpeedTextView);
            typeIcon = itemView.findViewById(R.id.imgDownload);
        }
    }

}
