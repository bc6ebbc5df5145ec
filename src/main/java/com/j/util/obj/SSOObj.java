/*
 * Plain bean that holds five strings of a single sign-on request: user id, user name, session id,
 * session key and a hash value. Every field starts as null and has an unchecked getter and setter.
 * In the tests an unset hash field reads back from the request XML as an empty string.
 */
package com.j.util.obj;

/**
 * Single sign-on values of a request, written to its SSO node by D4JUtil.appendReqSSONode.
 */
public class SSOObj {
	private String userId;
	private String userName;
	private String sessionId;
	private String sessionKey;
	private String hashEncryption;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getSessionKey() {
		return sessionKey;
	}

	public void setSessionKey(String sessionKey) {
		this.sessionKey = sessionKey;
	}

	public String getHashEncryption() {
		return hashEncryption;
	}

	public void setHashEncryption(String hashEncryption) {
		this.hashEncryption = hashEncryption;
	}
}
