/*
 * Describes one wallet inside a WalletData as Gson reads it: its type and name, a total balance
 * object, the last update time and the list of per-coin balances. The total and the balances list
 * are kept side by side; nothing here recomputes the total from the list.
 */
package com.almevex.minerbox_android.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class WalletSubItem {
    @Expose
    @SerializedName(value = "type")
    private String type;
    @Expose
    @SerializedName(value = "name")
    private String name;
    @Expose
    @SerializedName(value = "totalBalance")
    private WalletTotalBalance totalBalance;
    /**
     * Primitive long, so a missing "lastUpdated" key reads as 0; the value is kept as received,
     * with no unit conversion.
     */
    @Expose
    @SerializedName(value = "lastUpdated")
    private long lastUpdated;
    @Expose
    @SerializedName(value = "balances")
    private List<WalletBalance> balances;

    public List<WalletBalance> getBalances() {
        return balances;
    }

    public long getLastUpdated() {
        return lastUpdated;
    }

    public String getName() {
        return name;
    }

    public WalletTotalBalance getTotalBalance() {
        return totalBalance;
    }

    public String getType() {
        return type;
    }

    public void setBalances(List<WalletBalance> balances) {
        this.balances = balances;
    }

    public void setLastUpdated(long lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTotalBalance(WalletTotalBalance totalBalance) {
        this.totalBalance = totalBalance;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "WalletSubItem{" +
                "type='" + type + '\'' +
                ", name='" + name + '\'' +
                ", totalBalance=" + totalBalance +
                ", lastUpdated=" + lastUpdated +
                ", balances=" + balances +
                '}';
    }
}
