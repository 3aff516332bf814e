/*
 * Turns a click on one part of a model row into the matching adapter action. The action code fixed
 * at creation selects the action: 0 decrements the count, 1 increments it, 2 toggles selection
 * from the name label and 3 toggles it from the check icon. The adapter creates one listener per
 * row view, bound to that row's holder and model.
 */
package com.almevex.minerbox_android.adapters;

import android.view.View;

import com.almevex.minerbox_android.models.Model;

public class GPUModelClickListener implements View.OnClickListener {
    private final GPUModelsListAdapter adapter;
    private final GPUModelsListAdapter.ViewHolder holder;
    private final Model model;
    private final int position;

    public GPUModelClickListener(GPUModelsListAdapter adapter, GPUModelsListAdapter.ViewHolder holder, Model model, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.model = model;
        this.position = position;
    }

    /**
     * Takes the same arguments with model and holder swapped and delegates, so both orders build
     * an identical listener.
     */
    public GPUModelClickListener(GPUModelsListAdapter adapter, Model model, GPUModelsListAdapter.ViewHolder holder, int position) {
        this(adapter, holder, model, position);
    }

    @Override
    public void onClick(View v) {
        // The action code does not come from the adapter position, and any value other than 0 to 3
        // makes the click do nothing.
        switch (position) {
            case 0:
                adapter.decrementCount(holder, model, v);
                break;
            case 1:
                adapter.incrementCount(holder, model, v);
                break;
            case 2:
                adapter.toggleSelectedByName(model, holder, v);
                break;
            case 3:
                adapter.toggleSelectedByCheck(model, holder, v);
                break;
        }
    }
}
