/*
 * Tests the tour screen against JSON built by events. It checks the rows, opening and sharing an
 * event, how Refresh behaves offline and online, recreation, and that an empty or failed answer
 * leaves the list alone. open serves the JSON, starts the activity and idles, so the first fetch
 * is already shown.
 */
package com.galdalio.android.tour;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galdalio.android.R;
import com.galdalio.android.StandInTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class TourActivityTest extends StandInTest {

	private static String events(String... titles) {
		StringBuilder items = new StringBuilder();
		// Ids start at 70 and each date's day is the position plus one; every event has the same
		// HTML text with one bold part.
		for (int i = 0; i < titles.length; i++)
			items.append(i == 0 ? "" : ",").append("{'id':'").append(70 + i).append("','title':'").append(titles[i])
					.append("','date':'2027-05-0").append(i + 1).append("','text':'At <b>8</b> pm'}");
		return "{'eventitems':[" + items + "]}";
	}

	private static String text(ListView lv, int position, int id) {
		return ((TextView) lv.getAdapter().getView(position, null, lv).findViewById(id)).getText().toString();
	}

	private TourActivity open(String json) throws Exception {
		serve(json);
		TourActivity activity = Robolectric.setupActivity(TourActivity.class);
		idle();
		return activity;
	}

	@Test
	public void listsTitleAndDateOfEachEvent() throws Exception {
		ListView lv = open(events("Lisbon", "Porto")).getListView();
		assertEquals(2, lv.getCount());
		assertEquals("Porto", text(lv, 1, R.id.tourtitle));
		assertEquals("2027-05-02", text(lv, 1, R.id.tourdate));
		assertEquals("Tour details successfully updated", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void tapOrLongPressOpensTheEventAndShareSendsItsLink() throws Exception {
		TourActivity activity = open(events("Lisbon", "<i>Porto</i>"));
		ListView lv = activity.getListView();
		// The dialog shows the rendered title and text; the bold tag becomes a StyleSpan within
		// the 7 characters of "At 8 pm".
		lv.performItemClick(null, 1, 1);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Porto", shadowOf(dialog).getTitle().toString());
		CharSequence text = ((TextView) dialog.findViewById(R.id.dialogText)).getText();
		assertEquals("At 8 pm", text.toString());
		assertEquals(1, ((Spanned) text).getSpans(0, 7, StyleSpan.class).length);
		longPress(lv, 0, "Read");
		assertEquals("Lisbon", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		longPress(lv, 1, "Share");
		// The link ends in the event's id, 71 for the second row, since ids start at 70.
		assertEquals("Porto - http://www.fansite.example/event.php?m=details&id=71 (via @fansite Android app)",
				sharedText(activity));
	}

	@Test
	public void refreshRedrawsTheCacheThenFetchesAndARecreatedActivityRedrawsIt() throws Exception {
		serve(events("Lisbon"));
		ActivityController<TourActivity> controller = Robolectric.buildActivity(TourActivity.class).setup();
		idle();
		// Kept for comparison: Refresh must install a new adapter even when it cannot fetch.
		ListAdapter fetched = controller.get().getListView().getAdapter();
		serve(events("Porto", "Madrid"));
		// Offline, so Refresh cannot fetch Porto and Madrid and redraws the cached Lisbon instead.
		offline();
		refresh(controller.get());
		assertNotSame(fetched, controller.get().getListView().getAdapter());
		assertEquals("Lisbon", text(controller.get().getListView(), 0, R.id.tourtitle));
		// Recreated while still offline, the list again shows Lisbon from the cache.
		controller.recreate();
		assertEquals("Lisbon", text(controller.get().getListView(), 0, R.id.tourtitle));
	}

	@Test
	public void refreshFetchesNewEventsButAnEmptyOrFailedAnswerKeepsTheList() throws Exception {
		TourActivity activity = open(events("Lisbon"));
		serve(events("Porto", "Madrid"));
		refresh(activity);
		// Online, Refresh replaces Lisbon with the two new events.
		assertEquals(2, activity.getListView().getCount());
		// An empty answer and then a stopped server must each keep the two events.
		serve(events());
		refresh(activity);
		stopServer();
		refresh(activity);
		assertEquals("Porto", text(activity.getListView(), 0, R.id.tourtitle));
		assertEquals(2, activity.getListView().getCount());
	}
}
