/* Campus server stand-in (see CampusServer): the repair orders, the student's repair paths and the FAQ answers. */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Serves the student's repair paths from repair.json, which is loaded once into data and only read
 * afterwards. Orders exist only in memory: submit adds them at status 0, and other modules move
 * them on. saveOrders and PayApi's repair pay both need status 3, PayApi's settle sets 4, and
 * submitEvaluate needs 5 and sets 6. An uploaded photo is kept in memory under its own route, and
 * submit accepts an order only if photoUrls finds every photo id it names. A student reads only
 * their own orders, while any other role reads all of them.
 */
public class RepairApi implements CampusServer.Module {
	/** Every repair order, as repair/getRepairOrder answers it; other modules change them too. */
	final List<JSONObject> orders = new CopyOnWriteArrayList<>();
	/** Uploaded photos by id: the JPEG bytes and the URL they are served under. */
	final Map<Long, byte[]> photos = new ConcurrentHashMap<>();
	final Map<Long, String> photoUrls = new ConcurrentHashMap<>();
	private final AtomicInteger nextOrderId = new AtomicInteger(1);
	private final AtomicInteger nextPhotoId = new AtomicInteger(1);
	private JSONObject data;
	private CampusServer server;

	@Override
	public void register(CampusServer server) throws Exception {
		this.server = server;
		data = server.loadData("repair.json");
		server.route("repair/home", this::home);
		server.route("repair/faultTypeInfo", this::faultTypeInfo);
		server.route("repair/getTime", request -> CampusServer.ok(new JSONObject()
				.put("handlerTime", day(System.currentTimeMillis() + RepairWorkApi.DAY))
				.put("items", times())));
		server.route("repair/dormitoryInfo", this::dormitoryInfo);
		server.route("user/uploadPhoto", this::uploadPhoto);
		server.route("repair/submitOnlineRepair", this::submit);
		server.route("repair/getRepairOrder", this::getOrder);
		server.route("repair/saveOrders", this::saveOrders);
		server.route("repair/submitEvaluate", this::submitEvaluate);
		server.route("information/getInformation", request -> {
			JSONArray qa = data.getJSONArray("qa");
			for (int i = 0; i < qa.length(); i++) {
				JSONObject item = qa.getJSONObject(i);
				if (item.getString("id").equals(request.param("id"))) return CampusServer.ok("item",
						new JSONObject().put("id", item.getString("id")).put("title", item.getString("name")).put("content", item.getString("content")));
			}
			return CampusServer.fail("该资讯不存在");
		});
	}

	/** The order with this id, or null. */
	JSONObject order(String id) {
		for (JSONObject order : orders) {
			if (order.optString("id").equals(id)) return order;
		}
		return null;
	}

	/** The student's latest order (records, {} when none), the questions and the student's room. */
	private Object home(CampusServer.Request request) throws Exception {
		if (request.user == null) return CampusServer.fail("请先登录");
		JSONObject records = new JSONObject();
		for (JSONObject order : orders) {
			if (order.optString("userId").equals(request.user.optString("id"))) {
				records = new JSONObject().put("id", order.optString("id")).put("faultTitle", order.optString("faultTitle"))
						.put("room", order.optString("room")).put("faultRemark", order.optString("faultRemark"))
						.put("repairStatus", order.optString("repairStatus"));
			}
		}
		long roomId = data.getJSONObject("studentRooms").optLong(request.user.optString("id"));
		return CampusServer.ok(new JSONObject().put("records", records).put("qa", data.getJSONArray("qa"))
				.put("timeInfo", data.optString("timeInfo")).put("room", roomId == 0 ? "" : address(roomId))
				.put("roomId", roomId));
	}

	/** type 1: the repair classes of the sort (1 public, 2 dorm, else all); otherwise the faults of class id. */
	private Object faultTypeInfo(CampusServer.Request request) throws Exception {
		JSONArray items = new JSONArray();
		JSONArray types = data.getJSONArray("faultTypes");
		String id = request.param("id");
		for (int i = 0; i < types.length(); i++) {
			JSONObject type = types.getJSONObject(i);
			if ("1".equals(request.param("type"))) {
				String sort = request.param("sort", "-1");
				if (!sort.equals("1") && !sort.equals("2") || type.getJSONArray("sorts").toString().contains(sort)) {
					items.put(new JSONObject().put("id", type.getString("id")).put("name", type.getString("name"))
							.put("exigency", type.getInt("exigency")));
				}
			} else if (type.getString("id").equals(id)) {
				JSONArray children = type.getJSONArray("children");
				for (int c = 0; c < children.length(); c++) {
					items.put(new JSONObject(children.getJSONObject(c).toString()).put("exigency", type.getInt("exigency")));
				}
			}
		}
		return CampusServer.ok("items", items);
	}

	private JSONArray times() throws Exception {
		JSONArray items = new JSONArray();
		JSONArray times = data.getJSONArray("times");
		for (int i = 0; i < times.length(); i++) items.put(new JSONObject().put("time", times.getString(i)));
		return items;
	}

	/** type 1 buildings, 2 the areas of building id, 3 the rooms of area id ([{id:0}] when it has none). */
	private Object dormitoryInfo(CampusServer.Request request) throws Exception {
		JSONArray items = new JSONArray();
		String type = request.param("type", "1");
		String id = request.param("id", "");
		JSONArray buildings = data.getJSONArray("buildings");
		for (int b = 0; b < buildings.length(); b++) {
			JSONObject building = buildings.getJSONObject(b);
			if (type.equals("1")) {
				items.put(place(building));
				continue;
			}
			JSONArray areas = building.getJSONArray("areas");
			for (int a = 0; a < areas.length(); a++) {
				JSONObject area = areas.getJSONObject(a);
				if (type.equals("2") && building.optString("id").equals(id)) items.put(place(area));
				if (type.equals("3") && area.optString("id").equals(id)) {
					JSONArray rooms = area.getJSONArray("rooms");
					for (int r = 0; r < rooms.length(); r++) items.put(place(rooms.getJSONObject(r)));
					if (rooms.length() == 0) items.put(new JSONObject().put("id", 0).put("name", ""));
				}
			}
		}
		return CampusServer.ok("items", items);
	}

	private static JSONObject place(JSONObject place) throws Exception {
		return new JSONObject().put("id", place.getLong("id")).put("name", place.getString("name"));
	}

	/** building + area (+ room) of a room or area id, as the location picker joins them; "" if unknown. */
	private String address(long id) throws Exception {
		JSONArray buildings = data.getJSONArray("buildings");
		for (int b = 0; b < buildings.length(); b++) {
			JSONObject building = buildings.getJSONObject(b);
			JSONArray areas = building.getJSONArray("areas");
			for (int a = 0; a < areas.length(); a++) {
				JSONObject area = areas.getJSONObject(a);
				if (area.getLong("id") == id) return building.getString("name") + area.getString("name");
				JSONArray rooms = area.getJSONArray("rooms");
				for (int r = 0; r < rooms.length(); r++) {
					if (rooms.getJSONObject(r).getLong("id") == id) {
						return building.getString("name") + area.getString("name") + rooms.getJSONObject(r).getString("name");
					}
				}
			}
		}
		return "";
	}

	/** Keeps a base64 JPEG and serves it under upload/photo/<id>.jpg. */
	private Object uploadPhoto(CampusServer.Request request) throws Exception {
		if (request.user == null) return CampusServer.fail("请先登录");
		byte[] bytes;
		try {
			bytes = Base64.getMimeDecoder().decode(request.param("imgStr", ""));
		} catch (IllegalArgumentException e) {
			bytes = new byte[0];
		}
		if (bytes.length == 0) return CampusServer.fail("图片为空");
		long id = nextPhotoId.getAndIncrement();
		String path = "upload/photo/" + id + ".jpg";
		photos.put(id, bytes);
		photoUrls.put(id, server.url() + path);
		server.route(path, r -> photos.get(id));
		return CampusServer.ok("item", new JSONObject().put("id", id).put("resourceType", request.param("resourceType", "")));
	}

	/** The comma-joined URLs of uploaded photo ids, or null when an id is unknown. */
	String photoUrls(JSONArray ids) {
		StringBuilder urls = new StringBuilder();
		for (int i = 0; ids != null && i < ids.length(); i++) {
			String url = photoUrls.get(ids.optLong(i));
			if (url == null) return null;
			urls.append(urls.length() > 0 ? "," : "").append(url);
		}
		return urls.toString();
	}

	/** A new order at status 0 from the form (param data, a JSON text). */
	private Object submit(CampusServer.Request request) throws Exception {
		if (request.user == null) return CampusServer.fail("请先登录");
		JSONObject form = new JSONObject(request.param("data", "{}"));
		for (String key : new String[]{"phone", "faultTitle", "faultRemark"}) {
			if (form.optString(key).trim().isEmpty()) return CampusServer.fail("请填写完整的报修信息");
		}
		String dormitory = address(form.optLong("dormitoryId"));
		if (dormitory.isEmpty()) return CampusServer.fail("报修地址不存在");
		JSONArray imgs = form.optJSONArray("imgs");
		if (imgs != null && imgs.length() > 3) return CampusServer.fail("最多上传3张图片");
		String urls = photoUrls(imgs);
		if (urls == null) return CampusServer.fail("图片不存在");
		String fault = "", parentFault = "";
		int exigency = form.optInt("exigency", 1);
		JSONArray types = data.getJSONArray("faultTypes");
		for (int i = 0; i < types.length(); i++) {
			JSONArray children = types.getJSONObject(i).getJSONArray("children");
			for (int c = 0; c < children.length(); c++) {
				if (children.getJSONObject(c).getString("id").equals(form.optString("faultTypeId"))) {
					fault = children.getJSONObject(c).getString("name");
					parentFault = types.getJSONObject(i).getString("name");
				}
			}
		}
		int id = nextOrderId.getAndIncrement();
		long now = System.currentTimeMillis();
		String created = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(now));
		String appointment = form.has("timeInterval") ? (form.optString("handlerTime") + " " + form.optString("timeInterval")).trim() : "";
		JSONObject order = new JSONObject()
				.put("id", id).put("userId", request.user.optString("id")).put("userXm", request.user.optString("xm"))
				.put("userPhone", form.optString("phone")).put("orderNum", new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date(now)) + String.format(Locale.ROOT, "%04d", id))
				.put("dormitoryId", form.optLong("dormitoryId")).put("dormitory", dormitory).put("room", dormitory)
				.put("faultTitle", form.optString("faultTitle")).put("faultRemark", form.optString("faultRemark"))
				.put("faultTypeId", form.optString("faultTypeId")).put("fault", fault).put("parentFault", parentFault)
				.put("exigency", exigency).put("exigencyStatus", String.valueOf(exigency)).put("emergencyPhone", data.optString("emergencyPhone"))
				.put("isFree", form.optBoolean("isFree")).put("imgs", urls)
				.put("timeInterval", form.optString("timeInterval")).put("handlerTime", form.optString("handlerTime")).put("appointmentTime", appointment)
				.put("repairStatus", 0).put("createDate", created).put("create_date", created)
				.put("name", "").put("repairUserXm", "").put("repairUserPhone", "").put("repairRemark", "").put("repairDate", "")
				.put("evaluate", "null").put("evaluateContext", "").put("money", 0).put("moneyRemark", "").put("paymentDate", "")
				.put("reminder", 0).put("items", new JSONArray());
		orders.add(order);
		return CampusServer.ok(new JSONObject().put("result", "1").put("id", id)
				.put("isFree", form.optBoolean("isFree") ? 1 : 0).put("exigency", exigency));
	}

	/** The order (param id) with its cost items; a student sees only their own orders. */
	private Object getOrder(CampusServer.Request request) throws Exception {
		if (request.user == null) return CampusServer.fail("请先登录");
		JSONObject order = order(request.param("id", ""));
		if (order == null || !mayRead(request.user, order)) return CampusServer.fail("报修单不存在");
		return CampusServer.ok(new JSONObject().put("result", "1").put("repairOrder", new JSONObject(order.toString()))
				.put("items", order.optJSONArray("items") == null ? new JSONArray() : order.getJSONArray("items")));
	}

	private static boolean mayRead(JSONObject user, JSONObject order) {
		return !"student".equals(user.optString("role")) || order.optString("userId").equals(user.optString("id"));
	}

	/** The student's own dorm order at status 3, handed to the checkout. */
	private Object saveOrders(CampusServer.Request request) throws Exception {
		if (request.user == null) return CampusServer.fail("请先登录");
		JSONObject order = order(request.param("id", ""));
		if (order == null || !order.optString("userId").equals(request.user.optString("id"))) return CampusServer.fail("报修单不存在");
		if (order.optInt("repairStatus") != 3 || !order.optBoolean("isFree")) return CampusServer.fail("该报修单无需支付");
		return CampusServer.ok(new JSONObject().put("payTools", data.optString("payTools")).put("money", order.optDouble("money"))
				.put("remark", order.optString("faultTitle")).put("orderNum", order.optString("orderNum")));
	}

	/** The student's rating of their repaired order: stars 1-5 and a text; the order moves 5 → 6. */
	private Object submitEvaluate(CampusServer.Request request) throws Exception {
		if (request.user == null) return CampusServer.fail("请先登录");
		synchronized (orders) {
			JSONObject order = order(request.param("orderId", ""));
			if (order == null || !order.optString("userId").equals(request.user.optString("id"))) return CampusServer.fail("报修单不存在");
			if (order.optInt("repairStatus") != 5) return CampusServer.fail("该报修单不能评价");
			int stars;
			try {
				stars = Integer.parseInt(request.param("stars", ""));
			} catch (NumberFormatException e) {
				stars = 0;
			}
			if (stars < 1 || stars > 5) return CampusServer.fail("请先评分");
			if (request.param("content", "").isEmpty()) return CampusServer.fail("评论内容不能为空");
			order.put("evaluate", String.valueOf(stars)).put("evaluateContext", request.param("content")).put("repairStatus", 6);
			return CampusServer.ok(new JSONObject().put("result", "1"));
		}
	}

	private static String day(long time) {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(time));
	}
}
