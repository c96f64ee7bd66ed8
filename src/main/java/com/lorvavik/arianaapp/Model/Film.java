/*
 * Gson model of one film listing page. A missing key leaves resultsFilm null and totalPages at 0.
 */
package com.lorvavik.arianaapp.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of ResultsFilm items and the page count.
 */
public class Film {
    @SerializedName("resultsFilm")
    @Expose
    private List<ResultsFilm> resultsFilm;
    @SerializedName("totalPages")
    @Expose
    private int totalPages;

    public List<ResultsFilm> getResultsFilm() {
        return resultsFilm;
    }

    public int getTotalPages() {
        return totalPages;
    }
}
