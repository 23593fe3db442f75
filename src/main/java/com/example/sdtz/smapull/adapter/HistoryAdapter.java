package com.example.sdtz.smapull.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.example.sdtz.smapull.Enty.Dianshi;

import java.util.List;

/** Video rows: title, cover and time. */
public class HistoryAdapter extends BaseAdapter {
    protected final Context context;
    protected final List<Dianshi> list;

    public HistoryAdapter(Context context, List<Dianshi> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Dianshi video = list.get(position);
        return Rows.row(context, video.getTitle(), video.getClassImage(), video.getTime());
    }
}
