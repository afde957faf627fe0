/*
 * Value holding a downloaded file's display title and its device path, both set once in the
 * constructor and never changed.
 */
package com.galdalio.android.downloads;

/**
 * A file that was downloaded: its name, shown in the list, and its path on the device.
 */
public class DownloadedItem {
	private String title;
	private String path;

	public DownloadedItem(String title, String path) {
		this.title = title;
		this.path = path;
	}

	public String getTitle() {
		return title;
	}

	public String getPath() {
		return path;
	}

	/** The name, which the list's text filter matches. */
	@Override
	public String toString() {
		return title;
	}
}
