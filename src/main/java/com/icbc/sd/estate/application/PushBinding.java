/*
 * Holds push-service identifiers in one lazily created, synchronized singleton so that every
 * caller reads and writes the same values.
 */
package com.icbc.sd.estate.application;

import com.icbc.sd.estate.utils.StringUtils;

public class PushBinding {
	private static PushBinding instance = null;
	private String appId;
	private String userId;
	private String channelId;
	private String requestId;

	private PushBinding() {
	}

	public static synchronized PushBinding getInstance() {
		if (instance == null) {
			instance = new PushBinding();
		}
		return instance;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getChannelId() {
		// A channel id that StringUtils.isBlank rejects, including one never set, is returned as
		// the empty string rather than as the stored value, so callers can send it without a null
		// check.
		if (StringUtils.isBlank(channelId)) {
			return "";
		}
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}
}
