/*
 * Describes one wallet entry linked to a user, a coin and a pool, with its credentials map, sort
 * order, loading and processing flags and an attached CoinPrice; Gson maps each field through
 * @SerializedName. Identity rests on the "_id" value alone: equals and hashCode both use id, so
 * sets and maps hold one entry per id whatever the other fields say. The class implements
 * Serializable, so a Wallet can also be put into Java serialization streams.
 */
package com.almevex.minerbox_android.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Map;
import java.util.Objects;

public class Wallet implements Serializable {
    /**
     * The only field that equals and hashCode consult; it maps from the JSON key "_id".
     */
    @SerializedName("_id")
    private String id;
    /**
     * Primitive boolean flags default to false when their JSON keys are absent, so absent and
     * false cannot be told apart.
     */
    @SerializedName("hasWallet")
    private boolean hasWallet;
    @SerializedName("invalidCredentials")
    private boolean invalidCredentials;
    @SerializedName("type")
    private String type;
    @SerializedName("description")
    private String description;
    /**
     * Credentials arrive as a string-to-string map; toString prints it in full, so the values
     * appear in any logged Wallet.
     */
    @SerializedName("credentials")
    private java.util.Map<String, String> credentials;
    @SerializedName("userId")
    private String userId;
    /**
     * Primitive int, so it reads 0 when "order" is absent.
     */
    @SerializedName("order")
    private int order;
    @SerializedName("walletId")
    private String walletId;
    @SerializedName("coinId")
    private String coinId;
    @SerializedName("currency")
    private String currency;
    @SerializedName("walletLoaded")
    private boolean walletLoaded;
    @SerializedName("processWallet")
    private boolean processWallet;
    @SerializedName("poolName")
    private String poolName;
    @SerializedName("poolIcon")
    private String poolIcon;
    @SerializedName("coinPrice")
    private com.almevex.minerbox_android.models.CoinPrice coinPrice;

    /**
     * Sets only the type; every other field starts as null, false or 0 until it is filled or set.
     */
    public Wallet(String type) {
        this.type = type;
    }

    /**
     * Two Wallets with the same id are equal even if every other field differs, for example id
     * "a1" with type "x" and id "a1" with type "y"; two Wallets whose ids are both null are also
     * equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Wallet wallet = (Wallet) o;
        return Objects.equals(id, wallet.id);
    }

    /**
     * Hashes only id, which keeps it in step with equals; changing id while a Wallet sits in a
     * HashSet or HashMap key changes its bucket.
     */
    @Override
    public int hashCode() {
        return Objects.hash(id);
    }

    public String getCoinId() {
        return coinId;
    }

    public CoinPrice getCoinPrice() {
        return coinPrice;
    }

    public Map<String, String> getCredentials() {
        return credentials;
    }

    public String getCurrency() {
        return currency;
    }

    public String getDescription() {
        return description;
    }

    public String getId() {
        return id;
    }

    public int getOrder() {
        return order;
    }

    public String getPoolIcon() {
        return poolIcon;
    }

    public String getPoolName() {
        return poolName;
    }

    public String getType() {
        return type;
    }

    public String getUserId() {
        return userId;
    }

    public String getWalletId() {
        return walletId;
    }

    public boolean isHasWallet() {
        return hasWallet;
    }

    public boolean isInvalidCredentials() {
        return invalidCredentials;
    }

    public boolean isProcessWallet() {
        return processWallet;
    }

    public boolean isWalletLoaded() {
        return walletLoaded;
    }

    public void setCoinId(String coinId) {
        this.coinId = coinId;
    }

    public void setCoinPrice(CoinPrice coinPrice) {
        this.coinPrice = coinPrice;
    }

    public void setCredentials(Map<String, String> credentials) {
        this.credentials = credentials;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setHasWallet(boolean hasWallet) {
        this.hasWallet = hasWallet;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setInvalidCredentials(boolean invalidCredentials) {
        this.invalidCredentials = invalidCredentials;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setPoolIcon(String poolIcon) {
        this.poolIcon = poolIcon;
    }

    public void setPoolName(String poolName) {
        this.poolName = poolName;
    }

    public void setProcessWallet(boolean processWallet) {
        this.processWallet = processWallet;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setWalletId(String walletId) {
        this.walletId = walletId;
    }

    public void setWalletLoaded(boolean walletLoaded) {
        this.walletLoaded = walletLoaded;
    }

    @Override
    public String toString() {
        return "Wallet{" +
                "id='" + id + '\'' +
                ", hasWallet=" + hasWallet +
                ", invalidCredentials=" + invalidCredentials +
                ", type='" + type + '\'' +
                ", description='" + description + '\'' +
                ", credentials=" + credentials +
                ", userId='" + userId + '\'' +
                ", order=" + order +
                ", walletId='" + walletId + '\'' +
                ", coinId='" + coinId + '\'' +
                ", currency='" + currency + '\'' +
                ", walletLoaded=" + walletLoaded +
                ", processWallet=" + processWallet +
                ", poolName='" + poolName + '\'' +
                ", poolIcon='" + poolIcon + '\'' +
                ", coinPrice=" + coinPrice +
                '}';
    }
}
