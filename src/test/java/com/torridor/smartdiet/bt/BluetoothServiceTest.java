/*
 * Checks BluetoothService with a farend BluetoothAnalyzer in two cases: pairing through
 * DeviceListActivity, and a start-measure request. Each message the service sends to its host
 * handler is copied into a list. waitFor idles the main looper and scans that list until the
 * wanted message appears. The tests wait for message 10 with arg1 2 before treating the service as
 * connected, and message 11 carries a reply frame in a ByteArrayBuffer.
 */
package com.torridor.smartdiet.bt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ListView;

import com.torridor.smartdiet.R;
import com.torridor.smartdiet.util.PreferenceUtil;

import org.apache.http.util.ByteArrayBuffer;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import farend.BluetoothAnalyzer;

@RunWith(RobolectricTestRunner.class)
public class BluetoothServiceTest {
	private BluetoothAnalyzer analyzer;
	private Activity host;
	private BluetoothService service;
	private final List<Message> messages = new ArrayList<Message>();

	@Before
	public void setUp() throws Exception {
		analyzer = new BluetoothAnalyzer();
		host = Robolectric.buildActivity(Activity.class).setup().get();
		service = new BluetoothService();
		service.setHost(host, new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// A copy is kept because the looper recycles the message once handleMessage
				// returns.
				messages.add(Message.obtain(msg));
			}
		});
	}

	/**
	 * Polls up to 500 times with 10 ms sleeps, about five seconds, and fails with an
	 * AssertionError naming the code; for code 10 only a message whose arg1 is 2 counts.
	 */
	private Message waitFor(int what) throws InterruptedException {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			for (Message m : messages) {
				if (m.what == what && (what != 10 || m.arg1 == 2)) {
					return m;
				}
			}
			Thread.sleep(10);
		}
		throw new AssertionError("no message " + what);
	}

	@Test
	public void pairingThroughTheDeviceListStoresTheAddressAndConnects() throws Exception {
		service.enableBluetooth();
		ShadowActivity.IntentForResult request = shadowOf(host).getNextStartedActivityForResult();
		// enableBluetooth is expected to start an activity for result with request code 1, and
		// that request's intent then builds the device list.
		assertEquals(1, request.requestCode);
		DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class, request.intent).setup().get();
		ListView paired = (ListView) list.findViewById(R.id.paired_devices);
		paired.performItemClick(paired.getAdapter().getView(0, null, paired), 0, 0);
		Intent result = shadowOf(list).getResultIntent();

		service.getDeviceInfo(result);

		assertEquals(BluetoothAnalyzer.ADDRESS, PreferenceUtil.getBluetooth(host));
		assertEquals(2, waitFor(10).arg1);
		assertTrue(service.isConnected());
	}

	@Test
	public void aStartFrameSplitOverSeveralReadsComesBackAsOneWholeReply() throws Exception {
		analyzer.chunk = 5;
		service.autoConnect(BluetoothAnalyzer.ADDRESS);
		waitFor(10);

		service.write(PacketBuilder.makeSetStartMeasure(175f, 70f, 30, 1));

		// The test expects a single message 11 holding the whole frame even with the analyzer's
		// chunk set to 5.
		byte[] frame = ((ByteArrayBuffer) waitFor(11).obj).toByteArray();
		PacketBuilder.Measure measure = PacketBuilder.parsingMeasure(frame);
		assertNotNull(measure);
		assertEquals(0, measure.measureResult);
		// The expected 22.9 is 70 / 3.0625 = 22.857 rounded to one decimal, since the tolerance is
		// only 0.01.
		assertEquals(22.9f, measure.bmi, 0.01f); // 70 / 1.75²
		assertEquals(87.5f, measure.batteryPercent, 0.01f);
	}
}
