package com.peltavel.zjcz.bean;

/**
 * The weather now: condition text and temperature.
 */
public class WeatherBean {

	private String txt;
	private String tmp;

	public String getTxt() {
		return txt;
	}

	public void setTxt(String txt) {
		this.txt = txt;
	}

	public String getTmp() {
		return tmp;
	}

	public void setTmp(String tmp) {
		this.tmp = tmp;
	}

}
