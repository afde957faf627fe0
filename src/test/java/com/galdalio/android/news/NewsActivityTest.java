/*
 * Tests the news screen against JSON built by news. It checks the list's size and HTML titles,
 * opening a story by tap or context menu, sharing, Refresh, and recreation. It also checks that
 * empty or failed answers, or being offline, leave the list untouched.
 */
package com.galdalio.android.news;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.ListView;
import android.widget.TextView;

import com.galdalio.android.R;
import com.galdalio.android.StandInTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class NewsActivityTest extends StandInTest {

	private static String news(String... titles) {
		StringBuilder items = new StringBuilder();
		// Ids start at 40, so the first item has id 40; each story holds a link, so its span can
		// be checked.
		for (int i = 0; i < titles.length; i++)
			items.append(i == 0 ? "" : ",").append("{'newsitem':{'news_id':'").append(40 + i)
					.append("','news_title':'").append(titles[i]).append("','news_text':'Story <a href=http://x>").append(i).append("</a>'}}");
		return "{'newsitems':[" + items + "]}";
	}

	private static String rowText(ListView lv, int position) {
		// Here the row view itself is the TextView.
		return ((TextView) lv.getAdapter().getView(position, null, lv)).getText().toString();
	}

	@Test
	public void listsTheFirstTenTitlesAsHtml() throws Exception {
		serve(news("<b>Tour</b> dates", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k"));
		NewsActivity activity = Robolectric.setupActivity(NewsActivity.class);
		idle();
		ListView lv = activity.getListView();
		// Eleven items are served but only ten are listed.
		assertEquals(10, lv.getCount());
		// HTML tags are rendered rather than shown: "<b>Tour</b> dates" reads "Tour dates".
		assertEquals("Tour dates", rowText(lv, 0));
		assertEquals("News successfully updated", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void tapAndLongPressReadOpenTheStory() throws Exception {
		serve(news("a", "<i>Second</i>"));
		NewsActivity activity = Robolectric.setupActivity(NewsActivity.class);
		idle();
		ListView lv = activity.getListView();
		// Row 1 opens a dialog titled with its rendered title and showing its story.
		lv.performItemClick(lv.getChildAt(1), 1, 1);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Second", shadowOf(dialog).getTitle().toString());
		TextView story = dialog.findViewById(R.id.dialogText);
		assertEquals("Story 1", story.getText().toString());
		// The story's anchor survives as one URLSpan within "Story 1", which spans characters 0 to
		// 7.
		assertEquals(1, ((Spanned) story.getText()).getSpans(0, 7, URLSpan.class).length);
		longPress(lv, 0, "Read");
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("a", shadowOf(dialog).getTitle().toString());
	}

	@Test
	public void longPressShareSendsTitleAndLink() throws Exception {
		serve(news("<b>Tour</b> dates"));
		NewsActivity activity = Robolectric.setupActivity(NewsActivity.class);
		idle();
		longPress(activity.getListView(), 0, "Share");
		// The shared text is the rendered title, a dash, the item's link ending in its id 40, and
		// a closing note.
		assertEquals("Tour dates - http://www.fansite.example/index.php?m=single&id=40 (via @fansite Android app)",
				sharedText(activity));
	}

	@Test
	public void refreshFetchesAgainAndARecreatedActivityRedrawsTheList() throws Exception {
		serve(news("a"));
		ActivityController<NewsActivity> controller = Robolectric.buildActivity(NewsActivity.class).setup();
		idle();
		// New data is served before Refresh, and the fetch reads it from the same running server.
		serve(news("b", "c"));
		refresh(controller.get());
		assertEquals(2, controller.get().getListView().getCount());
		// Offline before recreate, so the redrawn list can only come from what was fetched
		// earlier.
		offline();
		controller.recreate();
		assertEquals("b", rowText(controller.get().getListView(), 0));
	}

	@Test
	public void anEmptyOrFailedFetchOrBeingOfflineKeepsTheList() throws Exception {
		serve(news("a"));
		NewsActivity activity = Robolectric.setupActivity(NewsActivity.class);
		idle();
		// Three refreshes follow, each of which must keep the list: an empty feed, a stopped
		// server, then being offline with new data served.
		serve(news());
		refresh(activity);
		stopServer();
		refresh(activity);
		offline();
		// serve after stopServer starts a new server, so only the offline check keeps "b" from
		// showing.
		serve(news("b"));
		refresh(activity);
		assertEquals(1, activity.getListView().getCount());
		assertEquals("a", rowText(activity.getListView(), 0));
	}
}
