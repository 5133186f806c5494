/*
 * Robolectric tests of InputMainActivity's keypad entry of weight, waist, hips and targets. setUp
 * makes a fresh user, points the dao at it and opens the screen. type presses a button for each
 * key and returns the message the screen then shows in txtDescription. Results are checked in that
 * message, in the dao's rows and in the stored preferences.
 */
package com.torridor.smartdiet.activity.input;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.torridor.smartdiet.R;
import com.torridor.smartdiet.dao.iLucirDao;
import com.torridor.smartdiet.model.Data;
import com.torridor.smartdiet.util.PreferenceUtil;
import com.torridor.smartdiet.util.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InputScreensTest {
	iLucirDao dao;
	InputMainActivity input;

	@Before
	public void setUp() {
		Activity app = Robolectric.buildActivity(Activity.class).get();
		dao = new iLucirDao(RuntimeEnvironment.getApplication());
		Utils.setUserId(app, dao.createUser("Kim"));
		dao.setUserId(Utils.getUserId(app));
		input = Robolectric.buildActivity(InputMainActivity.class).setup().get();
	}

	private String type(String keys) {
		for (char k : keys.toCharArray()) {
			// '.', 'K' and 'U' map to the dot, OK and up buttons; a digit d is found by the
			// resource name "button" + d, so '7' presses R.id.button7.
			int id = k == '.' ? R.id.button_dot : k == 'K' ? R.id.button_ok : k == 'U' ? R.id.button_up
					: input.getResources().getIdentifier("button" + k, "id", input.getPackageName());
			input.findViewById(id).performClick();
		}
		return ((TextView) input.findViewById(R.id.txtDescription)).getText().toString();
	}

	@Test
	public void todaysWeightKeepsOneRowAndShowsTheChangeAndTheTarget() {
		// 86400000 ms is one day, so this is a 72 kg weight dated yesterday.
		dao.saveData(new Data("Weights", 72f, new Date(System.currentTimeMillis() - 86400000L)));
		Utils.setTargetWeight(input, 74f);

		type("75K");
		String msg = type("70.5K");
		List<Data> rows = dao.getData("Weights", 0, 30);
		// Two rows remain, yesterday's and today's, and today's holds the later 70.5, so a second
		// entry on the same day replaced the first 75.
		assertEquals(2, rows.size());
		assertEquals(70.5f, rows.get(0).getOrgData(), 0f);
		assertEquals(70.5f, Utils.getWeight(input), 0f);
		// 1.5 kg under yesterday's 72 kg; 70.5 kg is 95 % of the 74 kg target.
		assertEquals(String.format(input.getString(R.string.weight_under_input_description), "1.50", "kg")
				+ input.getString(R.string.target_weight_try_description2), msg);
		// Above the target too: 70 kg is 106 % of 66 kg.
		Utils.setTargetWeight(input, 66f);
		assertEquals(String.format(input.getString(R.string.weight_under_input_description), "2.00", "kg")
				+ input.getString(R.string.target_weight_try_description2), type("70K"));
		// A screen opened yesterday dates the entry today, leaving yesterday's 72 kg.
		input.datetime = new Date(System.currentTimeMillis() - 86400000L);
		type("69K");
		rows = dao.getData("Weights", 0, 30);
		assertEquals(69f, rows.get(0).getOrgData(), 0f);
		assertEquals(72f, rows.get(1).getOrgData(), 0f);
	}

	@Test
	public void waistAndHipsAreStoredAsRecordsWithTheChange() {
		dao.saveData(new Data("Waists", 82f, new Date(System.currentTimeMillis() - 86400000L)));
		// U moves the entry from weight to waist, and 80 cm against yesterday's 82 is 2.00 under;
		// the next U moves on to hips, which has no earlier row, so the first-entry message
		// appears.
		assertEquals(String.format(input.getString(R.string.waist_under_input_description), "2.00", "cm"), type("U80K"));
		assertEquals(input.getString(R.string.first_hips_input_description), type("U95K"));
		assertEquals(80f, dao.getData("Waists", 0, 30).get(0).getOrgData(), 0f);
		assertEquals(95f, dao.getData("Hips", 0, 30).get(0).getOrgData(), 0f);
	}

	@Test
	public void weightOutsideTheRangeIsRefusedInTheDisplayUnit() {
		Utils.setUnitWeight(input, "lb");
		// A new screen is built after the unit change, and its range messages use lb.
		input = Robolectric.buildActivity(InputMainActivity.class).setup().get();
		// 60 lb is 27 kg, 331 lb is 150 kg.
		assertEquals(String.format(input.getString(R.string.input_under_error),
				String.format("%.2f", Utils.convertKGtoLBS(30)), "lb"), type("60K"));
		assertEquals(String.format(input.getString(R.string.input_over_error),
				String.format("%.2f", Utils.convertKGtoLBS(149)), "lb"), type("331K"));
		// Neither refused weight left a row.
		assertEquals(0, dao.getData("Weights", 0, 30).size());
	}

	@Test
	public void aTargetChosenFromTheListIsStored() {
		input.findViewById(R.id.buttonPhysical).performClick();
		// The target button starts InputSelectActivity for a result, and that screen's item at
		// position 1 is handed back as the result.
		Intent open = shadowOf(input).getNextStartedActivityForResult().intent;
		Activity select = Robolectric.buildActivity(InputSelectActivity.class, open).setup().get();
		ListView list = (ListView) select.findViewById(R.id.inputList);
		list.performItemClick(null, 1, 1);
		shadowOf(input).receiveResult(open, Activity.RESULT_OK, shadowOf(select).getResultIntent());

		assertEquals(input.getString(R.string.target_weight),
				((TextView) input.findViewById(R.id.txtInput)).getText().toString());
		// Entering the target weight stores 65 under TARGET_WEIGHT and shows the completion
		// message.
		assertEquals(String.format(input.getString(R.string.target_weight_complete_description), "65.00", "kg"),
				type("65K"));
		assertEquals(65f, PreferenceUtil.getFloatPreferences(input, "TARGET_WEIGHT"), 0f);
		// Up goes on to the target waist.
		type("U80K");
		assertEquals(80f, PreferenceUtil.getFloatPreferences(input, "TARGET_WAIST"), 0f);
	}
}
