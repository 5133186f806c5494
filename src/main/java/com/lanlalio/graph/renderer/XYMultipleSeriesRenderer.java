package com.lanlalio.graph.renderer;

import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * How a whole chart is drawn and moved: the visible range and its pan and zoom limits, each
 * given as {minX, maxX, minY, maxY}; margins in pixels, given as {left, top, right, bottom};
 * colours, labels, titles; the series renderers (paired with the dataset's series by index) and
 * the target renderers.
 */
public class XYMultipleSeriesRenderer {
	private final List<XYSeriesRenderer> renderers = new ArrayList<XYSeriesRenderer>();
	private final List<XYSeriesRenderer> targetRenderers = new ArrayList<XYSeriesRenderer>();
	private final Map<Double, String> xTextLabels = new TreeMap<Double, String>();
	private double[] range;
	private double[] panLimits;
	private double[] zoomLimits;
	private boolean panXEnabled = true;
	private boolean panYEnabled = true;
	private boolean zoomXEnabled = true;
	private boolean zoomYEnabled = true;
	private boolean externalZoomEnabled = true;
	private boolean inScroll;
	private int xLabels = 5;
	private int yLabels = 5;
	private float pointSize = 3;
	private boolean applyBackgroundColor;
	private int backgroundColor = Color.BLACK;
	private int marginsColor = Color.TRANSPARENT;
	private boolean showGridX;
	private int gridColor = Color.DKGRAY;
	private String xTitle = "";
	private String yTitle = "";
	private float labelsTextSize = 10;
	private float axisTitleTextSize = 12;
	private int labelsColor = Color.LTGRAY;
	private Paint.Align yLabelsAlign = Paint.Align.RIGHT;
	private int[] margins = { 20, 20, 10, 20 };

	public void addSeriesRenderer(XYSeriesRenderer renderer) {
		renderers.add(renderer);
	}

	public int getSeriesRendererCount() {
		return renderers.size();
	}

	public XYSeriesRenderer getSeriesRendererAt(int index) {
		return renderers.get(index);
	}

	/** One target renderer may serve all target lines: the last one covers the rest. */
	public void addTargetRenderer(XYSeriesRenderer renderer) {
		targetRenderers.add(renderer);
	}

	public XYSeriesRenderer getTargetRenderer(int index) {
		if (targetRenderers.isEmpty()) {
			return null;
		}
		return targetRenderers.get(Math.min(index, targetRenderers.size() - 1));
	}

	public void addXTextLabel(double x, String text) {
		xTextLabels.put(x, text);
	}

	public Map<Double, String> getXTextLabels() {
		return xTextLabels;
	}

	/** The visible range; null until set, and the chart draws no data until then. */
	public double[] getRange() {
		return range;
	}

	public void setRange(double[] range) {
		this.range = range;
	}

	public double[] getPanLimits() {
		return panLimits;
	}

	public void setPanLimits(double[] panLimits) {
		this.panLimits = panLimits;
	}

	public double[] getZoomLimits() {
		return zoomLimits;
	}

	public void setZoomLimits(double[] zoomLimits) {
		this.zoomLimits = zoomLimits;
	}

	public void setPanEnabled(boolean x, boolean y) {
		panXEnabled = x;
		panYEnabled = y;
	}

	public boolean isPanEnabled() {
		return panXEnabled || panYEnabled;
	}

	public boolean isPanXEnabled() {
		return panXEnabled;
	}

	public boolean isPanYEnabled() {
		return panYEnabled;
	}

	/** Pinch zoom on each axis. */
	public void setZoomEnabled(boolean x, boolean y) {
		zoomXEnabled = x;
		zoomYEnabled = y;
	}

	public boolean isZoomEnabled() {
		return zoomXEnabled || zoomYEnabled;
	}

	public boolean isZoomXEnabled() {
		return zoomXEnabled;
	}

	public boolean isZoomYEnabled() {
		return zoomYEnabled;
	}

	/** Zoom through GraphicalView.zoomIn/zoomOut/zoomReset (buttons). */
	public void setExternalZoomEnabled(boolean enabled) {
		externalZoomEnabled = enabled;
	}

	public boolean isExternalZoomEnabled() {
		return externalZoomEnabled;
	}

	/**
	 * Taps end in TouchHandler's point click; nothing turns the view's own click handling on, so
	 * TouchHandler always consumes the touch.
	 */
	public boolean isClickEnabled() {
		return false;
	}

	/** True when the chart sits in a scrolling parent, which may then take the touches. */
	public void setInScroll(boolean inScroll) {
		this.inScroll = inScroll;
	}

	public boolean isInScroll() {
		return inScroll;
	}

	/** About how many X text labels show across the visible range; the others are skipped. */
	public void setXLabels(int xLabels) {
		this.xLabels = xLabels;
	}

	public int getXLabels() {
		return xLabels;
	}

	/** About how many Y labels (and grid lines) show, at round steps. */
	public void setYLabels(int yLabels) {
		this.yLabels = yLabels;
	}

	public int getYLabels() {
		return yLabels;
	}

	/** Radius of a CIRCLE point. */
	public void setPointSize(float pointSize) {
		this.pointSize = pointSize;
	}

	public float getPointSize() {
		return pointSize;
	}

	public void setApplyBackgroundColor(boolean apply) {
		applyBackgroundColor = apply;
	}

	public boolean isApplyBackgroundColor() {
		return applyBackgroundColor;
	}

	public void setBackgroundColor(int color) {
		backgroundColor = color;
	}

	public int getBackgroundColor() {
		return backgroundColor;
	}

	public void setMarginsColor(int color) {
		marginsColor = color;
	}

	public int getMarginsColor() {
		return marginsColor;
	}

	/** Horizontal grid lines at the Y labels. */
	public void setShowGridX(boolean show) {
		showGridX = show;
	}

	public boolean isShowGridX() {
		return showGridX;
	}

	public void setGridColor(int color) {
		gridColor = color;
	}

	public int getGridColor() {
		return gridColor;
	}

	public void setXTitle(String title) {
		xTitle = title;
	}

	public String getXTitle() {
		return xTitle;
	}

	public void setYTitle(String title) {
		yTitle = title;
	}

	public String getYTitle() {
		return yTitle;
	}

	public void setLabelsTextSize(float size) {
		labelsTextSize = size;
	}

	public float getLabelsTextSize() {
		return labelsTextSize;
	}

	public void setAxisTitleTextSize(float size) {
		axisTitleTextSize = size;
	}

	public float getAxisTitleTextSize() {
		return axisTitleTextSize;
	}

	/** Colour of the labels, axis titles and axes. */
	public void setLabelsColor(int color) {
		labelsColor = color;
	}

	public int getLabelsColor() {
		return labelsColor;
	}

	public void setYLabelsAlign(Paint.Align align) {
		yLabelsAlign = align;
	}

	public Paint.Align getYLabelsAlign() {
		return yLabelsAlign;
	}

	/** The chart draws no legend, so there is none to show. */
	public void setShowLegend(boolean show) {
	}

	/** The chart draws no legend, so no room is kept for one. */
	public void setFitLegend(boolean fit) {
	}

	public void setMargins(int[] margins) {
		this.margins = margins;
	}

	public int[] getMargins() {
		return margins;
	}
}
