package com.lorvavik.arianaapp.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for one music slider entry. It has the same ids and idPost pair as FilmSlider, and
 * both are null when absent.
 */
public class MusicSlider {
    @SerializedName("ids")
    @Expose
    private Integer ids;

    @SerializedName("idPost")
    @Expose
    private Integer idPost;

    @SerializedName("musicName")
    @Expose
    private String musicName;

    /**
     * Separate from imageBack, and either may be null independently.
     */
    @SerializedName("imgMusic")
    @Expose
    private String imgMusic;

    @SerializedName("albumName")
    @Expose
    private String albumName;

    /**
     * Kept as a String as received. No date parsing or validation happens here.
     */
    @SerializedName("tarikhEnteshar")
    @Expose
    private String tarikhEnteshar;

    @SerializedName("khanandeh")
    @Expose
    private String khanandeh;

    /**
     * groups and janer are plain strings, not lists. Any splitting into several values is left to
     * callers.
     */
    @SerializedName("groups")
    @Expose
    private String groups;

    /**
     * Stored as given. Nothing checks that it is a usable URL.
     */
    @SerializedName("linkMusic")
    @Expose
    private String linkMusic;

    @SerializedName("imageBack")
    @Expose
    private String imageBack;

    @SerializedName("janer")
    @Expose
    private String janer;

    @SerializedName("datex")
    @Expose
    private String datex;

    /**
     * Free-form string under the exact key "typeSlide". A missing key leaves it null.
     */
    @SerializedName("typeSlide")
    @Expose
    private String typeSlide;

    public Integer getIds() {
        return ids;
    }

    public void setIds(Integer ids) {
        this.ids = ids;
    }

    public Integer getIdPost() {
        return idPost;
    }

    public void setIdPost(Integer idPost) {
        this.idPost = idPost;
    }

    public String getMusicName() {
        return musicName;
    }

    public void setMusicName(String musicName) {
        this.musicName = musicName;
    }

    public String getImgMusic() {
        return imgMusic;
    }

    public void setImgMusic(String imgMusic) {
        this.imgMusic = imgMusic;
    }

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public String getTarikhEnteshar() {
        return tarikhEnteshar;
    }

    public void setTarikhEnteshar(String tarikhEnteshar) {
        this.tarikhEnteshar = tarikhEnteshar;
    }

    public String getKhanandeh() {
        return khanandeh;
    }

    public void setKhanandeh(String khanandeh) {
        this.khanandeh = khanandeh;
    }

    public String getGroups() {
        return groups;
    }

    public void setGroups(String groups) {
        this.groups = groups;
    }

    public String getLinkMusic() {
        return linkMusic;
    }

    public void setLinkMusic(String linkMusic) {
        this.linkMusic = linkMusic;
    }

    public String getImageBack() {
        return imageBack;
    }

    public void setImageBack(String imageBack) {
        this.imageBack = imageBack;
    }

    public String getJaner() {
        return janer;
    }

    public void setJaner(String janer) {
        this.janer = janer;
    }

    public String getDatex() {
        return datex;
    }

    public void setDatex(String datex) {
        this.datex = datex;
    }

    public String getTypeSlide() {
        return typeSlide;
    }

    public void setTypeSlide(String typeSlide) {
        this.typeSlide = typeSlide;
    }

}
