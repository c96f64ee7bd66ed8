/*
 * Gson model of one music listing page. A missing key leaves resultsMusic null and totalPages at
 * 0.
 */
package com.lorvavik.arianaapp.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of ResultsMusic items and the page count.
 */
public class Music {
    @SerializedName("resultsMusic")
    @Expose
    private List<ResultsMusic> resultsMusic;
    @SerializedName("totalPages")
    @Expose
    private int totalPages;

    public List<ResultsMusic> getResultsMusic() {
        return resultsMusic;
    }

    public int getTotalPages() {
        return totalPages;
    }
}
