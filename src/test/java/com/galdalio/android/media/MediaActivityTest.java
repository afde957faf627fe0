/*
 * Tests the media screen's drill-down from sections to topics to files, all shown in one
 * ViewAnimator whose current child is the list in front. Each test serves JSON built from media
 * and FILES, then taps through the lists with tap, which idles so fetched results arrive before
 * the next step. Covered are paging of topics, streaming and downloading files, the Back stack,
 * the offline row and the error toast.
 */
package com.galdalio.android.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.galdalio.android.R;
import com.galdalio.android.StandInTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class MediaActivityTest extends StandInTest {

	/** Section 1 holds topics 100 to 100 + topics - 1; topic 100 holds the files. */
	private static String media(int topics, String files) {
		// With topics = 2 and files f, the rows are topic 100, titled Topic 0 and holding f, then
		// topic 101, titled Topic 1 and holding nothing; every topic is rated 3.5, and section 2
		// always has no topics.
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < topics; i++)
			rows.append(i == 0 ? "" : ",").append("{'id':").append(100 + i).append(",'title':'Topic ").append(i)
					.append("','rating':'3.5','fileitems':[").append(i == 0 ? files : "").append("]}");
		return "{'sectionitems':[{'id':1,'title':'<b>Live</b>','topicitems':[" + rows + "]},"
				+ "{'id':2,'title':'Empty','topicitems':[]}]}";
	}

	/**
	 * Four files, one for each case tested: an mp3, an mp4, a pdf with no player, and an mp3 whose
	 * title climbs out of the download folder.
	 */
	private static final String FILES = "{'title':'Song','path':'http://studio-media.example/f/1.mp3','ext':'mp3','size':350000},"
			+ "{'title':'Clip','path':'http://studio-media.example/f/2.mp4','ext':'mp4','size':2048},"
			+ "{'title':'Sheet','path':'http://studio-media.example/f/3.pdf','ext':'pdf','size':10},"
			+ "{'title':'../../Out','path':'http://studio-media.example/f/4.mp3','ext':'mp3','size':10}";

	private static ListView shown(MediaActivity activity) {
		ViewGroup content = activity.findViewById(android.R.id.content);
		// The content view's first child is the ViewAnimator, and its current view is whichever
		// list is showing.
		return (ListView) ((android.widget.ViewAnimator) content.getChildAt(0)).getCurrentView();
	}

	private static String text(ListView lv, int position, int id) {
		View row = lv.getAdapter().getView(position, null, lv);
		// An id of 0 means the row view itself is the TextView, as it is for section rows.
		return ((TextView) (id == 0 ? row : row.findViewById(id))).getText().toString();
	}

	private static void tap(ListView lv, int position) {
		// Idles afterwards, so a fetch started by the tap can post its list.
		lv.performItemClick(null, position, position);
		idle();
	}

	/** Opens the media screen and taps section 1, then topic 100, to show its files. */
	private MediaActivity openFiles() throws Exception {
		serve(media(1, FILES));
		MediaActivity activity = Robolectric.setupActivity(MediaActivity.class);
		idle();
		// The first tap opens section 1's topics, the second topic 100's files, each new list
		// going in front of the one before.
		tap(shown(activity), 0);
		tap(shown(activity), 0);
		return activity;
	}

	@Test
	public void listsTheSectionsAndRedrawsThemWhenRecreated() throws Exception {
		serve(media(1, ""));
		ActivityController<MediaActivity> controller = Robolectric.buildActivity(MediaActivity.class).setup();
		idle();
		assertEquals("Live", text(shown(controller.get()), 0, 0));
		assertEquals(2, shown(controller.get()).getCount());
		// Going offline before recreate shows that the redrawn sections come from what the
		// activity kept, not from a new fetch.
		offline();
		controller.recreate();
		assertEquals("Live", text(shown(controller.get()), 0, 0));
	}

	@Test
	public void topicsLoadPageAfterPageEachOnceInOrder() throws Exception {
		// Twenty-five topics need more than one page; the test then scrolls to the end three
		// times.
		serve(media(25, "{'title':'a','path':'p','ext':'mp3','size':1}"));
		MediaActivity activity = Robolectric.setupActivity(MediaActivity.class);
		idle();
		tap(shown(activity), 0);
		// The fetch showed a progress dialog and dismissed it once its result came in.
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		ListView topics = shown(activity);
		for (int scroll = 0; scroll < 3; scroll++) {
			// Selecting the last row asks for the next page; idleFor advances the looper's clock
			// by 100 ms and runs what falls due, so that page is appended.
			topics.setSelection(topics.getCount() - 1);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		// All 25 rows, each once and in order: a page loaded twice or out of turn would change the
		// count or a title.
		assertEquals(25, topics.getCount());
		for (int i = 0; i < 25; i++)
			assertEquals("Topic " + i, text(topics, i, R.id.media_topic_title));
		assertEquals("1 files", text(topics, 0, R.id.medianumfiles));
		RatingBar rating = topics.getAdapter().getView(0, null, topics).findViewById(R.id.ratingbar);
		assertEquals(3.5f, rating.getRating(), 0f);
		// Scrolling on past the last page shows this toast instead of loading more.
		assertEquals("No more topics", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aTopicListsItsFiles() throws Exception {
		ListView files = shown(openFiles());
		assertEquals(4, files.getCount());
		assertEquals("Song", text(files, 0, R.id.file_title));
		// 350000 / 1024 is 341.8, shown as 341, so the size appears in whole kilobytes rounded
		// down, followed by the extension.
		assertEquals("341kb - (mp3)", text(files, 0, R.id.file_extra));
	}

	@Test
	public void filesStreamByTheirExtension() throws Exception {
		MediaActivity activity = openFiles();
		tap(shown(activity), 0);
		Intent audio = shadowOf((android.app.Activity) activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, audio.getAction());
		assertEquals("audio/*", audio.getType());
		assertEquals("http://studio-media.example/f/1.mp3", audio.getDataString());
		longPress(shown(activity), 1, "Stream");
		assertEquals("video/*", shadowOf((android.app.Activity) activity).getNextStartedActivity().getType());
		tap(shown(activity), 2);
		assertEquals("This item is not supported by the Android media player: Sheet", ShadowToast.getTextOfLatestToast());
		// A null here means the pdf started no activity.
		assertEquals(null, shadowOf((android.app.Activity) activity).getNextStartedActivity());
	}

	@Test
	public void downloadsLandInStudioMediaUnlessTheTitleLeavesIt() throws Exception {
		MediaActivity activity = openFiles();
		// Download enqueues one DownloadManager request with the file's URL as its source.
		longPress(shown(activity), 0, "Download");
		assertEquals("Downloading: Song", ShadowToast.getTextOfLatestToast());
		DownloadManager dm = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
		assertEquals(1, shadowOf(dm).getRequestCount());
		DownloadManager.Request request = shadowOf(dm).getRequest(0);
		assertEquals("http://studio-media.example/f/1.mp3", shadowOf(request).getUri().toString());
		// The destination is the app's StudioMedia files folder plus title and extension: Song
		// with mp3 gives Song.mp3.
		assertEquals(activity.getExternalFilesDir("StudioMedia").getPath() + "/Song.mp3",
				shadowOf(request).getDestination().getPath());
		// Row 3's title would resolve outside StudioMedia, so no request is made and the count
		// stays at 1.
		longPress(shown(activity), 3, "Download");
		assertEquals("Error downloading media: ../../Out", ShadowToast.getTextOfLatestToast());
		assertEquals(1, shadowOf(dm).getRequestCount());
	}

	@Test
	public void backRemovesTheLastListThenLeaves() throws Exception {
		MediaActivity activity = openFiles();
		// Each Back drops the list in front: first the files, then the topics, leaving the
		// sections.
		activity.onBackPressed();
		assertEquals("Topic 0", text(shown(activity), 0, R.id.media_topic_title));
		activity.onBackPressed();
		assertEquals("Live", text(shown(activity), 0, 0));
		assertFalse(activity.isFinishing());
		// With only the sections list left, Back finishes the activity.
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void offlineTheScreenShowsTheNoInternetRow() throws Exception {
		serve(media(1, ""));
		MediaActivity activity = Robolectric.setupActivity(MediaActivity.class);
		idle();
		offline();
		// A tap while offline shows the NO_INTERNET row in place of the topics, without fetching.
		tap(shown(activity), 0);
		assertEquals(MediaActivity.NO_INTERNET, text(shown(activity), 0, 0));
		// A screen opened while offline shows the same row at once, with no idle needed.
		activity = Robolectric.setupActivity(MediaActivity.class);
		assertEquals(MediaActivity.NO_INTERNET, text(shown(activity), 0, 0));
	}

	@Test
	public void anEmptyOrFailedAnswerGivesTheErrorToast() throws Exception {
		serve(media(1, ""));
		MediaActivity activity = Robolectric.setupActivity(MediaActivity.class);
		idle();
		// Section 2 has no topics, and an empty answer counts as an error.
		tap(shown(activity), 1);
		assertEquals("Error loading files", ShadowToast.getTextOfLatestToast());
		tap(shown(activity), 0);
		tap(shown(activity), 0);
		// Topic 100 of media(1, "") has no files, so its empty list also gives the toast, and the
		// topics list stays in front.
		assertEquals("Error loading files", ShadowToast.getTextOfLatestToast());
		assertEquals("Topic 0", text(shown(activity), 0, R.id.media_topic_title));
		// With the server stopped, the fetch fails outright and gives the same toast.
		stopServer();
		activity = Robolectric.setupActivity(MediaActivity.class);
		idle();
		assertEquals("Error loading files", ShadowToast.getTextOfLatestToast());
	}
}
