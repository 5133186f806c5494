/*
 * Shows the message for a measuring failure code passed in the "errorCode" extra. It offers a
 * retry, which opens ScanActivity and closes this screen, or a back button that only closes it.
 * The themed background and back button are applied again in onResume.
 */
package com.torridor.smartdiet.activity.measure;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torridor.smartdiet.R;
import com.torridor.smartdiet.activity.BaseActivity;
import com.torridor.smartdiet.util.Utils;

public class MeasureErrorActivity extends BaseActivity implements View.OnClickListener{
	LinearLayout llMain;
	Button btnMeasure;
	Button btnPre;
	TextView txtError;
	/**
	 * The default of 5 is used when there are no extras or no errorCode key, and it leads to the
	 * measure_error5 message.
	 */
	int errorCode = 5;
	String countryStr;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_measure_error);
		Bundle extras = getIntent().getExtras();
		if(extras != null){
			errorCode = extras.getInt("errorCode", 5);
		}
		llMain			= (LinearLayout)findViewById(R.id.llMain);
		btnMeasure = (Button)findViewById(R.id.btnMeasure);
		btnPre = (Button)findViewById(R.id.btnPre);
		txtError = (TextView)findViewById(R.id.txtError);
		btnMeasure.setOnClickListener(this);
		btnPre.setOnClickListener(this);
		countryStr = Utils.getCountryCode(this.getApplicationContext());
		// Codes 1, 4 and 187 share the measure_error4 message, while 2 and 3 each have their own.
		// Any other code, such as 0 or 5, shows measure_error5.
		switch(errorCode){
		case 1:
		case 4:
		case 187:
			txtError.setText(getString(R.string.measure_error4));
			break;
		case 2:
			txtError.setText(getString(R.string.measure_error2));
			break;
		case 3:
			txtError.setText(getString(R.string.measure_error3));
			break;
		default:
			txtError.setText(getString(R.string.measure_error5));
		}
		
	}
	@Override
	public void onClick(View v) {
		Intent i;
		switch(v.getId()){
		case R.id.btnMeasure:
			i = new Intent(getApplicationContext(), ScanActivity.class);
			startActivity(i);
			// Finishing here keeps the error screen from sitting behind the new scan on the back
			// stack.
			finish();
			break;
		case R.id.btnPre:
			finish();
			break;
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		updateView();
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.i("tracer", "in com.torridor.ilucir/BaseActivity.java/onKeyDown()");
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Log.i("tracer",
					"in com.torridor.ilucir.activity.measure/MeasereErrorActivity.java/onKeyDown() key = keycode_Back");
			finish();
		}
		return false;
	}
	
	private void updateView(){
		if(Utils.getTheme(this).equals("pink")){
			llMain.setBackgroundResource(R.drawable.main_bg_pink);
			btnPre.setBackgroundResource(R.drawable.btn_back_pink);
		}else if(Utils.getTheme(this).equals("blue")){
			llMain.setBackgroundResource(R.drawable.main_bg_blue);
			btnPre.setBackgroundResource(R.drawable.btn_back_blue);
		}else{
			llMain.setBackgroundResource(R.drawable.main_bg);
			btnPre.setBackgroundResource(R.drawable.btn_back);
		}
	}

}
