/*
 * Shows one type of wallet as a row of sub-wallet tabs above a list of coin balances that can be
 * filtered, with a total that can be masked. Wallet data arrives through a LiveData on an
 * activity-scoped WalletViewModel, which onResume observes. setData fills the tab names, and after
 * a short delay selectTab restores the saved tab; selectTab then calls setSelectedWallet to
 * rebuild the balance list and the total. The zero-balance toggle, the search box and the tab
 * selection all feed one path: rebuild tempList, copy it into selectedBalances, and notify the
 * coins adapter. Tapping a coin either opens an existing coin wallet through the host or first
 * creates one with an authenticated API request.
 */
package com.almevex.minerbox_android.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.SearchView;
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
import com.almevex.minerbox_android.activities.BaseActivity;
import com.almevex.minerbox_android.activities.DetailsActivity;
import com.almevex.minerbox_android.activities.WalletActivity;
import com.almevex.minerbox_android.adapters.WalletCoinsAdapter;
import com.almevex.minerbox_android.adapters.WalletTypeAdapter;
import com.almevex.minerbox_android.api.ApiRequest;
import com.almevex.minerbox_android.interfaces.OnTaskCompleted;
import com.almevex.minerbox_android.models.Currency;
import com.almevex.minerbox_android.models.WalletBalance;
import com.almevex.minerbox_android.models.WalletCoin;
import com.almevex.minerbox_android.models.WalletData;
import com.almevex.minerbox_android.models.WalletSubItem;
import com.almevex.minerbox_android.models.WalletTotalBalance;
import com.almevex.minerbox_android.viewmodel.WalletViewModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click target for both adapters and for its own toggle views, so tab taps, coin taps
 * and the eye and zero-balance controls all come back into this fragment. The host must be a
 * WalletActivity, because onAttach and several handlers cast the context to it.
 */
public class WalletFragment extends Fragment implements
        WalletTypeAdapter.ClickCallbacks,
        WalletCoinsAdapter.CoinsClickCallbacks,
        View.OnClickListener {
    /**
     * Navigation requests the fragment hands to its host. onAttach fills the field with the
     * WalletActivity, so that activity has to implement this interface.
     */
    public interface FragmentCallbacks {
        void openCoinFragment(WalletCoin coin);

        void openTransactionHistory();

        void openDialog();
    }

    public interface Clickable {
        void setClickable(Boolean clickable);
    }

    /**
     * Binds every view, sets the eye icon and zero-balance label from the view model's stored
     * flags, and builds both adapters. It shows the progress bar, which stays visible until a
     * balance list is rendered or an API request fails.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    private void initViews() {
        walletTypes_rv = view.findViewById(R.id.wallet_types_rv);
        LinearLayoutManager layoutManager1 = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
        walletTypes_rv.setLayoutManager(layoutManager1);
        lastUpdated_tv = view.findViewById(R.id.last_updated_tv);
        showBalance_iv = view.findViewById(R.id.show_balance_iv);
        ((BaseActivity) context).showProgressBar();
        emptyString = view.findViewById(R.id.empty_string);
        showBalance_iv.setOnClickListener(this);
        // The eye icon reflects the persisted visibility flag, so the masked or unmasked state
        // survives recreation of the view.
        showBalance_iv.setImageDrawable(walletViewModel.isShowBalance() ?
                getResources().getDrawable(R.drawable.ic_eye_show) :
                getResources().getDrawable(R.drawable.ic_eye_hide));
        walletBalance_tv = view.findViewById(R.id.wallet_balance_tv);
        walletBalanceUSD_tv = view.findViewById(R.id.wallet_price_usd_tv);
        showZeroBalance_tv = view.findViewById(R.id.show_zeros_tv);
        showZeroBalance_tv.setOnClickListener(this);
        showZeroBalance_tv.setText(walletViewModel.isZeroBalanceOn() ?
                getResources().getString(R.string.show_0) :
                getResources().getString(R.string.hide_0));
        walletCurrency_tv = view.findViewById(R.id.wallet_currency_tv);
        recyclerView = view.findViewById(R.id.coins_list_rv);


        // The layout animation only replays when scheduleLayoutAnimation is called, which each
        // list refresh does after notifying the adapter.
        LayoutAnimationController controller =
                AnimationUtils.loadLayoutAnimation(context, R.anim.recyclerview_animation);
        recyclerView.setLayoutAnimation(controller);
        LinearLayoutManager layoutManager2 = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager2);

        initAdapters();
    }

    /**
     * Static accessor used by the anonymous API callback to reach this fragment's stored context.
     */
    private static Context contextOf(WalletFragment activity) {
        return activity.context;
    }

    /**
     * Static entry point for pushing new data from outside. A null data object is ignored, and
     * setData is posted to the UI thread because the adapters and views it touches must be changed
     * there.
     */
    @SuppressLint("NotifyDataSetChanged")
    public static void onWalletDataChanged(WalletFragment fragment, WalletData data) {
        if (data != null) {
            fragment.requireActivity().runOnUiThread(() -> fragment.setData(data));
        }
    }

    /**
     * Rebuilds the tab names from the new data, then waits 400 ms before restoring the saved tab.
     * The delay matters because selectTab looks up tab views by position, and findViewByPosition
     * returns null until the RecyclerView has laid out the freshly notified items.
     */
    private void setData(WalletData walletData) {
        clearList();
        this.walletData = walletData;
        for (WalletSubItem item : walletData.getWallets()) {
            typeList.add(item.getName());
        }
        walletTypeAdapter.notifyDataSetChanged();
        Handler handler = new Handler();
        // Select the saved tab once the type list has been laid out
        handler.postDelayed(() -> {
            // The guard skips tab selection when there are no wallets, because selectTab would
            // otherwise index into an empty list.
            if (walletData.getWallets() != null && !walletData.getWallets().isEmpty()
                    && walletTypeAdapter.getItemCount() != 0) {
                selectTab(walletViewModel.getSelectedTab());
            }
        }, 400L);
    }

    /**
     * Each adapter receives the final list that this fragment later mutates in place. Refreshes
     * therefore clear and refill those same lists and never assign new ones, or the adapters would
     * keep showing stale data.
     */
    private void initAdapters() {
        walletTypeAdapter = new WalletTypeAdapter(typeList, this, context);
        walletTypes_rv.setAdapter(walletTypeAdapter);
        walletCoinsAdapter = new WalletCoinsAdapter(selectedBalances, this, context);
        recyclerView.setAdapter(walletCoinsAdapter);
        recyclerView.scheduleLayoutAnimation();
    }

    /**
     * Shows either the formatted total and its converted value, or asterisks in place of both
     * numbers. The currency symbol comes from the currency saved for the current user, and the
     * equity label with the wallet's currency is set in both branches.
     */
    private void setWalletBalance(WalletTotalBalance balance) {
        Currency currency = Global.loadCurrency(context, Global.getUserIdPreferences(context));
        if (walletViewModel.isShowBalance()) {
            walletCurrency_tv.setText(getString(R.string.equity_value)
                    .concat(" (").concat(balance.getCurrency()).concat(")"));
            walletBalance_tv.setText(DetailsActivity.formatDouble(balance.getValue()));
            walletBalanceUSD_tv.setText("~ ".concat(currency.getSymbol())
                    .concat(" ").concat(DetailsActivity.formatDouble(balance.getPriceUSD())));
        } else {
            walletBalance_tv.setText("******");
            walletBalanceUSD_tv.setText(" ~ ".concat(currency.getSymbol()).concat(" ******"));
            walletCurrency_tv.setText(((WalletActivity) context).getString(R.string.equity_value)
                    .concat(" (").concat(balance.getCurrency()).concat(")"));
        }
    }

    /**
     * Ignores any position at or beyond the tab count, then stores the selection in the view model
     * so it can be restored after data reloads. It highlights the selected tab view and resets
     * every other visible child. It then loads that wallet's balances and last-updated time.
     */
    @SuppressLint({"NotifyDataSetChanged", "UseCompatLoadingForDrawables"})
    @Override
    public void selectTab(int position) {
        // The context can be null when this runs before onAttach or after a detach, for example
        // from the delayed post in setData, so the context is fetched again.
        if (context == null) {
            context = requireContext();
        }
        if (position < walletTypeAdapter.getItemCount()) {
            walletViewModel.setSelectedTab(position);
            // The selected tab view is looked up by adapter position and may be absent when it is
            // scrolled off screen or not yet laid out.
            View selectedChild = walletTypes_rv.getLayoutManager().findViewByPosition(position);
            if (selectedChild != null) {
                selectedChild.setBackground(context.getResources()
                        .getDrawable(R.drawable.rectangle_rad12_color_primary));
                TextView textView = selectedChild.findViewById(R.id.type_tv);
                textView.setTextColor(context.getResources().getColor(R.color.textColorPrimaryDark));
            }

            // Only attached children are iterated, so tabs scrolled off screen get no reset here.
            // notifyDataSetChanged below rebinds them through the adapter.
            for (int i = 0; i < walletTypes_rv.getChildCount(); i++) {
                View child = walletTypes_rv.getChildAt(i);
                if (child != selectedChild) {
                    child.setBackground(((WalletActivity) context).getResources()
                            .getDrawable(R.drawable.rectangle_rad12));
                    TextView text_v = child.findViewById(R.id.type_tv);
                    text_v.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                }
            }

            setSelectedWallet(walletData.getWallets().get(position));
            lastUpdated_tv.setText(((WalletActivity) context).getResources().getString(R.string.last_updated)
                    .concat(" ").concat(DetailsActivity.formatDate(walletData.getWallets().get(position).getLastUpdated())));
            walletTypeAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Rebuilds the visible balances for a wallet. When the zero filter is on, it keeps only
     * non-null balances whose USD price is non-zero and whose available balance is not the exact
     * string "0". For example, a balance with price 0.0 is dropped, but an available balance of
     * "0.00" passes the string test.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void setSelectedWallet(WalletSubItem wallet) {
        tempList.clear();
        this.selectedWallet = wallet;
        selectedBalances.clear();

        if (!walletViewModel.isZeroBalanceOn()) {
            tempList.addAll(wallet.getBalances());
        } else
            for (int i = 0; i < wallet.getBalances().size(); i++) {
                WalletBalance balance = wallet.getBalances().get(i);
                if ((balance != null) && balance.getPriceUSD().doubleValue() != 0.0
                        && !balance.getAvailableBalance().equals("0")) {
                    tempList.add(balance);
                }
            }
        // With an active query, searchCoin re-filters the wallet's raw balances by both the query
        // and the zero flag. tempList is then only scratch space, because searchCoin clears and
        // rebuilds it.
        if (searchingText.isEmpty()) {
            selectedBalances.addAll(tempList);
            ((BaseActivity) context).hideProgressBar();
            walletCoinsAdapter.notifyDataSetChanged();
            recyclerView.scheduleLayoutAnimation();
            showOrHideEmptyString(selectedBalances.isEmpty());
        } else {
            searchCoin(searchingText);
        }
        // The total is refreshed on every call, so toggling the zero filter or searching also
        // re-renders the masked or unmasked balance.
        setWalletBalance(wallet.getTotalBalance());
    }

    private void clearList() {
        typeList.clear();
    }

    private void showOrHideEmptyString(boolean emptyList) {
        if (emptyList) {
            emptyString.setVisibility(View.VISIBLE);
        } else
            emptyString.setVisibility(View.GONE);
    }

    /**
     * Stores the context for later use and casts it to WalletActivity as the callback target.
     * Attaching to any other activity throws ClassCastException here.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
        callbacks = (WalletActivity) context;
    }

    /**
     * Both toggles flip a flag in the view model, update their own icon or label, and redraw from
     * selectedWallet if a wallet has been chosen. Before the first data arrives only the flag and
     * indicator change.
     */
    @SuppressLint({"NonConstantResourceId", "UseCompatLoadingForDrawables"})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.show_balance_iv:
                walletViewModel.setShowBalance(!walletViewModel.isShowBalance());
                showBalance_iv.setImageDrawable(walletViewModel.isShowBalance() ?
                        getResources().getDrawable(R.drawable.ic_eye_show) :
                        getResources().getDrawable(R.drawable.ic_eye_hide));
                if (selectedWallet != null) {
                    setWalletBalance(selectedWallet.getTotalBalance());
                }
                Global.hideKeyboard(requireActivity());
                break;
            case R.id.show_zeros_tv:
                walletViewModel.setZeroBalanceOn(!walletViewModel.isZeroBalanceOn());
                showZeroBalance_tv.setText(walletViewModel.isZeroBalanceOn() ?
                        getResources().getString(R.string.show_0) :
                        getResources().getString(R.string.hide_0));
                if (selectedWallet != null) {
                    setSelectedWallet(selectedWallet);
                }
                Global.hideKeyboard(requireActivity());
                break;
        }
    }

    /**
     * Tab names shared with WalletTypeAdapter; index i matches walletData.getWallets() index i,
     * which lets selectTab use the same position for both.
     */
    private final List<String> typeList = new ArrayList<>();
    /**
     * Balances currently shown, shared with WalletCoinsAdapter.
     */
    private final List<WalletBalance> selectedBalances = new ArrayList<>();
    /**
     * Scratch list for filtering results before they are copied into selectedBalances.
     */
    private final List<WalletBalance> tempList = new ArrayList<>();
    /**
     * Current search query, kept in lower case. An empty string means no search is active, and
     * setSelectedWallet uses that test to decide whether to filter.
     */
    private String searchingText = "";
    public Menu menu;
    private Context context;
    private WalletData walletData;
    private WalletSubItem selectedWallet;
    private WalletTypeAdapter walletTypeAdapter;
    private WalletCoinsAdapter walletCoinsAdapter;
    private WalletViewModel walletViewModel;
    private SearchView searchView;
    private View view;
    private TextView walletBalance_tv, walletBalanceUSD_tv, showZeroBalance_tv, lastUpdated_tv;
    private TextView walletCurrency_tv;
    private ImageView showBalance_iv;
    private TextView emptyString;
    private RecyclerView walletTypes_rv, recyclerView;
    private FragmentCallbacks callbacks;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Declares that this fragment contributes menu items, so onCreateOptionsMenu and
        // onPrepareOptionsMenu get called.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_wallet, menu);
        this.menu = menu;
        // History, reload and search start disabled, and history and search icons are dimmed to
        // alpha 127 out of 255.
        menu.findItem(R.id.history).setEnabled(false);
        menu.findItem(R.id.history).getIcon().setAlpha(127);
        menu.findItem(R.id.reload).setEnabled(false);
        menu.findItem(R.id.search).setEnabled(false);
        menu.findItem(R.id.search).getIcon().setAlpha(127);
        // The SearchView is captured here because onPrepareOptionsMenu attaches its listeners and
        // relies on this field being set.
        searchView = (SearchView) menu.findItem(R.id.search).getActionView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_wallet, container, false);
        // The view model is scoped to the activity, so flags, the selected tab and the wallet data
        // are shared with whatever else requests it from the same activity.
        walletViewModel = new ViewModelProvider(requireActivity()).get(WalletViewModel.class);
        // Capitalises the first letter of the wallet type for the title, so "spot" becomes "Spot"
        // followed by the wallet string. An empty wallet type would make substring(0, 1) throw.
        String title = walletViewModel.getWalletType().substring(0, 1).toUpperCase(Locale.ROOT)
                .concat(walletViewModel.getWalletType().substring(1))
                .concat(" ").concat(getString(R.string.wallet));
        Global.setActionBarTitle(requireActivity(), title);
        setHasOptionsMenu(true);
        initViews();
        return view;
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case R.id.history:
                callbacks.openTransactionHistory();
                Global.hideKeyboard(requireActivity());
                break;
            // Reload clears the search text before asking the activity to refetch, so the next
            // data delivery renders unfiltered balances.
            case R.id.reload:
                ((BaseActivity) context).showProgressBar();
                searchingText = "";
                ((WalletActivity) context).updateWalletData();
                Global.hideKeyboard(requireActivity());
                break;
        }
        // Returns the base class result instead of true, so other handlers may still see the item.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Listeners are set again each time the menu is prepared. Every keystroke refilters
        // through searchCoin, and returning false leaves the default SearchView handling in place.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(final String newText) {
                searchCoin(newText);
                return false;
            }
        });
        searchView.setOnCloseListener(() -> {
            Global.hideKeyboard(requireActivity());
            return false;
        });
    }

    /**
     * An empty query goes back to setSelectedWallet. That path does not loop back here, because
     * searchingText has just been set to "". Otherwise a balance matches when its name or currency
     * contains the query, ignoring case; for example "bt" matches currency "BTC". The same
     * zero-balance rule as setSelectedWallet is then applied.
     */
    @SuppressLint("NotifyDataSetChanged")
    private void searchCoin(String text) {
        searchingText = text.toLowerCase();
        if (text.isEmpty()) {
            setSelectedWallet(selectedWallet);
        } else {
            tempList.clear();
            // This reads selectedWallet directly, so it expects a wallet to have been selected
            // before any text is typed.
            for (int i = 0; i < selectedWallet.getBalances().size(); i++) {
                WalletBalance balance = selectedWallet.getBalances().get(i);
                if ((balance.getName() != null && balance.getName().toLowerCase().contains(searchingText))
                        || (balance.getCurrency() != null && balance.getCurrency().toLowerCase().contains(searchingText))) {
                    if (walletViewModel.isZeroBalanceOn() &&
                            (balance.getPriceUSD().doubleValue() != 0.0 && !balance.getAvailableBalance().equals("0"))) {
                        tempList.add(balance);
                    } else if (!walletViewModel.isZeroBalanceOn()) {
                        tempList.add(balance);
                    }
                }
            }
            selectedBalances.clear();
            selectedBalances.addAll(tempList);
            ((BaseActivity) context).hideProgressBar();
            walletCoinsAdapter.notifyDataSetChanged();
            recyclerView.scheduleLayoutAnimation();
            showOrHideEmptyString(selectedBalances.isEmpty());
        }
    }

    /**
     * Resets the search and the view model's page to 0 on every resume. It then re-registers the
     * data observer.
     */
    @Override
    public void onResume() {
        super.onResume();
        searchingText = "";
        walletViewModel.setCurrentPage(0);
        // Observing with the view lifecycle owner ties the observer to this view; registering in
        // onResume replaces the earlier observer on each resume, and LiveData redelivers the
        // current value so setData runs again.
        walletViewModel.getWalletData().removeObservers(getViewLifecycleOwner());
        // Observing with the view lifecycle owner ties the observer to this view. Removing
        // observers first stops repeated resumes from stacking duplicates.
        walletViewModel.getWalletData().observe(getViewLifecycleOwner(), data -> {
            if (data != null) {
                requireActivity().runOnUiThread(() -> setData(data));
            }
        });
    }

    /**
     * Looks for a coin in the wallet data with the same coin id and currency. Each match is stored
     * in the view model, and a match with exactly one address opens directly. If no match
     * qualifies, a coin wallet is created through the API, even when a match with several
     * addresses was already stored.
     */
    @Override
    public void openCoinDetails(WalletBalance balance) {
        Global.hideKeyboard(requireActivity());
        ((BaseActivity) context).showProgressBar();
        boolean openCoinFragment = false;
        // A new coin wallet is requested unless a matching coin with a single address was opened
        if (walletData.getCoins() != null && !walletData.getCoins().isEmpty()) {
            for (WalletCoin coin : walletData.getCoins()) {
                if (coin.getCoinId().equals(balance.getCoinId())
                        && coin.getCurrency().equals(balance.getCurrency())) {
                    walletViewModel.setWalletCoin(coin);
                    if (coin.getAddresses().size() == 1) {
                        callbacks.openCoinFragment(coin);
                        openCoinFragment = true;
                        break;
                    }
                }
            }
        }
        if (!openCoinFragment) {
            addCoinWallet(balance);
        }
    }

    /**
     * Builds the request body from the balance's coin id and currency and from the id of the
     * wallet data currently held in the view model. The URL is built from the user id and the
     * wallet type. The bearer token and user id come from stored preferences.
     */
    private void addCoinWallet(WalletBalance balance) {
        String userId = Global.getUserIdPreferences(context);
        String token = Global.getUserAuthPreferences(context);
        JSONObject params = new JSONObject();
        try {
            params.put("coinId", balance.getCoinId());
            params.put("walletId", walletViewModel.getWalletData().getValue().get_id());
            params.put("currency", balance.getCurrency());
            new ApiRequest().requestWithAuth(context, 1, "https://203.0.113.25:3000/api/wallets/" + userId
                    + "/" + walletViewModel.getWalletType(), params, token, new OnTaskCompleted() {
                @Override
                public void onTaskFailed(String ret) {
                    // On failure the raw message is logged, the spinner is hidden, and a localised
                    // version of the message is shown as a toast.
                    Log.e("MINER_BOX", "ret : " + ret);
                    ((BaseActivity) contextOf(WalletFragment.this)).hideProgressBar();
                    Toast.makeText(contextOf(WalletFragment.this),
                            Global.localization(contextOf(WalletFragment.this), ret), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onTaskCompleted(String ret, String statusCode) {
                    // Success hands the raw response body to createWalletCoin for parsing.
                    createWalletCoin(ret);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the response into a WalletCoin and stores it in the view model before navigating.
     * When the coin has more than one network, a dialog opens so the user can choose. Otherwise
     * the coin view opens directly.
     */
    private void createWalletCoin(String ret) {
        WalletCoin createdCoin = new Gson().fromJson(ret, WalletCoin.class);
        walletViewModel.setWalletCoin(createdCoin);
        ((BaseActivity) context).hideProgressBar();
        if (createdCoin.getNetworks().size() > 1) {
            callbacks.openDialog();
        } else {
            callbacks.openCoinFragment(createdCoin);
        }
    }
}
