/*
 * Plain holder for the values of one seller request: a pid string, two ints for secure and
 * device_type, and a long list of device properties all kept as Strings. Each field has a matching
 * getter and setter. Nothing is validated, converted or copied, so the object carries exactly what
 * callers set, and unset fields stay null, or 0 for the two ints.
 */
package com.peltavel.zjcz.ad;

public class SellerRequestBean {

	/**
	 * pid is a String, unlike the two int fields that follow it.
	 */
	private String pid;
	/**
	 * secure and device_type are primitive ints, so an unset value reads as 0 rather than null,
	 * and a caller cannot tell "not set" from a real zero with these two fields.
	 */
	private int secure;
	private int device_type;
	private String device_os;
 	/**
 	 * device_type_os is a separate String next to the int device_type and the String device_os.
 	 * The class does not tie the three together, so whoever fills the object must keep them
 	 * consistent.
 	 */
 	private String device_type_os;
 	/**
 	 * The identifier fields from here through device_imsi are independent Strings. Any number of
 	 * them can be filled at once, and no field is required by this class.
 	 */
 	private String device_ios_openudid ;
 	private String device_adid ;
 	private String device_imei ;
 	private String device_ios_idfa ;
	private String device_ios_idfv ;
	private String device_mac ;
	private String device_serial ;
	private String device_imsinum ;
	/**
	 * device_density, like width, height and the two geo fields below, holds a number as a String,
	 * so the caller decides the formatting, for example "1080" rather than 1080. No parsing
	 * happens here.
	 */
	private String device_density ;
	private String device_imsi ;
	private String device_network ;
	private String device_ip ;
	private String device_ua ;
	private String device_width ;
	private String device_height ;
	private String device_orientation ;
	private String device_brand ;
	private String device_model ;
	private String device_lan ;
	/**
	 * device_isroot is a String as well, not a boolean, so how it encodes its value is up to the
	 * caller.
	 */
	private String device_isroot ;
	private String device_geo_lat ;
	private String device_geo_lon ;
	
	/**
	 * The accessors follow in field order. Each getter returns the field as stored, and each
	 * setter overwrites it without checks, null included.
	 */
	public String getPid() {
		return pid;
	}
	public void setPid(String pid) {
		this.pid = pid;
	}
	public int getSecure() {
		return secure;
	}
	public void setSecure(int secure) {
		this.secure = secure;
	}
	public int getDevice_type() {
		return device_type;
	}
	public void setDevice_type(int device_type) {
		this.device_type = device_type;
	}
	public String getDevice_os() {
		return device_os;
	}
	public void setDevice_os(String device_os) {
		this.device_os = device_os;
	}
	public String getDevice_type_os() {
		return device_type_os;
	}
	public void setDevice_type_os(String device_type_os) {
		this.device_type_os = device_type_os;
	}
	public String getDevice_ios_openudid() {
		return device_ios_openudid;
	}
	public void setDevice_ios_openudid(String device_ios_openudid) {
		this.device_ios_openudid = device_ios_openudid;
	}
	public String getDevice_adid() {
		return device_adid;
	}
	public void setDevice_adid(String device_adid) {
		this.device_adid = device_adid;
	}
	public String getDevice_imei() {
		return device_imei;
	}
	public void setDevice_imei(String device_imei) {
		this.device_imei = device_imei;
	}
	public String getDevice_ios_idfa() {
		return device_ios_idfa;
	}
	public void setDevice_ios_idfa(String device_ios_idfa) {
		this.device_ios_idfa = device_ios_idfa;
	}
	public String getDevice_ios_idfv() {
		return device_ios_idfv;
	}
	public void setDevice_ios_idfv(String device_ios_idfv) {
		this.device_ios_idfv = device_ios_idfv;
	}
	public String getDevice_mac() {
		return device_mac;
	}
	public void setDevice_mac(String device_mac) {
		this.device_mac = device_mac;
	}
	public String getDevice_serial() {
		return device_serial;
	}
	public void setDevice_serial(String device_serial) {
		this.device_serial = device_serial;
	}
	public String getDevice_imsinum() {
		return device_imsinum;
	}
	public void setDevice_imsinum(String device_imsinum) {
		this.device_imsinum = device_imsinum;
	}
	public String getDevice_density() {
		return device_density;
	}
	public void setDevice_density(String device_density) {
		this.device_density = device_density;
	}
	public String getDevice_imsi() {
		return device_imsi;
	}
	public void setDevice_imsi(String device_imsi) {
		this.device_imsi = device_imsi;
	}
	public String getDevice_network() {
		return device_network;
	}
	public void setDevice_network(String device_network) {
		this.device_network = device_network;
	}
	public String getDevice_ip() {
		return device_ip;
	}
	public void setDevice_ip(String device_ip) {
		this.device_ip = device_ip;
	}
	public String getDevice_ua() {
		return device_ua;
	}
	public void setDevice_ua(String device_ua) {
		this.device_ua = device_ua;
	}
	public String getDevice_width() {
		return device_width;
	}
	public void setDevice_width(String device_width) {
		this.device_width = device_width;
	}
	public String getDevice_height() {
		return device_height;
	}
	public void setDevice_height(String device_height) {
		this.device_height = device_height;
	}
	public String getDevice_orientation() {
		return device_orientation;
	}
	public void setDevice_orientation(String device_orientation) {
		this.device_orientation = device_orientation;
	}
	public String getDevice_brand() {
		return device_brand;
	}
	public void setDevice_brand(String device_brand) {
		this.device_brand = device_brand;
	}
	public String getDevice_model() {
		return device_model;
	}
	public void setDevice_model(String device_model) {
		this.device_model = device_model;
	}
	public String getDevice_lan() {
		return device_lan;
	}
	public void setDevice_lan(String device_lan) {
		this.device_lan = device_lan;
	}
	public String getDevice_isroot() {
		return device_isroot;
	}
	public void setDevice_isroot(String device_isroot) {
		this.device_isroot = device_isroot;
	}
	public String getDevice_geo_lat() {
		return device_geo_lat;
	}
	public void setDevice_geo_lat(String device_geo_lat) {
		this.device_geo_lat = device_geo_lat;
	}
	public String getDevice_geo_lon() {
		return device_geo_lon;
	}
	public void setDevice_geo_lon(String device_geo_lon) {
		this.device_geo_lon = device_geo_lon;
	}
	
	

}
