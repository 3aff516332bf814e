/*
 * Wraps a feed response: the integer under "status" and the MyFeedData under "data". The status
 * has a getter but no setter.
 */
package com.almevex.minerbox_android.models;

import com.google.gson.annotations.SerializedName;

public class MyFeed {
    @SerializedName("status")
    private int statusCode;
    @SerializedName("data")
    private MyFeedData data;

    public int getStatusCode() {
        return statusCode;
    }

    public MyFeedData getData() {
        return data;
    }

    public void setData(MyFeedData data) {
        this.data = data;
    }
}
