/*
 * Summary of a combined hashrate figure with its unit string, plus how many workers and accounts
 * that figure covers; it is filled through the constructor and can be changed later through
 * setters.
 */
package com.almevex.minerbox_android.models;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class AccountTotalHashrate {
    private String hsUnit;
    /**
     * Boxed so it can be null, as the constructor's Nullable parameter allows; a caller that
     * unboxes getHs without a null check would throw.
     */
    private Double hs;
    private int workersCount;
    private int accountCount;

    /**
     * Takes all four values at once; workersCount and accountCount are stored without any range
     * check, so negative counts pass through.
     */
    public AccountTotalHashrate(String hsUnit, @Nullable Double hs, int workersCount, int accountCount) {
        this.hsUnit = hsUnit;
        this.hs = hs;
        this.workersCount = workersCount;
        this.accountCount = accountCount;
    }

    public int getAccountCount() {
        return accountCount;
    }

    public Double getHs() {
        return hs;
    }

    public String getHsUnit() {
        return hsUnit;
    }

    public int getWorkersCount() {
        return workersCount;
    }

    public void setAccountCount(int accountCount) {
        this.accountCount = accountCount;
    }

    public void setHs(Double hs) {
        this.hs = hs;
    }

    public void setHsUnit(String hsUnit) {
        this.hsUnit = hsUnit;
    }

    public void setWorkersCount(int workersCount) {
        this.workersCount = workersCount;
    }

    @NonNull
    @Override
    public String toString() {
        // The printed label is AccountTotalHs, not the class name.
        return "AccountTotalHs{" +
                "hsUnit='" + hsUnit + '\'' +
                ", hs=" + hs +
                ", workersCount=" + workersCount +
                ", accountCount=" + accountCount +
                '}';
    }
}
