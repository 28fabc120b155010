/*
 * Plain holder for one ad slot's settings, read and written through its accessors with no checks
 * of its own.
 */
package com.peltavel.zjcz.bean;

/**
 * One ad slot of one union. sumWeight is the running weight total that AdUtils.ad_check fills in.
 */
public class AdBean {

	private String union;
	private String position;
	/**
	 * The Integer fields are boxed, so an unset value stays null rather than becoming 0.
	 */
	private Integer status;
	/**
	 * NewsRunnable splits this on Constant.AD_KEY_SPLIT and sends the last piece as the slot id.
	 */
	private String key;
	private Integer weight;
	private Integer sumWeight;

	public String getUnion() {
		return union;
	}

	public void setUnion(String union) {
		this.union = union;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public Integer getWeight() {
		return weight;
	}

	public void setWeight(Integer weight) {
		this.weight = weight;
	}

	public Integer getSumWeight() {
		return sumWeight;
	}

	public void setSumWeight(Integer sumWeight) {
		this.sumWeight = sumWeight;
	}

}
