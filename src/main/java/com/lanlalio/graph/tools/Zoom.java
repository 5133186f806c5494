/*
 * Applies one zoom step to a chart. Each apply scales a copy of the visible range about its centre
 * on the chosen axes, clamps it to the zoom limits, stores it in the renderer, then tells each
 * ZoomListener. The direction is fixed when built, and only the rate can change later. Nothing
 * here redraws the chart, so callers such as GraphicalView.zoom must.
 */
package com.lanlalio.graph.tools;

import com.lanlalio.graph.chart.XYChart;
import com.lanlalio.graph.renderer.XYMultipleSeriesRenderer;

import java.util.ArrayList;
import java.util.List;

/**
 * Narrows (zoom in) or widens (zoom out) a chart's visible range about its centre by the zoom
 * rate, on the axes the renderer lets zoom, within the zoom limits.
 */
public class Zoom {
	/** Axes of apply, as TouchHandler passes them. */
	public static final int BOTH = 0;
	public static final int X = 1;
	public static final int Y = 2;

	private final XYChart chart;
	private final boolean zoomIn;
	private float zoomRate;
	private final List<ZoomListener> listeners = new ArrayList<ZoomListener>();

	public Zoom(XYChart chart, boolean zoomIn, float zoomRate) {
		this.chart = chart;
		this.zoomIn = zoomIn;
		this.zoomRate = zoomRate;
	}

	public void setZoomRate(float zoomRate) {
		this.zoomRate = zoomRate;
	}

	public void apply(int axis) {
		XYMultipleSeriesRenderer renderer = chart.getRenderer();
		// A rate of zero, a negative rate or NaN does nothing, since 1 / zoomRate would be
		// infinite or flip the range.
		if (renderer.getRange() == null || !(zoomRate > 0)) {
			return;
		}
		double[] range = renderer.getRange().clone();
		// With rate 1.5, zooming in gives factor 1/1.5, so a width of 30 becomes 20.
		double factor = zoomIn ? 1 / zoomRate : zoomRate;
		// X and BOTH scale the x axis; Y and BOTH scale the y axis.
		if (axis != Y && renderer.isZoomXEnabled()) {
			scale(range, 0, factor, renderer.getZoomLimits());
		}
		if (axis != X && renderer.isZoomYEnabled()) {
			scale(range, 2, factor, renderer.getZoomLimits());
		}
		renderer.setRange(range);
		for (ZoomListener listener : listeners) {
			listener.zoomApplied(this);
		}
	}

	/**
	 * Each end is clamped on its own, so the result can be narrower and off centre. Zooming out
	 * 0..30 by 1.5 gives -7.5..37.5, which limits of 0..40 cut to 0..37.5.
	 */
	private static void scale(double[] range, int i, double factor, double[] limits) {
		double centre = (range[i] + range[i + 1]) / 2;
		double half = (range[i + 1] - range[i]) * factor / 2;
		range[i] = centre - half;
		range[i + 1] = centre + half;
		if (limits != null) {
			range[i] = Math.max(range[i], limits[i]);
			range[i + 1] = Math.min(range[i + 1], limits[i + 1]);
		}
	}

	public void addZoomListener(ZoomListener listener) {
		listeners.add(listener);
	}

	public void removeZoomListener(ZoomListener listener) {
		listeners.remove(listener);
	}
}
