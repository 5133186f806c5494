/*
 * Shows a floating, untitled strip of body-shape pictures, 85% of the screen wide, with one shape
 * highlighted. onCreate picks a drawable list from the stored gender and body type and inflates
 * one ImageView per drawable into a horizontal row. The image whose id equals the intent's
 * "body_type" extra gets its highlighted drawable from getHighlitedResourceId and is then scrolled
 * to the middle of the view. The close button and the back key both finish the activity.
 */
package com.torridor.smartdiet.activity.evalution;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torridor.smartdiet.R;
import com.torridor.smartdiet.activity.BaseActivity;
import com.torridor.smartdiet.util.BodyConstants;
import com.torridor.smartdiet.util.PreferenceUtil;

import java.util.ArrayList;

public class BodyTypesActivity extends BaseActivity {

	private LinearLayout imageArea;
	private HorizontalScrollView scroll;
	/**
	 * The highlighted image view; stays null when no drawable in the list equals the intent extra,
	 * which also skips the centering scroll.
	 */
	private ImageView body;
	private ImageView close;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, otherwise the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Colour 0 is fully transparent, so only the layout's own content is drawn over the
		// previous screen.
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		setContentView(R.layout.activity_body_list);
		
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		final float width = dm.widthPixels;
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Only the width is changed; for example a 1080 px wide display gives (int)(1080*0.85) =
		// 918 px.
		lp.width = (int)(width*0.85);
		getWindow().setAttributes(lp);
		
		imageArea = (LinearLayout)findViewById(R.id.image_area);
		scroll = (HorizontalScrollView)findViewById(R.id.scrollView);
		close = (ImageView)findViewById(R.id.close);
		close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		Bundle extras = getIntent().getExtras();
		// The extra is compared with drawable ids below, so callers must pass one of those
		// R.drawable values for anything to be highlighted.
		int imageId = extras.getInt("body_type");
		int gender = PreferenceUtil.getGender(getApplicationContext());
		int body_type = PreferenceUtil.getBodyType(getApplicationContext());
		
		ArrayList<Integer> res_id_list = new ArrayList<Integer>();
		// gender 2 is woman; body type 6 is pear, else apple (5, or none chosen yet)
		if(gender == BodyConstants.FEMALE){
			// Every stored body type other than PEAR, including an unset one, falls through to the
			// apple pictures.
			if(body_type != BodyConstants.PEAR){
				res_id_list.add(R.drawable.body_type_woman_apple1_1);
				res_id_list.add(R.drawable.body_type_woman_apple1_2);
				res_id_list.add(R.drawable.body_type_woman_apple1_3);
				res_id_list.add(R.drawable.body_type_woman_apple2_1);
				res_id_list.add(R.drawable.body_type_woman_apple3_1);
				
			}else{
				res_id_list.add(R.drawable.body_type_woman_pear1_1);
				res_id_list.add(R.drawable.body_type_woman_pear1_2);
				res_id_list.add(R.drawable.body_type_woman_pear1_3);
				res_id_list.add(R.drawable.body_type_woman_pear2_1);
				res_id_list.add(R.drawable.body_type_woman_pear3_1);
				
			}
		}else{
			// Any gender value other than FEMALE gets the seven male pictures, with no split by
			// body type.
			res_id_list.add(R.drawable.body_type_man1_1);
			res_id_list.add(R.drawable.body_type_man1_2);
			res_id_list.add(R.drawable.body_type_man1_3);
			res_id_list.add(R.drawable.body_type_man1_4);
			res_id_list.add(R.drawable.body_type_man2_1);
			res_id_list.add(R.drawable.body_type_man3_1);
			res_id_list.add(R.drawable.body_type_man3_2);
		}
		
		LayoutInflater inflater = getLayoutInflater();
		for(int resId : res_id_list){
			// Inflating with a null parent drops the root's layout params from the XML; addView
			// then gives the child the LinearLayout's default params.
			ImageView iv = (ImageView)inflater.inflate(R.layout.body_type_view, null);
			
			if(imageId == resId){
				body = iv;
				iv.setImageResource(getHighlitedResourceId(resId));
			}else{
				iv.setImageResource(resId);
			}
			imageArea.addView(iv);
		}
		// center the selected body type in the scroll view once laid out
		if(body != null) body.postDelayed(new Runnable(){

			@Override
			public void run() {
				// For example, a 720 px scroll view and a body image at left 1000 with width 300:
				// x = 1000 + 150 - 360 = 790, which puts the image's centre at the view's centre.
				int centerX = scroll.getWidth()/2;
				int x = body.getLeft() + body.getWidth()/2;
				x = x - centerX;
				scroll.scrollTo(x, 0);
			}
			
		},10);
		
	}
	
	/**
	 * Maps each plain drawable to its highlighted variant and returns 0 for any other id; onCreate
	 * calls it only with ids from its own list, and each of those has a case here.
	 */
	private int getHighlitedResourceId(int resId){
		int imgId = 0;
		switch(resId){
		case R.drawable.body_type_woman_pear1_1 : imgId = R.drawable.body_type_woman_pear1_1_popup_hilighted;break;
		case R.drawable.body_type_woman_pear1_2 : imgId = R.drawable.body_type_woman_pear1_2_popup_hilighted;break;
		case R.drawable.body_type_woman_pear1_3 : imgId = R.drawable.body_type_woman_pear1_3_popup_hilighted;break;
		case R.drawable.body_type_woman_pear2_1 : imgId = R.drawable.body_type_woman_pear2_1_popup_hilighted;break;
		case R.drawable.body_type_woman_pear3_1 : imgId = R.drawable.body_type_woman_pear3_1_popup_hilighted;break;
		case R.drawable.body_type_woman_apple1_1 : imgId = R.drawable.body_type_woman_apple1_1_popup_hilighted;break;
		case R.drawable.body_type_woman_apple1_2 : imgId = R.drawable.body_type_woman_apple1_2_popup_hilighted;break;
		case R.drawable.body_type_woman_apple1_3 : imgId = R.drawable.body_type_woman_apple1_3_popup_hilighted;break;
		case R.drawable.body_type_woman_apple2_1 : imgId = R.drawable.body_type_woman_apple2_1_popup_hilighted;break;
		case R.drawable.body_type_woman_apple3_1 : imgId = R.drawable.body_type_woman_apple3_1_popup_hilighted;break;
		case R.drawable.body_type_man1_1 : imgId = R.drawable.body_type_man1_1_hilighted;break;
		case R.drawable.body_type_man1_2 : imgId = R.drawable.body_type_man1_2_hilighted;break;
		case R.drawable.body_type_man1_3 : imgId = R.drawable.body_type_man1_3_hilighted;break;
		case R.drawable.body_type_man1_4 : imgId = R.drawable.body_type_man1_4_hilighted;break;
		case R.drawable.body_type_man2_1 : imgId = R.drawable.body_type_man2_1_hilighted;break;
		case R.drawable.body_type_man3_1 : imgId = R.drawable.body_type_man3_1_hilighted;break;
		case R.drawable.body_type_man3_2 : imgId = R.drawable.body_type_man3_2_hilighted;break;
		}
		
		return imgId;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.i("jdoe", "in com.torridor.ilucir/BaseActivity.java/onKeyDown()");
 		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		// Returning false reports every key, back included, as not handled by this override.
		return false;
	}
}
