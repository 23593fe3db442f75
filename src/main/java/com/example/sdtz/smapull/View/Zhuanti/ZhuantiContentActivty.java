package com.example.sdtz.smapull.View.Zhuanti;

import android.support.v7.app.AppCompatActivity;

/** A screen the app starts; it shows nothing yet. */
public class ZhuantiContentActivty extends AppCompatActivity {
}
