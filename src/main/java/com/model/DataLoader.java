/*
 * Wraps HTTP access to the server in one shared instance. startTaskForResult reads the auth
 * headers from saved preferences, reports the start, and hands post to a thread pool. A successful
 * login reply is written back to preferences before the listener hears of it, and isLogin and
 * getUserInfoObj read that same saved text. The remaining public methods only build parameter
 * maps, parse links or open a screen, and send no request.
 */
package com.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.zc.hsxy.PlatformApp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends the app's tasks to the campus server. Each task is a POST of its params (form encoded) to
 * Configs.ServerUrl + InterfaceNameHandler.getMethodName(type), run on a worker thread; the
 * listener hears taskStarted and then taskFinished on the main thread. A reply whose "status" is
 * not 0 arrives as an Error with the server's "message"; a failed connection as an Error with the
 * network's message.
 */
public class DataLoader {
	private static DataLoader instance;
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	/**
	 * A cached pool gives each task that finds no idle thread a new one, so simultaneous tasks run
	 * in parallel rather than queue.
	 */
	private final ExecutorService mExecutor = Executors.newCachedThreadPool();

	public static synchronized DataLoader getInstance() {
		if (instance == null) {
			instance = new DataLoader();
		}
		return instance;
	}

	public void startTaskForResult(final TaskType type, final Map<String, Object> params, final TaskListener listener) {
		// Headers are gathered on the caller's thread before the worker runs, so a login finishing
		// meanwhile does not change this request's token.
		final String method = InterfaceNameHandler.getMethodName(type);
		final Context context = PlatformApp.getInstance();
		final Map<String, String> headers = new HashMap<>();
		headers.put("token", SharedPreferenceHandler.getXPSToken(context));
		headers.put("XPS-UserId", SharedPreferenceHandler.getXPSUserId(context));
		headers.put("XPS-ClientCode", Configs.ClientCode);
		// Called on the main thread, taskStarted runs before this method returns. Otherwise it is
		// posted now, ahead of anything the worker can post, so it still reaches the listener
		// before taskFinished.
		runOnMain(new Runnable() {
			public void run() {
				if (listener != null) listener.taskStarted(type);
			}
		});
		mExecutor.execute(new Runnable() {
			public void run() {
				Object result;
				boolean success = false;
				try {
					JSONObject reply = post(method, params, headers);
					// A reply without status counts as -1 and fails, with "server error" if
					// message is missing too.
					if (reply.optInt("status", -1) == 0) {
						result = reply;
						success = true;
					} else {
						result = new Error(reply.optString("message", "server error"));
					}
				} catch (Exception e) {
					result = new Error(e.getMessage() != null ? e.getMessage() : e.toString());
				}
				// Saved on the worker before posting, so a login listener already finds the user
				// through isLogin.
				if (success && type == TaskType.TaskOrMethod_UserLogin) {
					saveUser(context, ((JSONObject) result).optJSONObject("item"));
				}
				final Object finalResult = result;
				final boolean finalSuccess = success;
				mMainHandler.post(new Runnable() {
					public void run() {
						if (listener != null) listener.taskFinished(type, finalResult, finalSuccess);
					}
				});
			}
		});
	}

	private void runOnMain(Runnable runnable) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			runnable.run();
		} else {
			mMainHandler.post(runnable);
		}
	}

	private static JSONObject post(String method, Map<String, Object> params, Map<String, String> headers) throws Exception {
		// Exactly one slash joins base and method: a base without a trailing slash gains one, and
		// a method's leading slash is dropped, so ".../api" plus "/user/login" gives
		// ".../api/user/login".
		String base = Configs.ServerUrl.endsWith("/") ? Configs.ServerUrl : Configs.ServerUrl + "/";
		URL url = new URL(base + (method.startsWith("/") ? method.substring(1) : method));
		StringBuilder body = new StringBuilder();
		// Each pair is key=value with both parts URL-encoded and joined by '&'. For example,
		// {payType=1, name="a b"} gives "payType=1&name=a+b" in the map's iteration order, and a
		// null value is sent as the text "null".
		if (params != null) {
			for (Map.Entry<String, Object> entry : params.entrySet()) {
				if (body.length() > 0) body.append('&');
				body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
			}
		}
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		try {
			// The request gives up after 15 s to connect or 30 s waiting for data; either case
			// throws and becomes an Error.
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(30000);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			for (Map.Entry<String, String> header : headers.entrySet()) {
				if (header.getValue() != null) connection.setRequestProperty(header.getKey(), header.getValue());
			}
			OutputStream out = connection.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			// Status 400 and above reads the error body, so a JSON error from the server still
			// parses. A null error stream leaves the body empty, and the JSONObject constructor
			// then throws.
			InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; in != null && (n = in.read(buffer)) > 0; ) {
				bytes.write(buffer, 0, n);
			}
			return new JSONObject(bytes.toString("UTF-8"));
		} finally {
			connection.disconnect();
		}
	}

	private void saveUser(Context context, JSONObject user) {
		// A null item removes the saved user text and stores empty id and token, which isLogin
		// reads as signed out.
		SharedPreferenceHandler.saveUserInfo(context, user == null ? null : user.toString(),
				user == null ? "" : user.optString("id"), user == null ? "" : user.optString("token"));
	}

	public boolean isLogin() {
		return getUserInfoObj() != null;
	}

	/** The signed-in user (keys id, xm, phone, token, userType), or null when signed out. */
	public JSONObject getUserInfoObj() {
		String saved = SharedPreferenceHandler.getUserInfo(PlatformApp.getInstance());
		try {
			return saved == null ? null : new JSONObject(saved);
		} catch (JSONException e) {
			return null;
		}
	}

	/** Splits "scheme://path/a=1&b=2" (or "...?a=1&b=2") into its params, each on its first '='. */
	public HashMap<String, String> getUrlParamsMap(String url) {
		HashMap<String, String> map = new HashMap<>();
		if (url == null) return map;
		int start = url.indexOf('?');
		if (start < 0) start = url.indexOf("://") >= 0 ? url.indexOf('/', url.indexOf("://") + 3) : -1;
		if (start < 0) return map;
		for (String pair : url.substring(start + 1).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) map.put(pair.substring(0, eq), pair.substring(eq + 1));
		}
		return map;
	}

	public JSONArray joinJSONArray(JSONArray first, JSONArray second) {
		JSONArray joined = new JSONArray();
		// A null array is skipped, so joining null with b holds just b's elements, in order.
		for (JSONArray array : new JSONArray[]{first, second}) {
			for (int i = 0; array != null && i < array.length(); i++) {
				joined.put(array.opt(i));
			}
		}
		return joined;
	}

	/** Opens the native screen that a gotopage link's type names; other types do nothing. */
	public void openQrcodeSources(Activity activity, HashMap<String, String> params, String type, String id, boolean fromScan) {
		// type is compared as text, and the screen is named by a class string; id goes along as
		// the extra "code".
		if ("50".equals(type)) {
			Intent intent = new Intent().setClassName(activity, "com.zc.hsxy.qualitycredit.QualityCreditApplyActivity");
			intent.putExtra("code", id);
			activity.startActivity(intent);
		}
	}

	public HashMap<String, Object> getPayData(String orderNum, int payType, String name, String type) {
		HashMap<String, Object> params = new HashMap<>();
		params.put("orderNum", orderNum);
		params.put("payType", payType);
		params.put("name", name);
		// type is left out when null, but name is always put, so a null name is posted as "null".
		if (type != null) params.put("type", type);
		return params;
	}

	public HashMap<String, Object> getShopCarPayData(String dealNumber, int payType, String name) {
		HashMap<String, Object> params = new HashMap<>();
		params.put("dealNumber", dealNumber);
		params.put("payType", payType);
		params.put("name", name);
		return params;
	}

	public HashMap<String, Object> getWaitPayCenterData(String orderNum, int payType, double money, String type) {
		// Reuses getPayData, then swaps name for money: "A1", 2, 9.5 and a null type give
		// {orderNum=A1, payType=2, money=9.5}.
		HashMap<String, Object> params = getPayData(orderNum, payType, null, type);
		params.remove("name");
		params.put("money", money);
		return params;
	}

	public HashMap<String, Object> setOriginalPayResult(String orderNum, int payType, String payOrderNo) {
		HashMap<String, Object> params = new HashMap<>();
		params.put("orderNum", orderNum);
		params.put("payType", payType);
		params.put("payOrderNo", payOrderNo);
		return params;
	}

	public HashMap<String, Object> getRepairOrderParams(String id) {
		HashMap<String, Object> params = new HashMap<>();
		params.put("id", id);
		return params;
	}

	public HashMap<String, Object> repairSubmitOnlineRepair(String jsonText) {
		HashMap<String, Object> params = new HashMap<>();
		params.put("data", jsonText);
		return params;
	}

	public HashMap<String, Object> getSubmitCommentParams(long orderId, int stars, String content) {
		HashMap<String, Object> params = new HashMap<>();
		params.put("orderId", orderId);
		params.put("stars", stars);
		params.put("content", content);
		return params;
	}

	public HashMap<String, Object> getActivithdid(String hdid) {
		HashMap<String, Object> params = new HashMap<>();
		params.put("hdid", hdid);
		return params;
	}

	public HashMap<String, Object> getActivitCode(String hdid, String authCode) {
		HashMap<String, Object> params = getActivithdid(hdid);
		params.put("code", authCode);
		return params;
	}

	public HashMap<String, Object> setSaveUserAddressTypeParams(String name, String phone, String address, String isDefault, String building) {
		HashMap<String, Object> params = new HashMap<>();
		params.put("name", name);
		params.put("phone", phone);
		params.put("address", address);
		params.put("isDefault", isDefault);
		params.put("building", building);
		return params;
	}

	public HashMap<String, Object> getInformBook(int type) {
		HashMap<String, Object> params = new HashMap<>();
		params.put("type", type);
		return params;
	}
}
