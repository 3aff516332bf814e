package com.almevex.minerbox_android.activities;

import com.almevex.minerbox_android.models.CoinMine;
import com.almevex.minerbox_android.models.Worker;

import java.util.Comparator;

/**
 * A raw Comparator holding a key whose meaning depends on type: for type 0 it is a column name
 * string used to compare CoinMine rows, and otherwise it is a Worker.SortType used to compare
 * workers.
 */
public final class WorkerSortComparator implements Comparator {
    // selects which comparison is used
    public final int type;
    public final Object sortKey;
    public final int sortOrder;

    public WorkerSortComparator(Object obj, int i, int i2) {
        this.type = i2;
        this.sortKey = obj;
        this.sortOrder = i;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        int type = this.type;
        int sortOrder = this.sortOrder;
        Object sortKey = this.sortKey;
        switch (type) {
            case 0:
                // A key or element of the wrong class for the type makes a cast throw
                // ClassCastException on the first comparison.
                return WhatToMineActivity.compareByColumn((String) sortKey, sortOrder, (CoinMine) obj, (CoinMine) obj2);
            default:
                return Worker.compareWorkers((Worker.SortType) sortKey, sortOrder, (Worker) obj, (Worker) obj2);
        }
    }
}
