package com.torridor.smartdiet.model;

/**
 * One row of the settings list: a title and its current value or description.
 */
public class Setting {
	private String title;
	private String description;

	public String getTitle() { return title; }

	public void setTitle(String title) { this.title = title; }

	public String getDescription() { return description; }

	public void setDescription(String description) { this.description = description; }
}
