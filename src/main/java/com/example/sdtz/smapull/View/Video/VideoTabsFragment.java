/*
 * Builds a four-tab video screen. A ViewPager fed by ChannelPagerAdapter holds one fragment per
 * tab title, and the TabLayout is linked to it and opened on the first tab. Titles and fragments
 * are paired by index, so adding or reordering a tab means changing both lists together.
 */
package com.example.sdtz.smapull.View.Video;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.View.broadcast.BroadcastFragment;
import com.example.sdtz.smapull.adapter.ChannelPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class VideoTabsFragment extends Fragment {
 private TabLayout tabLayout;
 private ViewPager viewPager;
 private List<String> titles;
 private List<Fragment> fragments;
 private ChannelPagerAdapter pagerAdapter;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_kan_dian_shi, container, false);
    }

 @Override
 public void onActivityCreated(Bundle savedInstanceState) {
  super.onActivityCreated(savedInstanceState);

  viewPager = (ViewPager) getView().findViewById(R.id.viewpager);
  tabLayout = (TabLayout) getView().findViewById(R.id.tabLayout);
  titles = new ArrayList<>();
  fragments = new ArrayList<>();
  titles.add("看电视");
  titles.add("视频新闻");
  titles.add("短视频");
  titles.add("小视频");

     // The first tab is a BroadcastFragment given the argument type = "ds". The arguments are set
     // before the fragment is added to the pager.
     Fragment fragment = new BroadcastFragment();
     Bundle bundle = new Bundle();
     bundle.putString("type","ds");
     fragment.setArguments(bundle);
     fragments.add(fragment);
     Fragment fragment1 = new VideoNewsFragment();
     fragments.add(fragment1);
     Fragment fragment2 = new VideoListFragment();

     fragments.add(fragment2);

     Fragment fragment3 = new TvListFragment();
     fragments.add(fragment3);

   // The child fragment manager is used because the pages are nested inside this fragment.
   pagerAdapter = new ChannelPagerAdapter(getChildFragmentManager(), fragments, titles);
     pagerAdapter.notifyDataSetChanged();
  viewPager.setAdapter(pagerAdapter);
  tabLayout.setupWithViewPager(viewPager);
  // Selecting tab 0 after setupWithViewPager opens the screen on the first title, 看电视.
  tabLayout.getTabAt(0).select();
 }
}
