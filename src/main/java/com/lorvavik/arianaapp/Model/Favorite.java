/*
 * Gson model of one favorites page, read only through its getters. A missing key leaves the list
 * null and totalPages at 0.
 */
package com.lorvavik.arianaapp.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of ResultsFavorite items and the page count.
 */
public class Favorite {
    @SerializedName("resultsFavorite")
    @Expose
    private List<ResultsFavorite> resultsFavorite;
    @SerializedName("totalPages")
    @Expose
    private int totalPages;

    public List<ResultsFavorite> getResultsFavorite() {
        return resultsFavorite;
    }

    public int getTotalPages() {
        return totalPages;
    }
}
