/* Campus server stand-in (see CampusServer): the users, sign-in and the user's own data. */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.UUID;

public class UserApi implements CampusServer.Module {
	private JSONArray users;

	@Override
	public void register(final CampusServer server) throws Exception {
		users = server.loadData("users.json").getJSONArray("users");
		server.route("user/login", request -> {
			JSONObject user = byAccount(request.param("account"));
			if (user == null || !user.getString("password").equals(request.param("password"))) {
				return CampusServer.fail("账号或密码错误");
			}
			String token = UUID.randomUUID().toString();
			server.sessions.put(token, user.getString("id"));
			return CampusServer.ok("item", publicView(user).put("token", token));
		});
		server.route("user/getUser", request -> request.user == null
				? CampusServer.fail("请先登录") : CampusServer.ok("item", publicView(request.user)));
	}

	synchronized JSONObject byId(String id) {
		for (int i = 0; i < users.length(); i++) {
			if (users.optJSONObject(i).optString("id").equals(id)) return users.optJSONObject(i);
		}
		return null;
	}

	private synchronized JSONObject byAccount(String account) {
		for (int i = 0; i < users.length(); i++) {
			if (users.optJSONObject(i).optString("account").equals(account)) return users.optJSONObject(i);
		}
		return null;
	}

	/** The user as the app sees it: everything but the password. */
	private static JSONObject publicView(JSONObject user) throws Exception {
		JSONObject view = new JSONObject(user.toString());
		view.remove("password");
		return view;
	}
}
