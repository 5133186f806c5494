/*
 * Lets the user pick a device account and log into the document store with it. The spinner lists
 * getAccountNames. Login stores the chosen position and runs DocsLoginTask in callback mode with
 * the matching name. Success arrives in onTaskCompleted, which opens DocsActivity and closes this
 * screen; failure arrives in onError, which swaps the description for an error text. A successful
 * auth-recovery result in handleAuthorizeResult leads to DocsActivity the same way.
 */
package com.torridor.smartdiet.activity.docs;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.torridor.smartdiet.R;
import com.torridor.smartdiet.docs.iLucirDocument;
import com.torridor.smartdiet.util.Utils;

public class DocsLoginActivity extends DocsBaseActivity {
	LinearLayout llMain;
    TextView txtDescription;
    private Button login;
    private Button cancel;
    /** Spinner for account selection. */
    private Spinner accounts_types_spinner;
    ImageView imgHeader;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_docs_login);
		// The spinner's positions follow the order of the getAccountNames array, which is what
		// lets getAccountName(getAccountIndex()) find the chosen name.
		accounts_types_spinner = initializeSpinner(R.id.accounts_types_spinner, getAccountNames());
		
		llMain = (LinearLayout) findViewById(R.id.llMain);
		imgHeader = (ImageView) findViewById(R.id.imgHeader);
		
		txtDescription = (TextView) findViewById(R.id.txtDescription);
		// A stored size of 0 means none was set, so the layout's size stays.
		if(Utils.getTextSize(getApplicationContext()) != 0) {
			txtDescription.setTextSize(Utils.getTextSize(getApplicationContext()));
		}
		txtDescription.setText(getResources().getString(R.string.docs_description));
		txtDescription.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Utils.PopShow(v, txtDescription.getText().toString());
			}
		});
		
		login =  (Button) findViewById(R.id.login);
		cancel =  (Button) findViewById(R.id.cancel);
		
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();	
			}
		});
		
		login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The position goes through the base class's setter and is read straight back to
				// look up the name; an empty name list makes the task toast and fail.
				setAccountIndex(accounts_types_spinner.getSelectedItemPosition());
				DocsLoginTask task = new DocsLoginTask(DocsLoginActivity.this, getAccountName(getAccountIndex()), false);
				task.execute();
			}
		});

	}
	
	@Override
	public void onError(int type, String msg){
		log.e(msg);
		txtDescription.setText(getString(R.string.docs_login_error_description));
	}
	
	@Override
	public void onTaskCompleted(boolean result){
		// False does nothing here, because a failed login reaches the user through onError.
		if(result){
			Intent intent = new Intent(getContext(), DocsActivity.class);
			startActivity(intent);
			finish();
		}
		
	}
	
	/**
	 * The item view comes from the app's layout and the dropdown rows from the platform layout;
	 * the adapter is built from the values as given.
	 */
	private Spinner initializeSpinner(int spinnerId, String[] values) {
		ArrayAdapter<String> adapter =
				new ArrayAdapter<String>(getContext(), R.layout.simple_spinner_item, values);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		Spinner spinner = (Spinner) findViewById(spinnerId);
		spinner.setAdapter(adapter);
		return spinner;
	}
	
	@Override
	public void onResume(){
		super.onResume();
		updateView();
	}
	
	private void updateView(){
		// Any theme other than "pink" or "blue" gets the default drawables; both buttons always
		// share one style.
		if(Utils.getTheme(this).equals("pink")){
			llMain.setBackgroundResource(R.drawable.main_bg_pink);
			login.setBackgroundResource(R.drawable.btn_navi_pink);
			cancel.setBackgroundResource(R.drawable.btn_navi_pink);
			imgHeader.setImageResource(R.drawable.help_bg1_pink);
			txtDescription.setBackgroundResource(R.drawable.help_bg2_pink);
		} else if(Utils.getTheme(this).equals("blue")){
			llMain.setBackgroundResource(R.drawable.main_bg_blue);
			login.setBackgroundResource(R.drawable.btn_navi_blue);
			cancel.setBackgroundResource(R.drawable.btn_navi_blue);
			imgHeader.setImageResource(R.drawable.help_bg1_blue);
			txtDescription.setBackgroundResource(R.drawable.help_bg2_blue);
		} else {
			llMain.setBackgroundResource(R.drawable.main_bg);
			login.setBackgroundResource(R.drawable.btn_navi);
			cancel.setBackgroundResource(R.drawable.btn_navi);
			imgHeader.setImageResource(R.drawable.help_bg1);
			txtDescription.setBackgroundResource(R.drawable.help_bg2);
		}
	}
	
	@Override
	protected void handleAuthorizeResult(int resultCode, Intent data) {
		if (data == null) {
			log.e("Unknown error, click the button again");
			return;
		}
		if (resultCode == Activity.RESULT_OK) {
			txtDescription.setText(getString(R.string.docs_description));
			boolean result = false;
			iLucirDocument doc = iLucirDocument.getInstance(this);
			
			ProgressDialog dialog = new ProgressDialog(this);
			dialog.setMessage(getString(R.string.progress_login));
			dialog.show();
			
			result = doc.handleAuthorizeResult(this, resultCode, data);
			
			dialog.dismiss();
			if(result){
				Intent intent = new Intent(this, DocsActivity.class);
				startActivity(intent);
				finish();
			}
		} else if (resultCode == Activity.RESULT_CANCELED) {
			log.i("User rejected authorization.");
		} else {
			log.i("Unknown error, click the button again");
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		Log.i("smartdiet","in com.torridor.ilucir/BaseActivity.java/onKeyDown()");

		// Back closes the screen, and false is returned for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}

		return false;
	}
}
