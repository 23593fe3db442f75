package com.example.sdtz.smapull.View.broadcast;

import android.support.v4.app.Fragment;

/** A tab page (TV or radio, by its "type" argument); it shows nothing yet. */
public class BroadcastFragment extends Fragment {
}
