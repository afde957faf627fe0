/*
 * Carries one list of TopicItem entries, read and replaced through a plain getter and setter.
 */
package com.galdalio.android.media.model;

import java.util.List;

public class TopicItems {
	private List<TopicItem> topicitems;

	public List<TopicItem> getTopicitems() {
		return topicitems;
	}

	public void setTopicitems(List<TopicItem> topicitems) {
		this.topicitems = topicitems;
	}
}
