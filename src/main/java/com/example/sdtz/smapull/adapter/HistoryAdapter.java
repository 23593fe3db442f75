/*
 * Shows a list of videos as standard rows built by RowAdapter.row, using each item's title, cover
 * image and time.
 */
package com.example.sdtz.smapull.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.example.sdtz.smapull.Enty.Dianshi;

import java.util.List;

/** Video rows: title, cover and time. */
public class HistoryAdapter extends RowAdapter<Dianshi> {

    /**
     * Takes the context first and the list second, the reverse of RowAdapter's constructor.
     */
    public HistoryAdapter(Context context, List<Dianshi> list) {
        super(list, context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Dianshi video = list.get(position);
        return row(context, video.getTitle(), video.getClassImage(), video.getTime());
    }
}
