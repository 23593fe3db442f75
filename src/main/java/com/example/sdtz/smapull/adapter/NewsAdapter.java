package com.example.sdtz.smapull.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.example.sdtz.smapull.Enty.News;

import java.util.List;

/** News rows: title, cover image (or the first of a picture set) and time with reads. */
public class NewsAdapter extends BaseAdapter {
    protected final List<News> list;
    protected final Context context;

    public NewsAdapter(List<News> list, Context context) {
        this.list = list;
        this.context = context;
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
        News news = list.get(position);
        String image = news.getImgs() != null && !news.getImgs().isEmpty() ? news.getImgs().get(0) : news.getClassImg();
        String detail = (news.getTime() == null ? "" : news.getTime()) + (news.getRead() == null ? "" : "  " + news.getRead());
        return Rows.row(context, news.getTitle(), image, detail);
    }
}
