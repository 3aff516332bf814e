/*
 * Gson-mapped description of one coin in a balance response: coin id, name, currency, BTC price
 * and a list of string parameters, with plain getters and setters.
 */
package com.almevex.minerbox_android.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AccountBalanceInfoCoin {
    /**
     * Expose only changes parsing when the Gson instance is built with
     * excludeFieldsWithoutExposeAnnotation; otherwise each of these five fields is mapped by its
     * SerializedName key alone.
     */
    @SerializedName("coinId")
    @Expose
    private String coinId;

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("currency")
    @Expose
    private String currency;

    /**
     * The JSON key priceBTC maps to priceBtc; being a boxed Double, it stays null when the key is
     * absent instead of reading as 0.0, so callers must check before unboxing.
     */
    @SerializedName("priceBTC")
    @Expose
    private Double priceBtc;

    @SerializedName("params")
    @Expose
    private List<String> params;

    public String getCoinId() {
        return coinId;
    }

    public String getCurrency() {
        return currency;
    }

    public String getName() {
        return name;
    }

    public List<String> getParams() {
        return params;
    }

    public Double getPriceBtc() {
        return priceBtc;
    }

    public void setCoinId(String coinId) {
        this.coinId = coinId;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParams(List<String> params) {
        this.params = params;
    }

    public void setPriceBtc(Double priceBtc) {
        this.priceBtc = priceBtc;
    }

    @Override
    public String toString() {
        return "AccountBalanceInfoCoin{" +
                "coinId='" + coinId + '\'' +
                ", name='" + name + '\'' +
                ", currency='" + currency + '\'' +
                ", priceBtc=" + priceBtc +
                ", params=" + params +
                '}';
    }
}
