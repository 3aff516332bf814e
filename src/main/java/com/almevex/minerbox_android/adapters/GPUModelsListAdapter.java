/*
 * Binds a list of models to rows where the user sets a count per model, with minus and plus
 * buttons, a typed number, and a check icon or name tap that selects or clears the model. Each
 * edit goes through the row's text field, whose watcher writes the count and selection back into
 * the model. Clones of the models taken at construction serve as a baseline, and the IChange
 * callback is told whether any model now differs from it. While the user is logged out, each
 * control opens sign-up or login instead of editing. A name filter swaps the displayed list and
 * toggles an empty-state view in the hosting activity.
 */
package com.almevex.minerbox_android.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.almevex.minerbox_android.Global;
import com.almevex.minerbox_android.R;
import com.almevex.minerbox_android.activities.LoginActivity;
import com.almevex.minerbox_android.activities.SignUpActivity;
import com.almevex.minerbox_android.activities.WTMSettingsActivity;
import com.almevex.minerbox_android.models.Model;

import java.util.ArrayList;
import java.util.List;

public class GPUModelsListAdapter extends RecyclerView.Adapter<GPUModelsListAdapter.ViewHolder> implements Filterable {
    /**
     * Rows currently shown; publishResults replaces it with the filter result, so it may be a
     * subset of filterList.
     */
    private List<Model> list;
    /**
     * The full list passed in; it is the same object as list until the first filter runs.
     * Filtering and change detection always use it.
     */
    private final List<Model> filterList;
    private final IChange changer;
    /**
     * Baseline clones, index-aligned with filterList, so later setCount or setSelected calls on
     * the live models leave it untouched.
     */
    private final List<Model> tempList = new ArrayList<>();
    /**
     * Set in onCreateViewHolder and used by every login check, redirect and colour lookup, so it
     * is null until the first row is created.
     */
    private Context context;

    @SuppressLint("NotifyDataSetChanged")
    public GPUModelsListAdapter(List<Model> list, IChange changer) {
        this.list = list;
        if (!tempList.isEmpty()){
            tempList.clear();
        }
        for (Model model: list) {
            tempList.add(model.clone());
        }
        filterList = list;
        this.changer = changer;
    }

    public interface IChange {
        void setEnabled(boolean isEnabled);
    }

    /**
     * Compares each live model with the clone at the same index, using Model.equals, and returns
     * true at the first difference. This relies on filterList keeping the size and order it had at
     * construction.
     */
    private boolean isChanged() {
        for (int i = 0; i < filterList.size(); i++) {
            if (!filterList.get(i).equals(tempList.get(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Inner rather than static, so its text watcher can reach list, context and changer directly.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView keyText;
        public final EditText metricInput;
        public final ImageView checkBox;
        public final ImageView decrementButton;
        public final ImageView incrementButton;
        public final TextView metricText;

        @SuppressLint("ClickableViewAccessibility")
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            keyText = itemView.findViewById(R.id.key_tv);
            incrementButton = itemView.findViewById(R.id.inc_iv);
            metricInput = itemView.findViewById(R.id.metric_et);
            metricInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
            decrementButton = itemView.findViewById(R.id.dec_iv);
            metricText = itemView.findViewById(R.id.metric_tv);
            checkBox = itemView.findViewById(R.id.check_box);


            // Every count change, whether typed or set by the buttons, toggles or binding, passes
            // through here. The model at the holder's binding position in the displayed list is
            // updated.
            metricInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(final CharSequence s, int start, int before, int count) {
                    // An empty field or "0" means count 0 and not selected. Minus is greyed and
                    // made unclickable, and plus stays active.
                    if (s.toString().isEmpty() || s.toString().equals("0")) {
                        list.get(getBindingAdapterPosition()).setSelected(false);
                        decrementButton.setClickable(false);
                        decrementButton.setColorFilter(Color.GRAY);
                        list.get(getBindingAdapterPosition()).setCount(0);
                        keyText.setTextColor(ContextCompat.getColor(context, R.color.textColorPrimary));
                        keyText.setTypeface(keyText.getTypeface(), Typeface.NORMAL);
                        checkBox.setImageResource(R.drawable.ic_not_checked);
                        incrementButton.setClickable(true);
                        incrementButton.clearColorFilter();
                    } else {
                        decrementButton.setClickable(true);
                        decrementButton.clearColorFilter();
                        incrementButton.setClickable(true);
                        incrementButton.clearColorFilter();
                        list.get(getBindingAdapterPosition()).setSelected(true);

                        // Five or more digits only take effect as exactly "10000", which sets the
                        // count to 10000 and greys out plus. Other long text, such as "12345",
                        // leaves the stored count as it was.
                        if (s.length() > 4 && !s.toString().equals("1000")) {
                            if (s.toString().equals("10000")) {
                                list.get(getBindingAdapterPosition()).setCount(10000);
                                incrementButton.setClickable(false);
                                incrementButton.setColorFilter(Color.GRAY);
                            }
                        } else {
                            // Swallows further key input once four digits are entered, except delete and clear
                            metricInput.setOnKeyListener((v, keyCode, event) ->
                                    s.length() >= 4 && !s.toString().equals("1000") && keyCode != KeyEvent.KEYCODE_DEL
                                            && keyCode != KeyEvent.KEYCODE_CLEAR);
                            // At four digits or fewer the text is parsed straight into the count,
                            // e.g. "25" stores 25.
                            list.get(getBindingAdapterPosition()).setCount(Integer.parseInt(s.toString()));
                        }
                        // Any non-zero count shows the row as checked.
                        checkBox.setImageResource(R.drawable.ic_check);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // While WTMSettingsActivity.isChangedDiff is set, the callback is left alone.
                    // Otherwise it is enabled exactly when some model differs from its baseline
                    // clone.
                    if (!WTMSettingsActivity.isChangedDiff) changer.setEnabled(isChanged());
                }
            });
        }
    }

    /**
     * When logged out, opens sign-up if the user has not registered, otherwise login. When logged
     * in, writes count minus one into the field, and the watcher stores it. For example, count 3
     * becomes text "2", which stores 2 and, at "0", also clears the selection.
     */
    public void decrementCount(@NonNull final ViewHolder holder, Model model, View v) {
        if (!Global.getLogin(context)) {
            Intent intent;
            if (!Global.isRegistration(context)) {
                intent = new Intent(context, SignUpActivity.class);
            } else {
                intent = new Intent(context, LoginActivity.class);
            }
            context.startActivity(intent);
        } else {
            if (!holder.metricInput.getText().toString().isEmpty() &&
                    !holder.metricInput.getText().toString().equals("0")) {
                holder.metricInput.setText(String.valueOf(model.getCount() - 1));
                holder.metricInput.setSelection(holder.metricInput.getText().length());
            }
        }
    }

    /**
     * Does nothing once the field reads "10000". Otherwise it writes count plus one, e.g. 9999
     * becomes "10000", and the watcher then disables plus.
     */
    public void incrementCount(@NonNull final ViewHolder holder, Model model, View v) {
        if (!Global.getLogin(context)) {
            Intent intent;
            if (!Global.isRegistration(context)) {
                intent = new Intent(context, SignUpActivity.class);
            } else {
                intent = new Intent(context, LoginActivity.class);
            }
            context.startActivity(intent);
        } else {
            if (holder.metricInput.getText().toString().equals("10000")) {
                return;
            }
            String countText = String.valueOf(model.getCount() + 1);
            holder.metricInput.setText(countText);
            holder.metricInput.setSelection(holder.metricInput.getText().length());
        }
    }

    /**
     * Flips selection, then resets the count to 1 or 0 through onClickItem. It refreshes the
     * callback directly, without the isChangedDiff check the watcher applies.
     */
    public void toggleSelectedByName(Model model, @NonNull final ViewHolder holder, View v) {
        if (!Global.getLogin(context)) {
            Intent intent;
            if (!Global.isRegistration(context)) {
                intent = new Intent(context, SignUpActivity.class);
            } else {
                intent = new Intent(context, LoginActivity.class);
            }
            context.startActivity(intent);
        } else {
            model.setSelected(!model.isSelected());
            onClickItem(holder, model);
            changer.setEnabled(isChanged());
        }
    }

    /**
     * Same steps as toggleSelectedByName, reached from the check icon instead of the name label.
     */
    public void toggleSelectedByCheck(Model model, @NonNull final ViewHolder holder, View v) {
        if (!Global.getLogin(context)) {
            Intent intent;
            if (!Global.isRegistration(context)) {
                intent = new Intent(context, SignUpActivity.class);
            } else {
                intent = new Intent(context, LoginActivity.class);
            }
            context.startActivity(intent);
        } else {
            model.setSelected(!model.isSelected());
            onClickItem(holder, model);
            changer.setEnabled(isChanged());
        }
    }

    /**
     * Selecting always restarts the count at 1 and clearing sets it to 0. Setting the field's text
     * fires the watcher, which repeats these model updates and restyles the buttons.
     */
    private void onClickItem(ViewHolder holder, Model pair) {
        if (pair.isSelected()) {
            holder.checkBox.setImageResource(R.drawable.ic_check);
            pair.setCount(1);
            holder.metricInput.setText(String.valueOf(1));
        } else {
            holder.checkBox.setImageResource(R.drawable.ic_not_checked);
            pair.setCount(0);
            holder.metricInput.setText(String.valueOf(0));
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Captures the context from the parent; every later handler depends on this having run.
        context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_list_gpu_models, parent, false);
        return new ViewHolder(view);
    }

    @SuppressLint({"ClickableViewAccessibility", "NotifyDataSetChanged"})
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Model pair = list.get(position);
        int selectedCount = pair.getCount();

        holder.keyText.setText(pair.getName());
        // This setText also fires the holder's watcher, which writes the count and selection back
        // into the model.
        holder.metricInput.setText(String.valueOf(selectedCount));
        // Restores full opacity first, because a recycled holder may still carry the 0.3 fade from
        // a disabled model.
        holder.decrementButton.setAlpha(1f);
        holder.incrementButton.setAlpha(1f);

        // When logged out, the field cannot take focus, so a tap reaches its click listener, which
        // redirects to sign-up or login.
        if (!Global.getLogin(context)) {
            holder.metricInput.setClickable(true);
            holder.metricInput.setFocusable(false);
        }

        if (pair.isSelected()) {
            holder.checkBox.setImageResource(R.drawable.ic_check);
        } else {
            holder.keyText.setTypeface(holder.keyText.getTypeface(), Typeface.NORMAL);
            holder.checkBox.setImageResource(R.drawable.ic_not_checked);
        }

        if (!pair.isDisabled()) {
            // Action codes 0 to 3 map to decrement, increment, toggle by name and toggle by check
            // icon.
            holder.decrementButton.setOnClickListener(new GPUModelClickListener(this, holder, pair, 0));
            holder.incrementButton.setOnClickListener(new GPUModelClickListener(this, holder, pair, 1));
            holder.keyText.setOnClickListener(new GPUModelClickListener(this, pair, holder, 2));
            holder.checkBox.setOnClickListener(new GPUModelClickListener(this, pair, holder, 3));
            holder.metricInput.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!Global.getLogin(context)) {
                        Intent intent;
                        if (!Global.isRegistration(context)) {
                            intent = new Intent(context, SignUpActivity.class);
                        } else {
                            intent = new Intent(context, LoginActivity.class);
                        }
                        context.startActivity(intent);
                    }
                }
            });
        } else {
            // A disabled model gets no click handlers on buttons, name or icon, and is drawn faded
            // and grey. The field's click listener is not changed here.
            holder.decrementButton.setOnClickListener(null);
            holder.incrementButton.setOnClickListener(null);

            holder.keyText.setOnClickListener(null);
            holder.checkBox.setOnClickListener(null);

            holder.decrementButton.setAlpha(0.3f);
            holder.incrementButton.setAlpha(0.3f);
            int color = ContextCompat.getColor(context, R.color.gray);

            holder.metricText.setTextColor(color);

            holder.keyText.setTextColor(ContextCompat.getColor(context, R.color.gray));
            holder.keyText.setTypeface(holder.keyText.getTypeface(), Typeface.NORMAL);
        }
    }

    @Override
    public int getItemCount() {
        // Counts the displayed list, falling back to the full list when list is null.
        return (list == null ? filterList : list).size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                ArrayList<Model> filteredModels = new ArrayList<>();
                FilterResults filterResults = new FilterResults();
                // An empty constraint restores the full list unchanged.
                if (constraint.toString().isEmpty()) {
                    filterResults.values = filterList;
                    filterResults.count = filterList.size();
                    return filterResults;
                }

                // Keeps models whose lowercased name contains the constraint text; for example,
                // "rtx" matches "RTX 3080".
                for (Model model : filterList) {
                    if (model.getName().toLowerCase().contains(constraint.toString())) {
                        filteredModels.add(model);
                    }
                }
                filterResults.values = filteredModels;
                filterResults.count = filteredModels.size();
                return filterResults;
            }

            @SuppressLint("NotifyDataSetChanged")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Shows the rows that matched. With no match, the activity's no_items view appears
                // and the recycler's minimum height drops to 0dp; otherwise no_items is hidden and
                // the minimum is 136dp. Both cases require context to be an Activity.
                list = (List<Model>) results.values;
                if (list.isEmpty()) {
                    ((Activity) context).findViewById(R.id.no_items).setVisibility(View.VISIBLE);
                    ((Activity) context).findViewById(R.id.rec_view).setMinimumHeight(
                            (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0,
                                    context.getResources().getDisplayMetrics()));
                } else {
                    ((Activity) context).findViewById(R.id.no_items).setVisibility(View.GONE);
                    ((Activity) context).findViewById(R.id.rec_view).setMinimumHeight(
                            (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 136,
                                    context.getResources().getDisplayMetrics()));
                }
                // Rebinds all rows against the new list, so watcher positions refer to the
                // filtered list from now on.
                notifyDataSetChanged();
            }
        };
    }
}
