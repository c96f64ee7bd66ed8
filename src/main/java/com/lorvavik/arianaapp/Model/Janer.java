/*
 * Plain holder whose public fields are set by its constructor; it has no Gson annotations.
 */
package com.lorvavik.arianaapp.Model;

public class Janer {
    public String imageLink;

    public String txtjaner;

    public Janer(String imageLink, String txtjaner) {
        this.imageLink = imageLink;
        this.txtjaner = txtjaner;

    }

}
