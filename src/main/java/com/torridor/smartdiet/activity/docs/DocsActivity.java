/*
 * Lets the user move diet records between the local database and a remote document store held by
 * the shared iLucirDocument. onCreate builds an iLucirDao for the current user id and gets the
 * document. If the document is not logged in, it runs DocsLoginTask with the stored "g_username"
 * in callback mode, and success comes back through onTaskCompleted. Export reads rows from the DAO
 * and hands them to the document; import fetches the document's rows and replaces all local rows.
 * Each runs in its own AsyncTask behind a progress dialog, and the theme drawables are reapplied
 * on every resume.
 */
package com.torridor.smartdiet.activity.docs;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torridor.smartdiet.R;
import com.torridor.smartdiet.dao.iLucirDao;
import com.torridor.smartdiet.docs.iLucirDocument;
import com.torridor.smartdiet.model.iLucirData;
import com.torridor.smartdiet.util.PreferenceUtil;
import com.torridor.smartdiet.util.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DocsActivity extends DocsBaseActivity {
	
	/**
	 * Scoped to the current user by setUserId in onCreate; both tasks read from and write to this
	 * one instance.
	 */
	private iLucirDao dao;
	private iLucirDocument doc;
	LinearLayout llMain;
	TextView txtDescription;
	ImageView imgHeader;
	private TextView updatedDate;
	private Button btnImport;
	private Button btnExport;
	private Button btnLogout;
	private Button btn_ok;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_docs);
		
		dao = new iLucirDao(getApplicationContext());
		dao.setUserId(Utils.getUserId(getApplicationContext()));
		
		doc = iLucirDocument.getInstance(this);
		llMain = (LinearLayout) findViewById(R.id.llMain);
		updatedDate = (TextView) findViewById(R.id.updatedDate);
		btnImport = (Button) findViewById(R.id.btn_import);
		btnExport = (Button) findViewById(R.id.btn_export);
		btnLogout = (Button) findViewById(R.id.btn_logout);
		btn_ok = (Button) findViewById(R.id.btn_ok);
		// The import section starts hidden, and nothing in this class makes it visible again.
		findViewById(R.id.layout_import).setVisibility(View.GONE);
		imgHeader = (ImageView) findViewById(R.id.imgHeader);
		txtDescription = (TextView) findViewById(R.id.txtDescription);
		
		// Action false makes DocsLoginTask call onTaskCompleted here instead of starting a second
		// DocsActivity. A null or blank stored name gives a toast and then onError, with no login
		// attempt.
		if(doc.isLoggedIn() == false){
			String username = PreferenceUtil.getStringPreferences(getApplicationContext(), 
					"g_username");
			DocsLoginTask task = new DocsLoginTask(this, username, false);
			task.execute();
		}else{
			setDate();
		}
		// A stored size of 0 means none was chosen, so the layout's text size stays.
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
		
		btnLogout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Logout only forgets the stored account name and closes the screen; the document
				// object is not touched here.
				PreferenceUtil.deleteAppPreferences(getApplicationContext(), 
						"g_username");
				finish();
			}
		});
		
		btnExport.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DocsExportTask task = new DocsExportTask();
				task.execute();
			}
		});
		
		btnImport.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DocsImportTask task = new DocsImportTask();
				task.execute();
			}
		});
		
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/**
	 * The pattern gives year/month/day and 24-hour time with seconds, appended straight after the
	 * last_updated text. A null date, meaning no sync recorded, shows non_update instead.
	 */
	private void setDate(){
		Date date = doc.getLastUpdated();
		log.d("last updated : "+date);
		if(date != null){
			SimpleDateFormat f = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault());
			
			setUpdatedDate(getString(R.string.last_updated)+f.format(date));
		}else{
			setUpdatedDate(getString(R.string.non_update));
		}
		
	}
	
	private void setUpdatedDate(final String date){
		// The text is posted to the view's queue because setDate is also called from
		// DocsExportTask.doInBackground on a worker thread, and views may only be changed on the
		// UI thread.
		updatedDate.post(new Runnable() {
			@Override
			public void run() {
				updatedDate.setText(date);
			}
		});
	}
	
	private void exportSuccess(){
		Toast.makeText(this, getString(R.string.export_complete), Toast.LENGTH_SHORT).show();
	}
	
	private void importSuccess(){
		Toast.makeText(this, getString(R.string.import_complete), Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Uploads every exportable local row and then refreshes the last-updated label. A failed
	 * upload, or any exception, leaves the result false (an exception is only logged).
	 */
	class DocsExportTask extends AsyncTask<Boolean, String, Boolean>{
		/**
		 * Created in onPreExecute and dismissed in onPostExecute, so each task instance owns one
		 * dialog.
		 */
		ProgressDialog dialog;
        @Override
        protected Boolean doInBackground(Boolean... params) {
            
            boolean result = false;
        	try{
            	List<iLucirData> idata = dao.getExportData();
            	result = doc.updateData(idata);
            	// The label is refreshed even when updateData returns false; only an exception
            	// skips it.
            	setDate();
            }catch(Exception e){
            	log.e("export error....", e);
            }
            
            return result;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Uses the activity as the dialog's context, since a progress dialog needs an activity
            // window to attach to.
            dialog = new ProgressDialog(DocsActivity.this.getContext());
            dialog.setMessage(getString(R.string.progress_export));
            dialog.show();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            
            dialog.dismiss();
            dialog = null;
            
            // On failure the dialog just closes, with no message to the user.
            if(result){
            	exportSuccess();
            }
        }
    }
	
	/**
	 * Replaces every local row with the rows fetched from the document; a false result leaves the
	 * screen without any message.
	 */
	class DocsImportTask extends AsyncTask<Boolean, String, Boolean>{
		ProgressDialog dialog;
        @Override
        protected Boolean doInBackground(Boolean... params) {
            
            boolean result = false;
        	try{
        		List<iLucirData> idata = doc.getDocumentsData();
        		// Null means nothing was fetched, so it returns before any local data is removed.
        		// An empty list goes on and clears every local row.
        		if (idata == null) return false;
        		// Removing first makes import a replacement rather than a merge. If insertData
        		// throws after this, the result is false and the removal is not undone here.
        		dao.removeAllData();
            	dao.insertData(idata);
            	result = true;
            }catch(Exception e){
            	log.e("import error....", e);
            }
            
            return result;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(DocsActivity.this.getContext());
            dialog.setMessage(getString(R.string.progress_import));
            dialog.show();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            
            dialog.dismiss();
            dialog = null;
            
            if(result){
            	importSuccess();
            }
        }
    }

	/**
	 * DocsLoginTask calls this only after a successful login, so the result logged is always true
	 * and the label shows the document's last update.
	 */
	@Override
	public void onTaskCompleted(boolean result) {
		log.e("login result : "+ result);
		setDate();
	}
	
	@Override
	protected void handleAuthorizeResult(int resultCode, Intent data) {
		if (data == null) {
			log.e("Unknown error, click the button again");
			return;
		}
		if (resultCode == Activity.RESULT_OK) {
			if(doc == null){
				doc = iLucirDocument.getInstance(this);
			}
			doc.handleAuthorizeResult(this,resultCode, data);
		} else if (resultCode == Activity.RESULT_CANCELED) {
			log.i("User rejected authorization.");
		} else {
			log.i("Unknown error, click the button again");
		}
	}
	
	@Override
	public void onResume(){
		super.onResume();
		updateView();
	}
	
	private void updateView(){
		// Each theme sets the same four views, so a theme added here needs all four drawables. Any
		// value other than "pink" or "blue" falls to the default set.
		if(Utils.getTheme(this).equals("pink")){
			llMain.setBackgroundResource(R.drawable.main_bg_pink);
			btn_ok.setBackgroundResource(R.drawable.btn_navi_pink);
			imgHeader.setImageResource(R.drawable.help_bg1_pink);
			txtDescription.setBackgroundResource(R.drawable.help_bg2_pink);
		} else if(Utils.getTheme(this).equals("blue")){
			llMain.setBackgroundResource(R.drawable.main_bg_blue);
			btn_ok.setBackgroundResource(R.drawable.btn_navi_blue);
			imgHeader.setImageResource(R.drawable.help_bg1_blue);
			txtDescription.setBackgroundResource(R.drawable.help_bg2_blue);
		} else {
			llMain.setBackgroundResource(R.drawable.main_bg);
			btn_ok.setBackgroundResource(R.drawable.btn_navi);
			imgHeader.setImageResource(R.drawable.help_bg1);
			txtDescription.setBackgroundResource(R.drawable.help_bg2);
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
