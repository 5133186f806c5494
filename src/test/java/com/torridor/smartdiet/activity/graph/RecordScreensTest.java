/*
 * Robolectric tests of the record screens: the chart in GraphActivity, the paged list in
 * RecordListActivity, the keypad editor RecordEditActivity and the category dialogs. Each test
 * starts with a fresh user made in setUp and writes rows through save, dated relative to the
 * current time. It then drives the screens with clicks, touch events and delivered results, and
 * reads the outcome back from the chart's dataset, the list's RecordAdapter, the dao and the
 * intents the screens start. Robolectric only records started activities, so each following screen
 * is built by hand from the recorded intent.
 */
package com.torridor.smartdiet.activity.graph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanlalio.graph.GraphicalView;
import com.lanlalio.graph.model.XYMultipleSeriesDataset;
import com.lanlalio.graph.model.XYSeries;
import com.torridor.smartdiet.R;
import com.torridor.smartdiet.activity.measure.MeasureResultActivity;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class RecordScreensTest {
	/**
	 * Rows are dated whole days back from now with this, so save(kind, v, 2) lands two days before
	 * the current instant.
	 */
	static final long DAY = GraphUtils.ONE_DAY_MILLIS;
	iLucirDao dao;

	@Before
	public void setUp() {
		Activity any = Robolectric.buildActivity(Activity.class).get();
		// The new user's id is stored through Utils and handed to the dao, so rows written by save
		// belong to that user; setUp has to run before any save.
		dao = new iLucirDao(RuntimeEnvironment.getApplication());
		Utils.setUserId(any, dao.createUser("Kim"));
		dao.setUserId(Utils.getUserId(any));
	}

	private void save(String kind, float value, int daysAgo) {
		// DAY is long, so daysAgo * DAY is long arithmetic and cannot overflow int; daysAgo 0
		// dates the row at the current instant.
		dao.saveData(new Data(kind, value, new Date(System.currentTimeMillis() - daysAgo * DAY)));
	}

	private static RecordAdapter records(Activity list) {
		// The list has a header, so its adapter is a HeaderViewListAdapter with the RecordAdapter
		// inside it; positions in the returned adapter are the records' own, without the header's
		// offset.
		ListView view = ((PullToRefreshListView) list.findViewById(R.id.recordlist)).getRefreshableView();
		return (RecordAdapter) ((HeaderViewListAdapter) view.getAdapter()).getWrappedAdapter();
	}

	/** The list screen as the chart's list button opens it, on the body records' weight. */
	private static Activity openList() {
		Activity graph = Robolectric.buildActivity(GraphActivity.class).setup().get();
		// Group 1, child 0 switches the chart to weights, as the first test shows, before the list
		// button is pressed.
		pick(graph, 1, 0);
		graph.findViewById(R.id.list).performClick();
		// The list button's startActivityForResult is only recorded, so the list screen is built
		// from that recorded intent.
		return Robolectric.buildActivity(RecordListActivity.class,
				shadowOf(graph).getNextStartedActivityForResult().intent)
				.setup().get();
	}

	private static XYMultipleSeriesDataset dataset(Activity graph) {
		ViewGroup parent = (ViewGroup) graph.findViewById(R.id.graph);
		// The chart's view tree: R.id.graph's first child is the scroller that drag touches, its
		// first child is a row, and that row's second child is the GraphicalView.
		ViewGroup row = (ViewGroup) ((ViewGroup) parent.getChildAt(0)).getChildAt(0);
		return ((GraphicalView) row.getChildAt(1)).getChart().getDataset();
	}

	/** The y of slot x in the chart's data series, or null for an empty day. */
	private static Double at(Activity graph, int x) {
		XYSeries s = dataset(graph).getSeriesAt(0);
		for (int i = 0; i < s.getItemCount(); i++) {
			if (s.getX(i) == x) {
				// A y of Double.MAX_VALUE marks a day with no record; returning null for it lets a
				// test tell an empty day from a slot that does not exist, which throws below.
				return s.getY(i) == Double.MAX_VALUE ? null : s.getY(i);
			}
		}
		throw new AssertionError("no slot " + x);
	}

	/** Runs the chart's DataLoadTask to its end: its progress dialog closes when the chart is redrawn. */
	private static void settle() throws InterruptedException {
		// Up to 100 passes with 50 ms sleeps give the task about five seconds; each pass first
		// runs the main looper so posted results and the dialog's dismissal take effect, and a
		// test that never showed a dialog returns on the first pass.
		for (int i = 0; i < 100; i++) {
			ShadowLooper.idleMainLooper();
			Dialog d = ShadowDialog.getLatestDialog();
			if (d == null || !d.isShowing()) {
				return;
			}
			// Real sleep, not looper time, is what lets the task's worker thread make progress.
			Thread.sleep(50);
		}
		throw new AssertionError("chart did not reload");
	}

	/** Drags a finger over the chart through the given x positions and lifts it. */
	private static void drag(Activity graph, float... xs) throws InterruptedException {
		ViewGroup scroller = (ViewGroup) ((ViewGroup) graph.findViewById(R.id.graph)).getChildAt(0);
		View chart = ((ViewGroup) scroller.getChildAt(0)).getChildAt(1);
		// The chart is drawn once into an offscreen bitmap of its own size before the touches; a
		// chart with zero width or height would make Bitmap.createBitmap throw.
		chart.draw(new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888)));
		for (int i = 0; i < xs.length; i++) {
			// The first position puts the finger down and the rest move it, all at y = 150 with
			// event times 0, 1, 2 and so on; drag(graph, 200, 100, -100) moves the finger 300 px
			// to the left.
			int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
			scroller.onTouchEvent(MotionEvent.obtain(0, i, action, xs[i], 150, 0));
		}
		scroller.onTouchEvent(MotionEvent.obtain(0, xs.length, MotionEvent.ACTION_UP, xs[xs.length - 1], 150, 0));
		// A drag can make the chart load another period, so this waits for that load before any
		// dataset is read.
		settle();
	}

	private static Intent keypad(Intent open, String keys) {
		Activity edit = Robolectric.buildActivity(RecordEditActivity.class, open).setup().get();
		for (char k : keys.toCharArray()) {
			// Each character clicks the keypad button tagged with it, so "68.5" presses 6, 8, .
			// and 5; an empty string only confirms the value already shown.
			edit.findViewById(R.id.llInputButtonSection).findViewWithTag(String.valueOf(k)).performClick();
		}
		edit.findViewById(R.id.confirm).performClick();
		// A valid value finishes the editor with a result intent. A refused one leaves it open
		// with the message in txtDescription, which is returned as the action of a new Intent so
		// callers compare it through getAction().
		return edit.isFinishing() ? shadowOf(edit).getResultIntent()
				: new Intent(((TextView) edit.findViewById(R.id.txtDescription)).getText().toString());
	}

	/** Opens the category dialog and clicks a group (child -1) or one of its children. */
	private static void pick(Activity graph, int group, int child) {
		graph.findViewById(R.id.category).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		ExpandableListView list = (ExpandableListView) dialog.findViewById(R.id.category);
		// Running the looper lets the dialog's list create its row views before getChildAt reads
		// them.
		ShadowLooper.idleMainLooper();
		if (child < 0) {
			// The group index is used as the row position, which holds while no group above it is
			// expanded.
			list.performItemClick(list.getChildAt(group), group, 0);
			return;
		}
		list.expandGroup(group);
		ShadowLooper.idleMainLooper();
		// Expanding inserts child rows, so the child's packed position is turned into its flat row
		// position; getChildAt then takes it as a view index, which assumes the list is scrolled
		// to its top.
		int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
		View row = list.getChildAt(flat);
		list.performItemClick(row, flat, 0);
	}

	@Test
	public void chartShowsTheChosenKindOnItsDaysWithTheTarget() {
		// Weights today, two and five days back, and a fat row yesterday; the 65 kg target set
		// below concerns the weight chart only.
		save("Weights", 70f, 0);
		save("Weights", 71f, 2);
		save("Weights", 72.5f, 5);
		save("Fats", 20f, 1);
		Utils.setTargetWeight(RuntimeEnvironment.getApplication(), 65f);
		Activity graph = Robolectric.buildActivity(GraphActivity.class).setup().get();
		// Fats first; 21 slots ending today at x = 22.
		assertEquals(20.0, at(graph, 21), 1e-6);
		// The fat chart has no target series, while the weight chart below has 65 as its first
		// target.
		assertEquals(0, dataset(graph).getTargetsCount());

		pick(graph, 1, 0);
		// On the weight chart today is x = 22, so rows two and five days back fall at 20 and 17,
		// and yesterday, with no weight, reads null.
		assertEquals(70.0, at(graph, 22), 1e-6);
		assertNull(at(graph, 21));
		assertEquals(71.0, at(graph, 20), 1e-6);
		assertEquals(72.5, at(graph, 17), 1e-6);
		assertEquals(65.0, dataset(graph).getTargets()[0].getY(0), 1e-6);
		// A tapped weight opens the result screen as a weight.
		((GraphActivity) graph).onPointClick(null, 0, 0, 71);
		Intent tapped = shadowOf(graph).getNextStartedActivity();
		// The tapped value 71 travels as the last weight, and no fat extra is attached.
		assertEquals(71f, tapped.getFloatExtra("__key_last_weight__", 0), 0f);
		assertFalse(tapped.hasExtra("PercentBodyFats"));

		((Spinner) graph.findViewById(R.id.spinner1)).setSelection(1);
		ShadowLooper.idleMainLooper();
		assertEquals(180, dataset(graph).getSeriesAt(0).getItemCount());
		assertEquals(72.5, at(graph, 176), 1e-6);
	}

	@Test
	public void pullingPastAnEdgePagesToTheOlderOrNewerPeriod() throws Exception {
		// Fats today and 30 days back; the older row lies outside the first three-week view.
		save("Fats", 20f, 0);
		save("Fats", 22f, 30);
		Activity graph = Robolectric.buildActivity(GraphActivity.class).setup().get();
		// The first load also runs behind the progress dialog, so it must end before the first
		// drag.
		settle();
		// Past the right edge while showing today: refused.
		drag(graph, 200, 100, -100);
		assertEquals(20.0, at(graph, 22), 1e-6);
		// Pan to the oldest day, then past the left edge: the three weeks before.
		drag(graph, 200, 2000, 2100, 2300);
		// The earlier period moves every slot 21 days back: x = 22 stands for 21 days ago, so 30
		// days ago is nine slots earlier at 13, and x = 22 itself has no row.
		assertEquals(22.0, at(graph, 13), 1e-6);
		assertNull(at(graph, 22));
		// Dragging left past the right edge again pages forward to the period ending today.
		drag(graph, 200, 100, -100);
		assertEquals(20.0, at(graph, 22), 1e-6);
	}

	@Test
	public void listPagesBy30AndSwitchesKindWithinItsGroup() throws Exception {
		for (int k = 1; k <= 35; k++) {
			// Row k is k days old with value 60 + k / 10, so the newest, one day back, is 60.1 and
			// heads the list.
			save("Weights", 60f + k / 10f, k);
		}
		save("Waists", 80f, 3);
		Activity list = openList();
		// The first page holds 30 of the 35 weights; the waist row is another kind and is not
		// listed.
		assertEquals(30, records(list).getCount());
		assertEquals(60.1f, records(list).getItem(0).getOrgData(), 1e-4f);

		// Pull up at the end of the list for the next page.
		PullToRefreshListView pull = (PullToRefreshListView) list.findViewById(R.id.recordlist);
		// Selecting the 30th row scrolls the list to its end, where pulling up asks for the next
		// page.
		pull.getRefreshableView().setSelection(29);
		ShadowLooper.idleMainLooper();
		for (int y = 250; y >= -250; y -= 10) {
			// One gesture: DOWN at y = 250, a move every 10 px, UP at y = -250, a 500 px upward
			// pull.
			int action = y == 250 ? MotionEvent.ACTION_DOWN : y == -250 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 100, y, 0));
		}
		// 600 ms of looper time lets the refresh end and append the remaining five rows.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertEquals(35, records(list).getCount());

		list.findViewById(R.id.category).performClick();
		ListView kinds = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.category);
		// The kinds dialog lists three kinds, and entry 1 is the waist: its single 80 cm row then
		// fills the list.
		assertEquals(3, kinds.getCount());
		kinds.performItemClick(null, 1, 0);
		assertEquals(1, records(list).getCount());
		assertEquals(80f, records(list).getItem(0).getOrgData(), 0f);
		// Any mode but 1 gets the plain list.
		new CategoryDialog(list, 2, "Waists", (RecordListActivity) list).show();
		assertEquals(3, ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.category)).getCount());
	}

	@Test
	public void aRecordIsAddedAndEditedThroughTheKeypad() {
		save("Weights", 70f, 1);
		save("Weights", 71f, 2);
		Activity list = openList();
		// The edit button opens a date picker and then a time picker; confirming both with their
		// defaults starts the editor for the new record.
		list.findViewById(R.id.edit).performClick();
		for (int picker = 0; picker < 2; picker++) { // today's date, then the time now
			((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			ShadowLooper.idleMainLooper();
		}
		Intent add = shadowOf(list).getNextStartedActivityForResult().intent;
		assertEquals(list.getString(R.string.input_under_error, "30.00", "kg"),
				keypad(add, "20").getAction());
		// The accepted 68.5 is handed back as the result the list waits for; dated today, it heads
		// the list of three.
		shadowOf(list).receiveResult(add, Activity.RESULT_OK, keypad(add, "68.5"));
		assertEquals(3, records(list).getCount());
		assertEquals(68.5f, records(list).getItem(0).getOrgData(), 0f);

		// Tap yesterday's row (the list's header takes position 0) and type a new value.
		ListView view = ((PullToRefreshListView) list.findViewById(R.id.recordlist)).getRefreshableView();
		// Position 2 skips the header and today's new row and reaches yesterday's 70 kg.
		view.performItemClick(null, 2, 0);
		Intent edit = shadowOf(list).getNextStartedActivityForResult().intent;
		shadowOf(list).receiveResult(edit, Activity.RESULT_OK, keypad(edit, "69.2"));
		// A fresh row view shows the edited value, and the dao's second row holds it while the
		// count stays 3, so the edit replaced the row and added none.
		View row = records(list).getView(1, null, view);
		assertEquals("69.2", ((TextView) row.findViewById(R.id.data)).getText().toString());
		assertEquals(69.2f, dao.getData("Weights", 0, 30).get(1).getOrgData(), 1e-4f);
		assertEquals(3, dao.getData("Weights", 0, 30).size());
	}

	/** OK: a waist dated today leaves the weight; an unedited value reads back in a comma locale. */
	@Test
	public void okKeepsTheWeightForAWaistAndTakesTheShownValue() {
		// The stored weight is 70 before a waist of 80 is confirmed.
		Utils.setWeight(RuntimeEnvironment.getApplication(), 70f);
		// An editor for a waist dated today in yyyy/MM/dd form, with an empty time and id -1.
		Intent open = new Intent(RuntimeEnvironment.getApplication(), RecordEditActivity.class).putExtra("name", "Waists")
				.putExtra("date", new SimpleDateFormat("yyyy/MM/dd").format(new Date())).putExtra("time", "").putExtra("id", -1);
		keypad(open, "80");
		assertEquals(70f, Utils.getWeight(RuntimeEnvironment.getApplication()), 0f);
		Locale locale = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY);
		try {
			// 81.46 comes back as 81.5, the one-decimal value the screen shows, read back under a
			// locale that writes a decimal comma.
			assertEquals(81.5f, keypad(open.putExtra("data", 81.46f), "").getFloatExtra("data", 0), 1e-4f);
		} finally {
			// The default locale is shared by the whole process, so it is restored even when the
			// assertion fails.
			Locale.setDefault(locale);
		}
	}

	@Test
	public void lastResultOpensTheResultScreenOrSaysThereIsNoData() {
		Activity graph = Robolectric.buildActivity(GraphActivity.class).setup().get();
		// Clicking group 2 itself is the last-result action; with no last values stored it only
		// shows a toast.
		pick(graph, 2, -1);
		assertEquals("No data", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(graph).getNextStartedActivity());

		PreferenceUtil.setLastWeight(graph, 70f);
		PreferenceUtil.setLastHeight(graph, 175f);
		PreferenceUtil.setLastPerFat(graph, 21.5f);
		// With last weight, height and fat stored, the same click starts the result screen, which
		// shows them with one decimal.
		pick(graph, 2, -1);
		Intent open = shadowOf(graph).getNextStartedActivity();
		assertEquals(MeasureResultActivity.class.getName(), open.getComponent().getClassName());
		Activity result = Robolectric.buildActivity(MeasureResultActivity.class, open).setup().get();
		assertEquals("70.0", ((TextView) result.findViewById(R.id.weight).findViewById(R.id.value)).getText().toString());
		assertEquals("21.5", ((TextView) result.findViewById(R.id.fat).findViewById(R.id.value)).getText().toString());
	}
}
