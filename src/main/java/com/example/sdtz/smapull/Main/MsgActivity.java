package com.example.sdtz.smapull.Main;

import android.support.v7.app.AppCompatActivity;

/** A screen the app starts; it shows nothing yet. */
public class MsgActivity extends AppCompatActivity {
}
