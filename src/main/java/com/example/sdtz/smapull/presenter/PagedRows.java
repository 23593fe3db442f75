/*
 * Keeps the rows last shown so that a presenter can join a new page to them.
 */
package com.example.sdtz.smapull.presenter;

import com.example.sdtz.smapull.Enty.News;

import java.util.ArrayList;
import java.util.List;

/** The rows a paged list shows: offset 0 starts anew, a later offset keeps the earlier rows. */
class PagedRows {
    private List<News> rows = new ArrayList<>();

    /** The rows that stay in front of the page that offset asks for. */
    List<News> start(int offset) {
        // Returns a copy, so neither the caller nor a later show changes the list captured here.
        return offset == 0 ? new ArrayList<News>() : new ArrayList<>(rows);
    }

    /** The earlier rows then the page; a page that answers again replaces its last answer. */
    List<News> show(List<News> earlier, List<News> page) {
        // Rebuilt from the rows captured at request time: 20 earlier rows plus a page of 20 gives
        // 40, and if the same request answers again the result is again those 40, not 60.
        rows = new ArrayList<>(earlier);
        rows.addAll(page);
        return rows;
    }
}
