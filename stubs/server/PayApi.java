/*
 * Campus server stand-in (see CampusServer): the fee centre (fees to pay, refunds, water and electricity
 * readings), the pay parameters of every pay flow and the pay notices. A pay-parameter request opens a pay
 * record (payOrderNo) for the order; the pay notice for that record marks the fee, repair order or order paid.
 * The channel data is what each billing SDK takes: an order string (6 Alipay), a prepay object (7 WeChat),
 * a transaction number (8 UnionPay) or a bank page in HTML (5 web, 9 PayWebActivity).
 */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Keeps the fees, refunds, readings and group orders from pay.json in memory, and lists each one
 * only to the user named in its "user" key. A pay-parameter route checks the order, then opens a
 * record numbered "P", the date and a five-digit serial. No pay channel is contacted here, so a
 * record turns paid only when the app posts pingNotify/payResult with that number and its order or
 * deal number. settle then marks the fee, the repair order in RepairApi's list, or the group order
 * as paid.
 */
public class PayApi implements CampusServer.Module {
	/** Every fee (paycost/list) and refund (paycost/refundlist); the key "user" names the payer. */
	final List<JSONObject> fees = new CopyOnWriteArrayList<>();
	final List<JSONObject> refunds = new CopyOnWriteArrayList<>();
	/** Water and electricity readings by extend_id. */
	final List<JSONObject> readings = new CopyOnWriteArrayList<>();
	final List<JSONObject> groupOrders = new CopyOnWriteArrayList<>();
	/** Every pay record opened by a pay-parameter request: payOrderNo, flow, orderNum, payType, money, user, paid. */
	final List<JSONObject> payments = new CopyOnWriteArrayList<>();
	private final AtomicInteger serial = new AtomicInteger(1);
	private CampusServer server;

	@Override
	public void register(final CampusServer server) throws Exception {
		this.server = server;
		JSONObject data = server.loadData("pay.json");
		fill(fees, data.getJSONArray("fees"));
		fill(refunds, data.getJSONArray("refunds"));
		fill(readings, data.getJSONArray("readings"));
		fill(groupOrders, data.getJSONArray("groupOrders"));

		server.route("paycost/list", request -> itemsOf(fees, request));
		server.route("paycost/refundlist", request -> itemsOf(refunds, request));
		server.route("paycost/itemlist", request -> {
			if (request.user == null) return CampusServer.fail("请先登录");
			JSONObject fee = null;
			for (JSONObject f : fees) {
				if (f.optString("extend_id").equals(request.param("extend_id")) && f.optString("fee_type").equals(request.param("fee_type"))
						&& ownedBy(f, request)) fee = f;
			}
			JSONObject reading = find(readings, "extend_id", request.param("extend_id"));
			if (fee == null || reading == null) return CampusServer.fail("未找到缴费详情");
			JSONObject item = new JSONObject(reading.toString())
					.put("id", fee.getInt("id"))
					.put("payStatus", fee.optInt("status"))
					.put("payStr", fee.optInt("status") == 0 ? "待缴费" : "已缴费")
					.put("payDate", fee.optLong("payDate"))
					.put("platform_id", fee.optString("platform_id"));
			return CampusServer.ok(new JSONObject().put("result", "ok").put("item", item));
		});

		server.route("paycost/getPayTypeParams", request -> {
			JSONObject fee = find(fees, "id", request.param("orderNum"));
			if (request.user == null) return CampusServer.fail("请先登录");
			if (fee == null || !ownedBy(fee, request)) return CampusServer.fail("缴费项目不存在");
			if (fee.optInt("status") != 0) return CampusServer.fail("该费用已缴纳");
			return open(request, "paycost", fee.optString("title"), fee.optDouble("amount"));
		});
		server.route("repair/getPayTypeParams", request -> {
			JSONObject order = repairOrder(request.param("orderNum"));
			if (request.user == null) return CampusServer.fail("请先登录");
			if (order == null || !order.optString("userId").equals(request.user.optString("id"))) return CampusServer.fail("订单不存在");
			if (order.optInt("repairStatus") != 3) return CampusServer.fail("订单不是待支付状态");
			return open(request, "repair", order.optString("faultTitle"), order.optDouble("money", 0));
		});
		server.route("common/getPayTypeParam", request -> {
			if (request.user == null) return CampusServer.fail("请先登录");
			if (empty(request.param("orderNum")) || empty(request.param("type"))) return CampusServer.fail("订单不存在");
			return open(request, "common:" + request.param("type"), request.param("name", ""), 0);
		});
		server.route("orders/getPayTypeParams", request -> {
			if (request.user == null) return CampusServer.fail("请先登录");
			if (empty(request.param("dealNumber")) && empty(request.param("orderNum"))) return CampusServer.fail("订单不存在");
			return open(request, "orders", request.param("name", ""), 0);
		});
		server.route("groupbuying/orderIsExist", request -> {
			JSONObject order = find(groupOrders, "orderNum", request.param("orderNum"));
			if (order == null || order.optInt("status") != 0 || !ownedBy(order, request)
					|| (!empty(request.param("id")) && !order.optString("id").equals(request.param("id")))) {
				return CampusServer.fail("拼团订单不存在或已失效");
			}
			return CampusServer.ok();
		});
		server.route("groupbuying/getPayTypeParams", request -> {
			JSONObject order = find(groupOrders, "orderNum", request.param("orderNum"));
			if (order == null || order.optInt("status") != 0 || !ownedBy(order, request)) return CampusServer.fail("拼团订单不存在或已失效");
			return open(request, "groupbuying", order.optString("name"), order.optDouble("money")).put("orderId", order.getLong("id"));
		});

		server.route("pingNotify/payResult", request -> {
			JSONObject payment = find(payments, "payOrderNo", request.param("payOrderNo"));
			String orderNum = request.param("orderNum", "").replace("null", "");
			if (payment == null || !ownedBy(payment, request) || !orderNum.equals(payment.optString("orderNum")) && !orderNum.equals(payment.optString("dealNumber"))) {
				return CampusServer.fail("支付记录不存在");
			}
			if (!payment.optBoolean("paid")) settle(payment);
			return CampusServer.ok();
		});
	}

	/** Marks the record and what it pays for as paid. */
	private synchronized void settle(JSONObject payment) throws Exception {
		payment.put("paid", true);
		long now = System.currentTimeMillis();
		String flow = payment.optString("flow");
		if (flow.equals("paycost")) {
			JSONObject fee = find(fees, "id", payment.optString("orderNum"));
			fee.put("status", 1).put("overdue", 0).put("payDate", now).put("platform_id", payment.optString("payOrderNo"));
		} else if (flow.equals("repair")) {
			JSONObject order = repairOrder(payment.optString("orderNum"));
			if (order != null) {
				order.put("repairStatus", order.opt("repairStatus") instanceof String ? "4" : 4);
				order.put("paymentDate", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(now)));
			}
		} else if (flow.equals("groupbuying")) {
			find(groupOrders, "orderNum", payment.optString("orderNum")).put("status", 1);
		}
	}

	/** Opens a pay record for the request's order and answers the channel's data. */
	private JSONObject open(CampusServer.Request request, String flow, String name, double money) throws Exception {
		int payType;
		try {
			payType = Integer.parseInt(request.param("payType", ""));
		} catch (NumberFormatException e) {
			return CampusServer.fail("请选择支付方式");
		}
		String payOrderNo = "P" + new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date()) + String.format(Locale.ROOT, "%05d", serial.getAndIncrement());
		String amount = String.format(Locale.ROOT, "%.2f", money);
		Object data;
		switch (payType) {
		case 6:
			// The sign here is an unkeyed MD5 hex of the pay number and amount. The Alipay SDK
			// expects an order string signed with the merchant's RSA key, so this string only
			// serves the stub's own flow.
			data = "out_trade_no=" + payOrderNo + "&total_amount=" + amount + "&subject=" + name + "&sign=" + sign(payOrderNo + amount);
			break;
		case 7:
			String nonce = sign(payOrderNo + System.nanoTime()).substring(0, 16);
			String stamp = String.valueOf(System.currentTimeMillis() / 1000);
			// appid and partnerid are fixed values, and prepayid is just "wx" plus the pay number.
			// WeChat Pay issues a real prepay id from its own unified-order call, so no WeChat
			// client would open this order.
			data = new JSONObject().put("appid", "wxcampus00000001").put("partnerid", "1900000001").put("prepayid", "wx" + payOrderNo)
					.put("package", "Sign=WXPay").put("noncestr", nonce).put("timestamp", stamp).put("sign", sign("wx" + payOrderNo + nonce + stamp));
			break;
		case 8:
			// The tn is built here rather than issued by UnionPay's backend: it is the pay number
			// without its "P", then "0" and the pay type. For example, a number ending in 00001
			// gives a tn ending in 0000108.
			data = new JSONObject().put("tn", payOrderNo.substring(1) + "0" + payType);
			break;
		case 5:
		case 9:
			data = page(payOrderNo, name, amount, payType == 9 ? "zc_pay:" + payOrderNo : "localaccesshsej://paymentresult?orderNo=" + payOrderNo);
			break;
		default:
			return CampusServer.fail("不支持的支付方式");
		}
		payments.add(new JSONObject().put("payOrderNo", payOrderNo).put("flow", flow).put("orderNum", request.param("orderNum", ""))
				.put("dealNumber", request.param("dealNumber", "")).put("payType", payType).put("money", money)
				.put("user", request.user.optString("id")).put("paid", false));
		return CampusServer.ok(new JSONObject().put("data", data).put("payOrderNo", payOrderNo));
	}

	/**
	 * The bank's web page for an order: no bank can be reached here, so it takes no money; its link only ends the
	 * payment page at the marker the page's screen waits for.
	 */
	private static String page(String payOrderNo, String name, String amount, String end) {
		return "<html><head><meta charset=\"utf-8\"><title>网上支付</title></head><body>"
				+ "<h3>" + name + "</h3><p>订单号：" + payOrderNo + "</p><p>金额：￥" + amount + "</p>"
				+ "<p>网银支付暂不可用，未扣款。</p><a id=\"back\" href=\"" + end + "\">返回</a></body></html>";
	}

	private JSONObject repairOrder(String orderNum) {
		for (JSONObject order : server.repair.orders) {
			if (order.optString("orderNum").equals(orderNum)) return order;
		}
		return null;
	}

	private JSONObject itemsOf(List<JSONObject> list, CampusServer.Request request) throws Exception {
		if (request.user == null) return CampusServer.fail("请先登录");
		JSONArray items = new JSONArray();
		for (JSONObject item : list) {
			if (ownedBy(item, request)) items.put(new JSONObject(item.toString()));
		}
		return CampusServer.ok("items", items);
	}

	private static boolean ownedBy(JSONObject item, CampusServer.Request request) {
		return request.user != null && item.optString("user").equals(request.user.optString("id"));
	}

	private static JSONObject find(List<JSONObject> list, String key, String value) {
		for (JSONObject item : list) {
			if (value != null && item.optString(key).equals(value)) return item;
		}
		return null;
	}

	private static void fill(List<JSONObject> into, JSONArray from) {
		for (int i = 0; i < from.length(); i++) into.add(from.optJSONObject(i));
	}

	/** The app sends an absent value as the text "null". */
	private static boolean empty(String text) {
		return text == null || text.isEmpty() || text.equals("null");
	}

	private static String sign(String text) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
		return String.format("%032x", new BigInteger(1, digest));
	}
}
