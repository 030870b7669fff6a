package com.velreria.common.datastruct;

/**
 * Server login answer: state, msg and the server's reply under "request_msg".
 */
public class CBData_ServerLogin extends CallBackDataStruct {
	public void setRequestMsg(String requestMsg) {
		setData("request_msg", requestMsg);
	}
}
