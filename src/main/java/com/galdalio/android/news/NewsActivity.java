/*
 * Shows a list of news headlines fetched as JSON from the fansite API, and opens each story in a
 * dialog or a share chooser. On creation and on refresh, showContent first rebuilds the list from
 * any JSON kept in a Bundle. Then, when Utils reports connectivity, it starts GetNewsTask, which
 * parses the download with Gson in the background and hands the result to processItems on the UI
 * thread. processItems replaces the adapter field that the context-menu and share code index by
 * row position. When the activity is recreated, the current items travel as a JSON string in the
 * instance-state Bundle under NEWS_ITEMS_JSON.
 */
package com.galdalio.android.news;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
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
import com.galdalio.android.news.model.Content;
import com.galdalio.android.news.model.NewsItem;
import com.galdalio.android.news.model.NewsItems;

import java.io.InputStreamReader;
import java.io.Reader;
import java.util.List;

public class NewsActivity extends ListActivity {

	/**
	 * GetNewsTask appends "&key=" and the API key to this query string.
	 */
	public static final String GALDALIO_NEWS = "http://fansite.example/api/get.php?option=news&num=10";

	/**
	 * Base of the public story link; the share text appends the item's news_id right after "id=".
	 */
	private static final String GALDALIO_NEWS_ID = "http://www.fansite.example/index.php?m=single&id=";

	public static final String NO_INTERNET = "Your Android device has no internet connectivity. Select refresh to try again";

	private static final String TAG = "NewsActivity";

	private static final int CONTEXT_MENU_READ = 0;

	private static final int CONTEXT_MENU_SHARE = 1;

	/**
	 * Bundle key for the saved list, written by onSaveInstanceState and read by showContent.
	 */
	private static final String NEWS_ITEMS_JSON = "newsItems";

	/**
	 * Null until processItems first runs, then replaced on each later call; the context-menu
	 * handlers read rows from it.
	 */
	private NewsItemsAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("ONCREATE", "onCreate() called");
		showContent(savedInstanceState);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		Log.i("onSaveInstanceState", "onSaveInstanceState() called");
		// Only a non-empty list is saved; otherwise the key stays absent and showContent skips the
		// restore step.
		if (adapter != null && adapter.items != null && adapter.items.size() != 0) {
			Gson gson = new Gson();
			NewsItems newsItems = new NewsItems();
			newsItems.setNewsitems(adapter.items);
			outState.putString(NEWS_ITEMS_JSON, gson.toJson(newsItems));
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		Log.i("onRestoreInstanceState", "onRestoreInstanceState() called");
		// The platform calls this after onCreate only when a saved Bundle exists, so showContent's
		// restore and network fetch run here a second time.
		showContent(savedInstanceState);
		super.onRestoreInstanceState(savedInstanceState);
	}

	private void showContent() {
		// An empty Bundle has no saved key, so refresh restores nothing and only starts a download
		// when online.
		showContent(new Bundle());
	}
	
	private void showContent(Bundle savedInstanceState) {
		NewsItems newsItems = null;
		if (savedInstanceState != null && savedInstanceState.containsKey(NEWS_ITEMS_JSON)
				&& !savedInstanceState.getString(NEWS_ITEMS_JSON).isEmpty()) {
			newsItems = parseJSONData(savedInstanceState.getString(NEWS_ITEMS_JSON));
			if (newsItems != null) {				
				processItems(newsItems);
			}
		}
		
		// Without connectivity no task starts, and the list keeps whatever was restored or stays
		// empty.
		if (Utils.haveInternet(this)) {
			GetNewsTask getNewsTask = new GetNewsTask();
			getNewsTask.execute();
		}
	}

	private void processItems(NewsItems newsItems) {
		// Each call builds a new adapter backed by the parsed list and stores it in the field, so
		// the context-menu code sees the same list as the view.
		adapter = new NewsItemsAdapter(this, R.layout.news, newsItems.getNewsitems());
		setListAdapter(adapter);
		ListView lv = getListView();
		// A cache color hint of 0 (transparent) lets the list background show through while
		// scrolling.
		lv.setCacheColorHint(0);
		lv.setTextFilterEnabled(true);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Uses the clicked view's own adapter, so position indexes the list that drew the
				// row.
				NewsItemsAdapter adapter = (NewsItemsAdapter) parent.getAdapter();
				showNewsStory(adapter.items.get(position).getNewsitem());
			}
		});
		registerForContextMenu(getListView());
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		menu.setHeaderTitle("News");
		menu.add(0, CONTEXT_MENU_READ, 0, "Read");
		menu.add(0, CONTEXT_MENU_SHARE, 1, "Share");
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Because the menu was registered on a ListView, the menu info is an
		// AdapterContextMenuInfo whose position is the long-pressed row.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		switch (item.getItemId()) {
		case CONTEXT_MENU_READ:
			showNewsStory(adapter.items.get(info.position).getNewsitem());
			return true;
		case CONTEXT_MENU_SHARE:
			showShareMenu(info.position);
			return true;
		default:
			return super.onContextItemSelected(item);
		}
	}

	private void showNewsStory(Content newsItem) {
		// news_text is HTML: Html.fromHtml turns it into styled text, and LinkMovementMethod below
		// makes its links tappable.
		Spanned story = Html.fromHtml(newsItem.getNews_text());

		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle(Html.fromHtml(newsItem.getNews_title()));

		LayoutInflater factory = LayoutInflater.from(this);
		final View dialogView = factory.inflate(R.layout.dialog, null);
		TextView text = (TextView) dialogView.findViewById(R.id.dialogText);
		text.setText(story);
		text.setMovementMethod(LinkMovementMethod.getInstance());

		dialog.setView(dialogView);
		dialog.show();
	}

	private void showShareMenu(int position) {
		Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
		Content newsItem = adapter.items.get(position).getNewsitem();
		Spanned title = Html.fromHtml(newsItem.getNews_title());

		sharingIntent.setType("text/plain");
		sharingIntent.putExtra(android.content.Intent.EXTRA_TITLE, title);
		sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, title);
		// A Spanned concatenates as its plain text. For example, title "Tour dates" with id 42
		// gives "Tour dates - " + GALDALIO_NEWS_ID + "42 (via @fansite Android app)".
		String shareBody = title + " - " + GALDALIO_NEWS_ID + newsItem.getNews_id()
				+ " (via @fansite Android app)";
		sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
		startActivity(Intent.createChooser(sharingIntent, "Share"));
	}

	/**
	 * Gson returns null for null input and throws on malformed JSON.
	 */
	public NewsItems parseJSONData(String json_text) {
		Gson gson = new Gson();
		return gson.fromJson(json_text, NewsItems.class);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.news_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.refresh:
			// Same path as creation, but with no saved Bundle, so only a fresh download runs.
			showContent();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	private class NewsItemsAdapter extends ArrayAdapter<NewsItem> {

		/**
		 * The same list instance handed to ArrayAdapter, kept so the activity can index rows
		 * directly.
		 */
		private List<NewsItem> items;

		public NewsItemsAdapter(Context context, int textViewResourceId, List<NewsItem> newsItems) {
			super(context, textViewResourceId, newsItems);
			this.items = newsItems;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if (v == null) {
				// Reuses a recycled row view when the list offers one, and inflates R.layout.news
				// otherwise.
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.news, null);
			}
			NewsItem newsItem = items.get(position);
			if (newsItem != null) {
				// The inflated root is cast straight to TextView, so R.layout.news must be a
				// single TextView.
				TextView tt = (TextView) v;
				if (tt != null) {
					tt.setText(Html.fromHtml(newsItem.getNewsitem().getNews_title()));
				}
			}
			return v;
		}
	}

	private class GetNewsTask extends AsyncTask<Void, Void, NewsItems> {

		@Override
		protected void onPreExecute() {
			Toast.makeText(NewsActivity.this, "Updating news", 1000).show();
		}
		
		@Override
		protected NewsItems doInBackground(Void... params) {
			// Runs off the UI thread; the returned value reaches onPostExecute on the UI thread.
			return getNewsItems();
		}
		
		private NewsItems getNewsItems() {
			NewsItems newsItems = null;
			try {
				Log.i(TAG, "Gson Parser started..");
				Gson gson = new Gson();
				Reader reader = new InputStreamReader(Utils.getJSONData(GALDALIO_NEWS + "&key="
						+ Utils.getApiKey()));
				newsItems = gson.fromJson(reader, NewsItems.class);
				reader.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return newsItems;
		}
		
		@Override
		protected void onPostExecute(NewsItems newsItems) {
			// Only a non-empty result replaces the list; a null or empty one keeps the current
			// list and skips the success toast.
			if (newsItems != null && newsItems.getNewsitems().size() != 0) {
				Toast.makeText(NewsActivity.this, "News successfully updated", 1000).show();
				processItems(newsItems);
			}
		}
	}
}
