/*
 * Signup step, also reused from settings, that takes a height from an on-screen keypad, checks it
 * against a minimum and maximum and saves it in centimetres. onCreate reads the isSetting and
 * isUserAdding extras, binds the views and routes every keypad and navigation click to onClick.
 * init then sets the unit label, the hint text and the theme drawables. Key presses build the
 * value in three shared fields: the integer part, the fraction part and a point-mode flag.
 * inputResult and delResult keep these fields in step with txtNum, and okEvent reads the text
 * shown in txtNum, not the fields.
 */
package com.torridor.smartdiet.activity.signup;

import android.content.Intent;
import android.content.res.Resources;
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
import com.torridor.smartdiet.util.Constants;
import com.torridor.smartdiet.util.Utils;

public class SignUpHeightInputActivity extends BaseActivity implements
		View.OnClickListener {
	Button keypad1;
	Button keypad2;
	Button keypad3;
	Button keypad4;
	Button keypad5;
	Button keypad6;
	Button keypad7;
	Button keypad8;
	Button keypad9;
	Button keypad0;
	Button keypad_dot;
	Button keypad_ok;
	Button keypad_del;
	Button btnPre;
	Button btnNext;

	LinearLayout llDescriptionSection;
	LinearLayout llInputSection;
	LinearLayout llInputButtonSection;
	LinearLayout llButtonSection;

	TextView txtNum;
	TextView txtDescription;
	TextView txtMeasure;

	ImageView imgHeader;

	/**
	 * Text shown whenever nothing has been entered; delResult puts it back.
	 */
	private String initValue = "0.0";
	/**
	 * Integer digits typed so far; null means nothing typed yet, and a leading 0 leaves it null so
	 * leading zeros never pile up.
	 */
	private String mResultNumber = null;
	/**
	 * Up to two fraction digits; these can be filled before '.' is pressed once the integer part
	 * has three digits.
	 */
	private String mResultPNumber = null;
	/**
	 * Set by the first '.' press; later '.' presses are ignored until delResult clears it.
	 */
	boolean isPointMode = false;

	/**
	 * When opened from settings, the next button reads complete and both navigation buttons just
	 * close the screen instead of moving through the signup chain.
	 */
	private boolean isSetting = false;
	/**
	 * Handed on unchanged to the previous and next signup screens.
	 */
	private boolean isUserAdding = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.signup_height_input);

		// 넘어온 파라미터 처리
		Intent i = getIntent();
		isSetting = i.getBooleanExtra("isSetting", false);
		isUserAdding = i.getBooleanExtra("isUserAdding", false);

		llDescriptionSection = (LinearLayout) findViewById(R.id.llDescriptionSection);
		llInputSection = (LinearLayout) findViewById(R.id.llInputSection);
		llInputButtonSection = (LinearLayout) findViewById(R.id.llInputButtonSection);
		llButtonSection = (LinearLayout) findViewById(R.id.llButtonSection);

		txtNum = (TextView) findViewById(R.id.txtNum);
		txtMeasure = (TextView) findViewById(R.id.txtMeasure);
		txtDescription = (TextView) findViewById(R.id.txtDescription);

		// A non-zero stored text size applies to the hint and also sets fixed sizes for the number
		// and unit labels; zero keeps the layout's sizes.
		if (Utils.getTextSize(getApplicationContext()) != 0) {
			txtDescription.setTextSize(Utils.getTextSize(getApplicationContext()));
			txtNum.setTextSize(36);
			txtMeasure.setTextSize(21);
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
		txtMeasure.setText("cm");

		Resources res = getResources();
		if (isSetting) {
			btnNext.setText(res.getString(R.string.complete));
		}

		// Any unit other than "ft" is treated as centimetres; the hint shows the default height
		// with two decimals, converted from the cm constant when the unit is feet.
		String unit = Utils.getUnitHeight(this);
		if (unit.equals("ft")) {
			txtDescription.setText(String.format(res.getString(R.string.height_description),
					"ft",
					String.format("%.2f", Utils.convertCMtoFT(Constants.SETTING_DEFAULT_HEIGHT_VALUE))));
			txtMeasure.setText("ft");
		}
		else {
			txtDescription.setText(String.format(res.getString(R.string.height_description),
					"cm",
					String.format("%.2f", Constants.SETTING_DEFAULT_HEIGHT_VALUE)));
			txtMeasure.setText("cm");
		}


		// The theme name picks one of three drawable sets; anything other than "pink" or "blue"
		// gets the default set, and each branch sets every themed view.
		String theme = Utils.getTheme(this);
		if (theme.equals("pink")) {
			// 배경 테마 변경
			imgHeader.setImageResource(R.drawable.help_bg1_pink);
			txtDescription
					.setBackgroundResource(R.drawable.help_bg2_pink);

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
			keypad_dot
					.setBackgroundResource(R.drawable.keypad_dot_button_pink);
			keypad_del
					.setBackgroundResource(R.drawable.keypad_del_button_pink);
			keypad_ok.setBackgroundResource(R.drawable.keypad_ok_button_pink);
			btnPre.setBackgroundResource(R.drawable.btn_back_pink);
			btnNext.setBackgroundResource(R.drawable.btn_navi_pink);
		} else if (theme.equals("blue")) {
			imgHeader.setImageResource(R.drawable.help_bg1_blue);
			txtDescription
					.setBackgroundResource(R.drawable.help_bg2_blue);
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
			keypad_dot
					.setBackgroundResource(R.drawable.keypad_dot_button_blue);
			keypad_del
					.setBackgroundResource(R.drawable.keypad_del_button_blue);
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
		// Digits and '.' go to inputResult, delete clears the whole entry rather than one
		// character, and both OK keys share okEvent.
		switch (v.getId()) {
			case R.id.button0:
				inputResult("0");
				break;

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

			case R.id.button_dot:
				inputResult(".");
				break;

			case R.id.button_del:
				delResult();
				break;

			case R.id.button_ok:
				okEvent();
				break;

			case R.id.btnNext:
				okEvent();
				break;

			case R.id.btnPre:
				// In settings, back just closes the screen; during signup it reopens the weight
				// step, passing isUserAdding, and closes this one.
				if (isSetting) {
					finish();
				} else {
					Intent i = new Intent(getApplicationContext(), SignUpWeightInputActivity.class);
					i.putExtra("isUserAdding", isUserAdding);
					startActivity(i);
					finish();
				}
				break;

			default:
				break;
		}
	}

	/**
	 * Adds one key to the entry. The integer part accepts at most three digits, and further digits
	 * go straight into the fraction even without '.'. So 1,7,5,4,6 shows 175.46, and a sixth digit
	 * is only logged. A later '.' reuses any fraction already typed, so 1,7,5,4 then '.' still
	 * shows 175.4.
	 */
	private void inputResult(String num) {
		// The entry has started: either integer digits exist, or '.' came first and set the
		// integer part to "0".
		if (mResultNumber != null &&
			(mResultNumber.trim().length() > 0 || isPointMode) ) {

			// 입력된 숫자가 '.' 인지 아닌지 확인한다.
			if (num.equals(".")) {
				if (isPointMode) {
					// doNothing
				} else {
					// 소수점 모드 ON
					isPointMode = true;

					// 현재 값에 소수점 추가 (a fraction digit already typed after three digits stays)
					txtNum.setText((mResultNumber + num + (mResultPNumber == null ? "" : mResultPNumber)));
				}

			} else {
				// After '.', the fraction is capped at two digits; an extra digit logs an error
				// and leaves the display as it was.
				if (isPointMode) {

					if (mResultPNumber != null && mResultPNumber.trim().length() > 0) {
						// '.' 모드가 왔으므로 분리된 수에 값을 추가한다.

						if (mResultPNumber.trim().length() >= 2) {
							log.e("더 이상 입력은 불가능 합니다.");
						} else {
							// 소수점 뒷자릿수가 1자리 남아 있으면, 값 뒤에 추가
							mResultPNumber += num;
						}
					} else {
						// '.' 모드만 형성 된 상태로, 첫 소수점 자리를 입력하는 것이다.
						mResultPNumber = num;
					}

					// 결과 setText
					txtNum.setText(mResultNumber + "." + mResultPNumber);
				} else {
					/**********************************************************************
					 * 3자리까지만 체크하자구~
					 **********************************************************************/
					if (mResultNumber.trim().length() >= 3) {
						// 정수 부분이 3자리이면 소수점 자리에 값을 추가한다.
						if (mResultPNumber != null && mResultPNumber.trim().length() > 0) {
							if (mResultPNumber.trim().length() >= 2) {
								log.e("더 이상 입력은 불가능 합니다.");
							} else {
								// 소수점 뒷자릿수가 1자리 남아 있으면, 값 뒤에 추가
								mResultPNumber += num;
							}
						} else {
							// The first fraction digit can arrive without '.', yet the display
							// still puts a point between the parts, e.g. 180 then 5 shows 180.5.
							mResultPNumber = num;
						}

						// 결과 setText
						txtNum.setText(mResultNumber + "." + mResultPNumber);
					} else {
						// 소수점 모드가 아닌 정수모드에 데이터가 추가된 상태라면..
						mResultNumber += num;
						// Below three digits a key extends the integer part, e.g. "17" plus 5
						// gives "175".
						txtNum.setText(mResultNumber);
					}
				}
			}
		} else {
			// 첫 번째 자리에 '.' 이 입력된 경우
			if (num.equals(".")) {
				// When '.' is the first key the entry starts from "0", so '.', 5 shows 0.5.
				isPointMode = true;
				mResultNumber = "0";
				txtNum.setText(mResultNumber + ".");

				// 첫 번째 자리에 '0' 이 입력된 경우
			} else if (num.equals("0")) {
				// A leading 0 is dropped: the integer stays null, so the next digit starts the
				// number, e.g. 0,1,7,0 shows 170.
				mResultNumber = null;
				txtNum.setText("0");

				// 그 외의 번호들...
			} else {
				mResultNumber = num;
				txtNum.setText(mResultNumber);
			}
		}
	}

	/**
	 * Resets all three entry fields and the display together. The delete key and each rejected
	 * value call this.
	 */
	private void delResult() {
		mResultNumber = null;
		mResultPNumber = null;
		isPointMode = false;
		txtNum.setText(initValue);
	}

	/**
	 * Checks and saves the number shown in txtNum rather than the fields, so the display must hold
	 * the full value.
	 */
	private void okEvent() {
		float result = Utils.convertStringToFloat(txtNum.getText().toString());
		log.e("result = " + result);

		Resources res = getResources();
		String unit = Utils.getUnitHeight(this);
		// For feet, the cm limits are converted to feet before comparing, and the error message
		// shows them in feet.
		if (unit.equals("ft")) {
			if (result < Utils.convertCMtoFT(Constants.SETTING_DEFAULT_HEIGHT_COMPARE_MIN_VALUE)) {
				txtDescription.setText(String.format(res.getString(R.string.input_under_error),
						String.format("%.2f", Utils.convertCMtoFT(Constants.SETTING_DEFAULT_HEIGHT_COMPARE_MIN_VALUE)),
						"ft"));
				// Out of range: the hint area shows the error with the limit to two decimals, the
				// entry is reset and the screen stays open.
				delResult();
			} else if (result > Utils.convertCMtoFT(Constants.SETTING_DEFAULT_HEIGHT_COMPARE_MAX_VALUE)) {
				txtDescription.setText(String.format(res.getString(R.string.input_over_error),
						String.format("%.2f", Utils.convertCMtoFT(Constants.SETTING_DEFAULT_HEIGHT_COMPARE_MAX_VALUE)),
						"ft"));
				delResult();
			} else {
				// Height is stored in centimetres, so a feet entry is converted back before
				// saving.
				Utils.setHeight(getApplicationContext(), Utils.convertFTtoCM(result));

				// From settings the screen just closes; during signup it moves on to the birth
				// date step.
				if (isSetting) {
					finish();
				} else {
					Intent i = new Intent(this, SignUpBirthDateInputActivity.class);
					i.putExtra("isUserAdding", isUserAdding);
					startActivity(i);
					finish();
				}
			}
		} else {
			if (result < Constants.SETTING_DEFAULT_HEIGHT_COMPARE_MIN_VALUE) {
				txtDescription.setText(String.format(res.getString(R.string.input_under_error),
						String.format("%.2f", Constants.SETTING_DEFAULT_HEIGHT_COMPARE_MIN_VALUE),
						"cm"));
				delResult();
			} else if (result > Constants.SETTING_DEFAULT_HEIGHT_COMPARE_MAX_VALUE) {
				txtDescription.setText(String.format(res.getString(R.string.input_over_error),
						String.format("%.2f", Constants.SETTING_DEFAULT_HEIGHT_COMPARE_MAX_VALUE),
						"cm"));
				delResult();
			} else {
				// A centimetre entry is saved as typed.
				Utils.setHeight(getApplicationContext(), result);

				if (isSetting) {
					finish();
				} else {
					Intent i = new Intent(getApplicationContext(), SignUpBirthDateInputActivity.class);
					i.putExtra("isUserAdding", isUserAdding);
					startActivity(i);
					finish();
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.i("tracer", "in com.torridor.ilucir/BaseActivity.java/onKeyDown()");
		// The back key closes this screen in either mode without reopening the weight step as
		// btnPre does; false is returned for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;
	}
}
