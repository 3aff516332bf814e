package com.almevex.minerbox_android.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * What a what-to-mine calculation was made with (the calculatedBy object of /api/whatmine):
 * GPU or ASIC, by model or by algorithm, the electricity cost and the difficulty. Global keeps a
 * list of them in the preferences.
 */
public class WhatToMineProfile {
    /**
     * Gson fills these from the keys shown; a key absent from the JSON leaves the field's default
     * (null, false or 0.0).
     */
    @SerializedName("type")
    private String type;
    @SerializedName("isByModel")
    private boolean isByModel;
    @SerializedName("models")
    private List<Model> models;
    @SerializedName("algos")
    private List<Algorithm> algos;
    @SerializedName("cost")
    private double cost;
    @SerializedName("difficulty")
    private String difficulty;
}
