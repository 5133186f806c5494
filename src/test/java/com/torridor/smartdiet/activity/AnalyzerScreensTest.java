/*
 * Drives the screens that talk to the measuring device, against simulated analyzers. The tab
 * screen's first run and the settings row each pair with a simulated Bluetooth analyzer. The test
 * screen exchanges signals with a simulated audio analyzer and shows the decoded body values.
 * Connections finish off the main thread, so idleUntil pumps the main looper until a condition
 * holds. pickTheAnalyzer plays the device list that both Bluetooth paths open with request code 1,
 * then hands the list's result back to the host.
 */
package com.torridor.smartdiet.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torridor.smartdiet.R;
import com.torridor.smartdiet.activity.setting.SettingActivity;
import com.torridor.smartdiet.bt.DeviceListActivity;
import com.torridor.smartdiet.iLucir;
import com.torridor.smartdiet.util.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import farend.AudioAnalyzer;
import farend.BluetoothAnalyzer;

@RunWith(RobolectricTestRunner.class)
public class AnalyzerScreensTest {
	private final iLucir app = (iLucir) RuntimeEnvironment.getApplication();

	/**
	 * Runs queued main-looper tasks and sleeps 10 ms per round, for at most 2000 rounds, so
	 * results posted from background threads get delivered. It fails with "timed out" if the
	 * condition still does not hold.
	 */
	private static void idleUntil(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue("timed out", done.getAsBoolean());
	}

	/** Picks the analyzer in the device list that the host opened (request 1) and hands the choice back. */
	private void pickTheAnalyzer(Activity host) throws InterruptedException {
		// Takes the host's pending start-for-result, which must be the device list opened with
		// request code 1.
		ShadowActivity.IntentForResult request = shadowOf(host).getNextStartedActivityForResult();
		assertEquals(1, request.requestCode);
		DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class, request.intent).setup().get();
		ListView paired = (ListView) list.findViewById(R.id.paired_devices);
		// Clicks the first paired entry; its address is then expected to be stored as the chosen
		// Bluetooth device.
		paired.performItemClick(paired.getAdapter().getView(0, null, paired), 0, 0);
		// Delivers the list's result intent to the host as a RESULT_OK answer; the host's
		// connection to the analyzer follows from it.
		shadowOf(host).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(list).getResultIntent());

		assertEquals(BluetoothAnalyzer.ADDRESS, PreferenceUtil.getBluetooth(app));
		idleUntil(app.getBluetoothService()::isConnected);
	}

	@Test
	public void theTabsFirstRunTurnsBluetoothOnAndPairsTheAnalyzer() throws Exception {
		// The simulated Bluetooth analyzer is created before the screen is built, so the device
		// list can offer it.
		new BluetoothAnalyzer();
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// With the adapter off, the tab screen first asks to enable Bluetooth with request code 2,
		// before opening the device list.
		shadowOf(adapter).setEnabled(false);
		MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class).setup().get();

		ShadowActivity.IntentForResult enable = shadowOf(tabs).getNextStartedActivityForResult();
		assertEquals(2, enable.requestCode);
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.intent.getAction());
		shadowOf(adapter).setEnabled(true); // the user agrees
		// Answering the enable request is what leads the tab screen on to the device list that
		// pickTheAnalyzer handles.
		shadowOf(tabs).receiveResult(enable.intent, Activity.RESULT_OK, null);
		pickTheAnalyzer(tabs);
	}

	@Test
	public void theSettingsBluetoothRowPairsTheAnalyzer() throws Exception {
		new BluetoothAnalyzer();
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		ListView rows = (ListView) setting.findViewById(R.id.settingList);
		// Position and id 9 select the Bluetooth row of the settings list.
		rows.performItemClick(null, 9, 9);
		pickTheAnalyzer(setting);
	}

	@Test
	public void theAudioTestShowsTheDecodedValues() throws Exception {
		// The simulated audio analyzer is plugged in before the screen is built, so the connection
		// button finds it.
		AudioAnalyzer.plugIn();
		final TestActivity test = Robolectric.buildActivity(TestActivity.class).setup().get();
		final TextView main = (TextView) test.findViewById(R.id.mainText);
		TextView result = (TextView) test.findViewById(R.id.result);

		test.findViewById(R.id.connection).performClick();
		// The connection runs off the main thread; its status reaches mainText only once the
		// looper is pumped.
		idleUntil(() -> main.getText().length() > 0);
		assertEquals("연결 되었습니다.", main.getText().toString()); // connected
		// The result line shows the analyzer's answer bytes in brackets.
		assertEquals("Result : [5a]", result.getText().toString());

		((EditText) test.findViewById(R.id.height)).setText("170");
		((EditText) test.findViewById(R.id.weight)).setText("65");
		((EditText) test.findViewById(R.id.age)).setText("35");
		((EditText) test.findViewById(R.id.sex)).setText("1");
		test.findViewById(R.id.measure).performClick();
		// Waits for the decoded line, which is the one starting with "data".
		idleUntil(() -> main.getText().toString().startsWith("data"));
		// 170.1 cm (a multiple of 10 is sent with .1), 65 kg, 35, man
		assertEquals("data : [18.8, 12.2, 26.4, 1543, 22.5]", main.getText().toString());
	}

	@Test
	public void theAudioTestSendsNothingForFieldsThatHoldNoNumber() {
		// Both buttons must send nothing when a needed field holds no number. In each case the
		// latest dialog is no longer showing, and the menu items 7 and 1 are still handled.
		TestActivity test = Robolectric.buildActivity(TestActivity.class).setup().get();
		((EditText) test.findViewById(R.id.threadholds)).setText("");
		test.findViewById(R.id.connection).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// Menu item 7 still returns true after the refused connection.
		assertTrue(test.onOptionsItemSelected(new RoboMenuItem(7)));
		((EditText) test.findViewById(R.id.threadholds)).setText("3");
		test.findViewById(R.id.measure).performClick(); // height, weight, age and sex are empty
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(test.onOptionsItemSelected(new RoboMenuItem(1)));
	}
}
