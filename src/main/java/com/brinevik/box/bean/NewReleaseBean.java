/*
 * Holds two int values, a current version number and a client type, with plain setters and
 * getters.
 */
package com.brinevik.box.bean;

public class NewReleaseBean {
	private int currVerNo;
	private int clientType;

	public void setCurrVerNo(int currVerNo) {
		this.currVerNo = currVerNo;
	}

	public void setClientType(int clientType) {
		this.clientType = clientType;
	}

	public int getCurrVerNo() {
		return currVerNo;
	}

	public int getClientType() {
		return clientType;
	}
}
