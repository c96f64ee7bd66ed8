// Stand-in for Fetch2 (com.tonyodev.fetch2), which Maven Central does not serve.
package com.tonyodev.fetch2;

import android.net.Uri;

/**
 * A url to download into a file. The url and the file together identify the download.
 */
public class Request {
    final String url;
    final String file;
    /**
     * Null until set; Fetch2's Request starts with a default enqueue action instead.
     */
    EnqueueAction enqueueAction;
    int groupId;

    public Request(String url, String file) {
        this.url = url;
        this.file = file;
    }

    /**
     * A file: Uri (or one without a scheme) stands for its path.
     */
    public Request(String url, Uri fileUri) {
        this(url, fileUri.getScheme() == null || "file".equals(fileUri.getScheme()) ? fileUri.getPath() : fileUri.toString());
    }

    public String getUrl() {
        return url;
    }

    public void setEnqueueAction(EnqueueAction enqueueAction) {
        this.enqueueAction = enqueueAction;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }
}
