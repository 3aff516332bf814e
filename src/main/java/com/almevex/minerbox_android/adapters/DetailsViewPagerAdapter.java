/*
 * A ViewPager adapter that serves a fixed list of fragments by position. It also remembers the tag
 * the FragmentManager gave each fragment, so getFragment can return the live instance held by the
 * manager rather than the list entry.
 */
package com.almevex.minerbox_android.adapters;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class DetailsViewPagerAdapter extends FragmentPagerAdapter{

    private final List<Fragment> fragmentList;
    /**
     * Filled in instantiateItem, so it holds a position only after that page was instantiated.
     */
    private final Map<Integer, String> mFragmentTags;
    private final FragmentManager mFragmentManager;

    public DetailsViewPagerAdapter(FragmentManager supportFragmentManager, List<Fragment> fragmentList) {
        super(supportFragmentManager);
        this.fragmentList = fragmentList;
        mFragmentManager = supportFragmentManager;
        mFragmentTags = new HashMap<>();
    }

    /**
     * Returns null for a position not yet instantiated, or whose tag no longer matches a fragment
     * in the manager.
     */
    public Fragment getFragment(int position) {
        String tag = mFragmentTags.get(position);
        if (tag == null)
            return null;

        return mFragmentManager.findFragmentByTag(tag);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // super returns the fragment the manager already holds for this position, or adds
        // getItem(position). requireNonNull throws if that fragment has no tag.
        Object obj = super.instantiateItem(container, position);
        if (obj instanceof Fragment) {
            Fragment f = (Fragment) obj;
            String tag = f.getTag();
            mFragmentTags.put(position, Objects.requireNonNull(tag));
        }

        return obj;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }
}
