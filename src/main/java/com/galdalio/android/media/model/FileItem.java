/*
 * Read-only record of one media file; Gson fills its fields directly by name, there being no
 * setters.
 */
package com.galdalio.android.media.model;

/**
 * One media file as Gson maps it: its title, the URL it streams and downloads from, its extension
 * and its size in bytes.
 */
public class FileItem {
	private String title;
	private String path;
	private String ext;
	/**
	 * A long, so sizes beyond the int range still fit.
	 */
	private long size;

	public String getTitle() {
		return title;
	}

	public String getPath() {
		return path;
	}

	public String getExt() {
		return ext;
	}

	public long getSize() {
		return size;
	}
}
