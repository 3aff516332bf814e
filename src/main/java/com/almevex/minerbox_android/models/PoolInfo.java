/*
 * Holds two lists of PoolInfoDetails, one read from the JSON key coins and one from algos, plus a
 * lastSeen value, as a Gson-mapped, serializable data object.
 */
package com.almevex.minerbox_android.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class PoolInfo implements Serializable {
    @Expose
    @SerializedName("coins")
    private List<PoolInfoDetails> coins = null;
    @Expose
    @SerializedName("algos")
    private List<PoolInfoDetails> algorithms = null;
    @Expose
    @SerializedName("lastSeen")
    private long lastSeen;

    /**
     * Sets only the two lists; lastSeen stays 0 until setLastSeen runs or Gson fills it.
     */
    public PoolInfo(List<PoolInfoDetails> coins, List<PoolInfoDetails> algorithms) {
        this.coins = coins;
        this.algorithms = algorithms;
    }

    /**
     * Returns the list stored under the key algos, by reference.
     */
    public List<PoolInfoDetails> getAlgorithms() {
        return algorithms;
    }

    public List<PoolInfoDetails> getCoins() {
        return coins;
    }

    public long getLastSeen() {
        return lastSeen;
    }

    public void setAlgorithms(List<PoolInfoDetails> algorithms) {
        this.algorithms = algorithms;
    }

    public void setCoins(List<PoolInfoDetails> coins) {
        this.coins = coins;
    }

    public void setLastSeen(long lastSeen) {
        this.lastSeen = lastSeen;
    }

}
