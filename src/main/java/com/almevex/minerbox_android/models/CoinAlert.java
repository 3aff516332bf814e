/*
 * Holds one price alert for a coin: which coin, the threshold value, whether it is enabled or
 * repeats, a comparison code, and display data such as name, symbol, icon and rank. It has no JSON
 * annotations and implements Serializable, so whole instances can be written with Java
 * serialization. Methods only get and set single fields.
 */
package com.almevex.minerbox_android.models;

import java.io.Serializable;

/**
 * Every field is a String or a primitive, so default Java serialization writes them all without
 * extra code.
 */
public class CoinAlert implements Serializable {
    private String id;
    private String coinId;
    private String name;
    private String symbol;
    private String icon;
    /**
     * Primitive numbers default to 0 and booleans to false, so until setters run a new alert is
     * disabled, non-repeating and has comparison 0.
     */
    private double priceUsd;
    private int rank;
    private double value;
    private boolean enabled;
    private boolean repeat;
    /**
     * An int code whose meanings are decided by callers; this class never checks its range.
     */
    private int comparison;
    private String coinCurSymbol;
    private String alertCurSymbol;
    private int position;
    private double alertRate;
    private double coinRate;

    /**
     * Sets only coinId; every other field keeps its default until it is set.
     */
    public CoinAlert(String coinId) {
        this.coinId = coinId;
    }

    /**
     * Leaves every field at its default, with id and coinId null.
     */
    public CoinAlert() {
    }

    public String getId() {
        return id;
    }

    public String getCoinId() {
        return coinId;
    }

    public String getName() {
        return name;
    }

    public String getSymbol() {
        return symbol;
    }

    public String getIcon() {
        return icon;
    }

    public double getPriceUsd() {
        return priceUsd;
    }

    public int getRank() {
        return rank;
    }

    public double getValue() {
        return value;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isRepeat() {
        return repeat;
    }

    public int getComparison() {
        return comparison;
    }

    public String getCoinCurSymbol() {
        return coinCurSymbol;
    }

    public String getAlertCurSymbol() {
        return alertCurSymbol;
    }

    public int getPosition() {
        return position;
    }

    public double getAlertRate() {
        return alertRate;
    }

    public double getCoinRate() {
        return coinRate;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setCoinId(String coinId) {
        this.coinId = coinId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setPriceUsd(double priceUsd) {
        this.priceUsd = priceUsd;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setValue(double value) {
        this.value = value;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setRepeat(boolean repeat) {
        this.repeat = repeat;
    }

    public void setComparison(int comparison) {
        this.comparison = comparison;
    }

    public void setCoinCurSymbol(String coinCurSymbol) {
        this.coinCurSymbol = coinCurSymbol;
    }

    public void setAlertCurSymbol(String alertCurSymbol) {
        this.alertCurSymbol = alertCurSymbol;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setAlertRate(double alertRate) {
        this.alertRate = alertRate;
    }

    public void setCoinRate(double coinRate) {
        this.coinRate = coinRate;
    }
}
