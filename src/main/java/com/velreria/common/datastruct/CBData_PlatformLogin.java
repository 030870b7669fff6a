package com.velreria.common.datastruct;

/**
 * Platform login answer: state, msg and the user's name under "username".
 */
public class CBData_PlatformLogin extends CallBackDataStruct {
	public void setUserName(String userName) {
		setData("username", userName);
	}
}
