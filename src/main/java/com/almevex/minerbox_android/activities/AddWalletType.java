/*
 * Runs the screen flow for adding or editing a wallet inside one fragment container. With no
 * intent extras, it marks the wallet as new and shows the type chooser. With any extras, it reads
 * the wallet from JSON, turns it into a WalletType and opens the info screen directly. The chooser
 * and info fragments call back through the two implemented interfaces. A shared
 * WalletInfoViewModel carries the chosen type, coin, wallet id and permission results between
 * them, and users who are not logged in are sent to sign-up or login instead.
 */
package com.almevex.minerbox_android.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import com.google.gson.Gson;
import com.almevex.minerbox_android.Global;
import com.almevex.minerbox_android.R;
import com.almevex.minerbox_android.fragments.ChooseWalletDataTypeFragment;
import com.almevex.minerbox_android.fragments.SearchFragment;
import com.almevex.minerbox_android.fragments.WalletInfoFragment;
import com.almevex.minerbox_android.models.CoinPrice;
import com.almevex.minerbox_android.models.ExtraField;
import com.almevex.minerbox_android.models.Wallet;
import com.almevex.minerbox_android.models.WalletType;
import com.almevex.minerbox_android.viewmodel.WalletInfoViewModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AddWalletType extends DefaultActivity implements ChooseWalletDataTypeFragment.AddWallet, WalletInfoFragment.NavigationInterface {

    public static int walletTypeCount;
    /**
     * Static, so it is shared across activity instances; initVars refills it on each onCreate.
     */
    public static List<Map<String, String>> listCoins = new ArrayList<>();
    private ChooseWalletDataTypeFragment chooseWalletDataTypeFragment;
    private FragmentManager fragmentManager;
    private WalletInfoViewModel walletInfoViewModel;

    /**
     * Rebuilds a WalletType from the "wallet" JSON extra so the info screen can show it for
     * editing. Each credential key becomes an ExtraField whose id and placeholder are the key and
     * whose value is the stored credential, so {"address": "x"} yields one field with id and
     * placeholder "address" and value "x".
     */
    private void editWallet() {
        Wallet wallet = new Gson().fromJson(getIntent().getStringExtra("wallet"), Wallet.class);
        walletInfoViewModel.setNewWallet(false);
        WalletType walletType = new WalletType();
        walletType.setType(wallet.getType());
        walletType.setDescription(wallet.getDescription());
        ArrayList<ExtraField> fields = new ArrayList<>();
        List<String> keys = new ArrayList<>(wallet.getCredentials().keySet());
        for (String key: keys) {
            ExtraField myField = new ExtraField();
            myField.setValue(wallet.getCredentials().get(key));
            myField.setPlaceholder(key);
            myField.setId(key);
            fields.add(myField);
        }
        walletType.setWalletIcon(wallet.getPoolIcon());
        walletType.setFields(fields);
        walletType.setEnabled(true);
        walletType.setName(wallet.getPoolName());
        // Coin wallets override the pool name and icon set just above with the coin string
        // resource and the coin price's icon. Other types clear the view model's coin so an
        // earlier selection does not carry over.
        if (wallet.getType().equals("coin")) {
            walletInfoViewModel.setCoin(wallet.getCoinPrice());
            walletType.setName(getString(R.string.coin));
            walletType.setWalletIcon(wallet.getCoinPrice().getIcon());
        } else walletInfoViewModel.setCoin(null);
        walletInfoViewModel.setWalletType(walletType);
        walletInfoViewModel.set_walletId(wallet.getId());
        // Goes through addWallet, so edits pass the same login check as new wallets.
        addWallet();
    }

    private void initVars() {
         // Cleared first because the static list would otherwise keep entries from an earlier
         // load. The preference key carries the user id, so each user's own stored coins are read.
         listCoins.clear();
        listCoins.addAll(Global.getMapList(this, "listCoins" + Global.getUserIdPreferences(this)));
    }

    private void openWalletTypesList() {
        if (fragmentManager == null) fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.exit_to_bottom, R.anim.enter_from_bottom, R.anim.exit_to_bottom, R.anim.enter_from_bottom);
        // Added without a back stack entry, so pressing back on the chooser ends the activity
        // instead of leaving an empty container.
        transaction.add(R.id.fragment_container, chooseWalletDataTypeFragment);
        transaction.commit();
    }

    @Override
    public void addWallet() {
        // Without a login the info screen is not shown: an unregistered user goes to sign-up, a
        // registered one to login.
        if (!Global.getLogin(this)) {
            Intent IntentScreen;
            if (!Global.isRegistration(this)) {
                IntentScreen = new Intent(this, SignUpActivity.class);
            } else {
                IntentScreen = new Intent(this, LoginActivity.class);
            }
            startActivity(IntentScreen);

        } else {
            if (fragmentManager == null) fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out);
            WalletInfoFragment walletInfoFragment = WalletInfoFragment.newInstance();
            walletInfoFragment.navigationInterface = this;
            // Replacing and adding to the back stack lets back return to whatever the container
            // held before, such as the chooser.
            transaction.replace(R.id.fragment_container, walletInfoFragment);
            transaction.addToBackStack(null);
            transaction.commit();
        }
        Global.hideKeyboard(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Global.hideKeyboard(this);
        // When editing, backing out continues to the wallet list; a new wallet only gets the
        // default back handling.
        if (!walletInfoViewModel.isNewWallet)
            openWalletListActivity();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_wallet_type);
        Global.isBackPressed = true;
        Global.setActionBarTitle(this, getString(R.string.wallets));
        fragmentManager = getSupportFragmentManager();
        walletInfoViewModel = new ViewModelProvider(this).get(WalletInfoViewModel.class);
        chooseWalletDataTypeFragment = new ChooseWalletDataTypeFragment();
        chooseWalletDataTypeFragment.addWallet = this;

        initVars();

        // Any extra at all selects edit mode, and editWallet then expects a "wallet" extra holding
        // the JSON.
        if (getIntent().getExtras() != null && !getIntent().getExtras().isEmpty()) {
            editWallet();
        } else {
            // On recreation the fragment manager restores its own fragments, so the chooser is
            // only added on a first start.
            if (savedInstanceState == null) {
                walletInfoViewModel.setNewWallet(true);
                openWalletTypesList();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the raw grant results through the view model so the fragment that asked can
        // react. The null check covers a call arriving before onCreate created the model.
        if (walletInfoViewModel != null) walletInfoViewModel.grantResults.setValue(grantResults);
    }

    @Override
    public final void onResume() {
        super.onResume();
        tintNavItem(4);
    }

    @Override
    public void openSearchFragment() {

        if (fragmentManager == null) fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.exit_to_bottom, R.anim.enter_from_bottom, R.anim.exit_to_bottom, R.anim.enter_from_bottom);
        // Pushed onto the back stack above the info screen; setCoinItem pops it once a coin is
        // picked.
        transaction.replace(R.id.fragment_container, SearchFragment.newInstance("coin_info"));
        transaction.addToBackStack(null);
        transaction.commit();
        Global.hideKeyboard(this);
    }

    @Override
    public void openWalletListActivity() {
        Intent intent = new Intent(this, WalletListActivity.class);
        // Combined with finish(), this keeps the activity from staying behind the wallet list.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(0x00008000);
        startActivity(intent);
        finish();
    }

    /**
     * Stores the picked coin and pops the search fragment, returning to the info screen; a null
     * coin leaves the search open.
     */
    public void setCoinItem(CoinPrice coin) {
        if (coin != null) {
            walletInfoViewModel.setCoin(coin);
            fragmentManager.popBackStack();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull String name, @NonNull Context context, @NonNull AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

}
