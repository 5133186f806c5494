package com.torridor.smartdiet.activity;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.torridor.smartdiet.util.AndroidLog;

/**
 * Base of every screen: the class logger, the activity as a Context, posting to the UI thread,
 * and the Google accounts and task callbacks that the docs screens use.
 */
public class BaseActivity extends Activity {
	protected AndroidLog log = AndroidLog.getLogger(getClass());

	private final Handler handler = new Handler(Looper.getMainLooper());

	public Activity getActivity() {
		return this;
	}

	public Context getContext() {
		return this;
	}

	/**
	 * Runs r on the UI thread; callable from timers and worker threads.
	 */
	public void post(Runnable r) {
		handler.post(r);
	}

	public void postDelayed(Runnable r, long delayMillis) {
		handler.postDelayed(r, delayMillis);
	}

	public String[] getStringArray(int id) {
		return getResources().getStringArray(id);
	}

	/**
	 * The device's Google accounts, in AccountManager's order.
	 */
	public String[] getAccountNames() {
		Account[] accounts = AccountManager.get(this).getAccountsByType("com.google");
		String[] names = new String[accounts.length];
		for (int i = 0; i < accounts.length; i++) {
			names[i] = accounts[i].name;
		}
		return names;
	}

	/**
	 * The name at index in getAccountNames(), or null when there is no such account.
	 */
	public String getAccountName(int index) {
		String[] names = getAccountNames();
		if (index < 0 || index >= names.length) {
			return null;
		}
		return names[index];
	}

	/**
	 * Called by a background task (DocsLoginTask) when it fails.
	 */
	public void onError(int type, String msg) {
		log.e("Error(" + type + ") : " + msg);
	}

	/**
	 * Called by a background task (DocsLoginTask) when it ends without its default action.
	 */
	public void onTaskCompleted(boolean result) {
		log.d("Task completed : " + result);
	}
}
