/*
 * Holds one category as CategoryRunnable parses it from an "items" entry: its id, display name and
 * tile image URL, which are also stored in the category table.
 */
package com.peltavel.zjcz.bean;

public class CategoryBean {

	private String catid;
	private String catname;
	private String thumb;

	public String getCatid() {
		return catid;
	}

	public void setCatid(String catid) {
		this.catid = catid;
	}

	public String getCatname() {
		return catname;
	}

	public void setCatname(String catname) {
		this.catname = catname;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

}
