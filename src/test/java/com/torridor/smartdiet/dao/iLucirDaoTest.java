/*
 * Saves weight records for two users through one iLucirDao, switching the current user with
 * setUserId. It checks that a second save on the same day replaces the first, and that reads only
 * see the current user's rows. It also checks that the date-range query returns its two rows
 * oldest first.
 */
package com.torridor.smartdiet.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;

import com.torridor.smartdiet.model.Data;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class iLucirDaoTest {

	/**
	 * Today's date moved back by daysAgo with the hour replaced; minutes and seconds stay as they
	 * are now, so two saves on one day differ only in hour.
	 */
	private static Date day(int daysAgo, int hour) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, -daysAgo);
		c.set(Calendar.HOUR_OF_DAY, hour);
		return c.getTime();
	}

	@Test
	public void saveDataKeepsOneRowPerUserAndDay() {
		Context context = RuntimeEnvironment.getApplication();
		iLucirDao dao = new iLucirDao(context);
		int kim = dao.createUser("Kim");
		int lee = dao.createUser("Lee");

		dao.setUserId(kim);
		dao.saveData(new Data("Weights", 70f, day(1, 8)));
		dao.saveData(new Data("Weights", 69f, day(1, 20)));
		dao.saveData(new Data("Weights", 71f, day(3, 8)));
		dao.saveData(new Data("Weights", 68f, day(0, 8)));
		dao.setUserId(lee);
		dao.saveData(new Data("Weights", 55f, day(1, 8)));

		dao.setUserId(kim);
		List<Data> rows = dao.getData("Weights", 0, 30);
		// The first user made four saves, but two of them share a day, so three rows remain.
		assertEquals(3, rows.size());
		// Newest first; the second save of a day replaced the first.
		assertEquals(68f, rows.get(0).getOrgData(), 0f);
		assertEquals(69f, rows.get(1).getOrgData(), 0f);
		assertEquals(71f, rows.get(2).getOrgData(), 0f);
		// The last record before today.
		assertEquals(69f, dao.getLastData("Weights").getOrgData(), 0f);
		// Bounded by the dates of the 71 and 69 records, the range holds both of them.
		List<Data> range = dao.getData("Weights", rows.get(2).getDate(), rows.get(1).getDate());
		assertEquals(2, range.size());
		assertEquals(71f, range.get(0).getOrgData(), 0f);

		dao.setUserId(lee);
		rows = dao.getData("Weights", 0, 30);
		assertEquals(1, rows.size());
		assertEquals(55f, rows.get(0).getOrgData(), 0f);
		assertNull(dao.getLastData("Fats"));
	}
}
