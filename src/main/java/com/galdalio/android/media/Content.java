/*
 * Holds five string fields of one media entry: text, id, topic, title and owner. Each field has a
 * getter and a setter that do no checking or conversion, so any value can be stored, and a field
 * stays null until its setter is called.
 */
package com.galdalio.android.media;

public class Content {
	
	private String media_text;
	private String media_id;
	private String media_topic;
	private String media_title;
	private String media_owner;
	
	public void setMedia_text(String media_text) {
		this.media_text = media_text;
	}
	public String getMedia_text() {
		return media_text;
	}
	public void setMedia_id(String media_id) {
		this.media_id = media_id;
	}
	public String getMedia_id() {
		return media_id;
	}
	public void setMedia_topic(String media_topic) {
		this.media_topic = media_topic;
	}
	public String getMedia_topic() {
		return media_topic;
	}
	public void setMedia_title(String media_title) {
		this.media_title = media_title;
	}
	public String getMedia_title() {
		return media_title;
	}
	public void setMedia_owner(String media_owner) {
		this.media_owner = media_owner;
	}
	public String getMedia_owner() {
		return media_owner;
	}

}
