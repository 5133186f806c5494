/*
 * Runs a numeric keypad screen where the user types a value for one of eight modes (current
 * weight, waist, hips and five targets) and stores it on OK. The mode changes with the up and down
 * keys or through a picker screen. Key presses build the entry in mResultNumber, mResultPNumber
 * and isPointMode. OK parses the shown text and passes it to setData, which checks it against
 * unit-converted limits, saves a record through the dao or a target through Utils, writes a
 * message and clears the entry. Every mode change and every resume goes through updateView, which
 * reapplies the theme, clears the entry and lets setMode derive the description, unit category and
 * modeIdx from setModeStr.
 */
package com.torridor.smartdiet.activity.input;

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
import com.torridor.smartdiet.activity.measure.MeasureBodyTypeActivity;
import com.torridor.smartdiet.activity.measure.MeasureMainActivity;
import com.torridor.smartdiet.dao.iLucirDao;
import com.torridor.smartdiet.model.Data;
import com.torridor.smartdiet.util.BodyConstants;
import com.torridor.smartdiet.util.Constants;
import com.torridor.smartdiet.util.Utils;

import java.util.ArrayList;
import java.util.Date;

public class InputMainActivity extends BaseActivity implements View.OnClickListener { 
	
	/**
	 * Opened in onCreate with the current user id. setData sets the id again before each read and
	 * save, so a record goes to whichever user Utils reports at that moment.
	 */
	private iLucirDao dao;
	
	/**
	 * Request code for both InputSelectActivity launches; onActivityResult acts only on results
	 * that carry it.
	 */
	private final int RESULT_CODE = 99;
	
	/**
	 * Set again at each OK in setData, so a record gets the time it was entered even when this
	 * screen has stayed open since an earlier day.
	 */
	Date datetime;
	/**
	 * Set from the stored gender when the measure button is pressed, and read only there to pick
	 * the measuring screen.
	 */
	boolean isWoman = false;
	/**
	 * Unit category of the current mode, set by setMode: 0 for weight units (kg, lb, st), 1 for
	 * lengths (cm, in), 2 for percent. updateView reads it to pick the unit label.
	 */
	private int setMode = 0;
	/**
	 * Label of the current mode. setData and setMode pick their branch by comparing it with the
	 * string resources, so any value put here must equal one of those labels to have an effect.
	 */
	private String setModeStr = "";
	
	/**
	 * Shows the entry being built; OK parses this text, not the separate parts.
	 */
	TextView txtNum;
	/**
	 * Shows the current mode label.
	 */
	TextView txtInput;
	/**
	 * Unit label; the target confirmations and weight change messages read it for their unit text.
	 */
	TextView txtMeasure;
	/**
	 * Hints, range errors and results of OK appear here; it can become tappable after a weight
	 * entry.
	 */
	TextView txtDescription;
	
	ImageView imgHeader;
	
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
	Button keypad_del;
	Button keypad_ok;
	Button keypad_up;
	Button keypad_down;
	
	Button buttonPhysical;
	Button buttonMeasure;
	Button buttonComposition;
	/**
	 * Set in init; setData and setMode compare against its strings, so init must run before any
	 * click is handled.
	 */
	Resources res;
	LinearLayout llDescriptionSection;
	LinearLayout llInputSection;
	LinearLayout llInputButtonSection;
	LinearLayout llButtonSection;
	
	/**
	 * Position of the current mode in setModeArray. Up and down move it with wrap-around, and
	 * setMode sets it again from setModeStr, so a label chosen on the picker screen puts the cycle
	 * at that label.
	 */
	int modeIdx = 0;
	/**
	 * Mode labels in cycling order, filled once by init. The indexes setMode assigns to modeIdx (0
	 * to 7) follow this order, so the two must be changed together.
	 */
	private ArrayList<String> setModeArray = new ArrayList<String>();
	
	/**
	 * Text shown whenever the entry is empty, after delResult.
	 */
	private String initValue = "0.0";
	
	/**
	 * Whole-number part of the entry as typed, at most three digits; null means nothing has been
	 * typed yet.
	 */
	private String mResultNumber = null;	
	/**
	 * Fraction part of the entry, at most two digits; null until the first fraction digit.
	 */
	private String mResultPNumber = null;
	/**
	 * True once the dot was pressed; a second dot is then ignored and digits go to the fraction
	 * part.
	 */
	boolean isPointMode = false;
	
	/**
	 * Opens the dao, looks up every view and registers this activity as the click handler for all
	 * keys and the three buttons. It does this before init, which writes into the text views and
	 * so needs them to exist.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_input);
		
		dao = new iLucirDao(getApplicationContext());
		dao.setUserId(Utils.getUserId(getApplicationContext()));
		
		// Start time only; setData replaces it at each OK.
		datetime = new Date();
		
		llDescriptionSection = (LinearLayout)findViewById(R.id.llDescriptionSection);
		llInputSection = (LinearLayout)findViewById(R.id.llInputSection);
		llInputButtonSection = (LinearLayout)findViewById(R.id.llInputButtonSection);
		llButtonSection = (LinearLayout)findViewById(R.id.llButtonSection);
		
		txtNum = (TextView)findViewById(R.id.txtNum);
		txtInput = (TextView)findViewById(R.id.txtInput);
		txtMeasure = (TextView)findViewById(R.id.txtMeasure);
		
		imgHeader = (ImageView)findViewById(R.id.imgHeader);
		txtDescription = (TextView)findViewById(R.id.txtDescription);
		
		keypad1 = (Button)findViewById(R.id.button1);
		keypad2 = (Button)findViewById(R.id.button2);
		keypad3 = (Button)findViewById(R.id.button3);
		keypad4 = (Button)findViewById(R.id.button4);
		keypad5 = (Button)findViewById(R.id.button5);
		keypad6 = (Button)findViewById(R.id.button6);
		keypad7 = (Button)findViewById(R.id.button7);
		keypad8 = (Button)findViewById(R.id.button8);
		keypad9 = (Button)findViewById(R.id.button9);
		keypad0 = (Button)findViewById(R.id.button0);
		keypad_dot = (Button)findViewById(R.id.button_dot);
		keypad_ok = (Button)findViewById(R.id.button_ok);
		keypad_del = (Button)findViewById(R.id.button_del);
		keypad_up = (Button)findViewById(R.id.button_up);
		keypad_down = (Button)findViewById(R.id.button_down);
		
		buttonPhysical = (Button)findViewById(R.id.buttonPhysical);
		buttonMeasure = (Button)findViewById(R.id.buttonMeasure);
		buttonComposition = (Button)findViewById(R.id.buttonComposition);
		
		// A non-zero stored text size applies to the description, and the other texts then get
		// fixed sizes; with 0 the layout sizes stay.
		if (Utils.getTextSize(getApplicationContext()) != 0){
			txtDescription.setTextSize(Utils.getTextSize(getApplicationContext()));
			txtInput.setTextSize(16);
			txtNum.setTextSize(36);
			txtMeasure.setTextSize(21);
			
			buttonPhysical.setTextSize(12);
			buttonMeasure.setTextSize(12);
			buttonComposition.setTextSize(12);
		}
		
		buttonPhysical.setOnClickListener(this);
		buttonMeasure.setOnClickListener(this);
		buttonComposition.setOnClickListener(this);
		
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
		keypad_up.setOnClickListener(this);
		keypad_down.setOnClickListener(this);
		
		// Called last because it writes into the views found above. It also appends to
		// setModeArray, so it must run only once per instance.
		init();
	}
	
	/**
	 * Each return to this screen reapplies the theme and unit labels from Utils, so changes made
	 * on other screens show here. It also clears any digits typed before leaving.
	 */
	@Override
	public void onResume() {
		super.onResume();
		
		updateView();
	}
	
	/**
	 * Starts in weight mode. Shows the weight label, the blank value and a description with the
	 * default weight in the stored weight unit, then builds the list of mode labels. The view
	 * state set here is rewritten by updateView when onResume follows.
	 */
	private void init() {
		res = getResources();
		setModeStr = getResources().getString(R.string.weight);
		
		txtInput.setText(setModeStr);
		txtNum.setText(initValue);
		
		// lb and st show the default after converting it from kg; any other stored unit falls back
		// to kg.
		if (Utils.getUnitWeight(this).equals("lb")){
			txtDescription.setText(String.format(res.getString(R.string.weight_kg_description), "lb",String.format("%.2f",Utils.convertKGtoLBS(Constants.SETTING_DEFAULT_VALUE))));
			txtMeasure.setText("lb");	
		}else if (Utils.getUnitWeight(this).equals("st")){
			txtDescription.setText(String.format(res.getString(R.string.weight_kg_description), "st",String.format("%.2f",Utils.convertKGtoSTONE(Constants.SETTING_DEFAULT_VALUE))));
			txtMeasure.setText("st");	
		}else{
			txtDescription.setText(String.format(res.getString(R.string.weight_kg_description), "kg",String.format("%.2f",Constants.SETTING_DEFAULT_VALUE)));
			txtMeasure.setText("kg");
		}
		
		setMode = 0;
		// This order fixes the up and down sequence and must match the modeIdx values set in
		// setMode.
		setModeArray.add(res.getString(R.string.weight)); 
		setModeArray.add(res.getString(R.string.waist)); 
		setModeArray.add(res.getString(R.string.hips)); 
		setModeArray.add(res.getString(R.string.target_weight)); 
		setModeArray.add(res.getString(R.string.target_waist)); 
		setModeArray.add(res.getString(R.string.target_hips)); 
		setModeArray.add(res.getString(R.string.target_fats_per)); 
		setModeArray.add(res.getString(R.string.target_muscle)); 
	}

	/**
	 * Dispatches all taps on this screen. The three top buttons open other screens, digit and dot
	 * keys extend the entry, del clears it, OK stores it, and up and down change the mode.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buttonPhysical :
		{		
			// Opens InputSelectActivity with INPUT_PHYSICAL true; the label picked there comes
			// back as CATEGORY in onActivityResult.
			Intent i = new Intent(this, InputSelectActivity.class);
			i.putExtra("INPUT_PHYSICAL", true);					
			startActivityForResult(i, RESULT_CODE);
		}
		break;
		case R.id.buttonMeasure :
		{				
			// Gender decides the next screen. A stored gender that is neither MALE nor FEMALE logs
			// an error and leaves without opening anything.
			if (Utils.getGender(getApplicationContext()) == BodyConstants.MALE)
			{
				isWoman = false;
			}else if (Utils.getGender(getApplicationContext()) == BodyConstants.FEMALE){
				isWoman = true;
			}else{				
				log.e("Gender Error!!");
				break;				
			}
			
			// Body type 0 sends women to MeasureBodyTypeActivity first and men straight to
			// MeasureMainActivity. Any other stored body type opens MeasureMainActivity with
			// isSuccessConnect set.
			if(Utils.getBodyType(getApplicationContext()) == 0)
			{
				// 선택안함 ( 측정하기  화면 )
				if(isWoman)
				{
					Intent i = new Intent(getApplicationContext(), MeasureBodyTypeActivity.class);
					startActivity(i);						
				}else{
					Intent i = new Intent(getApplicationContext(), MeasureMainActivity.class);
					startActivity(i);
				}
			}else{
				// 타입 Intent
				Intent i = new Intent(getApplicationContext(), MeasureMainActivity.class);
				i.putExtra("isSuccessConnect", true);
				startActivity(i);
			}	
		}
		break;
		case R.id.buttonComposition :
		{
			// Same picker with INPUT_PHYSICAL false; the result comes back the same way.
			Intent i = new Intent(this, InputSelectActivity.class);
			i.putExtra("INPUT_PHYSICAL", false);					
			startActivityForResult(i, RESULT_CODE);
		}
		break;
		case R.id.button1 :
		{
			inputResult("1");
		}
		break;
		case R.id.button2 :
		{
			inputResult("2");
		}
		break;
		case R.id.button3 :
		{
			inputResult("3");
		}
		break;
		case R.id.button4 :
		{
			inputResult("4");
		}
		break;
		case R.id.button5 :
		{
			inputResult("5");
		}
		break;
		case R.id.button6 :
		{
			inputResult("6");
		}
		break;
		case R.id.button7 :
		{
			inputResult("7");
		}
		break;
		case R.id.button8 :
		{
			inputResult("8");
		}
		break;
		case R.id.button9 :
		{
			inputResult("9");
		}
		break;
		case R.id.button_dot :
		{
			// The dot goes through the same routine, which decides whether it starts the fraction
			// or is ignored.
			inputResult(".");
		}
		break;
		case R.id.button0 :
		{
			inputResult("0");
		}
		break;
		case R.id.button_del :
		{
			// Clears the entry without storing anything.
			delResult();
		}
		break;
		case R.id.button_ok :
		{			
			// Parses the shown text rather than the separate parts; setData reads the number in
			// the unit of the current mode.
			float result = Utils.convertStringToFloat(txtNum.getText().toString());	
			
			log.e("result = " + result);
			
			setData(result);
		}
		break;
		case R.id.button_up :
		{			
			// With eight labels, up from index 7 wraps to 0, and down from 0 wraps to 7.
			if (setModeArray.size() - 1 == modeIdx){
				modeIdx = 0;
			}else{
				modeIdx++;
			}
			
			// The new label drives updateView and setMode the same way a picked label does;
			// updateView also clears the entry.
			setModeStr = setModeArray.get(modeIdx);
			updateView();
		}
		break;
		case R.id.button_down :
		{		
			if (modeIdx == 0){
				modeIdx = setModeArray.size() - 1;
			}else{
				modeIdx--;
			}
			
			setModeStr = setModeArray.get(modeIdx);
			updateView();
		}
		break;		
		default:
			break;			
		}
	}
	
	/**
	 * Takes the label picked on InputSelectActivity as the new mode, but only when the request
	 * code matches and the result is RESULT_OK with an intent. A cancel or a missing intent keeps
	 * the current mode.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);		
		
		if(requestCode == RESULT_CODE) {
			if(resultCode == RESULT_OK) {                  
				if (data != null)
				{
					String result = data.getStringExtra("CATEGORY");
					// setMode then finds this label among the string resources to set modeIdx and
					// the unit category.
					setModeStr = result;
					
					updateView();
				}
			}
		} 
	}
	
	/**
	 * Adds one key to the entry, keeping at most three whole digits and two fraction digits. A
	 * leading 0 is dropped, a leading dot gives 0., a second dot is ignored, and a fourth whole
	 * digit with no dot becomes the first fraction digit. Example: keys 1 2 3 4 5 6 show 1, 12,
	 * 123, 123.4, 123.45, 123.45; keys . 5 show 0. then 0.5.
	 */
	private void inputResult(String num) {		
		// Empty-entry case: nothing typed yet, or a blank whole part with no dot.
		if (mResultNumber == null || (mResultNumber.trim().length() <= 0 && isPointMode == false))
		{
			if (num.equals("."))
			{
				isPointMode = true;
				mResultNumber = "0";
				txtNum.setText(mResultNumber+ num);
			}else if (num.equals("0")){
				// Keeps the entry empty, so a following digit replaces the 0 instead of giving 05.
				mResultNumber = null;
				txtNum.setText("0");				
			}else{
				mResultNumber = num;				
				txtNum.setText(mResultNumber);
			}
		}else{
			
			if (num.equals("."))
			{
				// A dot after the first is ignored, so the shown text keeps a single point.
				if (isPointMode == false)
				{
					isPointMode = true;
					
					// A fraction digit already typed after three digits stays.
					txtNum.setText(mResultNumber + num + (mResultPNumber == null ? "" : mResultPNumber));
				}
			}else{
				// After the dot, digits fill the fraction. Once it holds two, more digits are only
				// logged, and the display is rewritten unchanged.
				if (isPointMode)
				{
					if ((mResultPNumber != null && mResultPNumber.trim().length() > 0))
					{
						if (mResultPNumber.trim().length() >= 2)
						{
							log.e("더 이상 입력은 불가능 합니다.");						
						}else{
							mResultPNumber = mResultPNumber + num;
						}
					}else{
						mResultPNumber = num;
					}
					
					txtNum.setText(mResultNumber + "." + mResultPNumber);
				}else{
					
					// With three whole digits and no dot yet, further digits go to the fraction
					// part and the point is shown without setting isPointMode, so 1234 shows
					// 123.4. A later dot then only sets the flag and redraws the same text.
					if (mResultNumber.trim().length() >= 3)
					{
						if ((mResultPNumber != null && mResultPNumber.trim().length() > 0))
						{
							if (mResultPNumber.trim().length() >= 2)
							{
								log.e("더 이상 입력은 불가능 합니다.");						
							}else{
								mResultPNumber = mResultPNumber + num;
							}
						}else{
							mResultPNumber = num;
						}
						
						txtNum.setText(mResultNumber + "." + mResultPNumber);
					}else{
						// With fewer than three whole digits, the digit extends the whole part.
						mResultNumber = mResultNumber + num;
						txtNum.setText(mResultNumber);
					}
				}
			}
		}
	}
	
	/**
	 * Resets all three parts of the entry and shows 0.0. It runs after every OK and every mode
	 * redraw, so an entry never carries over to another mode or to the next store.
	 */
	private void delResult() {
		mResultNumber = null;		
		mResultPNumber = null;
		isPointMode = false;
		txtNum.setText(initValue);
	}
	
	/**
	 * Stores the value typed for the current mode. Each mode first checks it against limits kept
	 * in kg, cm or percent, converted to the unit on show; a value outside them writes an under or
	 * over error naming the limit and stores nothing. Current weight, waist and hips become dated
	 * records through the dao, targets go to Utils settings, and the description shows the
	 * outcome. A label matching no mode only clears the entry.
	 */
	private void setData(float result) {		
		datetime = new Date();
		// Weight has one branch per stored unit (lb, st, else kg). All three do the same steps,
		// converting to kg for storage and comparison and back to the shown unit for the message.
		if (setModeStr.equals(res.getString(R.string.weight))){
			Data data = new Data();
			dao.setUserId(Utils.getUserId(getApplicationContext()));
			// Read before the new record is saved, so the comparison below is against the last
			// weight stored before this entry.
			Data loadData = dao.getLastData("Weights");
			
			if (Utils.getUnitWeight(this).equals("lb")){
				// The kg limits are converted to lb so they compare with the typed lb value; the
				// error shows the converted limit.
				if (result < Utils.convertKGtoLBS(Constants.SETTING_DEFAULT_KG_COMPARE_MIN_VALUE))
				{
					txtDescription.setText(String.format(res.getString(R.string.input_under_error), String.format("%.2f",Utils.convertKGtoLBS(Constants.SETTING_DEFAULT_KG_COMPARE_MIN_VALUE)),"lb"));
				}else if(result > Utils.convertKGtoLBS(Constants.SETTING_DEFAULT_KG_COMPARE_MAX_VALUE)){
					txtDescription.setText(String.format(res.getString(R.string.input_over_error), String.format("%.2f",Utils.convertKGtoLBS(Constants.SETTING_DEFAULT_KG_COMPARE_MAX_VALUE)),"lb"));
				}else{
					// Both the record and the weight kept by Utils are in kg, so the lb value is
					// converted before each.
					data = new Data("Weights", Utils.convertLBStoKG(result), datetime);
					dao.setUserId(Utils.getUserId(getApplicationContext()));
					data = dao.saveData(data);
					log.e(data.toString());
					// Utils keeps the latest weight in kg alongside the record.
					Utils.setWeight(getApplicationContext(), Utils.convertLBStoKG(result));
					
					float convertResult = Utils.convertLBStoKG(result);					
					String resultStr = "";
					
					// Skipped when no target weight above zero is stored, which also keeps the
					// division below from running with a zero target; resultStr then stays empty.
					if (Utils.getTargetWeight(getApplicationContext()) > 0)
					{
						// Ratio of current weight to target, both in kg, since targets are stored
						// in kg. resultPer is the distance from the target either way. Example:
						// 57 kg or 63 kg against a 60 kg target gives per 95.0 or 105.0, resultPer 5.
						float per = ( convertResult / Utils.getTargetWeight(getApplicationContext()) ) * 100;
						// The cast truncates, which shifts the bands. 60.9 kg on a 60 kg target
						// gives per 101.5, conPer 101 and resultPer 1; 60.5 kg gives per 100.83,
						// conPer 100, resultPer 0 and no message.
						int conPer = (int) per;
						int resultPer = Math.abs( 100 - conPer );
						
						log.e("per = " + per);
						log.e("conPer = " + conPer);
						log.e("resultPer = " + resultPer);
						
						// The bands do not overlap, so their order does not matter. resultPer
						// above 29 gets the first message, 2 to 10 the second, exactly 1 the
						// third. Values from 11 to 29, and 0, add nothing.
						if (resultPer > 29)
						{
							log.e("목표 체중과 30% 이상 차이로 많은 노력을 하셔야 합니다.");
							resultStr = res.getString(R.string.target_weight_try_description1);
						}
						
						if ( resultPer > 1 && resultPer < 11)
						{
							log.e("목표 체중과 10% 이하 차이로 좀 더 힘내세요!");
							resultStr = res.getString(R.string.target_weight_try_description2);
						}
						
						if (resultPer == 1)
						{
							log.e("목표 체중과 1%차이로 성공하셨습니다. 축하드립니다.");
							resultStr = res.getString(R.string.target_weight_try_description3);
						}					
					}
					
					// The description becomes tappable, opening a popup with its full text, only
					// when a target message was chosen. Otherwise any listener set by an earlier
					// OK is removed.
					if (resultStr.trim().length() > 0 && resultStr != null)
					{
						txtDescription.setOnClickListener(new View.OnClickListener() {					
							@Override
							public void onClick(View v) {
								Utils.PopShow(v, txtDescription.getText().toString());
							}
						});						
					}else{
						txtDescription.setOnClickListener(null);
					}
					
					if (loadData != null){
						log.e(loadData.toString());
						
						// Both sides are in kg. A weight lower than last time shows the loss; a
						// higher or equal one shows the gain, so an unchanged weight shows a gain
						// of 0.00. The kg difference is converted to lb for display, and the
						// target message is appended.
						if (loadData.getOrgData() > convertResult){
							float calResult = loadData.getOrgData() - Utils.convertLBStoKG(result);
							
							txtDescription.setText(String.format(res.getString(R.string.weight_under_input_description),String.format("%.2f",Utils.convertKGtoLBS(calResult)), txtMeasure.getText().toString()) + resultStr);
						}else{
							float calResult = Utils.convertLBStoKG(result) - loadData.getOrgData();
							txtDescription.setText(String.format(res.getString(R.string.weight_over_input_description),String.format("%.2f",Utils.convertKGtoLBS(calResult)), txtMeasure.getText().toString()) + resultStr);
						}
					}
					else{
						// With no earlier record, only the first-entry text is shown. The target
						// message is not appended, though the tap listener above still follows
						// resultStr.
						txtDescription.setText(res.getString(R.string.first_weight_input_description));
					}
				}
			}else if (Utils.getUnitWeight(this).equals("st")){
				if (result < Utils.convertKGtoSTONE(Constants.SETTING_DEFAULT_KG_COMPARE_MIN_VALUE))
				{
					txtDescription.setText(String.format(res.getString(R.string.input_under_error), String.format("%.2f",Utils.convertKGtoSTONE(Constants.SETTING_DEFAULT_KG_COMPARE_MIN_VALUE)),"st"));
				}else if(result > Utils.convertKGtoSTONE(Constants.SETTING_DEFAULT_KG_COMPARE_MAX_VALUE)){
					txtDescription.setText(String.format(res.getString(R.string.input_over_error), String.format("%.2f",Utils.convertKGtoSTONE(Constants.SETTING_DEFAULT_KG_COMPARE_MAX_VALUE)),"st"));
				}else{
					data = new Data("Weights", Utils.convertSTONEtoKG(result), datetime);
					dao.setUserId(Utils.getUserId(getApplicationContext()));
					data = dao.saveData(data);
					log.e(data.toString());
					Utils.setWeight(getApplicationContext(), Utils.convertSTONEtoKG(result));
					
					float convertResult = Utils.convertSTONEtoKG(result);					
					String resultStr = "";
					
					if (Utils.getTargetWeight(getApplicationContext()) > 0)
					{
						// Same ratio as in the lb branch, using the kg value converted from stone.
						float per = ( convertResult / Utils.getTargetWeight(getApplicationContext()) ) * 100;
						int conPer = (int) per;
						int resultPer = Math.abs( 100 - conPer );
						
						log.e("per = " + per);
						log.e("conPer = " + conPer);
						log.e("resultPer = " + resultPer);
						
						if (resultPer > 29)
						{
							log.e("목표 체중과 30% 이상 차이로 많은 노력을 하셔야 합니다.");
							resultStr = res.getString(R.string.target_weight_try_description1);
						}
						
						if ( resultPer > 1 && resultPer < 11)
						{
							log.e("목표 체중과 10% 이하 차이로 좀 더 힘내세요!");
							resultStr = res.getString(R.string.target_weight_try_description2);
						}
						
						if (resultPer == 1)
						{
							log.e("목표 체중과 1%차이로 성공하셨습니다. 축하드립니다.");
							resultStr = res.getString(R.string.target_weight_try_description3);
						}					
					}
					
					if (resultStr.trim().length() > 0 && resultStr != null)
					{
						txtDescription.setOnClickListener(new View.OnClickListener() {					
							@Override
							public void onClick(View v) {
								Utils.PopShow(v, txtDescription.getText().toString());
							}
						});						
					}else{
						txtDescription.setOnClickListener(null);
					}
					
					if (loadData != null){
						log.e(loadData.toString());
						
						// Same comparison in kg, with the difference converted to stone for
						// display.
						if (loadData.getOrgData() > convertResult){
							float calResult = loadData.getOrgData() - Utils.convertSTONEtoKG(result);
							
							txtDescription.setText(String.format(res.getString(R.string.weight_under_input_description),String.format("%.2f",Utils.convertKGtoSTONE(calResult)), txtMeasure.getText().toString()) + resultStr);
						}else{
							float calResult = Utils.convertSTONEtoKG(result) - loadData.getOrgData();
							txtDescription.setText(String.format(res.getString(R.string.weight_over_input_description),String.format("%.2f",Utils.convertKGtoSTONE(calResult)), txtMeasure.getText().toString()) + resultStr);
						}
					}
					else{
						txtDescription.setText(res.getString(R.string.first_weight_input_description));
					}
				}
			}
			else{
				if (result < Constants.SETTING_DEFAULT_KG_COMPARE_MIN_VALUE)
				{
					txtDescription.setText(String.format(res.getString(R.string.input_under_error), String.format("%.2f",Constants.SETTING_DEFAULT_KG_COMPARE_MIN_VALUE),"kg"));
				}else if(result > Constants.SETTING_DEFAULT_KG_COMPARE_MAX_VALUE){
					txtDescription.setText(String.format(res.getString(R.string.input_over_error), String.format("%.2f",Constants.SETTING_DEFAULT_KG_COMPARE_MAX_VALUE), "kg"));
				}else{				
					data = new Data("Weights", result, datetime);
					dao.setUserId(Utils.getUserId(getApplicationContext()));
					data = dao.saveData(data);
					log.e(data.toString());
					Utils.setWeight(getApplicationContext(), result);
					
					String resultStr = "";
					
					if (Utils.getTargetWeight(getApplicationContext()) > 0)
					{
						// The typed kg value is used directly; for example, 59.5 kg on a 60 kg
						// target gives per 99.17, conPer 99 and resultPer 1.
						float per = ( result / Utils.getTargetWeight(getApplicationContext()) ) * 100;
						int conPer = (int) per;
						int resultPer = Math.abs( 100 - conPer );
						
						log.e("per = " + per);
						log.e("conPer = " + conPer);
						log.e("resultPer = " + resultPer);
						
						if (resultPer > 29)
						{
							log.e("목표 체중과 30% 이상 차이로 많은 노력을 하셔야 합니다.");
							resultStr = res.getString(R.string.target_weight_try_description1);
						}
						
						if ( resultPer > 1 && resultPer < 11)
						{
							log.e("목표 체중과 10% 이하 차이로 좀 더 힘내세요!");
							resultStr = res.getString(R.string.target_weight_try_description2);
						}
						
						if (resultPer == 1)
						{
							log.e("목표 체중과 1%차이로 성공하셨습니다. 축하드립니다.");
							resultStr = res.getString(R.string.target_weight_try_description3);
						}					
					}
					
					if (resultStr.trim().length() > 0 && resultStr != null)
					{
						txtDescription.setOnClickListener(new View.OnClickListener() {					
							@Override
							public void onClick(View v) {
								Utils.PopShow(v, txtDescription.getText().toString());
							}
						});						
					}else{
						txtDescription.setOnClickListener(null);
					}
					
					if (loadData != null){
						log.e(loadData.toString());
						
						// The difference is shown in kg as it is; for example, last 62 kg and now
						// 60.5 kg shows a loss of 1.50.
						if (loadData.getOrgData() > result){
							float calResult = loadData.getOrgData() - result;
							
							txtDescription.setText(String.format(res.getString(R.string.weight_under_input_description),String.format("%.2f",calResult), txtMeasure.getText().toString()) + resultStr);
						}else{
							float calResult = result - loadData.getOrgData();
							txtDescription.setText(String.format(res.getString(R.string.weight_over_input_description),String.format("%.2f",calResult), txtMeasure.getText().toString()) + resultStr);
						}
					}
					else{
						txtDescription.setText(res.getString(R.string.first_weight_input_description));
					}
				}
			}
			
			
		}
		else if (setModeStr.equals(res.getString(R.string.waist)) || setModeStr.equals(res.getString(R.string.hips))){
			// Waist and hips are stored as records in cm, as the records list stores them, and the
			// message shows the change from the last earlier record.
			boolean isWaist = setModeStr.equals(res.getString(R.string.waist));
			// The category name is both the record name and the key passed with the unit to
			// Utils.getUnitStrings and the transfer calls.
			String name = isWaist ? "Waists" : "Hips";
			String unit = Utils.getUnitStrings(getApplicationContext(), name);
			// The cm limits are passed through Utils.transferTo for this category and unit before
			// comparing with the typed value; the error message shows them with that unit.
			float min = Utils.transferTo(name, unit, Constants.SETTING_DEFAULT_CM_COMPARE_MIN_VALUE);
			float max = Utils.transferTo(name, unit, Constants.SETTING_DEFAULT_CM_COMPARE_MAX_VALUE);
			if (result < min)
			{
				txtDescription.setText(String.format(res.getString(R.string.input_under_error), String.format("%.2f",min), unit));
			}else if(result > max){
				txtDescription.setText(String.format(res.getString(R.string.input_over_error), String.format("%.2f",max), unit));
			}else{
				dao.setUserId(Utils.getUserId(getApplicationContext()));
				// Read before saving, so it holds the previous record. The new value goes through
				// Utils.transferFrom before it is stored.
				Data loadData = dao.getLastData(name);
				dao.saveData(new Data(name, Utils.transferFrom(getApplicationContext(), name, unit, result), datetime));
				if (loadData == null){
					txtDescription.setText(res.getString(isWaist ? R.string.first_waist_input_description : R.string.first_hips_input_description));
				}else{
					// The previous record goes through Utils.transferTo so it can be subtracted
					// from the typed value. A negative difference picks the under message, and
					// zero or more picks the over message, shown as an absolute value; for
					// example, -1.5 shows 1.50 with the under message.
					float calResult = result - Utils.transferTo(name, unit, loadData.getOrgData());
					int msg = calResult < 0 ? (isWaist ? R.string.waist_under_input_description : R.string.hips_under_input_description)
							: (isWaist ? R.string.waist_over_input_description : R.string.hips_over_input_description);
					txtDescription.setText(String.format(res.getString(msg), String.format("%.2f",Math.abs(calResult)), unit));
				}
			}
		}
		else if (setModeStr.equals(res.getString(R.string.target_weight))){
			// Target weight is only saved as a setting, in kg. It uses the same unit branches and
			// limits as current weight, and the confirmation shows the typed value with the shown
			// unit.
			if (Utils.getUnitWeight(this).equals("lb")){
				if (result < Utils.convertKGtoLBS(Constants.SETTING_DEFAULT_KG_COMPARE_MIN_VALUE))
				{
					txtDescription.setText(String.format(res.getString(R.string.input_under_error), String.format("%.2f",Utils.convertKGtoLBS(Constants.SETTING_DEFAULT_KG_COMPARE_MIN_VALUE)),"lb"));
				}else if(result > Utils.convertKGtoLBS(Constants.SETTING_DEFAULT_KG_COMPARE_MAX_VALUE)){
					txtDescription.setText(String.format(res.getString(R.string.input_over_error), String.format("%.2f",Utils.convertKGtoLBS(Constants.SETTING_DEFAULT_KG_COMPARE_MAX_VALUE)),"lb"));
				}else{				
					txtDescription.setText(String.format(res.getString(R.string.target_weight_complete_description),String.format("%.2f",result), txtMeasure.getText().toString()));
					
					// Converted to kg so the target divides the kg weight correctly in the ratio
					// used on weight entry.
					Utils.setTargetWeight(getApplicationContext(), Utils.convertLBStoKG(result));
				}
			}else if (Utils.getUnitWeight(this).equals("st")){
				if (result < Utils.convertKGtoSTONE(Constants.SETTING_DEFAULT_KG_COMPARE_MIN_VALUE))
				{
					txtDescription.setText(String.format(res.getString(R.string.input_under_error), String.format("%.2f",Utils.convertKGtoSTONE(Constants.SETTING_DEFAULT_KG_COMPARE_MIN_VALUE)),"st"));
				}else if(result > Utils.convertKGtoSTONE(Constants.SETTING_DEFAULT_KG_COMPARE_MAX_VALUE)){
					txtDescription.setText(String.format(res.getString(R.string.input_over_error), String.format("%.2f",Utils.convertKGtoSTONE(Constants.SETTING_DEFAULT_KG_COMPARE_MAX_VALUE)),"st"));
				}else{				
					txtDescription.setText(String.format(res.getString(R.string.target_weight_complete_description),String.format("%.2f",result), txtMeasure.getText().toString()));
					
					Utils.setTargetWeight(getApplicationContext(), Utils.convertSTONEtoKG(result));
				}
			}else{
				if (result < Constants.SETTING_DEFAULT_KG_COMPARE_MIN_VALUE)
				{
					txtDescription.setText(String.format(res.getString(R.string.input_under_error), String.format("%.2f",Constants.SETTING_DEFAULT_KG_COMPARE_MIN_VALUE),"kg"));
				}else if(result > Constants.SETTING_DEFAULT_KG_COMPARE_MAX_VALUE){
					txtDescription.setText(String.format(res.getString(R.string.input_over_error), String.format("%.2f",Constants.SETTING_DEFAULT_KG_COMPARE_MAX_VALUE), "kg"));
				}else{				
					txtDescription.setText(String.format(res.getString(R.string.target_weight_complete_description),String.format("%.2f",result), txtMeasure.getText().toString()));
					
					Utils.setTargetWeight(getApplicationContext(), result);
				}
			}
		}
		else if (setModeStr.equals(res.getString(R.string.target_waist))){
			// Target waist follows the circumference unit. In inches it is checked against the cm
			// limits converted to inches and stored converted back to cm; any other unit is taken
			// as cm.
			if (Utils.getUnitCircum(this).equals("in")){
				if (result < Utils.convertCMtoINCH(Constants.SETTING_DEFAULT_CM_COMPARE_MIN_VALUE))
				{
					txtDescription.setText(String.format(res.getString(R.string.input_under_error), String.format("%.2f",Utils.convertCMtoINCH(Constants.SETTING_DEFAULT_CM_COMPARE_MIN_VALUE)),"in"));
				}else if(result > Utils.convertCMtoINCH(Constants.SETTING_DEFAULT_CM_COMPARE_MAX_VALUE)){
					txtDescription.setText(String.format(res.getString(R.string.input_over_error), String.format("%.2f",Utils.convertCMtoINCH(Constants.SETTING_DEFAULT_CM_COMPARE_MAX_VALUE)), "in"));
				}else{
					txtDescription.setText(String.format(res.getString(R.string.target_waist_complete_description),String.format("%.2f",result), txtMeasure.getText().toString()));
					
					Utils.setTargetWaist(getApplicationContext(), Utils.convertINCHtoCM(result));
				}
			}else{
				if (result < Constants.SETTING_DEFAULT_CM_COMPARE_MIN_VALUE)
				{
					txtDescription.setText(String.format(res.getString(R.string.input_under_error), String.format("%.2f",Constants.SETTING_DEFAULT_CM_COMPARE_MIN_VALUE),"cm"));
				}else if(result > Constants.SETTING_DEFAULT_CM_COMPARE_MAX_VALUE){
					txtDescription.setText(String.format(res.getString(R.string.input_over_error), String.format("%.2f",Constants.SETTING_DEFAULT_CM_COMPARE_MAX_VALUE), "cm"));
				}else{
					txtDescription.setText(String.format(res.getString(R.string.target_waist_complete_description),String.format("%.2f",result), txtMeasure.getText().toString()));
					
					Utils.setTargetWaist(getApplicationContext(), result);
				}
			}			
		}
		else if (setModeStr.equals(res.getString(R.string.target_hips))){
			// Target hips uses the same handling as target waist.
			if (Utils.getUnitCircum(this).equals("in")){
				if (result < Utils.convertCMtoINCH(Constants.SETTING_DEFAULT_CM_COMPARE_MIN_VALUE))
				{
					txtDescription.setText(String.format(res.getString(R.string.input_under_error), String.format("%.2f",Utils.convertCMtoINCH(Constants.SETTING_DEFAULT_CM_COMPARE_MIN_VALUE)),"in"));
				}else if(result > Utils.convertCMtoINCH(Constants.SETTING_DEFAULT_CM_COMPARE_MAX_VALUE)){
					txtDescription.setText(String.format(res.getString(R.string.input_over_error), String.format("%.2f",Utils.convertCMtoINCH(Constants.SETTING_DEFAULT_CM_COMPARE_MAX_VALUE)), "in"));
				}else{				
					txtDescription.setText(String.format(res.getString(R.string.target_hips_complete_description),String.format("%.2f",result), txtMeasure.getText().toString()));
					
					Utils.setTargetHips(getApplicationContext(), Utils.convertINCHtoCM(result));
				}
			}else{
				if (result < Constants.SETTING_DEFAULT_CM_COMPARE_MIN_VALUE)
				{
					txtDescription.setText(String.format(res.getString(R.string.input_under_error), String.format("%.2f",Constants.SETTING_DEFAULT_CM_COMPARE_MIN_VALUE),"cm"));
				}else if(result > Constants.SETTING_DEFAULT_CM_COMPARE_MAX_VALUE){
					txtDescription.setText(String.format(res.getString(R.string.input_over_error), String.format("%.2f",Constants.SETTING_DEFAULT_CM_COMPARE_MAX_VALUE), "cm"));
				}else{				
					txtDescription.setText(String.format(res.getString(R.string.target_hips_complete_description),String.format("%.2f",result), txtMeasure.getText().toString()));
					
					Utils.setTargetHips(getApplicationContext(), result);
				}
			}			
		}
		else if (setModeStr.equals(res.getString(R.string.target_fats_per))){			
			// The body-fat target is a percentage, checked and stored without conversion.
			if (result < Constants.SETTING_DEFAULT_PER_COMPARE_MIN_VALUE)
			{
				txtDescription.setText(String.format(res.getString(R.string.input_under_error), String.format("%.2f",Constants.SETTING_DEFAULT_PER_COMPARE_MIN_VALUE),"%"));
			}else if(result > Constants.SETTING_DEFAULT_PER_COMPARE_MAX_VALUE){
				txtDescription.setText(String.format(res.getString(R.string.input_over_error), String.format("%.2f",Constants.SETTING_DEFAULT_PER_COMPARE_MAX_VALUE), "%"));
			}else{				
				txtDescription.setText(String.format(res.getString(R.string.target_fats_per_complete_description),String.format("%.2f",result), txtMeasure.getText().toString()));
				
				Utils.setTargetBodyFat(getApplicationContext(), result);
			}
		}
		else if (setModeStr.equals(res.getString(R.string.target_muscle))){
			// Target muscle is a weight, so it uses the weight unit, the kg limits and kg storage
			// as target weight does.
			if (Utils.getUnitWeight(this).equals("lb")){
				if (result < Utils.convertKGtoLBS(Constants.SETTING_DEFAULT_KG_COMPARE_MIN_VALUE))
				{
					txtDescription.setText(String.format(res.getString(R.string.input_under_error), String.format("%.2f",Utils.convertKGtoLBS(Constants.SETTING_DEFAULT_KG_COMPARE_MIN_VALUE)),"lb"));
				}else if(result > Utils.convertKGtoLBS(Constants.SETTING_DEFAULT_KG_COMPARE_MAX_VALUE)){
					txtDescription.setText(String.format(res.getString(R.string.input_over_error), String.format("%.2f",Utils.convertKGtoLBS(Constants.SETTING_DEFAULT_KG_COMPARE_MAX_VALUE)),"lb"));
				}else{				
					txtDescription.setText(String.format(res.getString(R.string.target_muscle_complete_description),String.format("%.2f",result), txtMeasure.getText().toString()));
					
					Utils.setTargetMuscle(getApplicationContext(), Utils.convertLBStoKG(result));
				}
			}else if (Utils.getUnitWeight(this).equals("st")){
				if (result < Utils.convertKGtoSTONE(Constants.SETTING_DEFAULT_KG_COMPARE_MIN_VALUE))
				{
					txtDescription.setText(String.format(res.getString(R.string.input_under_error), String.format("%.2f",Utils.convertKGtoSTONE(Constants.SETTING_DEFAULT_KG_COMPARE_MIN_VALUE)),"st"));
				}else if(result > Utils.convertKGtoSTONE(Constants.SETTING_DEFAULT_KG_COMPARE_MAX_VALUE)){
					txtDescription.setText(String.format(res.getString(R.string.input_over_error), String.format("%.2f",Utils.convertKGtoSTONE(Constants.SETTING_DEFAULT_KG_COMPARE_MAX_VALUE)),"st"));
				}else{				
					txtDescription.setText(String.format(res.getString(R.string.target_muscle_complete_description),String.format("%.2f",result), txtMeasure.getText().toString()));
					
					Utils.setTargetMuscle(getApplicationContext(), Utils.convertSTONEtoKG(result));
				}
			}else{
				if (result < Constants.SETTING_DEFAULT_KG_COMPARE_MIN_VALUE)
				{
					txtDescription.setText(String.format(res.getString(R.string.input_under_error), String.format("%.2f",Constants.SETTING_DEFAULT_KG_COMPARE_MIN_VALUE),"kg"));
				}else if(result > Constants.SETTING_DEFAULT_KG_COMPARE_MAX_VALUE){
					txtDescription.setText(String.format(res.getString(R.string.input_over_error), String.format("%.2f",Constants.SETTING_DEFAULT_KG_COMPARE_MAX_VALUE), "kg"));
				}else{				
					txtDescription.setText(String.format(res.getString(R.string.target_muscle_complete_description),String.format("%.2f",result), txtMeasure.getText().toString()));
					
					Utils.setTargetMuscle(getApplicationContext(), result);
				}
			}			
		}
		
		// Runs for every mode and every outcome, so an out-of-range entry is cleared too and only
		// the error text stays.
		delResult();
	}
	
	/**
	 * Derives the unit category (setMode) and the index in setModeArray (modeIdx) from setModeStr,
	 * and writes the mode's description with the default value in the shown unit. The argument is
	 * not read; setModeStr is. A label matching no mode leaves both fields and the description as
	 * they were.
	 */
	private void setMode(String mode) {
		
		if (setModeStr.equals(res.getString(R.string.weight))){
			// Index 0 matches the first label added in init; each branch's index follows that
			// order.
			setMode = 0;
			modeIdx = 0;
			
			if (Utils.getUnitWeight(this).equals("lb")){
				txtDescription.setText(String.format(res.getString(R.string.weight_kg_description), "lb",String.format("%.2f",Utils.convertKGtoLBS(Constants.SETTING_DEFAULT_VALUE))));
			}else if (Utils.getUnitWeight(this).equals("st")){
				txtDescription.setText(String.format(res.getString(R.string.weight_kg_description), "st",String.format("%.2f",Utils.convertKGtoSTONE(Constants.SETTING_DEFAULT_VALUE))));
			}else{
				txtDescription.setText(String.format(res.getString(R.string.weight_kg_description), "kg",Constants.SETTING_DEFAULT_VALUE));
			}
		}
		else if (setModeStr.equals(res.getString(R.string.waist))){
			setMode = 1;
			modeIdx = 1;
			
			if (Utils.getUnitCircum(this).equals("in")){
				txtDescription.setText(String.format(res.getString(R.string.waist_description), "in",String.format("%.2f",Utils.convertCMtoINCH(Constants.SETTING_DEFAULT_VALUE))));
			}else{
				txtDescription.setText(String.format(res.getString(R.string.waist_description), "cm",String.format("%.2f",Constants.SETTING_DEFAULT_VALUE)));
			}
		}
		else if (setModeStr.equals(res.getString(R.string.hips))){
			setMode = 1;
			modeIdx = 2;
			
			if (Utils.getUnitCircum(this).equals("in")){
				txtDescription.setText(String.format(res.getString(R.string.hips_description), "in",String.format("%.2f",Utils.convertCMtoINCH(Constants.SETTING_DEFAULT_VALUE))));
			}else{
				txtDescription.setText(String.format(res.getString(R.string.hips_description), "cm",String.format("%.2f",Constants.SETTING_DEFAULT_VALUE)));
			}
		}
		else if (setModeStr.equals(res.getString(R.string.target_weight))){
			setMode = 0;
			modeIdx = 3;
			
			if (Utils.getUnitWeight(this).equals("lb")){
				txtDescription.setText(String.format(res.getString(R.string.target_weight_description), "lb",String.format("%.2f",Utils.convertKGtoLBS(Constants.SETTING_DEFAULT_VALUE))));
			}else if (Utils.getUnitWeight(this).equals("st")){
				txtDescription.setText(String.format(res.getString(R.string.target_weight_description), "st",String.format("%.2f",Utils.convertKGtoSTONE(Constants.SETTING_DEFAULT_VALUE))));
			}else{
				txtDescription.setText(String.format(res.getString(R.string.target_weight_description), "kg",String.format("%.2f",Constants.SETTING_DEFAULT_VALUE)));
			}
		}
		else if (setModeStr.equals(res.getString(R.string.target_waist))){
			setMode = 1;
			modeIdx = 4;
			
			if (Utils.getUnitCircum(this).equals("in")){
				txtDescription.setText(String.format(res.getString(R.string.target_waist_description), "in",String.format("%.2f",Utils.convertCMtoINCH(Constants.SETTING_DEFAULT_VALUE))));
			}else{
				txtDescription.setText(String.format(res.getString(R.string.target_waist_description), "cm",String.format("%.2f",Constants.SETTING_DEFAULT_VALUE)));
			}
		}
		else if (setModeStr.equals(res.getString(R.string.target_hips))){
			setMode = 1;
			modeIdx = 5;
			
			if (Utils.getUnitCircum(this).equals("in")){
				txtDescription.setText(String.format(res.getString(R.string.target_hips_description), "in",String.format("%.2f",Utils.convertCMtoINCH(Constants.SETTING_DEFAULT_VALUE))));
			}else{
				txtDescription.setText(String.format(res.getString(R.string.target_hips_description), "cm",String.format("%.2f",Constants.SETTING_DEFAULT_VALUE)));
			}
		}
		else if (setModeStr.equals(res.getString(R.string.target_fats_per))){
			// Percent mode has no unit choice, so the default percentage goes straight into the
			// text.
			setMode = 2;
			modeIdx = 6;
			
			txtDescription.setText(String.format(res.getString(R.string.fats_per_description), "%",Constants.SETTING_DEFAULT_PER_VALUE));		
		}
		else if (setModeStr.equals(res.getString(R.string.target_muscle))){
			setMode = 0;
			modeIdx = 7;
			
			if (Utils.getUnitWeight(this).equals("lb")){
				txtDescription.setText(String.format(res.getString(R.string.muscle_description), "lb",String.format("%.2f",Utils.convertKGtoLBS(Constants.SETTING_DEFAULT_VALUE))));
			}else if (Utils.getUnitWeight(this).equals("st")){
				txtDescription.setText(String.format(res.getString(R.string.muscle_description), "st",String.format("%.2f",Utils.convertKGtoSTONE(Constants.SETTING_DEFAULT_VALUE))));
			}else{
				txtDescription.setText(String.format(res.getString(R.string.muscle_description), "kg",String.format("%.2f",Constants.SETTING_DEFAULT_VALUE)));
			}
		}
	}
	
	/**
	 * Redraws the screen for the current theme and mode. The pink and blue themes have their own
	 * drawables, and any other stored theme uses the plain set. It then clears the entry, shows
	 * the mode label and calls setMode before choosing the unit label, because that choice reads
	 * the field setMode has just set.
	 */
	private void updateView() {
		if (Utils.getTheme(this).equals("pink"))
		{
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
			keypad_up.setBackgroundResource(R.drawable.keypad_up_button_pink);
			keypad_down.setBackgroundResource(R.drawable.keypad_down_button_pink);
			keypad_ok.setBackgroundResource(R.drawable.keypad_ok_button_pink);
			
			buttonPhysical.setBackgroundResource(R.drawable.input_physical_button_pink);
			buttonMeasure.setBackgroundResource(R.drawable.input_evaluation_button_pink);
			buttonComposition.setBackgroundResource(R.drawable.input_composition_button_pink);
			imgHeader.setImageResource(R.drawable.help_bg1_pink);
			
			txtDescription.setBackgroundResource(R.drawable.help_bg2_pink);
		}
		else if (Utils.getTheme(this).equals("blue"))
		{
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
			keypad_up.setBackgroundResource(R.drawable.keypad_up_button_blue);
			keypad_down.setBackgroundResource(R.drawable.keypad_down_button_blue);
			keypad_ok.setBackgroundResource(R.drawable.keypad_ok_button_blue);
			
			buttonPhysical.setBackgroundResource(R.drawable.input_physical_button_blue);
			buttonMeasure.setBackgroundResource(R.drawable.input_evaluation_button_blue);
			buttonComposition.setBackgroundResource(R.drawable.input_composition_button_blue);
			imgHeader.setImageResource(R.drawable.help_bg1_blue);
			
			txtDescription.setBackgroundResource(R.drawable.help_bg2_blue);
		}else{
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
			keypad_up.setBackgroundResource(R.drawable.keypad_up_button);
			keypad_down.setBackgroundResource(R.drawable.keypad_down_button);
			keypad_ok.setBackgroundResource(R.drawable.keypad_ok_button);
			
			buttonPhysical.setBackgroundResource(R.drawable.input_physical_button);
			buttonMeasure.setBackgroundResource(R.drawable.input_evaluation_button);
			buttonComposition.setBackgroundResource(R.drawable.input_composition_button);
			imgHeader.setImageResource(R.drawable.help_bg1);
			
			txtDescription.setBackgroundResource(R.drawable.help_bg2);
		}	
		
		// A mode change or a return to the screen discards a partly typed value.
		delResult();		
		txtInput.setText(setModeStr);	
		setMode(setModeStr);
		
		// Weight modes show the stored weight unit (lb, st, else kg), length modes show the stored
		// circumference unit (in, else cm), and percent shows %.
		if (setMode == 0)
		{
			if (Utils.getUnitWeight(this).equals("lb")){
				txtMeasure.setText("lb");
			}else if (Utils.getUnitWeight(this).equals("st")){
				txtMeasure.setText("st");
			}else{
				txtMeasure.setText("kg");
			}
		}else if (setMode == 1){
			if (Utils.getUnitCircum(this).equals("in")){
				txtMeasure.setText("in");
			}else{
				txtMeasure.setText("cm");
			}
		}else{
			txtMeasure.setText("%");
		}
	}
}
