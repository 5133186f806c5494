package com.lanlalio.graph.tools;

/**
 * Told after Pan moved the chart's visible range.
 */
public interface PanListener {
	void panApplied();
}
