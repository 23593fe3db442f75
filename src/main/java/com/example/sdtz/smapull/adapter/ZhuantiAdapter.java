/*
 * Draws a topic as a row holding only its class image; title and detail are blank.
 */
package com.example.sdtz.smapull.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.example.sdtz.smapull.Enty.News;

import java.util.List;

/** Topic rows: a topic is its picture. */
public class ZhuantiAdapter extends NewsAdapter {
    public ZhuantiAdapter(List<News> list, Context context) {
        super(list, context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // With no class image, the row is just its padding and two empty text lines.
        return row(context, "", list.get(position).getClassImg(), "");
    }
}
