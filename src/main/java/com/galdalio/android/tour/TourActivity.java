/*
 * Shows a list of tour events fetched as JSON from the fansite API, each row with a title and a
 * date, and opens an event in a dialog or a share chooser. The Bundle from onCreate, or a new one,
 * stays in m_savedInstanceState for the life of the activity and serves as a cache. processItems
 * writes each displayed list into that Bundle as JSON, and showContent reads it back first, both
 * at start and on refresh. After that, when Utils reports connectivity, GetTourTask downloads and
 * parses a fresh list in the background and passes a non-empty result to processItems on the UI
 * thread. onSaveInstanceState separately writes the adapter's list into the platform's outgoing
 * Bundle.
 */
package com.galdalio.android.tour;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.galdalio.android.R;
import com.galdalio.android.Utils;
import com.galdalio.android.tour.model.TourItem;
import com.galdalio.android.tour.model.TourItems;

import java.io.InputStreamReader;
import java.io.Reader;
import java.util.List;

public class TourActivity extends ListActivity {

	/**
	 * GetTourTask appends "&key=" and the API key to this events query.
	 */
	public static final String GALDALIO_TOUR = "http://fansite.example/api/get.php?option=events";

	/**
	 * Event link base; the share text appends the event id right after "id=".
	 */
	private static final String GALDALIO_TOUR_ID = "http://www.fansite.example/event.php?m=details&id=";

	public static final String NO_INTERNET = "Your Android device has no internet connectivity. Select refresh to try again";

	private static final String TAG = "TourActivity";

	private static final int CONTEXT_MENU_READ = 0;

	private static final int CONTEXT_MENU_SHARE = 1;

	/**
	 * Key for the list JSON, used both in m_savedInstanceState and in the outgoing instance-state
	 * Bundle.
	 */
	private static final String TOUR_ITEMS_JSON = "tourItems";

	private TourAdapter adapter;
	
	/**
	 * Non-null after onCreate and kept current by processItems, so refresh shows the last list
	 * again before the fetch returns.
	 */
	private Bundle m_savedInstanceState;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeping the platform's own Bundle means a list restored after recreation is shown and
		// also serves as the cache.
		m_savedInstanceState = savedInstanceState == null ? new Bundle() : savedInstanceState;
		showContent();
	}
	
	private void showContent() {
		if (m_savedInstanceState != null && (!m_savedInstanceState.containsKey(TOUR_ITEMS_JSON) || m_savedInstanceState.getString(TOUR_ITEMS_JSON) != null || !m_savedInstanceState.getString(TOUR_ITEMS_JSON).isEmpty())) {
			// If the key is absent, getString gives null and Gson returns null for null input, so
			// nothing is shown from the cache.
			TourItems tourItems = parseJSONData(m_savedInstanceState.getString(TOUR_ITEMS_JSON));
			if (tourItems != null) {				
				processItems(tourItems);
			}
		}
		
		if (Utils.haveInternet(this)) {
			GetTourTask getTourTask = new GetTourTask();
			getTourTask.execute();
		}
	}

	private void processItems(TourItems tourItems) {
		// Caching comes before the adapter is built, so the cache holds the list being shown,
		// whether it came from the cache or from the network.
		saveInCache(tourItems);
		adapter = new TourAdapter(this, R.layout.tourdates, tourItems.getEventitems());
		setListAdapter(adapter);
		ListView lv = getListView();
		lv.setCacheColorHint(0);
		lv.setTextFilterEnabled(true);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				TourAdapter adapter = (TourAdapter) parent.getAdapter();
				// Uses the clicked view's own adapter, so position indexes the list that drew the
				// row.
				showTourItem(adapter.items.get(position));
			}
		});
		registerForContextMenu(getListView());
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		menu.setHeaderTitle("Tour");
		menu.add(0, CONTEXT_MENU_READ, 0, "Read");
		menu.add(0, CONTEXT_MENU_SHARE, 1, "Share");
	}
	
	private void saveInCache(TourItems tourItems) {
		Gson gson = new Gson();
		// Overwrites any earlier JSON under the same key.
		m_savedInstanceState.putString(TOUR_ITEMS_JSON, gson.toJson(tourItems));		
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		switch (item.getItemId()) {
		case CONTEXT_MENU_READ:
			// getItem reads the long-pressed row from the same list that adapter.items holds.
			showTourItem(adapter.getItem(info.position));
			return true;
		case CONTEXT_MENU_SHARE:
			showShareMenu(adapter.getItem(info.position));
			return true;
		default:
			return super.onContextItemSelected(item);
		}
	}

	private void showTourItem(TourItem tourItem) {
		// Event text is HTML; LinkMovementMethod below makes its links tappable in the dialog.
		Spanned story = Html.fromHtml(tourItem.getText());

		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle(Html.fromHtml(tourItem.getTitle()));

		LayoutInflater factory = LayoutInflater.from(this);
		final View dialogView = factory.inflate(R.layout.dialog, null);
		TextView text = (TextView) dialogView.findViewById(R.id.dialogText);
		text.setText(story);
		text.setMovementMethod(LinkMovementMethod.getInstance());

		dialog.setView(dialogView);
		dialog.show();
	}

	private void showShareMenu(TourItem tourItem) {
		Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
		Spanned title = Html.fromHtml(tourItem.getTitle());

		sharingIntent.setType("text/plain");
		sharingIntent.putExtra(android.content.Intent.EXTRA_TITLE, title);
		sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, title);
		// Built the same way as the news share text: the plain title, " - ", GALDALIO_TOUR_ID
		// followed by the event id, then the app tag.
		String shareBody = title + " - " + GALDALIO_TOUR_ID + tourItem.getId()
				+ " (via @fansite Android app)";
		sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);

		startActivity(Intent.createChooser(sharingIntent, "Share"));
	}

	/**
	 * Returns true only for an active, connected network; a roaming connection also returns true.
	 */
	public static boolean haveInternet(Context ctx) {
		ConnectivityManager conn = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = conn.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return false;
		}
		if (info.isRoaming()) {
			return true;
		}
		return true;
	}

	public TourItems parseJSONData(String json_text) {
		Gson gson = new Gson();
		return gson.fromJson(json_text, TourItems.class);
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		// Writes to the platform's outgoing Bundle, not to m_savedInstanceState, and only when the
		// list is non-empty; onCreate later takes that Bundle as its cache.
		if (adapter != null && adapter.items != null && adapter.items.size() != 0) {
			Gson gson = new Gson();
			TourItems tourItems = new TourItems();
			tourItems.setEventitems(adapter.items);
			savedInstanceState.putString(TOUR_ITEMS_JSON, gson.toJson(tourItems));
		}
		super.onSaveInstanceState(savedInstanceState);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		MenuInflater inflater = getMenuInflater();
		// Reuses the news menu, which supplies the refresh item handled in onOptionsItemSelected.
		inflater.inflate(R.menu.news_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.refresh:
			// Refresh shows the cached list again, then starts a new download if online.
			showContent();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	private class TourAdapter extends ArrayAdapter<TourItem> {

		/**
		 * The same list instance handed to ArrayAdapter, kept so the activity can index rows
		 * directly.
		 */
		private List<TourItem> items;

		public TourAdapter(Context context, int textViewResourceId,
				List<TourItem> tourItems) {
			super(context, textViewResourceId, tourItems);
			this.items = tourItems;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if (v == null) {
				// Reuses a recycled row view when one is offered, and inflates R.layout.tourdates
				// otherwise.
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.tourdates, null);
			}
			TourItem tourItem = items.get(position);
			if (tourItem != null) {
				// Title and date go into separate TextViews found by id. The title is set as plain
				// text here, while the dialog renders it as HTML.
				TextView title = (TextView) v.findViewById(R.id.tourtitle);
				TextView date = (TextView) v.findViewById(R.id.tourdate);
				if (title != null) {
					title.setText(tourItem.getTitle());
				}
				if (date != null) {
					date.setText(tourItem.getDate());
				}
			}
			return v;
		}
	}

	private class GetTourTask extends AsyncTask<Void, Void, TourItems> {

		@Override
		protected void onPreExecute() {
			Toast.makeText(TourActivity.this, "Updating tour details", 1000).show();
		}

		@Override
		protected TourItems doInBackground(Void... params) {
			// Runs off the UI thread; the returned value reaches onPostExecute on the UI thread.
			return getTourItems();
		}

		private TourItems getTourItems() {
			TourItems tourItems = null;
			try {
				Log.i(TAG, "Gson Parser started..");
				Gson gson = new Gson();
				Reader reader = new InputStreamReader(Utils.getJSONData(GALDALIO_TOUR + "&key="
						+ Utils.getApiKey()));
				tourItems = gson.fromJson(reader, TourItems.class);
				reader.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return tourItems;
		}
		
		@Override
		protected void onPostExecute(TourItems tourItems) {
			// Only a non-empty result replaces the list and the cache; a null or empty one leaves
			// both as they were.
			if (tourItems != null && tourItems.getEventitems().size() != 0) {
				Toast.makeText(TourActivity.this, "Tour details successfully updated", 1000).show();
				processItems(tourItems);
			}
		}
	}
}
