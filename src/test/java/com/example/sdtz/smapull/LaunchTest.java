/*
 * Starts the two launch activities under Robolectric and checks their layouts. MainActivity's
 * refresh layout must hold a ListView as its first child, and HomeActivity's tab bar must have
 * four tabs with the expected first and last labels.
 */
package com.example.sdtz.smapull;

import android.support.design.widget.TabLayout;
import android.widget.ListView;

import com.example.sdtz.smapull.Main.HomeActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void mainActivityShowsItsListInsideTheRefreshLayout() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        SmartRefreshLayout refresh = activity.findViewById(R.id.smart);
        // Only the direct first child is checked, so wrapping the list in another view inside the
        // refresh layout would fail this.
        assertTrue(refresh.getChildAt(0) instanceof ListView);
    }

    @Test
    public void homeActivityShowsTheFourTabs() {
        HomeActivity activity = Robolectric.setupActivity(HomeActivity.class);
        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        assertEquals(4, tabs.getTabCount());
        assertEquals("本地", tabs.getTabAt(0).getText());
        assertEquals("视频", tabs.getTabAt(3).getText());
    }
}
