/*
 * Gson data holder for one channel inside a CategoryLive, mapping flat string and number keys plus
 * a nested "EPG" array of EPG elements. Getters and setters only read and write the fields, and
 * nothing is checked or converted.
 */
package com.lorvavik.arianaapp.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ChannelLive {
    /**
     * Boxed Integer, so a missing or null key leaves it null, and auto-unboxing it into an int
     * would throw a NullPointerException; the same holds for channelOrderId.
     */
    @SerializedName("channelId")
    @Expose
    private Integer channelId;
    @SerializedName("channelName")
    @Expose
    private String channelName;
    @SerializedName("channelOrderId")
    @Expose
    private Integer channelOrderId;
    @SerializedName("image")
    @Expose
    private String image;
    @SerializedName("vfile")
    @Expose
    private String vfile;
    @SerializedName("description")
    @Expose
    private String description;
    /**
     * Gson matches keys by exact case, so this field is filled only from "CurrentProgram" with a
     * capital C, unlike the lower-camel keys above; the same applies to "EPG" below.
     */
    @SerializedName("CurrentProgram")
    @Expose
    private String currentProgram;
    @SerializedName("EPG")
    @Expose
    private List<EPG> ePG = null;

    public Integer getChannelId() {
        return channelId;
    }

    public void setChannelId(Integer channelId) {
        this.channelId = channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public Integer getChannelOrderId() {
        return channelOrderId;
    }

    public void setChannelOrderId(Integer channelOrderId) {
        this.channelOrderId = channelOrderId;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getVfile() {
        return vfile;
    }

    public void setVfile(String vfile) {
        this.vfile = vfile;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCurrentProgram() {
        return currentProgram;
    }

    public void setCurrentProgram(String currentProgram) {
        this.currentProgram = currentProgram;
    }

    public List<EPG> getEPG() {
        return ePG;
    }

    public void setEPG(List<EPG> ePG) {
        this.ePG = ePG;
    }


}
