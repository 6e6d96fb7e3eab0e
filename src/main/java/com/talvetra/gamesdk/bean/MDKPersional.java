/*
 * Extends MDKUser with city, birthday, age and VIP level. Until a setter runs, the getters return
 * empty strings, 0 and MDKVipLevel.Unknown rather than null.
 */
package com.talvetra.gamesdk.bean;

import com.talvetra.gamesdk.util.MDKVipLevel;

/**
 * 当前登录用户的资料
 */
public class MDKPersional extends MDKUser {

	private String city = "";
	private String birthday = "";
	private int age = 0;
	private MDKVipLevel momoVipLevel = MDKVipLevel.Unknown;

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public MDKVipLevel getMomoVipLevel() {
		return momoVipLevel;
	}

	public void setMomoVipLevel(MDKVipLevel momoVipLevel) {
		this.momoVipLevel = momoVipLevel;
	}
}
