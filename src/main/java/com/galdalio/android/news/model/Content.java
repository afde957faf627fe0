/*
 * Holds one news story's fields, which Gson fills from JSON keys of the same names. NewsActivity
 * renders news_title and news_text as HTML and puts news_id into the shared story link.
 */
package com.galdalio.android.news.model;

public class Content {
	private String news_text;
	/**
	 * Kept as a String and appended unchanged after "id=" in the share link.
	 */
	private String news_id;
	private String news_topic;
	private String news_title;
	private String news_owner;

	public void setNews_text(String news_text) {
		this.news_text = news_text;
	}

	public String getNews_text() {
		return news_text;
	}

	public void setNews_id(String news_id) {
		this.news_id = news_id;
	}

	public String getNews_id() {
		return news_id;
	}

	public void setNews_topic(String news_topic) {
		this.news_topic = news_topic;
	}

	public String getNews_topic() {
		return news_topic;
	}

	public void setNews_title(String news_title) {
		this.news_title = news_title;
	}

	public String getNews_title() {
		return news_title;
	}

	public void setNews_owner(String news_owner) {
		this.news_owner = news_owner;
	}

	public String getNews_owner() {
		return news_owner;
	}
}
