/*
 * Splash screen that applies the saved language and then runs two timed steps before handing off.
 * After 1.5 seconds the background image changes and a second timer starts. Two seconds later,
 * default units are filled in, asset files are copied into app storage, and the password check
 * runs. On success it opens sign-up on first start and the main tab screen otherwise. Pressing
 * back cancels any timer still pending.
 */
package com.torridor.smartdiet.activity;

import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.torridor.smartdiet.R;
import com.torridor.smartdiet.activity.signup.SignUpUserActivity;
import com.torridor.smartdiet.util.SignalFileCopy;
import com.torridor.smartdiet.util.Utils;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class IntroActivity extends BaseActivity{
	LinearLayout	llMain;
	Timer initTimer;
	Timer introTimer;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLocale(Utils.getLang(this));
		setContentView(R.layout.intro);
		
		llMain = (LinearLayout) findViewById(R.id.llMain);
		
		introImgChangeTimer();
	}
	public void setLocale(String character) 
	{ 
		// Locale.setDefault changes the default for the whole process, and updating the base
		// context's configuration makes later resource lookups use the new language. onCreate
		// calls this before setContentView so the layout loads in that language.
		Locale locale = new Locale(character); 
		Locale.setDefault(locale); 
	
		Configuration config = getBaseContext().getResources().getConfiguration(); 
		config.locale = locale; 
		getBaseContext().getResources().updateConfiguration(config,getBaseContext().getResources().getDisplayMetrics()); 
	}
	private void initializeTimer() //메인 액티비티로 이동하기위한시간
	{ 
		TimerTask timer = new TimerTask() {
			  @Override
			  public void run() {
				  setInitUnit();
				  
				  AssetManager as = getApplicationContext().getResources().getAssets();
				  String file_path = getApplicationContext().getFilesDir().getAbsolutePath();
				  SignalFileCopy.fileCopy(as, file_path);
				  
				  Utils.chkPassword(getActivity(), new Utils.PasswordListener() {
					@Override
					public void onPasswordSuccess() {
						if(Utils.isFirstStartApp(getApplicationContext()))
							startActivity(new Intent(IntroActivity.this,SignUpUserActivity.class));
						else
							startActivity(new Intent(IntroActivity.this,MainTabActivity.class));
						
						finish();
					}
						
					@Override
					public void onPasswordCanceled() {
						finish();
					}
				  });
			  }
			};

			initTimer = new Timer();
			initTimer.schedule(timer, 2000);
	}
	private void introImgChangeTimer() // switch the intro background, then start the init timer
	{ 
		TimerTask timer = new TimerTask() {
			  @Override
			  public void run() {
				  // TimerTask.run executes on the Timer's own thread, so the background change and
				  // the next timer are passed through post.
				  post(new Runnable() {
					
					@Override
					public void run() {
						llMain.setBackgroundResource(R.drawable.intro_led);
						initializeTimer();
					}
				  });
				  }
			};

			introTimer = new Timer();
			introTimer.schedule(timer, 1500);
	}
	private void setInitUnit() {
		// Only blank unit settings get a default, so a unit that is already saved is kept.
		if(Utils.getUnitHeight(this).trim().length()<=0)//height unit 초기화
			Utils.setUnitHeight(this, "cm");
		
		if(Utils.getUnitWeight(this).trim().length()<=0)//weight unit 초기화
			Utils.setUnitWeight(this, "kg");
		
		if(Utils.getUnitCircum(this).trim().length()<=0)//circum unit 초기화
			Utils.setUnitCircum(this, "cm");
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Cancelling a Timer drops tasks that have not run yet, so backing out does not later open
		// another screen.
		if(introTimer!=null)introTimer.cancel();
		if(initTimer!=null)initTimer.cancel();
	}
}
