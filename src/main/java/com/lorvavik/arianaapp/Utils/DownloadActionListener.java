/*
 * The id is the only argument, so an implementer has to find the download from that id alone.
 */
package com.lorvavik.arianaapp.Utils;

/**
 * Receives the download list's retry, remove, pause and resume actions, each with the id of its
 * download.
 */
public interface DownloadActionListener {

	void onRetryDownload(int id);

	void onRemoveDownload(int id);

    void onPauseDownload(int id);

    void onResumeDownload(int id);

}
