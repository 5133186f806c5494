/*
 * Checks that a theme choice repaints the screen it is made on at once and reaches screens that
 * were already open when they resume. It also checks that a language choice switches the app
 * locale and rebuilds screens. Each test builds SettingActivity, taps a row through Screens.tap,
 * starts the launched screen with Screens.next and clicks its radio buttons. Assertions read the
 * choice back through Utils, the configuration locale, the settings adapter's rows and the
 * drawable resource each background was inflated from.
 */
package com.torridor.smartdiet.activity.setting;

import static com.torridor.smartdiet.activity.setting.Screens.next;
import static com.torridor.smartdiet.activity.setting.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;

import com.torridor.smartdiet.R;
import com.torridor.smartdiet.model.Setting;
import com.torridor.smartdiet.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Theme and language. */
@RunWith(RobolectricTestRunner.class)
public class DisplaySettingsTest {
	private final Context app = RuntimeEnvironment.getApplication();

	/**
	 * Robolectric records which resource a drawable was created from, so the theme in force is
	 * told apart by that id (main_bg, main_bg_pink, main_bg_blue) rather than by colours.
	 */
	private static int background(Activity act) {
		return shadowOf(act.findViewById(R.id.llMain).getBackground()).getCreatedFromResId();
	}

	/**
	 * The description comes from the adapter's Setting item, so no row view has to be laid out to
	 * read it.
	 */
	private static String row(Activity setting, int position) {
		ListView list = (ListView) setting.findViewById(R.id.settingList);
		return ((Setting) list.getAdapter().getItem(position)).getDescription();
	}

	@Test
	public void themeTakesEffectAtOnceAndOnEveryScreensResume() {
		ActivityController<SettingActivity> setting = Robolectric.buildActivity(SettingActivity.class).setup();
		// The units screen is created before the theme changes, so a blue background on it later
		// can only come from its resume.
		ActivityController<MeasureActivity> units = Robolectric.buildActivity(MeasureActivity.class).setup();
		assertEquals(R.drawable.main_bg, background(setting.get()));
		// Row 3 of the settings list opens the theme screen; the second test relies on row 5
		// opening the language screen.
		tap((ListView) setting.get().findViewById(R.id.settingList), 3);
		SettingThemeActivity theme = next(setting.get(), SettingThemeActivity.class);

		theme.findViewById(R.id.radio_pink).performClick();
		assertEquals("pink", Utils.getTheme(app));
		assertEquals(R.drawable.main_bg_pink, background(theme));
		theme.findViewById(R.id.radio_blue).performClick();
		assertEquals(R.drawable.main_bg_blue, background(theme));

		// The pause and resume cycle is what makes an open screen reread the theme: both its
		// background and row 3's description must now say blue.
		setting.pause().resume();
		assertEquals(R.drawable.main_bg_blue, background(setting.get()));
		assertEquals(app.getString(R.string.theme_blue), row(setting.get(), 3));
		units.pause().resume();
		assertEquals(R.drawable.main_bg_blue, background(units.get()));
		// The theme reaches more than the background: the back button on the units screen switches
		// to its blue drawable too.
		assertEquals(R.drawable.btn_back_blue, shadowOf(units.get().findViewById(R.id.btnPre).getBackground()).getCreatedFromResId());
	}

	@Test
	public void languageChangesTheLocaleAndTheScreensRebuild() {
		// Both prefs are written before the screen is built, so row 5 shows the stored language at
		// creation, and pink lets the test see that the rebuild keeps the theme.
		Utils.setLang(app, "en");
		Utils.setTheme(app, "pink");
		ActivityController<SettingActivity> setting = Robolectric.buildActivity(SettingActivity.class).setup();
		assertEquals("English", row(setting.get(), 5));
		tap((ListView) setting.get().findViewById(R.id.settingList), 5);
		LangSettingActivity lang = next(setting.get(), LangSettingActivity.class);
		// The radio group view is kept so identity shows whether the layout was inflated again
		// rather than a button merely rechecked.
		View before = lang.findViewById(R.id.radioGroup_lang);

		lang.findViewById(R.id.radio_lang_ko).performClick();
		assertEquals("ko", Utils.getLang(app));
		assertEquals("ko", app.getResources().getConfiguration().locale.getLanguage());
		// the screen was built again, with the new choice checked
		assertNotSame(before, lang.findViewById(R.id.radioGroup_lang));
		assertTrue(((RadioButton) lang.findViewById(R.id.radio_lang_ko)).isChecked());
		assertEquals(R.drawable.main_bg_pink, background(lang));

		setting.pause().resume();
		// On resume the settings rows are made again under the new locale, so both the language
		// row's description and row 0's title come out in Korean.
		assertEquals("한국어", row(setting.get(), 5));
		// the rebuilt rows are shown in Korean
		ListView list = (ListView) setting.get().findViewById(R.id.settingList);
		assertEquals("단위", ((Setting) list.getAdapter().getItem(0)).getTitle());
	}
}
