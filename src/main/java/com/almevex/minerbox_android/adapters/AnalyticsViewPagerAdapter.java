/*
 * Shows a two-page pager of AnalyticsFragment pages, made with the argument "0" or "1". It records
 * the tag the FragmentManager gives each page when that page is instantiated. getFragment can then
 * look up the live fragment for a position, and it returns null until instantiateItem has run for
 * it.
 */
package com.almevex.minerbox_android.adapters;

import android.annotation.SuppressLint;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.almevex.minerbox_android.fragments.AnalyticsFragment;

import java.util.HashMap;
import java.util.Map;

public class AnalyticsViewPagerAdapter extends FragmentPagerAdapter {
    private final FragmentManager mFragmentManager;
    /**
     * Stores tags, not Fragment objects, so getFragment asks the manager for whatever fragment
     * holds that tag at the time of each call.
     */
    private final Map<Integer, String> mFragmentTags;

    @SuppressLint("UseSparseArrays")
    public AnalyticsViewPagerAdapter(FragmentManager fm) {
        super(fm);
        mFragmentManager = fm;
        mFragmentTags = new HashMap<>();
    }

    /**
     * Returns null if the position has no recorded tag yet. Otherwise it returns the manager's
     * current fragment under that tag.
     */
    public Fragment getFragment(int position) {
        String tag = mFragmentTags.get(position);
        if (tag == null)
            return null;
        else
            return mFragmentManager.findFragmentByTag(tag);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return AnalyticsFragment.newInstance("0");
            case 1:
                return AnalyticsFragment.newInstance("1");
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return 2;
    }
    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The superclass either reuses a fragment the manager already holds for this position or
        // creates one through getItem, and both paths reach the tag recording below.
        Object obj = super.instantiateItem(container, position);
        if (obj instanceof Fragment) {
            // record the fragment tag here.
            Fragment f = (Fragment) obj;
            String tag = f.getTag();
            if (tag != null) {
                mFragmentTags.put(position, tag);
            }
        }
        return obj;
    }
}
