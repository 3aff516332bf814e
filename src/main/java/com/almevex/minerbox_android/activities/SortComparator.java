package com.almevex.minerbox_android.activities;

import com.almevex.minerbox_android.models.CoinMine;
import com.almevex.minerbox_android.models.Feature;

import java.util.Comparator;

/**
 * A raw Comparator whose type picks one of four comparisons: profit or revenue between CoinMine
 * items via WhatToMineActivity, or status or rating between Feature items. Each comparison
 * receives the stored sortOrder first.
 */
public final class SortComparator implements Comparator {
    // selects which comparison is used
    public final int type;
    public final int sortOrder;

    /**
     * The first argument is the sort order and the second is the type, the reverse of the field
     * order above.
     */
    public SortComparator(int i, int i2) {
        this.type = i2;
        this.sortOrder = i;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        int type = this.type;
        int sortOrder = this.sortOrder;
        switch (type) {
            case 0:
                // Elements of the wrong class make the cast throw ClassCastException during
                // sorting.
                return WhatToMineActivity.compareByProfit(sortOrder, (CoinMine) obj, (CoinMine) obj2);
            case 1:
                return WhatToMineActivity.compareByRevenue(sortOrder, (CoinMine) obj, (CoinMine) obj2);
            case 2:
                return Feature.compareByStatus(sortOrder, (Feature) obj, (Feature) obj2);
            default:
                return Feature.compareByRating(sortOrder, (Feature) obj, (Feature) obj2);
        }
    }
}
