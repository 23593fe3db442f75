/*
 * Checks a server for a newer build of this app, downloads the APK and hands it to the system
 * installer. onStartCommand reads the installed versionName and requests the update record through
 * HttpClient. Its callback then either asks first through showUpdateDialog or goes straight to
 * showProgressDialog. showProgressDialog builds the notification and the progress views before
 * starting downloadApk, whose worker thread writes the file and reports through handler on the
 * main thread. When the stream ends, the handler closes the dialog and notification and calls
 * installApk, which launches the installer only if the file's package name and signatures match
 * the installed app.
 */
package com.example.sdtz.smapull.Service;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.sdtz.smapull.Enty.App;
import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.Tool.ApiUrls;
import com.example.sdtz.smapull.Tool.DeviceInfo;
import com.example.sdtz.smapull.Tool.HttpClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateService extends Service {
    private View unusedView;
    private TranslateAnimation slideAnimation;
    private PopupWindow popupWindow;
    private String baseUrl = ApiUrls.interfaceHost;
    /**
     * The same name is used when writing the download and when installApk looks it up, so a new
     * download overwrites the previous file.
     */
    private String apkFileName = "app-wfcmw.apk";
    private String serverVersion;
    private String localVersion;
    /**
     * Read on every pass of the download loop; once true, the loop stops without sending
     * MSG_FINISHED, so nothing is installed.
     */
    private boolean cancelled = false;
    /**
     * Message codes for handler: MSG_PROGRESS refreshes the dialog, and MSG_FINISHED ends the
     * download and starts installation.
     */
    private static final int MSG_PROGRESS = 0x01;
    private static final int MSG_FINISHED = 0x02;
    /**
     * One id is used to post, update and cancel the download notification, so every update
     * replaces the same entry.
     */
    private static final int NOTIFICATION_ID = 3;
    /**
     * Set by the download thread and read by installApk; it stays null until a download has
     * started on mounted storage.
     */
    private String downloadDir;
    /**
     * Whole percentage written by the download thread and read by handler when MSG_PROGRESS
     * arrives.
     */
    private int progress;
    private ProgressBar progressBar;
    private TextView percentText;
    private TextView sizeText;
    private AlertDialog progressDialog;
    /**
     * Content length from the response, kept as a float for the percentage division;
     * HttpURLConnection gives -1 when the server sends no length.
     */
    private float totalBytes;
    private String downloadUrl;
    private NotificationManager notificationManager;
    private NotificationCompat.Builder notificationBuilder;
    private App latestApp;
    private Context unusedContext;

    /**
     * The version comparison happens in the HttpClient callback, so localVersion is read first for
     * the callback to compare strings against. Any exception while setting up the request is only
     * logged, and the default start result of Service is returned either way.
     */
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            localVersion = getLocalVersionName();
            new HttpClient().request(ApiUrls.appDownUrl, new HttpClient.HttpCallback() {
                // Expects a JSON object with version, description, url and update_flag; a missing
                // key throws JSONException out of this callback.
                @Override
                public void onSuccess(String response) throws JSONException {
                    JSONObject jsonObject = new JSONObject(response);
                    latestApp = new App();
                    latestApp.setVersion(jsonObject.getString("version").toString());
                    latestApp.setDescription(jsonObject.getString("description").toString());
                    // The server gives a path, which is joined to the interface host to form the
                    // download address.
                    latestApp.setUrl(ApiUrls.interfaceHost + jsonObject.getString("url").toString());
                    latestApp.setUpdate_flag(jsonObject.getString("update_flag").toString());
                    downloadUrl = latestApp.getUrl();
                    // Versions are compared as decimal numbers, so a server "2.1" is newer than a
                    // local "2.0"; a non-numeric server version throws NumberFormatException here.
                    Double serverVersionNumber = Double.parseDouble(latestApp.getVersion());

                    // Stays null when the installed versionName is not a number.
                    Double localVersionNumber = null;
                    try {
                        localVersionNumber = Double.parseDouble(getLocalVersionName());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    Log.d("==", "接口Server：" + serverVersionNumber + "本地：接口Server" + localVersionNumber + "::" + latestApp.toString());

                    // Acts only when the version strings differ and the server number is higher;
                    // update_flag "1" first offers the update with its description, "2" downloads
                    // at once, and any other flag skips it.
                    if (!localVersion.equals(latestApp.getVersion()) && serverVersionNumber > localVersionNumber && latestApp.getUpdate_flag().equals("1")) {
                        Log.d("==", "::进入Server");
                        showUpdateDialog(latestApp.getDescription());
                    } else if (!localVersion.equals(latestApp.getVersion()) && serverVersionNumber > localVersionNumber && latestApp.getUpdate_flag().equals("2")) {
                        showProgressDialog();
                    }

                }

                // Request failures are only logged; no dialog or download follows.
                @Override
                public void onFailure(String error) {
                    super.onFailure(error);
                    Log.d("==", error);
                }
            });
        } catch (Exception e) {
            Log.d("==", e.toString());
            e.printStackTrace();
        } catch (Throwable t) {
            Log.d("==", t.toString());
            t.printStackTrace();
        }
        return super.onStartCommand(intent, flags, startId);
    }


    /**
     * Created while the service object is built on the main thread, so it runs there. The download
     * thread posts to it because views may only be touched on the main thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Order matters here: the dialog and notification go away before the installer
                // activity is started.
                case MSG_FINISHED:
                    Log.d("==", "完毕");
                    progressDialog.dismiss();
                    notificationManager.cancel(NOTIFICATION_ID);
                    installApk();
                    break;
                case MSG_PROGRESS:
                    progressBar.setProgress(progress);
                    percentText.setText(progress + "/100");
                    // Shows the total size in megabytes with two decimals: 3,500,000 bytes is
                    // 3.3379 MB, times 100 rounds to 334, giving "3.34M".
                    float a = (totalBytes / 1024 / 1024);
                    float fl = Math.round(a * 100) / (float) 100;
                    sizeText.setText(fl + "M");
                    break;
            }
        }
    };


    /**
     * Reads the installed versionName from PackageManager; NameNotFoundException is passed on to
     * the caller.
     */
    private String getLocalVersionName() throws Exception {
        PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        return packageInfo.versionName;
    }

    /**
     * Shows the update notes; the positive button starts the download through showProgressDialog,
     * and the negative one only closes the dialog.
     */
    private void showUpdateDialog(String msg) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
        dialog.setMessage(msg);

        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                showProgressDialog();
            }
        });

        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog alert = dialog.create();
        // A service has no activity window, so the dialog needs a system alert window type to be
        // shown at all.
        alert.getWindow().setType((WindowManager.LayoutParams.TYPE_SYSTEM_ALERT));
        alert.setCanceledOnTouchOutside(true);
        alert.show();

        // Dialog buttons exist only after show(), so their colours are set afterwards; getButton
        // would return null before.
        alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.GREEN);
        alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.RED);
    }

    /**
     * Streams the APK on a new thread so the main thread is not blocked. Nothing happens when
     * external storage is not mounted, and in that case no message reaches handler.
     */
    private void downloadApk() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        String sdPath = Environment.getExternalStorageDirectory() + "/";
                        downloadDir = sdPath + "WfcmwDownload";
                        File dir = new File(downloadDir);
                        if (!dir.exists()) {
                            // mkdir creates only the last directory level, which is enough here
                            // because the storage root already exists.
                            dir.mkdir();
                        }
                        URL url = new URL(downloadUrl);
                        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                        connection.connect();
                        InputStream inputStream = connection.getInputStream();
                        totalBytes = connection.getContentLength();
                        File file = new File(downloadDir, apkFileName);
                        FileOutputStream fileOutputStream = new FileOutputStream(file);
                        byte[] buffer = new byte[1024];
                        int count = 0;
                        while (!cancelled) {
                            int numread = inputStream.read(buffer);
                            count += numread;
                            // Percentage from the bytes read so far: 512,000 of 1,024,000 bytes
                            // gives 50.
                            progress = (int) (((float) count / totalBytes) * 100);
                            Log.d("==", "numread:" + numread);
                            Log.d("==", progress + "");
                            // read returns -1 at the end of the stream, which signals completion
                            // and leaves the loop.
                            if (numread < 0) {
                                handler.sendEmptyMessage(MSG_FINISHED);
                                notificationManager.cancel(NOTIFICATION_ID);
                                break;
                            }
                            // The notification is refreshed only at multiples of ten percent,
                            // which limits how often it is posted; every read still sends
                            // MSG_PROGRESS for the dialog.
                            if (progress % 10 == 0) {
                                notificationBuilder.setProgress(100, progress, false);
                                notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
                                notificationBuilder.setContentText("下载" + progress + "%");
                            }
                            handler.sendEmptyMessage(MSG_PROGRESS);
                            fileOutputStream.write(buffer, 0, numread);
                        }
                        fileOutputStream.close();
                        inputStream.close();
                    }
                } catch (Exception e) {
                    Log.d("==", e.toString());
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Runs on the main thread from handler. It returns silently when the file is missing or its
     * signature check fails.
     */
    protected void installApk() {
        File file = new File(downloadDir, apkFileName);
        Log.d("==", file.toString());
        Log.d("==", "存在：" + file.exists());
        if (!file.exists()) {
            return;
        }
        if (!hasInstalledAppSignature(file)) {
            Log.d("==", "签名不一致");
            return;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        String version = DeviceInfo.getSystemVersion();
        // The major version is read, so "7.1.1" gives 7 and "15" gives 15.
        float versionFlag = Float.valueOf(version.split("\\.")[0]);
        if (versionFlag >= 7.0) {
            Uri uri = FileProvider.getUriForFile(getBaseContext(), "com.example.sdtz.smapull.fileprovider", new File(downloadDir, apkFileName));
            // setFlags replaces all flags, so it must come before addFlags, or the new-task flag
            // would be lost.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // a service has no task of its own to start the installer in
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Log.d("==", uri.toString());
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
        } else {
            // Older versions accept a plain file URI.
            intent.setDataAndType(Uri.parse("file://" + file.toString()), "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        startActivity(intent);
    }

    /**
     * Returns true only when the archive parses, carries signatures and has this app's package
     * name, and its signature array equals the installed one element by element in the same order.
     * A failed package lookup gives false.
     */
    private boolean hasInstalledAppSignature(File file) {
        try {
            PackageManager packageManager = getPackageManager();
            PackageInfo archiveInfo = packageManager.getPackageArchiveInfo(file.getPath(), PackageManager.GET_SIGNATURES);
            if (archiveInfo == null || archiveInfo.signatures == null || archiveInfo.signatures.length == 0
                    || !getPackageName().equals(archiveInfo.packageName)) {
                return false;
            }
            PackageInfo installedInfo = packageManager.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return Arrays.equals(archiveInfo.signatures, installedInfo.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Prepares notificationManager, notificationBuilder and the progress views before calling
     * downloadApk, because the download thread and handler rely on them.
     */
    protected void showProgressDialog() {

        notificationBuilder = new NotificationCompat.Builder(getBaseContext(), "default");
        notificationBuilder.setSmallIcon(R.drawable.logo);
        notificationBuilder.setContentTitle("下载");
        notificationBuilder.setContentText("正在下载");

        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());


        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("版本更新，下载中...");
        final LayoutInflater inflater = LayoutInflater.from(this);
        View v = inflater.inflate(R.layout.dialog_progress, null);
        progressBar = (ProgressBar) v.findViewById(R.id.id_progress);
        percentText = (TextView) v.findViewById(R.id.tv1);
        sizeText = (TextView) v.findViewById(R.id.tv2);
        builder.setView(v);
        progressDialog = builder.create();
        // Like the update dialog, this one needs its own window type because a service has no
        // activity window.
        progressDialog.getWindow().setType((WindowManager.LayoutParams.TYPE_TOAST));
        // Touching outside only hides the dialog; the download thread keeps running.
        progressDialog.setCanceledOnTouchOutside(true);
        progressDialog.show();
        downloadApk();

    }

    /**
     * The service is only started, never bound, so no binder is returned.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
