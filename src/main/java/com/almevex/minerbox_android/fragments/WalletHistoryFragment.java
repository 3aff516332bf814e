/*
 * Shows a wallet's transaction history as a horizontal row of history types and, below it, a list
 * of transactions grouped into ten-day periods of each month. On the first layout, a delayed call
 * selects the view model's current type; each selection clears the list, highlights the row and
 * calls initData. initData reuses the view model's per-type cache when no filter is active, or
 * requests the server with the filter as query parameters. The reply is parsed in createArrayList
 * and grouped in sortTransactionList, which fills sortedMap, caches new types and resets the
 * adapter. The isLoading flag blocks tab taps and the filter menu item until a load ends; a saved
 * filter comes back through the view model and reloads the current type.
 */
package com.almevex.minerbox_android.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.almevex.minerbox_android.Global;
import com.almevex.minerbox_android.R;
import com.almevex.minerbox_android.activities.WalletActivity;
import com.almevex.minerbox_android.adapters.TransactionParentAdapter;
import com.almevex.minerbox_android.adapters.WalletTypeAdapter;
import com.almevex.minerbox_android.api.ApiRequestSecure;
import com.almevex.minerbox_android.interfaces.OnTaskCompleted;
import com.almevex.minerbox_android.models.Transaction;
import com.almevex.minerbox_android.models.WalletData;
import com.almevex.minerbox_android.models.WalletTransaction;
import com.almevex.minerbox_android.viewmodel.WalletViewModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

/**
 * Tab taps arrive through WalletTypeAdapter.ClickCallbacks as selectTab with the tapped row's
 * position.
 */
@SuppressLint("UseCompatLoadingForDrawables")
public class WalletHistoryFragment extends Fragment implements WalletTypeAdapter.ClickCallbacks {

    /**
     * Scoped to the host activity, so the selected type, the current filter and historyMapList
     * (history type to loaded WalletTransaction) outlive this fragment's view.
     */
    private WalletViewModel walletViewModel;
    private RecyclerView history_types_rv, recyclerView;
    public Menu menu;
    private TextView empty_string;
    private RelativeLayout progressLayout;

    private WalletTransaction walletTransaction;

    private TransactionParentAdapter transactionParentAdapter;
    /**
     * Maps a period label such as "11/3/<year> - 20/3/<year>" to its transactions; being linked,
     * it keeps labels in first-seen order. It is cleared by clearList before each load.
     */
    private final LinkedHashMap<String, List<Transaction>> sortedMap = new LinkedHashMap<>();

    /**
     * Filled once per view from the wallet data; a tab's adapter position is its index here.
     */
    private final List<String> historyTypes = new ArrayList<>();

    private View view;
    private Context context;
    private Callbacks callbacks;

    /**
     * isLoading starts true, so tab taps and the filter item do nothing until selectInitialTab
     * clears it.
     */
    private boolean isLoading = true, isFilterOn = false;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
        // The host must be a WalletActivity or this cast throws; it also serves as the Callbacks
        // target.
        callbacks = (WalletActivity) context;
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ViewModelProvider on the activity returns the same instance to every fragment of that
        // activity.
        walletViewModel = new ViewModelProvider(requireActivity()).get(WalletViewModel.class);
    }

    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        view = inflater.inflate(R.layout.fragment_wallet_history, container, false);

        // The per-type cache is emptied each time the view is built, so the first visit to every
        // type fetches from the server.
        walletViewModel.historyMapList.clear();
        Global.setActionBarTitle(requireActivity(), getString(R.string.history));

        initViews();
        return view;
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // The coin page's menu, taken down as this one comes, enables the wallet's items: they
        // stand here too, hidden.
        inflater.inflate(R.menu.menu_wallet, menu);
        menu.setGroupVisible(Menu.NONE, false);
        inflater.inflate(R.menu.menu_filter, menu);
        // Kept for updateFilterIcon, which retries until this field is set.
        this.menu = menu;
    }

    @Override
    public void onDestroyOptionsMenu() {
        super.onDestroyOptionsMenu();
        ((WalletActivity) context).setClickable(true);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.menu_filter) {
            // While loading, the click is reported as not handled and the filter sheet is not
            // opened.
            if (!isLoading) filterList();
            else {
                return false;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    private void initViews() {
        history_types_rv = view.findViewById(R.id.history_types_rv);
        LayoutAnimationController animationController = AnimationUtils.loadLayoutAnimation(context, R.anim.horizontal_rv_animation);
        history_types_rv.setLayoutAnimation(animationController);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        history_types_rv.setLayoutManager(layoutManager);

        empty_string = view.findViewById(R.id.empty_string);
        progressLayout = view.findViewById(R.id.progress_dialog);

        recyclerView = view.findViewById(R.id.history_list_rv);
        LayoutAnimationController animationController2 = AnimationUtils.loadLayoutAnimation(context, R.anim.recyclerview_animation);
        recyclerView.setLayoutAnimation(animationController2);
        LinearLayoutManager layoutManager2 = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager2);

        historyTypes.clear();
        // Throws if the view model holds no wallet data yet.
        historyTypes.addAll(Objects.requireNonNull(walletViewModel.getWalletData().getValue()).getHistoryTypes());
        initAdapters();
    }

    @SuppressLint("NotifyDataSetChanged")
    private void initAdapters() {
        RecyclerView.Adapter<WalletTypeAdapter.WalletTypeViewHolder> typesAdapter = new WalletTypeAdapter(historyTypes, this, context);
        history_types_rv.setAdapter(typesAdapter);

        history_types_rv.scheduleLayoutAnimation();
        typesAdapter.notifyDataSetChanged();

        transactionParentAdapter = new TransactionParentAdapter(sortedMap, context);
        recyclerView.setAdapter(transactionParentAdapter);

        recyclerView.scheduleLayoutAnimation();

        // selectTab highlights only a type row that is already attached, and isLoading stays true
        // until this delayed call.
        new Handler().postDelayed(() -> {
            selectInitialTab();
        },400);
    }

    private void filterList() {
        // The menu item calls this only when not loading. A failed request leaves the selected type
        // out of the cache, so nothing is opened then.
        if (!walletViewModel.historyMapList.containsKey(walletViewModel.getSelectedHistoryType())) return;
        // The bottom sheet edits the filter model of the cached WalletTransaction, because it is
        // passed by reference as the current filter.
        walletViewModel.setCurrentFilter(walletViewModel.historyMapList.get(walletViewModel.getSelectedHistoryType()).getTransactionFilterModel());

        callbacks.openFilterBottomSheet();
    }

    private void selectInitialTab() {
        if (!historyTypes.isEmpty()) {
            // Must be cleared before selectTab, which returns at once while loading.
            isLoading = false;
            enableMenuButtons(isFilterOn);

            int index = historyTypes.indexOf(walletViewModel.getSelectedHistoryType());
            selectTab(index);
        }
    }

    private void initData() {
        // Set before any branch so that taps during the request are ignored.
        isLoading = true;
        // Cached, unfiltered data for this history type is reused; otherwise it is requested again
        if (walletViewModel.historyMapList.containsKey(walletViewModel.getSelectedHistoryType()) && walletViewModel.historyMapList.containsKey(walletViewModel.getSelectedHistoryType())
                && !walletViewModel.historyMapList.get(walletViewModel.getSelectedHistoryType()).getTransactionFilterModel().isFilterOn(context)) {
            // The cached object is used as is; sortTransactionList regroups its transactions into
            // the emptied sortedMap.
            walletTransaction = walletViewModel.historyMapList.get(walletViewModel.getSelectedHistoryType());
            isFilterOn = walletViewModel.historyMapList.get(walletViewModel.getSelectedHistoryType()).getTransactionFilterModel().isFilterOn(context);
            enableMenuButtons(isFilterOn);
            sortTransactionList();
        } else {
            // A type seen for the first time starts with no filter.
            if (!walletViewModel.historyMapList.containsKey(walletViewModel.getSelectedHistoryType())) {
                walletViewModel.clearFilter();
                isFilterOn = false;
            } else {
                // Reaching here with the type cached means the first test failed only on its
                // filter check, so this is always true.
                isFilterOn = walletViewModel.historyMapList.get(walletViewModel.getSelectedHistoryType()).getTransactionFilterModel().isFilterOn(context);
            }
            enableMenuButtons(isFilterOn);

            String token = Global.getUserAuthPreferences(context);
            String userId = Global.getUserIdPreferences(context);
            String walletId = Objects.requireNonNull(walletViewModel.getWalletData().getValue()).get_id();
            String type = walletViewModel.getSelectedHistoryType();
            // Each optional parameter ends with "&" so that txType, always added last, follows
            // either "?" or "&", e.g. "transactions?currency=<symbol>&txType=<type>".
            String url = "https://203.0.113.10:3043/api/wallets/" + userId + "/" + walletId + "/transactions?";

            if (isFilterOn) {
                if (walletViewModel.historyMapList.containsKey(walletViewModel.getSelectedHistoryType()) && walletViewModel.historyMapList.get(walletViewModel.getSelectedHistoryType()).getTransactionFilterModel().getFilterCoin() != null)
                    url += "currency=" + walletViewModel.historyMapList.get(walletViewModel.getSelectedHistoryType()).getTransactionFilterModel().getFilterCoin().getSymbol() + "&";

                // The stored bounds are divided by 1000 and rounded, so the server gets whole
                // seconds; a value of 1500 becomes 2.
                if (walletViewModel.historyMapList.containsKey(walletViewModel.getSelectedHistoryType()) && walletViewModel.historyMapList.get(walletViewModel.getSelectedHistoryType()).getTransactionFilterModel().getDateFrom() != null)
                    url += "startDate=" + Math.round(walletViewModel.historyMapList.get(walletViewModel.getSelectedHistoryType()).getTransactionFilterModel().getDateFrom().floatValue() / 1000.0F) + "&";

                if (walletViewModel.historyMapList.get(walletViewModel.getSelectedHistoryType()).getTransactionFilterModel().getDateTo() != null)
                    url += "endDate=" + Math.round(walletViewModel.historyMapList.get(walletViewModel.getSelectedHistoryType()).getTransactionFilterModel().getDateTo().floatValue() / 1000.0F) + "&";

                if (walletViewModel.historyMapList.get(walletViewModel.getSelectedHistoryType()).getTransactionFilterModel().getSelectedStatus() != null) {
                    // The localized "all" entry, added first in createArrayList, means no status
                    // filter, so no status parameter is sent.
                    if (!walletViewModel.historyMapList.get(walletViewModel.getSelectedHistoryType()).getTransactionFilterModel().getSelectedStatus().equals(getString(R.string.all))) {
                        url += "status=" + walletViewModel.historyMapList.get(walletViewModel.getSelectedHistoryType()).getTransactionFilterModel().getSelectedStatus() + "&";
                    }
                }
            }
            url += "txType=" + type;

            ApiRequestSecure apiRequestSecure = new ApiRequestSecure(context, 25000);
            // Success hands the raw JSON to createArrayList; failure shows the localized error and
            // ends loading without touching the cache.
            apiRequestSecure.requestWithAuth(context, 0, url, null, token, new OnTaskCompleted() {
                @Override
                public void onTaskCompleted(String responseString, String cookieString) {
                    createArrayList(responseString);
                }

                @Override
                public void onTaskFailed(String error) {
                    // A null error ends loading with no message shown.
                    if (error != null) {
                        Toast.makeText(context, Global.localization(context, error), Toast.LENGTH_LONG).show();
                    }
                    progressLayout.setVisibility(View.GONE);
                    isLoading = false;
                    enableMenuButtons(isFilterOn);
                }
            });
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private void createArrayList(String response) {
        // Gson builds a fresh WalletTransaction, including its own filter model, on every request.
        walletTransaction = new Gson().fromJson(response, WalletTransaction.class);
        // The status and coin choices are built only from an unfiltered reply, which lists all
        // values the server offers.
        if (!isFilterOn) {
            walletTransaction.getTransactionFilterModel().getFilterStatuses().clear();
            if (walletTransaction.getStatuses().size() > 0) {
                // The localized "all" entry is added only when the server returns at least one
                // status, and always goes first.
                walletTransaction.getTransactionFilterModel().getFilterStatuses().add(getString(R.string.all));
                walletTransaction.getTransactionFilterModel().getFilterStatuses().addAll(walletTransaction.getStatuses());
            }
            walletTransaction.getTransactionFilterModel().setFilterCoins(walletTransaction.getFilterCoins());
        }
        sortTransactionList();
    }

    @SuppressLint("NotifyDataSetChanged")
    private void sortTransactionList() {
        // A cached type keeps its existing filter model, so a filtered refetch does not overwrite
        // the user's choices or the option lists.
        if (walletViewModel.historyMapList.containsKey(walletViewModel.getSelectedHistoryType()))
            walletTransaction.setTransactionFilterModel(walletViewModel.historyMapList.get(walletViewModel.getSelectedHistoryType()).getTransactionFilterModel());
        // Whatever filter model ends up on walletTransaction becomes the view model's current
        // filter.
        walletViewModel.setCurrentFilter(walletTransaction.getTransactionFilterModel());

        // Transactions are grouped into ten-day periods of their month
        Calendar calendar = Calendar.getInstance();
        for (Transaction transaction : walletTransaction.getTransactions()) {
            // Transaction dates are whole seconds and Calendar expects milliseconds; the default
            // time zone decides the day.
            calendar.setTimeInMillis(transaction.getDate() * 1000L);

            int day = calendar.get(Calendar.DAY_OF_MONTH);
            // Calendar months count from zero, so one is added for the label.
            int month = calendar.get(Calendar.MONTH) + 1;
            int year = calendar.get(Calendar.YEAR);
            // The last period ends on the month's real length, e.g. day 25 of a 30-day month 4
            // yields "21/4/<year> - 30/4/<year>".
            int lastDay = calendar.getActualMaximum(Calendar.DATE);

            String key;
            // Day 10 falls in the first period, day 11 in the second and day 21 in the third.
            if (day <= 10) {
                key = "01/" + month + "/" + year + " - 10/" + month + "/" + year;
            } else if (day <= 20) {
                key = "11/" + month + "/" + year + " - 20/" + month + "/" + year;
            } else {
                key = "21/" + month + "/" + year + " - " + lastDay + "/" + month + "/" + year;
            }

            // Transactions that fall in one period are added to the same list, in response order.
            if (sortedMap.containsKey(key)) {
                List<Transaction> list = sortedMap.get(key);
                Objects.requireNonNull(list);
                list.add(transaction);
            } else {
                List<Transaction> list = new ArrayList<>();
                list.add(transaction);
                sortedMap.put(key, list);
            }
        }

        // Only the first load of a type is cached; later filtered results are shown but the cached
        // entry stays unchanged.
        if (!walletViewModel.historyMapList.containsKey(walletViewModel.getSelectedHistoryType()))
            walletViewModel.historyMapList.put(walletViewModel.getSelectedHistoryType(), walletTransaction);

        orderMap();

        // An empty response, or a filter that matches nothing, shows the empty message.
        if (sortedMap.isEmpty()) empty_string.setVisibility(View.VISIBLE);
        else empty_string.setVisibility(View.GONE);

        progressLayout.setVisibility(View.GONE);

        // A new adapter is set rather than notifying the old one, which also replays the list
        // animation.
        transactionParentAdapter = new TransactionParentAdapter(sortedMap, context);
        recyclerView.setAdapter(transactionParentAdapter);

        // The flag is cleared last, after the list is shown, so the filter icon is enabled only
        // then.
        isLoading = false;
        enableMenuButtons(isFilterOn);
    }

    public void orderMap() {
        if (sortedMap.isEmpty()) return;

        List<Map.Entry<String, List<Transaction>>> entryList = new ArrayList<>(sortedMap.entrySet());
        Collections.sort(entryList, (o1, o2) -> {
            if (compareDates(o1.getKey(), o2.getKey())) return 1;
            else return 0;
        });
    }

    private boolean compareDates(String date1, String date2) {
        // A period label starts with its first day, e.g. "11/3/<year>" from "11/3/<year> -
        // 20/3/<year>".
        String d1 = date1.substring(0, date1.indexOf(" "));
        String d2 = date2.substring(0, date2.indexOf(" "));

        // Parsing with dd/MM also accepts the one-digit days and months that sortTransactionList
        // writes.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        Date firstDate, secondDate;
        try {
            firstDate = sdf.parse(d1);
            secondDate = sdf.parse(d2);
            if (firstDate != null && secondDate != null)
                return firstDate.after(secondDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Unparseable labels compare as not later.
        return false;
    }

    @Override
    @SuppressLint("UseCompatLoadingForDrawables")
    public void onResume() {
        super.onResume();
        enableMenuButtons(isFilterOn);
        walletViewModel.setCurrentPage(3);
        // The observed value is ignored; onSavedChangedInstance only checks the view model's saved
        // flag.
        walletViewModel.getIsFilterOn().observe(getViewLifecycleOwner(), this::onSavedChangedInstance);
    }

    @Override
    @SuppressLint("UseCompatLoadingForDrawables")
    public void selectTab(int pos) {
        // Tab taps are ignored while a load is running. The flag is cleared only at the end of
        // sortTransactionList, on a failed request, or in selectInitialTab.
        if (isLoading) return;
        // Set before the list is cleared so a second tap during the load is dropped.
        isLoading = true;
        enableMenuButtons(isFilterOn);
        // Empties the grouped data that the current adapter still shows, and shows the progress
        // view.
        clearList();

        if (pos < historyTypes.size()) {
            // The row at pos is looked up by adapter position, so highlighting is done only when it
            // is attached. The data is loaded either way.
            walletViewModel.setSelectedHistoryType(historyTypes.get(pos));
            // findViewByPosition returns null for a row that is scrolled off or not laid out yet.
            View selectedChild = history_types_rv == null ? null : history_types_rv.getLayoutManager().findViewByPosition(pos);
            if (selectedChild != null) {
                selectedChild.setBackground(context.getResources().getDrawable(R.drawable.rectangle_rad12_color_primary));
                ((TextView) selectedChild.findViewById(R.id.type_tv)).setTextColor(context.getResources().getColor(R.color.textColorPrimaryDark));

                // Every other attached row is reset to the unselected look, so only one row looks
                // selected.
                for (int i = 0; i < history_types_rv.getChildCount(); i++) {
                    if (history_types_rv.getChildAt(i) != selectedChild) {
                        history_types_rv.getChildAt(i).setBackground(getResources().getDrawable(R.drawable.rectangle_rad12));
                        ((TextView) history_types_rv.getChildAt(i).findViewById(R.id.type_tv)).setTextColor(context.getResources().getColor(R.color.colorPrimary));
                    }
                }
            }

            // Runs even when no row was highlighted, since the selected type is already set.
            initData();
        }
    }

    private void clearList() {
        // The adapter holds this same map, so a later regrouping refills the list it shows.
        sortedMap.clear();
        progressLayout.setVisibility(View.VISIBLE);
        Global.animateProgressView(progressLayout.findViewById(R.id.progress_iv));
        empty_string.setVisibility(View.GONE);
    }

    /**
     * Runs on the UI thread, so request callbacks can call it whatever thread they run on.
     */
    private void enableMenuButtons(boolean isFilterOn) {
        ((Activity) context).runOnUiThread(() -> updateFilterIcon(isFilterOn));
    }

    private void updateFilterIcon(boolean isFilterOn) {
        if (menu != null && menu.findItem(R.id.menu_filter) != null) {
            // The badge icon marks an active filter; it is chosen before the enabled state is set.
            if (isFilterOn)
                menu.findItem(R.id.menu_filter).setIcon(context.getResources().getDrawable(R.drawable.ic_filter_list_with_badge));
            else
                menu.findItem(R.id.menu_filter).setIcon(context.getResources().getDrawable(R.drawable.ic_filter_list));

            // Reads the field, not the parameter: the item is grey and disabled while any load
            // runs.
            if (!isLoading) {
                menu.findItem(R.id.menu_filter).getIcon().setTintList(null);
                menu.findItem(R.id.menu_filter).setEnabled(true);
            } else {
                menu.findItem(R.id.menu_filter).getIcon().setTint(Color.GRAY);
                menu.findItem(R.id.menu_filter).setEnabled(false);
            }
        } else {
            // The options menu is not created yet, try again later
            new Handler().postDelayed(() -> enableMenuButtons(isFilterOn), 300);
        }
    }

    /**
     * Forwards to the private handler, so the reload logic stays in one place.
     */
    public static void onLoadingChanged(WalletHistoryFragment fragment, Boolean isChanged) {
        fragment.onSavedChangedInstance(isChanged);
    }

    private void onSavedChangedInstance(Boolean isChanged) {
        if (walletViewModel.isSaved()) {
            // The flag is reset before reloading, so each save reloads the current type once.
            walletViewModel.setSaved(false);

            int index = historyTypes.indexOf(walletViewModel.getSelectedHistoryType());
            selectTab(index);
        }
    }

    /**
     * Lets the host activity open the filter bottom sheet after filterList has set the current
     * filter.
     */
    public interface Callbacks {
        void openFilterBottomSheet();
    }
}
