package com.velreria.devilage;

/**
 * Negative values mean failure or cancel, 0 success, 200 HTTP success.
 */
class OperaStateDefine {
	//操作状态
	public static final int FAIL = -1;	//失败
	public static final int CANCEL = -2;	// 取消状态
	public static final int SUCCESS = 0;	//成功
	public static final int HTTP_REQUEST_SUCCESS = 200;	//成功
}
