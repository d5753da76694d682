/*
 * Holds a participant's display name, set once in the constructor with no setter.
 */
package com.lorvario.taojinoaSH.workoffice.vediomeeting.Bean;

/**
 * 视频会议的与会人员
 */
public class Person {

	private String name;

	public Person(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
