/*
 * Mutable holder for one account's figures and display state: an id, balance strings, pool type,
 * pool account id and label, worker count, hashrate, unpaid and immature amounts, and several
 * flags. It implements the expandable-recyclerview ParentObject interface, so an adapter from that
 * library can read and store its child rows through the two child-list methods. The static
 * orderComparator sorts instances by their order field, and toString gives a debug string.
 */
package com.almevex.minerbox_android.models;

import androidx.annotation.NonNull;

import com.bignerdranch.expandablerecyclerview.Model.ParentObject;

import java.util.Comparator;
import java.util.List;

public class Account implements ParentObject {
    private String _id;
    /**
     * Balance kept as a list of strings; nothing here parses or formats it, the setter stores the
     * given list and the getter returns that same reference.
     */
    private List<String> balance;
    /**
     * Child rows handed to the expandable list through getChildObjectList; null until
     * setChildObjectList is called.
     */
    private List<Object> mChildrenList;
    private boolean expand;
    private PoolType poolType;
    private String poolAccountId;
    private String poolAccountLabel;
    private int workersCount;
    private double hashrate;
    private double unpaid;
    private double immature;
    private boolean active;
    private int order;
    /**
     * This flag, loaded and updated are not printed by toString, so debug output does not show
     * them.
     */
    private boolean isInvalidCredentials;
    private boolean loaded;
    private boolean updated;

    /**
     * No-argument constructor: every field keeps its Java default of null, 0, 0.0 or false.
     */
    public Account() {
    }
    /**
     * Sets only the id and the sort position; every other field stays at its default until a
     * setter fills it.
     */
    public Account(String _id, int order) {
        this._id = _id;
        this.order = order;
    }

    /**
     * Sorts ascending by order: accounts with order 2, 0, 1 come out as 0, 1, 2; equal orders
     * compare as 0, so a stable sort such as Collections.sort keeps their existing relative order.
     */
    public static final Comparator<Account> orderComparator =
            (Account a1, Account a2) -> {
                return compareByOrder(a1, a2);
            };

    private static int compareByOrder(Account a1, Account a2) {
        // Integer.compare avoids the overflow that subtracting the two ints could cause, for
        // example with Integer.MIN_VALUE and 1.
        return Integer.compare(a1.getOrder(), a2.getOrder());
    }

    public List<String> getBalance() {
        return balance;
    }

    /**
     * ParentObject method; returns the stored list itself, which may be null if no children were
     * set.
     */
    @Override
    public List<Object> getChildObjectList() {
        return mChildrenList;
    }

    public double getHashrate() {
        return hashrate;
    }

    public double getImmature() {
        return immature;
    }

    public int getOrder() {
        return order;
    }

    public String getPoolAccountId() {
        return poolAccountId;
    }

    public String getPoolAccountLabel() {
        return poolAccountLabel;
    }

    public PoolType getPoolType() {
        return poolType;
    }

    public double getUnpaid() {
        return unpaid;
    }

    public int getWorkersCount() {
        return workersCount;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isExpand() {
        return expand;
    }

    public boolean isInvalidCredentials() {
        return isInvalidCredentials;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public boolean isUpdated() {
        return updated;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setBalance(List<String> balance) {
        this.balance = balance;
    }

    /**
     * Stores the given list as is, so later changes to that list show through getChildObjectList.
     */
    @Override
    public void setChildObjectList(List<Object> children) {
        mChildrenList = children;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }

    public void setHashrate(double hashrate) {
        this.hashrate = hashrate;
    }

    public void setImmature(double immature) {
        this.immature = immature;
    }

    public void setInvalidCredentials(boolean invalidCredentials) {
        isInvalidCredentials = invalidCredentials;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setPoolAccountId(String poolAccountId) {
        this.poolAccountId = poolAccountId;
    }

    public void setPoolAccountLabel(String poolAccountLabel) {
        this.poolAccountLabel = poolAccountLabel;
    }

    public void setPoolType(PoolType poolType) {
        this.poolType = poolType;
    }

    public void setUnpaid(double unpaid) {
        this.unpaid = unpaid;
    }

    public void setUpdated(boolean updated) {
        this.updated = updated;
    }

    public void setWorkersCount(int workersCount) {
        this.workersCount = workersCount;
    }

    public String get_Id() {
        return _id;
    }

    public void set_Id(String _id) {
        this._id = _id;
    }

    @NonNull
    @Override
    public String toString() {
        // Includes the child list, so each child's own toString is called as well.
        return "Account{" +
                "_id='" + _id + '\'' +
                ", balance='" + balance + '\'' +
                ", mChildrenList=" + mChildrenList +
                "', expand=" + expand +
                "', poolType=" + poolType +
                ", poolAccountId='" + poolAccountId + '\'' +
                ", poolAccountLabel='" + poolAccountLabel + '\'' +
                ", workersCount=" + workersCount +
                ", hashrate=" + hashrate +
                ", unpaid=" + unpaid +
                ", immature=" + immature +
                ", active=" + active +
                ", order=" + order +
                '}';
    }
}
