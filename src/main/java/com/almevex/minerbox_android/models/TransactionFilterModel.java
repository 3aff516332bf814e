/*
 * Holds the current transaction filter choices: a selected status, an optional date range and an
 * optional coin, plus the lists of statuses and coins the user can pick from. The option lists
 * start empty, and isFilterOn reports whether any choice actually narrows the results. The "all"
 * status text comes from string resources, so a Context is needed to compare against it.
 */
package com.almevex.minerbox_android.models;

import android.content.Context;

import com.almevex.minerbox_android.R;

import java.util.ArrayList;
import java.util.List;

public class TransactionFilterModel {
    private String selectedStatus;
    private Long dateFrom;
    private Long dateTo;
    private FilterCoin filterCoin;
    private List<String> filterStatuses;
    private List<FilterCoin> filterCoins;

    /**
     * Both option lists start as empty ArrayLists, so getFilterStatuses and getFilterCoins return
     * non-null until a setter passes null in.
     */
    public TransactionFilterModel() {
        filterStatuses = new ArrayList<>();
        filterCoins = new ArrayList<>();
    }

    public Long getDateFrom() {
        return dateFrom;
    }

    public Long getDateTo() {
        return dateTo;
    }

    public FilterCoin getFilterCoin() {
        return filterCoin;
    }

    public List<FilterCoin> getFilterCoins() {
        return filterCoins;
    }

    public List<String> getFilterStatuses() {
        return filterStatuses;
    }

    public String getSelectedStatus() {
        return selectedStatus;
    }

    /**
     * A status equal to the localized R.string.all text counts as no filter: with only
     * selectedStatus set to that text it returns false, but with selectedStatus "Pending", or with
     * dateFrom or filterCoin non-null, it returns true; a null status also counts as no filter.
     */
    public boolean isFilterOn(Context context) {
        return dateFrom != null ||
                dateTo != null ||
                filterCoin != null ||
                (selectedStatus != null && !selectedStatus.equals(context.getString(R.string.all)));
    }

    public void setDateFrom(Long dateFrom) {
        this.dateFrom = dateFrom;
    }

    public void setDateTo(Long dateTo) {
        this.dateTo = dateTo;
    }

    public void setFilterCoin(FilterCoin filterCoin) {
        this.filterCoin = filterCoin;
    }

    public void setFilterCoins(List<FilterCoin> filterCoins) {
        this.filterCoins = filterCoins;
    }

    public void setFilterStatuses(List<String> filterStatuses) {
        this.filterStatuses = filterStatuses;
    }

    public void setSelectedStatus(String selectedStatus) {
        this.selectedStatus = selectedStatus;
    }

    /**
     * Prints only the date range and coin, not selectedStatus or the option lists.
     */
    @Override
    public String toString() {
        return "TransactionFilterModel{" +
                "dateFrom=" + dateFrom +
                ", dateTo=" + dateTo +
                ", filterCoin=" + filterCoin +
                '}';
    }
}
