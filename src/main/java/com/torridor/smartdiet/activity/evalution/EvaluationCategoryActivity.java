/*
 * Presents the evaluation categories as a selectable list in a window 85% as wide as the screen.
 * setData copies R.array.evalution_category into the inherited dataArray and attaches an
 * EvaluationAdapter to inputListView.
 */
package com.torridor.smartdiet.activity.evalution;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.torridor.smartdiet.R;
import com.torridor.smartdiet.activity.AbstractSelectActivity;

public class EvaluationCategoryActivity extends AbstractSelectActivity {

	@Override
	public void onCreate(Bundle state) {
		super.onCreate(state);
		WindowManager manager = (WindowManager) getSystemService(WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		manager.getDefaultDisplay().getMetrics(metrics);

		float width = metrics.widthPixels;
		WindowManager.LayoutParams attrs = getWindow().getAttributes();
		// On a screen 1080 pixels wide, the window becomes 918 pixels wide.
		attrs.width = (int) (width * 0.85);
		getWindow().setAttributes(attrs);
	}

	@Override
	public void setData() {
		String[] category = getStringArray(R.array.evalution_category);

		for (String item : category) {
			dataArray.add(item);
		}
		inputAdapter = new EvaluationAdapter(getContext(), dataArray);

		inputListView.setAdapter(inputAdapter);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.i("devtag", "in com.torridor.ilucir/BaseActivity.java/onKeyDown()");

		// Back closes the picker; every key, Back included, returns false.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}

		return false;
	}
}
