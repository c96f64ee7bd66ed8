/*
 * Gson data holder for a news item whose id, onvan, matn and date fields are taken from
 * identically named JSON keys.
 */
package com.lorvavik.arianaapp.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class News {
    /**
     * Boxed, so a missing id is null rather than 0.
     */
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("onvan")
    @Expose
    private String onvan;
    @SerializedName("matn")
    @Expose
    private String matn;
    /**
     * date stays a String exactly as received; no parsing or time-zone handling is applied.
     */
    @SerializedName("date")
    @Expose
    private String date;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getOnvan() {
        return onvan;
    }

    public void setOnvan(String onvan) {
        this.onvan = onvan;
    }

    public String getMatn() {
        return matn;
    }

    public void setMatn(String matn) {
        this.matn = matn;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

}
