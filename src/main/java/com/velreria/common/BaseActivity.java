package com.velreria.common;

import android.app.Activity;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

/**
 * The game's activity base: makes AppCommon ready and passes messages to Unity.
 */
public class BaseActivity extends Activity {
	private static final String LOG_TAG = "Unity";

	/**
	 * Called before super.onCreate. A settings file that can't be read is logged, and settings stay
	 * empty.
	 */
	protected void initialize() {
		try {
			AppCommon.getInstance().init(this);
		} catch (Exception e) {
			Log.e(LOG_TAG, "initialize: " + e);
		}
	}

	protected void sendCheckPoint(int checkPoint) {
		Log.i(LOG_TAG, "check point " + checkPoint);
	}

	public void sendMsgToU3D(String gameObject, String method, String message) {
		UnityPlayer.UnitySendMessage(gameObject, method, message);
	}

	public void log_u3d(String msg) {
		Log.i(LOG_TAG, msg);
	}
}
