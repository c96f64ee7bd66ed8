/*
 * Holds an id, a link and a version number for an app release, as Gson reads them from JSON. Each
 * field stays null when its key is absent.
 */
package com.lorvavik.arianaapp.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UpdateApp {
    /**
     * id and versionApp are Integer, so they are null rather than 0 when missing, and unboxing
     * them then throws NullPointerException.
     */
    @Expose
    @SerializedName("id")
    private Integer id;

    @Expose
    @SerializedName("linkApp")
    private String linkApp;

    /**
     * Any numeric comparison with versionApp must first check for null.
     */
    @Expose
    @SerializedName("versionApp")
    private Integer versionApp;

    /**
     *
     * @return
     * The Id
     */
    public Integer getId() {
        return id;
    }

    /**
     *
     * @param id
     * The id
     */
    public void setId(Integer id) {
        this.id = id;
    }

    /**
     *
     * @return
     * The linkApp
     */
    public String getLinkApp() {
        return linkApp;
    }

    /**
     *
     * @param linkApp
     * The linkApp
     */
    public void setLinkApp(String linkApp) {
        this.linkApp = linkApp;
    }

    /**
     *
     * @return
     * The versionApp
     */
    public Integer getVersionApp() {
        return versionApp;
    }

    /**
     *
     * @param versionApp
     * The versionApp
     */
    public void setVersionApp(Integer versionApp) {
        this.versionApp = versionApp;
    }
}
