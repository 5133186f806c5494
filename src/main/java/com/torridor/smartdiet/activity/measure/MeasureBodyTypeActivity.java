/*
 * Lets the user pick one of two body types, apple or pear, and stores it through
 * Utils.setBodyType. The "isSetting" Intent extra decides what happens next. When true, the screen
 * just closes. Otherwise MeasureMainActivity opens and this screen finishes. The description text
 * size and the themed header and background images come from Utils, and the images are applied
 * again in onResume.
 */
package com.torridor.smartdiet.activity.measure;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torridor.smartdiet.R;
import com.torridor.smartdiet.activity.BaseActivity;
import com.torridor.smartdiet.util.BodyConstants;
import com.torridor.smartdiet.util.Utils;

public class MeasureBodyTypeActivity extends BaseActivity implements View.OnClickListener{
	LinearLayout llMain;
	Button btnApple;
	Button btnPear;
	TextView txtDescription;
	boolean isSetting = false;
	ImageView imgHeader;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_measure_body_type);
		// If the extra is absent it reads as false, so a pick goes on to the measuring screen.
		isSetting = getIntent().getBooleanExtra("isSetting", false);
		llMain			= (LinearLayout)findViewById(R.id.llMain);
		btnApple = (Button)findViewById(R.id.btnApple);
		btnPear = (Button)findViewById(R.id.btnPear);
		
		imgHeader		= (ImageView)findViewById(R.id.imgHeader);
		
		txtDescription	= (TextView)findViewById(R.id.txtDescription);
		// A stored text size of 0 keeps the layout's own size. Any other value replaces it.
		if(Utils.getTextSize(this.getApplicationContext()) != 0){
			txtDescription.setTextSize(Utils.getTextSize(this.getApplicationContext()));
		}
		btnApple.setOnClickListener(this);
		btnPear.setOnClickListener(this);
		
		txtDescription.setText(getResources().getString(R.string.body_type_description));
	}
	
	

	@Override
	public void onClick(View v) {
		// The two cases differ only in the constant they store. The type is saved before any
		// finish, so the screen that resumes next already sees the new value.
		Intent i;
		switch(v.getId()){
		case R.id.btnApple:
			// body type 5 = apple
			Utils.setBodyType(getApplicationContext(), BodyConstants.APPLE);
			if(isSetting){
				finish();
				return;
			}
			i = new Intent(getApplicationContext(), MeasureMainActivity.class);
			startActivity(i);
			// Finishing after startActivity takes the chooser off the back stack, so Back from the
			// measuring screen skips it.
			finish();
			break;
		case R.id.btnPear:
			// body type 6 = pear
			Utils.setBodyType(getApplicationContext(), BodyConstants.PEAR);
			if(isSetting){
				finish();
				return;
			}
			i = new Intent(getApplicationContext(), MeasureMainActivity.class);
			startActivity(i);
			finish();
			break;
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		updateView();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.i("tracer", "in com.torridor.ilucir/BaseActivity.java/onKeyDown()");
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Log.i("tracer",
					"in com.torridor.ilucir.activity.measure/MeasereBodyTypeActivity.java/onKeyDown() key = keycode_Back");
			finish();
		}
		return false;
	}
	
	private void updateView(){
		if(Utils.getTheme(this).equals("pink")){
			llMain.setBackgroundResource(R.drawable.main_bg_pink);
			imgHeader.setImageResource(R.drawable.help_bg1_pink);
			txtDescription.setBackgroundResource(R.drawable.help_bg2_pink);
		}else if(Utils.getTheme(this).equals("blue")){
			llMain.setBackgroundResource(R.drawable.main_bg_blue);
			imgHeader.setImageResource(R.drawable.help_bg1_blue);
			txtDescription.setBackgroundResource(R.drawable.help_bg2_blue);
		}else{
			llMain.setBackgroundResource(R.drawable.main_bg);
			imgHeader.setImageResource(R.drawable.help_bg1);
			txtDescription.setBackgroundResource(R.drawable.help_bg2);
		}
	}
}
