/*
 * Holds two string lists from a feed payload, under the keys "all" and "added". Each list is null
 * when its key is absent.
 */
package com.almevex.minerbox_android.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MyFeedData {

    @SerializedName("all")
    private ArrayList<String> allSourceList;

    @SerializedName("added")
    private ArrayList<String> addedList;

    /**
     * Both getters return the stored list itself, so any change made through a returned list
     * alters this object's state.
     */
    public ArrayList<String> getAddedList() {
        return addedList;
    }

    public ArrayList<String> getAllSourceList() {
        return allSourceList;
    }

    public void setAddedList(ArrayList<String> addedList) {
        this.addedList = addedList;
    }

    public void setAllSourceList(ArrayList<String> allSourceList) {
        this.allSourceList = allSourceList;
    }
}
