/*
 * Plain string holder for a user's details. The instance kept in MyApplication.mUserBean marks the
 * session: UseInfoFragment treats null as signed out and otherwise shows the nickname, falling
 * back to the mobile number when the nickname is null or blank.
 */
package com.peltavel.zjcz.bean;

public class UserBean {

	private String code;
	private String msg;
	private String token;
	private String username;
	/**
	 * Shown as the display name by UseInfoFragment when it is not blank.
	 */
	private String nickname;
	/**
	 * Shown instead of the nickname when that is null or blank.
	 */
	private String mobile;
	private String avatar;
	private String email;
	/**
	 * sex and birthday are free text; this class checks no format.
	 */
	private String sex;
	private String birthday;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

}
