/*
 * Exercises the Utils and PreferenceUtil helpers on a plain Application: unit conversions and unit
 * labels, this package's Date class, average weight and e-mail checks, the app lock, and profile
 * storage. setUp passes the application context to Utils before each test. Each test starts from
 * Robolectric's fresh application and relies on nothing chosen before it: no unit, no lock and no
 * user.
 */
package com.torridor.smartdiet.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.torridor.smartdiet.activity.BaseActivity;
import com.torridor.smartdiet.activity.PasswordActivity;
import com.torridor.smartdiet.dao.iLucirDao;
import com.torridor.smartdiet.model.Data;
import com.torridor.smartdiet.model.Userinfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

// A plain Application: these tests need none of what iLucir starts (Bluetooth).
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UtilsTest {
	private Context context;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		// Set before each test, since several calls below pass no context.
		Utils.setContext(context);
	}

	@Test
	public void unitConversionsAndUnitStrings() {
		// 10 kg × 2.2046 = 22.046 lb; the round trips below must come back within 0.001.
		assertEquals(22.046f, Utils.convertKGtoLBS(10), 0.001f);
		assertEquals(10f, Utils.convertLBStoKG(Utils.convertKGtoLBS(10)), 0.001f);
		assertEquals(10f, Utils.convertSTONEtoKG(Utils.convertKGtoSTONE(10)), 0.001f);
		assertEquals(1f, Utils.convertCMtoFT(30.48f), 0.001f);
		assertEquals(30.48f, Utils.convertFTtoCM(1), 0.001f);
		assertEquals(2.54f, Utils.convertINCHtoCM(Utils.convertCMtoINCH(2.54f)), 0.001f);

		// Nothing chosen yet: weights in kg, circumferences in cm.
		assertEquals("kg", Utils.getUnitStrings("Weights"));
		assertEquals("cm", Utils.getUnitStrings(context, "Waists"));
		assertEquals("%", Utils.getUnitStrings("PercentBodyFats"));
		assertEquals("kcal", Utils.getUnitStrings("BMR"));
		assertEquals("", Utils.getUnitStrings("BMI"));

		// After choosing lb and in, both weight and circumference types take the new labels.
		Utils.setUnitWeight(context, "lb");
		Utils.setUnitCircum(context, "in");
		assertEquals("lb", Utils.getUnitStrings(context, "BodyMuscles"));
		assertEquals("in", Utils.getUnitStrings("Hips"));
		// A stored record (kg) is shown in the chosen unit; % is never converted.
		assertEquals(22.046f, new Data("Weights", 10f).getData(), 0.001f);
		assertEquals(25f, new Data("PercentBodyFats", 25f).getData(), 0f);
		// transferTo and transferFrom with the same type and unit are expected to undo each other.
		assertEquals(10f, Utils.transferFrom(context, "Fats", "lb", Utils.transferTo("Fats", "lb", 10)), 0.001f);
		assertEquals(100f, Utils.transferFrom(context, "Waists", "in", Utils.transferTo("Waists", "in", 100)), 0.001f);
		// 10 kg in stone is 10 / 6.35029 ≈ 1.57473.
		assertEquals(1.57473f, Utils.convertKGToTargetUnit(10, "st"), 0.0001f);
		assertEquals(10f, Utils.convertKGToTargetUnit(10, "kg"), 0f);
	}

	@Test
	public void aDateCopyAndAStoredDateKeepTheirOwnCalendar() throws Exception {
		// Date resolves to this package's class, since java.util.Date is not imported; the test
		// expects month 1 back from the constructor's 0, and the original date unchanged after the
		// copy is moved to month 6.
		Date date = new Date(2024, 0, 15);
		Date copy = (Date) date.clone();
		copy.setMonth(6);
		assertEquals(1, date.getMonth());
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// A serialization round trip must yield an equal date that still reports day 15.
		new ObjectOutputStream(bytes).writeObject(date);
		Date back = (Date) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		assertEquals(date, back);
		assertEquals(15, back.getDate());
	}

	@Test
	public void averageWeightWaitsForAHeightAndMailNeedsADomainNotEndingInADot() {
		PreferenceUtil.setGender(context, 1);
		// With a gender but no height, the average weight is -1.
		assertEquals(-1f, PreferenceUtil.getAvrWeight(context), 0f);
		PreferenceUtil.setHeight(context, 170f);
		// The expected 63.58 equals 22 × 1.70 × 1.70.
		assertEquals(63.58f, PreferenceUtil.getAvrWeight(context), 0.001f);
		assertTrue(StringUtils.chkEmail("kim@example.com"));
		// An address whose domain ends in a dot is rejected.
		assertFalse(StringUtils.chkEmail("kim@example."));
	}

	@Test
	public void lockCheck() {
		// The PIN is written straight into the iLucir preferences under iLucirPassword, the key
		// that chkAppPassword is expected to compare against.
		context.getSharedPreferences("iLucir", Context.MODE_PRIVATE).edit()
				.putString("iLucirPassword", "4321").commit();
		assertTrue(Utils.chkAppPassword(context, "4321"));
		assertFalse(Utils.chkAppPassword(context, "1234"));

		BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
		final boolean[] success = new boolean[1];
		Utils.PasswordListener listener = new Utils.PasswordListener() {
			public void onPasswordSuccess() { success[0] = true; }
			public void onPasswordCanceled() { }
		};

		// Lock off: success at once, no PIN screen.
		Utils.chkPassword(activity, listener);
		assertTrue(success[0]);
		assertNull(shadowOf(activity).getNextStartedActivity());

		// Lock on at process start: the PIN screen opens and the listener waits for it.
		context.getSharedPreferences("iLucir", Context.MODE_PRIVATE).edit()
				.putBoolean("isSetPassword", true).commit();
		// Reset so that the next call must set it again.
		success[0] = false;
		Utils.chkPassword(activity, listener);
		assertFalse(success[0]);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(PasswordActivity.class.getName(), started.getComponent().getClassName());
		// getPasswordListener must return the very listener that was passed in.
		assertSame(listener, Utils.getPasswordListener());

		// Once checked, no new prompt until the app is left again.
		Utils.passwordChecked(context);
		Utils.chkPassword(activity, listener);
		assertTrue(success[0]);
		// After passwordCheckRequire the lock applies again: there is no success, and
		// PasswordActivity is started a second time.
		Utils.passwordCheckRequire(context);
		success[0] = false;
		Utils.chkPassword(activity, listener);
		assertFalse(success[0]);
		assertEquals(PasswordActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void profileValueReachesPreferenceUtilAndUserRow() {
		// Before any user id is stored, the app counts as first started.
		assertTrue(Utils.isFirstStartApp(context));
		// The new row's id is what setUserId stores, and the profile setters below are expected to
		// update that row.
		int userId = new iLucirDao(context).createUser("Kim");
		Utils.setUserId(context, userId);
		assertFalse(Utils.isFirstStartApp(context));

		Utils.setWeight(context, 70.5f);
		Utils.setHeight(context, 172f);
		Utils.setGender(context, 2);
		Utils.setBodyType(context, 6);
		Utils.setTargetWeight(context, 62f);
		Utils.setTargetMuscle(context, 30f);

		assertEquals(70.5f, PreferenceUtil.getWeight(context), 0f);
		assertEquals(172f, PreferenceUtil.getHeight(context), 0f);
		assertEquals(2, PreferenceUtil.getGender(context));
		assertEquals(6, PreferenceUtil.getBodyType(context));
		// GraphActivity reads the targets by their literal keys.
		assertEquals(62f, PreferenceUtil.getFloatPreferences(context, "TARGET_WEIGHT"), 0f);
		assertEquals(30f, PreferenceUtil.getFloatPreferences(context, "TARGET_MUSCLE"), 0f);

		// The first row of selectAllUserinfo(0, true) must hold each of the six values set above.
		Userinfo row = new iLucirDao(context).selectAllUserinfo(0, true).get(0);
		assertEquals(70.5f, row.weight, 0f);
		assertEquals(172f, row.height, 0f);
		assertEquals(2, row.gender);
		assertEquals(6, row.bodytype);
		assertEquals(62f, row.target_weight, 0f);
		assertEquals(30f, row.target_muscle, 0f);
	}
}
