/*
 * Supplies the four pages of a ViewPager2, with FragmentStateAdapter creating each fragment on
 * demand and saving its state.
 */
package com.almevex.minerbox_android.newsFragments;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

public class ViewPagerAdapter extends FragmentStateAdapter {

    /**
     * Must match the cases in createFragment, so pages run from 0 to 3.
     */
    private static final int TAB_ITEMS = 4;

    public ViewPagerAdapter(@NonNull FragmentManager fragmentManager, @NonNull Lifecycle lifecycle) {
        super(fragmentManager, lifecycle);
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Position 0 and any unlisted position get MyFeedFragment; positions 1, 2 and 3 give the
        // top, all and Twitter news fragments.
        switch (position) {
            case 1:
                return TopNewsFragment.getInstance();
            case 2:
                return AllNewsFragment.getInstance();
            case 3:
                return TwitterNewsFragment.getInstance();
            case 0:
            default:
                return MyFeedFragment.getInstance();
        }
    }

    @Override
    public int getItemCount() {
        return TAB_ITEMS;
    }

}
