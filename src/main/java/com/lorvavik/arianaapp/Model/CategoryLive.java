/*
 * Gson data holder for one live category: JSON keys map through @SerializedName onto private
 * fields, and the "channels" array becomes a list of ChannelLive objects, which carry nested lists
 * of their own.
 */
package com.lorvavik.arianaapp.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CategoryLive {
    @SerializedName("categoryId")
    @Expose
    private Integer categoryId;
    @SerializedName("categoryName")
    @Expose
    private String categoryName;
    @SerializedName("categoryOrderId")
    @Expose
    private Integer categoryOrderId;
    @SerializedName("channels")
    @Expose
    private List<ChannelLive> channels = null;

    public Integer getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(Integer categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public Integer getCategoryOrderId() {
        return categoryOrderId;
    }

    public void setCategoryOrderId(Integer categoryOrderId) {
        this.categoryOrderId = categoryOrderId;
    }

    public List<ChannelLive> getChannels() {
        return channels;
    }

    public void setChannels(List<ChannelLive> channels) {
        this.channels = channels;
    }

}
