/*
 * Receives a loaded list of picture items, or an error text; ZhuantiPresenter shows either.
 */
package com.example.sdtz.smapull.api.pictures;

import com.example.sdtz.smapull.Enty.News;

import java.util.List;

public interface PictureCallback {
    void onResult(List<News> list);

    void onError(String error);
}
