/*
 * Holds one pool account's balance as Gson reads it from JSON, together with fields the app fills
 * in or toggles itself. Annotated fields take their values from the JSON keys named in
 * @SerializedName. accountName, coinName, amount and the selection and checkbox flags have no
 * annotation and are set through their setters. Per-coin figures sit in the coins list of Coin
 * objects, next to account-level totals of the same kinds. Getters and setters only read and write
 * single fields, so no method depends on another or on call order.
 */
package com.almevex.minerbox_android.models;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Balance {
    /**
     * Filled from the JSON key poolAccountLabel, not accountLabel; renaming the field keeps the
     * mapping, but changing the annotation string breaks it.
     */
    @SerializedName("poolAccountLabel")
    private String accountLabel;

    /**
     * Public as well as reachable through getCoins and setCoins, so callers can replace or change
     * the list directly; a response without a coins key leaves it null rather than empty.
     */
    @SerializedName("coins")
    public List<Coin> coins;
    @SerializedName("currency")
    private String currency;
    @SerializedName("coinId")
    private String coinId;
    /**
     * Amounts are Double wrappers, so a key missing from the JSON leaves null: with no confirmed
     * key, getConfirmed() returns null, and unboxing that into a double throws
     * NullPointerException.
     */
    @SerializedName("confirmed")
    private Double confirmed;
    @SerializedName("unconfirmed")
    private Double unconfirmed;
    @SerializedName("orphaned")
    private Double orphaned;
    @SerializedName("unpaid")
    private Double unpaid;
    @SerializedName("paid")
    private Double paid;
    @Expose
    @SerializedName("reward24h")
    private Double reward24h;
    @Expose
    @SerializedName("immatureReward")
    private Double immatureReward;
    @SerializedName("credit")
    private Double credit;
    @SerializedName("marketPriceBTC")
    private Double marketPriceBTC;

    /**
     * Comes from the _id key but is also settable, so accountId can be assigned for balances that
     * were not built from JSON.
     */
    @SerializedName("_id")
    private String accountId;

    private String accountName;
    private String coinName;
    /**
     * Starts true because the implicit no-argument constructor runs the field initializers, and
     * Gson uses that constructor when it creates the object.
     */
    private boolean isSelected = true;
    private Double amount;

    /**
     * One flag per figure, each true by default; they are plain state toggled through their
     * setters, and no method here reads them.
     */
    private boolean confirmedIsChecked = true;
    private boolean unconfirmedIsChecked = true;
    private boolean paidIsChecked = true;
    private boolean paid24hIsChecked = true;
    private boolean totalBalanceIsChecked = true;
    private boolean unpaidIsChecked = true;
    private boolean orphanedIsChecked = true;

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getAccountLabel() {
        return accountLabel;
    }

    public String getCurrency() {
        return currency;
    }

    public String getCoinId() {
        return coinId;
    }

    public Double getConfirmed() {
        return confirmed;
    }

    public Double getUnconfirmed() {
        return unconfirmed;
    }

    public Double getOrphaned() {
        return orphaned;
    }

    public Double getUnpaid() {
        return unpaid;
    }

    public Double getPaid() {
        return paid;
    }

    public Double getReward24h() {
        return reward24h;
    }

    public Double getImmatureReward() {
        return immatureReward;
    }

    public Double getCredit() {
        return credit;
    }

    public Double getMarketPriceBTC() {
        return marketPriceBTC;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        this.isSelected = selected;
    }

    public Double getAmount() {
        return amount;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public void setAccountLabel(String accountLabel) {
        this.accountLabel = accountLabel;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setCoinId(String coinId) {
        this.coinId = coinId;
    }

    public void setConfirmed(Double confirmed) {
        this.confirmed = confirmed;
    }

    public void setUnconfirmed(Double unconfirmed) {
        this.unconfirmed = unconfirmed;
    }

    public void setOrphaned(Double orphaned) {
        this.orphaned = orphaned;
    }

    public void setUnpaid(Double unpaid) {
        this.unpaid = unpaid;
    }

    public void setPaid(Double paid) {
        this.paid = paid;
    }

    public void setReward24h(Double reward24h) {
        this.reward24h = reward24h;
    }

    public void setImmatureReward(Double immatureReward) {
        this.immatureReward = immatureReward;
    }

    public void setCredit(Double credit) {
        this.credit = credit;
    }

    public void setMarketPriceBTC(Double marketPriceBTC) {
        this.marketPriceBTC = marketPriceBTC;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getCoinName() {
        return coinName;
    }

    public void setCoinName(String coinName) {
        this.coinName = coinName;
    }

    public boolean isConfirmedIsChecked() {
        return confirmedIsChecked;
    }

    public void setConfirmedIsChecked(boolean confirmedIsChecked) {
        this.confirmedIsChecked = confirmedIsChecked;
    }

    public boolean isUnconfirmedIsChecked() {
        return unconfirmedIsChecked;
    }

    public void setUnconfirmedIsChecked(boolean unconfirmedIsChecked) {
        this.unconfirmedIsChecked = unconfirmedIsChecked;
    }

    public boolean isPaidIsChecked() {
        return paidIsChecked;
    }

    public void setPaidIsChecked(boolean paidIsChecked) {
        this.paidIsChecked = paidIsChecked;
    }

    public boolean isPaid24hIsChecked() {
        return paid24hIsChecked;
    }

    public void setPaid24hIsChecked(boolean paid24hIsChecked) {
        this.paid24hIsChecked = paid24hIsChecked;
    }

    public boolean isTotalBalanceIsChecked() {
        return totalBalanceIsChecked;
    }

    public void setTotalBalanceIsChecked(boolean totalBalanceIsChecked) {
        this.totalBalanceIsChecked = totalBalanceIsChecked;
    }

    public boolean isUnpaidIsChecked() {
        return unpaidIsChecked;
    }

    public void setUnpaidIsChecked(boolean unpaidIsChecked) {
        this.unpaidIsChecked = unpaidIsChecked;
    }

    public boolean isOrphanedIsChecked() {
        return orphanedIsChecked;
    }

    public void setOrphanedIsChecked(boolean orphanedIsChecked) {
        this.orphanedIsChecked = orphanedIsChecked;
    }

    /**
     * Returns the stored list itself, so changes made through it show up in this Balance.
     */
    public List<Coin> getCoins() {
        return coins;
    }

    public void setCoins(List<Coin> coins) {
        this.coins = coins;
    }

    /**
     * Prints every field, including the nested Coin list through each Coin's own toString; null
     * amounts appear as null.
     */
    @NonNull
    @Override
    public String toString() {
        return "Balance{" +
            "accountId='" + accountId + '\'' +
            ", accountLabel='" + accountLabel + '\'' +
            ", coins=" + coins +
            ", currency='" + currency + '\'' +
            ", coinId='" + coinId + '\'' +
            ", confirmed=" + confirmed +
            ", unconfirmed=" + unconfirmed +
            ", orphaned=" + orphaned +
            ", unpaid=" + unpaid +
            ", paid=" + paid +
            ", reward24h=" + reward24h +
            ", immatureReward=" + immatureReward +
            ", credit=" + credit +
            ", marketPriceBTC=" + marketPriceBTC +
            ", accountName='" + accountName + '\'' +
            ", coinName='" + coinName + '\'' +
            ", amount=" + amount +
            ", isSelected=" + isSelected +
            ", confirmedIsChecked=" + confirmedIsChecked +
            ", unconfirmedIsChecked=" + unconfirmedIsChecked +
            ", paidIsChecked=" + paidIsChecked +
            ", paid24hIsChecked=" + paid24hIsChecked +
            ", totalBalanceIsChecked=" + totalBalanceIsChecked +
            ", unpaidIsChecked=" + unpaidIsChecked +
            ", orphanedIsChecked=" + orphanedIsChecked +
            '}';
    }
}
