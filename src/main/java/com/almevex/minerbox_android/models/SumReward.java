/*
 * Carries four numeric reward figures (period, block, amount and luck) that Gson fills from JSON,
 * each a boxed Double that stays null when its key is absent.
 */
package com.almevex.minerbox_android.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SumReward {
    @Expose
    @SerializedName(value = "period")
    private Double period;
    @Expose
    @SerializedName(value = "block")
    private Double block;
    @Expose
    @SerializedName(value = "amount")
    private Double amount;
    /**
     * The Java name luck maps to the JSON key "luckPer", so JSON lookups and Java getters and
     * setters use different names.
     */
    @Expose
    @SerializedName(value = "luckPer")
    private Double luck;

    public Double getAmount() {
        return amount;
    }

    public Double getBlock() {
        return block;
    }

    public Double getLuck() {
        return luck;
    }

    public Double getPeriod() {
        return period;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public void setBlock(Double block) {
        this.block = block;
    }

    public void setLuck(Double luck) {
        this.luck = luck;
    }

    public void setPeriod(Double period) {
        this.period = period;
    }

    @Override
    public String toString() {
        return "SumRewards{" +
                "period=" + period +
                ", block=" + block +
                ", amount=" + amount +
                ", luck=" + luck +
                '}';
    }
}
