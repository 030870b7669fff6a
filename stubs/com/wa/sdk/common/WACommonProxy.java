// Stand-in for the WA SDK's common module: logs the permission results it gets.
package com.wa.sdk.common;

import android.app.Activity;
import android.util.Log;

import java.util.Arrays;

public class WACommonProxy {
	public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
		Log.i("WA", "permissions result " + requestCode + " " + Arrays.toString(permissions) + " " + Arrays.toString(grantResults));
	}
}
