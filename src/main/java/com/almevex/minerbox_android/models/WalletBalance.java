/*
 * Represents one coin balance inside a wallet as Gson reads it: the coin id, name and currency,
 * the available balance, a USD price and whether deposits are enabled. The balance stays the
 * String the JSON sends, while the price is a Double, so any arithmetic on the balance has to
 * parse it first.
 */
package com.almevex.minerbox_android.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class WalletBalance {
    /**
     * Kept as a String, so it is shown exactly as received; it is never parsed into a number here.
     */
    @Expose
    @SerializedName(value = "availableBalance")
    private String availableBalance;
    @Expose
    @SerializedName(value = "coinId")
    private String coinId;
    @Expose
    @SerializedName(value = "name")
    private String name;
    @Expose
    @SerializedName(value = "currency")
    private String currency;
    /**
     * Boxed Double, null when "priceUSD" is absent from the JSON.
     */
    @Expose
    @SerializedName(value = "priceUSD")
    private Double priceUSD;
    /**
     * Primitive boolean, so a missing "depositEnabled" key reads as false, meaning deposits are
     * treated as disabled.
     */
    @Expose
    @SerializedName(value = "depositEnabled")
    private boolean depositEnabled;


    public String getAvailableBalance() {
        return availableBalance;
    }

    public String getCoinId() {
        return coinId;
    }

    public String getCurrency() {
        return currency;
    }

    public String getName() {
        return name;
    }

    public Double getPriceUSD() {
        return priceUSD;
    }

    public boolean isDepositEnabled() {
        return depositEnabled;
    }

    public void setAvailableBalance(String availableBalance) {
        this.availableBalance = availableBalance;
    }

    public void setCoinId(String coinId) {
        this.coinId = coinId;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setDepositEnabled(boolean depositEnabled) {
        this.depositEnabled = depositEnabled;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPriceUSD(Double priceUSD) {
        this.priceUSD = priceUSD;
    }

    @Override
    public String toString() {
        return "WalletBalance{" +
                "availableBalance='" + availableBalance + '\'' +
                ", coinId='" + coinId + '\'' +
                ", name='" + name + '\'' +
                ", currency='" + currency + '\'' +
                ", priceUSD=" + priceUSD +
                ", depositEnabled=" + depositEnabled +
                '}';
    }
}
