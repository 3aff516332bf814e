/*
 * Edits the static WhatToMineActivity.algorithmList through a working copy. The constructor fills
 * tempList with clone() of each algorithm, keeps the originals in finalList, and fills the
 * displayed list asicFilterAlgo with the same clone objects. Row taps and the power and hash-rate
 * fields write into those shared clones. After each change, isChanged() compares them with the
 * originals to tell GPUModelsListAdapter.IChange whether there is anything to save, and
 * setNewOptions() copies the working entries back into algorithmList. The name filter narrows
 * asicFilterAlgo to tempList entries, so edits made in a filtered view still land in tempList.
 */
package com.almevex.minerbox_android.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almevex.minerbox_android.Global;
import com.almevex.minerbox_android.NumberTextWatcher;
import com.almevex.minerbox_android.R;
import com.almevex.minerbox_android.activities.DetailsActivity;
import com.almevex.minerbox_android.activities.LoginActivity;
import com.almevex.minerbox_android.activities.SignUpActivity;
import com.almevex.minerbox_android.activities.WTMSettingsActivity;
import com.almevex.minerbox_android.activities.WhatToMineActivity;
import com.almevex.minerbox_android.models.Algorithm;

import java.util.ArrayList;
import java.util.List;

public class GPUListAdapter extends RecyclerView.Adapter<GPUListAdapter.ViewHolder> implements View.OnClickListener, Filterable {

    /**
     * Originals from algorithmList, in the same order as tempList; they serve as the baseline for
     * isChanged() and for name-to-index lookups.
     */
    private final List<Algorithm> finalList = new ArrayList<>();
    /**
     * Working clones, index-aligned with finalList; this is the list that setNewOptions()
     * publishes.
     */
    private final List<Algorithm> tempList = new ArrayList<>();
    private final GPUModelsListAdapter.IChange changer;
    private Context context;
    /**
     * The rows currently shown: either tempList itself or a filtered sublist of its entries.
     */
    private List<Algorithm> asicFilterAlgo = new ArrayList<>();

    public GPUListAdapter(GPUModelsListAdapter.IChange changer) {
        this.changer = changer;

        if (!tempList.isEmpty()) {
            tempList.clear();
        }

        for (Algorithm item : WhatToMineActivity.algorithmList) {
            Algorithm copy = item.clone();
            tempList.add(copy);
            asicFilterAlgo.add(copy);
        }

        finalList.addAll(WhatToMineActivity.algorithmList);
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(View v) {

        // Reached only for logged-out rows, where onBindViewHolder routes these four views here; a
        // user who has not registered is sent to sign-up, otherwise to login.
        switch (v.getId()) {
            case R.id.power_et:
            case R.id.value_et:
            case R.id.check_box:
            case R.id.key_tv: {
                Intent intent;
                if (!Global.isRegistration(context)) {
                    intent = new Intent(context, SignUpActivity.class);
                } else {
                    intent = new Intent(context, LoginActivity.class);
                }
                context.startActivity(intent);
                break;
            }
        }
    }

    /**
     * Matches by name because the shown entry has to be located in the index space that finalList
     * and tempList share.
     */
    private int getIndexForObject(Algorithm algorithm) {
        for (int i = 0; i < finalList.size(); i++) {
            if (finalList.get(i).getName().equals(algorithm.getName())) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Relies on finalList and tempList having the same size and order; a change is any index where
     * Algorithm.equals reports the working entry differing from its original.
     */
    private boolean isChanged() {
        boolean result = false;
        for (int i = 0; i < finalList.size(); i++) {
            if (!finalList.get(i).equals(tempList.get(i))) {
                result = true;
                break;
            }
        }
        return result;
    }

    private void onClickItem(ViewHolder viewHolder, Boolean isSelected) {
        if (isSelected) {
            viewHolder.checkBox.setImageResource(R.drawable.ic_check);
        } else {
            viewHolder.checkBox.setImageResource(R.drawable.ic_not_checked);
        }
    }

    /** Deselects every row, shown or filtered out, keeping the typed hash rates and powers. */
    public void clearSelection() {
        for (Algorithm item : tempList) item.setSelected(false);
        for (Algorithm item : asicFilterAlgo) item.setSelected(false);
        notifyDataSetChanged();
    }

    /**
     * Replaces the static list's contents with the working entries, so the next screen reads the
     * edited values.
     */
    public void setNewOptions() {
        WhatToMineActivity.algorithmList.clear();
        WhatToMineActivity.algorithmList.addAll(tempList);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        Algorithm algorithm = asicFilterAlgo.get(position);

        holder.keyView.setText(algorithm.getName());

        holder.metricView.setText(algorithm.getUnit());

        // Setting these texts runs the field watchers, which parse the text back into this same
        // algorithm's W and Hs.
        String s = DetailsActivity.formatDouble(algorithm.getW(), "");
        holder.powerEditText.setText(s);

        String b = DetailsActivity.formatDouble(algorithm.getHs(), "");
        holder.valueEditText.setText(b);
        Log.i("wtm_settings_adapter", "hs:" + algorithm.getHs());

        // Resets the metric, W label and both fields to the primary color, because a recycled
        // holder may still carry the gray from a disabled row.
        holder.metricView.setTextColor(ContextCompat.getColor(context, R.color.textColorPrimary));

        holder.wView.setTextColor(ContextCompat.getColor(context, R.color.textColorPrimary));
        holder.powerEditText.setTextColor(ContextCompat.getColor(context, R.color.textColorPrimary));
        holder.valueEditText.setTextColor(ContextCompat.getColor(context, R.color.textColorPrimary));

        onClickItem(holder, algorithm.isSelected());

        boolean isLogIn = Global.getLogin(context);

        // Logged out: the fields cannot take focus, so taps on them, on the name or on the
        // checkbox reach onClick() instead of editing.
        if (!isLogIn) {
            holder.checkBox.setOnClickListener(this);
            holder.keyView.setOnClickListener(this);
            holder.powerEditText.setClickable(true);
            holder.powerEditText.setClickable(true);

            holder.powerEditText.setFocusable(false);
            holder.valueEditText.setFocusable(false);
            holder.powerEditText.setOnClickListener(this);
            holder.valueEditText.setOnClickListener(this);

        } else {
            if (!algorithm.isDisabled()) {
                holder.powerEditText.setFocusable(true);
                holder.valueEditText.setFocusable(true);
                // Toggles the shown entry, mirrors the flag onto the tempList entry found by name,
                // redraws the check icon, and updates the save state from isChanged().
                holder.keyView.setOnClickListener(v -> {
                    algorithm.setSelected(!algorithm.isSelected());
                    tempList.get(getIndexForObject(algorithm)).setSelected(algorithm.isSelected());
                    onClickItem(holder, algorithm.isSelected());
                    changer.setEnabled(isChanged());
                });
                // Same toggle as tapping the name.
                holder.checkBox.setOnClickListener(v -> {
                    algorithm.setSelected(!algorithm.isSelected());
                    tempList.get(getIndexForObject(algorithm)).setSelected(algorithm.isSelected());
                    onClickItem(holder, algorithm.isSelected());
                    changer.setEnabled(isChanged());
                });

            } else {
                // Disabled algorithms are grayed out and their name and checkbox no longer toggle selection.
                holder.keyView.setOnClickListener(null);
                holder.checkBox.setOnClickListener(null);
                holder.powerEditText.setFocusable(false);
                holder.valueEditText.setFocusable(false);
                holder.keyView.setTextColor(ContextCompat.getColor(context, R.color.gray));

                holder.metricView.setTextColor(ContextCompat.getColor(context, R.color.gray));

                holder.wView.setTextColor(ContextCompat.getColor(context, R.color.gray));
                holder.keyView.setTypeface(holder.keyView.getTypeface(), Typeface.NORMAL);
                holder.powerEditText.setTextColor(ContextCompat.getColor(context, R.color.gray));
                holder.valueEditText.setTextColor(ContextCompat.getColor(context, R.color.gray));
            }
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_gpu_redesign, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                ArrayList<Algorithm> tempPostList = new ArrayList<>();
                // match algorithms by name, ignoring case
                if (constraint.toString().isEmpty()) {
                    filterResults.values = tempList;
                    filterResults.count = tempList.size();
                } else {
                    for (Algorithm asics : tempList) {
                        if (asics.getName().toLowerCase().contains(constraint.toString().toLowerCase())) {
                            tempPostList.add(asics);
                        }
                    }
                    filterResults.values = tempPostList;
                    filterResults.count = tempPostList.size();
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // show the filtered list, or the empty-state view when nothing matches
                asicFilterAlgo = (List<Algorithm>) results.values;
                // Casts context to Activity, so the list must sit directly in an activity whose
                // layout has a no_items view.
                if (asicFilterAlgo.isEmpty()) {
                    ((Activity) context).findViewById(R.id.no_items).setVisibility(View.VISIBLE);
                } else {
                    ((Activity) context).findViewById(R.id.no_items).setVisibility(View.GONE);
                }
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public int getItemCount() {

        // Falls back to finalList's size only while asicFilterAlgo is null; otherwise it counts
        // the shown rows.
        return asicFilterAlgo == null ? finalList.size() : asicFilterAlgo.size();
    }

    /**
     * Triggers the holder's checkbox listener, the same as a user tap.
     */
    static void onAlgorithmClick(GPUListAdapter adapter, Algorithm algorithm, ViewHolder holder, View v) { holder.checkBox.callOnClick(); }

    /**
     * Triggers the name view's listener, which toggles selection when the user is logged in.
     */
    static void onAlgorithmViewClick(GPUListAdapter adapter, Algorithm algorithm, ViewHolder holder, View v) { holder.keyView.callOnClick(); }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public final TextView keyView;
        public final EditText powerEditText;
        public final ImageView checkBox;
        public final EditText valueEditText;
        public final TextView metricView;
        public final TextView wView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.check_box);
            keyView = itemView.findViewById(R.id.key_tv);
            metricView = itemView.findViewById(R.id.metric_tv);
            wView = itemView.findViewById(R.id.w_tv);

            valueEditText = itemView.findViewById(R.id.value_et);

            powerEditText = itemView.findViewById(R.id.power_et);

            // Wrapped in NumberTextWatcher below; because the shown entries are tempList clones,
            // each power edit directly changes what isChanged() and setNewOptions() see.
            TextWatcher textWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Writes the power value into the displayed entry at this holder's adapter position.
                    Algorithm algorithm = asicFilterAlgo.get(getAdapterPosition());
                    algorithm.setW(DetailsActivity.parseDouble(s.toString()));
                }

                @Override
                public void afterTextChanged(Editable s) {

                    // Leaves the save state alone while WTMSettingsActivity.isChangedDiff is set.
                    if (!WTMSettingsActivity.isChangedDiff) {
                        changer.setEnabled(isChanged());
                    }
                }
            };
            NumberTextWatcher numberTextWatcher = new NumberTextWatcher(powerEditText, textWatcher);
            powerEditText.addTextChangedListener(numberTextWatcher);

            // Hash-rate watcher: onTextChanged stores the parsed value, and afterTextChanged
            // parses non-empty text again, logging a NumberFormatException to Crashlytics instead
            // of letting it propagate.
            TextWatcher textWatcher2 = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    Algorithm algorithm = asicFilterAlgo.get(getAdapterPosition());
                    algorithm.setHs(DetailsActivity.parseDouble(s.toString()));
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (!s.toString().isEmpty()) {
                        Algorithm algorithm = asicFilterAlgo.get(getAdapterPosition());
                        try {
                            algorithm.setHs(DetailsActivity.parseDouble(s.toString()));
                            Log.i("wtm_gpuAdapter", "AfterTextChanged_algorithm.getHs():" + algorithm.getHs());
                        } catch (NumberFormatException e) {
                            if (e.getMessage() != null) {
                                FirebaseCrashlytics.getInstance().log(e.getMessage());
                            }
                        }
                    }
                    // Same guard as the power field before refreshing the save state.
                    if (!WTMSettingsActivity.isChangedDiff) {
                        changer.setEnabled(isChanged());
                    }

                }
            };
            NumberTextWatcher numberTextWatcher2 = new NumberTextWatcher(valueEditText, textWatcher2);

            valueEditText.addTextChangedListener(numberTextWatcher2);

        }
    }
}
