/*
 * The activity hosts the wallet screens in one fragment container: a wallet list, a coin-details
 * view and a transaction history, plus the dialogs and bottom sheets that those fragments ask for
 * through the callback interfaces it implements. On creation it reads a wallet id and exchange
 * from the launching intent, requests the wallet and picks the screen to show from the page index
 * kept in the shared WalletViewModel. Wallet responses are parsed with Gson into WalletData and
 * stored in the view model, which the fragments and dialogs read. Coin prices live in a static
 * list backed by a cache under "allCoinPrices". setClickable and openCoinFilterFragment use the
 * menu stored by onCreateOptionsMenu, so they rely on it having run first.
 */
package com.almevex.minerbox_android.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.widget.ImageView;
import android.widget.SearchView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.almevex.minerbox_android.Global;
import com.almevex.minerbox_android.R;
import com.almevex.minerbox_android.adapters.TransactionChildAdapter;
import com.almevex.minerbox_android.api.ApiRequest;
import com.almevex.minerbox_android.api.ApiRequestImpl;
import com.almevex.minerbox_android.fragments.ChooseFromListFragment;
import com.almevex.minerbox_android.fragments.OptionsBottomSheet;
import com.almevex.minerbox_android.fragments.TransactionDetailsDialog;
import com.almevex.minerbox_android.fragments.TransactionFilterBottomSheet;
import com.almevex.minerbox_android.fragments.TypeListDialog;
import com.almevex.minerbox_android.fragments.WalletCoinDetailsFragment;
import com.almevex.minerbox_android.fragments.WalletFragment;
import com.almevex.minerbox_android.fragments.WalletHistoryFragment;
import com.almevex.minerbox_android.interfaces.OnTaskCompleted;
import com.almevex.minerbox_android.models.CoinAddress;
import com.almevex.minerbox_android.models.CoinPrice;
import com.almevex.minerbox_android.models.Currency;
import com.almevex.minerbox_android.models.FilterCoin;
import com.almevex.minerbox_android.models.Transaction;
import com.almevex.minerbox_android.models.WalletCoin;
import com.almevex.minerbox_android.models.WalletData;
import com.almevex.minerbox_android.viewmodel.WalletViewModel;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import util.UrlBuilder;

public class WalletActivity extends DefaultActivity implements TypeListDialog.DialogClickCallbacks, WalletFragment.FragmentCallbacks,
        TransactionChildAdapter.ChildCallbacks, TransactionDetailsDialog.ClickCallbacks, WalletCoinDetailsFragment.Callbacks, OptionsBottomSheet.Callbacks,
        WalletHistoryFragment.Callbacks, WalletFragment.Clickable
{
    /**
     * Assigned in onCreate and reassigned by the open methods whenever it is null, so every
     * transaction goes through the support fragment manager.
     */
    @SuppressLint("StaticFieldLeak")
    private FragmentManager fragmentManager;
    /**
     * The wallet and coin-details fragments are created once per activity instance and reused on
     * each navigation.
     */
    private WalletFragment walletFragment;
    private WalletCoinDetailsFragment walletCoinDetailsFragment;
    /**
     * Replaced by a new instance on every openTransactionHistory call.
     */
    private WalletHistoryFragment historyFragment;
    private TypeListDialog typeListDialog;
    private OptionsBottomSheet optionsBottomSheet;
    private TransactionDetailsDialog transactionDetailsDialog;
    private TransactionFilterBottomSheet transactionFilterBottomSheet;
    private WalletViewModel walletViewModel;
    /**
     * Kept so that updateWalletData can reload the same wallet.
     */
    private String walletId;
    /**
     * Stored by onCreateOptionsMenu and read by setClickable and openCoinFilterFragment.
     */
    private Menu menu;
    /**
     * Static, so it outlives each activity instance and is shared between them.
     */
    public static final List<CoinPrice> coins = new ArrayList<>();

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address);

        Global.isBackPressed = Boolean.TRUE;
        // The view model is scoped to this activity and survives configuration changes, so the
        // page index read below can be the one from before recreation.
        walletViewModel = new ViewModelProvider(this).get(WalletViewModel.class);
        fragmentManager = getSupportFragmentManager();

        walletFragment = new WalletFragment();
        walletCoinDetailsFragment = new WalletCoinDetailsFragment();

        // Without extras no wallet is requested and no fragment is opened.
        if(getIntent().getExtras() != null)
        {
            walletId = getIntent().getStringExtra("walletId");
            String exchange = getIntent().getStringExtra("exchange");
            walletViewModel.setWalletType(exchange);
            // First load, so getWallet sends request type 0; the parsed result reaches the view
            // model through handleWalletResponse.
            getWallet(walletId, false);
            // Page 0 opens the wallet list and page 3 the history; any other value, such as 1 or
            // 2, opens coin details for the address held in the view model.
            if(walletViewModel.getCurrentPage() == 0)
            {
                // popBackStack does nothing on an empty back stack, so a fresh launch just adds
                // the wallet fragment.
                fragmentManager.popBackStack();
                openWalletFragment();
            }
            else if(walletViewModel.getCurrentPage() == 3)
            {
                // In onCreate, historyFragment has not been assigned yet, so the test compares
                // against null.
                if(!fragmentManager.getFragments().contains(historyFragment))
                {
                    fragmentManager.popBackStack();
                    openTransactionHistory();
                }
            }
            else
            {
                fragmentManager.popBackStack();
                // The LiveData value is cast to the network string that openCoinDetails expects.
                openCoinDetails((String) walletViewModel.getWalletCoinAddress().getValue());
            }
        }

        // The list is cleared first because it is static and would otherwise keep entries from an
        // earlier instance.
        coins.clear();
        coins.addAll(Global.getCoinPricesList(WalletActivity.this, "allCoinPrices"));
        // Only when the cache is empty is the full list fetched; createCoinArrayList then appends
        // and re-caches it.
        if(coins.isEmpty()) getCoinsList(null);

        // The currency list is fetched when no currency is saved for this user, or when the saved
        // one has a cost of 0.
        Currency currency = Global.loadCurrency(this, Global.getUserIdPreferences(this));
        if(currency != null)
        {
            if(currency.getCost() == 0) getCurrenciesList();
        }
        else getCurrenciesList();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        this.menu = menu;
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final void onResume()
    {
        super.onResume();
        // Re-tints navigation item 4 each time the activity comes back to the foreground.
        tintNavItem(4);
    }

    private void openWalletFragment()
    {
        if(fragmentManager == null) fragmentManager = getSupportFragmentManager();
        final FragmentTransaction ft = fragmentManager.beginTransaction();
        // The four animations are the enter, exit, pop-enter and pop-exit animations, in that
        // order.
        ft.setCustomAnimations(R.anim.exit_to_bottom, R.anim.enter_from_bottom, R.anim.exit_to_bottom, R.anim.enter_from_bottom);
        // add keeps any fragment already in the container underneath, and the back-stack entry
        // lets Back remove it again.
        ft.add(R.id.fragment_container, walletFragment);
        ft.addToBackStack(null);
        ft.commit();
    }

    @Override
    public void openCoinFragment(WalletCoin walletCoin)
    {
        // Opens details for the network of the coin's first address, so the coin needs at least
        // one address.
        openCoinDetails(walletCoin.getAddresses().get(0).getNetwork());
    }

    @Override
    public void selectCoinType(String net)
    {
        walletViewModel.setWalletCoinAddress(net);
    }

    @Override
    public void openDialog()
    {
        // The anonymous TypeToken subclass keeps the List<String> element type, which Gson needs
        // to serialise the generic list.
        final Type type = new TypeToken<List<String>>() {}.getType();
        final List<String> list = walletViewModel.getWalletCoin().getNetworks();
        // The coin's networks go to the dialog as a JSON array string, for example ["A","B"].
        final String data = new Gson().toJson(list, type);

        if(fragmentManager == null) fragmentManager = getSupportFragmentManager();

        // Passing this twice registers the activity as both listeners the dialog factory takes.
        typeListDialog = TypeListDialog.newInstance(data, this, this);
        typeListDialog.setCancelable(true);
        typeListDialog.show(fragmentManager, "CoinDetails : " + data);
    }

    @Override
    public void closeDialog()
    {
        // Dismissal happens only while the dialog is showing, so a repeated call is ignored.
        if(typeListDialog != null && typeListDialog.isVisible())
        {
            typeListDialog.dismiss();
        }
    }

    @Override
    public void openBottomSheet(List<String> list)
    {
        final Type type = new TypeToken<List<String>>() {}.getType();
        final String data = new Gson().toJson(list, type);

        optionsBottomSheet = OptionsBottomSheet.newInstance(data, this, this);
        optionsBottomSheet.setCancelable(true);
        // A freshly created fragment that has not been added has a null tag, so the sheet is shown
        // without one.
        optionsBottomSheet.show(getSupportFragmentManager(), optionsBottomSheet.getTag());
    }

    @Override
    public void closeBottomSheet()
    {
        if(optionsBottomSheet != null)
        {
            if(optionsBottomSheet.isVisible() && optionsBottomSheet.isAdded())
            {
                optionsBottomSheet.dismiss();
            }
        }
    }

    @Override
    public void openDetailsDialog(Transaction transaction)
    {
        FragmentManager fm = getSupportFragmentManager();
        // The dialog is created without arguments, so the clicked transaction reaches it only
        // through the view model, which is why it is set before show.
        walletViewModel.setClickedTransaction(transaction);
        transactionDetailsDialog = new TransactionDetailsDialog();
        transactionDetailsDialog.setCancelable(true);
        transactionDetailsDialog.show(fm, "Transaction details");
    }

    @Override
    public void dismissDialog()
    {
        if(transactionDetailsDialog != null && transactionDetailsDialog.isVisible())
        {
            // The stored transaction is cleared only when the dialog was actually visible.
            walletViewModel.setClickedTransaction(null);
            transactionDetailsDialog.dismiss();
        }
    }

    @Override
    public void openCoinDetails(String net)
    {
        if(walletViewModel.getWalletCoin().getAddresses().size() < 2)
        {
            List<CoinAddress> coinAddressList = walletViewModel.getWalletCoin().getAddresses();
            walletViewModel.getWalletCoin().setAddresses(coinAddressList);
        }

        // The address is stored before the transaction so the details fragment finds it once it
        // starts.
        walletViewModel.setWalletCoinAddress(net);
        if(fragmentManager == null) fragmentManager = getSupportFragmentManager();
        final FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.setCustomAnimations(R.anim.exit_to_bottom, R.anim.enter_from_bottom, R.anim.exit_to_bottom, R.anim.enter_from_bottom);
        // replace removes whatever fragments are in the container, and the shared details instance
        // is reused each time.
        ft.replace(R.id.fragment_container, walletCoinDetailsFragment);
        ft.addToBackStack(null);
        ft.commit();
    }

    @Override
    public void openTransactionHistory()
    {
        if(fragmentManager == null) fragmentManager = getSupportFragmentManager();
        final FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.setCustomAnimations(R.anim.exit_to_bottom, R.anim.enter_from_bottom, R.anim.exit_to_bottom, R.anim.enter_from_bottom);

        // A new instance on each call means the history screen starts from a fresh fragment.
        historyFragment = new WalletHistoryFragment();
        // When wallet data has loaded and lists at least one history type, the first type becomes
        // the selection; otherwise the previous selection stays.
        if(walletViewModel.getWalletData().getValue() != null)
        {
            if(walletViewModel.getWalletData().getValue().getHistoryTypes().size() > 0)
            {
                walletViewModel.setSelectedHistoryType(walletViewModel.getWalletData().getValue().getHistoryTypes().get(0));
            }
        }
        ft.replace(R.id.fragment_container, historyFragment);
        ft.addToBackStack(null);
        ft.commit();
    }

    @Override
    public void openFilterBottomSheet()
    {
        transactionFilterBottomSheet = new TransactionFilterBottomSheet();
        transactionFilterBottomSheet.setCancelable(true);
        if(fragmentManager == null) fragmentManager = getSupportFragmentManager();
        transactionFilterBottomSheet.show(fragmentManager, transactionFilterBottomSheet.getTag());
    }

    /**
     * Closes the filter sheet, hides the filter menu item and stacks a list chooser over the
     * history; it needs the sheet from openFilterBottomSheet and the stored menu.
     */
    public void openCoinFilterFragment()
    {
        transactionFilterBottomSheet.dismiss();
        menu.findItem(R.id.menu_filter).setVisible(false);
        invalidateOptionsMenu();
        if(fragmentManager == null) fragmentManager = getSupportFragmentManager();
        final FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.setCustomAnimations(R.anim.exit_to_bottom, R.anim.enter_from_bottom, R.anim.exit_to_bottom, R.anim.enter_from_bottom);
        ft.add(R.id.fragment_container, new ChooseFromListFragment());
        ft.addToBackStack(null);
        ft.commit();
    }

    /**
     * Returns from the chooser, then looks up the chosen coin among the filter coins of the
     * selected history type.
     */
    public void setFilterCoin(String coinName)
    {
        if(walletViewModel != null)
        {
            // The pop runs before the lookup, so the chooser closes even when no coin matches and
            // the filter sheet is then not reopened.
            fragmentManager.popBackStack();

            if(walletViewModel.historyMapList.containsKey(walletViewModel.getSelectedHistoryType()))
            {
                for (final FilterCoin coin : walletViewModel.historyMapList.get(walletViewModel.getSelectedHistoryType()).getFilterCoins())
                {
                    // Matches by coin id, and the break keeps only the first match.
                    if (coin.getCoinId().equals(coinName))
                    {
                        walletViewModel.setChosenFilterCoin(coin);
                        // Restores the history title and menu, then reopens the filter sheet with
                        // the chosen coin set.
                        Global.setActionBarTitle(this, getString(R.string.history));
                        invalidateOptionsMenu();
                        openFilterBottomSheet();
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed()
    {
        // With one entry left, Back collapses an open search view or else finishes the activity;
        // with more entries the default handling pops one.
        if(fragmentManager.getBackStackEntryCount() == 1)
        {
            // Depends on the wallet fragment's menu being present.
            if(walletFragment.menu.findItem(R.id.search) != null)
            {
                SearchView searchView = (SearchView) walletFragment.menu.findItem(R.id.search).getActionView();

                if(!searchView.isIconified())
                {
                    try
                    {
                        // Collapse the search view by clicking its private close button
                        Field field = searchView.getClass().getDeclaredField("mCloseButton");
                        // The field is private to SearchView, so reflection must make it
                        // accessible before reading it.
                        field.setAccessible(true);
                        ImageView img = (ImageView)field.get(searchView);
                        img.performClick();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        // If the field cannot be read, Back falls back to the default handling
                        // instead of collapsing the search.
                        super.onBackPressed();
                    }
                }
                else finish();
            }
            else finish();
        }
        else super.onBackPressed();
    }

    public void updateWalletData()
    {
        // An update sends request type 2 rather than the type 0 used on first load.
        getWallet(walletId, true);
    }

    @Override
    public void setClickable(Boolean clickable)
    {
        // Only enabling is handled; passing false leaves the menu as it is.
        if(clickable)
        {
            menu.findItem(R.id.history).setEnabled(true);
            // An alpha of 255 draws the icon fully opaque; the reload item keeps its icon alpha
            // unchanged.
            menu.findItem(R.id.history).getIcon().setAlpha(255);

            menu.findItem(R.id.reload).setEnabled(true);

            menu.findItem(R.id.search).setEnabled(true);
            menu.findItem(R.id.search).getIcon().setAlpha(255);
        }
    }

    private void createCoinArrayList(final String response)
    {
        final String results;

        try
        {
            final JSONObject object = new JSONObject(response);

            // The response must be an object with a "results" key; getString returns a JSON array
            // value as its text, which Gson then parses.
            results = object.getString("results");
            final Type type = new TypeToken<List<CoinPrice>>() {}.getType();
            final List<CoinPrice> list = new Gson().fromJson(results, type);
            // Entries are appended, which is only reached after onCreate found the list empty.
            coins.addAll(list);
            Global.setCoinPricesList(this, coins, "allCoinPrices");
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    private void createWallet(final String response)
    {
        // The whole response body is deserialised into WalletData.
        WalletData data = new Gson().fromJson(response, WalletData.class);
        walletViewModel.setWalletData(data);
        // Menu items are enabled only once wallet data has arrived.
        setClickable(Boolean.TRUE);
    }

    private void getCoinsList(@Nullable final String search)
    {
        JSONObject postData = new JSONObject();
        try
        {
            // Skip and limit are sent as strings, and the search key only when a term is given;
            // onCreate passes null.
            postData.put("skip", String.valueOf(1));
            postData.put("limit", "300");
            if(search != null) postData.put("search", search);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        new ApiRequestImpl().getCoinsList(this, postData, new OnTaskCompleted()
        {
            @Override
            public void onTaskCompleted(String result, String contentType)
            {
                handleCoinsResponse(WalletActivity.this, result);
            }

            @Override
            public void onTaskFailed(String error)
            {
                // A failed request is only logged, so the coin list stays empty until the next
                // creation.
                Log.e("MINER_BOX", "" + error);
            }
        });
    }

    private void getWallet(final String walletId, boolean isUpdate)
    {
        final String token = Global.getUserAuthPreferences(this);
        final String userId = Global.getUserIdPreferences(this);
        // A first load sends request type 0 and an update sends type 2.
        final int type = isUpdate ? 2 : 0;

        // The request path ends with the user id followed by the wallet id.
        String url = UrlBuilder.join("https://203.0.113.10:3000/api/wallets/", userId, "/", walletId);

        new ApiRequest().requestWithAuth(this, type, url, null, token, new OnTaskCompleted()
        {
            @Override
            public void onTaskCompleted(String result, String contentType)
            {
                handleWalletResponse(WalletActivity.this, result);
            }

            @Override
            public void onTaskFailed(String error)
            {
            }
        });
    }

    /**
     * The static handlers forward responses to the activity's private parsers.
     */
    public static void handleWalletResponse(final WalletActivity activity, final String response)
    {
        activity.createWallet(response);
    }

    public static void handleCoinsResponse(final WalletActivity activity, final String response)
    {
        activity.createCoinArrayList(response);
    }

    private void getCurrenciesList()
    {
        // The currency list is requested without an auth token.
        new ApiRequest().requestWithAuth(this, 0, "http://203.0.113.10:3000/api/user/currencyMode/list", null, null, new OnTaskCompleted()
        {
            @Override
            public void onTaskCompleted(String response, String contentType)
            {
                final Type type = new TypeToken<List<Currency>>() {}.getType();
                final List<Currency> currencies = new Gson().fromJson(response, type);
                // The full list is stored before the saved currency is checked.
                Global.setCurrencyList(WalletActivity.this, currencies);
                // If the user has no saved currency, the list is stored and nothing more is done.
                Currency prevData = Global.loadCurrency(WalletActivity.this, Global.getUserIdPreferences(WalletActivity.this));
                if(prevData == null) return;

                for(Currency currency : currencies)
                {
                    // The saved currency is replaced by the fresh entry with the same code, so for
                    // example an updated cost is kept; the first match ends the loop.
                    if(currency.getCur().equals(prevData.getCur()))
                    {
                        Global.saveCurrency(WalletActivity.this, currency);
                        return;
                    }
                }
            }

            @Override
            public void onTaskFailed(String error)
            {
                // On failure only the progress animation is hidden.
                Global.hideProgressAnim();
            }
        });
    }
}
