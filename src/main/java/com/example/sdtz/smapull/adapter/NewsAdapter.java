/*
 * Turns each news item into a standard row, picking its picture and joining its time and read
 * count into the second line.
 */
package com.example.sdtz.smapull.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.example.sdtz.smapull.Enty.News;

import java.util.List;

/** News rows: title, cover image (or the first of a picture set) and time with reads. */
public class NewsAdapter extends RowAdapter<News> {

    public NewsAdapter(List<News> list, Context context) {
        super(list, context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        News news = list.get(position);
        // The first picture of the item's set wins over its class image; a null or empty set falls
        // back to getClassImg, and if that is empty too the row has no picture.
        String image = news.getImgs() != null && !news.getImgs().isEmpty() ? news.getImgs().get(0) : news.getClassImg();
        // Each part is skipped when null, and the two spaces go in only with a read count: time
        // "10:00" and read "35" give "10:00  35", a null read gives "10:00", a null time gives "
        // 35".
        String detail = (news.getTime() == null ? "" : news.getTime()) + (news.getRead() == null ? "" : "  " + news.getRead());
        return row(context, news.getTitle(), image, detail);
    }
}
