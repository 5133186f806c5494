package com.lanlalio.graph.tools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;

import org.robolectric.RuntimeEnvironment;

import com.lanlalio.graph.GraphicalView;
import com.lanlalio.graph.ITouchHandler;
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

	/** Drags through GraphicalView and TouchHandler as RefreshableGraphicalView does. */
	@Test
	public void dragStopsAtEachPanLimitAndValidScrollXReportsThatEdge() {
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		XYSeries days = new XYSeries("");
		for (int x = 2; x <= 22; x++) {
			days.add(x, x % 3 == 0 ? Double.MAX_VALUE : 60 + x % 3);
		}
		dataset.addSeries(days);
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		renderer.addSeriesRenderer(new XYSeriesRenderer());
		renderer.setZoomEnabled(false, false);
		renderer.setPanEnabled(true, false);
		renderer.setMargins(new int[] { 50, 10, 10, 50 });
		renderer.setRange(new double[] { 15.5, 22.5, 50, 70 });
		renderer.setPanLimits(new double[] { 1.5, 22.5, 50, 70 });
		GraphicalView view = new GraphicalView(RuntimeEnvironment.getApplication());
		view.setChart(new LineChart(dataset, renderer));
		view.layout(0, 0, 320, 400);
		view.draw(new Canvas(Bitmap.createBitmap(320, 400, Bitmap.Config.ARGB_8888)));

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

	private static void touch(GraphicalView view, int action, float x) {
		view.onTouchEvent(MotionEvent.obtain(0, 0, action, x, 150, 0));
	}
}
