/*
 * Callback-based contract for fetching one page of picture items at an offset.
 */
package com.example.sdtz.smapull.api.pictures;

public interface PictureApi {
    void loadPictures(String url, String channel, int offset, PictureCallback callback);
}
