// Stand-in for the WA SDK's billing service. It answers unpaid: payUI logs the product and the
// order, then calls onError. Nothing outside the tests sets it to paid.
package com.wa.sdk.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.pay.model.WAPurchaseResult;
import com.wa.sdk.pay.model.WASkuResult;

import java.util.ArrayList;

public class WAPayProxy {
	private static boolean paid = false;

	public static void initialize(Context context, WACallback<WAResult> callback) {
		callback.onSuccess(200, "pay initialized", new WAResult(200, "pay initialized"));
	}

	public static void queryInventory(WACallback<WASkuResult> callback) {
		callback.onSuccess(200, "inventory", new WASkuResult(new ArrayList<String>()));
	}

	public static boolean isPayServiceAvailable(Context context) {
		return true;
	}

	public static void payUI(Activity activity, String productId, String extInfo, WACallback<WAPurchaseResult> callback) {
		Log.i("WA", "pay product=" + productId + " order=" + extInfo);
		if (paid) {
			callback.onSuccess(200, "paid", new WAPurchaseResult(200, "paid"));
		} else {
			callback.onError(-1, "not paid", new WAPurchaseResult(-1, "not paid"), null);
		}
	}

	public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public static void onDestroy() {
		Log.i("WA", "pay destroyed");
	}
}
