/*
 * Integer codes given to VendorSDKEnter.onCall, as MoWangActivity does with ON_PLATFORM_LOGIN and
 * ON_PLATFORM_QUIT. All values are distinct: 0 to 14, 101, and 1000 to 1002.
 */
package com.velreria.devilage;

class SDKMsgDefine {
	public static final int OPEN_TEST = 0;
	public static final int ON_PLATFORM_LOGIN = 1;	// 平台登陆
	public static final int ON_PLATFORM_LOGOUT = 2; // 平台登出
	public static final int ON_SERVER_LOGIN = 3;	// 服务器登陆
	public static final int ON_USER_PAY = 4; 		// 用户支付

	public static final int OP_CALLBACK_PLATFORM_LOGIN = 5;	// 回调平台登陆
	public static final int OP_CALLBACK_PLATFORM_LOGOUT = 6; // 回调平台登出
	public static final int OP_CALLBACK_SERVER_LOGIN = 7;	// 回调服务器登陆
	public static final int OP_CALLBACK_USER_PAY = 8; 		// 回调用户支付

	public static final int ON_PLATFORM_QUIT = 9; 		// 启用退出游戏SDK
	public static final int ON_UPLOAD_GAME_DATA = 10;	// 上传角色信息
	public static final int ON_GAME_RESTART = 11;	// 重新启动游戏

	public static final int OP_CHANGE_ACCOUNT_IN_GAME = 12;	// 游戏内切换账号
	public static final int ON_PLATFORM_SDK_PAY = 13;	// 平台SDK支付
	public static final int ON_UPLOAD_DATA = 14;	// 上传数据

	public static final int ON_SHOW_ACHIEVEMENT = 101;	// 显示成绩册

	/**
	 * ON_LOG_INFO is 1001 and ON_SHOW_TOAST 1000, so these two are listed out of numeric order.
	 */
	public static final int ON_LOG_INFO = 1001;	// 日志信息
	public static final int ON_SHOW_TOAST= 1000;	// 消息提示
	public static final int ON_Display_ProgressDialog= 1002;	// 显示或者隐藏进度条
}
