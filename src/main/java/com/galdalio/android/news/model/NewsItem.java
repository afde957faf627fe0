/*
 * Wraps one Content story under the JSON key newsitem, which Gson matches by field name.
 */
package com.galdalio.android.news.model;

public class NewsItem {
	private Content newsitem;

	public void setNewsitem(Content newsitem) {
		this.newsitem = newsitem;
	}

	public Content getNewsitem() {
		return newsitem;
	}
}
