/*
 * Supplies a ViewPager2 with three NotificationFragment pages, for coin alerts, pool alerts and
 * info alerts in that order, each built from its type string.
 */
package com.almevex.minerbox_android.adapters;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.almevex.minerbox_android.fragments.NotificationFragment;

public class NotificationViewPagerAdapter extends FragmentStateAdapter
{
    private static final int NUM_ITEMS = 3;


    // Returns total number of pages.
    @Override
    public int getItemCount()
    {
        return NUM_ITEMS;
    }


    @NonNull
    @Override
    public Fragment createFragment(int position)
    {
        switch (position)
        {
            // Returns an instance of Fragment for each of the three pages
            case 0:
                return NotificationFragment.newInstance("coin_alert");
            case 1:
                return NotificationFragment.newInstance("pool_alert");
            case 2:
                return NotificationFragment.newInstance("info_alert");
            default:
                // Any position outside 0 to 2 falls back to the coin alert page.
                return NotificationFragment.newInstance("coin_alert");
        }
    }

    /**
     * The manager and lifecycle go to FragmentStateAdapter, which creates and restores the page
     * fragments.
     */
    public NotificationViewPagerAdapter(FragmentManager fragmentManager, Lifecycle lifecycle) {
        super(fragmentManager, lifecycle);
    }
}
