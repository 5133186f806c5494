package com.torridor.smartdiet.model;

/**
 * One row of the measurement result list (MeasureResultAdapter): a title, the value as text and
 * its unit.
 */
public class Measure {
	private String title;
	private String data;
	private String unit;

	public String getTitle() { return title; }

	public String getData() { return data; }

	public String getUnit() { return unit; }
}
