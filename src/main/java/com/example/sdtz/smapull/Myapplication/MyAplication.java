/*
 * Stores the process-wide instance on start and fires one request to appDescUrl; when the request
 * succeeds, its raw body replaces app_desc on the main thread. The device getters read Build
 * directly or through DeviceInfo, and the token is read from AppStore on every call.
 */
package com.example.sdtz.smapull.Myapplication;

import android.app.Application;
import android.os.Build;

import com.example.sdtz.smapull.Tool.ApiUrls;
import com.example.sdtz.smapull.Tool.DeviceInfo;
import com.example.sdtz.smapull.Tool.HttpClient;
import com.example.sdtz.smapull.cache.AppStore;

/** The application: device facts, the session token and the app description loaded at start. */
public class MyAplication extends Application {
    /**
     * Null until onCreate runs; getMyAplication returns whatever is stored here.
     */
    private static MyAplication myAplication;
    /**
     * Stays empty until the request succeeds, and stays empty for good if it fails, since the
     * default onFailure only logs.
     */
    private String app_desc = "";
    private String interType;

    @Override
    public void onCreate() {
        super.onCreate();
        myAplication = this;
        new HttpClient().request(ApiUrls.appDescUrl, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(String body) {
                app_desc = body;
            }
        });
    }

    public static MyAplication getMyAplication() {
        return myAplication;
    }

    public String getSystemVersion() {
        return DeviceInfo.getSystemVersion();
    }

    public String getSystemModel() {
        return Build.MODEL;
    }

    public String getAccess_token() {
        return AppStore.getInstance(this).get("access_token");
    }

    public String getApp_desc() {
        return app_desc;
    }

    public void setInterType(String interType) {
        this.interType = interType;
    }
}
