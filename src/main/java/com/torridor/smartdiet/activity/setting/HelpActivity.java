/*
 * Shows a static help screen whose only controls are a back button and the hardware back key, both
 * of which finish the activity. On every resume, updateView reads the saved theme and swaps the
 * background and back-button drawables, so a theme chosen on another screen appears when the user
 * comes back.
 */
package com.torridor.smartdiet.activity.setting;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.torridor.smartdiet.R;
import com.torridor.smartdiet.activity.BaseActivity;
import com.torridor.smartdiet.util.Utils;

/**
 * HelpActivity
 */
public class HelpActivity extends BaseActivity {

	LinearLayout llMain;
	
	Button btnPre;

    /**
     * HelpActivity onCreate
     * @param savedInstanceState
     */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_help);
		
		llMain = (LinearLayout)findViewById(R.id.llMain);
		btnPre = (Button) findViewById(R.id.btnPre);
		btnPre.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

    /**
     * HelpActivity onResume
     */
	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, not only after onCreate, so the views looked up in onCreate must
		// already exist when the theme is applied.
		updateView();
	}

    /**
     * HelpActivity OnKeyDown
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
			Log.i("devlog","in com.torridor.ilucir.activity.setting/HelpActivity.java/onKeyDown() key = keycode_Back");
			finish();
			//finish for using back key
		}
		// False is returned for every key code, including back after finish has been called.
		return false;
	}
	
    /**
     * HelpActivity UpdateView
     * Theme is changed
     */
	private void updateView(){
    	// Theme codes other than "pink" and "blue" fall back to the default drawables.
    	if(Utils.getTheme(HelpActivity.this).equals("pink")){
    		llMain.setBackgroundResource(R.drawable.main_bg_pink);
    		btnPre.setBackgroundResource(R.drawable.btn_back_pink);
    	} else if(Utils.getTheme(HelpActivity.this).equals("blue")){
    		llMain.setBackgroundResource(R.drawable.main_bg_blue);
    		btnPre.setBackgroundResource(R.drawable.btn_back_blue);
    	}else{
    		llMain.setBackgroundResource(R.drawable.main_bg);
    		btnPre.setBackgroundResource(R.drawable.btn_back);
    	}
    }
}
