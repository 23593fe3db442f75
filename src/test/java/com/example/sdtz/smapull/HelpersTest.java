/*
 * Exercises the UI helpers and the font library against a plain Robolectric activity, created
 * fresh for each test instance. Robolectric's shadows stand in for the checks that need a real
 * device: typeface descriptions show which font a view got, the shadowed canvas records drawn
 * text, the notification manager shows what was posted, and the display size can be changed on
 * demand. CountDownView is driven through its animator while the main looper's clock advances
 * without real sleeps. Static state that a helper changes, such as Typeface.MONOSPACE, is put back
 * at the end of the test that changes it.
 */
package com.example.sdtz.smapull;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.example.sdtz.smapull.Enty.News;
import com.example.sdtz.smapull.Tool.ConfigStore;
import com.example.sdtz.smapull.Tool.CountDownView;
import com.example.sdtz.smapull.Tool.FilteringWebViewClient;
import com.example.sdtz.smapull.Tool.NotificationHelper;
import com.example.sdtz.smapull.Tool.SoftKeyboardResizer;
import com.example.sdtz.smapull.Tool.TextStyler;
import com.example.sdtz.smapull.Tool.UiHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import cn.sylavik.hxgfont.FontViewFactory;
import cn.sylavik.hxgfont.view.FonMultitAutoCompleteTextView;
import cn.sylavik.hxgfont.view.FontAutoCompleteTextView;
import cn.sylavik.hxgfont.view.FontButton;
import cn.sylavik.hxgfont.view.FontCheckedTextView;
import cn.sylavik.hxgfont.view.FontEditText;
import cn.sylavik.hxgfont.view.FontTextView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The helper classes and the font library, called as their callers call them. */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
    /**
     * Relative to the assets folder, and the file-based factory below reaches the same font
     * through src/main/assets as a path from the working directory.
     */
    private static final String ASSET_FONT = "fonts/CutiveMono.ttf";
    /**
     * JUnit makes a new instance for each test, so each test gets its own activity.
     */
    private final Activity activity = Robolectric.setupActivity(Activity.class);

    private static String family(TextView view) {
        // Robolectric's shadow typeface records the font's family name; the test expects the file
        // name for file fonts and the full asset path for asset fonts.
        return shadowOf(view.getTypeface()).getFontDescription().getFamilyName();
    }

    private AttributeSet bold() {
        return Robolectric.buildAttributeSet().addAttribute(android.R.attr.textStyle, "bold").build();
    }

    @Test
    public void aFactoryGivesFontViewsWithTheFileFontAndTheirStyle() {
        // tags and types are parallel arrays: the tag at index i must produce the class at index
        // i.
        String[] tags = {"TextView", "Button", "EditText", "CheckedTextView", "AutoCompleteTextView", "MultiAutoCompleteTextView"};
        Class<?>[] types = {FontTextView.class, FontButton.class, FontEditText.class, FontCheckedTextView.class,
                FontAutoCompleteTextView.class, FonMultitAutoCompleteTextView.class};
        for (int i = 0; i < tags.length; i++) {
            View view = FontViewFactory.createFileView(null, tags[i], activity, bold(), "src/main/assets/" + ASSET_FONT);
            assertEquals(types[i], view.getClass());
            assertEquals("CutiveMono.ttf", family((TextView) view));
            assertEquals(Typeface.BOLD, ((TextView) view).getTypeface().getStyle());
        }
        // A tag with no font counterpart yields null, so an inflater falls back to its default
        // handling.
        assertNull(FontViewFactory.createFileView(null, "ImageView", activity, bold(), "src/main/assets/" + ASSET_FONT));
        assertNull(FontViewFactory.createAssetView(null, "TextView", activity, bold(), ""));
        // After the empty asset path, the shared fontPath field is expected to hold "" as well.
        assertEquals("", FontViewFactory.fontPath);
    }

    @Test
    public void anInflaterFactoryTurnsALayoutsTextViewsIntoAssetFontViews() {
        // A cloned inflater takes the factory, because Android lets a factory be set only once on
        // each inflater.
        LayoutInflater inflater = LayoutInflater.from(activity).cloneInContext(activity);
        inflater.setFactory2(new LayoutInflater.Factory2() {
            @Override
            public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
                return FontViewFactory.createAssetView(parent, name, context, attrs, ASSET_FONT);
            }

            @Override
            public View onCreateView(String name, Context context, AttributeSet attrs) {
                // The three-argument form delegates to the four-argument one with a null parent,
                // so both paths give font views.
                return onCreateView(null, name, context, attrs);
            }
        });
        ViewGroup dialog = (ViewGroup) inflater.inflate(R.layout.jifen_view, null);
        // The layout's second child, a TextView in the XML, comes back as a FontTextView with the
        // asset font and its text kept.
        assertTrue(dialog.getChildAt(1) instanceof FontTextView);
        assertEquals(ASSET_FONT, family((TextView) dialog.getChildAt(1)));
        assertEquals("确定", ((TextView) dialog.getChildAt(1)).getText().toString());
    }

    @Test
    public void textStylerWrapsAndHighlightsInRed() {
        assertEquals("<font color=\"red\">新</font>", TextStyler.wrapInRed("新"));
        // Every occurrence is wrapped, not only the first.
        assertEquals("<font color=\"red\">改造</font>道路<font color=\"red\">改造</font>", TextStyler.highlightKeyword("改造道路改造", "改造"));
        // Blank text yields "", while a blank keyword leaves the text unchanged.
        assertEquals("", TextStyler.highlightKeyword(" ", "改造"));
        assertEquals("改造道路", TextStyler.highlightKeyword("改造道路", " "));
    }

    @Test
    public void textStylerSetsTheAssetFontOnEveryTextViewAndOnMonospace() {
        LinearLayout root = new LinearLayout(activity);
        LinearLayout nested = new LinearLayout(activity);
        TextView plain = new TextView(activity);
        Button bold = new Button(activity);
        bold.setTypeface(Typeface.DEFAULT_BOLD);
        nested.addView(bold);
        root.addView(plain);
        root.addView(nested);
        activity.setContentView(root);
        // Walks nested groups, so the Button inside the inner layout also gets the font and keeps
        // its bold style.
        TextStyler.setFontForActivity(activity, ASSET_FONT);
        assertEquals(ASSET_FONT, family(plain));
        assertEquals(ASSET_FONT, family(bold));
        assertEquals(Typeface.BOLD, bold.getTypeface().getStyle());

        // MONOSPACE is a static field that setMonospaceFont replaces, so it is saved here and
        // restored below to keep later tests off the asset font.
        Typeface monospace = Typeface.MONOSPACE;
        TextStyler.setMonospaceFont(activity, ASSET_FONT);
        assertEquals(ASSET_FONT, shadowOf(Typeface.MONOSPACE).getFontDescription().getFamilyName());
        ReflectionHelpers.setStaticField(Typeface.class, "MONOSPACE", monospace);
    }

    @Test
    public void uiHelperListsDialogsWeekdaysAndTabMargins() {
        List<String> list = new ArrayList<>(Arrays.asList("b", "a", "b", "c", "a"));
        // Duplicates are dropped while the first occurrence of each keeps its place.
        assertEquals(Arrays.asList("b", "a", "c"), UiHelper.removeDuplicates(list));

        new UiHelper().showMessageDialog(activity, "提示", "确定删除吗");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("提示", shadowOf(dialog).getTitle().toString());
        assertEquals("确定删除吗", shadowOf(dialog).getMessage().toString());
        assertEquals("确定", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals("取消", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());

        // The expected weekday is computed the same way, in the default locale, so the result does
        // not depend on the day the test runs.
        assertEquals(Calendar.getInstance().getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault()),
                new UiHelper().getCurrentWeekday());

        // The design library's TabLayout needs the app theme on its context.
        activity.setTheme(R.style.AppTheme);
        TabLayout tabs = new TabLayout(activity);
        tabs.addTab(tabs.newTab().setText("一"));
        tabs.addTab(tabs.newTab().setText("二"));
        // Called first on an empty, subclassed TabLayout, where the call must simply return
        // without throwing.
        UiHelper.setTabMargins(new TabLayout(activity) { }, 8, 4);
        UiHelper.setTabMargins(tabs, 8, 4);
        // The tab strip is the TabLayout's first child, with one child view per tab.
        LinearLayout strip = (LinearLayout) tabs.getChildAt(0);
        float density = Resources.getSystem().getDisplayMetrics().density;
        for (int i = 0; i < strip.getChildCount(); i++) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) strip.getChildAt(i).getLayoutParams();
            // Width 0 with weight 1 shares the strip evenly, and the margins are dp converted to
            // pixels and truncated: 8 and 4 at density 1, 16 and 8 at density 2.
            assertEquals(0, params.width);
            assertEquals(1f, params.weight, 0f);
            assertEquals((int) (8 * density), params.leftMargin);
            assertEquals((int) (4 * density), params.rightMargin);
        }
    }

    @Test
    public void notificationHelperPostsProgressAndCustomNotificationsAndCancelsThem() {
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationHelper helper = new NotificationHelper();
        helper.showProgressNotification(activity, "下载", "正在下载", 40);
        // The progress notification is posted with id 1, and the custom one below with id 2.
        Notification progress = shadowOf(manager).getNotification(1);
        assertEquals(40, shadowOf(progress).getProgress());
        assertTrue(shadowOf(progress).isOngoing());
        assertEquals("下载", shadowOf(progress).getContentTitle().toString());
        assertNotNull(manager.getNotificationChannel("channel_id"));

        RemoteViews view = new RemoteViews(activity.getPackageName(), R.layout.jifen_view);
        helper.showCustomNotification(view, activity, "song", true);
        assertEquals(view, shadowOf(manager).getNotification(2).contentView);
        assertTrue(shadowOf(shadowOf(manager).getNotification(2)).isOngoing());
        // Reposting with false replaces notification 2 with one that is not ongoing.
        helper.showCustomNotification(view, activity, "song", false);
        assertFalse(shadowOf(shadowOf(manager).getNotification(2)).isOngoing());
        helper.cancelNotification();
        // cancelNotification removes both notifications, leaving the manager empty.
        assertEquals(0, shadowOf(manager).size());
    }

    @Test
    public void softKeyboardResizerFitsTheContentToWhatTheKeyboardLeaves() {
        View content = new View(activity);
        activity.setContentView(content);
        SoftKeyboardResizer.attach(activity).attachListener();
        int root = content.getRootView().getHeight();
        ShadowDisplay display = shadowOf(ShadowDisplay.getDefaultDisplay());
        // At half the root height the content shrinks to half.
        display.setHeight(root / 2);
        content.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(root / 2, content.getLayoutParams().height);
        // At four fifths the content returns to the full root height. With a root of 1000: display
        // 500 gives 500, and display 800 gives 1000.
        display.setHeight(root - root / 5);
        content.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(root, content.getLayoutParams().height);
    }

    private CountDownView countDown(String seconds) {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.countdownTime, seconds)
                .addAttribute(R.attr.countdownTextColor, "#FF0000")
                .addAttribute(R.attr.countdownTextSize, "20sp")
                .addAttribute(R.attr.ringColor, "#00FF00")
                .addAttribute(R.attr.ringWidth, "10")
                .build();
        CountDownView view = new CountDownView(activity, attrs);
        // A fixed 200 by 200 measure and layout gives the view a size, so drawing produces output.
        view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 200, 200);
        return view;
    }

    private static String drawnText(View view) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        // The first text drawn on the shadowed canvas, or "" if nothing was drawn.
        return shadowOf(canvas).getTextHistoryCount() == 0 ? "" : shadowOf(canvas).getDrawnTextEvent(0).text;
    }

    private static void idle(long millis) {
        // Moves the main looper's clock forward and runs what is due, without sleeping real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void countDownCountsTheSecondsAndTellsTheEnd() {
        CountDownView view = countDown("5");
        boolean[] finished = new boolean[1];
        view.setAddCountDownListener(() -> finished[0] = true);
        view.start();
        // The view cannot be clicked while counting.
        assertFalse(view.isClickable());
        // Setting the play time to 2100 ms of the 5 s count leaves "3秒" on screen.
        view.animator.setCurrentPlayTime(2100);
        assertEquals("3秒", drawnText(view));
        view.pause();
        // While paused, 6 s of looper time pass without the count finishing or the listener
        // firing.
        idle(6000);
        assertTrue(view.animator.isPaused());
        assertFalse(finished[0]);
        // Resuming the animator directly lets the rest of the count run, after which the listener
        // fires and the view is clickable again.
        view.animator.resume();
        idle(6000);
        assertTrue(finished[0]);
        assertTrue(view.isClickable());

        CountDownView cancelled = countDown("5");
        boolean[] heard = new boolean[1];
        cancelled.setAddCountDownListener(() -> heard[0] = true);
        cancelled.start();
        // Cancelling also calls the listener and makes the view clickable again.
        cancelled.cancel();
        assertTrue(heard[0]);
        assertTrue(cancelled.isClickable());

        // A negative time draws the skip text and finishes almost as soon as it starts, within 100
        // ms.
        CountDownView skip = countDown("-1");
        assertEquals("跳过", drawnText(skip));
        boolean[] skipped = new boolean[1];
        skip.setAddCountDownListener(() -> skipped[0] = true);
        skip.start();
        idle(100);
        assertTrue(skipped[0]);
    }

    @Test
    public void configStoreKeepsListsAndRemovesEmptyOnes() {
        ConfigStore store = new ConfigStore(activity);
        News news = new News();
        news.setId("n1");
        news.setTitle("标题");
        store.saveList("history", Collections.singletonList(news));
        assertEquals("标题", store.getList("history").get(0).getTitle());
        // Saving an empty list gives back an empty list, not null.
        store.saveList("history", new ArrayList<News>());
        assertTrue(store.getList("history").isEmpty());
        store.saveList("history", Collections.singletonList(news));
        // Saving null removes the key from the "config" preferences entirely.
        store.saveList("history", null);
        assertFalse(activity.getSharedPreferences("config", Context.MODE_PRIVATE).contains("history"));
        // A key never saved also reads as an empty list.
        assertTrue(store.getList("never").isEmpty());
    }

    @Test
    public void theWebViewClientAnswersBlockedHostsWithNothing() {
        WebView web = new WebView(activity);
        // Requests under "ads.example/allowed" go through.
        FilteringWebViewClient client = new FilteringWebViewClient(RuntimeEnvironment.getApplication(), "ads.example/allowed");
        assertNull(client.shouldInterceptRequest(web, "http://ads.example/allowed/page"));
        // The test expects null, meaning a normal load, both for the allowed prefix and for
        // mobile.example.
        assertNull(client.shouldInterceptRequest(web, "http://mobile.example/app/page"));
        // The host match ignores case: "ADS.example" gets a response, but one carrying no data.
        assertNull(client.shouldInterceptRequest(web, "http://ADS.example/banner.js").getData());
        assertNotNull(client.shouldInterceptRequest(web, "http://tracker.example/t.gif"));
    }
}
