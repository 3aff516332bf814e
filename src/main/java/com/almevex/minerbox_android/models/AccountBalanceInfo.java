/*
 * Gson-mapped balance response: an id string plus the list of per-coin entries read from the JSON
 * key coins.
 */
package com.almevex.minerbox_android.models;

import android.annotation.SuppressLint;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AccountBalanceInfo {
    /**
     * Has no SerializedName, so Gson matches it by the field name _id itself.
     */
    @SuppressLint("_id")
    private String _id;
    @SerializedName("coins")
    private List<AccountBalanceInfoCoin> coins;

    public List<AccountBalanceInfoCoin> getCoins() {
        return coins;
    }

    public String get_id() {
        return _id;
    }

    public void setCoins(List<AccountBalanceInfoCoin> coins) {
        this.coins = coins;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    @Override
    public String toString() {
        return "AccountBalanceInfo{" +
                "_id='" + _id + '\'' +
                ", coins=" + coins +
                '}';
    }
}
