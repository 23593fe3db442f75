package com.example.sdtz.smapull.View.Baoliao;

import android.support.v7.app.AppCompatActivity;

/** A screen the app starts; it shows nothing yet. */
public class PhotoActivity extends AppCompatActivity {
}
