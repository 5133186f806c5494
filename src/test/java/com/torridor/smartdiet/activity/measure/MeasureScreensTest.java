/*
 * Robolectric tests of the measuring flow and of the screens around it. A user's gender, height,
 * weight, birth year and body type are set in preferences, with the BluetoothAnalyzer's address as
 * the chosen device. Tests go from the input tab through the body type and measure screens to the
 * scan, then check the result or error screen and the rows stored for today. next builds each
 * recorded activity, idleUntil runs the main looper and real time together so worker threads
 * progress, and scan supplies the scan view's surface and frames. Further tests cover the scan
 * view's pictures, the result bars and sharing, and the tutorial.
 */
package com.torridor.smartdiet.activity.measure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.TextView;

import com.torridor.smartdiet.R;
import com.torridor.smartdiet.activity.evalution.EvaluationActivity;
import com.torridor.smartdiet.activity.graph.GraphActivity;
import com.torridor.smartdiet.activity.input.InputMainActivity;
import com.torridor.smartdiet.bt.PacketBuilder;
import com.torridor.smartdiet.dao.iLucirDao;
import com.torridor.smartdiet.iLucir;
import com.torridor.smartdiet.model.Data;
import com.torridor.smartdiet.util.Constants;
import com.torridor.smartdiet.util.PreferenceUtil;
import com.torridor.smartdiet.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.function.BooleanSupplier;

import farend.BluetoothAnalyzer;

@RunWith(RobolectricTestRunner.class)
public class MeasureScreensTest {
	/**
	 * The Robolectric application; later cast to iLucir to reach its bluetooth service.
	 */
	private final Context app = RuntimeEnvironment.getApplication();
	private BluetoothAnalyzer analyzer;

	/** A user of the given gender, height (cm), weight (kg) and age, paired with the stand-in analyzer. */
	private void user(int gender, float height, float weight, int age) throws Exception {
		analyzer = new BluetoothAnalyzer();
		Utils.setUserId(app, new iLucirDao(app).createUser("Kim"));
		Utils.setGender(app, gender);
		Utils.setHeight(app, height);
		Utils.setWeight(app, weight);
		Utils.setBirth(app, Calendar.getInstance().get(Calendar.YEAR) - age + 1);
		Utils.setBodyType(app, 0);
		PreferenceUtil.setBluetooth(app, BluetoothAnalyzer.ADDRESS);
	}

	/**
	 * Takes the next recorded started activity, so consecutive calls consume consecutive intents,
	 * checks it targets cls and builds that screen through setup.
	 */
	private static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull(cls.getSimpleName() + " not started", intent);
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/** Runs the main looper, with the clock, and the worker threads until done. */
	private static void idleUntil(BooleanSupplier done, Runnable eachStep) throws InterruptedException {
		// Up to 2000 rounds of 50 ms looper time and a 5 ms real sleep: about 100 s of looper time
		// and at least 10 s of real time before the final assertion fails.
		for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			eachStep.run();
			Thread.sleep(5);
		}
		assertTrue("timed out", done.getAsBoolean());
	}

	/**
	 * Runs a scan to its end. Robolectric neither creates the scan view's surface nor gives its
	 * thread a canvas, so the test does the host's part: it reports the surface and draws the frames.
	 */
	private static Activity scan(ScanActivity activity) throws InterruptedException {
		final ScanView view = (ScanView) activity.findViewById(R.id.scanView);
		// The canvas matches the view's laid-out size; a view with zero width or height would make
		// createBitmap throw.
		final Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
		view.surfaceCreated(view.getHolder());
		// Each round draws one frame while holding the holder's monitor, until the scan screen
		// finishes.
		idleUntil(activity::isFinishing, () -> {
			synchronized (view.getHolder()) {
				view.onDraw(canvas);
			}
		});
		return activity;
	}

	/** Input tab → Measure → (body type) → connect → Start → the scan. */
	private Activity measureFromInputTab() throws Exception {
		return scan(next(connect(), ScanActivity.class));
	}

	/** Input tab → Measure → (body type) → connect → Start, which opens the scan. */
	private MeasureMainActivity connect() throws Exception {
		InputMainActivity input = Robolectric.buildActivity(InputMainActivity.class).setup().get();
		click(input, R.id.buttonMeasure);
		Activity from = input;
		// Gender 2 passes through the body type screen, where pear is chosen; other genders go
		// straight to the measure screen.
		if (Utils.getGender(app) == 2) {
			from = next(input, MeasureBodyTypeActivity.class);
			click(from, R.id.btnPear);
		}
		final MeasureMainActivity main = next(from, MeasureMainActivity.class);
		final Button start = (Button) main.findViewById(R.id.btnConnect);
		// The test waits until the connect button reads Start, then presses it, which starts the
		// scan screen.
		idleUntil(() -> start.getText().toString().equals(main.getString(R.string.start)), () -> {});
		start.performClick();
		return main;
	}

	/**
	 * Exactly one row of the kind must exist, and its date must equal the date a fresh Data made
	 * now carries, so the comparison follows whatever form Data gives its dates.
	 */
	private float today(String kind) {
		iLucirDao dao = new iLucirDao(app);
		dao.setUserId(Utils.getUserId(app));
		List<Data> rows = dao.getData(kind, 0, 30);
		assertEquals(kind, 1, rows.size());
		assertEquals(new Data(kind, 0f, new Date()).getDate(), rows.get(0).getDate());
		return rows.get(0).getOrgData();
	}

	private static String text(Activity a, int row, int id) {
		return ((TextView) a.findViewById(row).findViewById(id)).getText().toString();
	}

	@Test
	public void aManIsMeasuredAndHisValuesAreStoredAndShown() throws Exception {
		user(1, 175, 70, 30);
		MeasureResultActivity result = next(measureFromInputTab(), MeasureResultActivity.class);

		// The analyzer's reply for 175 cm, 70 kg, 30 years, man: body fat 18.1 %, battery 87.5 %;
		// fat and muscle mass follow from the weight, BMR from the man's formula, BMI 70 / 1.75².
		assertEquals(18.1f, today("PercentBodyFats"), 0.001f);
		// 18.1 % of 70 kg is 12.67 kg of fat, the remaining 57.33 kg is muscle, and 70 / 3.0625 is
		// 22.857.
		assertEquals(12.67f, today("Fats"), 0.001f);
		assertEquals(57.33f, today("BodyMuscles"), 0.001f);
		assertEquals(1642f, today("BMR"), 0f);
		assertEquals(22.857f, today("BMI"), 0.001f);
		assertEquals(87.5f, PreferenceUtil.getBattery(app), 0f);
		assertEquals("18.1", text(result, R.id.fat, R.id.value));
		// The screen shows 12.6 where 12.67 kg is stored.
		assertEquals("12.6", text(result, R.id.fatMass, R.id.value));
		assertEquals("1642.0", ((TextView) result.findViewById(R.id.bmr)).getText().toString());
	}

	@Test
	public void aWomanWithNoBodyTypeChoosesOneAndIsMeasured() throws Exception {
		user(2, 160, 55, 40);
		next(measureFromInputTab(), MeasureResultActivity.class);

		assertEquals(6, Utils.getBodyType(app)); // pear
		// 160 cm, 55 kg, 40 years, woman: body fat 29.6 %, BMR from the woman's formula
		assertEquals(29.6f, today("PercentBodyFats"), 0.001f);
		// 29.6 % of 55 kg is 16.28, 55 − 16.28 is 38.72, and 55 / 2.56 is 21.484.
		assertEquals(16.28f, today("Fats"), 0.001f);
		assertEquals(38.72f, today("BodyMuscles"), 0.001f);
		assertEquals(1205f, today("BMR"), 0f);
		assertEquals(21.484f, today("BMI"), 0.001f);
	}

	@Test
	public void aDeviceErrorOpensTheErrorScreenAndMeasureRetries() throws Exception {
		user(1, 175, 70, 30);
		analyzer.errorCode = 1;
		// With errorCode 1 the scan ends on the error screen instead of the result.
		MeasureErrorActivity error = next(measureFromInputTab(), MeasureErrorActivity.class);
		assertEquals(error.getString(R.string.measure_error4), ((TextView) error.findViewById(R.id.txtError)).getText().toString());

		analyzer.errorCode = 0;
		// Once the code is cleared, the error screen's measure button opens a new scan that
		// reaches the result.
		click(error, R.id.btnMeasure);
		next(scan(next(error, ScanActivity.class)), MeasureResultActivity.class);
		assertEquals(18.1f, today("PercentBodyFats"), 0.001f);
	}

	@Test
	public void aScanPausedAndResumedMeasuresOnceAndTakesNoReplyOnceClosed() throws Exception {
		user(1, 175, 70, 30);
		Intent intent = shadowOf(connect()).getNextStartedActivity();
		ShadowChoreographer.setPaused(true); // the countdown's frames move the clock on only from here
		ActivityController<ScanActivity> controller = Robolectric.buildActivity(ScanActivity.class, intent)
				.setup().pause().resume();
		ShadowChoreographer.setPaused(false);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // lays the screen out
		next(scan(controller.get()), MeasureResultActivity.class);
		// Pausing and resuming started the analyzer's measurement only once.
		assertEquals(1, analyzer.starts);
		controller.pause().stop().destroy();
		// a later reply of the analyzer (for 80 kg) finds no closed scan screen to store it
		((iLucir) app).getBluetoothService().write(PacketBuilder.makeSetStartMeasure(175, 80, 30, 1));
		// The second start shows the command reached the analyzer; the following second of looper
		// time lets any reply arrive.
		idleUntil(() -> analyzer.starts == 2, () -> {});
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(20);
		}
		// today still finds a single 18.1 % row, so the late reply stored nothing.
		assertEquals(18.1f, today("PercentBodyFats"), 0.001f);
	}

	/** The scan view stops its draw thread before its surface is gone, and draws again on a new one. */
	@Test
	public void theScanSurfaceGoesAndComesAgain() throws Exception {
		user(1, 175, 70, 30);
		ScanActivity scan = Robolectric.buildActivity(ScanActivity.class).setup().get();
		ScanView view = (ScanView) scan.findViewById(R.id.scanView);
		view.surfaceCreated(view.getHolder());
		view.surfaceDestroyed(view.getHolder());
		assertTrue(scan.isFinishing()); // the scan ended with its surface
		// Creating and destroying the surface a second time must not fail after the first draw
		// thread has ended.
		view.surfaceCreated(view.getHolder());
		view.surfaceDestroyed(view.getHolder());
	}

	/** A scan view as wide as its background, built again: its pictures fill it, below the header. */
	@Test
	public void theScanViewFitsItsPicturesOnEveryBuild() throws Exception {
		ScanView view = new ScanView(app);
		// The view is laid out as wide as main_bg and 120 px high.
		view.layout(0, 0, BitmapFactory.decodeResource(app.getResources(), R.drawable.main_bg).getWidth(), 120);
		// Resources are set before and after the surface exists, and the pictures must fit either
		// way.
		view.setScanResources(R.drawable.scan_man_bg, R.drawable.mask_body_scan_man);
		view.surfaceCreated(view.getHolder());
		view.setScanResources(R.drawable.scan_man_bg, R.drawable.mask_body_scan_man);
		// The header is help_bg1's height plus 10 px, and back fills what is left of the 120 px.
		int header = BitmapFactory.decodeResource(app.getResources(), R.drawable.help_bg1).getHeight() + 10;
		assertEquals(120, bitmap(view, "main_bg").getHeight());
		assertEquals(120 - header, bitmap(view, "back").getHeight());
		view.surfaceDestroyed(view.getHolder());
	}

	private static Bitmap bitmap(ScanView view, String name) throws Exception {
		// Reads a private bitmap field of ScanView by name; a renamed field throws
		// NoSuchFieldException.
		Field field = ScanView.class.getDeclaredField(name);
		field.setAccessible(true);
		return (Bitmap) field.get(view);
	}

	@Test
	public void theResultShowsItsBarsOpensTheRowsAndSharesThePicture() throws Exception {
		user(1, 175, 70, 30);
		// No weight extra is given; the screen's 70.0 matches the user's stored weight.
		Intent intent = new Intent(app, MeasureResultActivity.class)
				.putExtra("PercentBodyFats", 18.1f).putExtra("Fats", 12.67f).putExtra("BodyMuscles", 57.33f)
				.putExtra("BMR", 1642f).putExtra("BMI", 22.86f);
		MeasureResultActivity result = Robolectric.buildActivity(MeasureResultActivity.class, intent).setup().get();

		// Each bar has one section per status word: weight 3, fat 4, fat mass 4, muscle 4, BMI 3.
		int[] rows = {R.id.weight, R.id.fat, R.id.fatMass, R.id.muscle, R.id.bmi};
		int[] sections = {3, 4, 4, 4, 3};
		for (int i = 0; i < rows.length; i++) {
			ViewGroup bar = (ViewGroup) result.findViewById(rows[i]).findViewById(R.id.bar);
			ViewGroup guide = (ViewGroup) result.findViewById(rows[i]).findViewById(R.id.guide);
			assertEquals(sections[i], bar.getChildCount());
			assertEquals(sections[i], guide.getChildCount());
		}
		assertEquals("70.0", text(result, R.id.weight, R.id.value));
		// 22.86 shows as 22.9 with one decimal.
		assertEquals("22.9", text(result, R.id.bmi, R.id.value));

		click(result, R.id.fat);
		Intent graph = shadowOf(result).getNextStartedActivity();
		assertEquals(GraphActivity.class.getName(), graph.getComponent().getClassName());
		// Tapping a row opens the chart on that kind, named in the DATA extra; the BMI row opens
		// the evaluation screen instead.
		assertEquals("PercentBodyFats", graph.getStringExtra("DATA"));
		click(result, R.id.bmi);
		Intent evaluation = shadowOf(result).getNextStartedActivity();
		assertEquals(EvaluationActivity.class.getName(), evaluation.getComponent().getClassName());

		// The system's media store keeps the picture: Robolectric's resolver answers its insert with
		// .../media/1 and writes it to the stream registered for that address.
		Uri stored = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1);
		ByteArrayOutputStream image = new ByteArrayOutputStream();
		shadowOf(result.getContentResolver()).registerOutputStream(stored, image);
		click(result, R.id.btnShare);
		Intent chooser = shadowOf(result).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/png", send.getType());
		// The shared stream is the media store address that received the picture.
		assertEquals(stored, send.getParcelableExtra(Intent.EXTRA_STREAM));
		// the media store keeps it as its JPEG
		Bitmap picture = BitmapFactory.decodeByteArray(image.toByteArray(), 0, image.size());
		View shown = result.findViewById(R.id.layout_measure_result);
		// Decoding the written bytes gives a picture the size of the shown result layout.
		assertEquals(shown.getWidth() + "x" + shown.getHeight(), picture.getWidth() + "x" + picture.getHeight());

		// a media store that refuses the picture: nothing is shared
		shadowOf(result.getContentResolver()).registerOutputStreamSupplier(
				ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 2), () -> {
					throw new SecurityException("no storage permission");
				});
		click(result, R.id.btnShare);
		assertNull(shadowOf(result).getNextStartedActivity());
	}

	@Test
	public void theBarsPlaceTheirMarkersInTheUsersUnitAndWaitForTheirData() throws Exception {
		user(1, 175, 70, 30);
		int kg = fatMassMarker();
		Utils.setUnitWeight(app, Constants.measure_lbs);
		// With lb as the unit the marker lands at the same place within 1 px.
		assertEquals(kg, fatMassMarker(), 1);

		// a bar laid out before its data comes places its marker when the data comes
		SectionBarView bar = new SectionBarView(app);
		bar.layout(0, 0, 300, 40);
		// Four bounds 0, 18.5, 25 and 30 make three sections for three labels; 22 lies in the
		// second, so the marker sits right of the bar's start even though the bar was laid out
		// first.
		bar.initialize(22f, Arrays.asList(0f, 18.5f, 25f, 30f), Arrays.asList("a", "b", "c"));
		assertTrue(((ViewGroup.MarginLayoutParams) bar.findViewById(R.id.value).getLayoutParams()).leftMargin > 0);
	}

	private int fatMassMarker() {
		Intent intent = new Intent(app, MeasureResultActivity.class).putExtra("PercentBodyFats", 18.1f);
		Activity result = Robolectric.buildActivity(MeasureResultActivity.class, intent).setup().get();
		View marker = result.findViewById(R.id.fatMass).findViewById(R.id.sectionBar).findViewById(R.id.value);
		int margin = ((ViewGroup.MarginLayoutParams) marker.getLayoutParams()).leftMargin;
		assertTrue(margin > 0);
		return margin;
	}

	@Test
	public void theTutorialCyclesThePicturesOfTheLanguageAndItsButtonMeasures() throws Exception {
		user(2, 160, 55, 40);
		// Under Japanese the tutorial's pictures must come from the six _ja ones.
		Locale.setDefault(Locale.JAPANESE);
		ActivityController<MainAnimationActivity> controller = Robolectric.buildActivity(MainAnimationActivity.class).setup();
		MainAnimationActivity tutorial = controller.get();
		ImageSwitcher switcher = (ImageSwitcher) tutorial.findViewById(R.id.switcher);
		List<Integer> japanese = Arrays.asList(R.drawable.explanation1_1_ja, R.drawable.explanation1_2_ja,
				R.drawable.explanation2_1_ja, R.drawable.explanation2_2_ja, R.drawable.explanation4_1_ja,
				R.drawable.explanation4_2_ja);
		final Set<Integer> shown = new HashSet<Integer>();
		// Records the current picture's resource id each round until two different ones have been
		// seen, showing the switcher moves on.
		idleUntil(() -> shown.size() >= 2, () -> {
			ImageView current = (ImageView) switcher.getCurrentView();
			if (current.getDrawable() != null) {
				shown.add(shadowOf(current.getDrawable()).getCreatedFromResId());
			}
		});
		assertTrue(shown.toString(), japanese.containsAll(shown));

		click(tutorial, R.id.btnMeasure);
		next(tutorial, MeasureBodyTypeActivity.class);
		// Once the screen is gone, the last picture posted is the one before the thread's next.
		controller.pause().stop().destroy();
		// Running the looper delivers whatever was posted before the destroy.
		shadowOf(Looper.getMainLooper()).idle();
		ImageView last = (ImageView) switcher.getCurrentView();
		// (currentIndex + 5) % 6 is the index before currentIndex in a cycle of six, so 0 gives 5
		// and 3 gives 2.
		assertEquals(japanese.get((tutorial.thread.currentIndex + 5) % 6), (Integer) shadowOf(last.getDrawable()).getCreatedFromResId());
	}
}
