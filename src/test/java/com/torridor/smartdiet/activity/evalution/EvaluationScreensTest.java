/*
 * Tests the Evaluation tab and the screens it opens. open stores a profile in preferences and
 * builds the tab, whose advice text and body picture follow that profile. The graph helpers walk
 * the view tree down to the chart and read its guide lines from the targets. They also read the
 * last series, which has one slot per day, with Double.MAX_VALUE for a day with no record. pick
 * plays the category list for a result. Further tests page the period, change it with the spinner,
 * and check the BMI page opened from the result screen. Others open the body-type gallery and
 * share the result on Facebook and Twitter through a local Twitter server.
 */
package com.torridor.smartdiet.activity.evalution;

import static com.torridor.smartdiet.MainLooper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lanlalio.graph.GraphicalView;
import com.lanlalio.graph.chart.XYChart;
import com.lanlalio.graph.model.XYMultipleSeriesDataset;
import com.lanlalio.graph.model.XYSeries;
import com.torridor.smartdiet.R;
import com.torridor.smartdiet.activity.SNSShareActivity;
import com.torridor.smartdiet.dao.iLucirDao;
import com.torridor.smartdiet.model.Data;
import com.torridor.smartdiet.util.BodyConstants;
import com.torridor.smartdiet.util.PreferenceUtil;
import com.torridor.smartdiet.util.Utils;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import twitter.TwitterServer;

@RunWith(RobolectricTestRunner.class)
public class EvaluationScreensTest {

	private final Context app = RuntimeEnvironment.getApplication();

	/** The Evaluation tab for a stored profile: its advice text and picture id. */
	private EvaluationActivity open(int gender, float height, float weight, float fat, int type) {
		// The profile has to be in preferences before the activity is built, since its text and
		// picture are computed from it.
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
		// Gives the resource id the drawable was created from, so pictures are compared with
		// R.drawable ids.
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

	private static XYChart graph(Activity act) {
		// graph → RefreshableGraphicalView → its row: left pull panel, the chart, right pull panel
		ViewGroup row = (ViewGroup) ((ViewGroup) ((ViewGroup) act.findViewById(R.id.graph)).getChildAt(0)).getChildAt(0);
		// The chart is the middle child, at index 1.
		return ((GraphicalView) row.getChildAt(1)).getChart();
	}

	private static XYMultipleSeriesDataset chart(Activity act) {
		return graph(act).getDataset();
	}

	/** The y of each guide line, largest first. */
	private static List<Double> lines(Activity act) {
		List<Double> ys = new ArrayList<Double>();
		for (XYSeries t : chart(act).getTargets())
			ys.add(Math.round(t.getY(0) * 1000) / 1000.0);
		return ys;
	}

	/** The day slots of the period: the last series, an empty day's y is Double.MAX_VALUE. */
	private static XYSeries days(Activity act) {
		XYSeries[] series = chart(act).getSeries();
		return series[series.length - 1];
	}

	private static List<Double> points(Activity act) {
		XYSeries values = days(act);
		List<Double> ys = new ArrayList<Double>();
		for (int i = 0; i < values.getItemCount(); i++)
			if (values.getY(i) != Double.MAX_VALUE) ys.add(values.getY(i));
		return ys;
	}

	/** Picks a category in the list that the category button opens. */
	private static void pick(EvaluationActivity act, int position) {
		act.findViewById(R.id.category).performClick();
		// The category button starts the list for a result. The list finishes itself on a click,
		// and its result code and intent are handed back to the tab.
		ShadowActivity.IntentForResult request = shadowOf(act).getNextStartedActivityForResult();
		EvaluationCategoryActivity list = Robolectric.buildActivity(EvaluationCategoryActivity.class, request.intent).setup().get();
		((ListView) list.findViewById(R.id.inputList)).performItemClick(null, position, position);
		assertTrue(list.isFinishing());
		shadowOf(act).receiveResult(request.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
	}

	@Test
	public void graphsDrawTheirGuideLinesOverThePeriod() throws Exception {
		iLucirDao dao = new iLucirDao(app);
		int user = dao.createUser("Kim");
		Utils.setUserId(app, user);
		dao.setUserId(user);
		// One day is 86,400,000 ms.
		long day = 24 * 60 * 60 * 1000L;
		long now = System.currentTimeMillis();
		// The record 2 days old falls inside the 21-day period ending today, and the one 30 days
		// old falls in the previous 21-day page.
		dao.saveData(new Data("Weights", 79f, new java.util.Date(now - 2 * day)));
		dao.saveData(new Data("Weights", 81f, new java.util.Date(now - 30 * day)));
		EvaluationActivity act = open(1, 170, 80, 30, 0);

		// weight: the standard weight 63.58 of 170 cm and ±20% of it, over 21 days
		pick(act, EvaluationActivity.WEIGHT_VIEW);
		// Choosing a graph shows the graph layout and hides the advice layout.
		assertEquals(View.VISIBLE, act.findViewById(R.id.graph_layout).getVisibility());
		assertEquals(View.GONE, act.findViewById(R.id.evalution_layout).getVisibility());
		// The guide lines are 63.58 × 1.2 = 76.296, 63.58 itself and 63.58 × 0.8 = 50.864.
		assertEquals(Arrays.asList(76.296, 63.58, 50.864), lines(act));
		assertEquals(Arrays.asList(79.0), points(act));

		// paging: the older 21 days hold the 81 kg, then back to the newest
		act.onRefresh(3);
		await(() -> points(act).equals(Arrays.asList(81.0)) ? true : null);
		act.onRefresh(4);
		await(() -> points(act).equals(Arrays.asList(79.0)) ? true : null);
		// a newer pull is refused once the period ends today, and the period stays as it was
		dao.saveData(new Data("Weights", 80f, new java.util.Date(now)));
		act.onRefresh(4);
		// Waits until the latest dialog is no longer showing before paging on.
		await(() -> ShadowDialog.getLatestDialog().isShowing() ? null : true);
		act.onRefresh(3);
		// The refused pull left the newest period in place, so one step older again holds just the
		// 81 kg.
		await(() -> points(act).equals(Arrays.asList(81.0)) ? true : null);

		// the period spinner: 180 days hold all three
		Spinner period = (Spinner) act.findViewById(R.id.spinner1);
		// Spinner position 1 is the 180-day period. It holds all three records, oldest first, in
		// 180 day slots.
		period.setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList(81.0, 79.0, 80.0), points(act));
		assertEquals(180, days(act).getItemCount());

		pick(act, EvaluationActivity.BMI_VIEW);
		// BMI guide lines run 30, 25, 23, 18.5 and a bottom of 0.1. WHR guide lines run 1.0, 0.96,
		// 0.91, 0.86 and 0.01.
		assertEquals(Arrays.asList(30.0, 25.0, 23.0, 18.5, 0.1), lines(act));
		pick(act, EvaluationActivity.WHR_VIEW);
		assertEquals(Arrays.asList(1.0, 0.96, 0.91, 0.86, 0.01), lines(act));
		// the y axis is scaled around the WHR guide lines
		assertEquals(1.0, graph(act).getRenderer().getRange()[3], 0.001);
	}

	@Test
	public void bmiPageFromTheResultScreenKeepsThe21Days() {
		// The result screen needs a stored user and a profile in preferences.
		Utils.setUserId(app, new iLucirDao(app).createUser("Kim"));
		PreferenceUtil.setGender(app, 1);
		PreferenceUtil.setHeight(app, 170);
		PreferenceUtil.setWeight(app, 80);
		Activity result = Robolectric.buildActivity(com.torridor.smartdiet.activity.measure.MeasureResultActivity.class).setup().get();
		result.findViewById(R.id.bmi).performClick();
		Intent bmi = shadowOf(result).getNextStartedActivity();
		// The BMI button passes BMI_VIEW under the "DATA" extra. The tab opened with it keeps
		// spinner position 0 and 21 day slots.
		assertEquals(EvaluationActivity.BMI_VIEW, bmi.getIntExtra("DATA", -1));

		EvaluationActivity act = Robolectric.buildActivity(EvaluationActivity.class, bmi).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList(30.0, 25.0, 23.0, 18.5, 0.1), lines(act));
		assertEquals(0, ((Spinner) act.findViewById(R.id.spinner1)).getSelectedItemPosition());
		assertEquals(21, days(act).getItemCount());
	}

	@Test
	public void galleryCentresTheCurrentBodyType() {
		EvaluationActivity act = open(1, 170, 80, 30, 0);
		act.findViewById(R.id.btn_body_type).performClick();
		BodyTypesActivity gallery = Robolectric.buildActivity(BodyTypesActivity.class, shadowOf(act).getNextStartedActivity()).setup().get();
		// Runs main-looper tasks due within 20 ms, which the centring checked below needs.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));

		// the seven man pictures; the current one (man1_4) highlighted
		ViewGroup row = (ViewGroup) gallery.findViewById(R.id.image_area);
		assertEquals(7, row.getChildCount());
		// Of the seven man pictures, index 3 is the current man1_4, shown in its highlighted form.
		View current = row.getChildAt(3);
		assertEquals(R.drawable.body_type_man1_4_hilighted, shadowOf(((ImageView) current).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.body_type_man1_1, shadowOf(((ImageView) row.getChildAt(0)).getDrawable()).getCreatedFromResId());
		View scroll = gallery.findViewById(R.id.scrollView);
		assertTrue(scroll.getScrollX() > 0);
		// Centring means the picture's middle x equals the scroll position plus half the scroll
		// view's width.
		assertEquals(current.getLeft() + current.getWidth() / 2, scroll.getScrollX() + scroll.getWidth() / 2);

		// a woman just signed up (no body type chosen) sees the apple pictures, the fallback highlighted
		act = open(2, 160, 55, -1, 0);
		act.findViewById(R.id.btn_body_type).performClick();
		gallery = Robolectric.buildActivity(BodyTypesActivity.class, shadowOf(act).getNextStartedActivity()).setup().get();
		row = (ViewGroup) gallery.findViewById(R.id.image_area);
		assertEquals(5, row.getChildCount());
		assertEquals(R.drawable.body_type_woman_apple1_1_popup_hilighted, shadowOf(((ImageView) row.getChildAt(0)).getDrawable()).getCreatedFromResId());
		// a pear-type woman not yet measured: the pear pictures, none highlighted or centred
		act = open(2, 160, 55, -1, BodyConstants.PEAR);
		act.findViewById(R.id.btn_body_type).performClick();
		gallery = Robolectric.buildActivity(BodyTypesActivity.class, shadowOf(act).getNextStartedActivity()).setup().get();
		assertEquals(R.drawable.body_type_woman_pear1_1, shadowOf(((ImageView) ((ViewGroup) gallery.findViewById(R.id.image_area)).getChildAt(0)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void resultIsSharedOnFacebookAndTwitter() throws Exception {
		EvaluationActivity act = open(1, 170, 80, 30, 0);
		String result = text(act);

		// Facebook: signs in, then the wall post carries the result text
		act.findViewById(R.id.btn_fb).performClick();
		// After idling there is exactly one Facebook log line: "feed: " followed by the result
		// text.
		shadowOf(Looper.getMainLooper()).idle();
		List<ShadowLog.LogItem> posts = ShadowLog.getLogsForTag("Facebook");
		assertEquals(1, posts.size());
		assertEquals("feed: " + result, posts.get(0).msg);

		// Twitter: sign-in (the run approves on the server's page), then the share screen
		TwitterServer server = TwitterServer.start();
		act.findViewById(R.id.btn_tw).performClick();
		final WebView web = (WebView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
		String page = await(() -> shadowOf(web).getLastLoadedUrl());
		// The approval is read as a redirect without following it, and its Location is passed to
		// the WebView client as the callback.
		HttpURLConnection approve = (HttpURLConnection) new URL(page).openConnection();
		approve.setInstanceFollowRedirects(false);
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, approve.getHeaderField("Location"));
		Intent next = await(() -> shadowOf(act).getNextStartedActivity());
		SNSShareActivity share = Robolectric.buildActivity(SNSShareActivity.class, next).setup().get();
		EditText field = (EditText) share.findViewById(R.id.shareText);
		// the text before the food advice: the body result and shape
		String text = result.substring(0, result.indexOf(app.getString(R.string.food_prescription)));
		// The share field is prefilled with the result text that comes before the food advice.
		assertEquals(text, field.getText().toString());

		// an empty text is refused
		field.setText(" ");
		// A field holding only a space counts as empty and is refused with a toast.
		share.findViewById(R.id.share).performClick();
		assertEquals("글자를 입력해 주세요", ShadowToast.getTextOfLatestToast());
		field.setText(text);
		share.findViewById(R.id.share).performClick();
		// The share screen finishes after posting, and server.statuses then holds exactly that one
		// text.
		await(() -> share.isFinishing() ? true : null);
		assertEquals(Arrays.asList(text), server.statuses);
		server.stop();
	}
}
