/*
 * Plain holder for one comment, shown row by row by CommentAdapter with name, avatar, text and
 * time.
 */
package com.peltavel.zjcz.bean;

/**
 * A comment; thumb is the commenter's avatar URL.
 */
public class CommentBean {

	private String username;
	private String thumb;
	private String content;
	/**
	 * Seconds since the epoch, kept as text; CommentAdapter parses it with Long.valueOf and
	 * multiplies by 1000.
	 */
	private String inputtime;
	/**
	 * These are primitive ints, so a comment without counts reads as 0.
	 */
	private int hate;
	private int like;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getInputtime() {
		return inputtime;
	}

	public void setInputtime(String inputtime) {
		this.inputtime = inputtime;
	}

	public int getHate() {
		return hate;
	}

	public void setHate(int hate) {
		this.hate = hate;
	}

	public int getLike() {
		return like;
	}

	public void setLike(int like) {
		this.like = like;
	}

}
