/*
 * Pairs an address with its network; Gson can read it from the JSON keys network and address, or
 * code can build it directly with the two-argument constructor.
 */
package com.almevex.minerbox_android.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CoinAddress {
    @Expose
    @SerializedName("network")
    private String network;

    @Expose
    @SerializedName("address")
    private String address;

    /**
     * Arguments come in address-then-network order, the reverse of the field declarations, so
     * swapping them at a call site still compiles.
     */
    public CoinAddress(String address, String network) {
        this.address = address;
        this.network = network;
    }

    @Override
    public String toString() {
        return "CoinAddress{" +
            "network='" + network + '\'' +
            ", address='" + address + '\'' +
            '}';
    }

    public String getAddress() {
        return address;
    }

    public String getNetwork() {
        return network;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setNetwork(String network) {
        this.network = network;
    }
}
