/*
 * Exercises HomeActivity's video tab and VideoContentActivity against the backend data. tvTabs
 * builds the home activity and reaches the VideoTabsFragment nested in VideoTabsFragment2; page
 * then switches that fragment's pager and waits for the chosen list to fill. Back-press timing
 * lives in static lastBackTime fields, so @Before resets them; @After calls f_2.b and clears the
 * QQ account that the sharing test sets. Later tests open VideoContentActivity with a fixed intent
 * through videoPage and check its header, likes, player, related list, share panel, messages and
 * comments.
 */
package com.example.sdtz.smapull;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.sdtz.smapull.Enty.Dianshi;
import com.example.sdtz.smapull.Main.HomeActivity;
import com.example.sdtz.smapull.Main.MsgActivity;
import com.example.sdtz.smapull.View.LittleVideo.LittleVideoActivity;
import com.example.sdtz.smapull.View.Login.LoginActivity;
import com.example.sdtz.smapull.View.Video.PlayProgressListener;
import com.example.sdtz.smapull.View.Video.TvListFragment;
import com.example.sdtz.smapull.View.Video.UploadVideoActivity;
import com.example.sdtz.smapull.View.Video.VideoContentActivity;
import com.example.sdtz.smapull.View.Video.VideoListFragment;
import com.example.sdtz.smapull.View.Video.VideoTabsFragment;
import com.example.sdtz.smapull.View.Video.VideoTabsFragment2;
import com.example.sdtz.smapull.cache.AppStore;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.shuyu.gsyvideoplayer.f_2;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import static com.example.sdtz.smapull.LocalNewsTest.child;
import static com.example.sdtz.smapull.LocalNewsTest.drag;
import static com.example.sdtz.smapull.LocalNewsTest.scrollTo;
import static com.example.sdtz.smapull.LocalNewsTest.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The video tab of HomeActivity, its lists and players, the back key and the video page. */
public class VideoTabTest extends BackendTest {
    private HomeActivity home;

    @Before
    public void forgetBackPresses() {
        // These fields are static, so a press from one test would otherwise count as the first of
        // a double press in the next.
        ReflectionHelpers.setStaticField(VideoTabsFragment2.class, "lastBackTime", 0L);
        ReflectionHelpers.setStaticField(VideoListFragment.class, "lastBackTime", 0L);
    }

    @After
    public void releasePlayers() {
        f_2.b();
        // Removes the QQ account the sharing test sets, so later tests start without one.
        UMShareAPI.setAccount(SHARE_MEDIA.QQ, null);
    }

    private VideoTabsFragment tvTabs() {
        home = Robolectric.setupActivity(HomeActivity.class);
        settle();
        // VideoTabsFragment is a child of VideoTabsFragment2, so it is looked up only after
        // settling lets it be created.
        return child(tab(home, VideoTabsFragment2.class), VideoTabsFragment.class);
    }

    /** Shows one page of the 看电视 tabs and gives its list once it has rows. */
    private <T extends AbsListView> T page(VideoTabsFragment tabs, int index, Class<? extends Fragment> type, int listId) {
        ((ViewPager) tabs.getView().findViewById(R.id.viewpager)).setCurrentItem(index);
        // Settling after setCurrentItem lets the page's fragment be created before it is looked
        // up.
        settle();
        T list = child(tabs, type).getView().findViewById(listId);
        // T is set by the caller, a ListView or a GridView; the wait ends at the first row.
        waitFor(() -> list.getCount() > 0);
        return list;
    }

    private ListView videoList() {
        // Page 2 of the tabs holds the VideoListFragment.
        return page(tvTabs(), 2, VideoListFragment.class, R.id.listview);
    }

    private static String id(AbsListView list, int row) {
        return ((Dianshi) list.getAdapter().getItem(row)).getId();
    }

    private static StandardGSYVideoPlayer player(ListView list, int row) {
        // A list's children are only its visible rows, so the row is offset by the first visible
        // position; each row's first child is its player.
        return (StandardGSYVideoPlayer) ((ViewGroup) list.getChildAt(row - list.getFirstVisiblePosition())).getChildAt(0);
    }

    private static void playThrough(StandardGSYVideoPlayer player) {
        player.performClick();
        // Advances the main looper by ten seconds so the started playback can report its progress.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
    }

    /**
     * Collects the text of every TextView depth first, each followed by |, so a player's state
     * labels can be searched.
     */
    private static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('|');
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    @Test
    public void theTabsAndTheUploadButton() {
        VideoTabsFragment tvTabs = tvTabs();
        VideoTabsFragment2 videoTabs = tab(home, VideoTabsFragment2.class);
        TabLayout top = videoTabs.getView().findViewById(R.id.tabLayout);
        // Three top tabs, with the second (index 1) selected when the tab opens.
        assertEquals("看电视|直播|听广播", top.getTabAt(0).getText() + "|" + top.getTabAt(1).getText() + "|" + top.getTabAt(2).getText());
        assertEquals(1, top.getSelectedTabPosition());
        TabLayout tv = tvTabs.getView().findViewById(R.id.tabLayout);
        assertEquals(4, tv.getTabCount());
        assertEquals("小视频", tv.getTabAt(3).getText());

        View upload = videoTabs.getView().findViewById(R.id.upload);
        upload.performClick();
        // Without an access token upload opens LoginActivity; once a token is stored it opens
        // UploadVideoActivity.
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        AppStore.getInstance(home).put("access_token", "tok-1001");
        upload.performClick();
        assertEquals(UploadVideoActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void theVideoListOpensAVideoAndDraggingPastTheEndAddsTheNextPage() {
        ListView list = videoList();
        assertEquals(20, list.getCount());
        // Row 0 is v1; its title, URLs, click count, content id and channel are passed as extras
        // to VideoContentActivity.
        list.performItemClick(list, 0, 0);
        Intent intent = nextStarted();
        assertEquals(VideoContentActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("航拍冬日白浪河", intent.getStringExtra("title"));
        assertEquals("http://video.example/vod/2026/12/v1.mp4", intent.getStringExtra("url"));
        assertEquals("http://img.example/video/2026/12/v1.jpg", intent.getStringExtra("image"));
        assertEquals("113", intent.getStringExtra("click_num"));
        assertEquals("http://mobile.example/content/v1.html", intent.getStringExtra("content"));
        assertEquals("v1|c1|297", intent.getStringExtra("id") + "|" + intent.getStringExtra("content_id") + "|" + intent.getStringExtra("channel"));

        // Bottom first, then an upward drag adds the next page: 20 rows become 25 with v21 at row
        // 20.
        scrollTo(list, -1);
        drag((SmartRefreshLayout) list.getParent(), 300, 50);
        waitFor(() -> list.getCount() == 25);
        assertEquals("v21", id(list, 20));
    }

    @Test
    public void pullingDownPutsTheNextPageFirstNewestOnTop() {
        ListView list = videoList();
        // A pull down puts the five new items first, newest on top: v25 at row 0 and the old first
        // row v1 at row 5.
        drag((SmartRefreshLayout) list.getParent(), 50, 300);
        waitFor(() -> list.getCount() == 25);
        assertEquals("v25", id(list, 0));
        assertEquals("v1", id(list, 5));
        ListAdapter before = list.getAdapter();
        drag((SmartRefreshLayout) list.getParent(), 50, 300);
        // A second pull swaps the adapter yet keeps v25 first, and tapping row 0 opens v25, so the
        // adapter and click handler agree.
        waitFor(() -> list.getAdapter() != before);
        assertEquals("v25", id(list, 0));
        list.performItemClick(list, 0, 0);
        assertEquals("v25", nextStarted().getStringExtra("id"));
    }

    @Test
    public void watchingASignedInMembersVideoToTheEndAddsCreditsOnce() {
        // Writing member_id straight into wfconfig marks a signed-in member for the credit rule.
        RuntimeEnvironment.getApplication().getSharedPreferences("wfconfig", Context.MODE_PRIVATE).edit().putString("member_id", "1001").commit();
        ListView list = videoList();
        playThrough(player(list, 0));
        waitFor(() -> "观看视频成功，积分+10".equals(ShadowToast.getTextOfLatestToast()));
        // Credits go from 20 to 30 and v1 is stored as video_id; playing v1 again leaves them at
        // 30.
        assertEquals(30, credits("1001"));
        assertEquals("v1", RuntimeEnvironment.getApplication().getSharedPreferences("wfconfig", Context.MODE_PRIVATE).getString("video_id", null));
        playThrough(player(list, 0));
        settle();
        assertEquals(30, credits("1001"));

        // Calls the adapter's progress listener directly for v2 at 95, 96 and 97 percent; credits
        // rise only once, from 30 to 40, although three calls cross the threshold.
        PlayProgressListener progress = ReflectionHelpers.getField(list.getAdapter(), "playProgressListener");
        for (int percent = 95; percent <= 97; percent++) {
            progress.onProgress("v2", "v2", "视频", percent);
        }
        settle();
        assertEquals(40, credits("1001"));
    }

    @Test
    public void withoutAMemberNothingIsPostedAndAPlayerIsReleasedOffScreenOrOffTab() {
        VideoTabsFragment tabs = tvTabs();
        ListView list = page(tabs, 2, VideoListFragment.class, R.id.listview);
        StandardGSYVideoPlayer first = player(list, 0);
        playThrough(first);
        settle();
        // Without a member the credits stay at 20 and no toast appears.
        assertEquals(20, credits("1001"));
        assertNull(ShadowToast.getLatestToast());

        first.performClick();
        // The play position read from f_2.a() is 0 while row 0 plays and -1 once the row scrolls
        // out, and that player stops.
        assertEquals(0, f_2.a().getPlayPosition());
        scrollTo(list, -1);
        assertEquals(-1, f_2.a().getPlayPosition());
        assertFalse(first.isPlaying());

        scrollTo(list, 0);
        StandardGSYVideoPlayer again = player(list, 0);
        again.performClick();
        assertTrue(again.isPlaying());
        ((ViewPager) tabs.getView().findViewById(R.id.viewpager)).setCurrentItem(3);
        assertFalse(again.isPlaying());
    }

    @Test
    public void backShowsAHintThenLeavesWithinTwoSeconds() throws InterruptedException {
        tvTabs();
        // The first press shows the hint without finishing; after 2.1 s, more than the two-second
        // window, the next press is again a first one, and only a press right after it finishes.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        Thread.sleep(2100);
        ShadowToast.reset();
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(home.isFinishing());

        // Destroying another HomeActivity leaves VideoTabsFragment2's static appContext null.
        ActivityController<HomeActivity> gone = Robolectric.buildActivity(HomeActivity.class).setup();
        gone.destroy();
        assertNull(ReflectionHelpers.getStaticField(VideoTabsFragment2.class, "appContext"));
    }

    @Test
    public void backLeavesAFullScreenPlayerFirst() {
        ListView list = videoList();
        // With a player in full screen, the static back handler leaves full screen first:
        // f_2.a(home) is false, no hint appears and the activity stays.
        player(list, 0).startWindowFullscreen(home, false, true);
        VideoListFragment.handleBackKey(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(f_2.a(home));
        assertNull(ShadowToast.getLatestToast());
        assertFalse(home.isFinishing());
    }

    @Test
    public void smallVideosPageByTwentyAndOpenWithTheirLists() {
        VideoTabsFragment tabs = tvTabs();
        // Page 3 is a grid of small videos, 20 per page.
        GridView grid = page(tabs, 3, TvListFragment.class, R.id.list);
        waitFor(() -> grid.getCount() == 20);
        // Tapping position 2 opens LittleVideoActivity with id t3, state Grad, the position under
        // int, and the ids and image lists of all 20 loaded items.
        grid.performItemClick(grid, 2, 2);
        Intent intent = nextStarted();
        assertEquals(LittleVideoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("t3", intent.getStringExtra("id"));
        assertEquals("Grad", intent.getStringExtra("state"));
        assertEquals(2, intent.getIntExtra("int", -1));
        ArrayList<String> ids = intent.getStringArrayListExtra("dianshiList");
        assertEquals(20, ids.size());
        assertEquals("t1", ids.get(0));
        assertEquals(20, intent.getStringArrayListExtra("imagesList").size());

        SmartRefreshLayout refresh = (SmartRefreshLayout) grid.getParent();
        // Loading more gives 25 with t25 at 24; a pull with an empty contributions array empties
        // the grid, and restoring the data brings back 20 starting at t1, so a pull replaces the
        // content.
        scrollTo(grid, -1);
        drag(refresh, 300, 50);
        waitFor(() -> grid.getCount() == 25);
        assertEquals("t25", id(grid, 24));
        JsonElement videos = server.data().remove("contributions");
        server.data().add("contributions", new JsonArray());
        scrollTo(grid, 0);
        drag(refresh, 50, 300);
        waitFor(() -> grid.getCount() == 0);
        server.data().add("contributions", videos);
        drag(refresh, 50, 300);
        waitFor(() -> grid.getCount() == 20);
        assertEquals("t1", id(grid, 0));
    }

    private static Intent videoIntent() {
        // The extras of v1 as the list would pass them, except that image and click_num are left
        // out.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoContentActivity.class);
        intent.putExtra("title", "航拍冬日白浪河");
        intent.putExtra("time", "1天前");
        intent.putExtra("url", "http://video.example/vod/2026/12/v1.mp4");
        intent.putExtra("id", "v1");
        intent.putExtra("content_id", "c1");
        intent.putExtra("channel", "297");
        intent.putExtra("content", "http://mobile.example/content/v1.html");
        return intent;
    }

    private ActivityController<VideoContentActivity> videoPage() {
        ActivityController<VideoContentActivity> controller = Robolectric.buildActivity(VideoContentActivity.class, videoIntent()).setup();
        ListView list = controller.get().findViewById(R.id.listview);
        // The related list is ready once it shows its two rows.
        waitFor(() -> list.getAdapter() != null && list.getCount() == 2);
        settle();
        return controller;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void theVideoPageShowsTheVideoItsScoreAndRelatedItemsAndTakesLikes() {
        // With the news data removed the related list has nothing to load, yet a like still
        // reaches the server, where v1's score is 12.
        JsonElement news = server.data().remove("news");
        VideoContentActivity early = Robolectric.buildActivity(VideoContentActivity.class, videoIntent()).setup().get();
        settle();
        early.findViewById(R.id.zanVideo).performClick();
        settle();
        assertEquals(12, server.data().getAsJsonObject("scores").get("v1").getAsInt());
        server.data().add("news", news);

        ActivityController<VideoContentActivity> controller = videoPage();
        VideoContentActivity page = controller.get();
        assertEquals("航拍冬日白浪河", text(page, R.id.headTitle));
        assertEquals("航拍冬日白浪河", text(page, R.id.head_title));
        assertEquals("1天前", text(page, R.id.time));
        // The count comes from the server's score, 12, and one more like raises it to 13.
        waitFor(() -> text(page, R.id.count_view).equals("12"));
        StandardGSYVideoPlayer player = page.findViewById(R.id.detail_player);
        assertEquals("航拍冬日白浪河", player.getTitleTextView().getText().toString());

        page.findViewById(R.id.zanVideo).performClick();
        waitFor(() -> text(page, R.id.count_view).equals("13"));

        player.performClick();
        // Pausing the activity switches the player's label to the paused text, and resuming it to
        // the playing text.
        controller.pause();
        assertTrue(texts(player).contains("暂停"));
        controller.resume();
        assertTrue(texts(player).contains("播放中"));

        ListView related = page.findViewById(R.id.listview);
        // Related row 1 is v5, which opens a new VideoContentActivity with its own extras.
        related.performItemClick(related, 1, 1);
        Intent next = nextStarted();
        assertEquals(VideoContentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("v5", next.getStringExtra("id"));
        assertEquals("高铁新城建设航拍", next.getStringExtra("title"));
        assertEquals("http://video.example/vod/2026/12/v5.mp4", next.getStringExtra("url"));
        assertEquals("165", next.getStringExtra("click_num"));
        assertEquals("http://mobile.example/content/v5.html", next.getStringExtra("content"));
        page.findViewById(R.id.back).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void sharingGoesThroughThePanelAndMessagesOpenWithTheirExtras() {
        VideoContentActivity page = videoPage().get();
        // Share opens a popup: with no account the WeChat share shows the failure toast; with a QQ
        // account set, QQ asks for a permission with request code 123 and then succeeds.
        page.findViewById(R.id.share).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        View weixin = popup.getContentView().findViewById(R.id.weixin);
        weixin.performClick();
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
        UMShareAPI.setAccount(SHARE_MEDIA.QQ, Collections.singletonMap("uid", "qq-uid"));
        popup.getContentView().findViewById(R.id.qq).performClick();
        assertEquals(123, shadowOf(page).getLastRequestedPermission().requestCode);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

        page.findViewById(R.id.msg).performClick();
        Intent msg = nextStarted();
        assertEquals(MsgActivity.class.getName(), msg.getComponent().getClassName());
        // id and rid both carry v1, type and module_id are news, followed by content id, channel
        // and title.
        assertEquals("v1|news|v1|c1|297|news|航拍冬日白浪河", msg.getStringExtra("id") + "|" + msg.getStringExtra("type") + "|"
                + msg.getStringExtra("rid") + "|" + msg.getStringExtra("content_fromid") + "|" + msg.getStringExtra("channelid") + "|"
                + msg.getStringExtra("module_id") + "|" + msg.getStringExtra("title_String"));
    }

    @Test
    public void commentingNeedsASignInAndSomeText() {
        VideoContentActivity page = videoPage().get();
        // Without a token, write shows the sign-in toast and opens no dialog.
        page.findViewById(R.id.write).performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        AppStore.getInstance(page).put("access_token", "tok-unknown");
        page.findViewById(R.id.write).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The input is found by a depth-first search, and the send button is the second child of
        // the input's parent.
        ViewGroup box = (ViewGroup) ((EditText) findInput(dialog.getWindow().getDecorView())).getParent();
        Button send = (Button) box.getChildAt(1);
        // Sending empty text shows a toast and posts no comment.
        send.performClick();
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
        settle();
        assertEquals(0, server.data().getAsJsonArray("comments").size());

        ((EditText) box.getChildAt(0)).setText("拍得真好");
        send.performClick();
        waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(dialog.isShowing());
        assertEquals(0, server.data().getAsJsonArray("comments").size());

        AppStore.getInstance(page).put("access_token", "tok-1001");
        // With a valid token the comment is stored on the server and the dialog closes.
        send.performClick();
        waitFor(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("拍得真好", server.data().getAsJsonArray("comments").get(0).getAsJsonObject().get("content").getAsString());
        assertFalse(dialog.isShowing());
    }

    /**
     * Returns the first EditText in depth-first order, or null if the tree has none.
     */
    private static View findInput(View view) {
        if (view instanceof EditText) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findInput(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
