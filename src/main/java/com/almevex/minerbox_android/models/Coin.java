/*
 * Holds one coin's entry in a balance response: identity and price fields plus amounts such as
 * paid, unpaid and confirmed, all filled by Gson from the keys named in @SerializedName. Every
 * JSON-bound field also carries @Expose, so those fields still map when Gson is set to skip
 * unexposed fields. amount and the seven checkbox flags have neither annotation and are app-side
 * state set through setters. Methods only read or write single fields.
 */
package com.almevex.minerbox_android.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * No constructor is declared, so instances come from Gson or from new Coin() followed by setters.
 */
public class Coin {
    @Expose
    @SerializedName("coinId")
    private String coinId;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("currency")
    private String currency;
    @Expose
    @SerializedName("icon")
    private String icon;
    /**
     * The field is priceUsd but the key is priceUSD; Gson matches names case-sensitively, so the
     * annotation's casing must match the JSON exactly.
     */
    @Expose
    @SerializedName("priceUSD")
    private Double priceUsd;
    /**
     * The same casing rule as priceUsd applies: the key is priceBTC.
     */
    @Expose
    @SerializedName("priceBTC")
    private Double priceBtc;

    /**
     * Amounts are Double, so a key absent from the response leaves null, and callers must check
     * before unboxing: getUnpaid() is null when unpaid is missing.
     */
    @Expose
    @SerializedName("unpaid")
    private Double unpaid;
    @Expose
    @SerializedName("paid")
    private Double paid;
    @Expose
    @SerializedName("confirmed")
    private Double confirmed;
    @Expose
    @SerializedName("unconfirmed")
    private Double unconfirmed;
    @Expose
    @SerializedName("orphaned")
    private Double orphaned;
    @Expose
    @SerializedName("credit")
    private Double credit;
    /**
     * A nullable Double like the amounts, so comparing it with unpaid or confirmed needs both
     * values non-null first.
     */
    @Expose
    @SerializedName("payoutThreshold")
    private Double payoutThreshold;
    @Expose
    @SerializedName("immatureReward")
    private Double immatureReward;
    @Expose
    @SerializedName("reward24h")
    private Double reward24h;
    @Expose
    @SerializedName("paid24h")
    private Double paid24h;
    /**
     * Read from the totalBalance key as sent; no method here sums the other amounts into it.
     */
    @Expose
    @SerializedName("totalBalance")
    private Double totalBalance;
    /**
     * A primitive long, unlike the amounts: a missing nextPayoutTime key leaves 0, so 0 cannot be
     * told apart from an absent value.
     */
    @Expose
    @SerializedName("nextPayoutTime")
    private long nextPayoutTime;
    /**
     * Follows the same rule: an absent key gives 0.
     */
    @Expose
    @SerializedName("nextPayoutTimeDur")
    private long nextPayoutTimeDur;

    /**
     * Has no annotation, so it stays null until setAmount is called.
     */
    private Double amount;
    /**
     * Each flag starts true because Gson builds Coin through its implicit no-argument constructor,
     * which runs these initializers.
     */
    private boolean confirmedIsChecked = true;
    private boolean unconfirmedIsChecked = true;
    private boolean paidIsChecked = true;
    private boolean paid24hIsChecked = true;
    private boolean totalBalanceIsChecked = true;
    private boolean unpaidIsChecked = true;
    private boolean orphanedIsChecked = true;

    public String getCoinId() {
        return coinId;
    }

    public String getName() {
        return name;
    }

    public String getCurrency() {
        return currency;
    }

    public String getIcon() {
        return icon;
    }

    public Double getPriceUsd() {
        return priceUsd;
    }

    public Double getPriceBtc() {
        return priceBtc;
    }

    public Double getUnpaid() {
        return unpaid;
    }

    public Double getPaid() {
        return paid;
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

    public Double getCredit() {
        return credit;
    }

    public Double getPayoutThreshold() {
        return payoutThreshold;
    }

    public Double getImmatureReward() {
        return immatureReward;
    }

    public Double getReward24h() {
        return reward24h;
    }

    public Double getPaid24h() {
        return paid24h;
    }

    public Double getTotalBalance() {
        return totalBalance;
    }

    public long getNextPayoutTime() {
        return nextPayoutTime;
    }

    public long getNextPayoutTimeDur() {
        return nextPayoutTimeDur;
    }

    public Double getAmount() {
        return amount;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public void setCoinId(String coinId) {
        this.coinId = coinId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setPriceUsd(Double priceUsd) {
        this.priceUsd = priceUsd;
    }

    public void setPriceBtc(Double priceBtc) {
        this.priceBtc = priceBtc;
    }

    public void setUnpaid(Double unpaid) {
        this.unpaid = unpaid;
    }

    public void setPaid(Double paid) {
        this.paid = paid;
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

    public void setCredit(Double credit) {
        this.credit = credit;
    }

    public void setPayoutThreshold(Double payoutThreshold) {
        this.payoutThreshold = payoutThreshold;
    }

    public void setImmatureReward(Double immatureReward) {
        this.immatureReward = immatureReward;
    }

    public void setReward24h(Double reward24h) {
        this.reward24h = reward24h;
    }

    public void setPaid24h(Double paid24h) {
        this.paid24h = paid24h;
    }

    public void setTotalBalance(Double totalBalance) {
        this.totalBalance = totalBalance;
    }

    public void setNextPayoutTime(long nextPayoutTime) {
        this.nextPayoutTime = nextPayoutTime;
    }

    public void setNextPayoutTimeDur(long nextPayoutTimeDur) {
        this.nextPayoutTimeDur = nextPayoutTimeDur;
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
     * Prints identity, prices, the paid, unpaid, confirmed, unconfirmed, orphaned and credit
     * amounts, payoutThreshold, amount and five of the flags. immatureReward, reward24h, paid24h,
     * totalBalance, both payout times and the paid24h and totalBalance flags are not printed, so
     * they do not show in logged output.
     */
    @Override
    public String toString() {
        return "Coin{" +
            "coinId='" + coinId + '\'' +
            ", name='" + name + '\'' +
            ", currency='" + currency + '\'' +
            ", icon='" + icon + '\'' +
            ", priceUsd=" + priceUsd +
            ", priceBtc=" + priceBtc +
            ", unpaid=" + unpaid +
            ", paid=" + paid +
            ", confirmed=" + confirmed +
            ", unconfirmed=" + unconfirmed +
            ", orphaned=" + orphaned +
            ", credit=" + credit +
            ", payoutThreshold=" + payoutThreshold +
            ", amount=" + amount +
            ", confirmedIsChecked=" + confirmedIsChecked +
            ", unconfirmedIsChecked=" + unconfirmedIsChecked +
            ", paidIsChecked=" + paidIsChecked +
            ", unpaidIsChecked=" + unpaidIsChecked +
            ", orphanedIsChecked=" + orphanedIsChecked +
            '}';
    }
}
