/*
 * Root Gson object for the live listing: categories nest down through CategoryLive, then
 * ChannelLive, then its EPG list, beside the updateConfig and settings arrays. Each list stays
 * null if its key is missing.
 */
package com.lorvavik.arianaapp.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LiveModel {
    @SerializedName("categories")
    @Expose
    private List<CategoryLive> categories = null;
    /**
     * Declared as lists, so the JSON must hold arrays under these keys; a single object under
     * either key makes Gson throw.
     */
    @SerializedName("updateConfig")
    @Expose
    private List<UpdateConfig> updateConfig = null;
    @SerializedName("settings")
    @Expose
    private List<Setting> settings = null;

    public List<CategoryLive> getCategories() {
        return categories;
    }

    public void setCategories(List<CategoryLive> categories) {
        this.categories = categories;
    }

    public List<UpdateConfig> getUpdateConfig() {
        return updateConfig;
    }

    public void setUpdateConfig(List<UpdateConfig> updateConfig) {
        this.updateConfig = updateConfig;
    }

    public List<Setting> getSettings() {
        return settings;
    }

    public void setSettings(List<Setting> settings) {
        this.settings = settings;
    }


}
