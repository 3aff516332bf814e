/*
 * Holds one wallet transactions response as Gson maps it: the transaction list, the available
 * status strings and filter coins, a count and a total balance, each read from the JSON key named
 * in its annotation. A filter model that no annotation maps is carried along for the caller's own
 * use and is left out of toString.
 */
package com.almevex.minerbox_android.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class WalletTransaction {

    /**
     * Created with the object, so the getter returns a usable filter model right after
     * construction; only the setter can replace it, and it may then be null.
     */
    private TransactionFilterModel transactionFilterModel = new TransactionFilterModel();

    @Expose
    @SerializedName("transactions")
    private List<Transaction> transactions;

    @Expose
    @SerializedName("statuses")
    private List<String> statuses;

    @Expose
    @SerializedName("filterCoins")
    private List<FilterCoin> filterCoins;

    /**
     * A primitive, so a missing count key leaves it at 0; it is read as sent, not worked out from
     * the size of transactions.
     */
    @Expose
    @SerializedName("count")
    private int count;

    @Expose
    @SerializedName("totalBalance")
    private WalletTotalBalance totalBalance;

    public WalletTransaction() {
    }

    public int getCount() {
        return count;
    }

    public List<FilterCoin> getFilterCoins() {
        return filterCoins;
    }

    public List<String> getStatuses() {
        return statuses;
    }

    public WalletTotalBalance getTotalBalance() {
        return totalBalance;
    }

    public TransactionFilterModel getTransactionFilterModel() {
        return transactionFilterModel;
    }

    public List<Transaction> getTransactions() {
        return transactions;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setFilterCoins(List<FilterCoin> filterCoins) {
        this.filterCoins = filterCoins;
    }

    public void setStatuses(List<String> statuses) {
        this.statuses = statuses;
    }

    public void setTotalBalance(WalletTotalBalance totalBalance) {
        this.totalBalance = totalBalance;
    }

    public void setTransactionFilterModel(TransactionFilterModel transactionFilterModel) {
        this.transactionFilterModel = transactionFilterModel;
    }

    public void setTransactions(List<Transaction> transactions) {
        this.transactions = transactions;
    }

    @Override
    public String toString() {
        return "WalletTransaction{" +
                "transactions=" + transactions +
                ", statuses=" + statuses +
                ", filterCoins=" + filterCoins +
                ", count=" + count +
                ", totalBalance=" + totalBalance +
                '}';
    }

}
