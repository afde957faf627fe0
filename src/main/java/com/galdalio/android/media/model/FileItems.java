/*
 * Wrapper for a file list; having no setter, only Gson's field reflection fills it.
 */
package com.galdalio.android.media.model;

import java.util.List;

/**
 * Holder for a list of FileItem. The list is null until it is set.
 */
public class FileItems {
	private List<FileItem> fileitems;

	public List<FileItem> getFileitems() {
		return fileitems;
	}
}
