/*
 * Seeds sample records through TestDataInsert for a freshly created user. It then reads them back
 * through the DAO and checks three things: there are 731 day rows, newest first; the height,
 * gender and target-weight preferences were set; and a second seeding adds no rows.
 */
package com.torridor.smartdiet;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.torridor.smartdiet.dao.iLucirDao;
import com.torridor.smartdiet.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TestDataInsertTest {
	@Test
	public void seedsTwoYearsOfDaysOnce() {
		Context app = RuntimeEnvironment.getApplication();
		iLucirDao dao = new iLucirDao(app);
		Utils.setUserId(app, dao.createUser("Kim"));

		TestDataInsert.TestInsert(app);
		// The DAO reads rows only for the user id it holds, so it takes the id that seeding stored
		// in preferences.
		dao.setUserId(Utils.getUserId(app));
		// 2011 and the leap year 2012, newest day first
		assertEquals(365 + 366, dao.getExportData().size());
		assertEquals("2012-12-31", dao.getExportData().get(0).getWeights().getDateStr().substring(0, 10));
		assertEquals(174.0f, Utils.getHeight(app), 0);
		assertEquals(1, Utils.getGender(app));
		assertEquals(65.0f, Utils.getTargetWeight(app), 0);

		// Seeding again must not duplicate days, so the count stays at 365 + 366.
		TestDataInsert.TestInsert(app);
		assertEquals(365 + 366, dao.getExportData().size());
	}
}
