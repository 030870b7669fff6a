// Stand-in for the WA SDK's sign-in service: signs in a guest whose user id is kept on the
// device, with a new token for each sign-in.
package com.wa.sdk.user;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.user.model.WALoginResult;

import java.util.UUID;

public class WAUserProxy {
	private static String token = null;

	public static void loginUI(Activity activity, boolean tempUser, WACallback<WALoginResult> callback) {
		SharedPreferences prefs = activity.getSharedPreferences("wa_user", Activity.MODE_PRIVATE);
		String userId = prefs.getString("user_id", null);
		if (userId == null) {
			userId = "guest" + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
			prefs.edit().putString("user_id", userId).commit();
		}
		token = UUID.randomUUID().toString();
		Log.i("WA", "login " + userId);
		callback.onSuccess(200, "guest login", new WALoginResult(userId, token));
	}

	public static void logout() {
		token = null;
		Log.i("WA", "logout");
	}

	public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}
}
