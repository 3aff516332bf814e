/*
 * Gson mapping of one active zone: its name and an integer hide duration.
 */
package com.almevex.minerbox_android.models;

import com.google.gson.annotations.SerializedName;

public class AdProviderZones {
    @SerializedName("zone")
    private String zone;

    /**
     * Integer exactly as sent in the response; this class fixes no unit for it, and a missing key
     * leaves 0.
     */
    @SerializedName("hideDuration")
    private int hideDuration;

    public int getHideDuration() {
        return hideDuration;
    }

    public String getZone() {
        return zone;
    }

    public void setHideDuration(int hideDuration) {
        this.hideDuration = hideDuration;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }

    @Override
    public String toString() {
        return "AdProviderZones{" +
                "zone='" + zone + '\'' +
                ", hideDuration=" + hideDuration +
                '}';
    }
}
