package server;

import org.json.JSONObject;

/** Test access to the stand-in's repair orders (RepairApi.orders), which live in package server. */
public class RepairOrders {
	public static JSONObject order(CampusServer server, String id) {
		return server.repair.order(id);
	}
}
