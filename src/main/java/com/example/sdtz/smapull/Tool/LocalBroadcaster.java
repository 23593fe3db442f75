/*
 * One eagerly built shared instance; each send looks up the LocalBroadcastManager for the given
 * context, so only receivers registered with that manager get the intent.
 */
package com.example.sdtz.smapull.Tool;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

/** Sends broadcasts inside the app only. */
public class LocalBroadcaster {
    private static final LocalBroadcaster INSTANCE = new LocalBroadcaster();

    public static LocalBroadcaster getInstance() {
        return INSTANCE;
    }

    public void sendBroadcast(Context context, Intent intent) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
