/*
 * Checks MainActivity's article list and the UpdateService flow against the backend data. List
 * tests drag the refresh layout and compare the concatenated titles of all rows, which come from
 * arrays in the article object. Update tests start the service through startUpdate, answer its
 * dialogs with press, and watch the apk file on external storage. The @Before hook mounts that
 * storage so the file can be written. Declining, update flag 2, other versions or flags, and a
 * matching signature each lead to an outcome checked by file length, dialogs, notifications or the
 * next started activity.
 */
package com.example.sdtz.smapull;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import com.example.sdtz.smapull.Enty.News;
import com.example.sdtz.smapull.Service.UpdateService;
import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.json.JSONException;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static com.example.sdtz.smapull.LocalNewsTest.drag;
import static com.example.sdtz.smapull.LocalNewsTest.scrollTo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** MainActivity's list and the update service. */
public class MainAndUpdateTest extends BackendTest {
    /**
     * Download target; its length of 204800 bytes is how tests know the download finished.
     */
    private final File apk = new File(Environment.getExternalStorageDirectory(), "WfcmwDownload/app-wfcmw.apk");

    @Before
    public void mountExternalStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /**
     * Joins every row's title with single spaces; trim drops the trailing one, and an empty list
     * gives an empty string.
     */
    private static String titles(ListView list) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getCount(); i++) {
            out.append(((News) list.getAdapter().getItem(i)).getTitle()).append(' ');
        }
        return out.toString().trim();
    }

    @Test
    public void pullingOrDraggingLoadsTheThreeArraysInOrder() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // Creating MainActivity also starts UpdateService, seen as the next started service.
        assertEquals(UpdateService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        ListView list = main.findViewById(R.id.list);
        SmartRefreshLayout refresh = main.findViewById(R.id.smart);
        drag(refresh, 50, 300);
        waitFor(() -> list.getAdapter() != null);
        // Seven titles: the three fpyw items first, then the items of the two other arrays in
        // turn.
        assertEquals("扶贫要闻1 扶贫要闻2 扶贫要闻3 通知公告1 通知公告2 政策法规1 政策法规2", titles(list));
        News first = (News) list.getAdapter().getItem(0);
        // The first row keeps its id, type 3, and its thumb as classImg.
        assertEquals("f1|3|http://img.example/fpyw/1.jpg", first.getId() + "|" + first.getType() + "|" + first.getClassImg());
        // With one fpyw item removed, a load more gives 6 rows instead of 8, so the list is
        // replaced, not appended to.
        server.data().getAsJsonObject("main_list").getAsJsonObject("article").getAsJsonArray("fpyw").remove(2);
        scrollTo(list, -1);
        drag(refresh, 300, 50);
        waitFor(() -> list.getCount() == 6);
    }

    @Test
    public void aBadArraySkipsOnlyItselfAndBadAnswersKeepTheList() throws JSONException {
        // A string where the tzgg array should be drops only its two rows; the other five remain.
        server.data().getAsJsonObject("main_list").getAsJsonObject("article").addProperty("tzgg", "none");
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.loadNews();
        ListView list = main.findViewById(R.id.list);
        waitFor(() -> list.getAdapter() != null);
        assertEquals("扶贫要闻1 扶贫要闻2 扶贫要闻3 政策法规1 政策法规2", titles(list));

        // Malformed text and JSON without an article object leave the 5 rows; an article with one
        // fpyw entry replaces the list with just x.
        main.parseNews("not json");
        main.parseNews("{\"list\":[]}");
        assertEquals(5, list.getCount());
        main.parseNews("{\"article\":{\"fpyw\":[{\"id\":\"x\",\"name\":\"x\",\"thumb\":\"\"}]}}");
        assertEquals("x", titles(list));
    }

    private UpdateService startUpdate() {
        // Creates the service, sends one start command with flags 0 and start id 1, then settles
        // so the version check can show its dialog.
        UpdateService service = Robolectric.buildService(UpdateService.class).create().startCommand(0, 1).get();
        settle();
        return service;
    }

    /** Clicks a button of the latest dialog and lets its listener run. */
    private static void press(int button) {
        // Acts on the latest dialog only, so a press must follow the dialog it answers.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        settle();
    }

    @Test
    public void aNewerVersionIsOfferedFirstAndOnceAcceptedDownloadedButNotInstalledUnsigned() {
        startUpdate();
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("修复已知问题，提升稳定性", shadowOf(offer).getMessage().toString());
        // Declining closes the offer without opening another dialog or writing the file.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(offer.isShowing());
        assertSame(offer, ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(apk.exists());

        startUpdate();
        // Accepting replaces the offer with a progress dialog that closes once the file reaches
        // 204800 bytes.
        press(DialogInterface.BUTTON_POSITIVE);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        waitFor(() -> apk.length() == 204800 && !dialog.isShowing());
        settle();
        // 204800 bytes is about 0.195 MB, shown as 0.2M; the count may stop at 99 or 100.
        assertTrue(((TextView) dialog.findViewById(R.id.tv1)).getText().toString().matches("(99|100)/100"));
        assertEquals("0.2M", ((TextView) dialog.findViewById(R.id.tv2)).getText().toString());
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The download has no matching signature, so neither notification 3 nor an installer
        // activity appears.
        assertNull(shadowOf(notifications).getNotification(3));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void flagTwoDownloadsAtOnce() {
        // Flag 2 skips the offer: the progress dialog shows at once and the download runs.
        server.data().getAsJsonObject("app").addProperty("update_flag", "2");
        startUpdate();
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv1));
        waitFor(() -> apk.length() == 204800);
    }

    @Test
    public void theSameVersionOrAnotherFlagDoesNothing() {
        JsonObject app = server.data().getAsJsonObject("app");
        // Neither version 1.0 nor flag 3 with version 2.0 leads to a dialog or a file.
        app.addProperty("version", "1.0");
        startUpdate();
        app.addProperty("version", "2.0");
        app.addProperty("update_flag", "3");
        startUpdate();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(apk.exists());
    }

    @Test
    public void aFileSignedLikeTheAppIsHandedToTheInstallerThroughTheFileProvider() throws IOException {
        // An empty apk already in place, plus the same signature on the installed package and the
        // archive, lets the signature comparison pass.
        apk.getParentFile().mkdirs();
        new FileOutputStream(apk).close();
        Signature[] signatures = {new Signature("0102")};
        String name = RuntimeEnvironment.getApplication().getPackageName();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(name).signatures = signatures;
        PackageInfo archive = new PackageInfo();
        archive.packageName = name;
        archive.signatures = signatures;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setPackageArchiveInfo(apk.getPath(), archive);

        startUpdate();
        press(DialogInterface.BUTTON_POSITIVE);
        Intent install = null;
        // Polls for up to ten seconds, settling between checks, because the install Intent is
        // started only after the download step.
        for (long end = System.currentTimeMillis() + 10000; install == null && System.currentTimeMillis() < end; settle()) {
            install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The file goes out as a content URI from the app's FileProvider, with read permission
        // granted to the receiver.
        assertEquals("content://com.example.sdtz.smapull.fileprovider/download/app-wfcmw.apk", install.getData().toString());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }
}
