package server;

import org.json.JSONObject;

import java.util.List;

/** What the stand-in's repair module holds, for the tests to check and set. */
public class RepairState {
	public static List<JSONObject> orders(CampusServer server) {
		return server.repair.orders;
	}

	public static int photoCount(CampusServer server) {
		return server.repair.photos.size();
	}
}
