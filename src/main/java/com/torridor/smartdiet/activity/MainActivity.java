/*
 * Menu screen with buttons that open the intro, SNS test, developer test and graph screens, plus a
 * toggle for the password lock. The toggle is stored in the "iLucir" shared preferences under the
 * key the application class reads. That class only picks up a change when it re-reads the
 * preference.
 */
package com.torridor.smartdiet.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ToggleButton;

import com.torridor.smartdiet.R;
import com.torridor.smartdiet.activity.graph.GraphActivity;

public class MainActivity extends BaseActivity{
	private Button sns, dev, btnMoveInputActivity, graph;
	private ToggleButton setPass;
	private SharedPreferences pref;
	private boolean isSetPassword = false;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		pref = getSharedPreferences("iLucir", MODE_PRIVATE);
		// The toggle starts from the stored flag, which defaults to off when it has never been
		// written.
		isSetPassword = pref.getBoolean("isSetPassword", false);
		
		initWidget();
		
		Log.i("bilguun","in com.torridor.ilucir.activity MainActivity onCreate");
	}
	
	private void initWidget() {
		sns = (Button) findViewById(R.id.sns);
		dev = (Button) findViewById(R.id.dev);
		setPass = (ToggleButton) findViewById(R.id.setPass);
		btnMoveInputActivity = (Button) findViewById(R.id.button1);
		graph = (Button) findViewById(R.id.graph);
		
		setPass.setChecked(isSetPassword);
		
		btnMoveInputActivity.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reopens the intro flow, which repeats the timers, asset copy and password check.
				startActivity(new Intent(getApplicationContext(), IntroActivity.class));
			}
		});
		setPass.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The field is flipped and then pushed to the button, so the stored flag and the
				// button state stay in step. Turning the lock on also stores a fixed default
				// password; turning it off leaves the stored password in place.
				isSetPassword = !isSetPassword;
				
				SharedPreferences.Editor edit = pref.edit();
				edit.putBoolean("isSetPassword", isSetPassword);
				
				if(isSetPassword)
					edit.putString("iLucirPassword", "1111");
				
				// commit writes synchronously, so the new flag is saved before the button is
				// updated.
				edit.commit();
				setPass.setChecked(isSetPassword);
			}
		});
		
		sns.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getApplicationContext(), MainTabActivity.class);
				i.putExtra("asdfasdf", "adsfasdf");
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				
				startActivity(new Intent(getApplicationContext(), SNSTestActivity.class));	
			}
		});
		
		dev.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(), TestActivity.class));	
			}
		});
		
		graph.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(), GraphActivity.class));	
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		// Back is consumed without calling super, so the back key does not close this screen.
		Log.d("test","test");
	}
}
