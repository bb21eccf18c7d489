/*
 * Immutable pair of a user name and password, written to and read from the user table by UserBiz.
 */
package com.mitavex.entity;

public class User {
	private String username;
	private String userpassword;

	public User(String username, String userpassword) {
		this.username = username;
		this.userpassword = userpassword;
	}

	public String getUsername() {
		return username;
	}

	public String getUserpassword() {
		return userpassword;
	}
}
