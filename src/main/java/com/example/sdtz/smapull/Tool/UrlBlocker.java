/*
 * Loads the host list lazily on the first check and keeps it for the life of the process; each
 * check lowercases the url and tests whether any listed host appears anywhere in it.
 */
package com.example.sdtz.smapull.Tool;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/** Blocks urls that hold a host listed in assets/blocked_hosts.txt (one host a line). */
public class UrlBlocker {
    private static List<String> hosts;

    public static synchronized boolean isBlocked(Context context, String url) {
        // synchronized covers the load, so two first checks cannot both fill the list; if reading
        // fails, the list keeps whatever was read before the error and is not reread.
        if (hosts == null) {
            hosts = new ArrayList<>();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                    context.getAssets().open("blocked_hosts.txt"), "UTF-8"))) {
                for (String line; (line = reader.readLine()) != null; ) {
                    if (!line.trim().isEmpty() && !line.startsWith("#")) {
                        hosts.add(line.trim().toLowerCase());
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        for (String host : hosts) {
            if (url.toLowerCase().contains(host)) {
                return true;
            }
        }
        return false;
    }
}
