// Stand-in for the WA SDK's login result.
package com.wa.sdk.user.model;

import com.wa.sdk.common.model.WAResult;

public class WALoginResult extends WAResult {
	private final String userId;
	private final String token;

	public WALoginResult(String userId, String token) {
		super(200, "guest login");
		this.userId = userId;
		this.token = token;
	}

	public String getToken() {
		return token;
	}

	public String getUserId() {
		return userId;
	}

	public String getPlatform() {
		return "GUEST";
	}

	public String getPlatformUserId() {
		return userId;
	}
}
