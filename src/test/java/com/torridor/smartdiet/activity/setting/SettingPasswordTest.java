/*
 * Tests the app lock's four-digit PIN pad, which serves setting, confirming, checking, changing
 * and turning off the lock, depending on the intent it is started with. A new PIN goes to a second
 * pad, started for a result; the PIN is stored only when that pad sees the same digits. The test
 * hands the result back to the first pad by hand. The second test checks that the back key on a
 * pad reaches a listener registered earlier through Utils.chkPassword.
 */
package com.torridor.smartdiet.activity.setting;

import static com.torridor.smartdiet.activity.setting.Screens.next;
import static com.torridor.smartdiet.activity.setting.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.torridor.smartdiet.R;
import com.torridor.smartdiet.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The app lock's PIN: set and confirmed, checked, changed and turned off. */
@RunWith(RobolectricTestRunner.class)
public class SettingPasswordTest {
	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * The lock state is read straight from the "iLucir" prefs file, under the isSetPassword key.
	 */
	private final SharedPreferences prefs = app.getSharedPreferences("iLucir", Context.MODE_PRIVATE);
	private static final int[] DIGITS = {R.id.button0, R.id.button1, R.id.button2, R.id.button3, R.id.button4,
			R.id.button5, R.id.button6, R.id.button7, R.id.button8, R.id.button9};

	/**
	 * A character's offset from '0' indexes DIGITS, so only the characters 0 to 9 work. No OK key
	 * exists: the pad moves on once it has four digits.
	 */
	private static void pin(Activity pad, String digits) {
		for (char d : digits.toCharArray())
			pad.findViewById(DIGITS[d - '0']).performClick();
	}

	/** Enters a new PIN on `pad`, confirms it on the screen that opens and hands the result back. */
	private static void newPin(SettingPasswordActivity pad, String digits) {
		pin(pad, digits);
		ShadowActivity.IntentForResult request = shadowOf(pad).getNextStartedActivityForResult();
		SettingPasswordActivity confirm = Robolectric.buildActivity(SettingPasswordActivity.class, request.intent).setup().get();
		pin(confirm, digits);
		assertTrue(confirm.isFinishing());
		// Robolectric does not carry a result between activities the test builds itself, so the
		// confirming pad's code and intent are passed to the first pad here.
		shadowOf(pad).receiveResult(request.intent, shadowOf(confirm).getResultCode(), shadowOf(confirm).getResultIntent());
	}

	@Test
	public void pinIsSetConfirmedCheckedChangedAndTurnedOff() {
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		ListView list = (ListView) setting.findViewById(R.id.settingList);
		// Row 1 opens the PIN pad directly while no lock is set.
		tap(list, 1);
		SettingPasswordActivity pad = next(setting, SettingPasswordActivity.class);
		pin(pad, "1234");
		ShadowActivity.IntentForResult request = shadowOf(pad).getNextStartedActivityForResult();
		SettingPasswordActivity confirm = Robolectric.buildActivity(SettingPasswordActivity.class, request.intent).setup().get();

		// a confirmation that differs: the message shows and nothing is stored
		pin(confirm, "1243");
		assertEquals(View.VISIBLE, confirm.findViewById(R.id.txtMsg).getVisibility());
		assertFalse(prefs.getBoolean("isSetPassword", false));
		assertFalse(confirm.isFinishing());

		pin(confirm, "1234");
		assertTrue(prefs.getBoolean("isSetPassword", false));
		assertTrue(Utils.chkAppPassword(app, "1234"));
		// Once it gets the confirmation's result, the first pad closes and opens the lock options
		// screen.
		shadowOf(pad).receiveResult(request.intent, shadowOf(confirm).getResultCode(), shadowOf(confirm).getResultIntent());
		assertTrue(pad.isFinishing());
		next(pad, SettingPasswordAfterActivity.class);

		// with the lock on, the row asks for the PIN first; a wrong one shows the message
		tap(list, 1);
		SettingPasswordActivity check = next(setting, SettingPasswordActivity.class);
		pin(check, "9999");
		assertEquals(View.VISIBLE, check.findViewById(R.id.txtMsg).getVisibility());
		pin(check, "1234");
		SettingPasswordAfterActivity after = next(check, SettingPasswordAfterActivity.class);

		// change: a new PIN, confirmed, replaces the old one
		after.findViewById(R.id.btnPassChange).performClick();
		SettingPasswordActivity change = next(after, SettingPasswordActivity.class);
		newPin(change, "5678");
		assertTrue(change.isFinishing());
		assertTrue(Utils.chkAppPassword(app, "5678"));

		// off: the PIN is checked, then the lock is off and the options screen closes
		after.findViewById(R.id.btnPassOff).performClick();
		request = shadowOf(after).getNextStartedActivityForResult();
		SettingPasswordActivity off = Robolectric.buildActivity(SettingPasswordActivity.class, request.intent).setup().get();
		pin(off, "5678");
		assertFalse(prefs.getBoolean("isSetPassword", false));
		shadowOf(after).receiveResult(request.intent, shadowOf(off).getResultCode(), shadowOf(off).getResultIntent());
		assertTrue(after.isFinishing());
	}

	@Test
	public void theBackKeyTellsTheWaitingListenerThatEntryWasCancelled() {
		final boolean[] cancelled = {false};
		// The listener is registered on a bare activity before any pad exists; the pad built
		// afterwards still has to report a back press to it.
		Utils.chkPassword(Robolectric.buildActivity(Activity.class).create().get(), new Utils.PasswordListener() {
			public void onPasswordSuccess() { }
			public void onPasswordCanceled() { cancelled[0] = true; }
		});
		SettingPasswordActivity pad = Robolectric.buildActivity(SettingPasswordActivity.class).setup().get();
		// The back key goes straight to onKeyDown; it must both cancel through the listener and
		// finish the pad.
		pad.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(cancelled[0]);
		assertTrue(pad.isFinishing());
	}
}
