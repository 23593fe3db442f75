package com.example.sdtz.smapull.View.Video;

/** The video news tab: the video list, with its back-key handling. */
public class VideoNewsFragment extends VideoListFragment {
}
