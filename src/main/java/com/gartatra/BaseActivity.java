package com.gartatra;

import android.app.Activity;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of the plain screens (no Volley queue): an AppCompatActivity that hands itself out as the
 * Activity, as a fragment's getActivity() would.
 */
public class BaseActivity extends AppCompatActivity {

    public Activity getActivity() {
        return this;
    }
}
