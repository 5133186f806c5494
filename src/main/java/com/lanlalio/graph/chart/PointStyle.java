package com.lanlalio.graph.chart;

/**
 * How LineChart marks each point: POINT is a dot as wide as the line, CIRCLE a circle of the
 * renderer's point size.
 */
public enum PointStyle {
	POINT, CIRCLE
}
