/*
 * Groups unrelated helpers: a relative-time label, an order-keeping merge that drops repeated ids,
 * and a toast shortcut. Both merges share mergeById, which only needs a way to read an item's id.
 */
package com.example.sdtz.smapull.Tool;

import android.content.Context;
import android.widget.Toast;

import com.example.sdtz.smapull.Enty.Dianshi;
import com.example.sdtz.smapull.Enty.News;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Function;

/** Relative times, list merges without repeated ids, and short messages. */
public class TimeFormatter {

    /**
     * Both times are "yyyy-MM-dd HH:mm:ss". Under a minute gives "刚刚", then minutes, hours and
     * days ago; from 30 days on, or when a time does not parse, the date part of time is given.
     */
    public String formatRelativeTime(String now, String time) {
        // A new SimpleDateFormat is made on each call because instances are not thread-safe; both
        // times parse in the device's default time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long minutes;
        try {
            // Whole minutes, truncated: times 150 minutes apart give 150 / 60 = 2 hours, and a
            // time after now gives a negative count that falls into the first branch.
            minutes = (format.parse(now).getTime() - format.parse(time).getTime()) / 60000;
        } catch (ParseException e) {
            return time;
        }
        if (minutes < 1) {
            return "刚刚";
        } else if (minutes < 60) {
            return minutes + "分钟前";
        } else if (minutes < 24 * 60) {
            return minutes / 60 + "小时前";
        } else if (minutes < 30 * 24 * 60) {
            return minutes / (24 * 60) + "天前";
        }
        // Reached from 30 × 24 × 60 = 43200 minutes on; the first ten characters are the
        // yyyy-MM-dd part.
        return time.substring(0, 10);
    }

    /** The first list, then the items of the second whose id is not there yet. */
    public List<News> merge(List<News> newer, List<News> older) {
        return mergeById(newer, older, News::getId);
    }

    /** The same merge for videos. */
    public List<Dianshi> mergeVideos(List<Dianshi> first, List<Dianshi> second) {
        return mergeById(first, second, Dianshi::getId);
    }

    private static <T> List<T> mergeById(List<T> first, List<T> second, Function<T, String> idOf) {
        List<T> merged = new ArrayList<>();
        Set<String> ids = new HashSet<>();
        for (List<T> part : Arrays.asList(first, second)) {
            for (T item : part) {
                // HashSet.add returns false for an id already seen, so the first occurrence wins,
                // repeats inside one list are dropped too, and only the first item with a null id
                // is kept.
                if (ids.add(idOf.apply(item))) {
                    merged.add(item);
                }
            }
        }
        return merged;
    }

    public void showMessage(String message, Context context) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
