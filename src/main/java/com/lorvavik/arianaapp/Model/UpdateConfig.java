package com.lorvavik.arianaapp.Model;

import d.c.b.x.a;
import d.c.b.x.c_2;

/**
 * Package-private. lastVersionName is a String, so any version comparison must parse it, unlike
 * the Integer versionApp in UpdateApp.
 */
class UpdateConfig
{
    @a
    @c_2("downloadLink")
    private String downloadLink;
    @a
    @c_2("lastVersionName")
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
