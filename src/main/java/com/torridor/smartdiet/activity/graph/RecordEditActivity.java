/*
 * Lets the user type a weight, waist or hip value on an on-screen keypad and saves it as a new or
 * updated record through iLucirDao. onCreate reads the name, date, time, value and id extras,
 * shows the passed value, wires the keypad and then calls init, which picks the allowed range and
 * help text from the record kind and the user's unit setting. Digit keys build the number in
 * doInput from three shared fields (the integer part, the fraction part and a point-mode flag),
 * and delResult clears them. OK checks the displayed text against the range, converts and stores
 * it, hands the record back to the caller and finishes. onResume reapplies the theme backgrounds
 * each time the screen comes back.
 */
package com.torridor.smartdiet.activity.graph;

import android.app.Activity;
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 체중, 허리, 엉덩이 둘레 기록 입력 Activity
 * */
public class RecordEditActivity extends BaseActivity{
	
	/**
	 * Created in onCreate, and its user id is set again right before every write in okListener, so
	 * a write uses the id current when OK is pressed.
	 */
	private iLucirDao dao;
	
	private Button confirm;
	private Button back;
	
	private TextView txtDate;
	private TextView txtData;
	private TextView txtUnit;
	
	private String date;
	private String time;
	/**
	 * Decides the write in okListener: a value above 0 updates that record, and 0 or less saves a
	 * new one.
	 */
	private int dataId;
	private String unit;
	private String data_name;
	/**
	 * Inclusive bounds in the display unit, set by init; okListener accepts a value equal to
	 * either bound.
	 */
	private float maxValue = 0;
	private float minValue = 0;
	
	/**
	 * Text shown after delResult, so clearing the input shows 0.0 rather than the value that was
	 * passed in.
	 */
	private String initValue = "0.0";
	
	// result number
	private String mResultNumber = null;
	/**
	 * Fraction digits typed so far, at most two; stays null until the first fraction digit
	 * arrives.
	 */
	private String mResultPNumber = null;
	
	// point mode
	private boolean isPointMode = false;

	private Button keypad1;
	private Button keypad2;
	private Button keypad3;
	private Button keypad4;
	private Button keypad5;
	private Button keypad6;
	private Button keypad7;
	private Button keypad8;
	private Button keypad9;
	private Button keypad0;
	private Button keypad_dot;
	private Button keypad_ok;
	private Button keypad_del;
	
	LinearLayout llDescriptionSection, llInputSection, llInputButtonSection, llButtonSection;
	ImageView imgHeader;
	TextView txtDescription;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_record_edit);
		
		llDescriptionSection = (LinearLayout) findViewById(R.id.llDescriptionSection);
		llInputSection = (LinearLayout) findViewById(R.id.llInputSection);
		llInputButtonSection = (LinearLayout) findViewById(R.id.llInputButtonSection);
		llButtonSection = (LinearLayout) findViewById(R.id.llButtonSection);
		imgHeader = (ImageView) findViewById(R.id.imgHeader);
		txtDescription = (TextView) findViewById(R.id.txtDescription);
		
		// The DAO is built before the extras check, so it exists even when the activity finishes
		// at once.
		dao = new iLucirDao(this.getApplicationContext());
		dao.setUserId(Utils.getUserId(this.getApplicationContext()));
		
		Bundle extra = getIntent().getExtras();
		// Without extras nothing else is wired: finish and return skip the listeners and init.
		if (extra == null) {
			finish();
			return;
		}
		data_name = extra.getString("name");
		date = extra.getString("date");
		time = extra.getString("time");
		
		initValue = "0.0";
		
		// Shows the passed value to one decimal place, so 72.46 becomes "72.5". The first digit
		// key replaces it.
		// Locale.US keeps the dot that the keypad types and OK parses, whatever the device locale.
		String data = String.format(Locale.US, "%.1f", extra.getFloat("data"));
		dataId = extra.getInt("id");
		// This unit string labels the value and the range errors, and okListener passes it to
		// Utils.transferFrom for conversion.
		unit = Utils.getUnitStrings(this.getApplicationContext(), data_name);
		
		txtDate = (TextView)findViewById(R.id.txtDate);
		txtData = (TextView)findViewById(R.id.txtData);
		txtUnit = (TextView)findViewById(R.id.txtUnit);
		
		// A non-zero text size setting resizes the description to that size and sets the other
		// three labels to fixed sizes; 0 leaves the layout sizes.
		if (Utils.getTextSize(getApplicationContext()) != 0) {
			txtDescription.setTextSize(Utils.getTextSize(getApplicationContext()));
			txtDate.setTextSize(16);
			txtData.setTextSize(36);
			txtUnit.setTextSize(21);
		}
		
		txtDate.setText(date + " " + time);
		txtData.setText(data);
		txtUnit.setText(unit);
		
		confirm = (Button) findViewById(R.id.confirm);
		back = (Button) findViewById(R.id.back);
		
		keypad0 = (Button) findViewById(R.id.button0);
		keypad1 = (Button) findViewById(R.id.button1);
		keypad2 = (Button) findViewById(R.id.button2);
		keypad3 = (Button) findViewById(R.id.button3);
		keypad4 = (Button) findViewById(R.id.button4);
		keypad5 = (Button) findViewById(R.id.button5);
		keypad6 = (Button) findViewById(R.id.button6);
		keypad7 = (Button) findViewById(R.id.button7);
		keypad8 = (Button) findViewById(R.id.button8);
		keypad9 = (Button) findViewById(R.id.button9);
		keypad_dot = (Button) findViewById(R.id.button_dot);
		keypad_ok = (Button) findViewById(R.id.button_ok);
		keypad_del = (Button) findViewById(R.id.button_del);

		keypad0.setOnClickListener(keypadListener);
		keypad1.setOnClickListener(keypadListener);
		keypad2.setOnClickListener(keypadListener);
		keypad3.setOnClickListener(keypadListener);
		keypad4.setOnClickListener(keypadListener);
		keypad5.setOnClickListener(keypadListener);
		keypad6.setOnClickListener(keypadListener);
		keypad7.setOnClickListener(keypadListener);
		keypad8.setOnClickListener(keypadListener);
		keypad9.setOnClickListener(keypadListener);
		keypad_dot.setOnClickListener(keypadListener);
		
		// Delete has no per-key behaviour: it drops the whole typed number through delResult.
		keypad_del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				delResult();
			}
		});
		
		// The keypad OK key and the confirm button share one listener, so both validate and save
		// the same way.
		keypad_ok.setOnClickListener(okListener);
		
		confirm.setOnClickListener(okListener);
		
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {				
				finish();
			}
		});
		
		// Runs last because it reads data_name from the extras and writes into txtDescription,
		// which is looked up above.
		init();
	}
	
	/**
	 * Sets the help text and the valid range for the record kind: "Weights" uses the lb, st or kg
	 * setting, "Waists" uses the in or cm setting, and any other name is treated as hips with the
	 * in or cm setting. The limits are stored in kg or cm and converted into the chosen unit, so
	 * minValue and maxValue are always in the unit the user types in.
	 */
	private void init() {
		Resources res = this.getResources();
		if (data_name.equals("Weights")) {
			if (Utils.getUnitWeight(this).equals("lb")) {
				txtDescription.setText(String.format(res.getString(R.string.weight_kg_description), "lb", String.format("%.2f", Utils.convertKGtoLBS(Constants.SETTING_DEFAULT_VALUE))));
				minValue = Utils.convertKGtoLBS(Constants.SETTING_DEFAULT_KG_COMPARE_MIN_VALUE);
				maxValue = Utils.convertKGtoLBS(Constants.SETTING_DEFAULT_KG_COMPARE_MAX_VALUE);
			} else if (Utils.getUnitWeight(this).equals("st")) {
				txtDescription.setText(String.format(res.getString(R.string.weight_kg_description), "st", String.format("%.2f", Utils.convertKGtoSTONE(Constants.SETTING_DEFAULT_VALUE))));
				minValue = Utils.convertKGtoSTONE(Constants.SETTING_DEFAULT_KG_COMPARE_MIN_VALUE);
				maxValue = Utils.convertKGtoSTONE(Constants.SETTING_DEFAULT_KG_COMPARE_MAX_VALUE);
			} else {
				txtDescription.setText(String.format(res.getString(R.string.weight_kg_description), "kg", String.format("%.2f", Constants.SETTING_DEFAULT_VALUE)));
				minValue = Constants.SETTING_DEFAULT_KG_COMPARE_MIN_VALUE;
				maxValue = Constants.SETTING_DEFAULT_KG_COMPARE_MAX_VALUE;
			}
		} else if (data_name.equals("Waists")) {
			if (Utils.getUnitCircum(this).equals("in")) {
				txtDescription.setText(String.format(res.getString(R.string.waist_description), "in", String.format("%.2f", Utils.convertCMtoINCH(Constants.SETTING_DEFAULT_VALUE))));
				minValue = Utils.convertCMtoINCH(Constants.SETTING_DEFAULT_CM_COMPARE_MIN_VALUE);
				maxValue = Utils.convertCMtoINCH(Constants.SETTING_DEFAULT_CM_COMPARE_MAX_VALUE);
			} else {
				txtDescription.setText(String.format(res.getString(R.string.waist_description), "cm", String.format("%.2f", Constants.SETTING_DEFAULT_VALUE)));
				minValue = Constants.SETTING_DEFAULT_CM_COMPARE_MIN_VALUE;
				maxValue = Constants.SETTING_DEFAULT_CM_COMPARE_MAX_VALUE;
			}
		} else {
			if (Utils.getUnitCircum(this).equals("in")) {
				txtDescription.setText(String.format(res.getString(R.string.hips_description), "in", String.format("%.2f", Utils.convertCMtoINCH(Constants.SETTING_DEFAULT_VALUE))));
				minValue = Utils.convertCMtoINCH(Constants.SETTING_DEFAULT_CM_COMPARE_MIN_VALUE);
				maxValue = Utils.convertCMtoINCH(Constants.SETTING_DEFAULT_CM_COMPARE_MAX_VALUE);
			} else {
				txtDescription.setText(String.format(res.getString(R.string.hips_description), "cm", String.format("%.2f", Constants.SETTING_DEFAULT_VALUE)));
				minValue = Constants.SETTING_DEFAULT_CM_COMPARE_MIN_VALUE;
				maxValue = Constants.SETTING_DEFAULT_CM_COMPARE_MAX_VALUE;
			}
		}
	}
	
	/**
	 * Each digit and dot button carries its key text as a String tag, which doInput handles.
	 */
	private View.OnClickListener keypadListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			doInput((String)view.getTag());
		}
	};
	
	private View.OnClickListener okListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Reads the shown text, not the typed fields, so pressing OK before any key submits
			// the passed value as displayed, rounded to one decimal.
			String resultStr = txtData.getText().toString();

			// Empty text leaves -1, which falls into the under-minimum branch whenever minValue is
			// above -1.
			float value = -1;
			
			if (resultStr != null && resultStr.trim().length() > 0) {
				value = Float.parseFloat(resultStr);	
			}
			
			log.e("최소값 : " + minValue);
			log.e("최대값 : " + maxValue);
			
			// Out-of-range input only shows an error in the description area with the limit at two
			// decimals; nothing is saved and the activity stays open.
			if (value < minValue) {
				String msg = String.format(getString(R.string.input_under_error), String.format("%.2f", minValue), unit);
				txtDescription.setText(msg);
			} else if (value > maxValue) {
				String msg = String.format(getString(R.string.input_over_error), String.format("%.2f", maxValue), unit);
				txtDescription.setText(msg);
			} else {
				// The range check runs on the typed value in the display unit; only after it
				// passes is the value converted, and the converted value is what is saved and, for
				// weight, stored with setWeight.
				value = Utils.transferFrom(getApplicationContext(), data_name, unit, value);
				
				// The date and time extras must match this pattern in the default locale; if
				// parsing fails the record gets the current moment instead of being rejected.
				SimpleDateFormat sf = new SimpleDateFormat("yyyy/MM/dd a h:mm");
				Date datetime;
				try {
					datetime = sf.parse(date + " " + time);
				} catch (ParseException e) {
					datetime = new Date();
				}
				
				Data data = new Data(data_name, value, datetime);
				if (dataId > 0) {
					// 기존 데이터 갱신
					data.setId(dataId);
					dao.setUserId(Utils.getUserId(getApplicationContext()));
					dao.updateData(data);
				} else {
					dao.setUserId(Utils.getUserId(getApplicationContext()));
					// The returned Data object replaces the local one, so the result intent below
					// carries what saveData returned, including its id.
					data = dao.saveData(data);
				}
				
				SimpleDateFormat todaySdf = new SimpleDateFormat("yyyy/MM/dd");
				Date todayDate = new Date();
				String today = todaySdf.format(todayDate);
				
				// Only a weight record dated today, compared as "yyyy/MM/dd" text, updates the
				// stored weight, and it stores the converted value.
				if (today.equals(date) && data_name.equals("Weights")) {
					Utils.setWeight(getApplicationContext(), value);
				}
				
				log.e(data.toString());
				
				// The caller receives the record's id, name, data, date and time as result extras
				// with RESULT_OK.
				Intent i = new Intent();
				i.putExtra("id", data.getId());
				i.putExtra("name", data.getName());
				i.putExtra("data", data.getOrgData());
				i.putExtra("date", data.getDate());
				i.putExtra("time", data.getTime());
				
				setResult(Activity.RESULT_OK, i);
				finish();
			}
			
			// 정보 초기화
			delResult();
		}
	};
	
	/**
	 * Builds the number one key at a time. A first key of "0" is ignored as a leading zero, and a
	 * first "." starts "0." in point mode. Up to three integer digits are kept, and a fourth digit
	 * goes straight into the fraction without a dot, so keys 1,2,3,4,5 show 123, 123.4, 123.45; a
	 * sixth is logged and dropped. Keys 7,2,.,5 show 72.5.
	 */
	private void doInput(String value) {
		// mResultNumber is only ever set to a non-empty key or "0", so this branch means a number
		// has been started.
		if (mResultNumber != null && (mResultNumber.trim().length() > 0 || isPointMode)) {
			if (value.equals(".")) {
				// A second dot is ignored once point mode is on.
				if (!isPointMode) {
					isPointMode = true;
					// A fraction digit already typed after three digits stays.
					txtData.setText(mResultNumber + value + (mResultPNumber == null ? "" : mResultPNumber));
				}
			} else {
				if (isPointMode) {
					// 소숫점 모드일 경우는 소숫점 뒷자리만 입력 받음.
					if (mResultPNumber != null && mResultPNumber.trim().length() > 0) {
						// 소숫점 뒷자리 최대 2자리만 입력 받음.
						if (mResultPNumber.trim().length() >= 2) {
							log.e("더 이상 입력은 불가능 합니다.");
						} else {
							mResultPNumber += value;
						}
					} else {
						mResultPNumber = value;
					}
					txtData.setText(mResultNumber + "." + mResultPNumber);
				} else {
					// The integer part is capped at three digits; further digits spill into the
					// fraction, still limited to two.
					if (mResultNumber.trim().length() >= 3) {
						if (mResultPNumber != null && mResultPNumber.trim().length() > 0) {
							// 소숫점 뒷자리 최대 2자리만 입력 받음.
							if (mResultPNumber.trim().length() >= 2) {
								log.e("더 이상 입력은 불가능 합니다.");
							} else {
								mResultPNumber += value;
							}
						} else {
							mResultPNumber = value;
						}
						txtData.setText(mResultNumber + "." + mResultPNumber);
					} else {
						mResultNumber += value;
						txtData.setText(mResultNumber);
					}
				}
			}
		} else {
			// Nothing typed yet: the key starts a new number instead of appending.
			if (value.equals(".")) {
				isPointMode = true;
				mResultNumber = "0";
				txtData.setText(mResultNumber + ".");
			} else if (value.equals("0")) {
				// Keeping this null makes the next key start fresh, so keys 0 then 5 show 5, not
				// 05.
				mResultNumber = null;
				
				txtData.setText("0");
			} else {
				mResultNumber = value;
				
				txtData.setText(mResultNumber);
			}
		}
	}
	
	/**
	 * Resets all three input fields together; a partial reset would let the next key append to
	 * stale digits or stay in point mode.
	 */
	private void delResult() {
		mResultNumber = null;
		mResultPNumber = null;
		isPointMode = false;
		txtData.setText(initValue);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		updateView();
	}
	
	/**
	 * Picks drawables for the "pink" or "blue" theme and the plain set for any other value,
	 * covering the sections, every keypad key, both buttons, the header image and the description
	 * background.
	 */
	private void updateView() {
		if (Utils.getTheme(this).equals("pink")) {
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
			
			back.setBackgroundResource(R.drawable.btn_back_pink);
			confirm.setBackgroundResource(R.drawable.btn_navi_pink);
			
			imgHeader.setImageResource(R.drawable.help_bg1_pink);
			txtDescription.setBackgroundResource(R.drawable.help_bg2_pink);
		} else if (Utils.getTheme(this).equals("blue")) {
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
			
			back.setBackgroundResource(R.drawable.btn_back_blue);
			confirm.setBackgroundResource(R.drawable.btn_navi_blue);
			
			imgHeader.setImageResource(R.drawable.help_bg1_blue);
			txtDescription.setBackgroundResource(R.drawable.help_bg2_blue);
		} else {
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
			
			back.setBackgroundResource(R.drawable.btn_back);
			confirm.setBackgroundResource(R.drawable.btn_navi);
			
			imgHeader.setImageResource(R.drawable.help_bg1);
			txtDescription.setBackgroundResource(R.drawable.help_bg2);
		}
	}
}
