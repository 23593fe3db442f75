/*
 * Builds the home screen as a ViewPager of four tab fragments with a TabLayout bound to it, so the
 * tab labels come from the pager's adapter. The back key is intercepted and handed to
 * VideoTabsFragment2's static handler.
 */
package com.example.sdtz.smapull.Main;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;

import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.View.Video.VideoTabsFragment2;
import com.example.sdtz.smapull.View.ZhengQing.ZhengQingFragment;
import com.example.sdtz.smapull.View.Zhuanti.ZhuantiFragment;
import com.example.sdtz.smapull.View.local.ChannelTabsFragment;
import com.example.sdtz.smapull.adapter.ChannelPagerAdapter;

import java.util.Arrays;
import java.util.List;

/** The home screen: local news, ZhengQing, topics and video as tabs; back goes to the video tab. */
public class HomeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_kan_dian_shi);
        // Position i in this list and in titles describe the same tab, so edit both lists together
        // and keep them the same length.
        List<Fragment> fragments = Arrays.<Fragment>asList(new ChannelTabsFragment(), new ZhengQingFragment(),
                new ZhuantiFragment(), new VideoTabsFragment2());
        List<String> titles = Arrays.asList("本地", "政情", "专题", "视频");
        // The offscreen limit set below works out to 4 - 1 = 3, so every page stays in memory
        // while the user swipes.
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        // every tab is kept alive: the back key needs the video tab from the start
        viewPager.setOffscreenPageLimit(fragments.size() - 1);
        viewPager.setAdapter(new ChannelPagerAdapter(getSupportFragmentManager(), fragments, titles));
        ((TabLayout) findViewById(R.id.tabLayout)).setupWithViewPager(viewPager);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed: returning true without calling super means this path never
        // finishes the activity, leaving the outcome to VideoTabsFragment2.handleBackKey.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            VideoTabsFragment2.handleBackKey(keyCode, event);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
