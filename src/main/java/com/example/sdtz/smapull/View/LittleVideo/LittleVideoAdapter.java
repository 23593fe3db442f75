/*
 * Adds nothing to HistoryAdapter but a constructor that takes the list, then the context, and
 * passes them on in the order context, list.
 */
package com.example.sdtz.smapull.View.LittleVideo;

import android.content.Context;

import com.example.sdtz.smapull.Enty.Dianshi;
import com.example.sdtz.smapull.adapter.HistoryAdapter;

import java.util.List;

/** The small-video grid: cover, title and time of each video. */
public class LittleVideoAdapter extends HistoryAdapter {
    public LittleVideoAdapter(List<Dianshi> list, Context context) {
        super(context, list);
    }
}
