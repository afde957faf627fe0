/*
 * Read-only section record whose two fields Gson sets directly by name; there are no setters.
 */
package com.galdalio.android.media.model;

/**
 * One media section as Gson maps it. Its id selects the section's topics.
 */
public class SectionItem {
	private long id;
	private String title;

	public long getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}
}
