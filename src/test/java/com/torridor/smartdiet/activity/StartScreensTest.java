/*
 * Walks the app's start path. The intro screen's timers lead to one of three places: the sign-up
 * wizard when no user is stored, the lock screen when a password is set and due, or otherwise the
 * tab screen. The helpers chain screens by building whatever intent the previous activity started,
 * tap buttons by id, and read texts and tab labels. Further tests cover decimal entry on the
 * keypads and the copying of tone files from assets. They also cover the tab label colours, the
 * exit dialog and the developer menu that toggles the lock.
 */
package com.torridor.smartdiet.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import com.torridor.smartdiet.R;
import com.torridor.smartdiet.activity.graph.GraphActivity;
import com.torridor.smartdiet.activity.signup.SignUpHeightInputActivity;
import com.torridor.smartdiet.activity.signup.SignUpUserActivity;
import com.torridor.smartdiet.activity.signup.SignUpWeightInputActivity;
import com.torridor.smartdiet.dao.iLucirDao;
import com.torridor.smartdiet.model.Data;
import com.torridor.smartdiet.model.Userinfo;
import com.torridor.smartdiet.util.SignalFileCopy;
import com.torridor.smartdiet.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartScreensTest {

	/** Starts the launcher IntroActivity and runs the clock on until its timers open the next screen. */
	static IntroActivity launch() throws Exception {
		IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
		// Idles the main looper every 50 ms, for up to 200 rounds, until the intro has started its
		// next screen. It returns even if none was started, leaving next to fail on a null intent.
		for (int i = 0; i < 200 && shadowOf(intro).peekNextStartedActivity() == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		return intro;
	}

	/** Starts the screen that `from` asked for last, with its intent. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T next(Activity from) throws Exception {
		// Reading the next started intent consumes it, so each call moves on to the following
		// start of that activity.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull(intent);
		// The class comes from the intent's component name, so one helper opens any screen; the
		// unchecked cast relies on the caller naming the right type.
		Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	static void tap(Activity a, int... ids) {
		for (int id : ids) {
			a.findViewById(id).performClick();
		}
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static TextView label(TabHost.TabSpec tab) {
		// Each tab indicator is a custom view whose textView1 holds the label.
		return (TextView) shadowOf(tab).getIndicatorAsView().findViewById(R.id.textView1);
	}

	@Test
	public void firstStartRunsTheWizardWhichRefusesAnOutOfRangeWeightAndStoresGoodValues() throws Exception {
		// No user is stored yet, so launch leads to the sign-up wizard.
		SignUpUserActivity user = (SignUpUserActivity) next(launch());
		assertEquals("cm/kg/cm", Utils.getUnitHeight(user) + "/" + Utils.getUnitWeight(user) + "/" + Utils.getUnitCircum(user));
		// The first start copies the tone files into files/wav, so data_ff.wav is already there.
		assertTrue(new File(user.getFilesDir(), "wav/data_ff.wav").length() > 0);
		((EditText) user.findViewById(R.id.edt_user_name)).setText("Ann");
		tap(user, R.id.btnNext);
		Activity gender = next(user);
		tap(gender, R.id.buttonWoman);
		Activity weight = next(gender);
		iLucirDao dao = new iLucirDao(weight);
		dao.setUserId(Utils.getUserId(weight));

		// Keys 2, 0, 0 make 200, above the accepted range. The error text names 149.00 kg as the
		// limit, no next screen starts, and neither the preference nor the Weights table changes.
		tap(weight, R.id.button2, R.id.button0, R.id.button0, R.id.button_ok);
		assertEquals(String.format(weight.getString(R.string.input_over_error), "149.00", "kg"), text(weight, R.id.txtDescription));
		assertNull(shadowOf(weight).getNextStartedActivity());
		assertEquals(0f, Utils.getWeight(weight), 0);
		assertTrue(dao.getData("Weights", 0, 30).isEmpty());

		// Keys 6, 2, dot, 5 give 62.5, which is accepted, and btnNext moves on.
		tap(weight, R.id.button6, R.id.button2, R.id.button_dot, R.id.button5, R.id.btnNext);
		Activity height = next(weight);
		tap(height, R.id.button1, R.id.button6, R.id.button5, R.id.btnNext);
		Activity birth = next(height);
		// The birth screen takes a four-digit year, here 1990, and its next screen is the tabs.
		tap(birth, R.id.button1, R.id.button9, R.id.button9, R.id.button0, R.id.btnNext);
		assertTrue(next(birth) instanceof MainTabActivity);

		assertEquals("Ann", Utils.getUserName(birth));
		assertEquals(2, Utils.getGender(birth));
		assertEquals(62.5f, Utils.getWeight(birth), 0);
		assertEquals(165f, Utils.getHeight(birth), 0);
		assertEquals(1990, Utils.getBirth(birth));
		// The profile lands both in preferences and in the user table, and one Weights record of
		// 62.5 is added.
		Userinfo row = dao.selectAllUserinfo(0, true).get(0);
		assertEquals("Ann", row.name);
		assertEquals(2, row.gender);
		assertEquals(62.5f, row.weight, 0);
		assertEquals(165f, row.height, 0);
		assertEquals(1990, row.birthday);
		List<Data> weights = dao.getData("Weights", 0, 30);
		assertEquals(1, weights.size());
		assertEquals(62.5f, weights.get(0).getData(), 0);
	}

	@Test
	public void aMissingToneLeavesNoFileSoTheNextStartCopiesIt() throws Exception {
		String dir = RuntimeEnvironment.getApplication().getFilesDir().getAbsolutePath();
		// The system assets hold no tones, so the copy writes no data_00.wav. Copying from the
		// app's assets afterwards creates it with content.
		SignalFileCopy.fileCopy(Resources.getSystem().getAssets(), dir); // holds no tones
		assertFalse(new File(dir, "wav/data_00.wav").exists());
		SignalFileCopy.fileCopy(RuntimeEnvironment.getApplication().getAssets(), dir);
		assertTrue(new File(dir, "wav/data_00.wav").length() > 0);
	}

	@Test
	public void aFractionDigitTypedBeforeTheDotIsKept() throws Exception {
		// The keypad screens need a stored user id to save into.
		Utils.setUserId(RuntimeEnvironment.getApplication(), new iLucirDao(RuntimeEnvironment.getApplication()).createUser("Ann"));
		Activity weight = Robolectric.buildActivity(SignUpWeightInputActivity.class).setup().get();
		// The fourth digit, typed before the dot, becomes the fraction: 1, 2, 3, 4 and dot give
		// 123.4. Likewise 1, 7, 5, 5 and dot give 175.5.
		tap(weight, R.id.button1, R.id.button2, R.id.button3, R.id.button4, R.id.button_dot, R.id.button_ok);
		assertEquals(123.4f, Utils.getWeight(weight), 0.001f);
		Activity height = Robolectric.buildActivity(SignUpHeightInputActivity.class).setup().get();
		tap(height, R.id.button1, R.id.button7, R.id.button5, R.id.button5, R.id.button_dot, R.id.button_ok);
		assertEquals(175.5f, Utils.getHeight(height), 0.001f);
	}

	@Test
	public void secondStartReachesTheTabsWhereLabelsFollowTheTabAndYesCloses() throws Exception {
		iLucirDao dao = new iLucirDao(RuntimeEnvironment.getApplication());
		// A stored user makes launch go straight to the tabs.
		Utils.setUserId(RuntimeEnvironment.getApplication(), dao.createUser("Bob"));

		MainTabActivity tabs = (MainTabActivity) next(launch());
		// Robolectric's TabHost keeps the tab specs but starts no tab screens: look at the specs.
		TabHost host = tabs.getTabHost();
		// The input tab is selected first.
		assertEquals(MainTabActivity.TAB_INPUT, host.getCurrentTab());
		// Selecting the record tab must recolour the labels: the selected one white, the other
		// rgb(120, 114, 108).
		host.setCurrentTab(MainTabActivity.TAB_RECORD);
		TabHost.TabSpec record = shadowOf(host).getSpecByTag(tabs.getString(R.string.record));
		TabHost.TabSpec input = shadowOf(host).getSpecByTag(tabs.getString(R.string.input));
		assertEquals(GraphActivity.class.getName(), shadowOf(record).getContentAsIntent().getComponent().getClassName());
		assertEquals(Color.WHITE, label(record).getCurrentTextColor());
		assertEquals(Color.rgb(120, 114, 108), label(input).getCurrentTextColor());

		// Back opens an exit confirmation; its positive button finishes the tab screen once the
		// looper has run.
		tabs.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(tabs.isFinishing());
	}

	@Test
	public void theLockRefusesAWrongPinAndLetsTheRightOneThrough() throws Exception {
		iLucirDao dao = new iLucirDao(RuntimeEnvironment.getApplication());
		Utils.setUserId(RuntimeEnvironment.getApplication(), dao.createUser("Bob"));
		// Turns the lock on with PIN 4321 in the "iLucir" preferences file.
		RuntimeEnvironment.getApplication().getSharedPreferences("iLucir", 0).edit()
				.putBoolean("isSetPassword", true).putString("iLucirPassword", "4321").commit();

		Utils.passwordCheckRequire(RuntimeEnvironment.getApplication()); // a restart: the check is due again
		IntroActivity intro = launch();
		PasswordActivity lock = next(intro);
		// A wrong PIN, 1234, shows txtMsg, and the intro starts nothing further.
		tap(lock, R.id.button1, R.id.button2, R.id.button3, R.id.button4);
		assertEquals(View.VISIBLE, lock.findViewById(R.id.txtMsg).getVisibility());
		assertNull(shadowOf(intro).getNextStartedActivity());

		// The right PIN finishes the lock screen, after which the intro moves on to the tabs.
		tap(lock, R.id.button4, R.id.button3, R.id.button2, R.id.button1);
		assertTrue(lock.isFinishing());
		assertTrue(next(intro) instanceof MainTabActivity);
	}

	@Test
	public void developerMenuTogglesTheLockAndOpensItsScreens() throws Exception {
		MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
		// setPass toggles the lock: the first tap enables it with PIN 1111, the second clears the
		// flag.
		tap(menu, R.id.setPass);
		assertTrue(menu.getSharedPreferences("iLucir", 0).getBoolean("isSetPassword", false));
		assertEquals("1111", menu.getSharedPreferences("iLucir", 0).getString("iLucirPassword", ""));
		tap(menu, R.id.setPass);
		assertFalse(menu.getSharedPreferences("iLucir", 0).getBoolean("isSetPassword", true));
		// Buttons and the screens they start are paired by index.
		int[] buttons = {R.id.button1, R.id.sns, R.id.dev, R.id.graph};
		Class<?>[] screens = {IntroActivity.class, SNSTestActivity.class, TestActivity.class, GraphActivity.class};
		for (int i = 0; i < buttons.length; i++) {
			tap(menu, buttons[i]);
			assertEquals(screens[i].getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		}
	}
}
