/*
 * Read-only topic record that Gson fills field by field; nothing in it can be changed after
 * parsing.
 */
package com.galdalio.android.media.model;

/**
 * One media topic as Gson maps it. Its id selects the topic's files; the rating is a number in a
 * string.
 */
public class TopicItem {
	private long id;
	private String title;
	private int numfiles;
	/**
	 * The media tests serve the string "3.5", and the topic row's RatingBar then shows a 3.5
	 * rating.
	 */
	private String rating;

	public long getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public int getNumfiles() {
		return numfiles;
	}

	public String getRating() {
		return rating;
	}
}
