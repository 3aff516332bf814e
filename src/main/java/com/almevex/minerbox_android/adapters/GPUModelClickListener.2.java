package com.almevex.minerbox_android.adapters;

import android.view.View;

import com.almevex.minerbox_android.models.Model;

public final class GPUModelClickListener implements View.OnClickListener {

    public final int mode;
    public final GPUModelsListAdapter adapter;
    public final Model model;
    public final GPUModelsListAdapter.ViewHolder holder;

    /**
     * The two constructors take holder and model in swapped order and otherwise do the same.
     * Overload resolution picks one by static argument types.
     */
    public GPUModelClickListener(GPUModelsListAdapter adapter, GPUModelsListAdapter.ViewHolder holder, Model model, int mode) {
        this.mode = mode;
        this.adapter = adapter;
        this.holder = holder;
        this.model = model;
    }

    public GPUModelClickListener(GPUModelsListAdapter adapter, Model model, GPUModelsListAdapter.ViewHolder holder, int mode) {
        this.mode = mode;
        this.adapter = adapter;
        this.model = model;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {

        // Modes 0 to 2 map to distinct handlers; every other value, including negatives, goes to
        // onModelItemClick. Arguments are passed view first.
        switch (mode) {
            case 0:
                GPUModelsListAdapter.onModelClick(v, holder, adapter, model);
                break;
            case 1:
                GPUModelsListAdapter.onModelHolderClick(v, holder, adapter, model);
                break;
            case 2:
                GPUModelsListAdapter.onModelViewClick(v, holder, adapter, model);
                break;
            default:
                GPUModelsListAdapter.onModelItemClick(v, holder, adapter, model);
                break;
        }
    }
}
