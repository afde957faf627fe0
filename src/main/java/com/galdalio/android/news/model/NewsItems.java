/*
 * Root of the news JSON; renaming the field would stop Gson matching it to its key and leave the
 * list unfilled.
 */
package com.galdalio.android.news.model;

import java.util.List;

/**
 * The news feed as Gson maps it: a list of NewsItem under the JSON key "newsitems". The list is
 * null until it is set.
 */
public class NewsItems {
	private List<NewsItem> newsitems;

	public List<NewsItem> getNewsitems() {
		return newsitems;
	}

	public void setNewsitems(List<NewsItem> newsitems) {
		this.newsitems = newsitems;
	}
}
