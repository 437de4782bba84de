/*
 * Stores a single name set by the caller; the class offers no getter.
 */
package com.brinevik.box.bean;

public class AddPhotoBean {
	private String name;

	public void setName(String name) {
		this.name = name;
	}
}
