/*
 * Holds, for one coin, a record id read from the _id key and a list of address link strings,
 * filled by Gson and Serializable for Java serialization.
 */
package com.almevex.minerbox_android.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CoinExplorer implements Serializable {
    @SerializedName("_id")
    private String id;

    @SerializedName("coinId")
    private String coinId;

    /**
     * Gson fills a List field with an ArrayList, which is serializable; a list passed to
     * setAddressLinks must also be serializable for writing to succeed.
     */
    @SerializedName("addressLinks")
    private List<String> addressLinks;

    public List<String> getAddressLinks() {
        return addressLinks;
    }

    public String getCoinId() {
        return coinId;
    }

    public String getId() {
        return id;
    }

    public void setAddressLinks(List<String> addressLinks) {
        this.addressLinks = addressLinks;
    }

    public void setCoinId(String coinId) {
        this.coinId = coinId;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return "CoinExplorer{" +
            "id='" + id + '\'' +
            ", coinId='" + coinId + '\'' +
            ", addressLinks=" + addressLinks +
            '}';
    }
}
