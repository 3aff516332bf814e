/*
 * Click listener for an algorithm entry in the GPU list. It passes the adapter, the Algorithm, the
 * row's view holder and the clicked view to one of two static adapter handlers.
 */
package com.almevex.minerbox_android.adapters;

import android.view.View;

import com.almevex.minerbox_android.models.Algorithm;

public final class GPUAlgorithmClickListener implements View.OnClickListener {

    public final int mode;
    public final GPUListAdapter adapter;
    public final Algorithm algorithm;
    public final GPUListAdapter.ViewHolder holder;

    public GPUAlgorithmClickListener(GPUListAdapter adapter, Algorithm algorithm, GPUListAdapter.ViewHolder holder, int mode) {
        this.mode = mode;
        this.adapter = adapter;
        this.algorithm = algorithm;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {

        // 0 calls the algorithm click handler; any other value calls the handler for the
        // algorithm's view.
        switch (mode) {
            case 0:
                GPUListAdapter.onAlgorithmClick(adapter, algorithm, holder, v);
                break;
            default:
                GPUListAdapter.onAlgorithmViewClick(adapter, algorithm, holder, v);
                break;
        }
    }
}
