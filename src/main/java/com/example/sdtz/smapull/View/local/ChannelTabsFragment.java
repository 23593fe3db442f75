/*
 * Builds the scrollable district tab strip from a fixed list of 18 channel names. One request to
 * the interface-type URL decides when the pages are built. On success the returned "type" is saved
 * as type_inter in the wfconfig preferences, which NewsListFragment reads to choose its URL set.
 * On failure the application object is given "net" instead. Either way the first tab gets a
 * NewsListFragment and every other tab a ChannelListFragment, and the pager and tabs are wired
 * only after the request ends.
 */
package com.example.sdtz.smapull.View.local;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.sdtz.smapull.Myapplication.MyAplication;
import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.Tool.ApiUrls;
import com.example.sdtz.smapull.Tool.HttpClient;
import com.example.sdtz.smapull.View.channel.ChannelListFragment;
import com.example.sdtz.smapull.adapter.ChannelPagerAdapter;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelTabsFragment extends Fragment {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Tab titles in display order; its size also sets how many pages are built.
     */
    private List<String> channelNames; //数据源
    private List<Fragment> pages;
    private ChannelPagerAdapter pagerAdapter;
    private MyAplication app;
    private SharedPreferences.Editor prefsEditor;
    private SharedPreferences prefs;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bendi_new, container, false);
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        app = MyAplication.getMyAplication();
        prefs = getContext().getSharedPreferences("wfconfig", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        viewPager = (ViewPager) getView().findViewById(R.id.viewpager);
        tabLayout = (TabLayout) getView().findViewById(R.id.zhibo);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

        channelNames = new ArrayList<>();
        pages = new ArrayList<>();

        channelNames.add("潍坊市");
        channelNames.add("奎文区");
        channelNames.add("潍城区");
        channelNames.add("坊子区");
        channelNames.add("寒亭区");
        channelNames.add("青州市");
        channelNames.add("寿光市");
        channelNames.add("诸城市");
        channelNames.add("安丘市");
        channelNames.add("高密市");
        channelNames.add("昌邑市");
        channelNames.add("昌乐县");
        channelNames.add("临朐县");
        channelNames.add("高新区");
        channelNames.add("滨海区");
        channelNames.add("峡山区");
        channelNames.add("保税区");
        channelNames.add("经开区");
        // Until this request calls back, the pager has no adapter and the tab strip stays empty.
        HttpClient client = new HttpClient();
        client.request(ApiUrls.interTypeUrl, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(String result) throws JSONException, ParseException {
                JSONObject stateObj = new JSONObject(result);
                // getString throws JSONException when "type" is absent, which leaves this method
                // before any page is created.
                String type = stateObj.getString("type");
                prefsEditor.putString("type_inter",type);
                // commit() writes synchronously and runs before any NewsListFragment exists, so
                // that page's first load sees the new type_inter.
                prefsEditor.commit();

                // Index 0 is the only page keyed by id; it always loads channel 285, whatever name
                // sits at index 0.
                Fragment fragment00 = new NewsListFragment();
                Bundle arguments00 = new Bundle();
                arguments00.putString("id", "285");
                fragment00.setArguments(arguments00);
                pages.add(fragment00);

                // Starts at 1 because index 0 already has its page. With 18 names this adds 17
                // ChannelListFragments titled by name, so pages and channelNames both reach size
                // 18 and the adapter can pair them by index.
                for (int i = 1 ; i < channelNames.size(); i++){
                    Fragment fragment0 = new ChannelListFragment();
                Bundle arguments0 = new Bundle();
                arguments0.putString("title", channelNames.get(i));
                fragment0.setArguments(arguments0);
                pages.add(fragment0);
                }
                pagerAdapter = new ChannelPagerAdapter(getChildFragmentManager(), pages,channelNames);
                viewPager.setAdapter(pagerAdapter);
                tabLayout.setupWithViewPager(viewPager);
            }

            @Override
            public void onFailure(String msg) {
                super.onFailure(msg);
                // Nothing is written to wfconfig on this path, so NewsListFragment keeps whatever
                // type_inter was stored earlier, or its default "net" when none was.
                app.setInterType("net");
                // Same page set as the success path, so the tabs look identical whether or not the
                // request succeeded.
                Fragment fragment00 = new NewsListFragment();
                Bundle arguments00 = new Bundle();
                arguments00.putString("id", "285");
                fragment00.setArguments(arguments00);
                pages.add(fragment00);

                for (int i = 1 ; i < channelNames.size(); i++){
                    Fragment fragment0 = new ChannelListFragment();
                    Bundle arguments0 = new Bundle();
                    arguments0.putString("title", channelNames.get(i));
                    fragment0.setArguments(arguments0);
                    pages.add(fragment0);
                }
                pagerAdapter = new ChannelPagerAdapter(getChildFragmentManager(), pages,channelNames);
                viewPager.setAdapter(pagerAdapter);
                tabLayout.setupWithViewPager(viewPager);
            }

        });
    }
}
