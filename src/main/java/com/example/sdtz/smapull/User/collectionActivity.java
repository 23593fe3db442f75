package com.example.sdtz.smapull.User;

import android.support.v7.app.AppCompatActivity;

/** A screen the app starts; it shows nothing yet. */
public class collectionActivity extends AppCompatActivity {
}
