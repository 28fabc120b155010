/*
 * Plain holder for one news item or feed ad. BeantUtils fills it from list and detail replies,
 * NewsRunnable fills it for ads, and HotAdapter and NewsDetailRunnable read it. Every field is
 * optional: an ad built by NewsRunnable sets only copyfrom, title, thumb, lp and both URL lists,
 * and leaves the rest null.
 */
package com.peltavel.zjcz.bean;

import java.util.List;

/**
 * A news item. A feed ad is a NewsBean with copyfrom "广告" and no newsid; it carries its
 * impression URLs (imgtracking), click URLs (thclkurl) and landing page (lp).
 */
public class NewsBean {

	/**
	 * HotAdapter copies this into its row holder; an ad leaves it null.
	 */
	private String newsid;
	private String catid;
	private String title;
	private String desc;
	private String copyfrom;
	private String thumb;
	private String thumbs;
	/**
	 * Kept as the text the server sent; nothing here parses it.
	 */
	private String inputtime;
	private String content;
	private String attachfile;
	/**
	 * Boxed, so counts missing from the reply stay null rather than 0.
	 */
	private Integer hate;
	private Integer like;
	/**
	 * On ads, filled from the reply's JSON arrays with one string per entry, in the same order.
	 */
	private List<String> imgtracking;
	private List<String> thclkurl;
	private String lp;

	public String getNewsid() {
		return newsid;
	}

	public void setNewsid(String newsid) {
		this.newsid = newsid;
	}

	public String getCatid() {
		return catid;
	}

	public void setCatid(String catid) {
		this.catid = catid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getCopyfrom() {
		return copyfrom;
	}

	public void setCopyfrom(String copyfrom) {
		this.copyfrom = copyfrom;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public String getThumbs() {
		return thumbs;
	}

	public void setThumbs(String thumbs) {
		this.thumbs = thumbs;
	}

	public String getInputtime() {
		return inputtime;
	}

	public void setInputtime(String inputtime) {
		this.inputtime = inputtime;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getAttachfile() {
		return attachfile;
	}

	public void setAttachfile(String attachfile) {
		this.attachfile = attachfile;
	}

	public Integer getHate() {
		return hate;
	}

	public void setHate(Integer hate) {
		this.hate = hate;
	}

	public Integer getLike() {
		return like;
	}

	public void setLike(Integer like) {
		this.like = like;
	}

	public List<String> getImgtracking() {
		return imgtracking;
	}

	public void setImgtracking(List<String> imgtracking) {
		this.imgtracking = imgtracking;
	}

	public List<String> getThclkurl() {
		return thclkurl;
	}

	public void setThclkurl(List<String> thclkurl) {
		this.thclkurl = thclkurl;
	}

	public String getLp() {
		return lp;
	}

	public void setLp(String lp) {
		this.lp = lp;
	}

}
