/*
 * Callback that reports a video's id, name, column and playback progress.
 */
package com.example.sdtz.smapull.View.Video;

public interface PlayProgressListener {
    void onProgress(String videoId, String videoName, String column, int progress);
}
