/*
 * Carries a wallet total as a value, its currency and a USD price, each read from JSON by Gson.
 * Both numbers are primitive doubles, so a missing key reads as 0.0 rather than null.
 */
package com.almevex.minerbox_android.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class WalletTotalBalance {
    @Expose
    @SerializedName(value = "value")
    private double value;
    @Expose
    @SerializedName(value = "currency")
    private String currency;
    @Expose
    @SerializedName(value = "priceUSD")
    private double priceUSD;

    public String getCurrency() {
        return currency;
    }

    public double getPriceUSD() {
        return priceUSD;
    }

    public double getValue() {
        return value;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setPriceUSD(double priceUSD) {
        this.priceUSD = priceUSD;
    }

    public void setValue(double value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "WalletTotalBalance{" +
                "value=" + value +
                ", currency='" + currency + '\'' +
                ", priceUSD=" + priceUSD +
                '}';
    }
}
