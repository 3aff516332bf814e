/*
 * Holds one set of news results: a count and a list of News read from "results". The count is
 * stored as given and is never checked against the list size.
 */
package com.almevex.minerbox_android.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class NewsDataResult {

    @SerializedName("count")
    private int count;
    @SerializedName("results")
    private ArrayList<News> results;

    public int getCount() {
        return count;
    }

    public ArrayList<News> getResults() {
        return results;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setResults(ArrayList<News> results) {
        this.results = results;
    }
}
