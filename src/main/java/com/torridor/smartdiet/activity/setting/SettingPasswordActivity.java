/*
 * Collects a four-digit passcode from an on-screen keypad and acts on it in one of four modes
 * chosen by boolean intent extras: first entry, confirmation, checking the current passcode, or
 * turning it off. onClick fills four masked slots, and on the fourth digit it joins the slot tags
 * into password and dispatches by mode; each branch then clears the slots, password and
 * pass_index. A first entry is saved under iLucirTempPassword in the "iLucir" preferences, and a
 * second instance of this activity is started for result in confirmation mode; its RESULT_OK is
 * handled in onActivityResult. onResume re-applies the theme drawables and hides the mismatch
 * message.
 */
package com.torridor.smartdiet.activity.setting;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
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

public class SettingPasswordActivity extends BaseActivity implements OnClickListener {

	/**
	 * Request code used when this activity starts its own confirmation instance; onActivityResult
	 * reacts only to this code.
	 */
	private final int RESULT_CODE = 99;
	private Button btnPre, button1, button2, button3, button4, button5, button6, button7, button8, button9, button0,
			button_del;
	/**
	 * Built from the four slot tags once the last slot is filled, and reset to empty after every
	 * attempt, whether it matched or not.
	 */
	private String password = "";
	/**
	 * Four masked digit slots: each slot's tag holds the pressed key's tag, which is what forms
	 * the passcode, while its text only shows a dot.
	 */
	private TextView[] pass = new TextView[4];
	private TextView txtSubject, txtMsg;
	TextView txtDescription;
	/**
	 * Index of the next slot to fill, from 0 to 3; the range check in onClick and the lower bound
	 * in the delete case keep it inside the array.
	 */
	private int pass_index = 0;
	/**
	 * Read once from intent extras in onCreate. onClick tests isPassInput, then isCheckPass, then
	 * isPassOff, so the first one set wins; isPassChange is read only in onActivityResult, so in
	 * onClick a change request runs the first-entry branch.
	 */
	private boolean isPassInput = false, isCheckPass = false, isPassOff = false, isPassChange = false;
	private SharedPreferences pref;
	LinearLayout llMain;
	ImageView imgHeader;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_password);

		Resources res = getResources();

		Intent intent = getIntent();
		isPassInput = intent.getBooleanExtra("isPassInput", false);
		isCheckPass = intent.getBooleanExtra("isCheckPass", false);
		isPassOff = intent.getBooleanExtra("isPassOff", false);
		isPassChange = intent.getBooleanExtra("isPassChange", false);
		llMain = (LinearLayout) findViewById(R.id.llMain);
		imgHeader = (ImageView) findViewById(R.id.imgHeader);

		txtSubject = (TextView) findViewById(R.id.txtSubject);
		txtDescription = (TextView) findViewById(R.id.txtDescription);
		// A text size of zero from Utils keeps the size given in the layout.
		if(Utils.getTextSize(getApplicationContext()) !=0)
			txtDescription.setTextSize(Utils.getTextSize(getApplicationContext()));
		txtMsg = (TextView) findViewById(R.id.txtMsg);
		txtMsg.setVisibility(View.INVISIBLE);

		// Confirmation mode asks for the passcode again, check and off modes ask for the existing
		// passcode, and first entry or change uses the set-password description.
		if (isPassInput) {
			txtSubject.setText(res.getString(R.string.label_password_input_confirm));
			txtDescription.setText(getResources().getString(R.string.setting_set_password_description));
		} else if (isPassOff || isCheckPass) {
			txtSubject.setText(res.getString(R.string.label_password_input));
			txtDescription.setText(getResources().getString(R.string.setting_input_password_description));
		} else {
			txtSubject.setText(res.getString(R.string.label_password_input));
			txtDescription.setText(getResources().getString(R.string.setting_set_password_description));
		}

		txtDescription.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The description popup is shown in every mode except check and off, where a tap
				// on the text does nothing.
				if (isPassInput) {
					Utils.PopShow(v, txtDescription.getText().toString());
				} else if (isPassOff || isCheckPass) {
				} else {
					Utils.PopShow(v, txtDescription.getText().toString());
				}
			}
		});

		btnPre = (Button) findViewById(R.id.btnPre);
		btnPre.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		pass[0] = (TextView) findViewById(R.id.pass1);
		pass[1] = (TextView) findViewById(R.id.pass2);
		pass[2] = (TextView) findViewById(R.id.pass3);
		pass[3] = (TextView) findViewById(R.id.pass4);

		// Slots start empty so the display matches pass_index 0.
		for (int i = 0; i < pass.length; i++) {
			pass[i].setText("");
		}

		button0 = (Button) findViewById(R.id.button0);
		button1 = (Button) findViewById(R.id.button1);
		button2 = (Button) findViewById(R.id.button2);
		button3 = (Button) findViewById(R.id.button3);
		button4 = (Button) findViewById(R.id.button4);
		button5 = (Button) findViewById(R.id.button5);
		button6 = (Button) findViewById(R.id.button6);
		button7 = (Button) findViewById(R.id.button7);
		button8 = (Button) findViewById(R.id.button8);
		button9 = (Button) findViewById(R.id.button9);
		button_del = (Button) findViewById(R.id.button_del);

		button0.setOnClickListener(this);
		button1.setOnClickListener(this);
		button2.setOnClickListener(this);
		button3.setOnClickListener(this);
		button4.setOnClickListener(this);
		button5.setOnClickListener(this);
		button6.setOnClickListener(this);
		button7.setOnClickListener(this);
		button8.setOnClickListener(this);
		button9.setOnClickListener(this);
		button_del.setOnClickListener(this);

		pref = getSharedPreferences("iLucir", Context.MODE_PRIVATE);
	}

	@Override
	public void onBackPressed() {
		// Asks ActivityManager to kill this package's background processes, tells the Utils
		// password listener, if one is registered, that entry was cancelled, then closes the
		// screen.
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		am.killBackgroundProcesses(getPackageName());
		Utils.PasswordListener listener = Utils.getPasswordListener();
		if (listener != null) {
			listener.onPasswordCanceled();
		}
		finish();
	}

	@Override
	public void onClick(View v) {
		int i = 0;

		switch (v.getId()) {
		case R.id.button1:
		case R.id.button2:
		case R.id.button3:
		case R.id.button4:
		case R.id.button5:
		case R.id.button6:
		case R.id.button7:
		case R.id.button8:
		case R.id.button9:
		case R.id.button0:
			// A digit tap while pass_index is outside 0..3 is ignored.
			if (pass_index >= 0 && pass_index < pass.length) {
				pass[pass_index].setText("\u25cf");
				pass[pass_index].setTag(v.getTag());

				// On the fourth digit the slot tags are concatenated in slot order; for example,
				// keys tagged "1", "2", "3" and "4" give password "1234".
				if (pass_index == (pass.length - 1)) {
					for (int j = 0; j < pass.length; j++) {
						password += pass[j].getTag().toString();
					}

					// Confirmation mode compares the input with the value stored by the
					// first-entry instance. On a match it clears the temporary value, saves
					// iLucirPassword, sets isSetPassword and reports RESULT_OK to the first-entry
					// instance; on a mismatch it shows txtMsg and leaves the keypad open for
					// another try.
					if (isPassInput) {
						String tempPass = pref.getString("iLucirTempPassword", "");

						if (tempPass.equals(password)) {
							Editor edit = pref.edit();
							edit.putString("iLucirTempPassword", "");
							edit.putString("iLucirPassword", password);
							Utils.passwordChecked(getApplicationContext());
							Intent intent = new Intent();
							setResult(Activity.RESULT_OK, intent);
							edit.putBoolean("isSetPassword", true);
							edit.commit();
							finish();
						} else {
							txtMsg.setVisibility(View.VISIBLE);
						}
						// Resets the keypad for the next attempt; the break below leaves the
						// switch before pass_index++ runs, so the index stays at 0.
						for (i = 0; i < pass.length; i++) {
							password = "";
							pass[i].setTag("");
							pass[i].setText("");
							pass_index = 0;
						}
					} else if (isCheckPass) {
						// Check mode: a passcode accepted by Utils.chkAppPassword opens
						// SettingPasswordAfterActivity and closes this screen.
						if (Utils.chkAppPassword(getApplicationContext(), password)) {
							Intent intent = new Intent(this, SettingPasswordAfterActivity.class);
							startActivity(intent);
							finish();
						} else {
							txtMsg.setVisibility(View.VISIBLE);
						}
						for (i = 0; i < pass.length; i++) {
							password = "";
							pass[i].setTag("");
							pass[i].setText("");
							pass_index = 0;
						}
					} else if (isPassOff) {
						// Off mode: a correct passcode stores isSetPassword as false and returns
						// RESULT_OK, which makes the calling SettingPasswordAfterActivity close
						// too; iLucirPassword itself is not touched.
						if (Utils.chkAppPassword(getApplicationContext(), password)) {
							Editor edit = pref.edit();
							edit.putBoolean("isSetPassword", false);
							edit.commit();
							Intent intent = new Intent();
							setResult(Activity.RESULT_OK, intent);
							finish();
						} else {
							txtMsg.setVisibility(View.VISIBLE);
						}

						for (i = 0; i < pass.length; i++) {
							password = "";
							pass[i].setTag("");
							pass[i].setText("");
							pass_index = 0;
						}
					} else {
						// First entry: keep it temporarily and ask for confirmation
						Editor edit = pref.edit();
						edit.putString("iLucirTempPassword", password);
						edit.commit();
						// The result of this confirmation instance comes back to onActivityResult
						// under RESULT_CODE.
						Intent i1 = new Intent(this, SettingPasswordActivity.class);
						i1.putExtra("isPassInput", true);
						startActivityForResult(i1, RESULT_CODE);

						// Clearing here means that if the confirmation screen is left without a
						// match, this screen shows an empty keypad again.
						for (i = 0; i < pass.length; i++) {
							password = "";
							pass[i].setTag("");
							pass[i].setText("");
							pass_index = 0;
						}
					}
					// Leaving the switch here skips the increment below, so the reset index of 0
					// is kept.
					break;
				}
				// Moves to the next slot; for example, after the third digit the index goes from 2
				// to 3, so the next tap completes the passcode.
				pass_index++;
			}
			break;
		case R.id.button_del:
			// Delete steps back one slot and clears it; at index 0 it just clears slot 0, so the
			// index never goes negative. For example, with two digits entered the index is 2, and
			// delete moves it to 1 and clears the second slot.
			if (pass_index > 0) {
				pass_index -= 1;
			}
			pass[pass_index].setText("");
			pass[pass_index].setTag("");
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a matching confirmation ends this screen; a change request simply closes it, while
		// a new passcode opens the after-password screen.
		if (requestCode == RESULT_CODE && resultCode == RESULT_OK) {
			if (isPassChange) {
				finish();
			} else {
				Intent intent = new Intent(this, SettingPasswordAfterActivity.class);
				startActivity(intent);
				finish();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.i("jdoe", "in com.torridor.ilucir/BaseActivity.java/onKeyDown()");
		// The Back key goes through onBackPressed so that the cancel notification is sent.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Log.i("jdoe", "in com.torridor.ilucir.activity.setting/settingPasswordActivity.java/onKeyDown() key = keycode_Back");
			onBackPressed();
		}
		return false;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so a mismatch message left from an earlier attempt is hidden and
		// the current theme is applied.
		updateView();
	}

	private void updateView() {
		txtMsg.setVisibility(View.INVISIBLE);
		// Utils.getTheme values "pink" and "blue" pick their drawables, and any other value uses
		// the default set; the keypad keys are restyled along with the header and background.
		if (Utils.getTheme(this).equals("pink")) {
			llMain.setBackgroundResource(R.drawable.main_bg_pink);
			btnPre.setBackgroundResource(R.drawable.btn_back_pink);
			imgHeader.setImageResource(R.drawable.help_bg1_pink);
			txtDescription.setBackgroundResource(R.drawable.help_bg2_pink);
			
			button1.setBackgroundResource(R.drawable.key_back_button_pink);
			button2.setBackgroundResource(R.drawable.key_back_button_pink);
			button3.setBackgroundResource(R.drawable.key_back_button_pink);
			button4.setBackgroundResource(R.drawable.key_back_button_pink);
			button5.setBackgroundResource(R.drawable.key_back_button_pink);
			button6.setBackgroundResource(R.drawable.key_back_button_pink);
			button7.setBackgroundResource(R.drawable.key_back_button_pink);
			button8.setBackgroundResource(R.drawable.key_back_button_pink);
			button9.setBackgroundResource(R.drawable.key_back_button_pink);
			button0.setBackgroundResource(R.drawable.key_back_button_pink);
			button_del.setBackgroundResource(R.drawable.key_back_button_pink);
		} else if (Utils.getTheme(this).equals("blue")) {
			llMain.setBackgroundResource(R.drawable.main_bg_blue);
			btnPre.setBackgroundResource(R.drawable.btn_back_blue);
			imgHeader.setImageResource(R.drawable.help_bg1_blue);
			txtDescription.setBackgroundResource(R.drawable.help_bg2_blue);
			
			button1.setBackgroundResource(R.drawable.key_back_button_blue);
			button2.setBackgroundResource(R.drawable.key_back_button_blue);
			button3.setBackgroundResource(R.drawable.key_back_button_blue);
			button4.setBackgroundResource(R.drawable.key_back_button_blue);
			button5.setBackgroundResource(R.drawable.key_back_button_blue);
			button6.setBackgroundResource(R.drawable.key_back_button_blue);
			button7.setBackgroundResource(R.drawable.key_back_button_blue);
			button8.setBackgroundResource(R.drawable.key_back_button_blue);
			button9.setBackgroundResource(R.drawable.key_back_button_blue);
			button0.setBackgroundResource(R.drawable.key_back_button_blue);
			button_del.setBackgroundResource(R.drawable.key_back_button_blue);
		} else {
			llMain.setBackgroundResource(R.drawable.main_bg);
			btnPre.setBackgroundResource(R.drawable.btn_back);
			imgHeader.setImageResource(R.drawable.help_bg1);
			txtDescription.setBackgroundResource(R.drawable.help_bg2);
			
			button1.setBackgroundResource(R.drawable.key_back_button);
			button2.setBackgroundResource(R.drawable.key_back_button);
			button3.setBackgroundResource(R.drawable.key_back_button);
			button4.setBackgroundResource(R.drawable.key_back_button);
			button5.setBackgroundResource(R.drawable.key_back_button);
			button6.setBackgroundResource(R.drawable.key_back_button);
			button7.setBackgroundResource(R.drawable.key_back_button);
			button8.setBackgroundResource(R.drawable.key_back_button);
			button9.setBackgroundResource(R.drawable.key_back_button);
			button0.setBackgroundResource(R.drawable.key_back_button);
			button_del.setBackgroundResource(R.drawable.key_back_button);
		}
	}

}
