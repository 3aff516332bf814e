package com.almevex.minerbox_android.adapters;

/**
 * Makes a news row clickable again after a tap has locked it (AdapterRunnable type 0).
 */
public interface NewsViewHolderCallback {
    /**
     * The row stays locked against further taps until this runs.
     */
    void invokeClearClickable();
}
