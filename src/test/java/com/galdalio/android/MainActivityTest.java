package com.galdalio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.galdalio.android.downloads.DownloadsActivity;
import com.galdalio.android.media.MediaActivity;
import com.galdalio.android.news.NewsActivity;
import com.galdalio.android.tour.TourActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class MainActivityTest extends StandInTest {

	/**
	 * Builds the row view at position afresh through the adapter, so this works for rows not yet
	 * laid out, and reads the TextView with that id.
	 */
	private static String text(ListView lv, int position, int id) {
		return ((TextView) lv.getAdapter().getView(position, null, lv).findViewById(id)).getText().toString();
	}

	@Test
	public void theLauncherOpensTheFourScreensInTabs() throws Exception {
		// One JSON document feeds all three fetching screens at once; the downloads tab reads
		// local files instead of this data.
		serve("{'newsitems':[{'newsitem':{'news_id':'1','news_title':'Hello'}}],"
				+ "'eventitems':[{'id':'2','title':'Show','date':'May 1'}],"
				+ "'sectionitems':[{'id':3,'title':'Live','topicitems':[]}]}");
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage("com.galdalio.android");
		ResolveInfo declared = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0);
		assertEquals(MainActivity.class.getName(), declared.activityInfo.name);
		MainActivity main = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
		// Lets the first tab's fetch deliver its result before the loop starts switching tabs.
		idle();
		Activity[] tabs = new Activity[4];
		for (int i = 0; i < 4; i++) {
			// Selecting a tab starts its activity; the idle then delivers that screen's fetched
			// data before the activity is captured.
			main.getTabHost().setCurrentTab(i);
			idle();
			tabs[i] = main.getLocalActivityManager().getCurrentActivity();
		}
		assertTrue(tabs[0] instanceof NewsActivity);
		assertTrue(tabs[1] instanceof TourActivity);
		assertTrue(tabs[2] instanceof MediaActivity);
		assertTrue(tabs[3] instanceof DownloadsActivity);
		ListView news = ((ListActivity) tabs[0]).getListView();
		// News rows are plain TextViews, so the row itself holds the title.
		assertEquals("Hello", ((TextView) news.getAdapter().getView(0, null, news)).getText().toString());
		assertEquals("Show", text(((ListActivity) tabs[1]).getListView(), 0, R.id.tourtitle));
		// The media screen keeps its lists in a ViewAnimator, the first child of the content view,
		// and at start the list shown is the sections list.
		ListView sections = (ListView) ((ViewAnimator) ((ViewGroup) tabs[2]
				.findViewById(android.R.id.content)).getChildAt(0)).getCurrentView();
		assertEquals("Live", sections.getAdapter().getItem(0).toString());
		// With no downloaded files, the downloads list shows a single placeholder row.
		assertEquals("Nothing to see here", text(((ListActivity) tabs[3]).getListView(), 0, R.id.download_text));
	}

	@Test
	public void theLaunchersMenuRefreshesTheTabShown() throws Exception {
		serve("{'newsitems':[{'newsitem':{'news_id':'1','news_title':'Hello'}}]}");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		serve("{'newsitems':[{'newsitem':{'news_id':'2','news_title':'Again'}}]}");
		// refresh builds and picks the menu through MainActivity, so this passes only if the
		// forwarding reaches the news tab.
		refresh(main);
		ListView news = ((ListActivity) main.getCurrentActivity()).getListView();
		assertEquals("Again", ((TextView) news.getAdapter().getView(0, null, news)).getText().toString());
	}
}
