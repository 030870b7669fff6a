// Stand-in for Google Play Games: unlock logs the achievement, the achievements screen is an intent.
package com.google.android.gms.games;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

public class Games {
	public static final Object API = "Games.API";
	public static final Object SCOPE_GAMES = "https://www.googleapis.com/auth/games";
	public static final AchievementsApi Achievements = new AchievementsApi();

	public static void signOut(GoogleApiClient client) {
		Log.i("Games", "sign out");
		client.disconnect();
	}

	public static class AchievementsApi {
		/**
		 * This stub only logs, whereas Play Games sends the unlock to its service.
		 */
		public void unlock(GoogleApiClient client, String achievementId) {
			Log.i("Games", "unlock " + achievementId);
		}

		public Intent getAchievementsIntent(GoogleApiClient client) {
			return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
		}
	}
}
