package com.galdalio.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.Menu;
import android.widget.ListView;
import android.widget.PopupMenu;

import fansite.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Base of the screens' tests: the API stand-in serves each test's own data, and AsyncTasks run
 * their background work at once, their results on the next idle of the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private Path data;
	private ApiServer server;

	@Before
	public void runTasksInline() {
		// The executor is replaced before every test, so no background thread outlives a test or
		// races its assertions.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@After
	public void stopServer() {
		if (server != null)
			server.stop();
		// Cleared so that a serve after stopServer in the same test starts a fresh server.
		server = null;
	}

	/** Serves json, in which single quotes stand for double ones. */
	protected void serve(String json) throws IOException {
		// The file is created once per test, and the folder rule deletes it afterwards.
		if (data == null)
			data = folder.newFile("data.json").toPath();
		// Single quotes let test JSON sit in Java strings without escapes; every apostrophe in the
		// data becomes a double quote as well.
		Files.writeString(data, json.replace('\'', '"'));
		if (server == null)
			server = ApiServer.start(data);
	}

	protected static void idle() {
		// Runs everything queued on the main looper, which is where AsyncTask results and posted
		// UI work arrive.
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void offline() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	/** Picks Refresh in the activity's options menu. */
	protected static void refresh(Activity activity) {
		// A PopupMenu supplies a real Menu to fill without an action bar. Create, prepare and
		// select run in the order the framework calls them, so a MainActivity forwards each one to
		// its current tab.
		Menu menu = new PopupMenu(activity, null).getMenu();
		activity.onCreateOptionsMenu(menu);
		activity.onPrepareOptionsMenu(menu);
		activity.onOptionsItemSelected(menu.findItem(R.id.refresh));
		idle();
	}

	/** The text that a share from activity sends through the chooser it started. */
	protected static String sharedText(Activity activity) {
		// A share goes through a chooser that wraps the ACTION_SEND intent; both actions are
		// asserted before the text is taken.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		return send.getStringExtra(Intent.EXTRA_TEXT);
	}

	/** Long-presses the row at position and picks action in the context menu that opens. */
	protected static void longPress(ListView lv, int position, String action) {
		// getChildAt counts from the first visible row, hence the subtraction, and the row must
		// already be laid out.
		lv.showContextMenuForChild(lv.getChildAt(position - lv.getFirstVisiblePosition()));
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		ListView items = menu.getListView();
		// Clicks every item whose label equals action; if none matches, nothing is picked and the
		// test's later assertions fail.
		for (int i = 0; i < items.getCount(); i++)
			if (items.getAdapter().getItem(i).toString().equals(action))
				items.performItemClick(null, i, i);
		idle();
	}
}
