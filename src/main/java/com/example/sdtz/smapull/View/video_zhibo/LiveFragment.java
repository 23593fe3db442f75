package com.example.sdtz.smapull.View.video_zhibo;

import android.support.v4.app.Fragment;

/** The live tab page; it shows nothing yet. */
public class LiveFragment extends Fragment {
}
