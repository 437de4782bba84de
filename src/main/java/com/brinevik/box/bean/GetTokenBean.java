package com.brinevik.box.bean;

public class GetTokenBean {
	private String userId;
	private String token;

	/**
	 * Access_token accessors read and write the token field.
	 */
	public String getAccess_token() {
		return token;
	}

	public void setAccess_token(String access_token) {
		this.token = access_token;
	}

	public String getCsrf_token() {
		return userId;
	}

	public void setCsrf_token(String csrf_token) {
		this.userId = csrf_token;
	}
}
