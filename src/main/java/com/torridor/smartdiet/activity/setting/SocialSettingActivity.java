/*
 * Settings screen that signs the user in to or out of Facebook and Twitter, with each button
 * labelled with the action a tap will take in the current sign-in state. onCreate binds the views,
 * gets the shared Facebook helper and picks both labels from fb.loginRequired() and
 * TwitterUtil.isAuthenticated. onClick either starts a login flow or goes to logoutAlert, which
 * asks for confirmation before logging out. Listener callbacks relabel the buttons once a login or
 * logout completes, and onResume reapplies the theme drawables each time the screen comes to the
 * front.
 */
package com.torridor.smartdiet.activity.setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torridor.smartdiet.R;
import com.torridor.smartdiet.activity.BaseActivity;
import com.torridor.smartdiet.share.facebook.SessionEvents;
import com.torridor.smartdiet.share.facebook.iLucirFacebook;
import com.torridor.smartdiet.share.twitter.TwitterDialog;
import com.torridor.smartdiet.share.twitter.TwitterDialogException;
import com.torridor.smartdiet.share.twitter.TwitterShare;
import com.torridor.smartdiet.share.twitter.TwitterUtil;
import com.torridor.smartdiet.util.Utils;

import twitter4j.auth.AccessToken;

public class SocialSettingActivity extends BaseActivity implements View.OnClickListener{
	Button btnPre;
	Button btnSignFacebook;
	Button btnSignTwitter;
	TextView txtDescription;
	Resources res;
	/**
	 * The Handler is bound to the looper of the thread that builds the activity, the main thread,
	 * so runnables posted through it may touch views.
	 */
	Handler handler = new Handler(); // To update ui from background thread
	/**
	 * Shared Facebook helper fetched in onCreate and used by both the click handler and the logout
	 * confirmation.
	 */
	iLucirFacebook fb;
	
	LinearLayout llMain;
	ImageView imgHeader;
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_social);
		
		res = getResources();
		txtDescription = (TextView)findViewById(R.id.txtDescription);
		// Only a non-zero stored size overrides the layout's text size; 0 keeps the default.
		if(Utils.getTextSize(getApplicationContext()) !=0)
		{
			txtDescription.setTextSize(Utils.getTextSize(getApplicationContext()));
		}
		
		llMain = (LinearLayout)findViewById(R.id.llMain);
		imgHeader = (ImageView)findViewById(R.id.imgHeader);
		btnPre = (Button)findViewById(R.id.btnPre);
		btnSignFacebook = (Button)findViewById(R.id.btnSignFacebook);
		btnSignTwitter = (Button)findViewById(R.id.btnSignTwitter);
		
		// We create the instance of the Facebook Object
		fb = iLucirFacebook.getInstance(getActivity());
		btnPre.setOnClickListener(this);
		btnSignFacebook.setOnClickListener(this);
		btnSignTwitter.setOnClickListener(this);
		
		txtDescription.setText(res.getString(R.string.setting_social_description));
		
		
		// Check if Facebook is logged in or not, then change text
		if (fb.loginRequired()) {
			// When a login is required the button offers login; otherwise it offers logout.
			btnSignFacebook.setText(res.getString(R.string.facebook_login));
		} else {
			btnSignFacebook.setText(res.getString(R.string.facebook_logout));
		}	
		
		// Check if Twitter is logged in or not, then change text
		if(TwitterUtil.isAuthenticated(getContext())) {
			btnSignTwitter.setText(res.getString(R.string.twitter_logout));
		} else {
			btnSignTwitter.setText(res.getString(R.string.twitter_login));
		}
	}

	@Override
	public void onClick(View v) {
		// All three buttons registered in onCreate share this listener, so it dispatches by view
		// id.
		switch(v.getId()) {
		case R.id.btnPre:
			finish();
			break;
		case R.id.btnSignFacebook:
			// If user not logged in, then login
            if (fb.loginRequired() && !fb.validToken()) {
                // The login path runs only when a login is required and the token is not valid;
                // any other state asks to log out instead. The listener is registered before
                // fb.login so the result event is not missed, and it removes itself on success and
                // on failure so repeated taps do not stack listeners.
                SessionEvents.addAuthListener(new SessionEvents.AuthListener() {
                    public void onAuthSucceed() {
                    	log.e("login success");
                    	btnSignFacebook.setText(res.getString(R.string.facebook_logout));
                    	SessionEvents.removeAuthListener(this);
                    }
                    public void onAuthFail(String error) {
                    	log.e(error);
                    	SessionEvents.removeAuthListener(this);
                    }
                });
                fb.login(getActivity());
            }else {
            	String logoutTitle = getResources().getString(R.string.facebook_logout);
            	String logoutDes = getResources().getString(R.string.logout_description);
            	// Type code 0 selects the Facebook branch of logoutAlert.
            	logoutAlert(logoutTitle,logoutDes,0);
            }
			
			break;
		case R.id.btnSignTwitter:
			if(TwitterUtil.isAuthenticated(getContext())) {
				String logoutTitle = getResources().getString(R.string.twitter_logout);
	        	String logoutDes = getResources().getString(R.string.logout_description);
	        	// Type code 1 selects the Twitter branch of logoutAlert.
	        	logoutAlert(logoutTitle,logoutDes,1);
			} else {
				// Not yet authenticated: a TwitterShare built with only a listener is started with
				// this activity. On success the label is set through updateView(String), which
				// posts to the handler; cancel and error only log, leaving the login label.
				TwitterShare share = new TwitterShare(new TwitterDialog.TwitterDialogListener() {
					@Override
					public void onFinished(AccessToken accessToken) {
						updateView(res.getString(R.string.twitter_logout));
					}
		
					@Override
					public void onCancel() {
						log.e("트위터 인증 실패");
					}
		
					@Override
					public void onError(TwitterDialogException dialogError) {
						log.e("Twitter Auth failed....", dialogError);
					}
				});
				share.init(this);
			}			
			break;
		}
	}
	
	/**
	 * Shows an OK/Cancel dialog, and only OK performs the logout, chosen by type: 0 is Facebook, 1
	 * is Twitter, and any other value only logs an error. Facebook registers a logout listener
	 * before calling fb.logout. Twitter builds a TwitterShare with a context and a listener and
	 * calls logout. In both branches the callback relabels the button to login.
	 */
	private void logoutAlert(String title, String des, final int type) {
		DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which)
			{
				if(type == 0) {
					SessionEvents.addLogoutListener(new SessionEvents.LogoutListener() {
			            public void onLogoutBegin() {                
			            }
			            public void onLogoutFinish() {
			            	log.e("logout success");
			            	btnSignFacebook.setText(res.getString(R.string.facebook_login));
			            }
					});
			        fb.logout(getActivity());
				} else if (type == 1) {
					TwitterShare share = new TwitterShare(getContext(), new TwitterDialog.TwitterDialogListener() {
						@Override
						public void onFinished(AccessToken accessToken) {
							btnSignTwitter.setText(res.getString(R.string.twitter_login));
						}
			
						@Override
						public void onCancel() {
							log.e("트위터 인증 실패");
						}
			
						@Override
						public void onError(TwitterDialogException dialogError) {
							log.e("Twitter Auth failed....", dialogError);
						}
					});
					share.logout();
				} else {
					log.e("Alert Error Cause by : type code = "+type + " not found");
				}
			}
		};
		DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which)
			{
				// Cancel only dismisses; the sign-in state and label stay as they were.
				dialog.dismiss();
			}
		};
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle(title);
		alert.setMessage(des);
		alert.setPositiveButton(getString(android.R.string.ok), okListener);
		alert.setNegativeButton(getString(R.string.cancel), cancelListener);
		alert.show();
	}
	
	/**
	 * Updates Twitter Button ui with login or logout
	 */
	private void updateView(final String txt) {
		// The text change is queued on the main thread rather than run inside the calling
		// callback.
		handler.post(new Runnable() {
			@Override
			public void run() {
				btnSignTwitter.setText(txt);
			}
		});
	}
	
	/**
	 * Runs after onCreate and each time the activity returns, so a theme chosen elsewhere shows
	 * here; this calls the no-argument theme overload, not the text one.
	 */
	public void onResume() {
		super.onResume();
		updateView();
	}

	/**
	 * Handles the back keys
	 */
	@Override
	public boolean onKeyDown(int keycode, KeyEvent e) {
		Log.i("jdoe", "in com.torridor.ilucir/BaseActivity.java/onKeyDown()");
		// Back finishes the activity; every key, including back, returns false.
		switch(keycode){
		case KeyEvent.KEYCODE_BACK:
			Log.i("jdoe", "in com.torridor.ilucir.activity.setting/SocialSettingActivity.java/onKeyDown() key = keycode_Back");
			finish();
			return false;
		}
		return false;
	}
	
	/**
	 * Picks drawables for the theme name from Utils.getTheme: "pink", "blue", or the default set
	 * for any other value. Each branch sets the same four views, so a theme switch leaves none of
	 * the previous theme's drawables.
	 */
	private void updateView()
	{
		if(Utils.getTheme(this).equals("pink"))
		{
			llMain.setBackgroundResource(R.drawable.main_bg_pink);
			btnPre.setBackgroundResource(R.drawable.btn_back_pink);
			
			imgHeader.setImageResource(R.drawable.help_bg1_pink);
			txtDescription.setBackgroundResource(R.drawable.help_bg2_pink);
		}
		else if(Utils.getTheme(this).equals("blue"))
		{
			llMain.setBackgroundResource(R.drawable.main_bg_blue);
			btnPre.setBackgroundResource(R.drawable.btn_back_blue);
			imgHeader.setImageResource(R.drawable.help_bg1_blue);
			txtDescription.setBackgroundResource(R.drawable.help_bg2_blue);
		}
		else
		{
			llMain.setBackgroundResource(R.drawable.main_bg);
			btnPre.setBackgroundResource(R.drawable.btn_back);
			imgHeader.setImageResource(R.drawable.help_bg1);
			txtDescription.setBackgroundResource(R.drawable.help_bg2);
		}
	}
}
