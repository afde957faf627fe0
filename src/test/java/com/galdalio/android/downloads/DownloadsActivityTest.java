/*
 * Tests the downloads screen on real files under the activity's external files directory. The
 * tests cover which files are listed, that Refresh rebuilds the list, and what a tap on a row
 * starts for each extension. The play helper narrows the list with its text filter, so the wanted
 * row sits at position zero whatever order the listing has.
 */
package com.galdalio.android.downloads;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.galdalio.android.R;
import com.galdalio.android.StandInTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class DownloadsActivityTest extends StandInTest {

	private static File file(DownloadsActivity activity, String path) throws Exception {
		File file = new File(activity.getExternalFilesDir(null), path);
		// Makes any subfolder first, since createNewFile fails when the parent directory does not
		// exist.
		file.getParentFile().mkdirs();
		file.createNewFile();
		return file;
	}

	private static String text(ListView lv, int position) {
		return ((TextView) lv.getAdapter().getView(position, null, lv).findViewById(R.id.download_text)).getText().toString();
	}

	/** Types name into the list's filter, taps the one row left and gives the activity that the tap started, if any. */
	private static Intent play(DownloadsActivity activity, String name) throws Exception {
		ListView lv = activity.getListView();
		lv.setFilterText(name);
		// The filter runs on its own thread and posts the narrowed list back.
		for (int wait = 0; wait < 100 && lv.getCount() != 1; wait++) {
			Thread.sleep(10);
			idle();
		}
		// Reached after at most 100 waits of 10 ms, about a second; if the filter never narrowed,
		// this check fails.
		assertEquals(name, text(lv, 0));
		lv.performItemClick(null, 0, 0);
		// Clearing the filter restores the full list for the next play call.
		lv.clearTextFilter();
		idle();
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void listsTheFilesInsideEachSubfolderAndRefreshRebuildsTheList() throws Exception {
		DownloadsActivity activity = Robolectric.setupActivity(DownloadsActivity.class);
		ListView lv = activity.getListView();
		// With no files, the list holds only the single placeholder row.
		assertEquals("Nothing to see here", text(lv, 0));
		File song = file(activity, "StudioMedia/song.mp3");
		// Files at the top level and two folders deep are both left out; only the direct children
		// of StudioMedia are listed.
		file(activity, "top.mp3");
		file(activity, "StudioMedia/deeper/hidden.mp3");
		refresh(activity);
		assertEquals(1, lv.getCount());
		assertEquals("song.mp3", text(lv, 0));
		song.delete();
		refresh(activity);
		// After the only file is deleted and the list rebuilt, a tap on the placeholder row starts
		// nothing.
		lv.performItemClick(null, 0, 0);
		assertEquals("Nothing to see here", text(lv, 0));
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void aTapPlaysAudioOrVideoByExtension() throws Exception {
		// Built but not set up, only to reach getExternalFilesDir, so the files exist before the
		// real activity lists them when it is created.
		DownloadsActivity activity = Robolectric.buildActivity(DownloadsActivity.class).get();
		File song = file(activity, "StudioMedia/song.mp3");
		file(activity, "StudioMedia/video.mp4");
		file(activity, "StudioMedia/notes.txt");
		activity = Robolectric.setupActivity(DownloadsActivity.class);
		Intent audio = play(activity, "song.mp3");
		assertEquals(Intent.ACTION_VIEW, audio.getAction());
		assertEquals("file://" + song.getPath(), audio.getDataString());
		assertEquals("audio/*", audio.getType());
		assertEquals("video/*", play(activity, "video.mp4").getType());
		// An extension that is neither audio nor video starts nothing and shows a toast instead.
		assertEquals(null, play(activity, "notes.txt"));
		assertEquals("Sorry - media player does not support this file type", ShadowToast.getTextOfLatestToast());
	}
}
