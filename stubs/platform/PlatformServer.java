// Stand-in for the platform server (tests only, not packaged into the SDK): a small working
// replacement on loopback, state in memory per user.
package platform;

import com.google.gson.*;
import com.google.zxing.*;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.*;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.util.*;
import java.util.concurrent.*;
import javax.imageio.ImageIO;
import static java.nio.charset.StandardCharsets.UTF_8;

public class PlatformServer {
	public static class User {
		public int money = 100, flshow = 1, redpacket = 1;
		public boolean verified;
		public String mobile, password, smsPhone, smsCode, postUrl, fanli = "充值返利10%", postDesc = "新服今日开启";
		public Map<Integer, String> gifts = new HashMap<>(); // id -> code claimed
		public int[] tasks = {1, 1, 0, 0}; // tid 1..4: 0 open, 1 finished, 2 reward claimed
		public List<Order> orders = new ArrayList<>();
	}

	public record Order(int id, String type, String amount) {}

	private final HttpServer server;
	private final Map<String, User> users = new HashMap<>();
	private final Random rnd = new Random();
	private int orderId;

	public PlatformServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/", this::handle);
		server.start();
	}

	public String baseUrl() { return "http://127.0.0.1:" + server.getAddress().getPort() + "/"; }

	public void stop() { server.stop(0); ((ExecutorService) server.getExecutor()).shutdown(); }

	public synchronized User user(String name) {
		return users.computeIfAbsent(name, n -> { User u = new User(); u.postUrl = baseUrl() + "page/post"; return u; });
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getRawPath().substring(1), type = "application/json; charset=utf-8";
		byte[] out = null;
		if (path.startsWith("api/")) {
			Map<String, String> q = new HashMap<>();
			for (String p : new String(ex.getRequestBody().readAllBytes(), UTF_8).split("&")) {
				String[] kv = p.split("=", 2);
				q.put(URLDecoder.decode(kv[0], UTF_8), kv.length < 2 ? "" : URLDecoder.decode(kv[1], UTF_8));
			}
			Object r = api(path.substring(4), q);
			if (r != null) out = new Gson().toJson(r).getBytes(UTF_8);
		} else if (path.startsWith("img/")) { out = png(48, null); type = "image/png"; }
		if (out == null) { ex.sendResponseHeaders(404, -1); ex.close(); return; }
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, out.length);
		try (OutputStream o = ex.getResponseBody()) { o.write(out); }
	}

	private synchronized Object api(String name, Map<String, String> q) throws IOException {
		User u = user(q.getOrDefault("username", ""));
		String b = baseUrl(), p = q.getOrDefault("phone", ""), e;
		int page = num(q.get("page"), 1), n = 0;
		List<Object> l = new ArrayList<>();
		switch (name) {
		case "window_info":
			return m("a", 1, "b", "", "c", m("uinfo", m("id_card", u.verified ? "1" : "0", "money", "" + u.money,
							"avatar", b + "img/avatar.png", "mobile", u.mobile != null ? "1" : "0"),
					"post", m("t_desc", u.postDesc, "url", u.postUrl),
					"ginfo", m("fanli", u.fanli, "flshow", u.flshow, "redpacket", u.redpacket)));
		case "strategies":
			int size = Math.max(1, num(q.get("size"), 10));
			for (int i = (page - 1) * size + 1; i <= Math.min(page * size, 20); i++)
				l.add(m("post_title", "攻略 " + i, "url", b + "page/guide/" + i));
			return m("a", 1, "lists", l, "now_page", page, "total_page", (19 + size) / size);
		case "verify":
			e = u.verified ? "已实名认证" : q.getOrDefault("name", "").trim().length() < 2 ? "姓名不正确"
					: !idOk(q.getOrDefault("id_card", "")) ? "身份证号不正确" : null;
			if (e == null) u.verified = true;
			return r("z", e, "认证成功");
		case "sms":
			if (p.isEmpty()) p = u.mobile;
			e = p == null ? "未绑定手机" : !p.matches("1\\d{10}") ? "手机号不正确" : null;
			if (e == null) { u.smsPhone = p; u.smsCode = String.format("%06d", rnd.nextInt(1000000)); }
			return r("a", e, "验证码已发送");
		case "password":
			String pw = q.getOrDefault("password", "");
			if (p.isEmpty()) p = u.mobile;
			e = u.mobile == null || !u.mobile.equals(p) ? "不是绑定的手机" : !code(u, p, q) ? "验证码错误"
					: pw.length() < 6 ? "密码至少6位" : null;
			if (e == null) { u.password = pw; u.smsCode = null; }
			return r("a", e, "密码已设置");
		case "bind_phone":
			boolean bind = "1".equals(q.get("bind"));
			if (!bind) p = u.mobile;
			e = bind == (u.mobile != null) ? (bind ? "已绑定手机" : "未绑定手机") : !code(u, p, q) ? "验证码错误" : null;
			if (e == null) { u.mobile = bind ? p : null; u.smsCode = null; }
			return r("a", e, bind ? "绑定成功" : "解绑成功");
		case "gifts":
			for (int i = (page - 1) * 10 + 1; i <= Math.min(page * 10, 12); i++) l.add(m("id", i, "name", "礼包 " + i,
					"content", "礼包 " + i + " 内容", "getstatus", u.gifts.containsKey(i) ? 1 : 0, "code", u.gifts.getOrDefault(i, "")));
			return m("a", 1, "lists", l, "now_page", page, "total_page", 2);
		case "gift_claim":
			int id = num(q.get("id"), 0);
			e = id < 1 || id > 12 ? "礼包不存在" : u.gifts.containsKey(id) ? "已经领取过了" : null;
			String c = "";
			if (e == null) {
				while (c.length() < 8) c += "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789".charAt(rnd.nextInt(36));
				u.gifts.put(id, c);
			}
			return m("a", e == null ? 1 : 0, "b", e == null ? "领取成功" : e, "c", c);
		case "messages":
			if (page < 1 || page > 2) return m("a", 0, "b", "没有更多消息了");
			for (int i = (page - 1) * 10 + 1; i <= Math.min(page * 10, 15); i++)
				l.add(m("title", "消息 " + i, "url", b + "page/message/" + i));
			return m("a", 1, "c", l);
		case "tasks":
			boolean done = "true".equals(q.get("done"));
			for (int i = 1; i <= 4; i++) {
				int s = u.tasks[i - 1];
				if (s > 0 == done) l.add(m("tid", i, "name", "任务 " + i, "finished", "" + s));
				if (s == 1) n++;
			}
			return m("a", 1, "c", l, "d", done && n > 0 ? "有" + n + "个任务奖励可领取" : "");
		case "task_claim":
			int t = num(q.get("tid"), 0), s = t < 1 || t > 4 ? 3 : u.tasks[t - 1];
			e = s == 3 ? "任务不存在" : s == 0 ? "任务未完成" : s == 2 ? "奖励已领取" : null;
			if (e == null) { u.money += 10 * t; u.tasks[t - 1] = 2; }
			return r("a", e, "领取成功，获得" + 10 * t + "平台币");
		case "order":
			String ty = q.getOrDefault("pay_type", ""), a = q.getOrDefault("amount", "");
			e = !a.matches("[1-9]\\d*") ? "请输入正确的金额" : null;
			if (e != null) return r("z", e, null);
			u.orders.add(new Order(++orderId, ty, a));
			String url = b + "page/pay?order=" + orderId;
			return m("z", 1, "b", "下单成功", "c", "1".equals(q.get("mode")) ? qr(url)
					: ty.equals("zfb") ? "alipay_sdk=valnonor&out_trade_no=" + orderId + "&total_amount=" + a : url);
		}
		return null;
	}

	private static boolean code(User u, String phone, Map<String, String> q) {
		return u.smsCode != null && u.smsPhone.equals(phone) && u.smsCode.equals(q.get("code"));
	}

	// 17 digits + ISO 7064 MOD 11-2 check character
	private static boolean idOk(String id) {
		if (!id.matches("\\d{17}[\\dX]")) return false;
		int sum = 0;
		for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * ((1 << 17 - i) % 11);
		return "10X98765432".charAt(sum % 11) == id.charAt(17);
	}

	private static String qr(String text) throws IOException {
		try {
			return Base64.getEncoder().encodeToString(png(200, new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200)));
		} catch (WriterException x) { throw new IOException(x); }
	}

	// PNG: the QR matrix black on white, or a solid colour when b is null
	private static byte[] png(int size, BitMatrix b) throws IOException {
		BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < size; x++) for (int y = 0; y < size; y++) img.setRGB(x, y, b == null ? 0x3A7BD5 : b.get(x, y) ? 0 : 0xFFFFFF);
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		ImageIO.write(img, "png", o);
		return o.toByteArray();
	}

	private static Map<String, Object> r(String key, String err, String ok) {
		return m(key, err == null ? 1 : 0, "b", err == null ? ok : err);
	}

	private static Map<String, Object> m(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	private static int num(String s, int d) {
		try { return Integer.parseInt(s); } catch (RuntimeException x) { return d; }
	}
}
