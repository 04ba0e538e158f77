package com.lanvezo.xjcfileshare.Activity;

import android.support.v4.app.FragmentActivity;

/**
 * Base of every screen. FragmentActivity gives getSupportFragmentManager() without an AppCompat theme.
 */
public class BaseActivity extends FragmentActivity {
}
