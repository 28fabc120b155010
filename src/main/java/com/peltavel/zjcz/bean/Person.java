/*
 * Data holder whose only accessors read and write allChoosed, a Boolean that stays null until
 * setAllChoosed is called.
 */
package com.peltavel.zjcz.bean;

public class Person {

	private static final long serialVersionUID = 1L;
	private String name;
	private String email;
	private String address;
	private Integer age;
	private Boolean gender;
	private Boolean allChoosed;

	public Boolean getAllChoosed() {
		return allChoosed;
	}

	public void setAllChoosed(Boolean allChoosed) {
		this.allChoosed = allChoosed;
	}

}
