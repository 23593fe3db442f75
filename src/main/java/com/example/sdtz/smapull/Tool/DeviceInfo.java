/*
 * Gives static access to the Android release string, for MyAplication and other callers.
 */
package com.example.sdtz.smapull.Tool;

import android.os.Build;

public class DeviceInfo {
    /** The release string, e.g. "7.1.1" or "15". */
    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }
}
