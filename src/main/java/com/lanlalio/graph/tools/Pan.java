package com.lanlalio.graph.tools;

import com.lanlalio.graph.ITouchHandler;
import com.lanlalio.graph.chart.XYChart;
import com.lanlalio.graph.renderer.XYMultipleSeriesRenderer;

import java.util.ArrayList;
import java.util.List;

/**
 * Moves a chart's visible range by a drag between two screen points, on the axes the renderer
 * lets pan, keeping it within the pan limits.
 */
public class Pan {
	private final XYChart chart;
	private final List<PanListener> listeners = new ArrayList<PanListener>();

	public Pan(XYChart chart) {
		this.chart = chart;
	}

	/** Returns false when a limit stopped the move. */
	public boolean applyX(float oldX, float newX) {
		return pan(oldX, 0, newX, 0, true, false);
	}

	public boolean applyY(float oldY, float newY) {
		return pan(0, oldY, 0, newY, false, true);
	}

	public boolean apply(float oldX, float oldY, float newX, float newY) {
		return pan(oldX, oldY, newX, newY, true, true);
	}

	private boolean pan(float oldX, float oldY, float newX, float newY, boolean x, boolean y) {
		XYMultipleSeriesRenderer renderer = chart.getRenderer();
		if (renderer.getRange() == null) {
			return true;
		}
		double[] range = renderer.getRange().clone();
		double[] from = chart.toRealPoint(oldX, oldY);
		double[] to = chart.toRealPoint(newX, newY);
		boolean free = true;
		if (x && renderer.isPanXEnabled()) {
			free = shift(range, 0, from[0] - to[0], renderer.getPanLimits());
		}
		if (y && renderer.isPanYEnabled()) {
			free &= shift(range, 2, from[1] - to[1], renderer.getPanLimits());
		}
		renderer.setRange(range);
		for (PanListener listener : listeners) {
			listener.panApplied();
		}
		return free;
	}

	/** Shifts range[i], range[i + 1] by delta; false if it had to stop at a limit. */
	private static boolean shift(double[] range, int i, double delta, double[] limits) {
		double width = range[i + 1] - range[i];
		range[i] += delta;
		range[i + 1] += delta;
		if (limits == null) {
			return true;
		}
		if (range[i] < limits[i]) {
			range[i] = limits[i];
			range[i + 1] = limits[i] + width;
			return false;
		}
		if (range[i + 1] > limits[i + 1]) {
			range[i + 1] = limits[i + 1];
			range[i] = limits[i + 1] - width;
			return false;
		}
		return true;
	}

	/**
	 * For a drag from oldx to currentx: LIMIT_LEFT when it pulls towards smaller x while the range
	 * stands at the left pan limit, LIMIT_RIGHT when it pulls towards larger x at the right limit,
	 * else LIMIT_NONE.
	 */
	public int validScrollX(float oldx, float currentx) {
		double[] range = chart.getRenderer().getRange();
		double[] limits = chart.getRenderer().getPanLimits();
		if (range == null || limits == null) {
			return ITouchHandler.LIMIT_NONE;
		}
		if (currentx > oldx && range[0] <= limits[0]) {
			return ITouchHandler.LIMIT_LEFT;
		}
		if (currentx < oldx && range[1] >= limits[1]) {
			return ITouchHandler.LIMIT_RIGHT;
		}
		return ITouchHandler.LIMIT_NONE;
	}

	public void addPanListener(PanListener listener) {
		listeners.add(listener);
	}

	public void removePanListener(PanListener listener) {
		listeners.remove(listener);
	}
}
