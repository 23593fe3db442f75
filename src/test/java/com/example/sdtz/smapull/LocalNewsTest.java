/*
 * Drives HomeActivity's local news tab against the backend data inherited from BackendTest. Each
 * test builds the activity through homeList, which waits for the district tabs to create their
 * first NewsListFragment and for its list to fill. It then edits server data and drags, scrolls,
 * posts events or taps rows. The static helpers child, tab, drag and scrollTo are imported by the
 * other test classes too, so changing them changes those tests. Taps go through tap, which returns
 * the started Intent so routing can be checked by component and extras.
 */
package com.example.sdtz.smapull;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.example.sdtz.smapull.Enty.MessageWrap;
import com.example.sdtz.smapull.Enty.News;
import com.example.sdtz.smapull.Main.HomeActivity;
import com.example.sdtz.smapull.Main.WebContentActivity;
import com.example.sdtz.smapull.Myapplication.MyAplication;
import com.example.sdtz.smapull.View.Login.LoginActivity;
import com.example.sdtz.smapull.View.MainContentActivi.MainContentActivity;
import com.example.sdtz.smapull.View.WebOutlink.WebOutlinkActivity;
import com.example.sdtz.smapull.View.channel.ChannelListFragment;
import com.example.sdtz.smapull.View.local.ChannelTabsFragment;
import com.example.sdtz.smapull.View.local.NewsListFragment;
import com.example.sdtz.smapull.cache.AppStore;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The local news tab of HomeActivity: district tabs, the home list, refresh, load more and taps. */
public class LocalNewsTest extends BackendTest {
    private HomeActivity home;

    /**
     * Finds a fragment of exactly the given class among a parent fragment's children, failing the
     * test if there is none.
     */
    static <T extends Fragment> T child(Fragment parent, Class<T> type) {
        return find(parent.getChildFragmentManager().getFragments(), type);
    }

    /**
     * Same lookup over HomeActivity's top-level fragments, used to reach the fragment behind a
     * bottom tab.
     */
    static <T extends Fragment> T tab(HomeActivity home, Class<T> type) {
        return find(home.getSupportFragmentManager().getFragments(), type);
    }

    private static <T extends Fragment> T find(List<Fragment> fragments, Class<T> type) {
        for (Fragment fragment : fragments) {
            // Classes are compared with ==, so a subclass of type never matches; the first match
            // in manager order wins.
            if (fragment.getClass() == type) {
                return type.cast(fragment);
            }
        }
        // Throwing here makes a missing fragment fail with its class name instead of a later
        // NullPointerException.
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** A real drag on the refresh layout, from one height to another. */
    static void drag(SmartRefreshLayout layout, float fromY, float toY) {
        // All four events share one down time so they form a single gesture, with event times 50
        // ms apart and x fixed at 50. The midpoint move gives two moves: from 100 to 400 goes
        // through 250, a pull down, while 400 to 100 is an upward drag past the end.
        long now = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, fromY, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 50, (fromY + toY) / 2, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, 50, toY, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 150, MotionEvent.ACTION_UP, 50, toY, 0));
    }

    /** Scrolls the list to a row, or with -1 to the bottom of its last row, and lays it out there. */
    static void scrollTo(AbsListView list, int row) {
        // With -1 the last row is selected: for 21 rows that is row 20.
        list.setSelection(row < 0 ? list.getCount() - 1 : row);
        // The list is measured and laid out again so the new selection reaches its child views
        // before the next step.
        layOut(list);
        if (row < 0) {
            // Selecting the last row only brings it into view; the large scroll pushes it to the
            // bottom edge so a following upward drag starts at the true end.
            list.scrollListBy(100000);
            layOut(list);
        }
    }

    private static void layOut(AbsListView list) {
        // EXACTLY specs at the current width and height keep the list's size, so only its contents
        // are repositioned.
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
    }

    private ListView homeList() {
        // Kept in the field so tests can later reach its fragments and preferences.
        home = Robolectric.setupActivity(HomeActivity.class);
        ChannelTabsFragment tabs = tab(home, ChannelTabsFragment.class);
        // The district pages' fragments appear after the tabs have loaded, so the child manager is
        // read only once it holds one.
        waitFor(() -> tabs.getChildFragmentManager().getFragments().size() > 0);
        ListView list = child(tabs, NewsListFragment.class).getView().findViewById(R.id.list);
        // The rows arrive later than the fragment, so both a set adapter and at least one row are
        // awaited before settling.
        waitFor(() -> list.getAdapter() != null && list.getCount() > 0);
        settle();
        return list;
    }

    private static String id(ListView list, int row) {
        // Rows hold News items, so ids come from the adapter, not from the row views.
        return ((News) list.getAdapter().getItem(row)).getId();
    }

    private static Intent tap(ListView list, int row) {
        // Clicks by position with the row number as id; the returned Intent is the activity that
        // click started.
        list.performItemClick(list, row, row);
        return awaitStarted();
    }

    @Test
    public void theDistrictTabsComeWithTheHomeListFirst() {
        ListView list = homeList();
        ChannelTabsFragment tabs = tab(home, ChannelTabsFragment.class);
        TabLayout bar = tabs.getView().findViewById(R.id.zhibo);
        // 18 district tabs; the last page, at index 17, is a ChannelListFragment rather than a
        // news list.
        assertEquals(18, bar.getTabCount());
        assertEquals("潍坊市", bar.getTabAt(0).getText());
        assertEquals("经开区", bar.getTabAt(17).getText());
        ViewPager pager = tabs.getView().findViewById(R.id.viewpager);
        assertTrue(((com.example.sdtz.smapull.adapter.PagerAdapter) pager.getAdapter()).getItem(17) instanceof ChannelListFragment);
        // The fetched inter type is stored under type_inter in the wfconfig preferences.
        assertEquals("net", home.getSharedPreferences("wfconfig", Context.MODE_PRIVATE).getString("type_inter", null));
        // 21 rows with ad1 at row 3 between n3 and n4, so the ad comes after the first three news
        // rows.
        assertEquals(21, list.getCount());
        assertEquals("n1", id(list, 0));
        assertEquals("ad1", id(list, 3));
        assertEquals("n4", id(list, 4));
    }

    @Test
    public void withoutInterTypeTheTabsStillComeAndTheAppUsesTheNetSet() {
        // With inter_type gone from the server data, the tabs still load and the application's
        // interType field holds net.
        server.data().remove("inter_type");
        ListView list = homeList();
        TabLayout bar = tab(home, ChannelTabsFragment.class).getView().findViewById(R.id.zhibo);
        assertEquals(18, bar.getTabCount());
        assertEquals("net", ReflectionHelpers.getField(MyAplication.getMyAplication(), "interType"));
        assertEquals("n1", id(list, 0));
    }

    @Test
    public void anotherInterTypeTakesTheJsonSetAndANullAdAddsNoRow() {
        // Type json selects the json set and a null ad adds no row, giving 5 rows from j1 onward.
        server.data().getAsJsonObject("inter_type").addProperty("type", "json");
        server.data().add("ad", JsonNull.INSTANCE);
        ListView list = homeList();
        assertEquals(5, list.getCount());
        assertEquals("j1", id(list, 0));
        assertEquals("j4", id(list, 3));
        // The count stays 5 after a pull, so the refresh is detected by a new adapter instance
        // instead.
        ListAdapter before = list.getAdapter();
        drag((SmartRefreshLayout) list.getParent(), 100, 400);
        waitFor(() -> list.getAdapter() != before);
        assertEquals(5, list.getCount());
    }

    @Test
    public void draggingPastTheEndAddsTheNextPageAndPullingMergesThePinnedAndAdRowsBack() {
        ListView list = homeList();
        SmartRefreshLayout refresh = (SmartRefreshLayout) list.getParent();
        // Bottom first, then an upward drag loads the next page: 21 rows become 26 with n25 last
        // and ad1 still at row 3.
        scrollTo(list, -1);
        drag(refresh, 400, 100);
        waitFor(() -> list.getCount() == 26);
        assertEquals("n25", id(list, 25));
        assertEquals("ad1", id(list, 3));

        // A copy of the first news entry renamed n0 is placed ahead of the server's array, so the
        // next pull returns n0 first.
        JsonObject fresh = server.data().getAsJsonArray("news").get(0).getAsJsonObject().deepCopy();
        fresh.addProperty("id", "n0");
        JsonArray news = new JsonArray();
        news.add(fresh);
        for (JsonElement item : server.data().getAsJsonArray("news")) {
            news.add(item);
        }
        server.data().add("news", news);
        scrollTo(list, 0);
        drag(refresh, 100, 400);
        // After the pull, 27 rows: n1 to n3 and ad1 stay at rows 0 to 3, n0 follows at row 4, and
        // the earlier rows keep their order down to n25 at row 26.
        waitFor(() -> list.getCount() == 27);
        assertEquals("n1", id(list, 0));
        assertEquals("n3", id(list, 2));
        assertEquals("ad1", id(list, 3));
        assertEquals("n0", id(list, 4));
        assertEquals("n25", id(list, 26));
    }

    @Test
    public void aPostedMessageReloadsTheNetOrTheJsonSet() {
        ListView list = homeList();
        // Posting a MessageWrap on the default EventBus reloads the list: net gives 24 rows with
        // k1 at row 4, json gives 27 rows with jk1 at row 4.
        EventBus.getDefault().post(new MessageWrap("net"));
        waitFor(() -> list.getCount() == 24);
        assertEquals("k1", id(list, 4));
        EventBus.getDefault().post(new MessageWrap("json"));
        waitFor(() -> list.getCount() == 27);
        assertEquals("jk1", id(list, 4));
    }

    @Test
    public void anItemWithoutOutlinkOpensTheArticle() {
        // Row 0 (n1) has no outlink, so it opens the article page with type no, state 0 and
        // channel 285.
        Intent intent = tap(homeList(), 0);
        assertEquals(MainContentActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("n1", intent.getStringExtra("id"));
        assertEquals("no", intent.getStringExtra("type"));
        assertEquals("0", intent.getStringExtra("state"));
        assertEquals("285", intent.getStringExtra("channel"));
    }

    @Test
    public void outlinksFollowThePrefixAndMemberRules() {
        ListView list = homeList();
        // Rows 4 and 3 carry links that need a member, so with nobody signed in both open
        // LoginActivity.
        assertEquals(LoginActivity.class.getName(), tap(list, 4).getComponent().getClassName());
        assertEquals(LoginActivity.class.getName(), tap(list, 3).getComponent().getClassName());

        // Once a member id and nick name are stored, the same taps open WebOutlinkActivity with
        // type hb, and userId, the URL-encoded userName and type=android are appended as a query.
        AppStore store = AppStore.getInstance(home);
        store.put("member_id", "1001");
        store.put("nick_name", "张三");
        Intent member = tap(list, 4);
        assertEquals(WebOutlinkActivity.class.getName(), member.getComponent().getClassName());
        assertEquals("hb", member.getStringExtra("type"));
        assertEquals("http://hd.example/hongbao/2026?userId=1001&userName=%E5%BC%A0%E4%B8%89&type=android", member.getStringExtra("url"));
        assertEquals("http://hd.example/hongbao/ad?userId=1001&userName=%E5%BC%A0%E4%B8%89&type=android", tap(list, 3).getStringExtra("url"));

        // Row 8's link is not a member link, so it opens unchanged with type no.
        Intent plain = tap(list, 8);
        assertEquals(WebOutlinkActivity.class.getName(), plain.getComponent().getClassName());
        assertEquals("no", plain.getStringExtra("type"));
        assertEquals("http://www.example.org/report/8", plain.getStringExtra("url"));

        // With outlinks removed from the server data, the same row falls back to
        // WebContentActivity with the same URL.
        server.data().remove("outlinks");
        Intent unknown = tap(list, 8);
        assertEquals(WebContentActivity.class.getName(), unknown.getComponent().getClassName());
        assertEquals("http://www.example.org/report/8", unknown.getStringExtra("url"));
    }

    @Test
    public void anAdThatNeedsNoSignInOpensItsPlainLink() {
        // is_login 0 on the ad lets its plain link open with nobody signed in and no parameters
        // added.
        server.data().getAsJsonObject("ad").addProperty("is_login", "0");
        Intent intent = tap(homeList(), 3);
        assertEquals(WebOutlinkActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://hd.example/hongbao/ad", intent.getStringExtra("url"));
    }
}
