/*
 * Serves a fixed list of fragment instances to a ViewPager, one page per entry, in list order.
 */
package com.example.sdtz.smapull.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/** One page for each fragment. */
public class PagerAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments;

    public PagerAdapter(FragmentManager manager, List<Fragment> fragments) {
        super(manager);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the instance given at construction, not a new one; FragmentPagerAdapter calls
        // this only when it has no fragment for the position yet.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
