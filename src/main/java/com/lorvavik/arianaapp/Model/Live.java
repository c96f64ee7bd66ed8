/*
 * Gson model of one live listing page. A missing key leaves resultsLive null and totalPages at 0.
 */
package com.lorvavik.arianaapp.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of ResultsLive items and the page count.
 */
public class Live {
    @SerializedName("resultsLive")
    @Expose
    private List<ResultsLive> resultsLive;
    @SerializedName("totalPages")
    @Expose
    private int totalPages;

    public List<ResultsLive> getResultsLive() {
        return resultsLive;
    }

    public int getTotalPages() {
        return totalPages;
    }
}
