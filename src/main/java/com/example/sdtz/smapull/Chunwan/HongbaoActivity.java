package com.example.sdtz.smapull.Chunwan;

import android.support.v7.app.AppCompatActivity;

/** A screen the app starts; it shows nothing yet. */
public class HongbaoActivity extends AppCompatActivity {
}
