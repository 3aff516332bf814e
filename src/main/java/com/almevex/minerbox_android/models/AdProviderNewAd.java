/*
 * Gson-mapped response carrying a status code and a data object describing one ad.
 */
package com.almevex.minerbox_android.models;

import com.google.gson.annotations.SerializedName;

public class AdProviderNewAd {
    /**
     * Left at 0 when the key is missing; no check on its value happens here.
     */
    @SerializedName("status")
    private int status;

    @SerializedName("data")
    private AdProviderNewAdData data;

    public AdProviderNewAdData getData() {
        return data;
    }

    public int getStatus() {
        return status;
    }

    public void setData(AdProviderNewAdData data) {
        this.data = data;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
