/*
 * Reads pool details stored as JSON under the "detailsJSON" preference, parses them with Gson, and
 * fills an expandable list of the user's coins grouped by Global.initCoinData. The RecyclerView
 * must be looked up in onCreate before createArrayList runs.
 */
package com.almevex.minerbox_android.activities;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.almevex.minerbox_android.Global;
import com.almevex.minerbox_android.R;
import com.almevex.minerbox_android.adapters.CoinGroupsAdapter;
import com.almevex.minerbox_android.models.Coin;
import com.almevex.minerbox_android.models.PoolDetails;

import java.util.ArrayList;

public class CoinBalanceActivity extends DefaultActivity {

    private RecyclerView recyclerView;

    private void createArrayList() {
        Gson gson = new Gson();
        String details = Global.getSharedPrefString(this, "detailsJSON");
        PoolDetails poolDetails = gson.fromJson(details, PoolDetails.class);
        // A missing or empty preference makes Gson return null, so the list is left with no layout
        // manager or adapter.
        if (poolDetails == null)
            return;
        ArrayList<Coin> userCoins = poolDetails.getCoins();
        // The adapter is told only whether recent credits exist, not what they contain.
        boolean hasRecentCredits = poolDetails.getRecentCredits() != null;

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        CoinGroupsAdapter adapter = new CoinGroupsAdapter(this, Global.initCoinData(userCoins), hasRecentCredits);
        // Tapping a group animates the expendArrow view as the group expands.
        adapter.setCustomParentAnimationViewId(R.id.expendArrow);
        adapter.setParentClickableViewAnimationDefaultDuration();
        adapter.setParentAndIconExpandOnClick(true);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coin_balance);
        Global.setActionBarTitle(this, getString(R.string.balance));
        recyclerView = findViewById(R.id.groups_list);

        createArrayList();
    }

    @Override
    public final void onResume() {
        super.onResume();
        tintNavItem(0);
    }
}
