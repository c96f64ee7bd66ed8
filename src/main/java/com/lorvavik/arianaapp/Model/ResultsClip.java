/*
 * Gson data holder for one clip result: clip_Id, linkClip, clipName, imgClip and typeClip map
 * straight onto fields and come back unchanged from the getters.
 */
package com.lorvavik.arianaapp.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ResultsClip {
    /**
     * The key is "clip_Id" with a lowercase d; Gson matches case exactly, so a "clip_ID" key would
     * leave clipId null.
     */
    @SerializedName("clip_Id")
    @Expose
    private Integer clipId;
    @SerializedName("linkClip")
    @Expose
    private String linkClip;
    @SerializedName("clipName")
    @Expose
    private String clipName;
    @SerializedName("imgClip")
    @Expose
    private String imgClip;
    /**
     * typeClip is an unchecked String; callers that switch on it must cope with null and
     * unexpected values.
     */
    @SerializedName("typeClip")
    @Expose
    private String typeClip;

    public Integer getClipId() {
        return clipId;
    }

    public void setClipId(Integer clipId) {
        this.clipId = clipId;
    }

    public String getLinkClip() {
        return linkClip;
    }

    public void setLinkClip(String linkClip) {
        this.linkClip = linkClip;
    }

    public String getClipName() {
        return clipName;
    }

    public void setClipName(String clipName) {
        this.clipName = clipName;
    }

    public String getImgClip() {
        return imgClip;
    }

    public void setImgClip(String imgClip) {
        this.imgClip = imgClip;
    }
    public String getTypeClip() {
        return typeClip;
    }

    public void setTypeClip(String typeClip) {
        this.typeClip = typeClip;
    }
}
