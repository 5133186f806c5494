/*
 * Checks the body-type judgement and the advice text built for one body type. The judgement takes
 * gender (1 man, 2 woman), standard weight, weight, body-fat percentage and shape, and maps them
 * to a TP_ constant. The weight's ratio to the standard weight picks a band, and the fat
 * percentage picks a tier within it.
 */
package com.torridor.smartdiet.activity.evalution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.torridor.smartdiet.R;

import com.torridor.smartdiet.util.BodyConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EvaluationResultTest {

	@Test
	public void weightBandsAndFatTiersForMen() {
		// sw 60: band limits 77.4, 72.6, 66.6, 60.6, 57.6, 54.0, 48.6.
		assertEquals(BodyConstants.TP_M07, EvaluationResult.bodyJudgement(1, 60, 80, 33, 0));
		assertEquals(BodyConstants.TP_M08, EvaluationResult.bodyJudgement(1, 60, 80, 32.4f, 0));
		assertEquals(BodyConstants.TP_M08, EvaluationResult.bodyJudgement(1, 60, 75, 33, 0));
		// A weight on a limit goes to the lighter band.
		assertEquals(BodyConstants.TP_M11, EvaluationResult.bodyJudgement(1, 60, 60 * 1.21f, 30, 0));
		assertEquals(BodyConstants.TP_M03, EvaluationResult.bodyJudgement(1, 60, 62, 7, 0));
		assertEquals(BodyConstants.TP_M16, EvaluationResult.bodyJudgement(1, 60, 60, 15, 0));
		assertEquals(BodyConstants.TP_M17, EvaluationResult.bodyJudgement(1, 60, 50, 5, 0));
		assertEquals(BodyConstants.TP_M18, EvaluationResult.bodyJudgement(1, 60, 48, 30, 0));
		// A negative fat, meaning no measurement, yields -1.
		assertEquals(-1, EvaluationResult.bodyJudgement(1, 60, 60, -1, 0));
	}

	@Test
	public void appleAndPearForWomen() {
		// The same 70 kg and 40% give TP_FA07 for apple and TP_FP07 for pear. Shape 0 with 15%
		// gives TP_FP02.
		assertEquals(BodyConstants.TP_FA07, EvaluationResult.bodyJudgement(2, 50, 70, 40, BodyConstants.APPLE));
		assertEquals(BodyConstants.TP_FP07, EvaluationResult.bodyJudgement(2, 50, 70, 40, BodyConstants.PEAR));
		assertEquals(BodyConstants.TP_FP02, EvaluationResult.bodyJudgement(2, 50, 70, 15, 0));
		assertEquals(BodyConstants.TP_FA18, EvaluationResult.bodyJudgement(2, 50, 40, 30, BodyConstants.APPLE));
		// 52 kg lies in the 50.5..55.5 band, where 26 % is cut as in every other band.
		assertEquals(BodyConstants.TP_FP13, EvaluationResult.bodyJudgement(2, 50, 52, 26, BodyConstants.PEAR));
	}

	@Test
	public void severelyObesePearWomanGetsTheSevereObesityAdvice() {
		Context app = RuntimeEnvironment.getApplication();
		// The first element of getResult is the advice text. For TP_FP07 it contains food entry 4
		// and ends with exercise entry 7, each formatted with an empty argument.
		String text = (String) EvaluationResult.getResult(app, BodyConstants.TP_FP07).get(0);
		assertTrue(text.contains(String.format(app.getResources().getStringArray(R.array.evalution_food)[4], "")));
		assertTrue(text.endsWith(String.format(app.getResources().getStringArray(R.array.evalution_exercise)[7], "")));
	}
}
