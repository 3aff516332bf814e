/*
 * A bottom sheet that edits the wallet's current transaction filter (from-date, to-date, coin and
 * status), which lives in the activity-scoped WalletViewModel, and stores it into the selected
 * history entry on save. onViewCreated fills the views from the current filter and snapshots its
 * dates and coin into initialMode; the snapshot's status is filled in later, once the status list
 * has laid out. Each edit writes straight into viewModel.getCurrentFilter(), and isCheckedFilter
 * compares that filter with the snapshot to enable or dim the save button. Picking a coin hands
 * off to the activity with choosingFilterCoin raised, and onResume then observes the chosen coin.
 * Saving hands the current filter to the history entry, marks it saved, updates the filter-on
 * state and dismisses.
 */
package com.almevex.minerbox_android.fragments;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.ObjectKey;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.almevex.minerbox_android.R;
import com.almevex.minerbox_android.activities.DetailsActivity;
import com.almevex.minerbox_android.activities.WalletActivity;
import com.almevex.minerbox_android.adapters.WalletTypeAdapter;
import com.almevex.minerbox_android.models.FilterCoin;
import com.almevex.minerbox_android.models.TransactionFilterModel;
import com.almevex.minerbox_android.viewmodel.WalletViewModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;

public class TransactionFilterBottomSheet extends BottomSheetDialogFragment implements WalletTypeAdapter.ClickCallbacks {
    /**
     * Set in onCreateDialog, which runs before onViewCreated, so onViewCreated can look up the
     * sheet's container through it.
     */
    private BottomSheetDialog bottomSheetDialog;
    private WalletViewModel viewModel;

    private Context context;

    private TextView save_tv, from_date_tv, coin_name, coin_symbol_tv, to_date_tv;
    private RecyclerView statuses_types_rv;
    private WalletTypeAdapter statusesTypeAdapter;
    /**
     * Status labels whose indexes are the adapter positions used by selectTab and
     * restoreSelectedTab.
     */
    private final List<String> filterStatuses = new ArrayList<>();

    private ImageView coin_iv, coin_filter_clear, from_date_clear, to_date_clear;
    /**
     * The filter as it stood when the sheet opened; save stays disabled while the current filter
     * matches it.
     */
    private final TransactionFilterModel initialMode = new TransactionFilterModel();

    @Override
    public void onAttach(@NonNull Context activity) {
        // The view model is scoped to the activity, so the coin picker and the wallet screen share
        // this same filter state.
        super.onAttach(activity);
        context = activity;
        viewModel = new ViewModelProvider(requireActivity()).get(WalletViewModel.class);
        // Clearing first keeps the labels from doubling if the same fragment instance is attached
        // again.
        filterStatuses.clear();
        filterStatuses.addAll(viewModel.getCurrentFilter().getFilterStatuses());
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog bottomSheet = super.onCreateDialog(savedInstanceState);
        // A transparent window lets the layout's own background shape show, and the title feature
        // is dropped before the dialog receives content.
        Objects.requireNonNull(bottomSheet.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        bottomSheet.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        bottomSheetDialog = ((BottomSheetDialog) bottomSheet);
        return bottomSheet;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The delay gives the status list time to create its child views, because selectTab does
        // nothing for a child that does not exist yet.
        new Handler().postDelayed(this::restoreSelectedTab, 300);
        // The flag is still raised only after chooseCoinFilter opened the picker, so the picked
        // coin arrives through this observer; setFilterCoin lowers the flag again.
        if (viewModel.choosingFilterCoin)
            viewModel.getChosenFilterCoin().observe(getViewLifecycleOwner(), this::setFilterCoin);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The sheet's container has its own background, which is cleared so rounded corners in the
        // layout stay visible.
        FrameLayout bottomSheet = bottomSheetDialog.findViewById(R.id.design_bottom_sheet);
        if (bottomSheet != null) {
            bottomSheet.setBackground(new ColorDrawable(Color.TRANSPARENT));
        }
        // Reset so that closing the sheet without pressing save is not reported as a save.
        viewModel.setSaved(false);
        from_date_tv = view.findViewById(R.id.from_date_tv);
        view.findViewById(R.id.clear_text).setOnClickListener(this::onClearTextClicked);
        RelativeLayout from_date_rl = view.findViewById(R.id.from_date_rl);
        from_date_clear = view.findViewById(R.id.from_date_clear);
        from_date_clear.setOnClickListener(this::onFromDateClearClicked);
        // Each date is shown, and copied into the snapshot, only when set; a null date leaves the
        // row empty and the snapshot null.
        if (viewModel.getCurrentFilter().getDateFrom() != null) {
            from_date_tv.setText(DetailsActivity.formatDateWithoutHoursAndMinutes(viewModel.getCurrentFilter().getDateFrom()));
            from_date_clear.setVisibility(View.VISIBLE);
            initialMode.setDateFrom(viewModel.getCurrentFilter().getDateFrom());
        } else {
            from_date_tv.setText("");
            initialMode.setDateFrom(null);

        }

        from_date_rl.setOnClickListener(this::onFromDateRowClicked);
        to_date_clear = view.findViewById(R.id.to_date_clear);
        to_date_clear.setOnClickListener(this::onToDateClearClicked);
        RelativeLayout to_date_rl = view.findViewById(R.id.to_date_rl);
        to_date_tv = view.findViewById(R.id.to_date_tv);
        if (viewModel.getCurrentFilter().getDateTo() != null) {
            to_date_tv.setText(DetailsActivity.formatDateWithoutHoursAndMinutes(viewModel.getCurrentFilter().getDateTo()));
            to_date_clear.setVisibility(View.VISIBLE);
            initialMode.setDateTo(viewModel.getCurrentFilter().getDateTo());

        } else {
            to_date_tv.setText("");
            initialMode.setDateTo(null);
        }
        // The coin snapshot is the same object reference the filter holds, which matters because
        // isCheckedFilter compares coins with ==.
        if (viewModel.getCurrentFilter().getFilterCoin() != null)
            initialMode.setFilterCoin(viewModel.getCurrentFilter().getFilterCoin());
        else
            initialMode.setFilterCoin(null);
        to_date_rl.setOnClickListener(this::onToDateRowClicked);

        ImageView date_range = view.findViewById(R.id.date_range);
        date_range.setOnClickListener(this::onDateRangeClicked);

        save_tv = view.findViewById(R.id.save1_tv);
        RelativeLayout coin_rl = view.findViewById(R.id.coin_rl);
        coin_rl.setOnClickListener(this::onCoinRowClicked);
        coin_iv = view.findViewById(R.id.coin_iv);
        coin_symbol_tv = view.findViewById(R.id.coin_symbol_tv);
        coin_name = view.findViewById(R.id.coin_name);

        coin_filter_clear = view.findViewById(R.id.coin_filter_clear);
        coin_filter_clear.setOnClickListener(this::onCoinFilterClearClicked);
        // When not returning from the picker, the coin comes from the filter stored on the
        // selected history entry, and setFilterCoin also writes it into the current filter; any
        // non-null coin enables save here.
        if (!viewModel.choosingFilterCoin)
            setFilterCoin(viewModel.historyMapList.get(viewModel.getSelectedHistoryType()).getTransactionFilterModel().getFilterCoin());
        save_tv.setOnClickListener(this::onSaveClicked);

        statuses_types_rv = view.findViewById(R.id.statuses_types_rv);
        // The adapter receives filterStatuses itself, so the tab positions it reports index into
        // the same list.
        statusesTypeAdapter = new WalletTypeAdapter(filterStatuses, this, context);
        statuses_types_rv.setAdapter(statusesTypeAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        statuses_types_rv.setLayoutManager(layoutManager);

        //Color In Adapter
        statuses_types_rv.post(this::onStatusListLaidOut);
    }

    private void onFromDateRowClicked(View view) {
        datePicker(true);
    }

    private void onToDateRowClicked(View view) {
        datePicker(false);
    }

    private void onDateRangeClicked(View view) {
        // With no from-date yet, the range icon opens the from-date picker; once a from-date
        // exists, it opens the to-date picker.
        boolean isFrom = viewModel.getCurrentFilter().getDateFrom() == null;
        datePicker(isFrom);
    }

    private void onCoinRowClicked(View view) {
        chooseCoinFilter();
    }

    private void onSaveClicked(View view) {
        saveFilter();
    }

    private void chooseCoinFilter() {
        // Raised before the activity swaps fragments, so that onResume and onViewCreated know the
        // sheet is coming back from the coin picker.
        viewModel.choosingFilterCoin = true;
        ((WalletActivity) context).openCoinFilterFragment();
    }

    public static void onCoinSelected(TransactionFilterBottomSheet sheet, FilterCoin filterCoin) {
        sheet.setFilterCoin(filterCoin);
    }

    /**
     * Writes the coin into the current filter and refreshes the coin row; a null coin empties the
     * row and shows the gray placeholder icon.
     */
    private void setFilterCoin(FilterCoin filterCoin) {
        viewModel.choosingFilterCoin = false;
        viewModel.getCurrentFilter().setFilterCoin(filterCoin);
        if (filterCoin != null) {
            coin_name.setText(filterCoin.getName());
            coin_symbol_tv.setText(filterCoin.getSymbol());
            // The signature key is the day of the month, so a cached icon is reused all day and
            // fetched again when the day changes; the 5th of one month and the 5th of the next
            // share key 5.
            Glide.with(context).load("http://203.0.113.10:3000/images/coins/" + filterCoin.getIcon())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .signature(new ObjectKey(Calendar.getInstance().get(Calendar.DAY_OF_MONTH))).into(coin_iv);
            coin_filter_clear.setVisibility(View.VISIBLE);
            // A chosen coin enables save straight away, without comparing it with the snapshot.
            initSaveButton(1, true);
        } else {
            coin_name.setText("");
            coin_symbol_tv.setText("");
            Glide.with(context).load(R.drawable.ic_coin_empty_gray).diskCacheStrategy(DiskCacheStrategy.ALL)
                    .signature(new ObjectKey(Calendar.getInstance().get(Calendar.DAY_OF_MONTH))).into(coin_iv);
            // INVISIBLE rather than GONE keeps the row's layout width the same whether or not a
            // coin is set.
            coin_filter_clear.setVisibility(View.INVISIBLE);
        }
    }

    private void onCoinFilterClearClicked(View view) {
        viewModel.getCurrentFilter().setFilterCoin(null);
        setFilterCoin(null);
        // setFilterCoin(null) never touches the save button, so the comparison runs here to dim it
        // when the filter is back to its snapshot.
        isCheckedFilter();
    }

    private void onClearTextClicked(View view) {
        // performClick runs each clear listener, so every field is nulled and its view reset
        // through the same path as a manual tap.
        from_date_clear.performClick();
        to_date_clear.performClick();
        coin_filter_clear.performClick();
        // Status is reset to the first tab unless it already equals the "all" label.
        if (!viewModel.getCurrentFilter().getSelectedStatus().equals(getString(R.string.all))) {
            selectTab(0);
        }
        isCheckedFilter();
    }

    private void onFromDateClearClicked(View view) {
        from_date_tv.setText("");
        viewModel.getCurrentFilter().setDateFrom(null);
        from_date_clear.setVisibility(View.GONE);
        isCheckedFilter();
    }

    private void onToDateClearClicked(View view) {
        to_date_tv.setText("");
        viewModel.getCurrentFilter().setDateTo(null);
        to_date_clear.setVisibility(View.GONE);
        isCheckedFilter();
    }

    private void initSaveButton(float alpha, boolean enabled) {
        save_tv.setAlpha(alpha);
        save_tv.setEnabled(enabled);
    }

    /**
     * Save is enabled when any field differs from the snapshot; the coin is compared by reference
     * and the dates and status with Objects.equals. If the snapshot's from-date is null and a date
     * was picked, they differ and save turns on at full alpha.
     */
    private void isCheckedFilter() {
        if (Objects.equals(initialMode.getDateTo(), viewModel.getCurrentFilter().getDateTo()) && initialMode.getFilterCoin() == viewModel.getCurrentFilter().getFilterCoin()
                && Objects.equals(initialMode.getDateFrom(), viewModel.getCurrentFilter().getDateFrom()) &&
                Objects.equals(initialMode.getSelectedStatus(), viewModel.getCurrentFilter().getSelectedStatus()))
            initSaveButton(.5f, false);
        else
            initSaveButton(1, true);
    }

    /**
     * Posted to the list so it runs after layout; if layout is still in progress it returns and
     * the snapshot keeps its previous status.
     */
    private void onStatusListLaidOut() {
        if (statuses_types_rv.isComputingLayout())
            return;
        // The snapshot starts at the "all" label; with no current status the first tab is
        // selected, otherwise the snapshot takes the current status.
        initialMode.setSelectedStatus(getString(R.string.all));
        if (viewModel.getCurrentFilter().getSelectedStatus() == null)
            selectTab(0);
        else
            initialMode.setSelectedStatus(viewModel.getCurrentFilter().getSelectedStatus());
    }

    private void restoreSelectedTab() {
        // indexOf returns -1 for a status not in the list or a null one, and selectTab then
        // returns because getChildAt(-1) is null.
        int position = filterStatuses.indexOf(viewModel.getCurrentFilter().getSelectedStatus());
        selectTab(position);
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    @Override
    public void selectTab(int position) {
        // getChildAt indexes attached child views, which match adapter positions only while the
        // list shows its first item at child 0; an absent child means no change at all.
        if (position >= statusesTypeAdapter.getItemCount())
            return;
        if (statuses_types_rv.getChildAt(position) == null)
            return;

        statuses_types_rv.getChildAt(position).setBackground(context.getResources().getDrawable(R.drawable.history_active_button_bg));
        TextView tv = statuses_types_rv.getChildAt(position).findViewById(R.id.type_tv);
        tv.setTextColor(context.getResources().getColor(R.color.textColorPrimaryDark));

        // The status is written before the comparison so isCheckedFilter sees the new choice.
        viewModel.getCurrentFilter().setSelectedStatus(filterStatuses.get(position));
        isCheckedFilter();

        // Every other attached child gets the plain background, so only one tab looks active at a
        // time.
        for (int i = 0; i < statuses_types_rv.getChildCount(); i++) {
            if (i != position) {
                statuses_types_rv.getChildAt(i).setBackground(getResources().getDrawable(R.drawable.rectangle_history_button));
                TextView textView = statuses_types_rv.getChildAt(i).findViewById(R.id.type_tv);
                textView.setTextColor(context.getResources().getColor(R.color.textColorPrimaryDark));
            }
        }
    }

    /**
     * true edits the from-date and false the to-date; the picker opens on the current value, or on
     * today when none is set.
     */
    private void datePicker(boolean type) {
        Calendar cal = Calendar.getInstance();
        if (type) {
            if (viewModel.getCurrentFilter().getDateFrom() != null)
                cal.setTimeInMillis(viewModel.getCurrentFilter().getDateFrom());
            else
                cal.setTimeInMillis(System.currentTimeMillis());
        } else {
            if (viewModel.getCurrentFilter().getDateTo() != null)
                cal.setTimeInMillis(viewModel.getCurrentFilter().getDateTo());
            else
                cal.setTimeInMillis(System.currentTimeMillis());
        }

        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);
        // The lambda captures cal, and onDateSet overwrites its fields, so each picker instance
        // works on its own Calendar.
        DatePickerDialog.OnDateSetListener dateListener = (view, year1, monthOfYear, dayOfMonth) -> onDateSet(cal, type, view, year1, monthOfYear, dayOfMonth);
        DatePickerDialog datePickerDialog = new DatePickerDialog(context, R.style.DialogTheme, dateListener,
                year, month, day);
        // The from-date may not pass the to-date; the to-date must lie between from-date and
        // today.
        if (type) {
            if (viewModel.getCurrentFilter().getDateTo() != null)
                datePickerDialog.getDatePicker().setMaxDate(viewModel.getCurrentFilter().getDateTo());
            else
                datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        } else {
            if (viewModel.getCurrentFilter().getDateFrom() != null)
                datePickerDialog.getDatePicker().setMinDate(viewModel.getCurrentFilter().getDateFrom());
            if (viewModel.getCurrentFilter().getDateTo() == null)
                datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
            else
                datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        }

        // Whichever date is edited, a missing to-date caps the picker at the current time.
        if (viewModel.getCurrentFilter().getDateTo() == null)
            datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        // The dialog is shown only when the allowed range is non-empty, that is, the minimum lies
        // before the maximum.
        if (datePickerDialog.getDatePicker().getMinDate() < datePickerDialog.getDatePicker().getMaxDate())
            datePickerDialog.show();
    }

    /**
     * The picked day is stored at local 00:00:00 by zeroing hour, minute and second on the
     * captured Calendar.
     */
    private void onDateSet(Calendar cal, boolean type, DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, monthOfYear);
        cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        if (type) {
            viewModel.getCurrentFilter().setDateFrom(cal.getTimeInMillis());
            from_date_tv.setText(DetailsActivity.formatDateWithoutHoursAndMinutes(viewModel.getCurrentFilter().getDateFrom()));
            from_date_clear.setVisibility(View.VISIBLE);
            // Picking either date enables save without comparing it with the snapshot.
            initSaveButton(1, true);
        } else {
            viewModel.getCurrentFilter().setDateTo(cal.getTimeInMillis());
            to_date_tv.setText(DetailsActivity.formatDateWithoutHoursAndMinutes(viewModel.getCurrentFilter().getDateTo()));
            to_date_clear.setVisibility(View.VISIBLE);
            initSaveButton(1, true);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.transaction_filter_bottom_sheet, container);
    }

    private void saveFilter() {
        // The history entry receives the current filter object that this sheet edited, keyed by
        // the selected history type.
        viewModel.historyMapList.get(viewModel.getSelectedHistoryType()).setTransactionFilterModel(viewModel.getCurrentFilter());
        viewModel.setSaved(true);
        // The filter-on state is worked out from the saved filter, which needs a Context.
        viewModel.setIsFilterOn(viewModel.getCurrentFilter().isFilterOn(context));
        viewModel.choosingFilterCoin = false;
        dismiss();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
    }
}
