/*
 * Hosts three pages in a ViewPager linked to a TabLayout: a VideoTabsFragment, a LiveFragment and
 * a BroadcastFragment given type "gb". The screen opens on the middle page. The upload icon opens
 * UploadVideoActivity when the AppStore session holds an access_token and LoginActivity otherwise.
 * The static currentFragment, appContext and lastBackTime let the static handleBackKey pass the
 * key to VideoNewsFragment or VideoListFragment, after which it runs its own two-press exit check.
 */
package com.example.sdtz.smapull.View.Video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.View.Login.LoginActivity;
import com.example.sdtz.smapull.View.broadcast.BroadcastFragment;
import com.example.sdtz.smapull.View.video_zhibo.LiveFragment;
import com.example.sdtz.smapull.Tool.LocalBroadcaster;
import com.example.sdtz.smapull.cache.AppStore;
import com.example.sdtz.smapull.adapter.ChannelPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class VideoTabsFragment2 extends Fragment implements View.OnClickListener {
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private int selectedIndex = 0;
    private List<Fragment> fragments;
    private ChannelPagerAdapter pagerAdapter;
    private List<String> tabTitles;
    /**
     * Read by handleBackKey to choose which static handler to call; in this class only
     * switchFragment assigns it.
     */
    private static Fragment currentFragment;
    private ImageView uploadButton;
    /**
     * Set in initTabs and cleared in onDestroy; handleBackKey shows its toast with it and casts it
     * to Activity to finish.
     */
    private static Context appContext;
    private static long lastBackTime;
    private AppStore session;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_videos, container, false);
        return view;
    }

    /**
     * Tab setup runs here because initTabs finds its views through getView(), which is set once
     * onCreateView has returned.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initTabs();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // the static context must not keep this screen's activity once it is gone
        appContext = null;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.upload) {
            // Any non-null access_token in the session counts as logged in.
            if (session.get("access_token") != null) {
                startActivity(new Intent(getContext(), UploadVideoActivity.class));
            } else {
                startActivity(new Intent(getContext(), LoginActivity.class));
            }
        }
    }

    /**
     * Titles and fragments are added in the same order, index 0 to 2, and both lists go to
     * ChannelPagerAdapter, so the two lists have to be changed together.
     */
    private void initTabs() {
        appContext=getContext();
        session = AppStore.getInstance(getActivity());
        viewPager=(ViewPager)getView().findViewById(R.id.viewpager);
        tabLayout=(TabLayout) getView().findViewById(R.id.tabLayout);
        uploadButton=(ImageView) getView().findViewById(R.id.upload);
        uploadButton.setOnClickListener(this);
        tabTitles=new ArrayList<String>();
        fragments=new ArrayList<>();
        tabTitles.add("看电视");
        tabTitles.add("直播");
        tabTitles.add("听广播");
        VideoTabsFragment videoTabsFragment=new VideoTabsFragment();
        fragments.add(videoTabsFragment);
        LiveFragment liveFragment =new LiveFragment();
        fragments.add(liveFragment);
        BroadcastFragment broadcastFragment = new BroadcastFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type","gb");
        broadcastFragment.setArguments(bundle);
        fragments.add(broadcastFragment);
        // The pages live inside this fragment, so the adapter is given the child fragment manager.
        pagerAdapter=new ChannelPagerAdapter(getChildFragmentManager(),fragments,tabTitles);
        pagerAdapter.notifyDataSetChanged();
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setSelectedTabIndicatorHeight(0);
        // Index 1 is the second page added, the LiveFragment. getTabAt(1) exists only because
        // setupWithViewPager has already built the tabs from the adapter.
        tabLayout.getTabAt(1).select();

    }
    /**
     * Returns at once when the target is already current. Otherwise it hides currentFragment, then
     * adds the target to layout_content on first use or shows it if it was added before, sends a
     * local "VideoFragment" broadcast and records the target as current.
     */
    private void switchFragment(FragmentTransaction transaction, Fragment targetFragment) {
        if (currentFragment == targetFragment) {
            return;
        }
        if (!targetFragment.isAdded()) {
            transaction.hide(currentFragment).add(R.id.layout_content, targetFragment).commit();
        } else {
            transaction.hide(currentFragment).show(targetFragment).commit();
        }
        Intent intent = new Intent();
        intent.setAction("VideoFragment");
        LocalBroadcaster.getInstance().sendBroadcast(getContext(), intent);
        currentFragment = targetFragment;
    }
    /**
     * Passes the key to the static handler matching currentFragment's class; the exit check below
     * runs after that call whichever branch is taken, including when neither class matches.
     */
    public static void handleBackKey(int keyCode, KeyEvent event) {
        if(currentFragment instanceof VideoNewsFragment){
            VideoNewsFragment.handleBackKey(keyCode,event);
        }else if(currentFragment instanceof VideoListFragment){
            VideoListFragment.handleBackKey(keyCode,event);
        }
            long curTime = System.currentTimeMillis();
            // Presses 1500 ms apart finish the activity; presses 2500 ms apart show the hint again
            // and reset lastBackTime.
            if (curTime - lastBackTime > 2000) {
                Toast.makeText(appContext, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                lastBackTime = curTime;
            } else {
                ((Activity) appContext).finish();
            }
    }
}
