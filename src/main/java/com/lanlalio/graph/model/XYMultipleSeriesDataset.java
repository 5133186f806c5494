package com.lanlalio.graph.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The series of one chart, paired by index with the renderer's series renderers, and the target
 * lines, which the chart draws under the series with their titles.
 */
public class XYMultipleSeriesDataset {
	private final List<XYSeries> series = new ArrayList<XYSeries>();
	private final List<XYSeries> targets = new ArrayList<XYSeries>();

	public synchronized void addSeries(XYSeries s) {
		series.add(s);
	}

	public synchronized XYSeries getSeriesAt(int index) {
		return series.get(index);
	}

	public synchronized XYSeries[] getSeries() {
		return series.toArray(new XYSeries[0]);
	}

	public synchronized void addTargets(XYSeries target) {
		targets.add(target);
	}

	public synchronized XYSeries[] getTargets() {
		return targets.toArray(new XYSeries[0]);
	}

	public synchronized int getTargetsCount() {
		return targets.size();
	}
}
