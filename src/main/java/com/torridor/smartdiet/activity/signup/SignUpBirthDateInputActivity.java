/*
 * Collects a birth year on an on-screen keypad, during sign-up or from settings. Digit keys build
 * up mResultNumber, which is shown in txtNum. OK and Next both parse the shown text, turn it into
 * an age with Utils.myAgeResult, and check that age against minAge and maxAge. An age out of range
 * shows an error and resets the entry; an age in range saves the year with Utils.setBirth and
 * leaves the screen. The isSetting and isUserAdding extras decide where Pre and Next go, and
 * Utils.getTheme picks the drawable set.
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
import com.torridor.smartdiet.activity.MainTabActivity;
import com.torridor.smartdiet.util.Constants;
import com.torridor.smartdiet.util.Utils;

public class SignUpBirthDateInputActivity extends BaseActivity implements
		View.OnClickListener {

	Button btnNext;
	Button btnPre;

	ImageView imgHeader;

	Button keypad0;
	Button keypad1;
	Button keypad2;
	Button keypad3;
	Button keypad4;
	Button keypad5;
	Button keypad6;
	Button keypad7;
	Button keypad8;
	Button keypad9;
	Button keypad_del;
	Button keypad_dot;
	Button keypad_ok;

	LinearLayout llButtonSection;
	LinearLayout llDescriptionSection;
	LinearLayout llInputButtonSection;
	LinearLayout llInputSection;

	TextView txtDescription;
	TextView txtMeasure;
	TextView txtNum;

	/**
	 * Digits typed so far; null means nothing is entered yet, and txtNum then shows initValue.
	 */
	private String mResultNumber = null;
	private String initValue = "0";
	/**
	 * Both bounds are inclusive in okEvent: an age of 91 or 5 is accepted, while 92 or 4 is
	 * refused.
	 */
	private int maxAge = 91;
	private int minAge = 5;

	/**
	 * Read from the launching intent in onCreate; both default to false, which is the normal
	 * sign-up flow.
	 */
	private boolean isSetting = false;
	private boolean isUserAdding = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.signup_birthdate_input);

		llDescriptionSection = (LinearLayout) findViewById(R.id.llDescriptionSection);
		llInputSection = (LinearLayout) findViewById(R.id.llInputSection);
		llInputButtonSection = (LinearLayout) findViewById(R.id.llInputButtonSection);
		llButtonSection = (LinearLayout) findViewById(R.id.llButtonSection);

		txtNum = (TextView) findViewById(R.id.txtNum);
		txtMeasure = (TextView) findViewById(R.id.txtMeasure);
		imgHeader = (ImageView) findViewById(R.id.imgHeader);
		txtDescription = (TextView) findViewById(R.id.txtDescription);

		// A non-zero saved text size applies only to the description; the number and unit get
		// fixed sizes instead.
		if (Utils.getTextSize(getApplicationContext()) != 0) {
			txtDescription
					.setTextSize(Utils.getTextSize(getApplicationContext()));
			txtNum.setTextSize(36);
			txtMeasure.setTextSize(21);
		}

		keypad1 = (Button) findViewById(R.id.button1);
		keypad2 = (Button) findViewById(R.id.button2);
		keypad3 = (Button) findViewById(R.id.button3);
		keypad4 = (Button) findViewById(R.id.button4);
		keypad5 = (Button) findViewById(R.id.button5);
		keypad6 = (Button) findViewById(R.id.button6);
		keypad7 = (Button) findViewById(R.id.button7);
		keypad8 = (Button) findViewById(R.id.button8);
		keypad9 = (Button) findViewById(R.id.button9);
		keypad0 = (Button) findViewById(R.id.button0);
		keypad_dot = (Button) findViewById(R.id.button_dot);
		// The dot key is disabled and gets no listener, because a year takes only whole digits.
		keypad_dot.setEnabled(false);
		keypad_ok = (Button) findViewById(R.id.button_ok);
		keypad_del = (Button) findViewById(R.id.button_del);
		btnPre = (Button) findViewById(R.id.btnPre);
		btnNext = (Button) findViewById(R.id.btnNext);

		keypad1.setOnClickListener(this);
		keypad2.setOnClickListener(this);
		keypad3.setOnClickListener(this);
		keypad4.setOnClickListener(this);
		keypad5.setOnClickListener(this);
		keypad6.setOnClickListener(this);
		keypad7.setOnClickListener(this);
		keypad8.setOnClickListener(this);
		keypad9.setOnClickListener(this);
		keypad0.setOnClickListener(this);

		keypad_ok.setOnClickListener(this);
		keypad_del.setOnClickListener(this);
		btnPre.setOnClickListener(this);
		btnNext.setOnClickListener(this);

		Intent i = getIntent();
		isSetting = i.getBooleanExtra("isSetting", false);
		isUserAdding = i.getBooleanExtra("isUserAdding", false);
		// This must come after the extras are read, since init uses isSetting to relabel the Next
		// button.
		init();

	}

	private void init() {
		txtNum.setText(initValue);
		txtMeasure.setText(getResources().getString(R.string.year));

		// The prompt is formatted with the default year from Constants, not with anything the user
		// has typed.
		txtDescription
				.setText(String.format(
						getResources().getString(R.string.year_description),
						Constants.SETTING_DEFAULT_YEAR));

		if (isSetting) {
			btnNext.setText(getResources().getString(R.string.complete));
		}
		// Only "pink" and "blue" get their own drawables; any other theme value falls through to
		// the plain set.
		if (Utils.getTheme(this).equals("pink")) {

			imgHeader.setImageResource(R.drawable.help_bg1_pink);
			txtDescription.setBackgroundResource(R.drawable.help_bg2_pink);
			llDescriptionSection
					.setBackgroundResource(R.drawable.input_bg_0_pink);
			llInputSection.setBackgroundResource(R.drawable.input_bg_1_pink);
			llInputButtonSection
					.setBackgroundResource(R.drawable.input_bg_2_pink);
			llButtonSection.setBackgroundResource(R.drawable.input_bg_4_pink);

			keypad1.setBackgroundResource(R.drawable.keypad1_button_pink);
			keypad2.setBackgroundResource(R.drawable.keypad2_button_pink);
			keypad3.setBackgroundResource(R.drawable.keypad3_button_pink);
			keypad4.setBackgroundResource(R.drawable.keypad4_button_pink);
			keypad5.setBackgroundResource(R.drawable.keypad5_button_pink);
			keypad6.setBackgroundResource(R.drawable.keypad6_button_pink);
			keypad7.setBackgroundResource(R.drawable.keypad7_button_pink);
			keypad8.setBackgroundResource(R.drawable.keypad8_button_pink);
			keypad9.setBackgroundResource(R.drawable.keypad9_button_pink);
			keypad0.setBackgroundResource(R.drawable.keypad0_button_pink);
			keypad_dot.setBackgroundResource(R.drawable.keypad_dot_button_pink);
			keypad_del.setBackgroundResource(R.drawable.keypad_del_button_pink);
			keypad_ok.setBackgroundResource(R.drawable.keypad_ok_button_pink);
			btnPre.setBackgroundResource(R.drawable.btn_back_pink);
			btnNext.setBackgroundResource(R.drawable.btn_navi_pink);
		} else if (Utils.getTheme(this).equals("blue")) {
			imgHeader.setImageResource(R.drawable.help_bg1_blue);
			txtDescription.setBackgroundResource(R.drawable.help_bg2_blue);
			llDescriptionSection
					.setBackgroundResource(R.drawable.input_bg_0_blue);
			llInputSection.setBackgroundResource(R.drawable.input_bg_1_blue);
			llInputButtonSection
					.setBackgroundResource(R.drawable.input_bg_2_blue);
			llButtonSection.setBackgroundResource(R.drawable.input_bg_4_blue);

			keypad1.setBackgroundResource(R.drawable.keypad1_button_blue);
			keypad2.setBackgroundResource(R.drawable.keypad2_button_blue);
			keypad3.setBackgroundResource(R.drawable.keypad3_button_blue);
			keypad4.setBackgroundResource(R.drawable.keypad4_button_blue);
			keypad5.setBackgroundResource(R.drawable.keypad5_button_blue);
			keypad6.setBackgroundResource(R.drawable.keypad6_button_blue);
			keypad7.setBackgroundResource(R.drawable.keypad7_button_blue);
			keypad8.setBackgroundResource(R.drawable.keypad8_button_blue);
			keypad9.setBackgroundResource(R.drawable.keypad9_button_blue);
			keypad0.setBackgroundResource(R.drawable.keypad0_button_blue);
			keypad_dot.setBackgroundResource(R.drawable.keypad_dot_button_blue);
			keypad_del.setBackgroundResource(R.drawable.keypad_del_button_blue);
			keypad_ok.setBackgroundResource(R.drawable.keypad_ok_button_blue);
			btnPre.setBackgroundResource(R.drawable.btn_back_blue);
			btnNext.setBackgroundResource(R.drawable.btn_navi_blue);
		} else {

			imgHeader.setImageResource(R.drawable.help_bg1);
			txtDescription.setBackgroundResource(R.drawable.help_bg2);
			llDescriptionSection.setBackgroundResource(R.drawable.input_bg_0);
			llInputSection.setBackgroundResource(R.drawable.input_bg_1);
			llInputButtonSection.setBackgroundResource(R.drawable.input_bg_2);
			llButtonSection.setBackgroundResource(R.drawable.input_bg_4);

			keypad1.setBackgroundResource(R.drawable.keypad1_button);
			keypad2.setBackgroundResource(R.drawable.keypad2_button);
			keypad3.setBackgroundResource(R.drawable.keypad3_button);
			keypad4.setBackgroundResource(R.drawable.keypad4_button);
			keypad5.setBackgroundResource(R.drawable.keypad5_button);
			keypad6.setBackgroundResource(R.drawable.keypad6_button);
			keypad7.setBackgroundResource(R.drawable.keypad7_button);
			keypad8.setBackgroundResource(R.drawable.keypad8_button);
			keypad9.setBackgroundResource(R.drawable.keypad9_button);
			keypad0.setBackgroundResource(R.drawable.keypad0_button);
			keypad_dot.setBackgroundResource(R.drawable.keypad_dot_button);
			keypad_del.setBackgroundResource(R.drawable.keypad_del_button);
			keypad_ok.setBackgroundResource(R.drawable.keypad_ok_button);
			btnPre.setBackgroundResource(R.drawable.btn_back);
			btnNext.setBackgroundResource(R.drawable.btn_navi);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button1:
			inputResult("1");
			break;
		case R.id.button2:
			inputResult("2");
			break;
		case R.id.button3:
			inputResult("3");
			break;
		case R.id.button4:
			inputResult("4");
			break;
		case R.id.button5:
			inputResult("5");
			break;
		case R.id.button6:
			inputResult("6");
			break;
		case R.id.button7:
			inputResult("7");
			break;
		case R.id.button8:
			inputResult("8");
			break;
		case R.id.button9:
			inputResult("9");
			break;
		case R.id.button0:
			inputResult("0");
			break;
		case R.id.button_del:
			delResult();
			break;
		case R.id.button_ok:
			okEvent();
			break;
		// In settings, Pre just closes the screen. In sign-up it goes back to the height step and
		// passes isUserAdding along, so the mode survives the trip back.
		case R.id.btnPre:
			if (isSetting) {
				finish();
			} else {
				Intent i = new Intent(getApplicationContext(),SignUpHeightInputActivity.class);
				i.putExtra("isUserAdding", isUserAdding);
				startActivity(i);
				finish();
			}

			break;
		// Next runs the same checks as the keypad's OK key.
		case R.id.btnNext:
			okEvent();
			break;
		default:
			break;
		}
	}

	// Appends a digit (at most four); a leading zero is ignored
	private void inputResult(String num) {
		// For example, typing 1, 9, 9, 0 gives "1990", and a fifth digit is dropped. A 0 typed
		// first leaves mResultNumber null and the display at "0".
		if (mResultNumber != null && mResultNumber.trim().length() > 0) {
			if (mResultNumber.trim().length() < 4) {
				mResultNumber += num;
				txtNum.setText(mResultNumber);
			}
		} else {
			if (num.equals("0")) {
				mResultNumber = null;
				txtNum.setText("0");
			} else {
				mResultNumber = num;
				txtNum.setText(mResultNumber);
			}
		}
	}

	/**
	 * Clears the whole entry rather than the last digit.
	 */
	private void delResult() {
		mResultNumber = null;
		txtNum.setText(initValue);
	}

	private void okEvent() {
		// This parses the shown text, not mResultNumber. With nothing entered, the text is
		// initValue "0", and that is what gets checked. txtNum only ever holds digits set in this
		// class.
		int myBirthYear = Integer.parseInt(txtNum.getText().toString());
		int result = Utils.myAgeResult(myBirthYear);
		log.e("result = " + result);
		// After the error message, the entry is reset so the user types the year again from
		// scratch.
		if (result > maxAge) {
			txtDescription.setText(getResources().getString(
					R.string.age_under_error));
			delResult();
		} else if (result < minAge) {
			txtDescription.setText(getResources().getString(
					R.string.age_over_error));
			delResult();
		} else {
			// The year is saved only once the age is inside the allowed range.
			Utils.setBirth(getApplicationContext(), myBirthYear);
			if (isSetting) {
				finish();
			} else {

				// A first sign-up opens the main tabs normally. When a user is being added, tab 5
				// is selected on the running tab activity, if there is one, and that activity is
				// brought forward with CLEAR_TOP, which closes whatever sits above it.
				if (!isUserAdding) {
					Intent i = new Intent(getApplicationContext(),
							MainTabActivity.class);
					startActivity(i);
				} else {
					if (MainTabActivity.sMainTabActivity != null) {
						MainTabActivity.sMainTabActivity
								.switchTab(5);
					}
					Intent i = new Intent(getApplicationContext(),
							MainTabActivity.class);
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
				}
				finish();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.i("dev_user",
				"in com.torridor.ilucir/BaseActivity.java/onKeyDown()");

		// Back closes the screen. False is returned for every key, including back.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;
	}

}
