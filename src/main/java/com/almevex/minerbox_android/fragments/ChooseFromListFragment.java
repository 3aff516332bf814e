/*
 * Lists the coins offered by the wallet's transaction filter for the currently selected history
 * type. onAttach gets the activity-scoped WalletViewModel, and onCreate reads it to copy each
 * FilterCoin into a CoinPrice. onViewCreated then gives that list to the adapter and shows an
 * empty-state label when there is nothing to list. The order matters because onCreate uses
 * viewModel, which is only assigned in onAttach.
 */
package com.almevex.minerbox_android.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.almevex.minerbox_android.Global;
import com.almevex.minerbox_android.R;
import com.almevex.minerbox_android.activities.WalletActivity;
import com.almevex.minerbox_android.adapters.CoinArrayAdapter;
import com.almevex.minerbox_android.models.CoinPrice;
import com.almevex.minerbox_android.models.FilterCoin;
import com.almevex.minerbox_android.viewmodel.WalletViewModel;

import java.util.ArrayList;
import java.util.List;

public class ChooseFromListFragment extends Fragment {
    private TextView emptyString;
    private RecyclerView recyclerView;
    private CoinArrayAdapter coinArrayAdapter;
    /**
     * Filled once in onCreate and passed by reference to the adapter in onViewCreated.
     */
    private final List<CoinPrice> coins = new ArrayList<>();
    private Activity activity;
    private Context context;
    private WalletViewModel viewModel;

    public ChooseFromListFragment() {
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
        // The cast throws ClassCastException if the hosting context is not a WalletActivity.
        this.activity = (WalletActivity) context;
        // Scoping to requireActivity() returns the same model instance for the whole activity, so
        // the selected history type and filter map come from there.
        this.viewModel = new ViewModelProvider(requireActivity()).get(WalletViewModel.class);
        // Needed so that onCreateOptionsMenu below is called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the selected type has no entry, coins stays empty and the empty label is shown later.
        if (viewModel.historyMapList.containsKey(viewModel.getSelectedHistoryType())) {
            // Only the icon, id, symbol and name are copied; other CoinPrice fields keep their
            // defaults.
            for (FilterCoin coin : viewModel.historyMapList.get(viewModel.getSelectedHistoryType()).getTransactionFilterModel().getFilterCoins()) {
                CoinPrice coinPrice = new CoinPrice();
                coinPrice.setIcon(coin.getIcon());
                coinPrice.setCoinId(coin.getCoinId());
                coinPrice.setSymbol(coin.getSymbol());
                coinPrice.setName(coin.getName());
                coins.add(coinPrice);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Global.setActionBarTitle(requireActivity(), getString(R.string.choose_coins));
        return inflater.inflate(R.layout.fragment_choose_from_list_fragmemt, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        emptyString = view.findViewById(R.id.empty_string);
        recyclerView = view.findViewById(R.id.coin_list_rv);
        ImageView coinsViewProgressBar = view.findViewById(R.id.chat_progress_bar);

        coinArrayAdapter = new CoinArrayAdapter(context, coins, "coin_info", coinsViewProgressBar);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(context, R.anim.recyclerview_animation);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setLayoutAnimation(controller);
        recyclerView.setAdapter(coinArrayAdapter);
        // Scheduling the animation makes the rows animate in on the first layout pass.
        recyclerView.scheduleLayoutAnimation();


        // The label is decided once here; later changes to coins do not update it.
        if (coins.isEmpty()) {
            emptyString.setVisibility(View.VISIBLE);
        } else {
            emptyString.setVisibility(View.GONE);
        }

    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        // Clearing removes any menu items the activity added while this list is shown.
        menu.clear();
    }

}
