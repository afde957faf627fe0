/*
 * Lists the files found one folder level below the app's external files directory and opens audio
 * or video files in an external player. updateDownloadsList turns the result of getDownloadedItems
 * into rows, or shows one placeholder row with no click handling when nothing is found. The list
 * is rebuilt on create, on each start and from the refresh menu item. A row click passes its
 * DownloadedItem to playMedia, which picks a MIME type from the file extension and starts an
 * ACTION_VIEW intent, or shows a toast for other extensions.
 */
package com.galdalio.android.downloads;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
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

import com.galdalio.android.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DownloadsActivity extends ListActivity {
	// file extensions that are handed to the media player
	private String[] video = {"3gp", "mp4", "webm"};
	/**
	 * Extensions are matched exactly and case-sensitively, so "song.MP3" matches neither array and
	 * gets the toast.
	 */
	private String[] audio = {"m4a", "mp3", "mid", "xmf", "mxmf", "rttl", "rtx", "ota", "imy", "ogg", "wav"};
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        updateDownloadsList();
    }
    
    @Override
    public void onStart() {
    	super.onStart();
    	// Rebuilding on every start picks up files added while the activity was stopped; on first
    	// launch this runs right after the onCreate call.
    	updateDownloadsList();
    }
    
    protected void updateDownloadsList() 
    {   
        // A null list means no usable external files directory, and an empty list means no files
        // were found; both get the placeholder row.
        List<DownloadedItem> downloads = getDownloadedItems();
        
        // show a message stating there is nothing to see
        if (downloads == null || downloads.size() == 0) 
        {
        	String[] downloadString = {"Nothing to see here"};
        	final ArrayAdapter<String> nullAdapter =
    		        new ArrayAdapter<String>(this, R.layout.downloads, downloadString);
        	setListAdapter(nullAdapter);
        	// the files' click listener would take this adapter for theirs
        	getListView().setOnItemClickListener(null);
        }
        else
        {
        	final DownloadedItemsAdapter adapter = new DownloadedItemsAdapter(DownloadsActivity.this, R.layout.downloads, downloads);  

        	// add items to list
        	setListAdapter(adapter); 

        	// list behaviors
        	final ListView lv = getListView();
        	// A cache colour hint of 0 is transparent.
        	lv.setCacheColorHint(0); 
        	lv.setTextFilterEnabled(true);   
        	// set what happens when list item is clicked
        	lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {  
        		public void onItemClick(AdapterView<?> parent, View view, int position, long id)   
        		{ 
        			// Positions index the rows shown, which a text filter may narrow, so the item
        			// comes from getItem and not from the whole list.
        			DownloadedItemsAdapter adapter = (DownloadedItemsAdapter) parent.getAdapter();
        			DownloadsActivity.this.playMedia(adapter.getItem(position));
        		}  
            });
        }
    }
    
    /**
     * Only files one level down are listed: for files/podcasts/a.mp3 the item is added, but
     * files/b.mp3 and files/x/y/c.mp3 are not. Returns null rather than an empty list when the
     * external files directory is missing or is not a directory.
     */
    protected List<DownloadedItem> getDownloadedItems() 
    {
        List<DownloadedItem> downloads = new ArrayList<DownloadedItem>();
        if (getExternalFilesDir(null) != null && getExternalFilesDir(null).isDirectory())
        {
        for (File f : getExternalFilesDir(null).listFiles()) 
        {
        	if (f.isDirectory()) 
        	{
        		for (File f2 : f.listFiles()) {
        			if (!f2.isDirectory()) {
        				downloads.add(new DownloadedItem(f2.getName(), f2.getPath()));
        			}
        		}
        	}
        }
        return downloads;
        }
        else 
        {
        	return null;
        }
    }
    
    private void playMedia(DownloadedItem fileItem) {
    	StringBuilder pathBuilder = new StringBuilder();
    	pathBuilder.append("file://").append(fileItem.getPath());
    	String path = pathBuilder.toString();
    	// The extension is the text after the last dot, so "/x/talk.ogg" gives "ogg". With no dot,
    	// lastIndexOf returns -1 and the whole path is compared, which matches neither array.
    	String ext = fileItem.getPath().substring(fileItem.getPath().lastIndexOf(".") + 1);
    		
    	Intent viewMediaIntent = new Intent();
    	viewMediaIntent.setAction(android.content.Intent.ACTION_VIEW);
    	viewMediaIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
       
    	if(Arrays.asList(audio).contains(ext)) {// audio file
    		viewMediaIntent.setDataAndType(Uri.parse(path), "audio/*");  
    	    startActivity(viewMediaIntent);
    	}
    	else if(Arrays.asList(video).contains(ext)) {// video file
    		viewMediaIntent.setDataAndType(Uri.parse(path), "video/*");  
    	    startActivity(viewMediaIntent);
    	}
    	else
    	{
    		Toast.makeText(this, "Sorry - media player does not support this file type", Toast.LENGTH_SHORT).show();
    	}

    }
    
    @Override
	public boolean onCreateOptionsMenu(Menu menu){
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.news_menu, menu);
		// Returning true makes the inflated menu visible.
		return true;
	}
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) 
    {
    	// Refresh is handled here and reports true, and any other item goes to the superclass.
    	boolean result = true;
    	switch(item.getItemId()) 
    	{
    	case R.id.refresh:
    		updateDownloadsList();
    		break;
    	default:
    		result = super.onOptionsItemSelected(item);
    		break;
    	}
    	return result;
    }
    
    private class DownloadedItemsAdapter extends ArrayAdapter<DownloadedItem> {

        private List<DownloadedItem> items;

        public DownloadedItemsAdapter(Context context, int textViewResourceId, List<DownloadedItem> items)  {
                super(context, textViewResourceId, items);
                this.items = items;
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled row view is reused, and a new one is inflated only when the list has
                // none to offer.
                View v = convertView;
                if (v == null) {
                    LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    v = vi.inflate(R.layout.downloads, null);
                }
                // getItem reads the adapter's current rows, so a position stays correct when a
                // text filter has narrowed the list.
                DownloadedItem item = getItem(position);
                if (item != null) {
                        TextView downloadText = (TextView) v.findViewById(R.id.download_text);
                        // The title is set only if the row layout has a download_text view;
                        // otherwise the row is returned unchanged.
                        if (downloadText != null) {
                            downloadText.setText(item.getTitle());                            
                        }
                }
                return v;
        }
    }

}
