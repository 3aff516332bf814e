package com.almevex.minerbox_android.adapters;

import android.view.View;

/**
 * Opens the converter for a balance row, with the shown amount and the coin (MultiAdapterClickListener
 * type 3).
 */
public interface CoinGroupsCallback {
    /**
     * Both the amount and the coin arrive as strings. Parsing them is left to the implementer.
     */
    void openConverter(String initialPrice, String coinId, View view);
}
