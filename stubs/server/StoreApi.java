/*
 * Campus server stand-in (see CampusServer): favourites (general and mall), quality-credit claims and the
 * store's delivery addresses. Seeded from store.json; what the app sends is kept per user.
 */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class StoreApi implements CampusServer.Module {
	private static final List<String> GENERAL_TYPES = Arrays.asList("4", "3", "2", "9", "8");
	private static final List<String> MALL_TYPES = Arrays.asList("16", "15");

	/** resourceType → the resources that can be favourited (id, title). */
	private JSONObject resources;
	/** user id → favourites (resourceType, id, time). */
	final Map<String, List<JSONObject>> favorites = new ConcurrentHashMap<>();
	/** Quality activities: hdid, name, credits, codes (auth codes, each usable once). */
	private final List<JSONObject> activities = new CopyOnWriteArrayList<>();
	private final Set<String> usedCodes = ConcurrentHashMap.newKeySet();
	/** user id → credit claims (hdid, name, credits, code). */
	final Map<String, List<JSONObject>> claims = new ConcurrentHashMap<>();
	private JSONArray buildings;
	private String deliveryExplain;
	/** user id → delivery addresses (id, name, phone, address, building, isDefault). */
	final Map<String, List<JSONObject>> addresses = new ConcurrentHashMap<>();
	private int nextAddressId = 1;

	@Override
	public void register(CampusServer server) throws Exception {
		JSONObject seed = server.loadData("store.json");
		resources = seed.getJSONObject("resources");
		JSONObject seeded = seed.getJSONObject("favorites");
		for (String userId : iterable(seeded.keys())) {
			JSONArray list = seeded.getJSONArray(userId);
			for (int i = 0; i < list.length(); i++) favoritesOf(userId).add(list.getJSONObject(i));
		}
		JSONArray seedActivities = seed.getJSONArray("activities");
		for (int i = 0; i < seedActivities.length(); i++) activities.add(seedActivities.getJSONObject(i));
		buildings = seed.getJSONArray("buildings");
		deliveryExplain = seed.getString("deliveryExplain");

		server.route("favorite/list", request -> list(request, GENERAL_TYPES));
		server.route("favorite/mallList", request -> list(request, MALL_TYPES));
		server.route("favorite/apply", request -> apply(request, GENERAL_TYPES));
		server.route("favorite/mallApply", request -> apply(request, MALL_TYPES));

		server.route("quality/getActivity", request -> {
			JSONObject activity = activity(request.param("hdid"));
			// An unknown code answers an item without a name, which the app reports as a wrong code.
			return CampusServer.ok("item", activity == null ? new JSONObject()
					: new JSONObject().put("hdid", activity.getString("hdid")).put("name", activity.getString("name"))
					.put("credits", activity.getDouble("credits")));
		});
		server.route("quality/checkActivity", request -> {
			if (request.user == null) return CampusServer.fail("请先登录");
			JSONObject activity = activity(request.param("hdid"));
			if (activity == null) return CampusServer.fail("活动编码有误");
			String code = request.param("code", "");
			List<JSONObject> mine = listOf(claims, request.user.getString("id"));
			synchronized (this) {
				for (JSONObject claim : mine) {
					if (claim.getString("hdid").equals(activity.getString("hdid"))) return CampusServer.fail("已申请过该活动的学分");
				}
				if (!contains(activity.getJSONArray("codes"), code) || usedCodes.contains(code)) {
					return CampusServer.fail("验证码错误");
				}
				usedCodes.add(code);
				JSONObject claim = new JSONObject().put("hdid", activity.getString("hdid")).put("name", activity.getString("name"))
						.put("credits", activity.getDouble("credits")).put("code", code);
				mine.add(claim);
				return CampusServer.ok("item", claim);
			}
		});

		server.route("userAddress/getBuildingList", request -> CampusServer.ok("list", buildings));
		server.route("shoppingCar/deliveryAddressExplain", request -> CampusServer.ok("explain", deliveryExplain));
		server.route("userAddress/saveUserAddress", request -> {
			if (request.user == null) return CampusServer.fail("请先登录");
			String name = request.param("name", "");
			String phone = request.param("phone", "");
			String building = request.param("building", "");
			if (name.isEmpty() || phone.isEmpty() || building.isEmpty()) return CampusServer.fail("请填写完整的收货信息");
			if (!contains(buildings, building)) return CampusServer.fail("楼栋不存在");
			List<JSONObject> mine = listOf(addresses, request.user.getString("id"));
			synchronized (this) {
				boolean isDefault = "1".equals(request.param("isDefault"));
				if (isDefault) {
					for (JSONObject other : mine) other.put("isDefault", "0");
				}
				JSONObject address = new JSONObject().put("id", String.valueOf(nextAddressId++)).put("name", name)
						.put("phone", phone).put("address", request.param("address", "")).put("building", building)
						.put("isDefault", isDefault ? "1" : "0");
				mine.add(address);
				return CampusServer.ok("item", address);
			}
		});
	}

	/** The favourites of one type, newest first, each with its resource's title. */
	private Object list(CampusServer.Request request, List<String> types) throws Exception {
		if (request.user == null) return CampusServer.fail("请先登录");
		String type = request.param("resourceType", "");
		if (!types.contains(type)) return CampusServer.fail("收藏类型有误");
		JSONArray items = new JSONArray();
		List<JSONObject> mine = favoritesOf(request.user.getString("id"));
		for (int i = mine.size() - 1; i >= 0; i--) {
			JSONObject favorite = mine.get(i);
			JSONObject resource = resource(type, favorite.getString("id"));
			if (favorite.getString("resourceType").equals(type) && resource != null) {
				items.put(new JSONObject().put("id", favorite.getString("id")).put("title", resource.getString("title"))
						.put("time", favorite.optString("time")));
			}
		}
		return CampusServer.ok("items", items);
	}

	/** Per id, status 1 removes the favourite and 0 adds it; the lists of ids and statuses pair up. */
	private synchronized Object apply(CampusServer.Request request, List<String> types) throws Exception {
		if (request.user == null) return CampusServer.fail("请先登录");
		String type = request.param("resourceType", "");
		if (!types.contains(type)) return CampusServer.fail("收藏类型有误");
		String[] ids = request.param("resourceIds", "").split(",");
		String[] statuses = request.param("statuses", "").split(",");
		if (ids.length != statuses.length || ids[0].isEmpty()) return CampusServer.fail("参数有误");
		List<JSONObject> mine = favoritesOf(request.user.getString("id"));
		for (int i = 0; i < ids.length; i++) {
			if (resource(type, ids[i]) == null) return CampusServer.fail("收藏的内容不存在");
			if (!statuses[i].equals("0") && !statuses[i].equals("1")) return CampusServer.fail("参数有误");
		}
		for (int i = 0; i < ids.length; i++) {
			JSONObject existing = null;
			for (JSONObject favorite : mine) {
				if (favorite.getString("resourceType").equals(type) && favorite.getString("id").equals(ids[i])) existing = favorite;
			}
			if (statuses[i].equals("1") && existing != null) {
				mine.remove(existing);
			} else if (statuses[i].equals("0") && existing == null) {
				mine.add(new JSONObject().put("resourceType", type).put("id", ids[i]).put("time", ""));
			}
		}
		return CampusServer.ok();
	}

	/** The favourites the user holds now (resourceType, id, time). */
	List<JSONObject> favoritesOf(String userId) {
		return listOf(favorites, userId);
	}

	/** The delivery addresses the user has saved. */
	List<JSONObject> addressesOf(String userId) {
		return listOf(addresses, userId);
	}

	/** The credit claims the user has made. */
	List<JSONObject> claimsOf(String userId) {
		return listOf(claims, userId);
	}

	private static List<JSONObject> listOf(Map<String, List<JSONObject>> map, String userId) {
		return map.computeIfAbsent(userId, k -> new CopyOnWriteArrayList<>());
	}

	private JSONObject resource(String type, String id) {
		JSONArray list = resources.optJSONArray(type);
		for (int i = 0; list != null && i < list.length(); i++) {
			if (list.optJSONObject(i).optString("id").equals(id)) return list.optJSONObject(i);
		}
		return null;
	}

	private JSONObject activity(String hdid) {
		for (JSONObject activity : activities) {
			if (activity.optString("hdid").equals(hdid)) return activity;
		}
		return null;
	}

	private static boolean contains(JSONArray array, String value) {
		for (int i = 0; i < array.length(); i++) {
			if (array.optString(i).equals(value)) return true;
		}
		return false;
	}

	private static <T> Iterable<T> iterable(java.util.Iterator<T> iterator) {
		return () -> iterator;
	}
}
