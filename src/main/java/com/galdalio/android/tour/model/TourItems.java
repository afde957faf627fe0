/*
 * Root of the tour JSON; Gson matches the field to its key by name, so renaming it would leave the
 * list unfilled.
 */
package com.galdalio.android.tour.model;

import java.util.List;

/**
 * Holder for a list of TourItem under the JSON key "eventitems". The list is null until it is set.
 */
public class TourItems {
	private List<TourItem> eventitems;

	public List<TourItem> getEventitems() {
		return eventitems;
	}

	public void setEventitems(List<TourItem> eventitems) {
		this.eventitems = eventitems;
	}
}
