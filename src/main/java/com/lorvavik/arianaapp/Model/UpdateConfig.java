/*
 * Package-private holder for a download link and a last version name read by Gson. Unlike
 * UpdateApp, the version here is a String, so no numeric ordering follows from it.
 */
package com.lorvavik.arianaapp.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Only code in this package can create or read it.
 */
class UpdateConfig
{
    @Expose
    @SerializedName("downloadLink")
    private String downloadLink;
    @Expose
    @SerializedName("lastVersionName")
    private String lastVersionName;

    public String getDownloadLink() {
        return downloadLink;
    }

    public void setDownloadLink(String downloadLink) {
        this.downloadLink = downloadLink;
    }

    public String getLastVersionName() {
        return lastVersionName;
    }

    public void setLastVersionName(String lastVersionName) {
        this.lastVersionName = lastVersionName;
    }

}
