/*
 * Carries one list of SectionItem entries, read and replaced through a plain getter and setter.
 */
package com.galdalio.android.media.model;

import java.util.List;

public class SectionItems {
	private List<SectionItem> sectionitems;

	public List<SectionItem> getSectionitems() {
		return sectionitems;
	}

	public void setSectionitems(List<SectionItem> sectionitems) {
		this.sectionitems = sectionitems;
	}
}
