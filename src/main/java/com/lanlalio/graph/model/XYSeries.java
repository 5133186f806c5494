package com.lanlalio.graph.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A titled list of (x, y) points in the order they were added. A y of Double.MAX_VALUE marks an
 * empty slot: it counts in the X range, not in the Y range, and is not drawn. Without any other
 * y, getMinY is Double.MAX_VALUE and getMaxY is -Double.MAX_VALUE.
 */
public class XYSeries {
	private final String title;
	private final List<Double> xs = new ArrayList<Double>();
	private final List<Double> ys = new ArrayList<Double>();
	private double minX = Double.MAX_VALUE;
	private double maxX = -Double.MAX_VALUE;
	private double minY = Double.MAX_VALUE;
	private double maxY = -Double.MAX_VALUE;

	public XYSeries(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public synchronized void add(double x, double y) {
		xs.add(x);
		ys.add(y);
		minX = Math.min(minX, x);
		maxX = Math.max(maxX, x);
		if (y != Double.MAX_VALUE) {
			minY = Math.min(minY, y);
			maxY = Math.max(maxY, y);
		}
	}

	public synchronized int getItemCount() {
		return xs.size();
	}

	public synchronized double getX(int index) {
		return xs.get(index);
	}

	public synchronized double getY(int index) {
		return ys.get(index);
	}

	public double getMinX() {
		return minX;
	}

	public double getMaxX() {
		return maxX;
	}

	public double getMinY() {
		return minY;
	}

	public double getMaxY() {
		return maxY;
	}
}
