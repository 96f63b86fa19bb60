package com.bosch.dishwasher.app.two.utils;

import android.support.v7.app.AppCompatActivity;

/**
 * The base of the app's activities, with the support action bar of the AppCompat theme.
 */
public class DpsActivity extends AppCompatActivity {
}
