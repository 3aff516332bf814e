/*
 * Groups one wallet response as Gson reads it: an id, an exchange name, a list of wallet sub-items
 * with their balances, the history types available, the coins with their addresses, and a rates
 * map. The class only holds these parts together; no lookups or checks run across them, so
 * matching a balance to a coin or rate is up to the caller.
 */
package com.almevex.minerbox_android.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

public class WalletData {
    @Expose
    @SerializedName(value = "_id")
    private String _id;
    @Expose
    @SerializedName(value = "exchange")
    private String exchange;
    @Expose
    @SerializedName(value = "wallets")
    private List<WalletSubItem> wallets;
    @Expose
    @SerializedName(value = "historyTypes")
    private List<String> historyTypes;
    @Expose
    @SerializedName(value = "coins")
    private List<WalletCoin> coins;
    /**
     * Rates map strings to strings, so any numeric rate has to be parsed by the caller.
     */
    @Expose
    @SerializedName(value = "rates")
    private Map<String, String> rates;

    public List<WalletCoin> getCoins() {
        return coins;
    }

    public String getExchange() {
        return exchange;
    }

    public List<String> getHistoryTypes() {
        return historyTypes;
    }

    public Map<String, String> getRates() {
        return rates;
    }

    public List<WalletSubItem> getWallets() {
        return wallets;
    }

    public String get_id() {
        return _id;
    }

    public void setCoins(List<WalletCoin> coins) {
        this.coins = coins;
    }

    public void setExchange(String exchange) {
        this.exchange = exchange;
    }

    public void setHistoryTypes(List<String> historyTypes) {
        this.historyTypes = historyTypes;
    }

    public void setRates(Map<String, String> rates) {
        this.rates = rates;
    }

    public void setWallets(List<WalletSubItem> wallets) {
        this.wallets = wallets;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    /**
     * coins is printed inside single quotes even though it is a list, so its output looks like
     * coins='[...]'.
     */
    @Override
    public String toString() {
        return "WalletData{" +
                "_id='" + _id + '\'' +
                ", exchange='" + exchange + '\'' +
                ", wallets=" + wallets +
                ", historyTypes=" + historyTypes +
                ", coins='" + coins + '\'' +
                ", rates=" + rates +
                '}';
    }
}
