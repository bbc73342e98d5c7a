/*
 * Campus server stand-in (see CampusServer): the paths of the in-app web pages. The newcomer book,
 * the leave-school guide, the parcel locker page for a phone, the orders that a third-party page starts
 * (common/saveNewOrders: Triple-DES data with the key the app holds in Configs.Des3Key, and the MD5 sign that the
 * third-party page made with the key it shares with this server, web.json's signKey, which the app does not hold),
 * and the local pages these jobs open: privacy.html, the third-party service page with its pay link and
 * its result page (which reads the saved order back), the parcel page and a page of the WebView's own links.
 */
package server;

import com.model.Configs;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

public class WebApi implements CampusServer.Module {
	/** Every order a page started: orderNum, description, money, feetype, uniqueid, thirdordernum, clienturl, remark, user. */
	final List<JSONObject> orders = new CopyOnWriteArrayList<>();
	private final AtomicInteger serial = new AtomicInteger(1);
	private JSONObject data;
	private CampusServer server;

	@Override
	public void register(final CampusServer server) throws Exception {
		this.server = server;
		data = server.loadData("web.json");

		server.route("schoolInfo/getSchoolInfo", request -> {
			JSONObject info = find(data.getJSONArray("schoolInfo"), "type", request.param("type"));
			if (info == null) return CampusServer.fail("暂无新生须知");
			return CampusServer.ok("item", new JSONObject().put("name", info.getString("name")).put("url", server.url() + info.getString("url")));
		});
		server.route("procedures/getLeaveSchoolServiceInfo", request -> {
			JSONObject guide = find(data.getJSONArray("leaveSchool"), "id", request.param("id"));
			if (guide == null || !guide.optString("type").equals(request.param("type"))) return CampusServer.fail("离校引导不存在");
			return CampusServer.ok("items", guide.getString("items"));
		});
		server.route("kuaipin/openBox", request -> {
			String phone = request.param("phone", "");
			if (!phone.matches("1\\d{10}")) return CampusServer.fail("请先绑定手机号");
			return CampusServer.ok("url", server.url() + "web/openbox.html?phone=" + phone);
		});
		server.route("common/saveNewOrders", request -> {
			if (request.user == null) return CampusServer.fail("请先登录");
			JSONObject order;
			try {
				order = new JSONObject(decrypt(request.param("data", "")));
			} catch (Exception e) {
				return CampusServer.fail("订单数据无法解析");
			}
			String[] keys = {"description", "feetype", "money", "uniqueid", "thirdordernum", "clienturl"};
			StringBuilder signed = new StringBuilder();
			for (String key : keys) {
				if (order.optString(key).isEmpty()) return CampusServer.fail("订单信息不完整");
				signed.append(order.getString(key));
			}
			if (!md5(signed + data.getString("signKey")).equals(order.optString("sign"))) {
				return CampusServer.fail("签名错误");
			}
			double money;
			try {
				money = Double.parseDouble(order.getString("money"));
			} catch (NumberFormatException e) {
				return CampusServer.fail("金额错误");
			}
			JSONObject saved = save(order, money, request);
			JSONObject item = new JSONObject().put("description", saved.getString("description"))
					.put("orderNum", saved.getString("orderNum")).put("money", saved.getDouble("money"));
			return CampusServer.ok(new JSONObject().put("item", item).put("payTools", data.getString("payTools")));
		});

		server.route("privacy.html", request -> page("隐私政策", data.getString("privacy")));
		server.route("web/newcomer.html", request -> {
			JSONObject user = byToken(request.param("token"));
			return page("新生须知", "<p>" + (user == null ? "请先登录" : user.optString("xm") + "同学，欢迎入学！") + "</p>"
					+ find(data.getJSONArray("schoolInfo"), "type", "1").getString("book"));
		});
		server.route("web/openbox.html", request -> {
			StringBuilder body = new StringBuilder("<h3>我的快件</h3>");
			JSONArray parcels = data.getJSONArray("parcels");
			int count = 0;
			for (int i = 0; i < parcels.length(); i++) {
				JSONObject parcel = parcels.getJSONObject(i);
				if (!parcel.getString("phone").equals(request.param("phone"))) continue;
				count++;
				body.append("<p class=\"parcel\">").append(parcel.getString("company")).append("：").append(parcel.getString("cabinet"))
						.append(" ").append(parcel.getString("door")).append("格口，取件码 ").append(parcel.getString("code")).append("</p>");
			}
			if (count == 0) body.append("<p>暂无待取快件</p>");
			return page("开箱取件", body.toString());
		});
		server.route("web/thirdservice.html", request -> {
			JSONObject service = find(data.getJSONArray("thirdServices"), "uniqueid", request.param("uniqueid"));
			if (service == null) return page("缴费", "<p>服务不存在</p>");
			String thirdordernum = new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date())
					+ String.format(Locale.ROOT, "%04d", serial.getAndIncrement());
			String clienturl = server.url() + "web/payresult.html";
			String sign = md5(service.getString("description") + service.getString("feetype") + service.getString("money")
					+ service.getString("uniqueid") + thirdordernum + clienturl + data.getString("signKey"));
			String link = "accessResource://gotohtmlpay/description=" + service.getString("description") + "&money=" + service.getString("money")
					+ "&feetype=" + service.getString("feetype") + "&uniqueid=" + service.getString("uniqueid") + "&thirdordernum=" + thirdordernum
					+ "&clienturl=" + clienturl + "&remark=" + service.getString("remark") + "&sign=" + sign;
			return page(service.getString("description"), "<h3>" + service.getString("description") + "</h3><p>金额：￥" + service.getString("money")
					+ "</p><a id=\"pay\" href=\"" + link + "\">立即缴费</a>"
					+ "<p id=\"notify\"></p><script>function apppaynotify(orderno){document.getElementById('notify').innerText='订单'+orderno+'支付完成';}</script>");
		});
		server.route("web/payresult.html", request -> {
			JSONObject order = null;
			for (JSONObject o : orders) {
				if (o.optString("thirdordernum").equals(request.param("orderno"))) order = o;
			}
			if (order == null) return page("支付结果", "<p>订单不存在</p>");
			return page("支付结果", "<h3>" + order.getString("description") + "</h3><p id=\"orderNum\">订单号：" + order.getString("orderNum")
					+ "</p><p id=\"money\">金额：￥" + String.format(Locale.ROOT, "%.2f", order.getDouble("money")) + "</p><p>" + order.getString("remark") + "</p>");
		});
		server.route("web/links.html", request -> page("网页功能", "<a id=\"tel\" href=\"tel:057188886666\">联系客服</a>"
				+ "<a id=\"gotopage\" href=\"accessResource://gotopage/type=50&id=HD2026\">素质学分</a>"
				+ "<a id=\"scan\" href=\"hsxy://scanQrcode\">扫一扫</a>"
				+ "<a id=\"idcard\" href=\"zxbank://direct.grcbank.com/carema/takePhoto/photoType/1\">拍摄身份证</a>"
				+ "<a id=\"alipay\" href=\"alipays://platformapi/startapp?appId=20000067\">支付宝支付</a>"
				+ "<a id=\"native\" href=\"javascript:Phone.backToNative('" + server.url() + "privacy.html')\">隐私政策</a>"
				+ "<input type=\"file\" id=\"file\" accept=\"image/*\"><p id=\"out\"></p>"
				+ "<script>function show(t){document.getElementById('out').innerText=t;}"
				+ "function returnQrcodeResult(r){show('扫码结果：'+r);}"
				+ "function receiveImage(type,front,back){show('已收到身份证照片'+(front?1:0)+(back?1:0));}</script>"));
	}

	/** The order saved for this orderNum, or null. */
	public JSONObject order(String orderNum) {
		for (JSONObject order : orders) {
			if (order.optString("orderNum").equals(orderNum)) return order;
		}
		return null;
	}

	/** Saves a page's order once; a second save of the same third-party order answers the first. */
	private synchronized JSONObject save(JSONObject order, double money, CampusServer.Request request) throws Exception {
		for (JSONObject saved : orders) {
			if (saved.getString("thirdordernum").equals(order.getString("thirdordernum")) && saved.getString("uniqueid").equals(order.getString("uniqueid"))) {
				return saved;
			}
		}
		JSONObject saved = new JSONObject(order.toString()).put("money", money)
				.put("orderNum", "W" + new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date()) + String.format(Locale.ROOT, "%05d", serial.getAndIncrement()))
				.put("resourceType", request.param("resourceType", "")).put("user", request.user.optString("id"));
		saved.remove("sign");
		orders.add(saved);
		return saved;
	}

	private JSONObject byToken(String token) {
		String id = token == null ? null : server.sessions.get(token);
		return id == null ? null : server.user(id);
	}

	private static String decrypt(String text) throws Exception {
		Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DESede")
				.generateSecret(new DESedeKeySpec(Configs.Des3Key.getBytes(StandardCharsets.UTF_8))));
		return new String(cipher.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
	}

	private static String md5(String text) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
		return String.format("%032X", new BigInteger(1, digest));
	}

	private static JSONObject find(JSONArray list, String key, String value) {
		for (int i = 0; i < list.length(); i++) {
			JSONObject item = list.optJSONObject(i);
			if (value != null && item.optString(key).equals(value)) return item;
		}
		return null;
	}

	private static String page(String title, String body) {
		return "<html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>" + title
				+ "</title></head><body>" + body + "</body></html>";
	}
}
