/*
 * Gson model of one clip listing page. The resultsClip list is null and totalPages is 0 when the
 * JSON lacks those keys.
 */
package com.lorvavik.arianaapp.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of ResultsClip items and the page count.
 */
public class Clip {
    @SerializedName("resultsClip")
    @Expose
    private List<ResultsClip> resultsClip;
    @SerializedName("totalPages")
    @Expose
    private int totalPages;

    public List<ResultsClip> getResultsClip() {
        return resultsClip;
    }

    public int getTotalPages() {
        return totalPages;
    }
}
