/*
 * A sign-up step that collects the user's body weight on an on-screen numeric keypad, in the
 * weight unit the app is set to. onCreate binds the views and sends every button to onClick, which
 * passes digit and dot keys to inputResult, delete to delResult, and both OK and Next to okEvent.
 * inputResult builds the number from the shared state mResultNumber, mResultPNumber and
 * isPointMode and mirrors it into txtNum. okEvent reads txtNum back, converts it to kilograms,
 * range-checks it, then saves it and opens the height screen, while Previous goes back to the
 * gender screen.
 */
package com.torridor.smartdiet.activity.signup;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torridor.smartdiet.R;
import com.torridor.smartdiet.activity.BaseActivity;
import com.torridor.smartdiet.dao.iLucirDao;
import com.torridor.smartdiet.model.Data;
import com.torridor.smartdiet.util.Constants;
import com.torridor.smartdiet.util.Utils;

import java.util.Date;

/**
 * Implements its own click listener so that a single onClick switch serves all fifteen buttons,
 * the thirteen keypad keys plus Previous and Next.
 */
public class SignUpWeightInputActivity extends BaseActivity  implements View.OnClickListener {
	Button btnNext;
	Button btnPre;
	TextView txtNum;
	TextView txtMeasure;
	TextView txtDescription;
	LinearLayout llDescriptionSection;
	LinearLayout llInputSection;
	LinearLayout llInputButtonSection;
	LinearLayout llButtonSection;
	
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
	Button keypad_dot;
	Button keypad_ok;
	Button keypad_del;
	ImageView imgHeader;
	
	/**
	 * Taken once in onCreate, so the saved weight record carries the time the screen was opened,
	 * not the time OK was pressed.
	 */
	Date datetime;
	private iLucirDao dao;
	/**
	 * Shown at start and after every delete, but a first 0 key shows "0" instead.
	 */
	private String initValue = "0.0";
	/**
	 * Integer digits typed so far, at most three. It stays null until a nonzero digit or the dot
	 * is pressed, so leading zeros are never stored.
	 */
	private String mResultNumber = null;
	/**
	 * Fraction digits, at most two. Digits also land here once three integer digits exist, even if
	 * the dot was never pressed.
	 */
	private String mResultPNumber = null;
	
	/**
	 * Set only by the dot key. A fourth digit that spills into the fraction leaves it false.
	 */
	boolean isPointMode = false;
	/**
	 * Read from the launching intent and passed on unchanged to both the previous and the next
	 * sign-up screen.
	 */
	boolean isUserAdding = false;
	
	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.signup_weight_input);
		isUserAdding = getIntent().getBooleanExtra("isUserAdding", false);
		dao = new iLucirDao(getApplicationContext());
		// The user id must be set here, before okEvent calls saveData.
		dao.setUserId(Utils.getUserId(getApplicationContext()));
		datetime = new Date();
		
		llDescriptionSection = (LinearLayout) findViewById(R.id.llDescriptionSection);
		llInputSection = (LinearLayout) findViewById(R.id.llInputSection);
		llInputButtonSection = (LinearLayout) findViewById(R.id.llInputButtonSection);
		llButtonSection = (LinearLayout) findViewById(R.id.llButtonSection);
		
		txtNum = (TextView) findViewById(R.id.txtNum);
		txtMeasure = (TextView) findViewById(R.id.txtMeasure);
		txtDescription = (TextView) findViewById(R.id.txtDescription);
		
		// A stored size of 0 keeps the layout's sizes. Any other value applies to the description
		// only, while the number and the unit get fixed sizes of 36 and 21.
		if(Utils.getTextSize(getApplicationContext()) != 0) {
			txtDescription.setTextSize(Utils.getTextSize(getApplicationContext()));
			txtNum.setTextSize(36.0F);
			txtMeasure.setTextSize(21.0F);
		}
		
		imgHeader = (ImageView) findViewById(R.id.imgHeader);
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
		keypad_dot.setOnClickListener(this);
		keypad_ok.setOnClickListener(this);
		keypad_del.setOnClickListener(this);
		btnPre.setOnClickListener(this);
		btnNext.setOnClickListener(this);
		
		init();
	}
	
	private void init() {
		txtNum.setText(initValue);
		
		// Any unit other than lb or st falls through to kg. The hint puts the unit and
		// SETTING_DEFAULT_VALUE, formatted with two decimals, into the same string resource.
		if(Utils.getUnitWeight(this).equals("lb")) {
			txtMeasure.setText("lb");
			txtDescription.setText(String.format(getResources().getString(R.string.weight_kg_description), "lb", String.format("%.2f", Constants.SETTING_DEFAULT_VALUE)));
		} else if(Utils.getUnitWeight(this).equals("st")) {
			txtMeasure.setText("st");
			txtDescription.setText(String.format(getResources().getString(R.string.weight_kg_description), "st", String.format("%.2f", Constants.SETTING_DEFAULT_VALUE)));
		} else {
			txtMeasure.setText("kg");
			txtDescription.setText(String.format(getResources().getString(R.string.weight_kg_description), "kg", String.format("%.2f", Constants.SETTING_DEFAULT_VALUE)));
		}		
		
		// The theme names pink and blue pick their drawable sets, and any other value uses the
		// unsuffixed ones.
		if(Utils.getTheme(this).equals("pink")) {
			imgHeader.setImageResource(R.drawable.help_bg1_pink);
			txtDescription.setBackgroundResource(R.drawable.help_bg2_pink);
			llDescriptionSection.setBackgroundResource(R.drawable.input_bg_0_pink);
			llInputSection.setBackgroundResource(R.drawable.input_bg_1_pink);
			llInputButtonSection.setBackgroundResource(R.drawable.input_bg_2_pink);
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
		} else if(Utils.getTheme(this).equals("blue")) {
			imgHeader.setImageResource(R.drawable.help_bg1_blue);
			txtDescription.setBackgroundResource(R.drawable.help_bg2_blue);
			llDescriptionSection.setBackgroundResource(R.drawable.input_bg_0_blue);
			llInputSection.setBackgroundResource(R.drawable.input_bg_1_blue);
			llInputButtonSection.setBackgroundResource(R.drawable.input_bg_2_blue);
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
		switch(v.getId()) {
			// Previous restarts the gender screen and finishes this one, so nothing typed here is
			// kept.
			case R.id.btnPre :
				Intent intent = new Intent(getApplicationContext(), SignUpGenderActivity.class);
				intent.putExtra("isUserAdding", isUserAdding);
				startActivity(intent);
				finish();
				break;
			// Next and the keypad OK key run the same check and save.
			case R.id.btnNext : okEvent(); break;
			case R.id.button1 : inputResult("1"); break;
			case R.id.button2 : inputResult("2"); break;
			case R.id.button3 : inputResult("3"); break;
			case R.id.button4 : inputResult("4"); break;
			case R.id.button5 : inputResult("5"); break;
			case R.id.button6 : inputResult("6"); break;
			case R.id.button7 : inputResult("7"); break;
			case R.id.button8 : inputResult("8"); break;
			case R.id.button9 : inputResult("9"); break;
			case R.id.button_dot : inputResult("."); break;
			case R.id.button0 : inputResult("0"); break;
			// Delete clears the whole entry, not just the last character.
			case R.id.button_del : delResult(); break;
			case R.id.button_ok : okEvent(); break;
		}
	}
	
	/**
	 * Appends one key to the entry and redraws txtNum from the state strings. For example, the
	 * keys 7, 2, 5, 4, dot, 5, 6 show 725, then 725.4, stay at 725.4 after the dot, show 725.45,
	 * and ignore the final 6.
	 */
	private void inputResult(String num) {
		// The entry has started, either with a non-empty integer part or with the dot already
		// pressed.
		if(mResultNumber != null && (mResultNumber.trim().length() > 0 || isPointMode)) {
			// A second dot is ignored because isPointMode is already true.
			if(num.equals(".")) {
				if(!isPointMode) {
					isPointMode = true;
					// A fraction digit already typed after three digits stays.
					txtNum.setText(mResultNumber+num+(mResultPNumber == null ? "" : mResultPNumber));
				}
			} else {
				if(isPointMode) {
					if(mResultPNumber != null && mResultPNumber.trim().length() > 0) {
						// A third fraction digit is dropped and only logged, and the display is
						// redrawn unchanged.
						if(mResultPNumber.trim().length()>=2) {
							log.e("더 이상 입력은 불가능 합니다.");
						} else {
							mResultPNumber += num;
						}
					} else {
						mResultPNumber = num;
					}
					txtNum.setText(mResultNumber+"."+mResultPNumber);
				} else {
					// With three integer digits, further digits go to the fraction and are shown
					// after an automatic dot. isPointMode stays false here, so a later dot key is
					// still accepted.
					if(mResultNumber.trim().length()>=3) {
						if(mResultPNumber != null && mResultPNumber.trim().length() > 0) {
							if(mResultPNumber.trim().length()>=2) {
								log.e("더 이상 입력은 불가능 합니다.");
							} else {
								mResultPNumber += num;
							}
						} else {
							mResultPNumber = num;
						}
						txtNum.setText(mResultNumber+"."+mResultPNumber);
					} else {
						mResultNumber += num;
						txtNum.setText(mResultNumber);
					}
				}
			}
		} else {
			// For the first key, a dot gives "0." with the integer part set to "0". A zero leaves
			// the integer part null, so the keys 0, 5 give 5 rather than 05.
			if(num.equals(".")) {
				isPointMode = true;
				mResultNumber = "0";
				txtNum.setText(mResultNumber+".");
			} else if(num.equals("0")) {
				mResultNumber = null;
				txtNum.setText("0");
			} else {
				mResultNumber = num;
				txtNum.setText(mResultNumber);
			}
		}
	}
	
	/**
	 * Resets the integer part, the fraction part and the point mode together, so the next key
	 * starts a fresh entry.
	 */
	private void delResult() {
		mResultNumber = null;
		mResultPNumber = null;
		isPointMode = false;
		txtNum.setText(initValue);
	}
	
	private void okEvent() {
		// Parses the displayed text rather than the state strings, so the value checked is exactly
		// what the user sees, such as "725.45".
		float result = Utils.convertStringToFloat(txtNum.getText().toString());
		log.e("result = "+result);
		Resources res = getResources();
		// Converts lb and st entries to kilograms, so the range check and the stored value are
		// always in kilograms.
		if(Utils.getUnitWeight(this).equals("lb")) {
			result = Utils.convertLBStoKG(result);
		} else if(Utils.getUnitWeight(this).equals("st")) {
			result = Utils.convertSTONEtoKG(result);
		}
		// The bounds are kilogram constants. The error text shows the bound with two decimals and
		// "kg" even when the user typed pounds or stones, and the entry is then cleared.
		if(result < Constants.SETTING_DEFAULT_KG_COMPARE_MIN_VALUE) {
			txtDescription.setText(String.format(res.getString(R.string.input_under_error), String.format("%.2f", Constants.SETTING_DEFAULT_KG_COMPARE_MIN_VALUE), "kg"));
			delResult();
		} else if(result > Constants.SETTING_DEFAULT_KG_COMPARE_MAX_VALUE) {
			txtDescription.setText(String.format(res.getString(R.string.input_over_error), String.format("%.2f", Constants.SETTING_DEFAULT_KG_COMPARE_MAX_VALUE), "kg"));
			delResult();
		} else {
			// The weight is stored both as a Utils setting and as a "Weights" data record stamped
			// with datetime.
			Utils.setWeight(getApplicationContext(), result);
			
			Data data = new Data("Weights", result, datetime);
			// The object returned by saveData replaces the local one before it is logged.
			data = dao.saveData(data);
			log.e(data.toString());
			
			// Finishing after starting the height screen removes this screen from the back stack,
			// while isUserAdding is carried forward.
			Intent intent = new Intent(getApplicationContext(), SignUpHeightInputActivity.class);
			intent.putExtra("isUserAdding", isUserAdding);
			startActivity(intent);
			finish();
		}
	}
}
