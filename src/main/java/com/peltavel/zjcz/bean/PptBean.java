/*
 * One slideshow item. PicAdapter shows thumb and opens DetailActivity with dataid as the news id;
 * it does not read title.
 */
package com.peltavel.zjcz.bean;

public class PptBean {

	private String title;
	private String dataid;
	private String thumb;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDataid() {
		return dataid;
	}

	public void setDataid(String dataid) {
		this.dataid = dataid;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

}
