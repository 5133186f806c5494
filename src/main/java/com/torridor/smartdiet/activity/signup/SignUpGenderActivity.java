/*
 * Records the user's gender from one of two buttons, as a sign-up step or from settings. Either
 * button saves its value through Utils.setGender. In settings mode the screen then just closes;
 * otherwise it moves on to weight input with Utils.moveActivity, passing isUserAdding along, and
 * finishes. The theme from Utils.getTheme picks the background and header drawables.
 */
package com.torridor.smartdiet.activity.signup;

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

public class SignUpGenderActivity extends BaseActivity implements
		View.OnClickListener {

	Button btnMan;
	Button btnWoman;

	ImageView imgHeader;
	TextView txtDescription;
	LinearLayout llMain;

	/**
	 * Read from the launching intent; both default to false, which is the plain sign-up path.
	 */
	boolean isSetting = false;
	boolean isUserAdding = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.signup_gender_input);
		
		btnMan = (Button) findViewById(R.id.buttonMan);
		btnWoman = (Button) findViewById(R.id.buttonWoman);
		imgHeader = (ImageView) findViewById(R.id.imgHeader);
		txtDescription = (TextView) findViewById(R.id.txtDescription);
		// A non-zero saved text size replaces the layout's size for the description.
		if (Utils.getTextSize(getApplicationContext()) != 0) {
			txtDescription.setTextSize(Utils.getTextSize(getApplicationContext()));
		}
		llMain = (LinearLayout) findViewById(R.id.llMain);

		btnMan.setOnClickListener(this);
		btnWoman.setOnClickListener(this);
		txtDescription.setText(getResources().getString(
				R.string.gender_description));
		Intent i = getIntent();
		isSetting = i.getBooleanExtra("isSetting", false);
		isUserAdding = i.getBooleanExtra("isUserAdding", false);
		// Only "pink" and "blue" have their own drawables; any other theme uses the plain set.
		if (Utils.getTheme(this).equals("pink")) {
			llMain.setBackgroundResource(R.drawable.main_bg_pink);
			imgHeader.setImageResource(R.drawable.help_bg1_pink);
			txtDescription.setBackgroundResource(R.drawable.help_bg2_pink);
		} else if (Utils.getTheme(this).equals("blue")) {
			llMain.setBackgroundResource(R.drawable.main_bg_blue);
			imgHeader.setImageResource(R.drawable.help_bg1_blue);
			txtDescription.setBackgroundResource(R.drawable.help_bg2_blue);
		} else {
			llMain.setBackgroundResource(R.drawable.main_bg);
			imgHeader.setImageResource(R.drawable.help_bg1);
			txtDescription.setBackgroundResource(R.drawable.help_bg2);
		}
		

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buttonMan:
			// Gender is saved before navigating, so the next step can already read it.
			Utils.setGender(getApplicationContext(), BodyConstants.MALE);
			if (isSetting) {
				finish();
			} else {
				// This step is finished right away, so going back from the weight step does not
				// return here.
				Utils.moveActivity(this, SignUpWeightInputActivity.class,
						isUserAdding);
				finish();
			}

			break;
		case R.id.buttonWoman:
			Utils.setGender(getApplicationContext(), BodyConstants.FEMALE);
			if (isSetting) {
				finish();
			} else {
				Utils.moveActivity(this, SignUpWeightInputActivity.class,
						isUserAdding);
				finish();
			}

			break;
		default:
			break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.i("dev_user",
				"in com.torridor.ilucir/BaseActivity.java/onKeyDown()");

		// Back closes the screen; false is returned for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;
	}

}
