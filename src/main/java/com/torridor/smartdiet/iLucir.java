/*
 * Application object that sets up process-wide state at start: the logging level, the cached
 * password flag, the context held by Utils, and one shared BluetoothService. A silent device scan
 * starts only when a non-empty Bluetooth preference has been saved.
 */
package com.torridor.smartdiet;

import android.app.Application;
import android.util.Log;

import com.torridor.smartdiet.bt.BluetoothService;
import com.torridor.smartdiet.util.AndroidLog;
import com.torridor.smartdiet.util.PreferenceUtil;
import com.torridor.smartdiet.util.Utils;

public class iLucir extends Application {
	private AndroidLog log = AndroidLog.getLogger(getClass());
	
	/** password on ? */
	private boolean isSetPassword;
	private BluetoothService btService = null;
	
	@Override
	public void onCreate() {		
		Log.i("bilguun","in com.torridor.ilucir/iLucir.java/onCreate()");
		super.onCreate();
		
		AndroidLog.setLogLevel(0);
		
		resetIsSetPassword();	// setting password on or off
		
		Utils.setContext(getApplicationContext());
		
		btService = new BluetoothService();
		String bt = PreferenceUtil.getBluetooth(this);
		
		if(bt != null && bt.length() > 0)
			btService.scanDeviceSilently();
	}
	
	@Override
	public void onTerminate() {
		Log.i("bilguun","in com.torridor.ilucir/iLucir.java/onTerminate()/beforTerminate");
		// Android calls onTerminate only in emulated processes, so on real devices the Utils
		// context is not cleared here.
		Utils.setContext(null);
		super.onTerminate();
		Log.i("bilguun","in com.torridor.ilucir/iLucir.java/onTerminate()/afterTerminate");
	}
	
	public boolean isSetPassword() {
		return isSetPassword;
	}
	
	public void resetIsSetPassword() {
		// Reads the same preference that the password toggle writes. Call this after a change, or
		// isSetPassword keeps returning the old value.
		isSetPassword = getSharedPreferences("iLucir", MODE_PRIVATE).getBoolean("isSetPassword", false);
	}
	
	public BluetoothService getBluetoothService() {
		return btService;
	}
}
