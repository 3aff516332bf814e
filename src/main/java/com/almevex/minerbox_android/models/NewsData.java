/*
 * Wraps a news response: the integer under "status" and a NewsDataResult under "data". The status
 * has a getter but no setter.
 */
package com.almevex.minerbox_android.models;

import com.google.gson.annotations.SerializedName;

public class NewsData {

    @SerializedName("status")
    private int statusCode;
    @SerializedName("data")
    private NewsDataResult result;

    public NewsDataResult getResult() {
        return result;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setResult(NewsDataResult result) {
        this.result = result;
    }
}
