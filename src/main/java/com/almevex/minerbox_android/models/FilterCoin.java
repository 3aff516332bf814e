package com.almevex.minerbox_android.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A coin that a wallet's transactions can be filtered by, from the filterCoins list of the
 * transactions response.
 */
public class FilterCoin {
    @Expose
    @SerializedName("coinId")
    private String coinId;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("symbol")
    private String symbol;

    @Expose
    @SerializedName("icon")
    private String icon;

    public String getCoinId() {
        return coinId;
    }

    public String getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public String getSymbol() {
        return symbol;
    }
}
