package com.almevex.minerbox_android.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.almevex.minerbox_android.Global;
import com.almevex.minerbox_android.R;
import com.almevex.minerbox_android.activities.WalletActivity;
import com.almevex.minerbox_android.models.CoinAddress;
import com.almevex.minerbox_android.models.WalletCoin;
import com.almevex.minerbox_android.viewmodel.WalletViewModel;

import java.util.List;

/**
 * Deposit address of the wallet coin chosen in WalletFragment, for the network held in the view
 * model's wallet coin address. The network row opens the host's bottom sheet of the coin's
 * networks; the address can be copied or shown as a QR code, and the history button opens the
 * wallet's transaction history.
 */
public class WalletCoinDetailsFragment extends Fragment {

    private WalletViewModel walletViewModel;
    private Callbacks callbacks;
    private Context context;
    private TextView networkTv, addressTv;
    /**
     * Null until setSelectedAddress shows an address. Copying is skipped while it is null or
     * empty.
     */
    private String address;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
        // The host must be a WalletActivity, or this cast throws.
        callbacks = (WalletActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Scoped to the activity, so WalletFragment, the bottom sheet and this page share one
        // wallet coin and one chosen network.
        walletViewModel = new ViewModelProvider(requireActivity()).get(WalletViewModel.class);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // WalletActivity.setClickable, run as the history above closes, enables the wallet's items:
        // they stand here too, hidden (this page has none of its own).
        inflater.inflate(R.menu.menu_wallet, menu);
        // Menu.NONE is the default group, so this hides the inflated items.
        menu.setGroupVisible(Menu.NONE, false);
    }

    @Override
    public void onDestroyOptionsMenu() {
        // Taking down this menu makes the wallet's items, made anew disabled, clickable again.
        super.onDestroyOptionsMenu();
        ((WalletActivity) context).setClickable(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wallet_coin_details, container, false);

        networkTv = view.findViewById(R.id.network_tv);
        addressTv = view.findViewById(R.id.address_tv);
        networkTv.setOnClickListener(new WalletCoinDetailsClickListener(this, 0));
        view.findViewById(R.id.copy_btn).setOnClickListener(new WalletCoinDetailsClickListener(this, 1));
        view.findViewById(R.id.history_btn).setOnClickListener(new WalletCoinDetailsClickListener(this, 2));
        view.findViewById(R.id.qr_btn).setOnClickListener(v -> Global.generateQR(context, address));

        // The title stays unchanged when no coin has been chosen.
        WalletCoin walletCoin = walletViewModel.getWalletCoin();
        if (walletCoin != null) {
            Global.setActionBarTitle(requireActivity(), walletCoin.getCurrency());
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Any page other than 0 (wallet) and 3 (history) makes WalletActivity reopen this one.
        walletViewModel.setCurrentPage(1);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The network chosen in the bottom sheet arrives here through setSelectedAddress.
        walletViewModel.getWalletCoinAddress().observe(getViewLifecycleOwner(), this::setSelectedAddress);
    }

    /**
     * Shows the address of the given network, or the coin's first address when none matches.
     */
    public void setSelectedAddress(String network) {
        WalletCoin walletCoin = walletViewModel.getWalletCoin();
        // With no coin or no addresses, the network and address rows keep whatever text they had.
        if (walletCoin == null || walletCoin.getAddresses() == null || walletCoin.getAddresses().isEmpty()) {
            return;
        }
        CoinAddress coinAddress = walletCoin.getCoinAddress(network);
        address = coinAddress.getAddress();
        networkTv.setText(coinAddress.getNetwork());
        addressTv.setText(address);
    }

    public static void onAddressClick(WalletCoinDetailsFragment fragment, View view) {
        WalletCoin walletCoin = fragment.walletViewModel.getWalletCoin();
        // The sheet opens only when the coin has an address list. It lists the coin's networks,
        // and the choice comes back through the view model's address.
        if (walletCoin != null && walletCoin.getAddresses() != null) {
            fragment.callbacks.openBottomSheet(walletCoin.getNetworks());
        }
    }

    public static void onCopyClick(WalletCoinDetailsFragment fragment, View view) {
        if (fragment.address != null && !fragment.address.isEmpty()) {
            Global.setCopyClickListener(fragment.context, fragment.address).onClick(view);
        }
    }

    /**
     * Like onDestroyOptionsMenu, this cast throws unless the host is a WalletActivity.
     */
    public static void onHistoryClick(WalletCoinDetailsFragment fragment, View view) {
        ((WalletActivity) fragment.context).openTransactionHistory();
    }

    /**
     * Implemented by the host: onAttach casts the context to WalletActivity and keeps it as these
     * callbacks.
     */
    public interface Callbacks {
        void openBottomSheet(List<String> list);
    }
}
