package com.lanlalio.graph.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.lanlalio.graph.model.SeriesSelection;
import com.lanlalio.graph.model.XYMultipleSeriesDataset;
import com.lanlalio.graph.model.XYSeries;
import com.lanlalio.graph.renderer.XYMultipleSeriesRenderer;
import com.lanlalio.graph.renderer.XYSeriesRenderer;

import java.util.Arrays;
import java.util.Locale;
import java.util.Map;

/**
 * A chart on X/Y axes. It draws the background, margins, Y labels with the horizontal grid, the
 * X text labels, the axis titles and the axes, then the target lines with their titles and the
 * series, clipped to the plot area; subclasses draw each run of points. It remembers the plot
 * area and range of its last drawing to map data to pixels and back.
 */
public abstract class XYChart {
	/** How near (pixels) a touch must come to a point to select it. */
	private static final float SELECTION_BUFFER = 20;

	protected final XYMultipleSeriesDataset dataset;
	protected final XYMultipleSeriesRenderer renderer;
	private final RectF plot = new RectF();
	private double[] range = { 0, 1, 0, 1 };

	public XYChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
		this.dataset = dataset;
		this.renderer = renderer;
	}

	public XYMultipleSeriesRenderer getRenderer() {
		return renderer;
	}

	public XYMultipleSeriesDataset getDataset() {
		return dataset;
	}

	/**
	 * Draws one run of consecutive points (screen x, y pairs); bottom is the plot's lower edge.
	 */
	protected abstract void drawSeries(Canvas canvas, Paint paint, float[] points,
			XYSeriesRenderer seriesRenderer, float bottom);

	public void draw(Canvas canvas, int x, int y, int width, int height, Paint paint) {
		int[] m = renderer.getMargins();
		plot.set(x + m[0], y + m[1], x + width - m[2], y + height - m[3]);
		paint.setStyle(Paint.Style.FILL);
		if (renderer.isApplyBackgroundColor()) {
			paint.setColor(renderer.getBackgroundColor());
			canvas.drawRect(x, y, x + width, y + height, paint);
		}
		paint.setColor(renderer.getMarginsColor());
		canvas.drawRect(x, y, x + width, plot.top, paint);
		canvas.drawRect(x, plot.bottom, x + width, y + height, paint);
		canvas.drawRect(x, plot.top, plot.left, plot.bottom, paint);
		canvas.drawRect(plot.right, plot.top, x + width, plot.bottom, paint);
		if (renderer.getRange() == null) {
			return;
		}
		range = renderer.getRange().clone();
		drawYLabels(canvas, paint, x);
		drawXLabels(canvas, paint);
		drawAxes(canvas, paint, x, y + height);

		canvas.save();
		canvas.clipRect(plot);
		XYSeries[] targets = dataset.getTargets();
		for (int i = 0; i < targets.length; i++) {
			XYSeriesRenderer r = renderer.getTargetRenderer(i);
			if (r != null) {
				drawRuns(canvas, paint, targets[i], r);
				drawTitle(canvas, paint, targets[i], r);
			}
		}
		XYSeries[] series = dataset.getSeries();
		for (int i = 0; i < series.length && i < renderer.getSeriesRendererCount(); i++) {
			drawRuns(canvas, paint, series[i], renderer.getSeriesRendererAt(i));
		}
		canvas.restore();
	}

	/** Splits the series at its empty slots (y Double.MAX_VALUE) and draws each run. */
	private void drawRuns(Canvas canvas, Paint paint, XYSeries s, XYSeriesRenderer r) {
		float[] points = new float[s.getItemCount() * 2];
		int n = 0;
		for (int i = 0; i <= s.getItemCount(); i++) {
			if (i == s.getItemCount() || s.getY(i) == Double.MAX_VALUE) {
				if (n > 0) {
					drawSeries(canvas, paint, Arrays.copyOf(points, n), r, plot.bottom);
				}
				n = 0;
				continue;
			}
			float[] p = toScreenPoint(new double[] { s.getX(i), s.getY(i) });
			points[n++] = p[0];
			points[n++] = p[1];
		}
	}

	/** A target's title above its line, at the side its renderer aligns it to. */
	private void drawTitle(Canvas canvas, Paint paint, XYSeries s, XYSeriesRenderer r) {
		if (s.getItemCount() == 0 || s.getTitle() == null) {
			return;
		}
		Paint.Align align = r.getChartValuesTextAlign();
		float tx = align == Paint.Align.RIGHT ? plot.right : align == Paint.Align.LEFT ? plot.left
				: plot.centerX();
		float ty = toScreenPoint(new double[] { 0, s.getY(s.getItemCount() - 1) })[1];
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(r.getLabelColor());
		paint.setTextSize(r.getChartValuesTextSize());
		paint.setTextAlign(align);
		canvas.drawText(s.getTitle(), tx, ty - r.getChartValuesSpacing(), paint);
	}

	/** Y labels at round steps, about getYLabels() of them, each with a grid line. */
	private void drawYLabels(Canvas canvas, Paint paint, int x) {
		double step = niceStep((range[3] - range[2]) / Math.max(1, renderer.getYLabels()));
		int decimals = Math.max(0, (int) -Math.floor(Math.log10(step)));
		float size = renderer.getLabelsTextSize();
		float titleRoom = x + renderer.getAxisTitleTextSize() + 4;
		Paint.Align align = renderer.getYLabelsAlign();
		float tx = align == Paint.Align.LEFT ? titleRoom : align == Paint.Align.RIGHT ? plot.left - 4
				: (titleRoom + plot.left) / 2;
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(1);
		paint.setTextSize(size);
		paint.setTextAlign(align);
		for (long i = (long) Math.ceil(range[2] / step); i * step <= range[3]; i++) {
			float sy = toScreenPoint(new double[] { 0, i * step })[1];
			if (renderer.isShowGridX()) {
				paint.setColor(renderer.getGridColor());
				canvas.drawLine(plot.left, sy, plot.right, sy, paint);
			}
			paint.setColor(renderer.getLabelsColor());
			canvas.drawText(String.format(Locale.getDefault(), "%." + decimals + "f", i * step), tx,
					sy + size / 3, paint);
		}
	}

	/**
	 * The X text labels in the visible range, one line per "\n", under the plot. With more than
	 * getXLabels() slots in view only every n-th label shows.
	 */
	private void drawXLabels(Canvas canvas, Paint paint) {
		int every = Math.max(1, (int) Math.ceil((range[1] - range[0]) / Math.max(1, renderer.getXLabels())));
		float size = renderer.getLabelsTextSize();
		paint.setColor(renderer.getLabelsColor());
		paint.setTextSize(size);
		paint.setTextAlign(Paint.Align.CENTER);
		int index = 0;
		for (Map.Entry<Double, String> label : renderer.getXTextLabels().entrySet()) {
			if (index++ % every != 0 || label.getKey() < range[0] || label.getKey() > range[1]) {
				continue;
			}
			float sx = toScreenPoint(new double[] { label.getKey(), 0 })[0];
			String[] lines = label.getValue().split("\n");
			for (int j = 0; j < lines.length; j++) {
				canvas.drawText(lines[j], sx, plot.bottom + (j + 1) * (size + 2), paint);
			}
		}
	}

	/** The two axis lines, the X title under the labels, the Y title turned up at the left. */
	private void drawAxes(Canvas canvas, Paint paint, int x, int bottom) {
		paint.setColor(renderer.getLabelsColor());
		canvas.drawLine(plot.left, plot.bottom, plot.right, plot.bottom, paint);
		canvas.drawLine(plot.left, plot.top, plot.left, plot.bottom, paint);
		float size = renderer.getAxisTitleTextSize();
		paint.setTextSize(size);
		paint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(renderer.getXTitle(), plot.centerX(), bottom - 4, paint);
		canvas.save();
		canvas.rotate(-90, x + size, plot.centerY());
		canvas.drawText(renderer.getYTitle(), x + size, plot.centerY(), paint);
		canvas.restore();
	}

	/** The smallest of 1, 2, 5 times a power of ten that is at least raw. */
	private static double niceStep(double raw) {
		if (!(raw > 0)) {
			return 1;
		}
		double power = Math.pow(10, Math.floor(Math.log10(raw)));
		double f = raw / power;
		return (f <= 1 ? 1 : f <= 2 ? 2 : f <= 5 ? 5 : 10) * power;
	}

	/** Data {x, y} to pixels of the last drawing. */
	public float[] toScreenPoint(double[] real) {
		return new float[] {
				(float) (plot.left + (real[0] - range[0]) * plot.width() / (range[1] - range[0])),
				(float) (plot.bottom - (real[1] - range[2]) * plot.height() / (range[3] - range[2])) };
	}

	/** Pixels of the last drawing to data {x, y}. */
	public double[] toRealPoint(float screenX, float screenY) {
		float w = Math.max(1, plot.width());
		float h = Math.max(1, plot.height());
		return new double[] { range[0] + (screenX - plot.left) * (range[1] - range[0]) / w,
				range[2] + (plot.bottom - screenY) * (range[3] - range[2]) / h };
	}

	/** The drawn point of a series (targets aside) nearest to a touch, or null if none is near. */
	public SeriesSelection getSeriesAndPointForScreenCoordinate(float screenX, float screenY) {
		if (!plot.contains(screenX, screenY)) {
			return null;
		}
		SeriesSelection best = null;
		double bestDistance = SELECTION_BUFFER;
		XYSeries[] series = dataset.getSeries();
		for (int i = 0; i < series.length; i++) {
			for (int j = 0; j < series[i].getItemCount(); j++) {
				if (series[i].getY(j) == Double.MAX_VALUE) {
					continue;
				}
				float[] p = toScreenPoint(new double[] { series[i].getX(j), series[i].getY(j) });
				double d = Math.hypot(p[0] - screenX, p[1] - screenY);
				if (d <= bestDistance) {
					bestDistance = d;
					best = new SeriesSelection(i, j);
				}
			}
		}
		return best;
	}
}
