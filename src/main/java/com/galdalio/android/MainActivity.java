package com.galdalio.android;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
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
		addTab(tabHost, "News", NewsActivity.class);
		addTab(tabHost, "Tour", TourActivity.class);
		addTab(tabHost, "Media", MediaActivity.class);
		addTab(tabHost, "Downloads", DownloadsActivity.class);
	}

	private void addTab(TabHost tabHost, String name, Class<?> activity) {
		tabHost.addTab(tabHost.newTabSpec(name).setIndicator(name)
				.setContent(new Intent(this, activity)));
	}
}
