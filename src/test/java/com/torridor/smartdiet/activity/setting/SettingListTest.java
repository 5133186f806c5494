/*
 * Covers the Setting tab: its ten rows and the screens they open, the help page and help popup,
 * and the reset that wipes everything. Prefs are set before SettingActivity is built, so the rows
 * show those values when it is created. The Bluetooth row is polled while the main looper is
 * drained, because its state arrives as messages. Started screens are checked through
 * Screens.next, or through the next activity started for a result.
 */
package com.torridor.smartdiet.activity.setting;

import static com.torridor.smartdiet.activity.setting.Screens.next;
import static com.torridor.smartdiet.activity.setting.Screens.tap;
import static com.torridor.smartdiet.activity.setting.Screens.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torridor.smartdiet.R;
import com.torridor.smartdiet.activity.signup.SignUpUserActivity;
import com.torridor.smartdiet.bt.DeviceListActivity;
import com.torridor.smartdiet.model.Setting;
import com.torridor.smartdiet.util.PreferenceUtil;
import com.torridor.smartdiet.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import farend.BluetoothAnalyzer;

/** The Setting tab's list, help and reset. */
@RunWith(RobolectricTestRunner.class)
public class SettingListTest {
	private final Context app = RuntimeEnvironment.getApplication();

	/**
	 * Reads the Setting item's description straight from the adapter.
	 */
	private static String row(ListView list, int position) {
		return ((Setting) list.getAdapter().getItem(position)).getDescription();
	}

	@Test
	public void tenRowsOpenTheirScreensAndTheBluetoothRowFollowsTheService() throws Exception {
		// An analyzer is created and its ADDRESS stored as the Bluetooth preference, which the
		// settings screen connects to on resume.
		new BluetoothAnalyzer();
		PreferenceUtil.setBluetooth(app, BluetoothAnalyzer.ADDRESS);
		// A stored battery level of 87.6 is shown rounded to whole percent, as 88%.
		PreferenceUtil.saveBattery(app, 87.6f);
		Utils.setTheme(app, "blue");
		Utils.setLang(app, "en");
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		ListView list = (ListView) setting.findViewById(R.id.settingList);

		assertEquals(10, list.getAdapter().getCount());
		assertEquals(app.getString(R.string.theme_blue), row(list, 3));
		assertEquals("88%", row(list, 4));
		assertEquals("English", row(list, 5));
		// Row 7 shows the version; rows 3 to 5 echo the theme, battery and language prefs set
		// above.
		assertEquals("1.0", row(list, 7));
		// resume connects to the stored analyzer; the row follows the state messages
		for (int i = 0; i < 300 && !"Connected".equals(row(list, 9)); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("Connected", row(list, 9));

		// Rows 0 to 7 in order; rows 4 (battery) and 7 (version) start nothing. Row 8 is reset,
		// tested separately, and row 9 starts its screen for a result.
		Class[] screens = {MeasureActivity.class, SettingPasswordActivity.class, MyinfoActivity.class,
				SettingThemeActivity.class, null, LangSettingActivity.class, HelpActivity.class, null};
		for (int i = 0; i < screens.length; i++) {
			tap(list, i);
			if (screens[i] == null)
				assertEquals(null, shadowOf(setting).getNextStartedActivity());
			else
				next(setting, screens[i]);
		}
		tap(list, 9);
		assertEquals(DeviceListActivity.class.getName(),
				shadowOf(setting).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}

	@Test
	public void helpPageAndTheHelpPopupShow() {
		Utils.setTheme(app, "pink");
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		tap((ListView) setting.findViewById(R.id.settingList), 6);
		HelpActivity help = next(setting, HelpActivity.class);
		assertFalse(help.isFinishing());

		// Tapping the description on the settings screen opens a popup with its own description
		// text and a close button.
		setting.findViewById(R.id.txtDescription).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		TextView text = (TextView) pop.getContentView().findViewById(R.id.txtDescription);
		assertEquals(app.getString(R.string.setting_description), text.getText().toString());
		pop.getContentView().findViewById(R.id.btnClose).performClick();
		assertFalse(pop.isShowing());
	}

	@Test
	public void resetClearsPrefsAndTheDbThenOpensTheWizard() {
		user("Ann", 2, 60f, 165f, 1990);
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		tap((ListView) setting.findViewById(R.id.settingList), 8);

		// Reset first asks for confirmation, and only the positive button goes on.
		AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Work posted by the confirm handler runs only when the main looper is drained, so the
		// checks come after it.
		shadowOf(Looper.getMainLooper()).idle();

		// Reset empties the "iLucir" prefs file, deletes diet.db, closes the settings screen and
		// starts the sign-up wizard at its first step.
		assertTrue(app.getSharedPreferences("iLucir", Context.MODE_PRIVATE).getAll().isEmpty());
		assertFalse(app.getDatabasePath("diet.db").exists());
		assertTrue(setting.isFinishing());
		next(setting, SignUpUserActivity.class);
	}
}
