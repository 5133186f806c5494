/*
 * Shows a four-digit numeric keypad that checks the entered code against the app password through
 * Utils. Each digit button's tag is stored on the next of four display slots, and once the fourth
 * slot is filled the tags are joined and checked. Success records the check and tells the listener
 * registered in Utils, such as the one from MainTabActivity.chkPassword, before finishing. A wrong
 * code clears the slots and shows an error, while Back cancels through the same listener.
 * Background and key drawables follow the theme and are reapplied on each resume.
 */
package com.torridor.smartdiet.activity;

import android.app.ActivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torridor.smartdiet.R;
import com.torridor.smartdiet.util.Utils;

public class PasswordActivity extends BaseActivity implements View.OnClickListener{

	ImageView imgHeader;
	LinearLayout llMain;
	private TextView txtDescription;
	private TextView txtMsg;

	/**
	 * Digits are joined here only when the fourth one is entered, and the string is reset to empty
	 * after a wrong attempt.
	 */
	private String password = "";
	private TextView pass[] = new TextView[4];
	/**
	 * Points at the slot the next digit goes into, kept within 0 to 3 by onClick.
	 */
	private int pass_index = 0;

	private Button button0,button1, button2, button3, button4, button5, button6, button7, button8, button9, button_del;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_password);

		llMain = (LinearLayout) findViewById(R.id.llMain);
		imgHeader = (ImageView) findViewById(R.id.imgHeader);

		txtDescription = (TextView) findViewById(R.id.txtDescription);

		// Only a non-zero size from Utils overrides the layout's description text size.
		if(Utils.getTextSize(getApplicationContext()) != 0){
			txtDescription.setTextSize(Utils.getTextSize(getApplicationContext()));
		}

		txtDescription.setText(getResources().getString(R.string.setting_input_password_description));

		txtMsg = (TextView) findViewById(R.id.txtMsg);
		txtMsg.setVisibility(View.INVISIBLE);

		pass[0] = (TextView) findViewById(R.id.pass1);
		pass[1] = (TextView) findViewById(R.id.pass2);
		pass[2] = (TextView) findViewById(R.id.pass3);
		pass[3] = (TextView) findViewById(R.id.pass4);

		for (int i=0;i<pass.length;i++) {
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
	}

	@Override
	public void onBackPressed() {
	    ActivityManager am = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
	     // Back kills the app's own background processes, then notifies any registered listener of
	     // the cancel before finishing.
	     am.killBackgroundProcesses(getPackageName());
	     
	     
	     Utils.PasswordListener listener = Utils.getPasswordListener();
			if(listener != null){
				listener.onPasswordCanceled();
			}
	     finish();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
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
				// The digit comes from the button's tag, not its id, so each digit button needs a
				// tag set in the layout.
				if (pass_index>-1 && pass_index<pass.length) {
					pass[pass_index].setText("●");
					pass[pass_index].setTag(v.getTag());

					// 4개 입력을 모두 완료했을 경우, 비밀번호 확인 시작.
					if (pass_index == pass.length-1) {
						// On the fourth digit the four tags are concatenated in slot order, so
						// pressing 1, 2, 3, 4 gives "1234".
						for (int i=0;i<pass.length;i++) {
							password += pass[i].getTag().toString();
						}

						// On success the check is recorded before the listener is fetched and
						// notified, and the listener is then removed so a later prompt starts
						// fresh.
						if(Utils.chkAppPassword(getApplicationContext(), password)){
							Utils.passwordChecked(getApplicationContext());
							Utils.PasswordListener listener = Utils.getPasswordListener();
							PasswordActivity.this.finish();
							listener.onPasswordSuccess();
							Utils.removePasswordListener();
							return;
						}else{
							// A wrong code empties all four slots, restarts at slot 0 and shows
							// the error text, which stays visible until the next resume.
							for (int i=0;i<pass.length;i++) {
								password = "";
								pass[i].setTag("");
								pass[i].setText("");
								pass_index = 0;
								txtMsg.setVisibility(View.VISIBLE);
							}
						}
					} else {
						// Before the fourth digit only the index advances, so after two digits it
						// is 2 and points at the empty third slot.
						pass_index++;
					}
				}
				break;
			case R.id.button_del:
				// Delete steps back to the last filled slot and clears it: with two digits entered
				// the index drops from 2 to 1 and slot 1 is emptied, while at index 0 it clears
				// slot 0 without moving.
				if (pass_index > 0) {
					pass_index--;
				}
				pass[pass_index].setText("");
				pass[pass_index].setTag("");
				break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Hides any error left from an earlier attempt and reapplies the theme each time the
		// screen returns.
		updateView();
	}

	private void updateView(){
		txtMsg.setVisibility(View.INVISIBLE);
		// Themes "pink" and "blue" get their own drawables; any other value uses the default set.
		if(Utils.getTheme(this).equals("pink")){
			llMain.setBackgroundResource(R.drawable.main_bg_pink);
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

		}else if(Utils.getTheme(this).equals("blue")){
			llMain.setBackgroundResource(R.drawable.main_bg_blue);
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

		}else{
			llMain.setBackgroundResource(R.drawable.main_bg);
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
