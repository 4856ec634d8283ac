// Stand-in for the installers' back-end server: the action API (accounts, points, wallet, order
// submission), the app store, the order dispatch controller (jiKeKuaiFuController), the payment
// QR codes (a billing stand-in: WeChat/Alipay never report payment) and the cloud storage of head
// pictures. It also stands in for the SMS gateway: each code is printed on the console.
// State lives in memory, seeded from users.json, orders.json and apps.json beside this class.
package com.dralenia.tvzhikey.stubserver;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {
	private static final String[] ORDER_FIELDS = { "uid", "userid", "name", "phone", "home_address", "brand", "size",
			"order_type", "version", "mac", "createdate", "pay_type", "order_state", "order_totalfee", "tvid" };
	private static final String[] CLOUD_FIELDS = { "uid", "id", "name", "phone", "homeAddress", "orderTime",
			"orderType", "orderState", "latitude", "longitude" };
	private static final String[] FEES = { "hmdi", "sczkfei", "yiji", "zhijia", "zjservice" };
	/** orderState of an order handed to payment (awaiting payment or paid); 0 open, 1 locked, 2 grabbed. */
	private static final int DONE = 3;
	private static final int PAGE = 10;

	private final HttpServer http;
	private final String root;
	private final Map<String, JSONObject> users = new LinkedHashMap<>();
	private final Map<String, JSONObject> orders = new LinkedHashMap<>();
	private final Map<String, JSONArray> points = new HashMap<>();
	private final Map<String, String> codes = new HashMap<>(), lastCodes = new HashMap<>(), tokens = new HashMap<>();
	private final Map<String, byte[]> heads = new HashMap<>();
	private final JSONArray catalog = JSON.parseArray(read("apps.json"));
	private final Random random = new Random();
	private int nextOrder = 2001;

	private StubServer(int port) throws IOException {
		for (Object u : JSON.parseArray(read("users.json")))
			users.put(((JSONObject) u).getString("id"), (JSONObject) u);
		JSONObject seed = JSON.parseObject(read("orders.json"));
		for (Object o : seed.getJSONArray("open"))
			orders.put(((JSONObject) o).getString("uid"), (JSONObject) o);
		for (Object o : seed.getJSONArray("finished"))
			orders.put(((JSONObject) o).getString("uid"), ((JSONObject) o).fluentPut("orderState", DONE));
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		root = "http://localhost:" + http.getAddress().getPort() + "/";
		http.createContext("/", this::handle);
	}

	/** Starts a server with fresh state on 127.0.0.1:port (0 picks a free port). */
	public static StubServer start(int port) {
		try {
			StubServer server = new StubServer(port);
			server.http.start();
			return server;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public void stop() {
		http.stop(0);
	}

	/** The root URL, "http://localhost:<port>/". */
	public String root() {
		return root;
	}

	/** The last SMS code sent to phone, or null. */
	public synchronized String smsCode(String phone) {
		return lastCodes.get(phone);
	}

	public synchronized JSONObject user(String id) {
		return users.get(id);
	}

	public synchronized JSONObject userByPhone(String phone) {
		for (JSONObject u : users.values())
			if (u.getString("phone").equals(phone))
				return u;
		return null;
	}

	public synchronized JSONObject order(String uid) {
		return orders.get(uid);
	}

	/** The user's points ledger (JiFenBean JSON), newest first. */
	public synchronized JSONArray points(String id) {
		return points.computeIfAbsent(id, k -> new JSONArray());
	}

	public static void main(String[] args) {
		int port = args.length > 0 ? Integer.parseInt(args[0])
				: URI.create(System.getProperty("tvzhikey.server", "http://localhost:8080/")).getPort();
		StubServer server = start(port < 0 ? 80 : port);
		TvDeviceStub tv = TvDeviceStub.start();
		System.out.println("Stub server on " + server.root() + ", TV stand-in on port " + tv.port());
	}

	private synchronized void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath(), name = path.substring(path.lastIndexOf('/') + 1);
		byte[] body = ex.getRequestBody().readAllBytes();
		Map<String, String> form = parseForm(ex.getRequestURI().getRawQuery());
		if (!name.equals("head.do"))
			form.putAll(parseForm(new String(body, UTF_8)));
		boolean raw = path.startsWith("/upload/") || name.endsWith("Pay.do");
		Object out;
		try {
			if (path.equals("/api/action.do"))
				out = action(String.valueOf(form.get("action")), JSON.parseObject(form.getOrDefault("param", "{}")));
			else if (path.equals("/api/appstore.do"))
				out = ok(catalog);
			else if (path.startsWith("/jiKeKuaiFuController/"))
				out = controller(name, form);
			else if (path.startsWith("/upload/"))
				out = upload(name, form, body);
			else
				throw new Fail(404, "未找到 " + path);
		} catch (RuntimeException e) {
			int status = e instanceof Fail ? ((Fail) e).status : 500;
			String msg = e instanceof Fail ? e.getMessage() : "服务器错误：" + e;
			if (raw || status == 404) {
				send(ex, status, "text/plain; charset=utf-8", msg.getBytes(UTF_8));
				return;
			}
			out = new JSONObject(true).fluentPut("success", false).fluentPut("msg", msg);
		}
		if (out instanceof byte[])
			send(ex, 200, "image/png", (byte[]) out);
		else
			send(ex, 200, out instanceof JSONObject ? "application/json; charset=utf-8" : "text/plain; charset=utf-8",
					out.toString().getBytes(UTF_8));
	}

	private JSONObject action(String action, JSONObject p) {
		String phone = p.getString("phone");
		JSONObject u;
		switch (action) {
		case "login":
			u = userByPhone(phone);
			if (u == null || !u.getString("password").equals(p.getString("password")))
				throw new Fail("手机号或密码错误");
			return ok(u);
		case "regValidateCode":
			if (phone == null || !phone.matches("1\\d{10}") || userByPhone(phone) != null)
				throw new Fail("手机号不正确或已注册");
			sendCode(phone);
			return ok(null);
		case "changePwdValidateCode":
			if (userByPhone(phone) == null)
				throw new Fail("该手机号未注册");
			sendCode(phone);
			return ok(null);
		case "register":
			if (phone == null || !phone.matches("1\\d{10}") || userByPhone(phone) != null)
				throw new Fail("手机号不正确或已注册");
			if (!users.containsKey(p.getString("invitecode")))
				throw new Fail("邀请码无效");
			String password = need(p.getString("password"), "密码");
			useCode(phone, p.getString("code"));
			long id = users.keySet().stream().mapToLong(Long::parseLong).max().orElse(10000) + 1;
			u = new JSONObject(true).fluentPut("id", id + "").fluentPut("phone", phone).fluentPut("password", password)
					.fluentPut("name", "").fluentPut("score", 0).fluentPut("rank", 0).fluentPut("gender", 0)
					.fluentPut("idcard", p.getString("idcard")).fluentPut("address", "").fluentPut("createdate", now())
					.fluentPut("headimg", "").fluentPut("leaderid", p.getString("invitecode")).fluentPut("status", "1");
			users.put(id + "", u);
			return ok(u);
		case "changePwd":
		case "forgetPwd":
			u = action.equals("changePwd") ? existing(p.getString("id")) : userByPhone(phone);
			if (u == null)
				throw new Fail("该手机号未注册");
			String newPassword = need(p.getString("newpassword"), "新密码");
			useCode(u.getString("phone"), p.getString("code"));
			u.put("password", newPassword);
			return ok(null);
		case "updateUserInfos":
			u = existing(p.getString("id"));
			if (p.containsKey("gender"))
				u.put("gender", p.getIntValue("gender"));
			for (String key : new String[] { "name", "address" })
				if (p.containsKey(key))
					u.put(key, p.getString(key));
			return ok(u);
		case "queryPoint":
			return ok(points(existing(p.getString("id")).getString("id")));
		case "getMyOrderRecord":
			String userId = existing(p.getString("id")).getString("id");
			JSONArray records = new JSONArray();
			BigDecimal balance = BigDecimal.ZERO;
			for (JSONObject o : sorted(userId, false))
				if ("4".equals(o.getString("order_state"))) {
					BigDecimal price = BigDecimal.valueOf(number(o.getString("order_totalfee")));
					balance = balance.add(price);
					records.add(new JSONObject(true).fluentPut("orderid", o.getString("uid"))
							.fluentPut("finishdate", o.getString("createdate")).fluentPut("price", price.doubleValue())
							.fluentPut("balance", balance.doubleValue()));
				}
			return ok(records);
		case "subOrder":
			JSONObject order = p.getJSONObject("order"), bill = p.getJSONObject("bill"), stored = new JSONObject(true);
			if (order == null || bill == null)
				throw new Fail("订单或账单为空");
			existing(order.getString("userid"));
			for (String key : ORDER_FIELDS)
				stored.put(key, order.get(key));
			BigDecimal total = BigDecimal.ZERO;
			for (String fee : FEES)
				total = total.add(BigDecimal.valueOf(number(bill.getString(fee))));
			boolean cash = order.getIntValue("paymodel") == 1;
			stored.fluentPut("uid", "DD" + nextOrder++).fluentPut("orderState", DONE)
					.fluentPut("order_totalfee", total.stripTrailingZeros().toPlainString())
					.fluentPut("order_state", cash ? "4" : "3").fluentPut("pay_type", cash ? "2" : "0")
					.fluentPut("paymodel", order.getIntValue("paymodel")).fluentPut("source", p.get("source"))
					.fluentPut("bill", bill).fluentPut("applist", p.get("applist"));
			if (stored.getString("createdate") == null || stored.getString("createdate").isEmpty())
				stored.put("createdate", now());
			orders.put(stored.getString("uid"), stored);
			if (cash)
				credit(stored);
			return ok(pick(stored, ORDER_FIELDS));
		default:
			throw new Fail("未知操作：" + action);
		}
	}

	private Object controller(String name, Map<String, String> f) {
		String engineer = f.get("engineerid");
		JSONArray list = new JSONArray();
		switch (name) {
		case "getOrderByLatitudeAndLongitude.do":
			double lat = Double.parseDouble(need(f.get("lat1"), "纬度")), lng = Double.parseDouble(need(f.get("lng1"), "经度"));
			JSONObject nearest = null;
			double best = 0;
			for (JSONObject o : orders.values())
				if (o.getIntValue("orderState") == 0) {
					list.add(pick(o, CLOUD_FIELDS));
					double d = km(lat, lng, o.getDoubleValue("latitude"), o.getDoubleValue("longitude"));
					if (nearest == null || d < best) {
						nearest = o;
						best = d;
					}
				}
			JSONObject reply = ok(list);
			if (nearest != null)
				reply.put("attributes", new JSONObject(true).fluentPut("distance", Math.round(best * 100) / 100.0)
						.fluentPut("nearest", pick(nearest, CLOUD_FIELDS)).toJSONString());
			return reply;
		case "lockOrReleaseOrder.do":
			JSONObject o = dispatched(f.get("uid"));
			int state = o.getIntValue("orderState");
			boolean mine = need(engineer, "工程师编号").equals(o.getString("engineer"));
			if ("1".equals(f.get("orderstate"))) {
				if (state == 2 || state == 1 && !mine)
					throw new Fail(state == 2 ? "订单已被抢" : "订单已被其他工程师锁定");
				o.fluentPut("orderState", 1).put("engineer", engineer);
			} else if ("0".equals(f.get("orderstate"))) {
				if (state != 1 || !mine)
					throw new Fail("该订单未被您锁定");
				o.fluentPut("orderState", 0).remove("engineer");
			} else
				throw new Fail("订单状态参数错误");
			return ok(pick(o, CLOUD_FIELDS));
		case "submitOrderToDo.do":
		case "giveUpOrder.do":
			o = dispatched(f.get("uid"));
			boolean submit = name.equals("submitOrderToDo.do");
			if (o.getIntValue("orderState") != (submit ? 1 : 2) || !need(engineer, "工程师编号").equals(o.getString("engineer")))
				throw new Fail(submit ? "请先锁定该订单" : "该订单不在您的进行中订单里");
			o.put("orderState", submit ? 2 : 0);
			if (!submit)
				o.remove("engineer");
			return ok(pick(o, CLOUD_FIELDS));
		case "getDoingOrder.do":
			String userId = need(f.get("userID"), "用户编号");
			for (JSONObject d : orders.values())
				if (d.getIntValue("orderState") == 2 && userId.equals(d.getString("engineer")))
					list.add(pick(d, CLOUD_FIELDS));
			return ok(list);
		case "getCompleteOrder.do":
			List<JSONObject> done = sorted(need(f.get("userID"), "用户编号"), true);
			int page = Integer.parseInt(f.getOrDefault("curpage", "0"));
			for (int i = page * PAGE; i >= 0 && i < Math.min(done.size(), (page + 1) * PAGE); i++)
				list.add(pick(done.get(i), ORDER_FIELDS));
			return ok(list);
		case "wxPay.do":
		case "aliPay.do":
		case "cashPay.do":
			return pay(name, f);
		default:
			throw new Fail(404, "未找到 " + name);
		}
	}

	/** Raw replies: the QR code text, "cash" once paid in cash, "" when it was paid already. */
	private String pay(String name, Map<String, String> f) {
		String uid = need(f.get("uid"), "订单号");
		JSONObject o = orders.get(uid);
		if (o == null)
			throw new Fail(404, "订单不存在");
		if ("4".equals(o.getString("order_state")))
			return "";
		if (o.getIntValue("orderState") < 2)
			throw new Fail(409, "订单未被抢");
		if (o.getIntValue("orderState") == 2)
			o.fluentPut("orderState", DONE).fluentPut("userid", o.remove("engineer"))
					.fluentPut("home_address", o.getString("homeAddress")).fluentPut("order_type", o.getString("orderType"))
					.put("createdate", now());
		for (String[] field : new String[][] { { "totalfee", "order_totalfee" }, { "tvid", "tvid" } })
			if (f.get(field[0]) != null && !f.get(field[0]).isEmpty())
				o.put(field[1], f.get(field[0]));
		String type = name.startsWith("wx") ? "0" : name.startsWith("ali") ? "1" : "2";
		o.fluentPut("pay_type", type).put("order_state", type.equals("2") ? "4" : "3");
		if (type.equals("2")) {
			credit(o);
			return "cash";
		}
		String fee = URLEncoder.encode(String.valueOf(o.getString("order_totalfee")), UTF_8);
		return (type.equals("0") ? "weixin://wxpay/bizpayurl" : "alipay://pay") + "?uid="
				+ URLEncoder.encode(uid, UTF_8) + "&fee=" + fee;
	}

	private Object upload(String name, Map<String, String> f, byte[] body) {
		if (name.equals("token.do")) {
			String token = UUID.randomUUID().toString().replace("-", "");
			tokens.put(token, existing(f.get("userid")).getString("id"));
			return token;
		}
		if (name.equals("head.do")) {
			String userId = tokens.remove(String.valueOf(f.get("token")));
			if (userId == null)
				throw new Fail(403, "上传凭证无效");
			if (body.length == 0)
				throw new Fail(400, "图片为空");
			heads.put(userId, body);
			String url = root + "upload/img/" + userId + ".png";
			users.get(userId).put("headimg", url);
			return url;
		}
		byte[] picture = heads.get(name.replaceFirst("\\.png$", ""));
		if (picture == null)
			throw new Fail(404, "图片不存在");
		return picture;
	}

	private void sendCode(String phone) {
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(phone, code);
		lastCodes.put(phone, code);
		System.out.println("[SMS] to " + phone + ": " + code);
	}

	private void useCode(String phone, String code) {
		if (code == null || !code.equals(codes.get(phone)))
			throw new Fail("验证码错误");
		codes.remove(phone);
	}

	/** A paid order earns its engineer 10 points. */
	private void credit(JSONObject order) {
		JSONObject u = users.get(order.getString("userid"));
		if (u == null)
			return;
		u.put("score", u.getIntValue("score") + 10);
		points(u.getString("id")).add(0, new JSONObject(true).fluentPut("createdate", now())
				.fluentPut("actionname", "完成订单 " + order.getString("uid")).fluentPut("addorcutscore", "+10"));
	}

	/** The user's orders handed to payment, by createdate (newest first when descending). */
	private List<JSONObject> sorted(String userId, boolean descending) {
		List<JSONObject> list = new ArrayList<>();
		for (JSONObject o : orders.values())
			if (o.getIntValue("orderState") == DONE && userId.equals(o.getString("userid")))
				list.add(descending ? 0 : list.size(), o);
		Comparator<JSONObject> byDate = Comparator.comparing(o -> String.valueOf(o.getString("createdate")));
		list.sort(descending ? byDate.reversed() : byDate);
		return list;
	}

	/** An order still on the dispatch map (open, locked or grabbed). */
	private JSONObject dispatched(String uid) {
		JSONObject o = orders.get(need(uid, "订单号"));
		if (o == null || o.getIntValue("orderState") == DONE)
			throw new Fail("订单不存在或已完成");
		return o;
	}

	private JSONObject existing(String id) {
		JSONObject u = id == null ? null : users.get(id);
		if (u == null)
			throw new Fail("用户不存在");
		return u;
	}

	private static String need(String value, String what) {
		if (value == null || value.isEmpty())
			throw new Fail("缺少" + what);
		return value;
	}

	private static JSONObject ok(Object obj) {
		return new JSONObject(true).fluentPut("success", true).fluentPut("msg", "成功").fluentPut("obj", obj);
	}

	private static JSONObject pick(JSONObject o, String[] keys) {
		JSONObject out = new JSONObject(true);
		for (String key : keys)
			out.put(key, o.get(key));
		return out;
	}

	/** The first number in a fee text such as "50" or "50元"; 0 when there is none. */
	private static double number(String text) {
		Matcher m = Pattern.compile("\\d+(\\.\\d+)?").matcher(text == null ? "" : text);
		return m.find() ? Double.parseDouble(m.group()) : 0;
	}

	private static double km(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
		return 6371 * 2 * Math.asin(Math.sqrt(a));
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static Map<String, String> parseForm(String text) {
		Map<String, String> form = new HashMap<>();
		if (text != null && !text.isEmpty())
			for (String pair : text.split("&")) {
				String[] kv = pair.split("=", 2);
				form.put(URLDecoder.decode(kv[0], UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], UTF_8) : "");
			}
		return form;
	}

	static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}

	private static String read(String name) {
		try {
			return new String(StubServer.class.getResourceAsStream(name).readAllBytes(), UTF_8);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private static class Fail extends RuntimeException {
		private static final long serialVersionUID = 1L;
		final int status;

		Fail(String msg) {
			this(400, msg);
		}

		Fail(int status, String msg) {
			super(msg);
			this.status = status;
		}
	}
}
