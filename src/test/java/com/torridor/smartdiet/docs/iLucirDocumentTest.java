/*
 * Runs DocsLoginTask for an account the device does not hold and checks that it reports error type
 * 0, never completes, and leaves the g_username preference empty. Setup registers a Google-type
 * account in the shadow AccountManager and points the googleapis.root system property at a local
 * Drive server, which is stopped after each test.
 */
package com.torridor.smartdiet.docs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.os.Looper;

import com.torridor.smartdiet.activity.BaseActivity;
import com.torridor.smartdiet.activity.docs.DocsLoginTask;
import com.torridor.smartdiet.util.PreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import farend.DriveServer;

@RunWith(RobolectricTestRunner.class)
public class iLucirDocumentTest {
	static final String ACCOUNT = "kim@example.com";

	/**
	 * Activity that records the last error type and the completion flag; both stay null until
	 * called.
	 */
	public static class Host extends BaseActivity {
		Integer error;
		Boolean completed;

		@Override
		public void onError(int type, String msg) {
			error = type;
		}

		@Override
		public void onTaskCompleted(boolean result) {
			completed = result;
		}
	}

	DriveServer server;
	Host host;

	@Before
	public void setUp() throws Exception {
		host = Robolectric.buildActivity(Host.class).create().get();
		shadowOf(AccountManager.get(host)).addAccount(new Account(ACCOUNT, "com.google"));
		server = new DriveServer(host);
		System.setProperty("googleapis.root", server.url());
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Blocks on the task's result, then idles the main looper so callbacks it posted to the host
	 * run before the asserts.
	 */
	private void run(DocsLoginTask task) throws Exception {
		task.execute().get();
		shadowOf(Looper.getMainLooper()).idle();
	}

	// a stored account goes through the screens (activity.docs.DocsScreensTest); here one the device lacks
	@Test
	public void loginRefusesAnAccountTheDeviceLacks() throws Exception {
		run(new DocsLoginTask(host, "nobody@example.com", false));
		assertEquals(Integer.valueOf(0), host.error);
		assertNull(host.completed);
		assertEquals("", PreferenceUtil.getStringPreferences(host, "g_username"));
	}
}
