/*
 * Campus server stand-in (see CampusServer): the repair worker's and the manager's repair paths.
 * The orders live in RepairApi.orders; this module lists them by role and moves them through
 * dispatch (0 → 1), delay (2), cost (3 for a charged dorm order), done (5/6) and hand-over (9).
 *
 * List filters: repairOrdersList "type" 2 = in progress, 1 = finished; onlineGovernor "type" 0 = all
 * orders, 1 = dispatched ones. "status" (sub tab) 2 = all, 1 = to handle (0-2), 3 = finished
 * (5, 6, 9), 4 = to repair (1-2). An order dispatched more than a day ago and still at 1 or 2 shows
 * reminder 1 (the manager's urge button) until the manager urges it; the urge holds for a day.
 */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class RepairWorkApi implements CampusServer.Module {
	static final long DAY = 24L * 60 * 60 * 1000;
	private JSONArray items;
	private JSONArray people;
	/** room or public-area id → id of its building (repair.json, the places repair/dormitoryInfo serves) */
	private final java.util.Map<Long, String> buildingOf = new java.util.HashMap<>();
	private CampusServer server;

	@Override
	public void register(final CampusServer server) throws Exception {
		this.server = server;
		items = server.loadData("repair_work.json").getJSONArray("items");
		people = new JSONArray();
		JSONArray users = server.loadData("users.json").getJSONArray("users");
		for (int i = 0; i < users.length(); i++) {
			JSONObject user = users.getJSONObject(i);
			if ("worker".equals(user.optString("role"))) {
				people.put(new JSONObject().put("id", user.getInt("id")).put("xm", user.optString("xm")));
			}
		}
		JSONArray buildings = server.loadData("repair.json").getJSONArray("buildings");
		for (int b = 0; b < buildings.length(); b++) {
			JSONArray areas = buildings.getJSONObject(b).getJSONArray("areas");
			for (int a = 0; a < areas.length(); a++) {
				buildingOf.put(areas.getJSONObject(a).getLong("id"), buildings.getJSONObject(b).optString("id"));
				JSONArray rooms = areas.getJSONObject(a).getJSONArray("rooms");
				for (int r = 0; r < rooms.length(); r++) {
					buildingOf.put(rooms.getJSONObject(r).getLong("id"), buildings.getJSONObject(b).optString("id"));
				}
			}
		}
		server.route("repair/repairOrdersList", this::ordersList);
		server.route("repair/onlineGovernor", this::governorList);
		server.route("repair/getOnlineRepairPeople", request -> {
			if (!hasRole(request, "manager")) return CampusServer.fail("没有权限");
			return CampusServer.ok("items", new JSONArray(people.toString()));
		});
		server.route("repair/sendOrders", this::sendOrders);
		server.route("repair/reminder", this::reminder);
		server.route("repair/getItems", request -> {
			if (request.user == null) return CampusServer.fail("请先登录");
			String name = request.param("name", "");
			JSONArray found = new JSONArray();
			for (int i = 0; i < items.length(); i++) {
				if (items.getJSONObject(i).optString("name").contains(name)) found.put(items.getJSONObject(i));
			}
			return CampusServer.ok("items", found);
		});
		server.route("repair/submitMoney", this::submitMoney);
		server.route("repair/submitRepairStatus", this::submitRepairStatus);
	}

	private static boolean hasRole(CampusServer.Request request, String role) {
		return request.user != null && role.equals(request.user.optString("role"));
	}

	static int status(JSONObject order) {
		return Integer.parseInt(order.optString("repairStatus", "0"));
	}

	/** Student (userType 1): the caller's own orders; worker (userType 0): the orders dispatched to the caller. */
	private Object ordersList(CampusServer.Request request) throws Exception {
		if (request.user == null) return CampusServer.fail("请先登录");
		boolean own = "1".equals(request.param("userType"));
		if (!own && !hasRole(request, "worker")) return CampusServer.fail("没有权限");
		String me = request.user.optString("id");
		boolean finished = "1".equals(request.param("type"));
		List<JSONObject> found = new ArrayList<>();
		for (JSONObject order : newestFirst()) {
			if (!me.equals(order.optString(own ? "userId" : "repairUserId"))) continue;
			if (finished != Arrays.asList(5, 6, 8, 9).contains(status(order))) continue;
			String date = request.param("date", "");
			String done = order.optString("repairDate", order.optString("createDate"));
			if (matches(order, request) && done.startsWith(date)) found.add(order);
		}
		return page(found, request);
	}

	/** The manager's list: type 0 every order, type 1 the dispatched ones (optionally of one repairer). */
	private Object governorList(CampusServer.Request request) throws Exception {
		if (!hasRole(request, "manager")) return CampusServer.fail("没有权限");
		boolean dispatched = "1".equals(request.param("type"));
		String repairUser = request.param("repairUserId", "");
		List<JSONObject> found = new ArrayList<>();
		for (JSONObject order : newestFirst()) {
			if (dispatched && (order.optString("repairUserId").isEmpty()
					|| !repairUser.isEmpty() && !repairUser.equals(order.optString("repairUserId")))) continue;
			if (matches(order, request)) found.add(order);
		}
		return page(found, request);
	}

	private List<JSONObject> newestFirst() {
		List<JSONObject> list = new ArrayList<>(server.repair.orders);
		java.util.Collections.reverse(list);
		return list;
	}

	/** The filters both lists share: sub-tab status, area (building), dorm/public, room text. */
	private boolean matches(JSONObject order, CampusServer.Request request) {
		int status = status(order);
		switch (request.param("status", "2")) {
			case "1":
				if (status > 2) return false;
				break;
			case "3":
				if (status != 5 && status != 6 && status != 9) return false;
				break;
			case "4":
				if (status != 1 && status != 2) return false;
				break;
		}
		String area = request.param("areaId", "");
		if (!area.isEmpty() && !area.equals(buildingOf.get(order.optLong("dormitoryId")))) return false;
		String isFree = request.param("isFree", "");
		if (!isFree.isEmpty() && !isFree.equals(order.optString("isFree"))) return false;
		String address = request.param("address", "");
		return order.optString("dormitory").contains(address);
	}

	private JSONObject page(List<JSONObject> found, CampusServer.Request request) throws Exception {
		int size = Integer.parseInt(request.param("pageSize", "20"));
		int from = (Integer.parseInt(request.param("pageNumber", "1")) - 1) * size;
		JSONArray rows = new JSONArray();
		for (int i = Math.max(from, 0); i < found.size() && i < from + size; i++) {
			rows.put(row(found.get(i)));
		}
		return CampusServer.ok("items", rows);
	}

	/** An order as a list row (the names RepairListAdapter reads). */
	static JSONObject row(JSONObject order) throws Exception {
		int status = status(order);
		long now = System.currentTimeMillis();
		boolean overdue = (status == 1 || status == 2) && now - order.optLong("sendTime", now) > DAY
				&& now - order.optLong("reminderTime", 0) > DAY;
		String evaluate = order.optString("evaluate", "null");
		return new JSONObject()
				.put("id", order.optString("id"))
				.put("userId", order.optString("userId"))
				.put("isFree", "true".equals(order.optString("isFree")))
				.put("faultTitle", order.optString("faultTitle"))
				.put("exigency", Integer.parseInt(order.optString("exigencyStatus", "1")))
				.put("room", order.optString("dormitory"))
				.put("faultRemark", order.optString("faultRemark"))
				.put("create_date", order.optString("createDate"))
				.put("appointmentTime", order.optString("appointmentTime"))
				.put("name", order.optString("repairUserXm"))
				.put("repairStatus", status)
				.put("reminder", overdue ? 1 : 0)
				.put("evaluate", evaluate.matches("\\d+") ? Integer.valueOf(evaluate) : JSONObject.NULL);
	}

	/** Dispatch (status 0) or change the repairer (status 1) of the comma-joined orders ids. */
	private Object sendOrders(CampusServer.Request request) throws Exception {
		if (!hasRole(request, "manager")) return CampusServer.fail("没有权限");
		JSONObject worker = server.user(request.param("userId", ""));
		if (worker == null || !"worker".equals(worker.optString("role"))) return CampusServer.fail("维修人员不存在");
		List<JSONObject> chosen = new ArrayList<>();
		for (String id : request.param("ids", "").split(",")) {
			if (id.trim().isEmpty()) continue;
			JSONObject order = server.repair.order(id.trim());
			if (order == null) return CampusServer.fail("报修单不存在");
			if (status(order) > 2) return CampusServer.fail("报修单已在处理中，不能派单");
			chosen.add(order);
		}
		if (chosen.isEmpty()) return CampusServer.fail("请选择报修单");
		for (JSONObject order : chosen) {
			synchronized (order) {
				order.put("repairUserId", worker.getString("id"));
				order.put("repairUserXm", worker.optString("xm"));
				order.put("repairUserPhone", worker.optString("phone"));
				order.put("sendTime", System.currentTimeMillis());
				order.remove("reminderTime");
				if (status(order) == 0) order.put("repairStatus", "1");
			}
		}
		return CampusServer.ok();
	}

	/** The manager urges the repairer of an order (of the student userId) that waits for repair. */
	private Object reminder(CampusServer.Request request) throws Exception {
		if (!hasRole(request, "manager")) return CampusServer.fail("没有权限");
		JSONObject order = server.repair.order(request.param("orderId", ""));
		if (order == null || !order.optString("userId").equals(request.param("userId"))) return CampusServer.fail("报修单不存在");
		if (status(order) != 1 && status(order) != 2) return CampusServer.fail("该报修单无需催办");
		synchronized (order) {
			order.put("reminderTime", System.currentTimeMillis());
			order.put("reminderCount", order.optInt("reminderCount") + 1);
		}
		return CampusServer.ok();
	}

	/** The order's repairer, or null when the caller is not the worker it was dispatched to. */
	private JSONObject ownOrder(CampusServer.Request request, String id) {
		JSONObject order = server.repair.order(id);
		if (order == null || !hasRole(request, "worker")
				|| !request.user.optString("id").equals(order.optString("repairUserId"))) return null;
		return order;
	}

	/** The cost of a repair: the items (free = charged) and their total; a charged dorm order then waits for pay (3). */
	private Object submitMoney(CampusServer.Request request) throws Exception {
		JSONObject order = ownOrder(request, request.param("id", ""));
		if (order == null) return CampusServer.fail("报修单不存在");
		int status = status(order);
		if (status < 1 || status > 3) return CampusServer.fail("该报修单不能修改费用");
		BigDecimal money = new BigDecimal(request.param("money", "0"));
		if (money.signum() < 0) return CampusServer.fail("费用不正确");
		JSONArray record = new JSONObject(request.param("itemsRecord", "{\"itemsRecord\":[]}")).getJSONArray("itemsRecord");
		JSONArray saved = new JSONArray();
		for (int i = 0; i < record.length(); i++) {
			JSONObject item = record.getJSONObject(i);
			saved.put(new JSONObject().put("name", item.getString("name")).put("money", item.getDouble("money"))
					.put("num", item.getInt("num")).put("free", String.valueOf(item.optBoolean("isFree"))));
		}
		synchronized (order) {
			order.put("items", saved);
			order.put("money", money.signum() == 0 ? "0" : money.stripTrailingZeros().toPlainString());
			order.put("moneyRemark", request.param("moneyRemark", ""));
			if ("true".equals(order.optString("isFree")) && money.signum() > 0) {
				order.put("repairStatus", "3");
			} else if (status == 3) {
				order.put("repairStatus", "1");
			}
		}
		return CampusServer.ok();
	}

	/**
	 * The worker's status: 2 delays (from 1 or 2), 5/6 done and 9 handed over (from 1, 2 or 4: an
	 * order waiting for pay is not done), the same status keeps it and adds the remark or photos.
	 */
	private Object submitRepairStatus(CampusServer.Request request) throws Exception {
		JSONObject data = new JSONObject(request.param("data", "{}"));
		JSONObject order = ownOrder(request, data.optString("orderId"));
		if (order == null) return CampusServer.fail("报修单不存在");
		int from = status(order), to = data.optInt("repairStatus", from);
		if (from == 3 && to != 3) return CampusServer.fail("维修费用尚未支付");
		boolean ok = to == from && from != 0
				|| to == 2 && (from == 1 || from == 2)
				|| (to == 5 || to == 6 || to == 9) && (from == 1 || from == 2 || from == 4);
		if (!ok) return CampusServer.fail("维修状态不正确");
		JSONArray imgs = data.optJSONArray("maintainImgs");
		if (imgs != null && imgs.length() > 3) return CampusServer.fail("最多上传3张图片");
		String urls = server.repair.photoUrls(imgs);
		if (urls == null) return CampusServer.fail("图片不存在");
		synchronized (order) {
			order.put("repairStatus", String.valueOf(to));
			if (data.has("repairRemark")) order.put("repairRemark", data.getString("repairRemark"));
			if (to != from) order.put("repairDate", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date()));
			if (imgs != null && imgs.length() > 0) order.put("maintainImgs", urls);
		}
		return CampusServer.ok();
	}
}
