package com.lanlalio.graph.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.lanlalio.graph.model.XYMultipleSeriesDataset;
import com.lanlalio.graph.model.XYSeries;
import com.lanlalio.graph.renderer.BasicStroke;
import com.lanlalio.graph.renderer.XYMultipleSeriesRenderer;
import com.lanlalio.graph.renderer.XYSeriesRenderer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LineChartTest {

	@Test
	public void drawsTheSeriesColourOnItsDaysAndNothingOnAnEmptyDay() throws Exception {
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		XYSeries values = new XYSeries("");
		for (int x = 2; x <= 22; x++) {
			values.add(x, x == 20 ? Double.MAX_VALUE : 60 + x % 3);
		}
		dataset.addSeries(values);
		XYSeries target = new XYSeries("Target");
		target.add(-8, 61.5);
		target.add(32, 61.5);
		dataset.addTargets(target);
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		XYSeriesRenderer sr = new XYSeriesRenderer();
		sr.setColor(Color.YELLOW);
		sr.setPointStyle(PointStyle.CIRCLE);
		sr.setFillPoints(true);
		sr.setLineWidth(5f);
		sr.setFillBelowLine(true);
		sr.setFillBelowLineColor(Color.argb(143, 51, 153, 51));
		renderer.addSeriesRenderer(sr);
		XYSeriesRenderer tr = new XYSeriesRenderer();
		tr.setColor(Color.argb(128, 255, 0, 0));
		tr.setLabelColor(Color.argb(187, 255, 255, 255));
		tr.setLineWidth(4f);
		tr.setStroke(BasicStroke.SOLID);
		tr.setChartValuesTextAlign(Paint.Align.RIGHT);
		tr.setChartValuesTextSize(12);
		tr.setChartValuesSpacing(15f);
		renderer.addTargetRenderer(tr);
		renderer.setPointSize(4);
		renderer.setApplyBackgroundColor(true);
		renderer.setBackgroundColor(Color.argb(238, 43, 43, 43));
		renderer.setShowGridX(true);
		renderer.setGridColor(Color.argb(187, 29, 29, 29));
		renderer.setYTitle("kg");
		renderer.setXTitle("Day");
		renderer.setLabelsTextSize(12);
		renderer.setAxisTitleTextSize(12);
		renderer.setXLabels(8);
		renderer.setYLabels(10);
		renderer.setYLabelsAlign(Paint.Align.LEFT);
		renderer.setMargins(new int[] { 50, 10, 10, 50 });
		renderer.setMarginsColor(Color.DKGRAY);
		for (int x = 2; x <= 22; x++) {
			renderer.addXTextLabel(x, "2026\n12-" + x);
		}
		renderer.setRange(new double[] { 17.5, 24, 59, 63 });
		LineChart chart = new LineChart(dataset, renderer);
		Bitmap bitmap = Bitmap.createBitmap(320, 400, Bitmap.Config.ARGB_8888);
		chart.draw(new Canvas(bitmap), 0, 0, 320, 400, new Paint(Paint.ANTI_ALIAS_FLAG));
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, new java.io.FileOutputStream("target/chart.png"));

		for (int x : new int[] { 18, 19, 21, 22 }) {
			float[] p = chart.toScreenPoint(new double[] { x, values.getY(x - 2) });
			assertEquals(Color.YELLOW, bitmap.getPixel(Math.round(p[0]), Math.round(p[1])));
		}
		float[] empty = chart.toScreenPoint(new double[] { 20, 60 });
		for (int y = 10; y < 350; y++) {
			assertNotEquals(Color.YELLOW, bitmap.getPixel(Math.round(empty[0]), y));
		}
	}
}
