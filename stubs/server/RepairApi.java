/* Campus server stand-in (see CampusServer): the repair orders and the student's repair paths. */
package server;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RepairApi implements CampusServer.Module {
	/** Every repair order, as repair/getRepairOrder answers it; other modules change them too. */
	final List<JSONObject> orders = new CopyOnWriteArrayList<>();

	@Override
	public void register(CampusServer server) throws Exception {
	}

	/** The order with this id, or null. */
	JSONObject order(String id) {
		for (JSONObject order : orders) {
			if (order.optString("id").equals(id)) return order;
		}
		return null;
	}
}
