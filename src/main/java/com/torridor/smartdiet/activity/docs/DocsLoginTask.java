/*
 * Logs the shared iLucirDocument in with an account name off the UI thread and saves that name
 * under "g_username" on success, where DocsActivity reads it. The two-argument constructor sets
 * the action to true, which makes the task open DocsActivity itself. False hands success to the
 * activity's onTaskCompleted. Any failure calls onError with login_error.
 */
package com.torridor.smartdiet.activity.docs;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.torridor.smartdiet.R;
import com.torridor.smartdiet.activity.BaseActivity;
import com.torridor.smartdiet.docs.iLucirDocument;
import com.torridor.smartdiet.util.AndroidLog;
import com.torridor.smartdiet.util.PreferenceUtil;

public class DocsLoginTask extends AsyncTask<Boolean, String, Boolean> {
	AndroidLog log;
	private String username;
	private ProgressDialog dialog;
	private BaseActivity mActivity;
	private boolean defaultAction;

	public DocsLoginTask(BaseActivity activity, String username, boolean action) {
		log = AndroidLog.getLogger(this.getClass());
		this.mActivity = activity;
		this.username = username;
		defaultAction = action;
	}
	public DocsLoginTask(BaseActivity activity, String username) {
		this(activity, username, true);
	}

	@Override
	protected Boolean doInBackground(Boolean... params) {
		boolean result = false;

		// Null, empty or all-whitespace names fail without calling login; onPostExecute then also
		// calls onError.
		if ((username == null) || (username.trim().length() == 0)) {
			// Toasts must be shown on the UI thread
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(mActivity, "No account available. Please add an account to the phone first.",
							Toast.LENGTH_SHORT).show();
				}
			});
			return result;
		}

		iLucirDocument doc = iLucirDocument.getInstance(mActivity);
		boolean login = doc.login(username);
		
		if(login){
			// The name is saved only after a successful login, so DocsActivity retries with the
			// last account that worked.
			PreferenceUtil.setStringPreferences(mActivity.getApplicationContext(), "g_username", username);
			result = true;
		}else{
			result = false;
		}

		return result;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		dialog = new ProgressDialog(mActivity);
		dialog.setMessage(mActivity.getString(R.string.progress_login));
		dialog.show();
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		log.i("Docs login task post.... result : "+result);
		// The activity may be gone by now (Back or a rotation), and the dialog's window with it.
		try {
			dialog.dismiss();
		} catch (IllegalArgumentException e) {
			// not attached: nothing is left to dismiss
		}
		dialog = null;
		if (result) {
			// Only true opens DocsActivity here; false leaves navigation to the calling activity.
			if(defaultAction){
				Intent intent = new Intent(mActivity.getApplicationContext(), DocsActivity.class);
	            mActivity.startActivity(intent);
			}else{
				mActivity.onTaskCompleted(result);
			}
		}else{
			mActivity.onError(0, mActivity.getString(R.string.login_error));
		}
		
	}
}
