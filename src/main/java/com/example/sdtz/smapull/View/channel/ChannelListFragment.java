package com.example.sdtz.smapull.View.channel;

import android.support.v4.app.Fragment;

/** A district's tab page; it shows nothing yet. */
public class ChannelListFragment extends Fragment {
}
