package com.lanlalio.graph.model;

/**
 * A point of the chart that a touch hit: the series' index in the dataset and the point's index
 * in that series.
 */
public class SeriesSelection {
	private final int seriesIndex;
	private final int pointIndex;

	public SeriesSelection(int seriesIndex, int pointIndex) {
		this.seriesIndex = seriesIndex;
		this.pointIndex = pointIndex;
	}

	public int getSeriesIndex() {
		return seriesIndex;
	}

	public int getPointIndex() {
		return pointIndex;
	}
}
