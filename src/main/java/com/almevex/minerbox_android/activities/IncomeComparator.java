/*
 * Orders items on the income screen by one of two rules chosen by mode, for use with standard
 * sorting calls.
 */
package com.almevex.minerbox_android.activities;

import com.almevex.minerbox_android.models.Balance;

import java.util.Comparator;
import java.util.HashMap;

/**
 * Declared as a raw Comparator, so element types are checked only by the casts in compare().
 */
public final class IncomeComparator implements Comparator {

    public final int mode;

    public IncomeComparator(int mode) {
        this.mode = mode;
    }

    @Override
    public final int compare(Object first, Object second) {
        // Mode 0 expects HashMap elements and every other mode expects Balance; a list of the
        // wrong type throws ClassCastException during the sort.
        return switch (mode) {
            case 0 -> IncomeActivity.compareParamsByValue((HashMap) first, (HashMap) second);
            default -> IncomeActivity.compareBalancesBySelected((Balance) first, (Balance) second);
        };
    }
}
