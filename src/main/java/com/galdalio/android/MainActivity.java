/*
 * Builds the app's tabbed home screen and routes its options menu. onCreate adds four tabs, each
 * starting one screen's activity, and listens for tab changes. Each tab change invalidates the
 * menu, so onPrepareOptionsMenu runs again, clears the old items and asks the now-current tab
 * activity to fill the menu. Item selections are handed to that same activity.
 */
package com.galdalio.android;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TabHost;

import com.galdalio.android.downloads.DownloadsActivity;
import com.galdalio.android.media.MediaActivity;
import com.galdalio.android.news.NewsActivity;
import com.galdalio.android.tour.TourActivity;

/**
 * The launcher activity: one tab for each screen, each tab starting that screen's activity.
 */
public class MainActivity extends TabActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TabHost tabHost = getTabHost();
		// Tab order fixes the index that setCurrentTab uses: 0 news, 1 tour, 2 media, 3 downloads,
		// which the launcher tests rely on.
		addTab(tabHost, "News", NewsActivity.class);
		addTab(tabHost, "Tour", TourActivity.class);
		addTab(tabHost, "Media", MediaActivity.class);
		addTab(tabHost, "Downloads", DownloadsActivity.class);
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				invalidateOptionsMenu();
			}
		});
	}

	/**
	 * The tabs' activities have no action bar of their own: the options menu of the tab shown
	 * (Refresh) goes in this one's, and its items go back to that activity.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Cleared first because the tab's onCreateOptionsMenu adds items, and the menu passed here
		// is reused; without the clear, each preparation would append another Refresh.
		menu.clear();
		return getCurrentActivity().onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return getCurrentActivity().onOptionsItemSelected(item);
	}

	/**
	 * The name serves as both the tab's tag and its visible label.
	 */
	private void addTab(TabHost tabHost, String name, Class<?> activity) {
		tabHost.addTab(tabHost.newTabSpec(name).setIndicator(name)
				.setContent(new Intent(this, activity)));
	}
}
