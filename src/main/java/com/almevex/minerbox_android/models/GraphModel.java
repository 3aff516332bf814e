package com.almevex.minerbox_android.models;

import com.google.gson.annotations.SerializedName;

/**
 * One point of a pool history series (/history): the time, in seconds since the epoch, that
 * HashrateGraphModel and SharesGraphModel share.
 */
public class GraphModel {
    @SerializedName("time")
    private long time;

    public long getTime() {
        return time;
    }
}
