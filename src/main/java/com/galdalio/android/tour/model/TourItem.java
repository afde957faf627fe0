/*
 * Read-only event record that Gson sets through its fields; all four values, the id included, are
 * kept as strings.
 */
package com.galdalio.android.tour.model;

/**
 * One tour event as Gson maps it. Field names match the JSON keys; title and text are HTML.
 */
public class TourItem {
	private String id;
	private String title;
	private String text;
	private String date;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getText() {
		return text;
	}

	public String getDate() {
		return date;
	}
}
