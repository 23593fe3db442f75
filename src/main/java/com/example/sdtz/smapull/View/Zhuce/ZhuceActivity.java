package com.example.sdtz.smapull.View.Zhuce;

import android.support.v7.app.AppCompatActivity;

/** A screen the app starts; it shows nothing yet. */
public class ZhuceActivity extends AppCompatActivity {
}
