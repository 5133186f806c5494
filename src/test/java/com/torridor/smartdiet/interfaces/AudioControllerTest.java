/*
 * Plays requests through AudioController to the AudioAnalyzer plugged into Robolectric's audio
 * shadows, and checks the listener callbacks each reply produces. Each callback is turned into a
 * string and queued. next() takes the strings in order and returns null after 20 seconds without
 * one.
 */
package com.torridor.smartdiet.interfaces;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import farend.AudioAnalyzer;
import com.torridor.smartdiet.util.SignalFileCopy;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AudioControllerTest {
	private final LinkedBlockingQueue<String> results = new LinkedBlockingQueue<String>();
	private AudioController controller;

	@Before
	public void setUp() {
		Application app = RuntimeEnvironment.getApplication();
		SignalFileCopy.fileCopy(app.getAssets(), app.getFilesDir().getAbsolutePath());
		// Plugging in registers the analyzer as the AudioTrack listener and as the AudioRecord
		// source, so what the controller plays is heard and the reply is read back as microphone
		// input.
		AudioAnalyzer.plugIn();
		controller = new AudioController(app);
		controller.addResultListener(new AudioController.OnResultListener() {
			public void onConnected(List<Integer> v) { results.add("connected " + v); }
			public void onSuccess(List<Integer> v) { results.add("success " + v); }
			public void onFailedSignal(List<Integer> v) { results.add("failed " + v); }
		});
	}

	private String next() throws InterruptedException {
		return results.poll(20, TimeUnit.SECONDS);
	}

	@Test
	public void checkConnectionHearsTheMarker() throws Exception {
		controller.checkConnection();
		// The analyzer answers a version frame with the single marker value 90.
		assertEquals("connected [90]", next());
	}

	@Test
	public void twoBodiesGiveTwoReplies() throws Exception {
		controller.start(170.1, 65.0, 35, 1);
		String man = next();
		controller.start(160.1, 70.1, 50, 2);
		String woman = next();
		// 170.1 cm, 65 kg, 35, man: 18.8 % fat, 12.2 kg fat, 26.4 kg muscle, BMR 1543, BMI 22.5, battery 80
		assertEquals("success [18, 8, 12, 2, 26, 4, 15, 43, 22, 5, 80]", man);
		// The woman's reply is only checked to hold eleven values and to differ from the man's.
		assertTrue(woman, woman.startsWith("success [") && woman.split(",").length == 11);
		assertNotEquals(man, woman);
	}

	@Test
	public void replyBelowThresholdFails() throws Exception {
		// With the threshold at 20000, the marker reply ends in onFailedSignal with an empty list.
		controller.setThreshold(20000);
		controller.checkConnection();
		assertEquals("failed []", next());
	}
}
