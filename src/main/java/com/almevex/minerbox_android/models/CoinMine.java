/*
 * Describes one coin's mining result: revenue, profit, rate, algorithm and display data, plus a
 * list of free-form detail maps. It has no JSON annotations and is filled through setters;
 * Serializable lets instances go through Java serialization.
 */
package com.almevex.minerbox_android.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class CoinMine implements Serializable {
    private String coinId;
    /**
     * Primitive doubles default to 0, so an unset revenue, profit or rate reads as 0 rather than
     * null.
     */
    private double revenue;
    private double profit;
    private String algorithm;
    private String symbol;
    private String coinName;
    private String coinIcon;
    /**
     * Each map has String keys and Object values; Java serialization succeeds only when every
     * stored value is itself serializable, and otherwise writing throws NotSerializableException.
     */
    private ArrayList<HashMap<String, Object>> details;
    private double rate;


    public String getAlgorithm() {
        return algorithm;
    }

    public String getCoinIcon() {
        return coinIcon;
    }

    public String getCoinId() {
        return coinId;
    }

    public String getCoinName() {
        return coinName;
    }

    /**
     * Returns the list itself, so changes made by callers alter this object's details.
     */
    public ArrayList<HashMap<String, Object>> getDetails() {
        return details;
    }

    public double getProfit() {
        return profit;
    }

    public double getRate() {
        return rate;
    }

    public double getRevenue() {
        return revenue;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setAlgorithm(String algorithm) {
        this.algorithm = algorithm;
    }

    public void setCoinIcon(String coinIcon) {
        this.coinIcon = coinIcon;
    }

    public void setCoinId(String coinId) {
        this.coinId = coinId;
    }

    public void setCoinName(String coinName) {
        this.coinName = coinName;
    }

    public void setDetails(ArrayList<HashMap<String, Object>> details) {
        this.details = details;
    }

    public void setProfit(double profit) {
        this.profit = profit;
    }

    public void setRate(double rate) {
        this.rate = rate;
    }

    public void setRevenue(double revenue) {
        this.revenue = revenue;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    /**
     * rate is not included in the text.
     */
    @Override
    public String toString() {
        return "CoinMine{" +
            "coinId='" + coinId + '\'' +
            ", revenue=" + revenue +
            ", profit=" + profit +
            ", algorithm='" + algorithm + '\'' +
            ", symbol='" + symbol + '\'' +
            ", coinName='" + coinName + '\'' +
            ", coinIcon='" + coinIcon + '\'' +
            ", details=" + details +
            '}';
    }
}
