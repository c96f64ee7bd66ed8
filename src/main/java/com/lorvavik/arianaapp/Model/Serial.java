/*
 * Gson model of one series listing page. Unlike the other listing models it has no totalPages, so
 * callers cannot learn the page count from it.
 */
package com.lorvavik.arianaapp.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of ResultsSerial items.
 */
public class Serial {
    @SerializedName("resultsSerial")
    @Expose
    private List<ResultsSerial> resultsSerial;

    public List<ResultsSerial> getResultsSerial() {
        return resultsSerial;
    }
}
