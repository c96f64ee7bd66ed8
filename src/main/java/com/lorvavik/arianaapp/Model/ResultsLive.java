package com.lorvavik.arianaapp.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Plain holder with four fields and no constructor, so every field starts null until a setter
 * runs. idLive is a boxed Integer: when unset it reads as null, and unboxing it then throws
 * NullPointerException.
 */
public class ResultsLive
{
    /**
     * Each field carries the same pair of annotations, with a string equal to the field name.
     */
    @SerializedName("idLive")
    @Expose
    private Integer idLive;

    @SerializedName("linkLive")
    @Expose
    private String linkLive;

    @SerializedName("nameLive")
    @Expose
    private String nameLive;

    @SerializedName("picLive")
    @Expose
    private String picLive;


    /**
     *
     * @return
     * The idLive
     */
    public Integer getIdLive() {
        return idLive;
    }

    /**
     *
     * @param idLive
     * The idLive
     */
    public void setIdLive(Integer idLive) {
        this.idLive = idLive;
    }


    /**
     *
     * @return
     * The linkLive
     */
    public String getLinkLive() {
        return linkLive;
    }

    /**
     *
     * @param linkLive
     * The linkLive
     */
    public void setLinkLive(String linkLive) {
        this.linkLive = linkLive;
    }

    /**
     *
     * @return
     * The nameLive
     */
    public String getNameLive() {
        return nameLive;
    }

    /**
     *
     * @param nameLive
     * The nameLive
     */
    public void setNameLive(String nameLive) {
        this.nameLive = nameLive;
    }

    /**
     *
     * @return
     * The picLive
     */
    public String getPicLive() {
        return picLive;
    }

    /**
     *
     * @param picLive
     * The picLive
     */
    public void setPicLive(String picLive) {
        this.picLive = picLive;
    }
}
