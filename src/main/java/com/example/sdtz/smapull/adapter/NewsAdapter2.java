/*
 * Adds nothing to NewsAdapter: every item is drawn as the same picture, title and time row.
 */
package com.example.sdtz.smapull.adapter;

import android.content.Context;

import com.example.sdtz.smapull.Enty.News;

import java.util.List;

/** The home list's rows, the ad row among them. */
public class NewsAdapter2 extends NewsAdapter {
    public NewsAdapter2(List<News> list, Context context) {
        super(list, context);
    }
}
