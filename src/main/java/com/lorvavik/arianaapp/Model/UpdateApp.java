package com.lorvavik.arianaapp.Model;

import d.c.b.x.a;
import d.c.b.x.c_2;

/**
 * id and versionApp are boxed Integers and read null when unset. Check versionApp for null before
 * comparing it with an int, or unboxing throws NullPointerException.
 */
public class UpdateApp {
    @a
    @c_2("id")
    private Integer id;

    @a
    @c_2("linkApp")
    private String linkApp;

    @a
    @c_2("versionApp")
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
