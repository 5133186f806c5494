/*
 * Lets the user choose the height unit (cm or ft) and the weight unit (kg, lb or st) that the app
 * stores through Utils. onCreate inflates the layout and checks the radio buttons that match the
 * saved units. Only after that does it attach the change listeners, which write each chosen unit
 * code straight back to storage. onResume reapplies the saved theme to the background, header,
 * description and back button. The stored codes are the same strings MyinfoActivity compares
 * against when it formats height and weight.
 */
package com.torridor.smartdiet.activity.setting;

import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.torridor.smartdiet.R;
import com.torridor.smartdiet.activity.BaseActivity;
import com.torridor.smartdiet.util.Utils;

/**
 * Measure Activity
 */
public class MeasureActivity extends BaseActivity {

	Button btnPre;

	TextView txtSubject_weight;
	TextView txtSubject_height;
	LinearLayout llMain;
	ImageView imgHeader;
	TextView txtDescription;
	RadioGroup radioGroup_height;
	RadioGroup radioGroup_weight;
	RadioGroup radioGroup_circumference;
	RadioButton radio_height_cm;
	RadioButton radio_height_ft;
	RadioButton radio_weight_kg;
	RadioButton radio_weight_lb;
	RadioButton radio_weight_st;
	

	/**
	 * MeasureActivity onCreate
   * @param savedInstanceState
   */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_measure);

		llMain = (LinearLayout)findViewById(R.id.llMain);
		imgHeader = (ImageView)findViewById(R.id.imgHeader);
		txtDescription = (TextView)findViewById(R.id.txtDescription);
		// A saved text size of 0 means none was chosen, so the description keeps the size set in
		// the layout; any other value replaces it.
		if(Utils.getTextSize(getApplicationContext()) != 0){
			txtDescription.setTextSize(Utils.getTextSize(getApplicationContext()));
		}
		txtSubject_height = (TextView)findViewById(R.id.txtSubject_height);
		txtSubject_weight = (TextView)findViewById(R.id.txtSubject_weight);
		
		btnPre = (Button) findViewById(R.id.btnPre);
		btnPre.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		Resources res = getResources();
        txtDescription.setText(res.getString(R.string.setting_measure_description));

		radioGroup_height = (RadioGroup)findViewById(R.id.radioGroup_height);
		radioGroup_weight = (RadioGroup)findViewById(R.id.radioGroup_weight);
		
		radio_height_cm = (RadioButton) findViewById(R.id.radio_height_cm);
		radio_height_ft = (RadioButton) findViewById(R.id.radio_height_ft);
		radio_weight_kg = (RadioButton) findViewById(R.id.radio_weight_kg);
		radio_weight_lb = (RadioButton) findViewById(R.id.radio_weight_lb);
		radio_weight_st = (RadioButton) findViewById(R.id.radio_weight_st);

		// The unit labels are fixed literals rather than string resources, so they read the same
		// in every language.
		radio_height_cm.setText("cm");
		radio_height_ft.setText("ft");
		radio_weight_kg.setText("kg");
		radio_weight_lb.setText("lb");
		radio_weight_st.setText("st");

        //update the RadioButton "beChecked" from the saved unit
		if(Utils.getUnitHeight(MeasureActivity.this).equals("ft")){
			radio_height_ft.setChecked(true);
		}else{
			// Any saved height unit other than "ft", including an unset one, checks cm here but
			// does not store "cm", because the height listener is not attached yet.
			radio_height_cm.setChecked(true);
		}
		if(Utils.getUnitWeight(MeasureActivity.this).equals("lb")){
			radio_weight_lb.setChecked(true);
		} else if(Utils.getUnitWeight(MeasureActivity.this).equals("st")){
			radio_weight_st.setChecked(true);
		} else {
			// Weight falls back to kg for any code other than "lb" or "st"; nothing is written
			// here, since the weight listener is attached later.
			radio_weight_kg.setChecked(true);
		}

        //update the data of unit
		radioGroup_height.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Check which radio button was clicked
				switch(checkedId) {
				// Each case stores only the unit code; no saved height value is converted, because
				// MyinfoActivity converts the stored value when it formats the row.
				case R.id.radio_height_cm:
					Utils.setUnitHeight(MeasureActivity.this, "cm");
					break;
				case R.id.radio_height_ft:
					Utils.setUnitHeight(MeasureActivity.this, "ft");
					break;
				// Any other id, such as -1 when the group is cleared, leaves the stored unit
				// unchanged.
				default:
					break;
				}
			}
		});

        //if unit changed, update the data of unit
		radioGroup_weight.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Check which radio button was clicked
				switch(checkedId) {
				// Weight codes follow the same rule: MyinfoActivity applies the lb or st
				// conversion to the stored weight only when it builds the display text.
				case R.id.radio_weight_kg:
					Utils.setUnitWeight(MeasureActivity.this, "kg");
					break;
				case R.id.radio_weight_lb:
					Utils.setUnitWeight(MeasureActivity.this, "lb");
					break;
				case R.id.radio_weight_st:
					Utils.setUnitWeight(MeasureActivity.this, "st");
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * MeasureActivity onResume
     */
	@Override
	public void onResume() {
		super.onResume();
		// The theme is reapplied on every resume, so a change made on another screen shows when
		// the user returns here.
		updateView();
	}

	/**
	 * MeasureActivity OnKeyDown
     * When back key pushed
     * this activity is being died
     * @param keyCode
     * @param event
     * @return boolean
     */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.i("devlog","in com.torridor.ilucir/BaseActivity.java/onKeyDown()");		
		if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
			Log.i("devlog","in com.torridor.ilucir.activity.setting/MeasereActivity.java/onKeyDown() key = keycode_Back");
			finish();
			//finish for using back key
		}
		// Only the back key finishes the activity, and false is returned for every key code.
		return false;
	}

	/**
	 * MeasureActivity UpdateView
     * Theme is changed
     */
	private void updateView(){
    	// Theme codes other than "pink" and "blue" use the default drawables for all four views.
    	if(Utils.getTheme(MeasureActivity.this).equals("pink")){
    		llMain.setBackgroundResource(R.drawable.main_bg_pink);
    		btnPre.setBackgroundResource(R.drawable.btn_back_pink);
    		imgHeader.setImageResource(R.drawable.help_bg1_pink);
    		txtDescription.setBackgroundResource(R.drawable.help_bg2_pink);
    	} else if(Utils.getTheme(MeasureActivity.this).equals("blue")){
    		llMain.setBackgroundResource(R.drawable.main_bg_blue);
    		btnPre.setBackgroundResource(R.drawable.btn_back_blue);
    		imgHeader.setImageResource(R.drawable.help_bg1_blue);
    		txtDescription.setBackgroundResource(R.drawable.help_bg2_blue);
    	}else{
    		llMain.setBackgroundResource(R.drawable.main_bg);
    		btnPre.setBackgroundResource(R.drawable.btn_back);
    		imgHeader.setImageResource(R.drawable.help_bg1);
    		txtDescription.setBackgroundResource(R.drawable.help_bg2);
    	}
    }
}
