package com.lorvavik.arianaapp.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Holder for one music entry. All ten fields start null and nothing checks or defaults them, so
 * any getter can return null.
 */
public class ResultsMusic
{
    @SerializedName("albumName")
    @Expose
    private String albumName;

    /**
     * datex and tarikhEnteshar are both raw Strings. Nothing here parses or checks a date format,
     * so any text passes through unchanged.
     */
    @SerializedName("datex")
    @Expose
    private String datex;

    @SerializedName("groups")
    @Expose
    private String groups;

    /**
     * idMusic is the only non-String field. Unset, it returns null rather than 0, and
     * auto-unboxing it into an int throws NullPointerException.
     */
    @SerializedName("idMusic")
    @Expose
    private Integer idMusic;

    @SerializedName("imgMusic")
    @Expose
    private String imgMusic;

    @SerializedName("janer")
    @Expose
    private String janer;

    /**
     * The annotation strings match the field names exactly. Renaming a field leaves its annotation
     * string as written, so the two would no longer match.
     */
    @SerializedName("khanandeh")
    @Expose
    private String khanandeh;

    @SerializedName("linkMusic")
    @Expose
    private String linkMusic;

    @SerializedName("musicName")
    @Expose
    private String musicName;

    @SerializedName("tarikhEnteshar")
    @Expose
    private String tarikhEnteshar;

    /**
     *
     * @return
     * The albumName
     */
    public String getAlbumName() {
        return albumName;
    }

    /**
     *
     * @param albumName
     * The albumName
     */
    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    /**
     *
     * @return
     * The datex
     */
    public String getDatex() {
        return datex;
    }

    /**
     *
     * @param datex
     * The datex
     */
    public void setDatex(String datex) {
        this.datex = datex;
    }

    /**
     *
     * @return
     * The groups
     */
    public String getGroups() {
        return groups;
    }

    /**
     *
     * @param groups
     * The groups
     */
    public void setGroups(String groups) {
        this.groups = groups;
    }

    /**
     *
     * @return
     * The idMusic
     */
    public Integer getIdMusic() {
        return idMusic;
    }

    /**
     *
     * @param idMusic
     * The idMusic
     */
    public void setIdMusic(Integer idMusic) {
        this.idMusic = idMusic;
    }

    /**
     *
     * @return
     * The imgMusic
     */
    public String getImgMusic() {
        return imgMusic;
    }

    /**
     *
     * @param imgMusic
     * The imgMusic
     */
    public void setImgMusic(String imgMusic) {
        this.imgMusic = imgMusic;
    }

    /**
     *
     * @return
     * The janer
     */
    public String getJaner() {
        return janer;
    }

    /**
     *
     * @param janer
     * The janer
     */
    public void setJaner(String janer) {
        this.janer = janer;
    }

    /**
     *
     * @return
     * The khanandeh
     */
    public String getKhanandeh() {
        return khanandeh;
    }

    /**
     *
     * @param khanandeh
     * The khanandeh
     */
    public void setKhanandeh(String khanandeh) {
        this.khanandeh = khanandeh;
    }

    /**
     *
     * @return
     * The linkMusic
     */
    public String getLinkMusic() {
        return linkMusic;
    }

    /**
     *
     * @param linkMusic
     * The linkMusic
     */
    public void setLinkMusic(String linkMusic) {
        this.linkMusic = linkMusic;
    }

    /**
     *
     * @return
     * The musicName
     */
    public String getMusicName() {
        return musicName;
    }

    /**
     *
     * @param musicName
     * The musicName
     */
    public void setMusicName(String musicName) {
        this.musicName = musicName;
    }

    /**
     *
     * @return
     * The tarikhEnteshar
     */
    public String getTarikhEnteshar() {
        return tarikhEnteshar;
    }

    /**
     *
     * @param tarikhEnteshar
     * The tarikhEnteshar
     */
    public void setTarikhEnteshar(String tarikhEnteshar) {
        this.tarikhEnteshar = tarikhEnteshar;
    }
}
