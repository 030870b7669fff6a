// Stand-in for the WA SDK's result type: a code and a message.
package com.wa.sdk.common.model;

public class WAResult {
	private final int code;
	private final String message;

	public WAResult(int code, String message) {
		this.code = code;
		this.message = message;
	}

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}
}
