package server;

import org.json.JSONObject;

import java.util.List;

/** What the stand-in's store module holds, for the tests to check. */
public class StoreState {
	public static List<JSONObject> favorites(CampusServer server, String userId) {
		return server.store.favoritesOf(userId);
	}

	public static List<JSONObject> addresses(CampusServer server, String userId) {
		return server.store.addressesOf(userId);
	}

	public static List<JSONObject> claims(CampusServer server, String userId) {
		return server.store.claimsOf(userId);
	}
}
