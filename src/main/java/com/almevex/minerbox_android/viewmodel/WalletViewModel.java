/*
 * Keeps the wallet screen's state: wallet data, coin address, chosen filter coin and the filter-on
 * flag as LiveData, plus plain fields for tab, page, history type, balance display options and the
 * clicked transaction. historyMapList maps a history type to its WalletTransaction. clearFilter
 * uses selectedHistoryType to reset the filter of that entry, so setSelectedHistoryType should run
 * first for the right entry to be cleared. The LiveData setters use setValue, so they and
 * clearFilter must be called on the main thread. setCurrentFilter keeps a separate
 * TransactionFilterModel rather than the caller's instance.
 */
package com.almevex.minerbox_android.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.almevex.minerbox_android.models.FilterCoin;
import com.almevex.minerbox_android.models.Transaction;
import com.almevex.minerbox_android.models.TransactionFilterModel;
import com.almevex.minerbox_android.models.WalletCoin;
import com.almevex.minerbox_android.models.WalletData;
import com.almevex.minerbox_android.models.WalletTransaction;

import java.util.HashMap;

public class WalletViewModel extends ViewModel {

    /**
     * Looked up by the same strings that setSelectedHistoryType stores; entries are added by
     * callers, since the field is public.
     */
    public final HashMap<String, WalletTransaction> historyMapList = new HashMap<>();

    private final MutableLiveData<WalletData> walletData = new MutableLiveData<>();

    /**
     * Starts as an empty address rather than null.
     */
    private final MutableLiveData<String> walletCoinAddress = new MutableLiveData<>("");

    private final MutableLiveData<FilterCoin> chosenFilterCoin = new MutableLiveData<>();

    /**
     * Filtering starts off until setIsFilterOn(true).
     */
    private final MutableLiveData<Boolean> isFilterOn = new MutableLiveData<>(false);

    /**
     * Public flag that callers read and write directly.
     */
    public boolean choosingFilterCoin = false;

    private boolean isZeroBalanceOn = false;

    private boolean isShowBalance = false;

    private WalletCoin walletCoin;

    private String selectedHistoryType;

    private Transaction clickedTransaction;

    private String walletType;

    private int selectedTab = 0;

    private int currentPage = 0;

    /**
     * Stays null until setCurrentFilter receives a non-null model.
     */
    private TransactionFilterModel currentFilter;

    private boolean isSaved = false;


    /**
     * Turns the flag off and clears the chosen coin first, so observers see no active filter even
     * when no history entry exists.
     */
    public void clearFilter() {
        setIsFilterOn(false);
        setChosenFilterCoin(null);
        // If the selected type has no entry (including a null type with no null key), the map is
        // left untouched. Otherwise the entry gets a fresh, empty filter model.
        if(historyMapList.get(selectedHistoryType) != null)
            historyMapList.get(selectedHistoryType).setTransactionFilterModel(new TransactionFilterModel());
    }


    public MutableLiveData<FilterCoin> getChosenFilterCoin() {
        return chosenFilterCoin;
    }

    public Transaction getClickedTransaction() {
        return clickedTransaction;
    }

    public TransactionFilterModel getCurrentFilter() {
        return currentFilter;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public MutableLiveData<Boolean> getIsFilterOn() {
        return isFilterOn;
    }

    public String getSelectedHistoryType() {
        return selectedHistoryType;
    }

    public int getSelectedTab() {
        return selectedTab;
    }

    public WalletCoin getWalletCoin() {
        return walletCoin;
    }

    public MutableLiveData<String> getWalletCoinAddress() {
        return walletCoinAddress;
    }

    public MutableLiveData<WalletData> getWalletData() {
        return walletData;
    }

    public String getWalletType() {
        return walletType;
    }

    public boolean isSaved() {
        return isSaved;
    }

    public boolean isShowBalance() {
        return isShowBalance;
    }

    public boolean isZeroBalanceOn() {
        return isZeroBalanceOn;
    }

    /**
     * Accepts null, which clearFilter uses to mean no coin is chosen.
     */
    public void setChosenFilterCoin(FilterCoin chosenFilterCoin) {
        this.chosenFilterCoin.setValue(chosenFilterCoin);
    }

    public void setClickedTransaction(Transaction clickedTransaction) {
        this.clickedTransaction = clickedTransaction;
    }

    /**
     * A null argument is ignored and the previous currentFilter is kept.
     */
    public void setCurrentFilter(TransactionFilterModel otherObject) {
        if(otherObject == null) return;
        // A new model is created on each call, so later setter calls on the argument do not change
        // currentFilter. The six values are copied as the getters return them.
        currentFilter = new TransactionFilterModel();
        currentFilter.setFilterCoin(otherObject.getFilterCoin());
        currentFilter.setFilterCoins(otherObject.getFilterCoins());
        currentFilter.setFilterStatuses(otherObject.getFilterStatuses());
        currentFilter.setSelectedStatus(otherObject.getSelectedStatus());
        currentFilter.setDateTo(otherObject.getDateTo());
        currentFilter.setDateFrom(otherObject.getDateFrom());
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    /**
     * setValue notifies observers at once and needs the main thread.
     */
    public void setIsFilterOn(Boolean isFilterOn) {
        this.isFilterOn.setValue(isFilterOn);
    }

    public void setSaved(boolean saved) {
        isSaved = saved;
    }

    public void setSelectedHistoryType(String selectedHistoryType) {
        this.selectedHistoryType = selectedHistoryType;
    }

    public void setSelectedTab(int selectedTab) {
        this.selectedTab = selectedTab;
    }

    public void setShowBalance(boolean showBalance) {
        isShowBalance = showBalance;
    }

    public void setWalletCoin(WalletCoin walletCoin) {
        this.walletCoin = walletCoin;
    }

    public void setWalletCoinAddress(String walletCoinAddress) {
        this.walletCoinAddress.setValue(walletCoinAddress);
    }

    public void setWalletData(WalletData walletData) {
        this.walletData.setValue(walletData);
    }

    public void setWalletType(String walletType) {
        this.walletType = walletType;
    }

    public void setZeroBalanceOn(boolean zeroBalanceOn) {
        isZeroBalanceOn = zeroBalanceOn;
    }

}
