/*
 * Holds one favourite as plain strings. CollectAdapter shows its title and thumb URL and puts id
 * and title into each row's holder for the item click.
 */
package com.peltavel.zjcz.bean;

/**
 * A favourite; id is the news id.
 */
public class CollectBean {

	private String id;
	private String title;
	private String thumb;
	private String relationmodel;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public String getRelationmodel() {
		return relationmodel;
	}

	public void setRelationmodel(String relationmodel) {
		this.relationmodel = relationmodel;
	}

}
