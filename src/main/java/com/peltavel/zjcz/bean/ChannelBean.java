package com.peltavel.zjcz.bean;

/**
 * The channel's info: version code and download address of the current APK, the ad settings
 * (adview, raw JSON) and the time in milliseconds when it was fetched.
 */
public class ChannelBean {

	private int versionCode;
	private String downloadUrl;
	private long inputtime;
	private String adview;

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public long getInputtime() {
		return inputtime;
	}

	public void setInputtime(long inputtime) {
		this.inputtime = inputtime;
	}

	public String getAdview() {
		return adview;
	}

	public void setAdview(String adview) {
		this.adview = adview;
	}

}
