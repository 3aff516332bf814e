/*
 * Gson-mapped envelope of an ad provider response: a numeric status, a description string and a
 * data object that holds the active zones.
 */
package com.almevex.minerbox_android.models;

import com.google.gson.annotations.SerializedName;

public class AdProvider {
    /**
     * Primitive int, so a response without a status key leaves it at 0.
     */
    @SerializedName("status")
    private int status;

    @SerializedName("description")
    private String description;

    /**
     * Null when the JSON has no data key, so callers must check it before calling getZones.
     */
    @SerializedName("data")
    private AdProviderData data;

    public AdProviderData getData() {
        return data;
    }

    public String getDescription() {
        return description;
    }

    public int getStatus() {
        return status;
    }

    public void setData(AdProviderData data) {
        this.data = data;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "AdProvider{" +
                "status=" + status +
                ", description='" + description + '\'' +
                ", data=" + data +
                '}';
    }
}
