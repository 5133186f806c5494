/*
 * Shows the options offered once a passcode is set, turning it off or changing it, and handles
 * each by launching SettingPasswordActivity with a mode extra. Turning it off is started for
 * result under request code 98, and when that screen reports RESULT_OK this one closes as well. A
 * change is started without a result, so this screen stays underneath it. Theme drawables are
 * re-applied on each resume.
 */
package com.torridor.smartdiet.activity.setting;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torridor.smartdiet.R;
import com.torridor.smartdiet.activity.BaseActivity;
import com.torridor.smartdiet.util.Utils;

public class SettingPasswordAfterActivity extends BaseActivity implements OnClickListener {

	/**
	 * Request code for the off-mode launch; onActivityResult reacts only to this code.
	 */
	private final int RESULT_CODE = 98;
	Button btnPre, btnPassOff, btnPassChange;
	Resources res;
	TextView txtDescription;
	LinearLayout llMain;
	ImageView imgHeader;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_password_after);

		res = getResources();
		txtDescription = (TextView) findViewById(R.id.txtDescription);
		// A text size of zero from Utils keeps the size given in the layout.
		if(Utils.getTextSize(getApplicationContext()) !=0)
			txtDescription.setTextSize(Utils.getTextSize(getApplicationContext()));
		llMain=(LinearLayout)findViewById(R.id.llMain);
		imgHeader=(ImageView)findViewById(R.id.imgHeader);
		

		btnPre = (Button) findViewById(R.id.btnPre);
		btnPassOff = (Button) findViewById(R.id.btnPassOff);
		btnPassChange = (Button) findViewById(R.id.btnPassChange);
		btnPre.setOnClickListener(this);
		btnPassOff.setOnClickListener(this);
		btnPassChange.setOnClickListener(this);

		txtDescription.setText(res.getString(R.string.setting_password_description));
		txtDescription.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Utils.PopShow(v, txtDescription.getText().toString());
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnPre:
			finish();
			break;
		case R.id.btnPassOff:
			// With isPassOff the password screen checks the current passcode before clearing the
			// isSetPassword flag.
			Intent i = new Intent(this, SettingPasswordActivity.class);
			i.putExtra("isPassOff", true);
			startActivityForResult(i, RESULT_CODE);
			break;
		case R.id.btnPassChange:
			// With isPassChange the password screen runs a first entry plus a confirmation and
			// closes itself on success; no result comes back here.
			Intent i1 = new Intent(this, SettingPasswordActivity.class);
			i1.putExtra("isPassChange", true);
			startActivity(i1);
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A wrong or abandoned off-mode attempt returns no RESULT_OK, so this screen stays open.
		if (requestCode == RESULT_CODE && resultCode == RESULT_OK) {
			finish();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		updateView();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.i("jdoe", "in com.torridor.ilucir/BaseActivity.java/onKeyDown()");
		// Back closes only this screen and sends no cancel notification, unlike the password
		// screen.
		if (keyCode == KeyEvent.KEYCODE_BACK){
			Log.i("jdoe", "in com.torridor.ilucir.activity.setting/SettingPasswordAfterActivity.java/onKeyDown() key = keycode_Back");
			finish();
		}
		return false;
	}
	private void updateView() {

		// Same three-way theme choice as the other setting screens: "pink", "blue", or the default
		// drawables for any other value.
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
