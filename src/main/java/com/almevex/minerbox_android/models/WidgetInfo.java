/*
 * Mutable holder for what one widget, keyed by widgetId, shows about a pool and a coin: label,
 * hashrate, workers and balance text, market prices in two currencies, a list of balance maps and
 * three change figures. Nothing is parsed, computed or checked here; callers fill it through
 * setters after the no-argument constructor and read it back through getters.
 */
package com.almevex.minerbox_android.models;

import java.util.LinkedHashMap;
import java.util.List;

public class WidgetInfo {
    /**
     * A primitive int, so it reads 0 until setWidgetId is called.
     */
    private int widgetId;
    private String pool;
    private String label;
    /**
     * Hashrate, workers and balance are kept as text, so any number formatting or parsing belongs
     * to the caller.
     */
    private String hashrate;
    private String workers;
    private String balance;
    private String poolId;
    private String coinId;
    private String coinName;
    private String icon;
    /**
     * Both market prices are also text; nothing here converts between them.
     */
    private String marketPriceUSD;
    private String marketPriceBTC;
    /**
     * Each entry is a LinkedHashMap, which iterates its keys in insertion order. The getter and
     * setter hand over this list itself, so edits a caller makes through either one show up here.
     */
    private List<LinkedHashMap<String, String>> balances;
    /**
     * Primitive doubles default to 0.0, so an unset change reads the same as a real change of
     * zero.
     */
    private double change1h;
    private double change24h;
    private double change7d;

    /**
     * No fields are set here; every reference field stays null until its setter runs.
     */
    public WidgetInfo() {
    }

    public String getBalance() {
        return balance;
    }

    public List<LinkedHashMap<String, String>> getBalances() {
        return balances;
    }

    public double getChange1h() {
        return change1h;
    }

    public double getChange24h() {
        return change24h;
    }

    public double getChange7d() {
        return change7d;
    }

    public String getCoinId() {
        return coinId;
    }

    public String getCoinName() {
        return coinName;
    }

    public String getHashrate() {
        return hashrate;
    }

    public String getIcon() {
        return icon;
    }

    public String getLabel() {
        return label;
    }

    public String getMarketPriceBTC() {
        return marketPriceBTC;
    }

    public String getMarketPriceUSD() {
        return marketPriceUSD;
    }

    public String getPool() {
        return pool;
    }

    public String getPoolId() {
        return poolId;
    }

    public int getWidgetId() {
        return widgetId;
    }

    public String getWorkers() {
        return workers;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setBalances(List<LinkedHashMap<String, String>> balances) {
        this.balances = balances;
    }

    public void setChange1h(double change1h) {
        this.change1h = change1h;
    }

    public void setChange24h(double change24h) {
        this.change24h = change24h;
    }

    public void setChange7d(double change7d) {
        this.change7d = change7d;
    }

    public void setCoinId(String coinId) {
        this.coinId = coinId;
    }

    public void setCoinName(String coinName) {
        this.coinName = coinName;
    }

    public void setHashrate(String hashrate) {
        this.hashrate = hashrate;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setMarketPriceBTC(String marketPriceBTC) {
        this.marketPriceBTC = marketPriceBTC;
    }

    public void setMarketPriceUSD(String marketPriceUSD) {
        this.marketPriceUSD = marketPriceUSD;
    }

    public void setPool(String pool) {
        this.pool = pool;
    }

    public void setPoolId(String poolId) {
        this.poolId = poolId;
    }

    public void setWidgetId(int widgetId) {
        this.widgetId = widgetId;
    }

    public void setWorkers(String workers) {
        this.workers = workers;
    }

    /**
     * Prints every field, including the balances list through each map's own toString.
     */
    @Override
    public String toString() {
        return "WidgetInfo{" +
                "widgetId=" + widgetId +
                ", pool='" + pool + '\'' +
                ", label='" + label + '\'' +
                ", hashrate='" + hashrate + '\'' +
                ", workers='" + workers + '\'' +
                ", balance='" + balance + '\'' +
                ", poolId='" + poolId + '\'' +
                ", coinId='" + coinId + '\'' +
                ", coinName='" + coinName + '\'' +
                ", icon='" + icon + '\'' +
                ", marketPriceUSD='" + marketPriceUSD + '\'' +
                ", marketPriceBTC='" + marketPriceBTC + '\'' +
                ", balances=" + balances +
                ", change1h=" + change1h +
                ", change24h=" + change24h +
                ", change7d=" + change7d +
                '}';
    }
}
