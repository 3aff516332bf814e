/*
 * Supplies the fragment for each of three swipe pages: position 1 shows the price list in
 * "favorite" mode, position 2 shows price alerts, and position 0 shows the "all" list.
 */
package com.almevex.minerbox_android.adapters;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.almevex.minerbox_android.fragments.CoinPriceAlertFragment;
import com.almevex.minerbox_android.fragments.CoinPriceAllFragment;

/**
 *  represents adapter for coins prices main actvity view pager
 *  provides fragment in case of viewpager pagers position all , favorite, alerts lists
 */

public class CoinPriceViewPagerAdapter extends FragmentStateAdapter {
    /**
     * Page count; raising it without adding cases makes the extra pages show "all" lists.
     */
    private static final int NUM_ITEMS = 3;

    public CoinPriceViewPagerAdapter(FragmentManager fm, Lifecycle lifecycle) {

        super(fm, lifecycle);

    }


    @Override
    public int getItemCount() {

        return NUM_ITEMS;

    }

    @NonNull
    @Override
    public Fragment createFragment(int i) {
        // Any unmatched position, including 0, falls through to the default "all" list.
        switch (i) {
            case 1:
                return CoinPriceAllFragment.newInstance("favorite");
            case 2:
                return CoinPriceAlertFragment.newInstance();
            default:
                return CoinPriceAllFragment.newInstance("all");
        }

    }

}
