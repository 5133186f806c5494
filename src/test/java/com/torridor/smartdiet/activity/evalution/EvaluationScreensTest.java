package com.torridor.smartdiet.activity.evalution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.torridor.smartdiet.R;
import com.torridor.smartdiet.util.BodyConstants;
import com.torridor.smartdiet.util.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EvaluationScreensTest {

	private final Context app = RuntimeEnvironment.getApplication();

	/** The Evaluation tab for a stored profile: its advice text and picture id. */
	private EvaluationActivity open(int gender, float height, float weight, float fat, int type) {
		PreferenceUtil.setGender(app, gender);
		PreferenceUtil.setHeight(app, height);
		PreferenceUtil.setWeight(app, weight);
		PreferenceUtil.setBody_fat(app, fat);
		PreferenceUtil.setBodyType(app, type);
		return Robolectric.buildActivity(EvaluationActivity.class).setup().get();
	}

	private static String text(EvaluationActivity act) {
		return ((TextView) act.findViewById(R.id.evalution_result)).getText().toString();
	}

	private static int picture(EvaluationActivity act) {
		return shadowOf(((ImageView) act.findViewById(R.id.body)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void adviceAndPictureFollowTheStoredProfile() {
		// 170 cm man: standard weight 63.58; 80 kg lies in the 1.21..1.29 band, 30% fat → TP_M08
		EvaluationActivity act = open(1, 170, 80, 30, 0);
		assertEquals(EvaluationResult.getResult(app, BodyConstants.TP_M08).get(0), text(act));
		assertTrue(text(act).startsWith(app.getResources().getStringArray(R.array.evalution_result)[7]));
		assertEquals(R.drawable.body_type_man1_4, picture(act));

		// 160 cm woman: standard weight 51.2; 70 kg is above 1.29 of it, 40% fat
		act = open(2, 160, 70, 40, BodyConstants.APPLE);
		assertEquals(EvaluationResult.getResult(app, BodyConstants.TP_FA07).get(0), text(act));
		assertEquals(R.drawable.body_type_woman_apple1_3, picture(act));
		act = open(2, 160, 70, 40, BodyConstants.PEAR);
		assertEquals(EvaluationResult.getResult(app, BodyConstants.TP_FP07).get(0), text(act));
		assertEquals(R.drawable.body_type_woman_pear1_3, picture(act));

		// no body fat measured yet
		act = open(1, 170, 80, -1, 0);
		assertEquals(app.getString(R.string.evalution_nodata), text(act));
	}
}
