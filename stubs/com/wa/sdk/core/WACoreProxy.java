// Stand-in for the WA SDK's core module: keeps and logs the ids and level it is given.
package com.wa.sdk.core;

import android.content.Context;
import android.util.Log;

public class WACoreProxy {
	public static String userId = "";
	public static String gameUserId = "";
	public static String serverId = "";
	public static int level = 0;

	public static void initialize(Context context) {
		Log.i("WA", "core initialize");
	}

	public static void setUserId(String id) {
		userId = id;
		Log.i("WA", "core userId=" + id);
	}

	public static void setGameUserId(String id) {
		gameUserId = id;
		Log.i("WA", "core gameUserId=" + id);
	}

	public static void setServerId(String id) {
		serverId = id;
		Log.i("WA", "core serverId=" + id);
	}

	public static void setLevel(int value) {
		level = value;
		Log.i("WA", "core level=" + value);
	}
}
