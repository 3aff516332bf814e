/*
 * Edits a coin price filter: twelve text fields hold from/to bounds for rank, USD price, market
 * cap and 1h, 24h and 1w change, and a switch turns the filter on or off. The static fields of
 * CoinPriceAllFragment are the state shared with the list screen: onViewCreated loads them from
 * shared preferences, builds a JSON array from them and copies them into the fields. Text watchers
 * compare each field with the value loaded at that time and enable the save button when something
 * differs. Saving copies the text back into the statics, persists them, rebuilds the array,
 * broadcasts it locally and removes the fragment. The host context must be a CoinPriceActivity,
 * because it is cast to that type throughout.
 */
package com.almevex.minerbox_android.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.almevex.minerbox_android.Global;
import com.almevex.minerbox_android.R;
import com.almevex.minerbox_android.activities.CoinPriceActivity;
import com.almevex.minerbox_android.viewmodel.CoinPriceViewModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FilterFragment extends Fragment {
    /**
     * Static, so it is shared by every instance; saveFilterSettings sets it to true each time the
     * settings are written.
     */
    private static boolean isChangeFilterSettings;
    /**
     * Six from/to pairs of input fields, bound in onCreateView and read on save, in setText, in
     * clearAllFilters and in the focus helpers.
     */
    private EditText rankFromEt, rankToEt, priceUsdFromEt, priceUsdToEt, marketPriceFromEt,
            marketPriceToEt, change1hFromEt, change1hToEt, change24hFromEt, change24hToEt,
            change1wFromEt, change1wToEt;
    /**
     * Clear icons, one per input field, bound in initClearButtons; a watcher shows each icon only
     * while its field has text.
     */
    private ImageView rankFromClear, rankToClear, priceUsdFromClear, priceUsdToClear, marketPriceFromClear,
            marketPriceToClear, change1hFromClear, change1hToClear, change24hFromClear, change24hToClear,
            change1wFromClear, change1wToClear;
    private TextView saveTv, clearTv;
    private Button cancelBtn;
    private MenuItem filterMenuItem;
    private Switch filterSwitch;
    private Context context;
    private CoinPriceViewModel viewModel;
    /**
     * Rebuilt by createFilterSettingsArray with one object per metric that has at least one bound
     * set, and sent as a string in the save broadcast.
     */
    private JSONArray filterSettingsArray = new JSONArray();
    /**
     * Dirty flags, one per field: each is true while the field's text differs from the value it
     * had when its watcher was attached, and any true flag enables saving.
     */
    private boolean isMarketCapChangedFrom = false;
    private boolean isMarketCapChangedTo = false;
    private boolean isChange1HChangedFrom = false;
    private boolean isChange1HChangedTo = false;
    private boolean isRankChange24HFrom = false;
    private boolean isRankChange24HTo = false;
    private boolean isRankChanged1WFrom = false;
    private boolean isRankChanged1WTo = false;
    private boolean isRankChangedFrom = false;
    private boolean isRankChangedTo = false;
    private boolean isPriceUSDChangedFrom = false;
    private boolean isPriceUSDChangedTo = false;

    public FilterFragment() {
    }

    /**
     * The "type" argument is read back on save and sent as the "fromWhere" extra, so a fragment
     * built without this factory has no arguments to read there.
     */
    public static FilterFragment getInstance(String type){
        Bundle args = new Bundle();
        args.putString("type", type);
        FilterFragment fragment = new FilterFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The stored context is used for the activity casts, preference access and resources; it
        // is set here, before any view callback runs.
        this.context = context;
        // Without this call the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // invoked.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        // No invalidateOptionsMenu() here: adding this fragment already rebuilds the menu, and
        // invalidating from inside onCreateOptionsMenu rebuilt it again on every frame.
        inflater.inflate(R.menu.menu_save, menu);
        // The handle is kept in a field, but only the save item is matched in
        // onOptionsItemSelected.
        filterMenuItem = menu.findItem(R.id.menu_filter);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching to the container, because the fragment manager adds the
        // returned view itself.
        View view = inflater.inflate(R.layout.coin_filter_dialog, container, false);

        cancelBtn = view.findViewById(R.id.btn_cancel);
        saveTv = view.findViewById(R.id.btn_save);
        clearTv = view.findViewById(R.id.btn_clear);
        rankFromEt = view.findViewById(R.id.rank_from);
        rankToEt = view.findViewById(R.id.rank_to);
        priceUsdFromEt = view.findViewById(R.id.price_usd_from);
        priceUsdToEt = view.findViewById(R.id.price_usd_to);
        marketPriceFromEt = view.findViewById(R.id.market_cup_usd_from);
        marketPriceToEt = view.findViewById(R.id.market_cup_usd_to);
        change1hFromEt = view.findViewById(R.id.change_1h_from);
        change1hToEt = view.findViewById(R.id.change_1h_to);
        change24hFromEt = view.findViewById(R.id.change_24h_from);
        change24hToEt = view.findViewById(R.id.change_24h_to);
        change1wFromEt = view.findViewById(R.id.change_1w_from);
        change1wToEt = view.findViewById(R.id.change_1w_to);
        filterSwitch = view.findViewById(R.id.filter_switch);
        // The switch state comes from preferences before setChecked; its listener is registered
        // later in onViewCreated, so this setChecked does not run onFilterSwitchChanged.
        CoinPriceAllFragment.isFilterOn = Global.getSharedPrefBooleanForFilter(context, "isFilterOn");
        filterSwitch.setChecked(CoinPriceAllFragment.isFilterOn);

        // The title set here is replaced with the coin price title in onDestroyOptionsMenu when
        // the fragment's menu is torn down.
        Global.setActionBarTitle((CoinPriceActivity) context, getString(R.string.filter));
        return view;
    }

    @Override
    public void onDestroyOptionsMenu() {
        super.onDestroyOptionsMenu();
        // Uses the stored context for the string because this can run while the fragment is being
        // removed.
        Global.setActionBarTitle((CoinPriceActivity) context, context.getString(R.string.coin_price));
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.save) {
            setFocusable(false);
            Global.hideKeyboard((CoinPriceActivity) context);
            CoinPriceAllFragment.rankFrom = rankFromEt.getText().toString();
            CoinPriceAllFragment.rankTo = rankToEt.getText().toString();
            CoinPriceAllFragment.priceUsdFrom = priceUsdFromEt.getText().toString();
            CoinPriceAllFragment.priceUsdTo = priceUsdToEt.getText().toString();
            CoinPriceAllFragment.marketPriceFrom = marketPriceFromEt.getText().toString();
            CoinPriceAllFragment.marketPriceTo = marketPriceToEt.getText().toString();
            CoinPriceAllFragment.change1hFrom = change1hFromEt.getText().toString();
            CoinPriceAllFragment.change1hTo = change1hToEt.getText().toString();
            CoinPriceAllFragment.change24hFrom = change24hFromEt.getText().toString();
            CoinPriceAllFragment.change24hTo = change24hToEt.getText().toString();
            CoinPriceAllFragment.change1wFrom = change1wFromEt.getText().toString();
            CoinPriceAllFragment.change1wTo = change1wToEt.getText().toString();
        }
        // The base Fragment implementation returns false, so the item is not reported as consumed.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The keyboard is hidden only when it is open, so leaving the screen never leaves it
        // showing over the next one.
        if (Global.isKeyboardOpen(
                (CoinPriceActivity) context)
        )
        {
            Global.hideKeyboard((CoinPriceActivity) context);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Scoped to the activity, so this fragment and any other fragment of the same activity get
        // the same instance.
        viewModel = new ViewModelProvider((CoinPriceActivity) context).get(CoinPriceViewModel.class);
        // Order matters: initVars loads the statics before initClearButtons hands them to the
        // watchers as baselines, and setText runs last, so each watcher fires once with text equal
        // to its baseline. That leaves every dirty flag false and shows the clear icons only for
        // non-empty fields.
        initVars();
        enableOrDisableSaveBtn();
        // The overlay is shown and the fields are locked when the filter is off; initVars must run
        // first because this reads isFilterOn.
        enableOrDisableViews(view.findViewById(R.id.transparent_layout));
        initClearButtons(view);
        setText();

        // Save copies the field text into the statics, persists them, broadcasts the rebuilt
        // filter and then closes the screen through the cancel button.
        saveTv.setOnClickListener(v -> {
            CoinPriceAllFragment.rankFrom = rankFromEt.getText().toString();
            CoinPriceAllFragment.rankTo = rankToEt.getText().toString();
            CoinPriceAllFragment.priceUsdFrom = priceUsdFromEt.getText().toString();
            CoinPriceAllFragment.priceUsdTo = priceUsdToEt.getText().toString();
            CoinPriceAllFragment.marketPriceFrom = marketPriceFromEt.getText().toString();
            CoinPriceAllFragment.marketPriceTo = marketPriceToEt.getText().toString();
            CoinPriceAllFragment.change1hFrom = change1hFromEt.getText().toString();
            CoinPriceAllFragment.change1hTo = change1hToEt.getText().toString();
            CoinPriceAllFragment.change24hFrom = change24hFromEt.getText().toString();
            CoinPriceAllFragment.change24hTo = change24hToEt.getText().toString();
            CoinPriceAllFragment.change1wFrom = change1wFromEt.getText().toString();
            CoinPriceAllFragment.change1wTo = change1wToEt.getText().toString();

            // Must follow the copies above, because it persists the statics and rebuilds
            // filterSettingsArray from them.
            saveFilterSettings();

            // The local broadcast carries the filter array as a JSON string, the factory's type as
            // fromWhere and a true "bool" extra. With only rank 1 to 10 set, filteredArrayData is
            // [{"name":"rank","from":"1","to":"10"}].
            Intent intent2 = new Intent("filteredData");
            intent2.putExtra("filteredArrayData", filterSettingsArray.toString());
            intent2.putExtra("fromWhere", getArguments().getString("type"));
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent2.putExtra("bool",true));

            // Reuses the cancel handler so the fragment is removed the same way as on cancel.
            cancelBtn.performClick();
            Global.hideKeyboard((CoinPriceActivity) context);
        });

        cancelBtn.setOnClickListener(v2 -> {
            // Every FilterFragment in the activity's fragment manager is removed, not just this
            // one; each commit is asynchronous, so removal happens after this handler returns.
            FragmentManager fm = ((CoinPriceActivity) context).getSupportFragmentManager();
            List fragmentList = fm.getFragments();
            Fragment dialog;
            for (Object aFragmentList : fragmentList) {
                dialog = (Fragment) aFragmentList;
                if (dialog instanceof FilterFragment) {
                    fm.beginTransaction().remove(dialog).commit();
                }
            }
        });

        clearTv.setOnClickListener(v -> onClearAllClick(view));
        // Registered here rather than in onCreateView, so the initial setChecked from preferences
        // does not run the handler.
        filterSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> onFilterSwitchChanged(view, buttonView, isChecked));
    }

    /**
     * Only the field text changes here; the statics and preferences take the cleared values when
     * save is pressed.
     */
    private void onClearAllClick(View view) {
        clearAllFilters();
    }

    /**
     * Runs on every onViewCreated, so the statics are reset to the stored preferences, dropping
     * any values that were placed in them without being saved. createFilterSettingsArray calls
     * isEmpty on each string, so these reads must not return null.
     */
    private void initVars() {
        CoinPriceAllFragment.isFilterOn = Global.getSharedPrefBooleanForFilter(context, "isFilterOn");
        CoinPriceAllFragment.rankFrom = Global.getSharedPrefString(context, "rankFrom");
        CoinPriceAllFragment.rankTo = Global.getSharedPrefString(context, "rankTo");
        CoinPriceAllFragment.priceUsdFrom = Global.getSharedPrefString(context, "priceUsdFrom");
        CoinPriceAllFragment.priceUsdTo = Global.getSharedPrefString(context, "priceUsdTo");
        CoinPriceAllFragment.marketPriceFrom = Global.getSharedPrefString(context, "marketPriceFrom");
        CoinPriceAllFragment.marketPriceTo = Global.getSharedPrefString(context, "marketPriceTo");
        CoinPriceAllFragment.change1hFrom = Global.getSharedPrefString(context, "change1hFrom");
        CoinPriceAllFragment.change1hTo = Global.getSharedPrefString(context, "change1hTo");
        CoinPriceAllFragment.change24hFrom = Global.getSharedPrefString(context, "change24hFrom");
        CoinPriceAllFragment.change24hTo = Global.getSharedPrefString(context, "change24hTo");
        CoinPriceAllFragment.change1wFrom = Global.getSharedPrefString(context, "change1wFrom");
        CoinPriceAllFragment.change1wTo = Global.getSharedPrefString(context, "change1wTo");
        createFilterSettingsArray();
    }

    /**
     * Binds the clear icons and their handlers, then attaches one watcher per field; it must run
     * after initVars, whose values become the watchers' baselines.
     */
    private void initClearButtons(View view) {
        rankFromClear = view.findViewById(R.id.rank_from_clear);
        rankToClear = view.findViewById(R.id.rank_to_clear);
        priceUsdFromClear = view.findViewById(R.id.price_usd_from_clear);
        priceUsdToClear = view.findViewById(R.id.price_usd_to_clear);
        marketPriceFromClear = view.findViewById(R.id.market_cup_usd_from_clear);
        marketPriceToClear = view.findViewById(R.id.market_cup_usd_to_clear);
        change1hFromClear = view.findViewById(R.id.change_1h_from_clear);
        change1hToClear = view.findViewById(R.id.change_1h_to_clear);
        change24hFromClear = view.findViewById(R.id.change_24h_from_clear);
        change24hToClear = view.findViewById(R.id.change_24h_to_clear);
        change1wFromClear = view.findViewById(R.id.change_1w_from_clear);
        change1wToClear = view.findViewById(R.id.change_1w_to_clear);
        rankFromClear.setOnClickListener(v -> resetRankFrom(view));
        rankToClear.setOnClickListener(v -> resetRankTo(view));
        priceUsdFromClear.setOnClickListener(v -> resetPriceUsdFrom(view));
        priceUsdToClear.setOnClickListener(v -> resetPriceUsdTo(view));
        marketPriceFromClear.setOnClickListener(v -> resetMarketPriceFrom(view));
        marketPriceToClear.setOnClickListener(v -> resetMarketPriceTo(view));
        change1hFromClear.setOnClickListener(v -> resetChange1hFrom(view));
        change1hToClear.setOnClickListener(v -> resetChange1hTo(view));
        change24hFromClear.setOnClickListener(v -> resetChange24hFrom(view));
        change24hToClear.setOnClickListener(v -> resetChange24hTo(view));
        change1wFromClear.setOnClickListener(v -> resetChange1wFrom(view));
        change1wToClear.setOnClickListener(v -> resetChange1wTo(view));

        // The static's current value is passed as a String, so the baseline is fixed now: later
        // changes to the static, such as by the reset methods, do not move it. With rankFrom
        // loaded as "5", typing "50" sets isRankChangedFrom true and deleting back to "5" sets it
        // false again.
        addTextChangedListener(rankFromEt, rankFromClear, CoinPriceAllFragment.rankFrom, "rankFrom");
        addTextChangedListener(rankToEt, rankToClear, CoinPriceAllFragment.rankTo, "rankTo");
        addTextChangedListener(priceUsdFromEt, priceUsdFromClear, CoinPriceAllFragment.priceUsdFrom, "priceUsdFrom");
        addTextChangedListener(priceUsdToEt, priceUsdToClear, CoinPriceAllFragment.priceUsdTo, "priceUsdTo");
        addTextChangedListener(marketPriceFromEt, marketPriceFromClear, CoinPriceAllFragment.marketPriceFrom, "marketPriceFrom");
        addTextChangedListener(marketPriceToEt, marketPriceToClear, CoinPriceAllFragment.marketPriceTo, "marketPriceTo");
        addTextChangedListener(change1hFromEt, change1hFromClear, CoinPriceAllFragment.change1hFrom, "change1hFrom");
        addTextChangedListener(change1hToEt, change1hToClear, CoinPriceAllFragment.change1hTo, "change1hTo");
        addTextChangedListener(change24hFromEt, change24hFromClear, CoinPriceAllFragment.change24hFrom, "change24hFrom");
        addTextChangedListener(change24hToEt, change24hToClear, CoinPriceAllFragment.change24hTo, "change24hTo");
        addTextChangedListener(change1wFromEt, change1wFromClear, CoinPriceAllFragment.change1wFrom, "change1wFrom");
        addTextChangedListener(change1wToEt, change1wToClear, CoinPriceAllFragment.change1wTo, "change1wTo");
    }

    /**
     * Every text change updates the clear icon, recomputes one dirty flag by comparing the text
     * with valueFrom, and then recomputes the save button state; whoChanged chooses the flag.
     */
    private void addTextChangedListener(EditText editText, ImageView clearButton, String valueFrom
            , String whoChanged) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any text, even whitespace, shows the clear icon; only an empty field hides it.
                if (!s.toString().isEmpty()) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }
                // The keys are the same strings used as preference keys; a key that matches no
                // case changes only the clear icon.
                switch (whoChanged) {
                    case "marketPriceFrom":
                        isMarketCapChangedFrom = !valueFrom.equals(s.toString());
                        break;
                    case "marketPriceTo":
                        isMarketCapChangedTo = !valueFrom.equals(s.toString());
                        break;
                    case "change1hFrom":
                        isChange1HChangedFrom = !valueFrom.equals(s.toString());
                        break;
                    case "change1hTo":
                        isChange1HChangedTo = !valueFrom.equals(s.toString());
                        break;
                    case "change24hFrom":
                        isRankChange24HFrom = !valueFrom.equals(s.toString());
                        break;
                    case "change24hTo":
                        isRankChange24HTo = !valueFrom.equals(s.toString());
                        break;
                    case "change1wFrom":
                        isRankChanged1WFrom = !valueFrom.equals(s.toString());
                        break;
                    case "change1wTo":
                        isRankChanged1WTo = !valueFrom.equals(s.toString());
                        break;
                    case "rankFrom":
                        isRankChangedFrom = !valueFrom.equals(s.toString());
                        break;
                    case "rankTo":
                        isRankChangedTo = !valueFrom.equals(s.toString());
                        break;
                    case "priceUsdFrom":
                        isPriceUSDChangedFrom = !valueFrom.equals(s.toString());
                        break;
                    case "priceUsdTo":
                        isPriceUSDChangedTo = !valueFrom.equals(s.toString());
                        break;
                }
                // runOnUiThread runs the update at once when called on the UI thread, which is
                // where text watchers are called; with another kind of context the save button is
                // not updated.
                if (context instanceof CoinPriceActivity) {
                    ((CoinPriceActivity) context).runOnUiThread(FilterFragment.this::enableOrDisableSaveBtn);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * The new switch state lives only in the static until save persists it. Turning the switch off
     * shows the overlay, hides the keyboard and locks the fields; by the save rule, turning it off
     * also always enables save.
     */
    private void onFilterSwitchChanged(View view, CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            CoinPriceAllFragment.isFilterOn = true;
            view.findViewById(R.id.transparent_layout).setVisibility(View.GONE);
            setFocusable(true);
        } else {
            CoinPriceAllFragment.isFilterOn = false;
            view.findViewById(R.id.transparent_layout).setVisibility(View.VISIBLE);
            Global.hideKeyboard((Activity) context);
            setFocusable(false);
        }
        enableOrDisableSaveBtn();
    }

    /**
     * Sets the initial overlay and field lock from the loaded isFilterOn; onFilterSwitchChanged
     * makes the same changes when the switch is toggled later.
     */
    private void enableOrDisableViews(@NonNull FrameLayout transparentLayout) {
        if (!CoinPriceAllFragment.isFilterOn) {
            transparentLayout.setVisibility(View.VISIBLE);
            setFocusable(false);
        } else {
            transparentLayout.setVisibility(View.GONE);
            setFocusable(true);
        }
    }

    /**
     * Each setText call fires that field's watcher, which updates its clear icon, its dirty flag
     * and the save button.
     */
    private void setText() {
        rankFromEt.setText(CoinPriceAllFragment.rankFrom);
        rankToEt.setText(CoinPriceAllFragment.rankTo);
        priceUsdFromEt.setText(CoinPriceAllFragment.priceUsdFrom);
        priceUsdToEt.setText(CoinPriceAllFragment.priceUsdTo);
        marketPriceFromEt.setText(CoinPriceAllFragment.marketPriceFrom);
        marketPriceToEt.setText(CoinPriceAllFragment.marketPriceTo);
        change1hFromEt.setText(CoinPriceAllFragment.change1hFrom);
        change1hToEt.setText(CoinPriceAllFragment.change1hTo);
        change24hFromEt.setText(CoinPriceAllFragment.change24hFrom);
        change24hToEt.setText(CoinPriceAllFragment.change24hTo);
        change1wFromEt.setText(CoinPriceAllFragment.change1wFrom);
        change1wToEt.setText(CoinPriceAllFragment.change1wTo);
    }

    /**
     * Sets focusable and enabled on all twelve fields to b, and then always calls
     * setFocusableOnTouchMode.
     */
    private void setFocusable(boolean b) {
        rankFromEt.setFocusable(b);
        rankToEt.setFocusable(b);
        priceUsdFromEt.setFocusable(b);
        priceUsdToEt.setFocusable(b);
        marketPriceFromEt.setFocusable(b);
        marketPriceToEt.setFocusable(b);
        change1hFromEt.setFocusable(b);
        change1hToEt.setFocusable(b);
        change24hFromEt.setFocusable(b);
        change24hToEt.setFocusable(b);
        change1wFromEt.setFocusable(b);
        change1wToEt.setFocusable(b);

        rankFromEt.setEnabled(b);
        rankToEt.setEnabled(b);
        priceUsdFromEt.setEnabled(b);
        priceUsdToEt.setEnabled(b);
        marketPriceFromEt.setEnabled(b);
        marketPriceToEt.setEnabled(b);
        change1hFromEt.setEnabled(b);
        change1hToEt.setEnabled(b);
        change24hFromEt.setEnabled(b);
        change24hToEt.setEnabled(b);
        change1wFromEt.setEnabled(b);
        change1wToEt.setEnabled(b);

        setFocusableOnTouchMode();
    }

    /**
     * Sets focusable-in-touch-mode to true on all twelve fields, whatever value setFocusable was
     * given.
     */
    private void setFocusableOnTouchMode() {
        rankFromEt.setFocusableInTouchMode(true);
        rankToEt.setFocusableInTouchMode(true);
        priceUsdFromEt.setFocusableInTouchMode(true);
        priceUsdToEt.setFocusableInTouchMode(true);
        marketPriceFromEt.setFocusableInTouchMode(true);
        marketPriceToEt.setFocusableInTouchMode(true);
        change1hFromEt.setFocusableInTouchMode(true);
        change1hToEt.setFocusableInTouchMode(true);
        change24hFromEt.setFocusableInTouchMode(true);
        change24hToEt.setFocusableInTouchMode(true);
        change1wFromEt.setFocusableInTouchMode(true);
        change1wToEt.setFocusableInTouchMode(true);
    }

    /**
     * Empties the fields only; the watchers see the change, so every field that had a stored value
     * is marked changed and save becomes enabled. The statics keep their old values until save
     * copies the fields.
     */
    private void clearAllFilters() {
        rankFromEt.setText("");
        rankToEt.setText("");
        priceUsdFromEt.setText("");
        priceUsdToEt.setText("");
        marketPriceFromEt.setText("");
        marketPriceToEt.setText("");
        change1hFromEt.setText("");
        change1hToEt.setText("");
        change24hFromEt.setText("");
        change24hToEt.setText("");
        change1wFromEt.setText("");
        change1wToEt.setText("");

        rankFromClear.setVisibility(View.GONE);
        rankToClear.setVisibility(View.GONE);
        priceUsdFromClear.setVisibility(View.GONE);
        priceUsdToClear.setVisibility(View.GONE);
        marketPriceFromClear.setVisibility(View.GONE);
        marketPriceToClear.setVisibility(View.GONE);
        change1hFromClear.setVisibility(View.GONE);
        change1hToClear.setVisibility(View.GONE);
        change24hFromClear.setVisibility(View.GONE);
        change24hToClear.setVisibility(View.GONE);
        change1wFromClear.setVisibility(View.GONE);
        change1wToClear.setVisibility(View.GONE);
    }

    // Saving is allowed while the filter is off or when any field differs from its stored value
    private void enableOrDisableSaveBtn() {
        // Returns early when saveTv is still null, for a call made before onCreateView has bound
        // it.
        if (saveTv == null) {
            return;
        }
        // The single | evaluates every operand, which gives the same result as || here because
        // none of them has side effects. With the filter on and no field edited, all are false and
        // save turns grey and disabled.
        if (!CoinPriceAllFragment.isFilterOn | isRankChangedFrom |
                isRankChangedTo | isChange1HChangedFrom |
                isChange1HChangedTo | isMarketCapChangedTo |
                isMarketCapChangedFrom| isPriceUSDChangedFrom |
                isPriceUSDChangedTo | isRankChange24HFrom |
                isRankChange24HTo | isRankChanged1WFrom |
                isRankChanged1WTo) {
            saveTv.setClickable(true);
            saveTv.setEnabled(true);
            saveTv.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        } else {
            saveTv.setClickable(false);
            saveTv.setEnabled(false);
            saveTv.setTextColor(Color.GRAY);
        }
    }

    private void createFilterSettingsArray() {
        // A fresh array each time, so a metric whose bounds were both cleared disappears from the
        // output instead of keeping an old entry.
        filterSettingsArray = new JSONArray(new ArrayList());
        // A metric is included when either bound is non-empty, and the empty bound is kept as "".
        // The metric names are fixed: the USD price fields go out as marketPriceUSD, the market
        // cap fields as marketCapUsd and the 1w fields as change7d; rank from "" to "100" gives
        // {"name":"rank","from":"","to":"100"}.
        if (!CoinPriceAllFragment.rankFrom.isEmpty()
                || !CoinPriceAllFragment.rankTo.isEmpty()) {
            addSettings("rank", CoinPriceAllFragment.rankFrom, CoinPriceAllFragment.rankTo);
        }
        if (!CoinPriceAllFragment.priceUsdFrom.isEmpty()
                || !CoinPriceAllFragment.priceUsdTo.isEmpty()) {
            addSettings("marketPriceUSD", CoinPriceAllFragment.priceUsdFrom, CoinPriceAllFragment.priceUsdTo);
        }
        if (!CoinPriceAllFragment.marketPriceFrom.isEmpty()
                || !CoinPriceAllFragment.marketPriceTo.isEmpty()) {
            addSettings("marketCapUsd", CoinPriceAllFragment.marketPriceFrom, CoinPriceAllFragment.marketPriceTo);
        }
        if (!CoinPriceAllFragment.change1hFrom.isEmpty()
                || !CoinPriceAllFragment.change1hTo.isEmpty()) {
            addSettings("change1h", CoinPriceAllFragment.change1hFrom, CoinPriceAllFragment.change1hTo);
        }
        if (!CoinPriceAllFragment.change24hFrom.isEmpty()
                || !CoinPriceAllFragment.change24hTo.isEmpty()) {
            addSettings("change24h", CoinPriceAllFragment.change24hFrom, CoinPriceAllFragment.change24hTo);
        }
        if (!CoinPriceAllFragment.change1wFrom.isEmpty()
                || !CoinPriceAllFragment.change1wTo.isEmpty()) {
            addSettings("change7d", CoinPriceAllFragment.change1wFrom, CoinPriceAllFragment.change1wTo);
        }
    }

    /**
     * Appends one {name, from, to} object to filterSettingsArray; if building the object throws
     * JSONException, the stack trace is printed and nothing is appended.
     */
    private void addSettings(String key, String from, String to) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("name", key);
            jsonObject.put("from", from);
            jsonObject.put("to", to);
            filterSettingsArray.put(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike clear all, each reset method empties the static at once as well as the field. The
     * static's new value takes effect when save copies the fields or when the array is rebuilt,
     * while the watcher still compares the field with the value it had when attached.
     */
    private void resetRankFrom(View view) {
        CoinPriceAllFragment.rankFrom = "";
        rankFromEt.setText(CoinPriceAllFragment.rankFrom);
        rankFromClear.setVisibility(View.GONE);
    }

    private void resetRankTo(View view) {
        CoinPriceAllFragment.rankTo = "";
        rankToEt.setText(CoinPriceAllFragment.rankTo);
        rankToClear.setVisibility(View.GONE);
    }

    private void resetPriceUsdFrom(View view) {
        CoinPriceAllFragment.priceUsdFrom = "";
        priceUsdFromEt.setText(CoinPriceAllFragment.priceUsdFrom);
        priceUsdFromClear.setVisibility(View.GONE);
    }

    private void resetPriceUsdTo(View view) {
        CoinPriceAllFragment.priceUsdTo = "";
        priceUsdToEt.setText(CoinPriceAllFragment.priceUsdTo);
        priceUsdToClear.setVisibility(View.GONE);
    }

    private void resetMarketPriceFrom(View view) {
        CoinPriceAllFragment.marketPriceFrom = "";
        marketPriceFromEt.setText(CoinPriceAllFragment.marketPriceFrom);
        marketPriceFromClear.setVisibility(View.GONE);
    }

    private void resetMarketPriceTo(View view) {
        CoinPriceAllFragment.marketPriceTo = "";
        marketPriceToEt.setText(CoinPriceAllFragment.marketPriceTo);
        marketPriceToClear.setVisibility(View.GONE);
    }

    private void resetChange1hFrom(View view) {
        CoinPriceAllFragment.change1hFrom = "";
        change1hFromEt.setText(CoinPriceAllFragment.change1hFrom);
        change1hFromClear.setVisibility(View.GONE);
    }

    private void resetChange1hTo(View view) {
        CoinPriceAllFragment.change1hTo = "";
        change1hToEt.setText(CoinPriceAllFragment.change1hTo);
        change1hToClear.setVisibility(View.GONE);
    }

    private void resetChange24hFrom(View view) {
        CoinPriceAllFragment.change24hFrom = "";
        change24hFromEt.setText(CoinPriceAllFragment.change24hFrom);
        change24hFromClear.setVisibility(View.GONE);
    }

    private void resetChange24hTo(View view) {
        CoinPriceAllFragment.change24hTo = "";
        change24hToEt.setText(CoinPriceAllFragment.change24hTo);
        change24hToClear.setVisibility(View.GONE);
    }

    private void resetChange1wFrom(View view) {
        CoinPriceAllFragment.change1wFrom = "";
        change1wFromEt.setText(CoinPriceAllFragment.change1wFrom);
        change1wFromClear.setVisibility(View.GONE);
    }

    private void resetChange1wTo(View view) {
        CoinPriceAllFragment.change1wTo = "";
        change1wToEt.setText(CoinPriceAllFragment.change1wTo);
        change1wToClear.setVisibility(View.GONE);
    }

    /**
     * Writes the switch state and the twelve bounds under the same keys initVars reads, sets the
     * static flag and then rebuilds filterSettingsArray from the statics, so the broadcast that
     * follows carries what was just saved.
     */
    private void saveFilterSettings(){
        Global.setSharedPrefBoolean(context, "isFilterOn", CoinPriceAllFragment.isFilterOn);
        Global.setSharedPrefString(context, "rankFrom", CoinPriceAllFragment.rankFrom);
        Global.setSharedPrefString(context, "rankTo", CoinPriceAllFragment.rankTo);
        Global.setSharedPrefString(context, "priceUsdFrom", CoinPriceAllFragment.priceUsdFrom);
        Global.setSharedPrefString(context, "priceUsdTo", CoinPriceAllFragment.priceUsdTo);
        Global.setSharedPrefString(context, "marketPriceFrom", CoinPriceAllFragment.marketPriceFrom);
        Global.setSharedPrefString(context, "marketPriceTo", CoinPriceAllFragment.marketPriceTo);
        Global.setSharedPrefString(context, "change1hFrom", CoinPriceAllFragment.change1hFrom);
        Global.setSharedPrefString(context, "change1hTo", CoinPriceAllFragment.change1hTo);
        Global.setSharedPrefString(context, "change24hFrom", CoinPriceAllFragment.change24hFrom);
        Global.setSharedPrefString(context, "change24hTo", CoinPriceAllFragment.change24hTo);
        Global.setSharedPrefString(context, "change1wFrom", CoinPriceAllFragment.change1wFrom);
        Global.setSharedPrefString(context, "change1wTo", CoinPriceAllFragment.change1wTo);
        isChangeFilterSettings = true;
        createFilterSettingsArray();
    }
}
