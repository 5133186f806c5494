/*
 * Activity with no members; it relies entirely on the platform Activity behavior.
 */
package com.torridor.smartdiet.activity;

import android.app.Activity;

public class InvisibleActivity extends Activity {
}
