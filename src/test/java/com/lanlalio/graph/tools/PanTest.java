package com.lanlalio.graph.tools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.lanlalio.graph.GraphicalView;
import com.lanlalio.graph.ITouchHandler;
import com.lanlalio.graph.RefreshableGraphicalView;
import com.lanlalio.graph.chart.LineChart;
import com.lanlalio.graph.model.XYMultipleSeriesDataset;
import com.lanlalio.graph.model.XYSeries;
import com.lanlalio.graph.renderer.XYMultipleSeriesRenderer;
import com.lanlalio.graph.renderer.XYSeriesRenderer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PanTest {

	/** Days 2..22 at 61 or 62 kg (every third empty), 7 days shown, panned in x, zoomed as asked. */
	private static GraphicalView chart(XYMultipleSeriesRenderer renderer, boolean zoom) {
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		XYSeries days = new XYSeries("");
		for (int x = 2; x <= 22; x++) {
			days.add(x, x % 3 == 0 ? Double.MAX_VALUE : 60 + x % 3);
		}
		dataset.addSeries(days);
		renderer.addSeriesRenderer(new XYSeriesRenderer());
		renderer.setZoomEnabled(zoom, false);
		renderer.setPanEnabled(true, false);
		renderer.setMargins(new int[] { 50, 10, 10, 50 });
		renderer.setRange(new double[] { 15.5, 22.5, 50, 70 });
		renderer.setPanLimits(new double[] { 1.5, 22.5, 50, 70 });
		GraphicalView view = new GraphicalView(RuntimeEnvironment.getApplication());
		view.setChart(new LineChart(dataset, renderer));
		view.layout(0, 0, 320, 400);
		view.draw(new Canvas(Bitmap.createBitmap(320, 400, Bitmap.Config.ARGB_8888)));
		return view;
	}

	/** Drags through GraphicalView and TouchHandler as RefreshableGraphicalView does. */
	@Test
	public void dragStopsAtEachPanLimitAndValidScrollXReportsThatEdge() {
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		GraphicalView view = chart(renderer, false);
		touch(view, MotionEvent.ACTION_DOWN, 200);
		assertEquals(ITouchHandler.LIMIT_RIGHT, view.isValidScrollX(100));
		assertEquals(ITouchHandler.LIMIT_NONE, view.isValidScrollX(300));
		touch(view, MotionEvent.ACTION_MOVE, 100);
		assertArrayEquals(new double[] { 15.5, 22.5, 50, 70 }, renderer.getRange(), 1e-9);

		// 260 px of plot show 7 days, so 130 px to the right show 3.5 days older.
		touch(view, MotionEvent.ACTION_MOVE, 230);
		assertArrayEquals(new double[] { 12, 19, 50, 70 }, renderer.getRange(), 1e-6);
		assertEquals(ITouchHandler.LIMIT_NONE, view.isValidScrollX(300));
		assertEquals(ITouchHandler.LIMIT_NONE, view.isValidScrollX(100));

		touch(view, MotionEvent.ACTION_MOVE, 2000);
		assertArrayEquals(new double[] { 1.5, 8.5, 50, 70 }, renderer.getRange(), 1e-9);
		assertEquals(ITouchHandler.LIMIT_LEFT, view.isValidScrollX(2100));
		assertEquals(ITouchHandler.LIMIT_NONE, view.isValidScrollX(1900));
	}

	/** A drag that moved only sideways flings on after the lift: 30 px a step, 0.81 day. */
	@Test
	public void sidewaysFlingGoesOnAfterTheLift() throws Exception {
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		GraphicalView view = chart(renderer, false);
		touch(view, MotionEvent.ACTION_DOWN, 200);
		touch(view, MotionEvent.ACTION_MOVE, 230);
		touch(view, MotionEvent.ACTION_UP, 230);
		// The drag reached 14.69 and one fling step 13.88; the second passes 13.5.
		for (int i = 0; i < 200 && renderer.getRange()[0] > 13.5; i++) {
			Thread.sleep(10);
		}
		assertTrue(renderer.getRange()[0] < 13.5);
		touch(view, MotionEvent.ACTION_DOWN, 100);
	}

	/** A tap hands on the tapped point's value; a pinch's first step measures from where the second finger landed. */
	@Test
	public void tapGivesThePointsValueAndPinchStartsFromTheSecondFinger() {
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		GraphicalView view = chart(renderer, true);
		final double[] tapped = new double[1];
		view.setOnPointClickListener((chart, series, point, value) -> tapped[0] = value);
		float[] p = view.getChart().toScreenPoint(new double[] { 17, 62 });
		view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, p[0], p[1], 0));
		view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, p[0], p[1], 0));
		assertEquals(62, tapped[0], 0);

		// Fingers 100 px apart spread to 110: zoom in to 7 / 1.1 days.
		touch(view, MotionEvent.ACTION_DOWN, 150);
		view.onTouchEvent(two(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 250));
		view.onTouchEvent(two(MotionEvent.ACTION_MOVE, 260));
		assertEquals(7 / 1.1, renderer.getRange()[1] - renderer.getRange()[0], 1e-3);
	}

	/** Built from a layout (context and attributes), the view takes its chart. */
	@Test
	public void refreshableViewFromALayoutTakesItsChart() {
		RefreshableGraphicalView view = new RefreshableGraphicalView(RuntimeEnvironment.getApplication(),
				Robolectric.buildAttributeSet().build());
		view.setChart(chart(new XYMultipleSeriesRenderer(), false).getChart());
		assertEquals(1, view.getChildCount());
	}

	private static void touch(GraphicalView view, int action, float x) {
		view.onTouchEvent(MotionEvent.obtain(0, 0, action, x, 150, 0));
	}

	/** The first finger at 150, the second at x2, both at y 150. */
	private static MotionEvent two(int action, float x2) {
		MotionEvent.PointerProperties[] props = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		MotionEvent.PointerCoords[] coords = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
		props[1].id = 1;
		coords[0].x = 150;
		coords[1].x = x2;
		coords[0].y = coords[1].y = 150;
		return MotionEvent.obtain(0, 0, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}
}
