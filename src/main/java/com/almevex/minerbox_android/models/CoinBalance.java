/*
 * Carries one labelled figure for one coin in one account: key names the figure, value holds it,
 * and isChecked marks whether it is selected. The constructor sets all six fields together, and
 * setters can change them later.
 */
package com.almevex.minerbox_android.models;

/**
 * No no-argument constructor is declared, so every instance needs all six values when it is
 * created.
 */
public class CoinBalance {
    private String accountId;
    private String coinId;
    private String currency;
    private String key;
    /**
     * A primitive double, so it cannot hold null; an absent figure must be passed as some number
     * such as 0.
     */
    private double value;
    private boolean isChecked;

    public CoinBalance(String accountId, String coinId, String currency, String key, double value, boolean isChecked) {
        this.accountId = accountId;
        this.coinId = coinId;
        this.currency = currency;
        this.key = key;
        this.value = value;
        this.isChecked = isChecked;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getCoinId() {
        return coinId;
    }

    public String getCurrency() {
        return currency;
    }

    public String getKey() {
        return key;
    }

    public double getValue() {
        return value;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setCoinId(String coinId) {
        this.coinId = coinId;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setValue(double value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "CoinBalance{" +
            "accountId='" + accountId + '\'' +
            "coinId='" + coinId + '\'' +
            ", currency='" + currency + '\'' +
            ", key='" + key + '\'' +
            ", value=" + value +
            ", isChecked=" + isChecked +
            '}';
    }
}
