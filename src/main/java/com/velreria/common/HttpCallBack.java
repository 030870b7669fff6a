package com.velreria.common;

/**
 * Answer of an HttpThread request: the HTTP code and the body. A request that fails answers with
 * a code other than 200 and an empty body.
 */
public interface HttpCallBack {
	void onResponse(int code, String responseMsg);
}
