/*
 * Builds the blocks screen. It records the stored email as the Crashlytics user id, sets the
 * action bar title, and fills fragment_container with a ListWithDateFilterFragment in
 * "rewardsList" mode for the coin given by the Intent's currency and coinId extras.
 */
package com.almevex.minerbox_android.activities;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almevex.minerbox_android.Global;
import com.almevex.minerbox_android.R;
import com.almevex.minerbox_android.fragments.ListWithDateFilterFragment;

public class RewardsActivity extends DefaultActivity {

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rewards);
        String email = Global.getSharedPreferences(this, "email");
        FirebaseCrashlytics.getInstance().setUserId(email);
        Global.setActionBarTitle(this, getString(R.string.blocks));

        // Only this list key differs from the recent-credits screen; the same fragment class
        // serves both, and this first argument picks the mode.
        ListWithDateFilterFragment fragment = ListWithDateFilterFragment.newInstance("rewardsList",
                getIntent().getStringExtra("currency"), getIntent().getStringExtra("coinId"));
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.fragment_container, fragment);
        transaction.commit();
    }
}
