/*
 * Drives HomeActivity's ZhengQing and Zhuanti tabs under Robolectric and checks list sizes,
 * paging, refresh and the intents that taps start. Each test builds a fresh HomeActivity through
 * open, then uses waitFor to poll until asynchronous loads land. Load-more is triggered by
 * scrolling the list to its end and dragging the SmartRefreshLayout upward (300 to 50); refresh is
 * triggered by scrolling to the top and dragging downward (50 to 300). Some tests edit
 * server.data() or a record before opening or dragging, so the backend answers badly, and then put
 * the data back.
 */
package com.example.sdtz.smapull;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.sdtz.smapull.Enty.News;
import com.example.sdtz.smapull.Main.HomeActivity;
import com.example.sdtz.smapull.View.MainContentActivi.MainContentActivity;
import com.example.sdtz.smapull.View.WebOutlink.WebOutlinkActivity;
import com.example.sdtz.smapull.View.ZhengQing.ZhengQingContentActiviy;
import com.example.sdtz.smapull.View.ZhengQing.ZhengQingFragment;
import com.example.sdtz.smapull.View.Zhuanti.ZhuantiContentActivty;
import com.example.sdtz.smapull.View.Zhuanti.ZhuantiFragment;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static com.example.sdtz.smapull.LocalNewsTest.drag;
import static com.example.sdtz.smapull.LocalNewsTest.scrollTo;
import static com.example.sdtz.smapull.LocalNewsTest.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The ZhengQing and Zhuanti tabs of HomeActivity. */
public class ZhengQingZhuantiTest extends BackendTest {

    /**
     * Casts the adapter's item to News, so it only works on lists whose adapter holds News
     * objects; any other item type throws ClassCastException.
     */
    private static String title(ListView list, int row) {
        return ((News) list.getAdapter().getItem(row)).getTitle();
    }

    /**
     * Runs HomeActivity through its whole setup lifecycle and switches to the tab holding the
     * given fragment type. It calls settle before returning so the fragment's view exists for
     * findViewById; data that arrives later still needs waitFor.
     */
    private Fragment open(Class<? extends Fragment> type) {
        Fragment fragment = tab(Robolectric.setupActivity(HomeActivity.class), type);
        settle();
        return fragment;
    }

    @Test
    public void eachEntryGetsAPageAndTheFirstChannelsNewsPagesOnByTwenty() {
        Fragment zhengQing = open(ZhengQingFragment.class);
        ViewPager pager = zhengQing.getView().findViewById(R.id.vpzq);
        ListView list = zhengQing.getView().findViewById(R.id.listview);
        // The first load of a channel stops at 20 rows, which is the first page.
        waitFor(() -> list.getCount() == 20);
        assertEquals(3, pager.getAdapter().getCount());
        Fragment first = ((com.example.sdtz.smapull.adapter.PagerAdapter) pager.getAdapter()).getItem(0);
        // The pager page fills its name view after its own request answers, so wait for non-empty
        // text before comparing.
        waitFor(() -> ((TextView) first.getView().findViewById(R.id.name)).getText().length() > 0);
        assertEquals("王明", ((TextView) first.getView().findViewById(R.id.name)).getText().toString());
        assertEquals("市长", ((TextView) first.getView().findViewById(R.id.zhiwu)).getText().toString());
        assertEquals("王明调研重点项目建设", title(list, 0));

        SmartRefreshLayout refresh = zhengQing.getView().findViewById(R.id.smart);
        scrollTo(list, -1);
        drag(refresh, 300, 50);
        // 22 rows rather than 40 means the second request (offset 20) returned only two items.
        // They are appended, so row 0 is unchanged and row 21 is the last news of this channel.
        waitFor(() -> list.getCount() == 22);
        assertEquals("王明调研重点项目建设", title(list, 0));
        assertEquals("王明部署年终工作", title(list, 21));
        scrollTo(list, 0);
        drag(refresh, 50, 300);
        // A pull-down empties the list at once, before the reload brings back the first 20 rows.
        assertEquals(0, list.getCount());
        waitFor(() -> list.getCount() == 20);

        pager.setCurrentItem(1);
        // The ListView is shared by all pager pages, so turning to the second official clears it
        // immediately and then fills it with that entry's news, 4 rows.
        assertEquals(0, list.getCount());
        waitFor(() -> list.getCount() == 4);
        assertEquals("李红调研重点项目建设", title(list, 0));
    }

    @Test
    public void aChannelCanBeChangedOrRefreshedBeforeAnyNewsHasCome() {
        JsonElement news = server.data().remove("news");
        Fragment zhengQing = open(ZhengQingFragment.class);
        ViewPager pager = zhengQing.getView().findViewById(R.id.vpzq);
        SmartRefreshLayout refresh = zhengQing.getView().findViewById(R.id.smart);
        // Waits only for the pager adapter, so the page change and refresh below happen before any
        // news has arrived.
        waitFor(() -> pager.getAdapter() != null);
        pager.setCurrentItem(1);
        // Clears earlier toasts so the wait below can only be satisfied by this refresh's failure.
        // String.valueOf turns a missing toast into "null" instead of throwing.
        ShadowToast.reset();
        drag(refresh, 50, 300);
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("获取政务信息异常"));

        server.data().add("news", news);
        // After the data is restored, a second refresh loads the second channel's 4 rows. This
        // shows the page change made while loading was failing was kept.
        drag(refresh, 50, 300);
        ListView list = zhengQing.getView().findViewById(R.id.listview);
        waitFor(() -> list.getCount() == 4);
    }

    @Test
    public void anEmptyIndexSetsNothingUpAndABadItemIsToasted() {
        // Strips brief from record g3. The first page then shows 19 of its 20 items, and a toast
        // reports the bad one.
        record("news", "g3").remove("brief");
        ListView list = open(ZhengQingFragment.class).getView().findViewById(R.id.listview);
        waitFor(() -> list.getCount() == 19);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("获取政务信息异常"));

        // Replaces the zheng set with an empty array, because adding a name that already exists
        // overwrites it.
        server.data().add("zheng", new JsonArray());
        Fragment empty = open(ZhengQingFragment.class);
        // With no index entries, neither the pager nor the list gets an adapter, not even an empty
        // one.
        assertNull(((ViewPager) empty.getView().findViewById(R.id.vpzq)).getAdapter());
        assertNull(((ListView) empty.getView().findViewById(R.id.listview)).getAdapter());
    }

    @Test
    public void tapsOpenTheArticleTheOutlinkOrTheOfficial() {
        Fragment zhengQing = open(ZhengQingFragment.class);
        ListView list = zhengQing.getView().findViewById(R.id.listview);
        waitFor(() -> list.getCount() == 20);
        // performItemClick takes the view, position and id. Row 0 opens the article with its id g1
        // and channel 1.
        list.performItemClick(list, 0, 0);
        Intent article = nextStarted();
        assertEquals(MainContentActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("g1", article.getStringExtra("id"));
        assertEquals("1", article.getStringExtra("channel"));
        // Row 4 (g5) carries an outlink, so it opens WebOutlinkActivity instead. The same address
        // is passed as both url and outLink.
        list.performItemClick(list, 4, 4);
        Intent outlink = nextStarted();
        assertEquals(WebOutlinkActivity.class.getName(), outlink.getComponent().getClassName());
        assertEquals("no", outlink.getStringExtra("type"));
        assertEquals("王明会见客商代表", outlink.getStringExtra("title"));
        assertEquals("http://gov.example/news/g5", outlink.getStringExtra("url"));
        assertEquals("http://gov.example/news/g5", outlink.getStringExtra("outLink"));

        // Tapping the head view of the first pager page opens that official's detail screen with
        // type 2 and id 1.
        ViewPager pager = zhengQing.getView().findViewById(R.id.vpzq);
        ((com.example.sdtz.smapull.adapter.PagerAdapter) pager.getAdapter()).getItem(0).getView().findViewById(R.id.head).performClick();
        Intent official = nextStarted();
        assertEquals(ZhengQingContentActiviy.class.getName(), official.getComponent().getClassName());
        assertEquals("2", official.getStringExtra("type"));
        assertEquals("1", official.getStringExtra("id"));

        // Builds the detail activity from the captured intent, so it requests the same id the tap
        // passed.
        ZhengQingContentActiviy content = Robolectric.buildActivity(ZhengQingContentActiviy.class, official).setup().get();
        TextView jiguan = content.findViewById(R.id.count);
        // The detail views fill after the content request answers, so wait on one of them before
        // reading all of them.
        waitFor(() -> jiguan.getText().length() > 0);
        assertEquals("王明", ((TextView) content.findViewById(R.id.headTitle)).getText().toString());
        assertEquals("市长", ((TextView) content.findViewById(R.id.unit)).getText().toString());
        assertEquals("山东潍坊", jiguan.getText().toString());
        // The long text is loaded into the WebView as data rather than as a url. It is read back
        // through the shadow and trimmed of surrounding whitespace.
        String luli = shadowOf((WebView) content.findViewById(R.id.content)).getLastLoadData().data;
        assertEquals("王明，男，汉族，1970年出生，曾任区长。", luli.trim());
        content.findViewById(R.id.back).performClick();
        assertTrue(content.isFinishing());
    }

    @Test
    public void topicsPageByFiftyAndSayWhenNoneAreLeft() {
        Fragment zhuanti = open(ZhuantiFragment.class);
        ListView list = zhuanti.getView().findViewById(R.id.list);
        SmartRefreshLayout refresh = zhuanti.getView().findViewById(R.id.smart);
        // The first load shows 46 rows; the load-more below brings the total to 50.
        waitFor(() -> list.getCount() == 46);
        // Row 1 opens the topic page by its url, with the title 专题.
        list.performItemClick(list, 1, 1);
        Intent topic = nextStarted();
        assertEquals(ZhuantiContentActivty.class.getName(), topic.getComponent().getClassName());
        assertEquals("http://mobile.example/topic/z2.html", topic.getStringExtra("url"));
        assertEquals("专题", topic.getStringExtra("title"));

        // With news removed, load-more fails with a network toast and no rows change. Restoring
        // the data and dragging again then appends the remaining rows.
        JsonElement news = server.data().remove("news");
        scrollTo(list, -1);
        drag(refresh, 300, 50);
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("网络异常"));
        server.data().add("news", news);
        scrollTo(list, -1);
        drag(refresh, 300, 50);
        waitFor(() -> list.getCount() == 50);
        assertEquals("http://mobile.example/topic/z54.html", ((News) list.getAdapter().getItem(49)).getSource());
        // Once no rows are left, a further load-more only toasts 无更多数据 and the count stays 50.
        scrollTo(list, -1);
        drag(refresh, 300, 50);
        waitFor(() -> "无更多数据".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(50, list.getCount());

        scrollTo(list, 0);
        drag(refresh, 50, 300);
        // This tap comes right after the pull-down, before the reload finishes, and row 1 still
        // resolves to z2. The reload then leaves 46 rows, so a refresh replaces the list rather
        // than appending to it.
        list.performItemClick(list, 1, 1);
        assertEquals("http://mobile.example/topic/z2.html", nextStarted().getStringExtra("url"));
        waitFor(() -> list.getCount() == 46);
    }
}
