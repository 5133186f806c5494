/*
 * Shows a selection list sized to 85% of the screen width, holding one of two pairs of input
 * items. The "INPUT_PHYSICAL" Intent extra picks the pair: weight and target weight when true,
 * otherwise the target_fats_per and target_muscle strings.
 */
package com.torridor.smartdiet.activity.input;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.torridor.smartdiet.R;
import com.torridor.smartdiet.activity.AbstractSelectActivity;

/**
 * 選択Activity
 *
 */
public class InputSelectActivity extends AbstractSelectActivity{
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window width comes from the default display's pixel width and is cut to an int, so a
		// 1080 px wide screen gives 918 px.
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		float width = dm.widthPixels;
		android.view.WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.width = (int) (width * 0.85);
		getWindow().setAttributes(lp);
	}
	
	public void setData(){
		// If the extra is missing it reads as false, so the second pair of items is shown.
		boolean flag = getIntent().getBooleanExtra("INPUT_PHYSICAL", false);
		Resources res = getResources();
		if(flag){
			dataArray.add(res.getString(R.string.weight));
			dataArray.add(res.getString(R.string.target_weight));
		}else{
			dataArray.add(res.getString(R.string.target_fats_per));
			dataArray.add(res.getString(R.string.target_muscle));
		}
		
		// The adapter is built after both items are added, so the list starts out holding both.
		inputAdapter = new InputSelectAdapter(getContext(), dataArray);
		inputListView.setAdapter(inputAdapter);
		log.d("inputListView.getChildCount():" + inputListView.getChildCount());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.i("tracer", "in com.torridor.ilucir/BaseActivity.java/onKeyDown()");
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finish();
		}
		return false;
	}
}
