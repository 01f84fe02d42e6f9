package com.icbc.sd.estate.application;

import com.icbc.sd.estate.utils.StringUtils;

public class SessionCache {
	private static SessionCache instance = null;
	private String token;
	private String refreshToken;
	private String userName;
	private String password;

	private SessionCache() {
	}

	public static synchronized SessionCache getInstance() {
		if (instance == null) {
			instance = new SessionCache();
		}
		return instance;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getRefreshToken() {
		return refreshToken;
	}

	public void setRefreshToken(String refreshToken) {
		this.refreshToken = refreshToken;
	}

	public String getUserName() {
		if (StringUtils.isBlank(userName)) {
			return "";
		}
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
