/*
 * Browses a remote media catalogue in three levels: sections, the topics of a section, and the
 * files of a topic. Each level is fetched as JSON, parsed with Gson in an AsyncTask, and shown as
 * a new ListView pushed onto a ViewAnimator. A row click starts the task for the next level, and
 * that task's onPostExecute builds and shows the next list; Back pops the current list. Topic
 * lists are paged: scrolling near the end fetches the next page into the shared topicItems, and
 * gettingMoreData keeps these fetches to one at a time. The section JSON is kept in a Bundle saved
 * with instance state, and files are streamed through ACTION_VIEW or downloaded through
 * DownloadManager.
 */
package com.galdalio.android.media;

import android.app.ActivityGroup;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewAnimator;

import com.google.gson.Gson;
import com.galdalio.android.R;
import com.galdalio.android.Utils;
import com.galdalio.android.media.model.FileItem;
import com.galdalio.android.media.model.FileItems;
import com.galdalio.android.media.model.SectionItem;
import com.galdalio.android.media.model.SectionItems;
import com.galdalio.android.media.model.TopicItem;
import com.galdalio.android.media.model.TopicItems;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Arrays;
import java.util.List;

public class MediaActivity extends ActivityGroup {

	/**
	 * Holds the section list serialized as JSON under SECTION_ITEMS_JSON. It is copied into the
	 * saved instance state, so a recreated activity can rebuild the first screen without a
	 * request.
	 */
	private Bundle cache;
	/**
	 * Stack of list screens. Child 0 is the section list or the no-internet message, and each
	 * later child is a deeper level or an offline message added on a click.
	 */
	private ViewAnimator va;
	public static final String GALDALIO_SECTIONS = "http://studio-media.example/api/get.php?option=media&media=section";
	public static final String GALDALIO_TOPICS = "http://studio-media.example/api/get.php?option=media&media=topic&id=";
	public static final String GALDALIO_FILES = "http://studio-media.example/api/get.php?option=media&media=file&id=";
	private SectionItems sectionItems;
	/**
	 * Shared by both topic tasks and TopicListAdapter. The first page's list object is kept, and
	 * later pages are appended to it.
	 */
	private TopicItems topicItems;
	private FileListAdapter fla;
	private TopicListAdapter tla;
	
	/**
	 * Always the most recently pushed file list. It is the only view registered for the context
	 * menu.
	 */
	private ListView flv;

	public final static String SECTION_ITEMS_JSON = "sectionItems";
	public final static String TOPIC_ITEMS_JSON = "topicItems";
	public final static String FILE_ITEMS_JSON = "fileItems";

	private String video[] = { "3gp", "mp4", "webm" };
	private String audio[] = { "m4a", "mp3", "mid", "xmf", "mxmf", "rttl",
			"rtx", "ota", "imy", "ogg", "wav" };
	
	public static final String NO_INTERNET = "Your Android device has no internet connectivity. Go back and try again";
	
	/**
	 * Set in onPreExecute and cleared in onPostExecute of both topic tasks, all on the UI thread.
	 * This stops the scroll listener from starting a second page request while one is running.
	 */
	private boolean gettingMoreData = false;

	
	/**
	 * Section whose topic list is open. The scroll listener reuses it when it requests later
	 * pages.
	 */
	private long sectionId;
	
	public static final int CONTEXT_MENU_STREAM = 0;
	public static final int CONTEXT_MENU_DOWNLOAD = 1;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		Log.i("ONCREATE","onCreate() called");
		
		
		// From here on cache is never null, so the null checks below always pass on that part.
		if (savedInstanceState == null)
			cache = new Bundle();
		else
			cache = savedInstanceState;

		va = new ViewAnimator(this);

		va.setAnimationCacheEnabled(true);

		setContentView(va);

		// If the device is online and nothing is cached, the sections are fetched. If cached JSON
		// exists, the list is rebuilt from it, online or not. If the device is offline with no
		// cache, only the message is shown.
		if(Utils.haveInternet(this) && (cache == null || cache.getString(SECTION_ITEMS_JSON) == null))
			new GetMediaSectionsTask().execute();
		else if(cache != null && cache.getString(SECTION_ITEMS_JSON) != null && !cache.getString(SECTION_ITEMS_JSON).isEmpty())
		{
			// Restores the same SectionItems that GetMediaSectionsTask serialized into cache.
			Gson gson = new Gson();
			sectionItems = gson.fromJson(cache.getString(SECTION_ITEMS_JSON),
					SectionItems.class);
			processSections();
		}
		else
		{
		
			// Offline with nothing cached: a one-row message list becomes the only screen, and no
			// request is retried later.
			ListView lv = new ListView(this);
			lv.setCacheColorHint(0);
			lv.setAdapter(new ArrayAdapter<String>(this, R.layout.news,
					new String[] { NO_INTERNET}));
	
			va.addView(lv);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		
		if(cache == null)
			cache = new Bundle();
		
		// putAll copies the cached section JSON into the outgoing bundle, so the next onCreate
		// takes the cache branch.
		if (cache != null)
			savedInstanceState.putAll(cache);

		super.onSaveInstanceState(savedInstanceState);

	}
	
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		
		Log.i("onRestoreInstanceState","onRestoreInstanceState() called");
		
		// Replaces cache with the restored bundle. onCreate has already read the same bundle, so
		// the contents match.
		cache = savedInstanceState;

		super.onRestoreInstanceState(savedInstanceState);

	}

	/**
	 * Renders each section title from HTML. The list is added without showNext because it is the
	 * first child, which ViewAnimator displays initially.
	 */
	private void processSections() {
		Spanned titles[] = new Spanned[sectionItems.getSectionitems().size()];

		for (int i = 0; i < sectionItems.getSectionitems().size(); i++)
			titles[i] = Html.fromHtml(sectionItems.getSectionitems().get(i).getTitle());
		
		final ListView lv = new ListView(this);
		lv.setCacheColorHint(0);
		lv.setAdapter(new ArrayAdapter<Spanned>(this, R.layout.news, titles));

		lv.setOnItemClickListener(new OnItemClickListener() 
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) 
			{
				
				if(Utils.haveInternet(MediaActivity.this))
				{
					// Clearing both makes processTopics build a fresh screen for the newly chosen
					// section instead of appending to the last section's topics.
					tla = null;
					topicItems = null;
					
					sectionId = sectionItems.getSectionitems().get(position).getId();
					
						// The first page starts at index 0 and uses the variant that shows a
						// blocking progress dialog.
						new GetMediaTopicsTaskBlock().execute(sectionId,0L);
				}
				else
				{
					
					// Offline: a message screen is pushed and shown, and Back removes it again.
					ListView lv = new ListView(MediaActivity.this);
					lv.setCacheColorHint(0);
					lv.setAdapter(new ArrayAdapter<String>(MediaActivity.this,
							R.layout.news, new String[] { NO_INTERNET}));

					va.addView(lv);
					va.showNext();					
					
				}

			}
			

		});

		va.addView(lv);

	}
	

	private void processTopics() 
	{
		
		try 
		{
			final ListView lv = new ListView(this);
			lv.setCacheColorHint(0);
			
			// A null tla means this is the first page of a section, so a new screen is built and
			// pushed. Later pages only refresh the existing adapter.
			if(tla == null)
			{
				
				tla = new TopicListAdapter(this, R.layout.mediatopicview, topicItems.getTopicitems());
				
				
				lv.setAdapter(tla);
				
				
		
				lv.setOnItemClickListener(new OnItemClickListener() 
				{
		
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) 
					{
						
						if(Utils.haveInternet(MediaActivity.this))
						{
							// position indexes topicItems' list, which is the same list object the
							// adapter displays.
							new GetMediaFilesTask().execute(topicItems.getTopicitems().get(position).getId());
						}
						else
						{
							
							ListView lv = new ListView(MediaActivity.this);
							lv.setCacheColorHint(0);
							lv.setAdapter(new ArrayAdapter<String>(MediaActivity.this,
									R.layout.news, new String[] { NO_INTERNET}));
		
							va.addView(lv);
							va.showNext();					
							
						}
		
					}
					
		
				});
				
				lv.setOnScrollListener(new OnScrollListener()
				{
		
					@Override
					public void onScroll(AbsListView view, int firstVisibleItem,
							int visibleItemCount, int totalItemCount) 
					{
		
						// Load the next page once the end of the list is near
				        boolean loadMore =
				            firstVisibleItem + visibleItemCount >= totalItemCount-10;
				        
				        if(loadMore && !gettingMoreData)
				        	new GetMediaTopicsTask().execute(sectionId, new Long(totalItemCount));
		
						
						
					}
		
					@Override
					public void onScrollStateChanged(AbsListView view, int scrollState) {
						
					}
			
				});
		
				va.addView(lv);
		
				va.showNext();
			}
			else
			{
				// tla shows topicItems' own list, which already holds the new page
				tla.notifyDataSetChanged();
				
			}
		} 
		catch (Exception ex) {
			// Any failure while building the list is only printed, and the current screen stays
			// shown.
			ex.printStackTrace();
		}

	}

	private void processFiles(FileItems fileItems) {

		try {
			// Each file result pushes a new ListView. fla and flv are overwritten, so the context
			// menu always acts on the latest file list.
			flv = new ListView(this);
			flv.setCacheColorHint(0);

			fla = new FileListAdapter(this, R.layout.fileview, fileItems.getFileitems());
			
			flv.setAdapter(fla);

			flv.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					
					if(Utils.haveInternet(MediaActivity.this))
					{
						// Reads the adapter of the clicked list rather than the field fla.
						FileListAdapter fla = (FileListAdapter)parent.getAdapter();
						streamMedia(fla.items.get(position));
					}
					else
					{
						
						ListView lv = new ListView(MediaActivity.this);
						lv.setCacheColorHint(0);
						lv.setAdapter(new ArrayAdapter<String>(MediaActivity.this,
								R.layout.news, new String[] { NO_INTERNET}));

						va.addView(lv);
						va.showNext();					
						
					}
					
				}

			});
			
			
			// Long-pressing a row opens the menu built in onCreateContextMenu.
			this.registerForContextMenu(flv);
			
			va.addView(flv);

			va.showNext();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenuInfo menuInfo) {
		
			
			// Adds the same two entries for any registered view, and only file lists are
			// registered.
			menu.setHeaderTitle("Media");
			menu.add(0, CONTEXT_MENU_STREAM, 0, "Stream");
			menu.add(0, CONTEXT_MENU_DOWNLOAD, 1, "Download");
			
	    }
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
	 
		boolean handled = true;
		
		// position is the long-pressed row within the file list that fla backs.
		AdapterContextMenuInfo info = (AdapterContextMenuInfo) item.getMenuInfo();
		
		int index = info.position;
		
	    // With no file list yet, the default handling decides the result.
	    if(fla != null && index <= fla.getCount())
	    {
	    	switch(item.getItemId())
	         {
	             case CONTEXT_MENU_STREAM:
	            	 streamMedia(fla.getItem(index));
	                 break;
	             case CONTEXT_MENU_DOWNLOAD:
	            	 downloadMedia(fla.getItem(index));
	            	 break;
	                              
	             default:
	                 handled = super.onContextItemSelected(item);
	                 break;
	         }
	    }
	    else
	    	handled = super.onContextItemSelected(item);
	    
	    
	    return handled;
	}

	private void streamMedia(FileItem fileItem) {

		Intent i = new Intent();
		i.setAction(Intent.ACTION_VIEW);
        // NEW_TASK with SINGLE_TOP asks the player to open in its own task and not stack a
        // duplicate on top.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_SINGLE_TOP);
		String ext = fileItem.getExt();

		try
		{
			// The MIME type comes only from the extension. If no app can handle the intent, the
			// exception is caught and an error toast is shown instead.
			if (Arrays.asList(audio).contains(ext)) 
			{
				i.setDataAndType(Uri.parse(fileItem.getPath()), "audio/*");
				startActivity(i);
			} 
			else if (Arrays.asList(video).contains(ext)) 
			{
				i.setDataAndType(Uri.parse(fileItem.getPath()), "video/*");
				startActivity(i);
			} 
			else 
			{
				Toast.makeText(this,
						"This item is not supported by the Android media player: "
								+ fileItem.getTitle(), Toast.LENGTH_SHORT).show();
	
			}
		}
		catch(Exception e)
		{

			Toast.makeText(this,"Error streaming media: " + fileItem.getTitle(), 500).show();
		}
		
	}

	private void downloadMedia(FileItem fileItem) {
		
		Uri link = Uri.parse(fileItem.getPath());
		
		DownloadManager dm = 
				(DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
		
		try
		{
			// The name is the title plus the extension, for example "Intro" and "mp3" give
			// "Intro.mp3". It is checked before use so that a title containing ".." cannot place
			// the file outside StudioMedia.
			String fileName = fileItem.getTitle() + "." + fileItem.getExt();
			if (!isInsideFolder(new File("StudioMedia"), new File("StudioMedia", fileName)))
				throw new IllegalArgumentException("Invalid file name: " + fileName);
			
			DownloadManager.Request request = new DownloadManager.Request(link);
			request.setTitle(fileItem.getTitle());
			request.setVisibleInDownloadsUi(true);
			request.setShowRunningNotification(true);
			// Saves into the StudioMedia folder under the app's external files directory.
			request.setDestinationInExternalFilesDir(this,
					"StudioMedia", fileName);
			
			// enqueue returns at once, and the system download service performs the transfer and
			// shows progress.
			dm.enqueue(request);
			
			Toast.makeText(this,"Downloading: " + fileItem.getTitle(), 1000).show();
			
		}
		catch(Exception e)
		{

			Toast.makeText(this,"Error downloading media: " + fileItem.getTitle(), 1000).show();
		}
		
	}
	
	/**
	 * Canonical paths resolve "." and ".." before the comparison. The trailing separator stops a
	 * sibling such as "StudioMediaX" from matching. For example, "StudioMedia/../a.mp3" resolves
	 * outside the base and returns false.
	 */
	private static boolean isInsideFolder(File base, File target) throws IOException {
		String basePath = base.getCanonicalPath() + File.separator;
		return target.getCanonicalPath().startsWith(basePath);
	}
	
	/**
	 * Fetches the first topic page behind a modal progress dialog. GetMediaTopicsTask fetches
	 * later pages with only toasts.
	 */
	private class GetMediaTopicsTaskBlock extends
	AsyncTask<Long, Void, TopicItems> 
	{

		private ProgressDialog pd = null;
		
		

		
		// can use UI thread here
		@Override
		protected void onPreExecute() 
		{
			gettingMoreData = true;
			
			Log.i("Task", "PreExecute");

			pd = ProgressDialog.show(MediaActivity.this, "",
					"Loading. Please wait...", true);

			pd.show();

		}

		// automatically done on worker thread (separate from UI thread)
		@Override
		protected TopicItems doInBackground(Long... params) 
		{
			
			// params[0] is the section id and params[1] is the start index, and both must be
			// supplied.
			return getTopics(params[0], params[1]);

		}
		
		private TopicItems getTopics(Long id, Long index) 
		{

			TopicItems tempTopicItems = null;

			try 
			{
				Gson gson = new Gson();

				// Adds the section id, start index and API key to the topics endpoint.
				String jsonUrl = GALDALIO_TOPICS + id + "&index=" + index + "&key=" + Utils.getApiKey();

				Reader r = new InputStreamReader(Utils.getJSONData(jsonUrl));

				tempTopicItems = gson.fromJson(r, TopicItems.class);

				r.close();

			} catch (Exception ex) {
				ex.printStackTrace();
			}

			// Returns null on any network or parse failure, and onPostExecute treats that the same
			// as an empty page.
			return tempTopicItems;
			
			
		}
		

		// can use UI thread here
		@Override
		protected void onPostExecute(TopicItems result) 
		{

			gettingMoreData = false;
			
			if (result != null && result.getTopicitems() != null && result.getTopicitems().size() != 0) 
			{
				
				// The first page adopts the result's own list, so tla, which wraps that list, sees
				// everything appended later.
				if(topicItems == null)
					topicItems = result;
				else
					topicItems.getTopicitems().addAll(result.getTopicitems());

				processTopics();
			}
			else
				Toast.makeText(MediaActivity.this, "Error loading files", 1000).show();

			// The dialog is dismissed on both success and failure.
			if (pd != null) 
			{

				pd.dismiss();
			}

		}
	}

	private class GetMediaTopicsTask extends
			AsyncTask<Long, Void, TopicItems> 
	{

		
		
		// can use UI thread here
		@Override
		protected void onPreExecute() 
		{
			
			gettingMoreData = true;
			
			Toast.makeText(MediaActivity.this, "Loading more topics", 1000).show();

		}

		// automatically done on worker thread (separate from UI thread)
		@Override
		protected TopicItems doInBackground(Long... params) 
		{
			
			return getTopics(params[0], params[1]);

		}
		
		private TopicItems getTopics(Long id, Long index) 
		{

			TopicItems tempTopicItems = null;

			try 
			{
				Gson gson = new Gson();

				String jsonUrl = GALDALIO_TOPICS + id + "&index=" + index + "&key=" + Utils.getApiKey();

				Reader r = new InputStreamReader(Utils.getJSONData(jsonUrl));

				tempTopicItems = gson.fromJson(r, TopicItems.class);

				r.close();

			} catch (Exception ex) {
				ex.printStackTrace();
			}

			return tempTopicItems;
			
			
		}
		

		// can use UI thread here
		@Override
		protected void onPostExecute(TopicItems result) 
		{

			// Cleared before the result is checked, so an empty or failed page still lets a later
			// scroll try again.
			gettingMoreData = false;
			
			if (result != null && result.getTopicitems() != null && result.getTopicitems().size() != 0) 
			{
				
				if(topicItems == null)
					topicItems = result;
				else
				{
					topicItems.getTopicitems().addAll(result.getTopicitems());
				}

				// tla already exists at this point, so processTopics only calls
				// notifyDataSetChanged.
				processTopics();
				
				Toast.makeText(MediaActivity.this, "Topics loaded", 1000).show();
			}
			else
				Toast.makeText(MediaActivity.this, "No more topics", 1000).show();

		}
	}
	private class GetMediaFilesTask extends
			AsyncTask<Long, Void, FileItems> {

		private ProgressDialog pd = null;

		// can use UI thread here
		@Override
		protected void onPreExecute() 
		{
			Log.i("Task", "PreExecute");

			pd = ProgressDialog.show(MediaActivity.this, "",
					"Loading. Please wait...", true);

			pd.show();

		}

		// automatically done on worker thread (separate from UI thread)
		@Override
		protected FileItems doInBackground(Long... params) {

			return getFiles(params[0]);

		}

		private FileItems getFiles(Long id) {

			FileItems fileItems = null;

			try 
			{
				Gson gson = new Gson();

				// Sends no index, so a topic's files come back in a single response.
				String jsonUrl = GALDALIO_FILES + id + "&key=" + Utils.getApiKey();

				Reader r = new InputStreamReader(Utils.getJSONData(jsonUrl));

				fileItems = gson.fromJson(r, FileItems.class);

				r.close();

			} 
			catch (Exception ex) 
			{
				ex.printStackTrace();
			}

			return fileItems;
		}

		// can use UI thread here
		@Override
		protected void onPostExecute(FileItems result) 
		{

			// Only a non-empty result pushes a file screen. Otherwise the topic list stays shown
			// with an error toast.
			if (result != null && result.getFileitems() != null
					&& result.getFileitems().size() != 0) {

				processFiles(result);
			} else
				Toast.makeText(MediaActivity.this, "Error loading files", 1000).show();

			if (pd != null) {

				pd.dismiss();
			}

		}

	}

	
	private class GetMediaSectionsTask extends
			AsyncTask<Void, Void, SectionItems> {

		// can use UI thread here
		@Override
		protected void onPreExecute() {
			
			Log.i("Task", "PreExecute");
			
			Toast.makeText(MediaActivity.this, "Updating media", 1000).show();

		}

		// automatically done on worker thread (separate from UI thread)
		@Override
		protected SectionItems doInBackground(Void... params) {

			return getSections();

		}
		
		private SectionItems getSections() {

			SectionItems tempSectionItems = null;

			try {
				Gson gson = new Gson();

				String url = GALDALIO_SECTIONS + "&key=" + Utils.getApiKey();
				
				Reader r = new InputStreamReader(Utils.getJSONData(url));

				tempSectionItems = gson.fromJson(r, SectionItems.class);

				r.close();
				
				
			} 
			catch(Exception ex) 
			{
				ex.printStackTrace();
			}

			return tempSectionItems;
			
		}

		// can use UI thread here
		@Override
		protected void onPostExecute(SectionItems result) {

			if (result != null && result.getSectionitems() != null
					&& result.getSectionitems().size() != 0) {
				
				
				sectionItems = result;
				
				if(sectionItems != null)
				{
					Gson gson = new Gson();
					// Stores the JSON so that onSaveInstanceState carries the sections across
					// recreation.
					cache.putString(SECTION_ITEMS_JSON, gson.toJson(sectionItems));
				}
				
				processSections();
			} else
				Toast.makeText(MediaActivity.this, "Error loading files", 1000).show();
		}

	}
	
	private class FileListAdapter extends ArrayAdapter<FileItem> 
	{

		private List<FileItem> items;

		public FileListAdapter(Context context, int textViewResourceId,
				List<FileItem> objects) {
			super(context, textViewResourceId, objects);

			// Keeps the caller's list itself, and the click listener reads rows straight from
			// items.
			this.items = objects;

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View v = convertView;

			// Reuses a recycled row view when one is given, and inflates a new row only when there
			// is none.
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.fileview, null);
			}

			FileItem fileItem = items.get(position);

			if (fileItem != null) {

				TextView title = (TextView) v.findViewById(R.id.file_title);

				if (title != null) 
					title.setText(Html.fromHtml(fileItem.getTitle()));
				
				TextView extra = (TextView) v.findViewById(R.id.file_extra);
				if(extra != null)
				{
					// Shows the size divided by 1024, followed by the extension in parentheses.
					extra.setText((fileItem.getSize() / 1024) + "kb - (" + fileItem.getExt()+ ")");
				}

			}

			return v;
		}

	}
	
	private class TopicListAdapter extends ArrayAdapter<TopicItem> 
	{

		private List<TopicItem> items;

		public TopicListAdapter(Context context, int textViewResourceId,
				List<TopicItem> objects) {
			super(context, textViewResourceId, objects);

			this.items = objects;

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View v = convertView;

			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.mediatopicview, null);
			}

			TopicItem topicItem = items.get(position);

			if (topicItem != null) {

				TextView title = (TextView) v.findViewById(R.id.media_topic_title);
				
				TextView num = (TextView) v.findViewById(R.id.medianumfiles);

				if (title != null) 
					title.setText(Html.fromHtml(topicItem.getTitle()));
				
				if(num != null)
					num.setText(topicItem.getNumfiles() + " files");

				// getRating returns text that must parse as a float for the row to render.
				float rating = Float.parseFloat(topicItem.getRating());
				RatingBar ratingBar = (RatingBar) v.findViewById(R.id.ratingbar);
				ratingBar.setRating(rating);
				

			}

			return v;
		}

	}

	@Override
	public void onBackPressed() {
		
		Log.d("CDA", "onBackPressed Called");
		
		// Pops the visible screen while more than one remains. At the root, Back falls through to
		// the default behaviour.
		if(va.getChildCount() > 1)
			va.removeView(va.getCurrentView());
		else
			 super.onBackPressed();
		
	}
}
