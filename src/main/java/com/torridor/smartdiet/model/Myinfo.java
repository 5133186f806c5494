package com.torridor.smartdiet.model;

/**
 * One row of the my-info list: a title and the value shown for it.
 */
public class Myinfo {
	private String title;
	private String data;

	public String getTitle() { return title; }

	public void setTitle(String title) { this.title = title; }

	public String getData() { return data; }

	public void setData(String data) { this.data = data; }
}
