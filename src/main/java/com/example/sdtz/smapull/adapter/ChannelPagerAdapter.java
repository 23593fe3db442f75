/*
 * Adds tab titles to the fragment pager: the page count still comes from the fragment list, and
 * each title is looked up at the same index.
 */
package com.example.sdtz.smapull.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/** Pages with tab titles, paired by index. */
public class ChannelPagerAdapter extends PagerAdapter {
    private final List<String> titles;

    public ChannelPagerAdapter(FragmentManager manager, List<Fragment> fragments, List<String> titles) {
        super(manager, fragments);
        this.titles = titles;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles must cover every page index; a shorter list throws IndexOutOfBoundsException when
        // the tab strip asks for a later page.
        return titles.get(position);
    }
}
