package com.ixterix.read.activity;

import android.app.Activity;

/**
 * The balance screen: only its type is used here (TastActivity.instance); nothing starts it.
 */
public class MyRemainingSumActivity extends Activity {
}
