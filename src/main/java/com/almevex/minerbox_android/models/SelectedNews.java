/*
 * Wraps a single news response: an int status, a description and the SelectedNewsData payload
 * under "data", each filled by Gson from its @SerializedName key.
 */
package com.almevex.minerbox_android.models;

import com.google.gson.annotations.SerializedName;

public class SelectedNews {
    /**
     * A missing "status" key leaves this primitive at 0.
     */
    @SerializedName("status")
    private int status;

    @SerializedName("data")
    private SelectedNewsData data;

    @SerializedName("description")
    private String description;

    public SelectedNewsData getData() {
        return data;
    }

    public String getDescription() {
        return description;
    }

    public int getStatus() {
        return status;
    }

    public void setData(SelectedNewsData data) {
        this.data = data;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
