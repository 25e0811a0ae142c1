/*
 * Stand-in for Google Play Games: the player is the client's signed-in account, and achievements
 * are kept in the client.
 */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.UUID;

public class Games {

	public static String getCurrentAccountName(GoogleApiClient client) {
		return client.getAccount().name;
	}

	public static class Players {
		/**
		 * Unlike Play Games, the id is "g" plus a name-based UUID of the account name, without
		 * dashes.
		 */
		public static String getCurrentPlayerId(GoogleApiClient client) {
			return "g" + UUID.nameUUIDFromBytes(client.getAccount().name.getBytes()).toString().replace("-", "");
		}
	}

	public static class Achievements {
		public static void unlock(GoogleApiClient client, String id) {
			client.getUnlockedAchievements().add(id);
		}

		public static Intent getAchievementsIntent(GoogleApiClient client) {
			return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS")
					.putStringArrayListExtra("unlocked", new ArrayList<String>(client.getUnlockedAchievements()));
		}
	}
}
