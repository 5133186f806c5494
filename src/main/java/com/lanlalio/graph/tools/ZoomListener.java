package com.lanlalio.graph.tools;

/**
 * Told after Zoom changed the chart's visible range.
 */
public interface ZoomListener {
	void zoomApplied(Zoom zoom);
}
