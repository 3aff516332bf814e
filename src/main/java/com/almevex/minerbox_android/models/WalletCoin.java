/*
 * Lists the deposit addresses of one coin, each tied to a network, and offers lookups across them.
 * getCoinAddress picks the address for a network name and falls back to the first address when
 * none matches. getNetworks collects the network names that are set. Both walk the addresses list,
 * so it must be non-null before either is called.
 */
package com.almevex.minerbox_android.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class WalletCoin {
    @Expose
    @SerializedName(value = "addresses")
    public List<CoinAddress> addresses;
    @Expose
    @SerializedName(value = "coinId")
    private String coinId;
    @Expose
    @SerializedName(value = "currency")
    private String currency;

    /**
     * Returns the first address whose network equals the given name, for example "TRC20"; when
     * none matches, or network is null, it returns element 0, so the list needs at least one entry
     * or get(0) throws IndexOutOfBoundsException.
     */
    public CoinAddress getCoinAddress(String network) {
        for (int i = 0; i < getAddresses().size(); i++) {
            if (getAddresses().get(i).getNetwork() != null && getAddresses().get(i).getNetwork().equals(network)) {
                return getAddresses().get(i);
            }
        }
        return getAddresses().get(0);
    }

    /**
     * Keeps list order and skips addresses with a null network; addresses with networks "ERC20",
     * null and "BEP20" give ["ERC20", "BEP20"], and duplicate names are kept.
     */
    public List<String> getNetworks() {
        List<String> networks = new ArrayList<>();
        for (int i = 0; i < getAddresses().size(); i++) {
            if (getAddresses().get(i).getNetwork() != null) {
                networks.add(getAddresses().get(i).getNetwork());
            }
        }
        return networks;
    }

    public List<CoinAddress> getAddresses() {
        return addresses;
    }

    public String getCoinId() {
        return coinId;
    }

    public String getCurrency() {
        return currency;
    }

    public void setAddresses(List<CoinAddress> addresses) {
        this.addresses = addresses;
    }

    public void setCoinId(String coinId) {
        this.coinId = coinId;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    @Override
    public String toString() {
        return "WalletCoin{" +
                "addresses=" + addresses +
                ", coinId='" + coinId + '\'' +
                ", currency='" + currency + '\'' +
                '}';
    }
}
