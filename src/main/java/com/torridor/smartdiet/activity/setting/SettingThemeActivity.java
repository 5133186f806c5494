/*
 * Lets the user pick one of three themes with a radio group and restyles this screen at once.
 * onCreate checks the radio that matches Utils.getTheme before it attaches the change listener.
 * Each later selection stores "default", "pink" or "blue" through Utils.setTheme and calls
 * updateView. updateView also runs on every resume and maps "pink" and "blue" to their drawables
 * and any other value to the default set.
 */
package com.torridor.smartdiet.activity.setting;

import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.torridor.smartdiet.R;
import com.torridor.smartdiet.activity.BaseActivity;
import com.torridor.smartdiet.util.Utils;

public class SettingThemeActivity extends BaseActivity {

	Button btnPre;
	TextView txtDescription, txtSubject_theme;
	RadioButton radio_default, radio_pink, radio_blue;
	RadioGroup radioGroup_theme;
	LinearLayout llMain;
	ImageView imgHeader;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_setting_theme);
		
		txtDescription = (TextView) findViewById(R.id.txtDescription);
		// A text size of zero from Utils keeps the size given in the layout.
		if(Utils.getTextSize(getApplicationContext()) !=0)
			txtDescription.setTextSize(Utils.getTextSize(getApplicationContext()));
		imgHeader = (ImageView) findViewById(R.id.imgHeader);
		txtSubject_theme = (TextView) findViewById(R.id.txtSubject_theme);
		llMain=(LinearLayout)findViewById(R.id.llMain);
		
		btnPre = (Button) findViewById(R.id.btnPre);
		btnPre.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		Resources res = getResources();
		txtDescription.setText(res.getString(R.string.setting_theme_description));
		
		radioGroup_theme = (RadioGroup) findViewById(R.id.radioGroup_theme);
		radio_default = (RadioButton) findViewById(R.id.radio_default);
		radio_pink = (RadioButton) findViewById(R.id.radio_pink);
		radio_blue = (RadioButton) findViewById(R.id.radio_blue);

		// The initial selection is made before the listener is attached, so restoring it does not
		// write the theme back. Any stored value other than "pink" or "blue" checks the default
		// radio.
		if (Utils.getTheme(this).equals("pink")) {
			radio_default.setChecked(false);
			radio_pink.setChecked(true);
			radio_blue.setChecked(false);
		} else if(Utils.getTheme(this).equals("blue")){
			radio_default.setChecked(false);
			radio_pink.setChecked(false);
			radio_blue.setChecked(true);
		} else {
			radio_default.setChecked(true);
			radio_pink.setChecked(false);
			radio_blue.setChecked(false);
		}

		radioGroup_theme.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// A checkedId that matches none of the three radios is ignored.
				switch (checkedId) {
				case R.id.radio_default:
					// updateView reads the value just stored, so the background changes without
					// leaving the screen.
					Utils.setTheme(SettingThemeActivity.this, "default");
					updateView();
					break;
				case R.id.radio_pink:
					Utils.setTheme(SettingThemeActivity.this, "pink");
					updateView();
					break;
				case R.id.radio_blue:
					Utils.setTheme(SettingThemeActivity.this, "blue");
					updateView();
					break;
				}
			}
		});

	}
	@Override
	public void onResume() {
		super.onResume();
		// Restyles on each resume, so a theme stored while this screen was hidden is shown.
		updateView();
		
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.i("jdoe", "in com.torridor.ilucir/BaseActivity.java/onKeyDown()");
		// The theme is already saved on each selection, so Back only closes the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK){
			Log.i("jdoe", "in com.torridor.ilucir.activity.setting/SettingThemeActivity.java/onKeyDown() key = keycode_Back");
			finish();
		}
		return false;
	}
	private void updateView() {

		// "pink" and "blue" pick their drawables, and anything else, including "default", uses the
		// base set.
		if (Utils.getTheme(this).equals("pink")) {
			llMain.setBackgroundResource(R.drawable.main_bg_pink);
			btnPre.setBackgroundResource(R.drawable.btn_back_pink);
			imgHeader.setImageResource(R.drawable.help_bg1_pink);
			txtDescription.setBackgroundResource(R.drawable.help_bg2_pink);
		
		} else if (Utils.getTheme(this).equals("blue")) {
			llMain.setBackgroundResource(R.drawable.main_bg_blue);
			btnPre.setBackgroundResource(R.drawable.btn_back_blue);
			imgHeader.setImageResource(R.drawable.help_bg1_blue);
			txtDescription.setBackgroundResource(R.drawable.help_bg2_blue);
		
		} else {
			llMain.setBackgroundResource(R.drawable.main_bg);
			btnPre.setBackgroundResource(R.drawable.btn_back);
			imgHeader.setImageResource(R.drawable.help_bg1);
			txtDescription.setBackgroundResource(R.drawable.help_bg2);
		}
	}

}
