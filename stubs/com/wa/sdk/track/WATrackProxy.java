// Stand-in for the WA SDK's tracking heartbeat: logs its start and stop.
package com.wa.sdk.track;

import android.content.Context;
import android.util.Log;

public class WATrackProxy {
	public static void startHeartBeat(Context context) {
		Log.i("WA", "heartbeat start");
	}

	public static void stopHeartBeat(Context context) {
		Log.i("WA", "heartbeat stop");
	}
}
