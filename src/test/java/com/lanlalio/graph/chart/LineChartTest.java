/*
 * Checks that GraphUtils, given five days of weights with one day left out, draws a three-week
 * chart whose points, fill and gaps land where its screen mapping says. The test builds an
 * activity holding a layout with the id openChart fills, hands it the rows and a goal, and then
 * draws the resulting view into a bitmap. Pixels at mapped points are then tested by colour.
 */
package com.lanlalio.graph.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lanlalio.graph.GraphicalView;
import com.torridor.smartdiet.R;
import com.torridor.smartdiet.activity.graph.GraphUtils;
import com.torridor.smartdiet.activity.graph.Target;
import com.torridor.smartdiet.model.Data;
import com.torridor.smartdiet.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LineChartTest {

	/** Three weeks ending today: day k before today is slot x = 22 - k, two days ago is empty. */
	@Test
	public void graphUtilsChartDrawsItsPointsAndNothingOnAnEmptyDay() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LinearLayout parent = new LinearLayout(activity);
		parent.setId(R.id.graph);
		activity.setContentView(parent);
		Date today = new Date();
		float[] kilos = { 61f, 60f, 0f, 60.5f, 61f };
		List<Data> rows = new ArrayList<Data>();
		// k = 4 gives kilos[0] = 61 at slot 18; k = 2 finds 0, so no row exists two days ago.
		for (int k = 4; k >= 0; k--) {
			if (kilos[4 - k] > 0) {
				rows.add(new Data(Data.WEIGHTS, kilos[4 - k],
						new java.util.Date(today.getTime() - k * GraphUtils.ONE_DAY_MILLIS)));
			}
		}
		new GraphUtils(activity).openChart(R.id.graph, Data.WEIGHTS, rows, GraphUtils.MOD_3WEEKS,
				new Target("Goal", 58f), today);
		// Runs the work posted to the main looper so the view has a size; with a width of zero,
		// createBitmap would throw.
		ShadowLooper.idleMainLooper();
		// The chart view is reached through the layout openChart builds, so a change there must
		// change this path.
		GraphicalView view = (GraphicalView) ((ViewGroup) ((ViewGroup) parent.getChildAt(0)).getChildAt(0))
				.getChildAt(1);
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		XYChart chart = view.getChart();

		for (int k = 4; k >= 0; k--) {
			if (kilos[4 - k] > 0) {
				float[] p = chart.toScreenPoint(new double[] { 22 - k, kilos[4 - k] });
				assertEquals(Color.YELLOW, bitmap.getPixel(Math.round(p[0]), Math.round(p[1])));
			}
		}
		// Slot 18.5 lies between the points 61 and 60, so 59 is below the line, where a green fill
		// is expected.
		float[] filled = chart.toScreenPoint(new double[] { 18.5, 59 });
		int green = bitmap.getPixel(Math.round(filled[0]), Math.round(filled[1]));
		assertTrue(Color.green(green) - Color.red(green) > 40);
		// Slot 20 is the skipped day: no point and no fill under it.
		float[] empty = chart.toScreenPoint(new double[] { 20, 59 });
		int x = Math.round(empty[0]);
		for (int y = 0; y < bitmap.getHeight(); y++) {
			assertNotEquals(Color.YELLOW, bitmap.getPixel(x, y));
		}
		int below = bitmap.getPixel(x, Math.round(empty[1]));
		assertTrue(Math.abs(Color.green(below) - Color.red(below)) < 10);
	}
}
