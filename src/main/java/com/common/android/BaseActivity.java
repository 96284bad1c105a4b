package com.common.android;

import android.app.Activity;

/**
 * The activity that LaunchActivity extends.
 */
public class BaseActivity extends Activity {
}
