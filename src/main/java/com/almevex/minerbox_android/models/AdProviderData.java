/*
 * Gson mapping of the data object that lists the active ad zones.
 */
package com.almevex.minerbox_android.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AdProviderData {
    /**
     * Filled from the JSON key activeZones; null if the key is missing and an empty list for an
     * empty JSON array.
     */
    @SerializedName("activeZones")
    private ArrayList<AdProviderZones> zones;

    public ArrayList<AdProviderZones> getZones() {
        return zones;
    }

    public void setZones(ArrayList<AdProviderZones> zones) {
        this.zones = zones;
    }

    @Override
    public String toString() {
        return "AdProviderData{" +
                "zones=" + zones +
                '}';
    }
}
