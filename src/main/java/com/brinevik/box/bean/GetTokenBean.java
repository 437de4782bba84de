/*
 * Holds a user id and a token, exposing the token field under the access_token accessor names.
 */
package com.brinevik.box.bean;

public class GetTokenBean {
	private String userId;
	private String token;

	public String getAccess_token() {
		return token;
	}

	public void setAccess_token(String access_token) {
		this.token = access_token;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
