package com.torridor.smartdiet.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.torridor.smartdiet.dao.iLucirDao;
import com.torridor.smartdiet.util.Utils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Steps of the settings tests: following the screens as Android starts them. */
final class Screens {
	/** Starts the screen that `from` opened last, with its intent, and checks which it is. */
	static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(cls, i).setup().get();
	}

	static void tap(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** A user as the sign-up wizard leaves one: a row in the DB, and prefs through Utils. */
	static int user(String name, int gender, float kg, float cm, int year) {
		Context c = RuntimeEnvironment.getApplication();
		int id = new iLucirDao(c).createUser(name);
		Utils.setUserId(c, id);
		Utils.setUserName(c, name);
		Utils.setGender(c, gender);
		Utils.setWeight(c, kg);
		Utils.setHeight(c, cm);
		Utils.setBirth(c, year);
		Utils.setBodyType(c, 0);
		return id;
	}
}
