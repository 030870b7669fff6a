package com.velreria.devilage;

/**
 * Login stages in rising order: 0, 1, 100, 200, 300.
 */
class LoginStateDefine {
	//登陆状态
	public static final int NONE = 0;	//未登陆
	public static final int LOGINED_IDLE = 1;	// 已登陆空闲
	public static final int LOGINED_PLATFORM = 100;	// 已登陆平台
	public static final int LOGINED_SERVER = 200;	// 已登陆服务器
	
	public static final int INTO_GAME = 300;	// 已登陆游戏

}
