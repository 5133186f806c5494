/*
 * Settings screen that shows a fixed list of rows built by updateUI and opens a screen or action
 * for the row tapped. Rows are rebuilt on every onResume, so the theme, language, battery and
 * Bluetooth texts reflect the current stored values. onItemClick depends on the row order that
 * updateUI writes. The application-wide BluetoothService gets this activity and its handler as
 * host in onCreate and onResume, and the host is cleared in onPause; state messages from the
 * service rewrite only the Bluetooth row's description.
 */
package com.torridor.smartdiet.activity.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torridor.smartdiet.R;
import com.torridor.smartdiet.activity.BaseActivity;
import com.torridor.smartdiet.activity.signup.SignUpUserActivity;
import com.torridor.smartdiet.bt.BluetoothService;
import com.torridor.smartdiet.iLucir;
import com.torridor.smartdiet.model.Setting;
import com.torridor.smartdiet.util.PreferenceUtil;
import com.torridor.smartdiet.util.Utils;

import java.util.ArrayList;

public class SettingActivity extends BaseActivity implements OnItemClickListener {

	private static final String TAG = SettingActivity.class.getSimpleName();

	private SettingAdapter settingAdapter;
	private ListView SettingListView;
	private ArrayList<Setting> dataArray;
	Resources res;

	boolean isSetPassword = false;
	private SharedPreferences pref;

	ImageView imgHeader;
	LinearLayout llMain;

	TextView txtDescription;

	String themeStr = "";

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);

		// This is the same preferences file that resetAllConfirmAlert clears and that onItemClick
		// reads the password flag from.
		pref = getSharedPreferences("iLucir", Context.MODE_PRIVATE);

		res = getResources();

		llMain = (LinearLayout) findViewById(R.id.llMain);
		imgHeader = (ImageView) findViewById(R.id.imgHeader);
		txtDescription = (TextView) findViewById(R.id.txtDescription);

		txtDescription.setText(res.getString(R.string.setting_description));

		// A stored size of 0 keeps the layout's size; any other value is applied in TextView's
		// default scaled-pixel unit.
		if (Utils.getTextSize(getApplicationContext()) != 0) {
			txtDescription.setTextSize(Utils.getTextSize(getApplicationContext()));
		}

		SettingListView = (ListView) findViewById(R.id.settingList); // listview

		// The same list object is handed to the adapter, so updateUI and replaceData edit the
		// adapter's data directly and only need to notify it.
		dataArray = new ArrayList<Setting>(); // dataset

		// use the custom adapter (SettingAdapter)
		settingAdapter = new SettingAdapter(this, dataArray);
		// set the custom adapter to the ListView
		SettingListView.setAdapter(settingAdapter);
		// With always-scroll, the list jumps to its last row whenever the data set changes.
		SettingListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);

		// registered the listener to ListView
		SettingListView.setOnItemClickListener(this);

		txtDescription.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View src) {
				Utils.PopShow(src, txtDescription.getText().toString());
			}
		});

		// For bluetooth
		BluetoothService btService = ((iLucir)getApplication()).getBluetoothService();
		btService.setHost(this, handler);
	}

	// Bluetooth state refresh
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// For message 10, arg1 is used as an index into BluetoothService.STR_STATE. The
			// matching text replaces the description of the row whose title is the Bluetooth
			// string.
			case 10:
				Log.i(TAG, "Bluetooth : state = " + msg.arg1);
				replaceData(res.getString(R.string.bluetooth), BluetoothService.STR_STATE[msg.arg1]);
				break;
			}
		}
	};

	private void updateUI() {
		// Any theme value other than pink or blue falls back to the default backgrounds and label.
		if (Utils.getTheme(this).equals("pink")) {
			themeStr = res.getString(R.string.theme_pink);
			llMain.setBackgroundResource(R.drawable.main_bg_pink);
			imgHeader.setImageResource(R.drawable.help_bg1_pink);
			txtDescription.setBackgroundResource(R.drawable.help_bg2_pink);
		} else if (Utils.getTheme(this).equals("blue")) {
			themeStr = res.getString(R.string.theme_blue);
			llMain.setBackgroundResource(R.drawable.main_bg_blue);
			imgHeader.setImageResource(R.drawable.help_bg1_blue);
			txtDescription.setBackgroundResource(R.drawable.help_bg2_blue);
		} else {
			themeStr = res.getString(R.string.theme_default);
			llMain.setBackgroundResource(R.drawable.main_bg);
			imgHeader.setImageResource(R.drawable.help_bg1);
			txtDescription.setBackgroundResource(R.drawable.help_bg2);
		}
		
		String lang = Utils.getLang(this);
    	String langDesc;
    	
		// Matching is by prefix, so region variants count: "en_US" gives English. An unmatched
		// code such as "fr" also gives English.
		if (lang.startsWith("ko")) {
			langDesc = "한국어";
		} else if (lang.startsWith("en")) {
			langDesc = "English";
		} else if (lang.startsWith("ja")) {
			langDesc = "日本語";
        } else if (lang.startsWith("zh")) {
			langDesc = "简体中文";
        } else {
			langDesc = "English";
        }
		
		// Rows are rebuilt from scratch on each call. Their order fixes the positions that
		// onItemClick and SettingAdapter switch on: 0 unit, 1 password, 2 my info, 3 theme, 4
		// battery, 5 language, 6 analysor description, 7 version, 8 reset, 9 Bluetooth.
		dataArray.clear();
		setData(res.getString(R.string.unit),"");
		setData(res.getString(R.string.password), "");
		setData(res.getString(R.string.myinfo), "");
		setData(res.getString(R.string.theme), themeStr);
		// The stored battery value is printed with no decimals and a percent sign, so 87.6 becomes
		// "88%".
		setData(res.getString(R.string.analysor_battery), String.format("%.0f%%", PreferenceUtil.getBattery(getApplicationContext())));
		setData(res.getString(R.string.lang), langDesc);
		setData(res.getString(R.string.analysor_description), "");
		setData(res.getString(R.string.version_info), Utils.getAppVersionName(this));
		setData(res.getString(R.string.reset), "");

		BluetoothService btService = ((iLucir)getApplication()).getBluetoothService();
		// The first Bluetooth text comes from the current state, used as an index into STR_STATE;
		// later changes arrive through the handler.
		setData(res.getString(R.string.bluetooth), BluetoothService.STR_STATE[btService.getState()]);

		if (settingAdapter != null && SettingListView != null) {
			settingAdapter.notifyDataSetChanged();
			// Setting the adapter again after notifying rebinds the list to the refreshed rows.
			SettingListView.setAdapter(settingAdapter);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// For bluetooth
		BluetoothService btService = ((iLucir) getApplication()).getBluetoothService();
		btService.setHost(this, handler);

		// When there is no connection and a device has been saved, a reconnect to it is started; a
		// null or empty saved value skips this.
		if (!btService.isConnected()) {
			String device = PreferenceUtil.getBluetooth(this);
			if (device != null && device.length() > 0) {
				btService.autoConnect(device);
			}
		}

		updateUI();
	}

	@Override
	public void onPause() {
		super.onPause();

		// For bluetooth
		BluetoothService btService = ((iLucir) getApplication()).getBluetoothService();
		btService.setHost(null, null);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// Positions match the row order written in updateUI. Rows 4 (battery) and 7 (version) have
		// no case, so tapping them does nothing.
		switch (position) {
		case 0:
			startActivity(new Intent(this, MeasureActivity.class));
			break;

		case 1:
			// Set your password
			isSetPassword = pref.getBoolean("isSetPassword", false);

			if (isSetPassword) {
				Intent i = new Intent(this, SettingPasswordActivity.class);
				i.putExtra("isCheckPass", true);
				startActivity(i);
			} else {
				Intent i = new Intent(this, SettingPasswordActivity.class);
				startActivity(i);
			}
			break;

		case 2:
			// Set your height / Weight
			startActivity(new Intent(this, MyinfoActivity.class));
			break;

		case 3:
			// Theme
			startActivity(new Intent(this, SettingThemeActivity.class));
			break;

		case 5:
			// Language
			startActivity(new Intent(this, LangSettingActivity.class));
			break;

		case 6:
			// help
			startActivity(new Intent(this, HelpActivity.class));
			break;

		case 8: // Reset All
			resetAllConfirmAlert();
			break;

		case 9:
			BluetoothService btService = ((iLucir) getApplication()).getBluetoothService();
			// enableBluetooth is called only when getDeviceState returns true; otherwise the tap
			// has no effect.
			if (btService.getDeviceState()) {
				btService.enableBluetooth();
			}
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "onActivityResult " + resultCode);

		BluetoothService btService = ((iLucir) getApplication()).getBluetoothService();

		// For request 1, the returned intent goes to the service only on RESULT_OK. For request 2,
		// a scan starts on RESULT_OK and any other result is only logged. Other request codes are
		// ignored.
		switch (requestCode) {
		case 1:
			if (resultCode == Activity.RESULT_OK) {
				btService.getDeviceInfo(data);
			}
			break;

		case 2:
			if (resultCode == Activity.RESULT_OK) {
				btService.scanDevice();
			} else {
				Log.d(TAG, "Bluetooth is not enabled");
			}
			break;
		}
	}

	private void setData(String title, String des) {
		Setting data = new Setting();
		data.setTitle(title);
		data.setDescription(des);
		dataArray.add(data);
	}

	/**
	 * Updates only the first row whose title equals the given title, ignoring case. If no row
	 * matches, nothing changes and no redraw is requested.
	 */
	private void replaceData(String title, String des) {
		for (int i = 0; i < dataArray.size(); i++) {
			Setting setting = dataArray.get(i);
			if (title.equalsIgnoreCase(setting.getTitle())) {
				setting.setDescription(des);
				settingAdapter.notifyDataSetChanged();
				break;
			}
		}
	}

	private void resetAllConfirmAlert() {
		DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// commit writes synchronously, so the sign-up screen started below already sees
				// empty settings. The local database is then deleted, and finish removes this
				// screen so Back cannot return to it.
				SharedPreferences settings = getSharedPreferences("iLucir", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();
				editor.clear();
				editor.commit();

				getApplication().deleteDatabase("diet.db");
				
				Intent i = new Intent(getApplicationContext(), SignUpUserActivity.class);
				startActivity(i);
				finish();
			}
		};

		DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		};

		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setMessage(getString(R.string.resetall_description));
		alert.setPositiveButton(getString(android.R.string.ok), okListener);
		alert.setNegativeButton(getString(R.string.cancel), cancelListener);
		alert.show();
	}
}
