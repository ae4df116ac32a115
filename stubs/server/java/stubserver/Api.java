// Stands in for the app's backend: the endpoints of ServerUrlEnum (and the IM stand-in's /im/*) working on
// in-memory data seeded from seed.json. Codes below must match the app's mksenum enums.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.function.Predicate;

final class Api {
	static final Gson G = new GsonBuilder().disableHtmlEscaping().create();
	static final int PAY = 1, SEND = 2, ISSEND = 3, FINISH = 4, CANCEL = 5, REVIEW_NOT = 0, REVIEW_YES = 1, MSG_ORDER = 1, MSG_SYS = 2;
	static final int FLAG_ADD = 1, FLAG_SUB = 2, SELL_IN = 1, SELL_OUT = 2, V_NOT = 0, V_YES = 1, V_FORCE = 2;
	static final String[] STATES = { "", "待付款", "待发货", "已发货", "已完成", "已取消" };

	static final class Req {
		final Map<String, String> p = new HashMap<>();
		final Map<String, Object[]> files = new LinkedHashMap<>();
		String token;

		String get(String... keys) {
			for (String k : keys) {
				String v = p.get(k);
				if (v != null && !v.trim().isEmpty() && !v.trim().equals("null")) return v.trim();
			}
			return null;
		}

		int num(String k, int def) {
			try {
				return get(k) == null ? def : Integer.parseInt(get(k));
			} catch (NumberFormatException e) {
				throw new Fail("参数错误：" + k);
			}
		}
	}

	static final class Fail extends RuntimeException {
		Fail(String m) {
			super(m, null, false, false);
		}
	}

	interface H {
		Object run(Req r);
	}

	final StubServer srv;
	final String base;
	final Map<String, H> api = new HashMap<>(), pages = new HashMap<>();
	final Map<String, String[]> codes = new HashMap<>();
	final Map<String, String> pass = new HashMap<>(), tokens = new HashMap<>(), signed = new HashMap<>();
	final Set<String> online = new HashSet<>();
	boolean newVersion;
	JsonObject seed;
	List<JsonObject> schools, profess, cats, goods, limits, news, fleaCats, flea, users, carts, stores, receivers,
			orders, reviews, notices, scores, records, advice, messages;
	long start;
	int seq;
	Random rnd;

	Api(StubServer srv, String base) {
		this.srv = srv;
		this.base = base;
		routes();
		load();
	}

	String id() {
		return String.valueOf(++seq);
	}

	void load() {
		seed = StubServer.seed();
		start = System.currentTimeMillis();
		seq = 100000;
		rnd = new Random(7);
		newVersion = false;
		codes.clear();
		pass.clear();
		tokens.clear();
		signed.clear();
		online.clear();
		users = new ArrayList<>();
		carts = new ArrayList<>();
		stores = new ArrayList<>();
		receivers = new ArrayList<>();
		orders = new ArrayList<>();
		notices = new ArrayList<>();
		scores = new ArrayList<>();
		records = new ArrayList<>();
		advice = new ArrayList<>();
		messages = new ArrayList<>();
		schools = list(seed, "schools");
		profess = new ArrayList<>();
		for (JsonObject s : schools) {
			int i = 0;
			for (JsonObject a : list(s, "ads"))
				a.addProperty("imgurl", img("ad" + s(s, "shopId") + "-" + i++));
			s.addProperty("logoUrl", img("shop" + s(s, "shopId")));
			for (JsonObject f : list(s, "faculties")) {
				profess.add(o("professId", s(f, "professId"), "name", s(f, "name"), "parentid", s(s, "shopId")));
				for (JsonObject m : list(f, "majors"))
					profess.add(o("professId", s(m, "professId"), "name", s(m, "name"), "parentid", s(f, "professId")));
			}
		}
		cats = new ArrayList<>();
		tree(list(seed, "categories"), "categoryId", "cat", "0", 0, cats);
		fleaCats = new ArrayList<>();
		tree(list(seed, "fleaCategories"), "fleaCategoryId", "fcat", "0", 0, fleaCats);
		goods = list(seed, "goods");
		for (JsonObject g : goods) {
			String id = s(g, "goodsId");
			g.addProperty("thumbnailUrl", img("goods" + id));
			g.add("list", G.toJsonTree(List.of(img("goods" + id), img("goods" + id + "b"))));
			g.addProperty("description", s(g, "name") + "，校园店现货，宿舍配送。");
			JsonArray model = new JsonArray(), stock = new JsonArray();
			List<String> combos = List.of("");
			for (Map.Entry<String, JsonElement> e : g.remove("specs").getAsJsonObject().entrySet()) {
				List<String> next = new ArrayList<>();
				for (String c : combos)
					for (JsonElement v : e.getValue().getAsJsonArray())
						next.add(c.isEmpty() ? v.getAsString() : c + "-" + v.getAsString());
				combos = next;
				model.add(o("name", e.getKey(), "listSpec", e.getValue()));
			}
			JsonElement over = g.remove("stocks");
			int each = g.remove("stockEach").getAsInt();
			for (String c : combos) {
				JsonArray x = over == null || !over.getAsJsonObject().has(c) ? null : over.getAsJsonObject().getAsJsonArray(c);
				stock.add(o("spec", c, "price", x == null ? m(g, "price") : money(x.get(0).getAsBigDecimal()), "stock",
						x == null ? each : x.get(1).getAsInt()));
			}
			g.add("listSpecModel", model);
			g.add("stockList", stock);
		}
		limits = list(seed, "limits");
		reviews = list(seed, "reviews");
		for (JsonObject x : reviews)
			x.addProperty("avatar", img("avatar" + s(x, "reviewId")));
		news = list(seed, "news");
		for (JsonObject n : news)
			n.addProperty("logoUrl", img("news" + s(n, "newsId")));
		for (JsonObject a : list(seed, "activities"))
			a.addProperty("imgurl", img("act" + s(a, "activityId")));
		for (JsonObject a : list(seed, "adImgs"))
			a.addProperty("imgurl", img("pic" + s(a, "refId")));
		flea = list(seed, "fleaGoods");
		for (JsonObject f : flea) {
			JsonArray l = new JsonArray();
			for (int i = 0, k = f.remove("images").getAsInt(); i < k; i++)
				l.add(img("flea" + s(f, "fleaGoodsId") + "-" + i));
			f.add("list", l);
			f.addProperty("thumbnailUrl", l.get(0).getAsString());
		}
	}

	private void tree(List<JsonObject> nodes, String key, String pic, String parent, int level, List<JsonObject> out) {
		for (JsonObject n : nodes) {
			JsonElement ch = n.remove("children");
			n.addProperty("parentId", parent);
			n.addProperty("level", level);
			n.addProperty("imgurl", img(pic + s(n, key)));
			out.add(n);
			if (ch != null) tree(list(ch.getAsJsonArray()), key, pic, s(n, key), level + 1, out);
		}
	}

	String img(String name) {
		return base + "/img/" + name + ".png";
	}

	String[] call(String path, Req r) {
		H page = pages.get(path);
		if (page != null) {
			String s;
			try {
				s = (String) page.run(r);
			} catch (Fail f) {
				s = html("提示", "<p>" + esc(f.getMessage()) + "</p>");
			}
			return new String[] { (s.startsWith("<") ? "text/html" : "text/plain") + "; charset=utf-8", s };
		}
		JsonObject o = new JsonObject();
		try {
			H h = api.get(path);
			if (h == null) throw new Fail("接口不存在");
			JsonElement info = G.toJsonTree(h.run(r));
			o.addProperty("status", "1");
			o.addProperty("msg", "成功");
			o.add("info", info);
			if (r.token != null) o.addProperty("token", r.token);
		} catch (RuntimeException e) {
			if (!(e instanceof Fail)) e.printStackTrace();
			o.addProperty("status", "0");
			o.addProperty("msg", e instanceof Fail ? e.getMessage() : "参数错误");
		}
		return new String[] { "application/json; charset=utf-8", G.toJson(o) };
	}

	// ---- helpers

	static String s(JsonObject o, String k) {
		JsonElement e = o == null ? null : o.get(k);
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}

	static int n(JsonObject o, String k) {
		JsonElement e = o.get(k);
		return e == null || e.isJsonNull() ? 0 : e.getAsInt();
	}

	static BigDecimal m(JsonObject o, String k) {
		JsonElement e = o.get(k);
		return money(e == null || e.isJsonNull() ? BigDecimal.ZERO : e.getAsBigDecimal());
	}

	static BigDecimal money(BigDecimal b) {
		return b.setScale(2, RoundingMode.HALF_UP);
	}

	static JsonObject o(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2)
			o.add((String) kv[i], G.toJsonTree(kv[i + 1]));
		return o;
	}

	static List<JsonObject> list(JsonObject o, String k) {
		return o.has(k) ? list(o.getAsJsonArray(k)) : new ArrayList<>();
	}

	static List<JsonObject> list(JsonArray a) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonElement e : a)
			l.add(e.getAsJsonObject());
		return l;
	}

	static JsonObject find(List<JsonObject> l, String k, String v) {
		for (JsonObject o : l)
			if (v != null && v.equals(s(o, k))) return o;
		return null;
	}

	static List<JsonObject> filter(List<JsonObject> l, Predicate<JsonObject> p) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject o : l)
			if (p.test(o)) out.add(o);
		return out;
	}

	static <T> T need(T o, String msg) {
		if (o == null) throw new Fail(msg);
		return o;
	}

	static Fail fail(String msg) {
		return new Fail(msg);
	}

	static JsonObject page(List<?> l, Req r) {
		int size = Math.max(1, r.num("pageSize", 10)), from = Math.max(0, r.num("page", 0)) * size;
		return o("listItems", from >= l.size() ? List.of() : l.subList(from, Math.min(l.size(), from + size)));
	}

	static String now() {
		return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
	}

	static String phone(String s) {
		return need(s, "请输入手机号").replaceAll("\\D", "");
	}

	static int cmpVersion(String a, String b) {
		String[] x = String.valueOf(a).split("\\D+"), y = b.split("\\D+");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int p = i < x.length && !x[i].isEmpty() ? Integer.parseInt(x[i]) : 0, q = i < y.length && !y[i].isEmpty() ? Integer.parseInt(y[i]) : 0;
			if (p != q) return Integer.compare(p, q);
		}
		return 0;
	}

	static String esc(String s) {
		return String.valueOf(s).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	static String html(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
				+ "<title>" + esc(title) + "</title></head><body style=\"font-family:sans-serif;padding:12px;color:#333\"><h3>"
				+ esc(title) + "</h3>" + body + "</body></html>";
	}

	JsonObject user(String ucode) {
		return find(users, "ucode", ucode);
	}

	/** The caller: by token when one is sent, else by clientId (= ucode). */
	JsonObject me(Req r) {
		String t = r.get("token"), u = t != null ? tokens.get(t) : r.get("clientId");
		return need(u == null ? null : user(u), t != null && u == null ? "登录已失效，请重新登录" : "请先登录");
	}

	JsonObject meOrNull(Req r) {
		try {
			return me(r);
		} catch (Fail f) {
			return null;
		}
	}

	JsonObject school(String shopId) {
		return find(schools, "shopId", shopId);
	}

	JsonObject needSchool(Req r) {
		return need(school(r.get("schoolId")), "请先选择学校");
	}

	List<JsonObject> mine(List<JsonObject> l, JsonObject u) {
		return filter(l, x -> s(u, "ucode").equals(s(x, "owner")));
	}

	JsonObject mineById(List<JsonObject> l, String k, String id, JsonObject u, String msg) {
		return need(find(mine(l, u), k, id), msg);
	}

	static String[] ids(String s) {
		return need(s, "请选择要删除的项目").split("\\s*,\\s*");
	}

	void sms(String ph) {
		String c = String.format("%06d", new Random().nextInt(1000000));
		codes.put(ph, new String[] { c, String.valueOf(System.currentTimeMillis()) });
		System.out.println("[sms] " + ph + " code " + c);
	}

	void checkCode(String ph, String code) {
		String[] c = codes.get(ph);
		if (c == null || !c[0].equals(code) || System.currentTimeMillis() - Long.parseLong(c[1]) > 600000)
			throw fail("验证码错误或已过期");
	}

	void score(JsonObject u, int flag, int pts, String content) {
		u.addProperty("score", n(u, "score") + (flag == FLAG_ADD ? pts : -pts));
		scores.add(0, o("owner", s(u, "ucode"), "formattedTime", now(), "content", content, "flag", flag, "score", pts));
	}

	void notice(JsonObject u, int type, String title, String content, String orderId) {
		notices.add(0, o("noticeId", id(), "owner", s(u, "ucode"), "type", type, "title", title, "content", content,
				"fAddtime", now(), "orderId", orderId, "readStatus", 0));
	}

	/** Sets major, faculty and school of a user from a major id. */
	void major(JsonObject u, String professId) {
		JsonObject maj = need(find(profess, "professId", professId), "请选择专业");
		JsonObject fac = need(find(profess, "professId", s(maj, "parentid")), "请选择专业");
		JsonObject sch = need(school(s(fac, "parentid")), "请选择专业");
		if (u.has("belongId") && !s(u, "belongId").equals(s(sch, "shopId"))) throw fail("不能更换学校");
		u.addProperty("professId", professId);
		u.addProperty("professName", s(maj, "name"));
		u.addProperty("collegeName", s(fac, "name"));
		u.addProperty("belongId", s(sch, "shopId"));
		u.addProperty("belongName", s(sch, "name"));
	}

	JsonObject goods(String id) {
		return need(find(goods, "goodsId", id), "商品不存在");
	}

	static int stock(JsonObject g) {
		int n = 0;
		for (JsonObject st : list(g, "stockList"))
			n += n(st, "stock");
		return n;
	}

	static JsonObject stockOf(JsonObject g, String spec) {
		List<JsonObject> l = list(g, "stockList");
		return need(spec == null && l.size() == 1 ? l.get(0) : find(l, "spec", spec), "请选择商品规格");
	}

	static JsonObject brief(JsonObject g) {
		return o("goodsId", s(g, "goodsId"), "name", s(g, "name"), "price", m(g, "price"), "oldPrice", m(g, "oldPrice"),
				"thumbnailUrl", s(g, "thumbnailUrl"), "sales", n(g, "sales"), "stock", stock(g), "shopId", s(g, "shopId"));
	}

	static List<JsonObject> briefs(List<JsonObject> l) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject g : l)
			out.add(brief(g));
		return out;
	}

	List<JsonObject> shopGoods(String shopId) {
		return filter(goods, g -> s(g, "shopId").equals(shopId));
	}

	static boolean under(List<JsonObject> tree, String key, String id, String anc) {
		for (String c = id; c != null && !c.equals("0");) {
			if (c.equals(anc)) return true;
			c = s(find(tree, key, c), "parentId");
		}
		return false;
	}

	JsonObject limit(JsonObject l) {
		JsonObject g = goods(s(l, "goodsId")), st = stockOf(g, s(l, "spec"));
		long left = Math.max(0, start + n(l, "minutes") * 60000L - System.currentTimeMillis()) / 1000;
		int stock = Math.min(n(l, "stock"), n(st, "stock"));
		return o("limittimeId", s(l, "limittimeId"), "goodsId", s(g, "goodsId"), "goodsName", s(g, "name"), "imgurl",
				s(g, "thumbnailUrl"), "price", m(l, "price"), "oldPrice", m(st, "price"), "spec", s(l, "spec"), "useScore",
				n(l, "useScore"), "hour", left / 3600, "minute", left / 60 % 60, "second", left % 60, "status",
				left > 0 && stock > 0 ? SELL_IN : SELL_OUT, "stock", stock, "shopId", s(g, "shopId"), "postPrice",
				m(g, "postPrice"));
	}

	JsonObject cart(JsonObject c) {
		JsonObject g = goods(s(c, "goodsId")), st = find(list(g, "stockList"), "spec", s(c, "spec"));
		return o("cartId", s(c, "cartId"), "goodsId", s(g, "goodsId"), "goodsName", s(g, "name"), "thumbnailUrl",
				s(g, "thumbnailUrl"), "spec", s(c, "spec"), "price", st == null ? m(g, "price") : m(st, "price"), "count",
				n(c, "count"), "stock", st == null ? 0 : n(st, "stock"), "shopId", s(g, "shopId"), "use_score", 0,
				"postPrice", m(g, "postPrice"));
	}

	JsonObject storeView(JsonObject s) {
		JsonObject g = goods(s(s, "goodsId"));
		return o("goodsStoreId", s(s, "goodsStoreId"), "goodsId", s(g, "goodsId"), "goodsName", s(g, "name"),
				"goodsPrice", m(g, "price"), "goodsImg", s(g, "thumbnailUrl"));
	}

	JsonObject defaultReceiver(JsonObject u) {
		return find(mine(receivers, u), "isDefault", "1");
	}

	JsonObject person(String ucode) {
		JsonObject u = user(ucode), p = u == null ? null : o("ucode", ucode, "nickName", s(u, "nickName"), "avatar", s(u, "avatar"));
		for (JsonObject s : schools) {
			JsonObject k = s.getAsJsonObject("kefu");
			if (p == null && ucode.equals(s(k, "ucode"))) p = o("ucode", ucode, "nickName", s(k, "nickName"), "avatar", img("kefu" + ucode));
		}
		if (p != null) p.addProperty("online", online.contains(ucode) ? 1 : 0);
		return p;
	}

	// ---- orders

	/** Order lines from `goodsList`/`listData` (JSON [{goodsId, spec, quantity|count, cartid|cartId, limittimeId}]),
	 * `cartIds` (comma-joined) or `goodsId`+`spec`+`quantity` (buy now). */
	List<JsonObject> lines(Req r, JsonObject u) {
		JsonArray in = new JsonArray();
		String js = r.get("goodsList", "listData");
		if (js != null) {
			try {
				in = G.fromJson(js, JsonArray.class);
			} catch (RuntimeException e) {
				throw fail("商品数据错误");
			}
		} else if (r.get("cartIds") != null) {
			for (String c : ids(r.get("cartIds")))
				in.add(o("cartid", c));
		} else if (r.get("goodsId") != null) {
			in.add(o("goodsId", r.get("goodsId"), "spec", r.get("spec"), "quantity", r.get("quantity", "count"),
					"limittimeId", r.get("limittimeId")));
		}
		if (in == null || in.size() == 0) throw fail("请选择商品");
		List<JsonObject> out = new ArrayList<>();
		for (JsonElement e : in) {
			JsonObject x = e.getAsJsonObject();
			String cid = s(x, "cartid") != null ? s(x, "cartid") : s(x, "cartId");
			if ("null".equals(cid) || "".equals(cid)) cid = null;
			JsonObject c = cid == null ? null : mineById(carts, "cartId", cid, u, "购物车中没有该商品");
			JsonObject g = goods(c != null ? s(c, "goodsId") : s(x, "goodsId"));
			JsonObject st = stockOf(g, c != null ? s(c, "spec") : s(x, "spec"));
			String qs = s(x, "quantity") != null ? s(x, "quantity") : s(x, "count");
			int q;
			try {
				q = qs != null ? Integer.parseInt(qs) : c != null ? n(c, "count") : 1;
			} catch (NumberFormatException ex) {
				throw fail("购买数量错误");
			}
			if (q < 1) throw fail("购买数量错误");
			JsonObject lim = null;
			if (s(x, "limittimeId") != null) lim = need(find(limits, "limittimeId", s(x, "limittimeId")), "抢购活动不存在");
			else if (c == null)
				for (JsonObject l : limits)
					if (s(l, "goodsId").equals(s(g, "goodsId")) && s(l, "spec").equals(s(st, "spec"))
							&& n(limit(l), "status") == SELL_IN) lim = l;
			if (lim != null && (n(limit(lim), "status") != SELL_IN || q > n(limit(lim), "stock")))
				throw fail(s(g, "name") + " 抢购已结束或数量不足");
			if (q > n(st, "stock")) throw fail(s(g, "name") + " 库存不足");
			if (!out.isEmpty() && !s(out.get(0), "shopId").equals(s(g, "shopId"))) throw fail("请按店铺分别下单");
			out.add(o("goodsId", s(g, "goodsId"), "goodsName", s(g, "name"), "name", s(g, "name"), "thumbnailUrl",
					s(g, "thumbnailUrl"), "spec", s(st, "spec"), "price", lim != null ? m(lim, "price") : m(st, "price"),
					"quantity", q, "use_score", lim != null ? n(lim, "useScore") : 0, "postPrice", m(g, "postPrice"),
					"shopId", s(g, "shopId"), "cartid", cid, "limittimeId", lim == null ? null : s(lim, "limittimeId")));
		}
		return out;
	}

	JsonObject prepare(Req r, JsonObject u) {
		List<JsonObject> lines = lines(r, u);
		JsonObject sch = school(s(lines.get(0), "shopId"));
		BigDecimal amount = BigDecimal.ZERO, post = BigDecimal.ZERO;
		int qty = 0, pts = 0;
		for (JsonObject l : lines) {
			amount = amount.add(m(l, "price").multiply(BigDecimal.valueOf(n(l, "quantity"))));
			qty += n(l, "quantity");
			pts += n(l, "use_score") * n(l, "quantity");
			post = post.max(m(l, "postPrice"));
		}
		if (amount.compareTo(m(sch, "freePost")) >= 0) post = BigDecimal.ZERO;
		return o("shopId", s(sch, "shopId"), "shopName", s(sch, "shopName"), "shopTel", s(sch, "shopTel"), "goodsList",
				lines, "productTotalQuantity", qty, "goodsAmount", money(amount), "postFee", money(post), "totalAmount",
				money(amount.add(post)), "useScore", pts, "myScore", n(u, "score"), "freePost", m(sch, "freePost"),
				"receiver", defaultReceiver(u));
	}

	void restock(JsonObject ord, int sign) {
		for (JsonObject l : list(ord, "goodsList")) {
			JsonObject g = find(goods, "goodsId", s(l, "goodsId"));
			JsonObject st = g == null ? null : find(list(g, "stockList"), "spec", s(l, "spec"));
			int q = n(l, "quantity") * sign;
			if (st != null) {
				st.addProperty("stock", n(st, "stock") + q);
				g.addProperty("sales", n(g, "sales") - q);
			}
			JsonObject lim = find(limits, "limittimeId", s(l, "limittimeId"));
			if (lim != null) lim.addProperty("stock", n(lim, "stock") + q);
		}
	}

	JsonObject order(Req r, JsonObject u) {
		return mineById(orders, "orderId", need(r.get("orderId"), "订单不存在"), u, "订单不存在");
	}

	void state(JsonObject ord, int st) {
		ord.addProperty("orderStatus", st);
		ord.addProperty("orderStatusName", STATES[st]);
	}

	/** The shop's back office ships a paid order: courier name and phone go into postType / postSn. */
	void ship(String orderId) {
		JsonObject ord = need(find(orders, "orderId", orderId), "订单不存在");
		if (n(ord, "orderStatus") != SEND) throw fail("只有已付款的订单可以发货");
		state(ord, ISSEND);
		ord.addProperty("postType", "校园店配送员");
		ord.addProperty("postSn", s(school(s(ord, "shopId")), "shopTel"));
		notice(user(s(ord, "owner")), MSG_ORDER, "订单已发货", "您的订单 " + s(ord, "orderSn") + " 已发货，请注意收货。", orderId);
	}

	JsonObject payable(Req r) {
		JsonObject ord = need(find(orders, "orderId", r.get("ucode", "orderId")), "订单不存在");
		if (n(ord, "orderStatus") != PAY) throw fail("该订单不是待付款状态");
		return ord;
	}

	/** Alipay's trade notice: signed with Alipay's key (seed pay.alipayKey); a paid trade of the full amount
	 * marks the unpaid order paid. Answers "success" once the order is paid, else "fail" (Alipay retries). */
	String alipayNotify(Req r) {
		Map<String, String> p = new TreeMap<>(r.p);
		String sign = p.remove("sign");
		p.remove("sign_type");
		StringBuilder b = new StringBuilder();
		for (Map.Entry<String, String> e : p.entrySet())
			b.append(b.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
		JsonObject pay = seed.getAsJsonObject("pay"), ord = find(orders, "orderId", r.get("out_trade_no"));
		String ts = r.get("trade_status");
		try {
			Signature v = Signature.getInstance("SHA1WithRSA");
			v.initVerify(KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(s(pay, "alipayKey")))));
			v.update(b.toString().getBytes(StandardCharsets.UTF_8));
			if (sign == null || !v.verify(Base64.getDecoder().decode(sign)) || ord == null
					|| !s(pay, "partner").equals(r.get("seller_id")) || !"TRADE_SUCCESS".equals(ts) && !"TRADE_FINISHED".equals(ts))
				return "fail";
			if (n(ord, "orderStatus") == PAY && m(ord, "totalAmount").compareTo(new BigDecimal(r.get("total_fee"))) == 0) {
				state(ord, SEND);
				ord.addProperty("paymentTypeName", "支付宝");
				ord.addProperty("formattedPaymentTime", now());
				notice(user(s(ord, "owner")), MSG_ORDER, "订单已付款", "您的订单 " + s(ord, "orderSn") + " 已付款，等待发货。", s(ord, "orderId"));
			}
		} catch (GeneralSecurityException | RuntimeException e) {
			return "fail";
		}
		return n(ord, "orderStatus") == PAY || n(ord, "orderStatus") == CANCEL ? "fail" : "success";
	}

	static String md5(String s) {
		try {
			StringBuilder b = new StringBuilder();
			for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(java.nio.charset.StandardCharsets.UTF_8)))
				b.append(String.format("%02x", x));
			return b.toString();
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	// ---- pages

	String staticPage(String path) {
		List<String> names = new ArrayList<>();
		for (JsonObject p : list(seed.getAsJsonObject("turntable"), "prizes"))
			names.add(s(p, "name"));
		JsonArray a = seed.getAsJsonObject("pages").getAsJsonArray(path);
		StringBuilder b = new StringBuilder();
		for (int i = 1; i < a.size(); i++)
			b.append("<p>").append(esc(a.get(i).getAsString().replace("{signScore}", s(seed, "signScore"))
					.replace("{lotteryCost}", s(seed, "lotteryCost")).replace("{prizes}", String.join("、", names)))).append("</p>");
		return html(a.get(0).getAsString(), b.toString());
	}

	String turntable(Req r, String result) {
		JsonObject u = meOrNull(r);
		StringBuilder b = new StringBuilder(result == null ? "" : "<p style=\"font-size:18px;color:#c0392b\">" + esc(result) + "</p>");
		b.append("<img src=\"").append(img("turntable")).append("\" style=\"width:100%\"><div>");
		int i = 0;
		for (JsonObject p : list(seed.getAsJsonObject("turntable"), "prizes"))
			b.append("<span style=\"display:inline-block;padding:8px;margin:2px;color:#fff;background:hsl(").append(i++ * 70)
					.append(",60%,45%)\">").append(esc(s(p, "name"))).append("</span>");
		b.append("</div>");
		String q = "?clientId=" + esc(r.get("clientId")) + "&amp;token=" + esc(r.get("token"));
		if (u == null) b.append("<p><a id=\"login\" href=\"../client/login.do\">登录</a>后才能抽奖</p>");
		else b.append("<p>我的积分：").append(n(u, "score")).append("</p><p><a id=\"draw\" href=\"draw.do").append(q)
				.append("\">抽一次（消耗 ").append(s(seed, "lotteryCost")).append(" 积分）</a></p>");
		b.append("<p><a id=\"rule\" href=\"lotteryRule.do\">抽奖规则</a>")
				.append(u == null ? "" : " <a id=\"record\" href=\"../home/myLottery.do\">中奖记录</a>").append("</p>");
		if (u != null) {
			b.append("<p>最近中奖：</p><ul>");
			for (JsonObject x : mine(records, u).subList(0, Math.min(5, mine(records, u).size())))
				b.append("<li>").append(esc(s(x, "formattedTime"))).append(" ").append(esc(s(x, "prizeName"))).append("</li>");
			b.append("</ul>");
		}
		return html("幸运大转盘", b.toString());
	}

	String draw(Req r) {
		JsonObject u = need(meOrNull(r), "请先登录后再抽奖");
		int cost = n(seed, "lotteryCost");
		if (n(u, "score") < cost) return turntable(r, "积分不足，无法抽奖");
		List<JsonObject> prizes = list(seed.getAsJsonObject("turntable"), "prizes");
		int total = 0;
		for (JsonObject p : prizes)
			total += n(p, "weight");
		int k = rnd.nextInt(total);
		JsonObject won = prizes.get(0);
		for (JsonObject p : prizes)
			if ((k -= n(p, "weight")) < 0) {
				won = p;
				break;
			}
		score(u, FLAG_SUB, cost, "幸运大转盘抽奖");
		if (n(won, "score") > 0) score(u, FLAG_ADD, n(won, "score"), "幸运大转盘中奖");
		records.add(0, o("recordId", id(), "owner", s(u, "ucode"), "prizeName", s(won, "name"), "score", n(won, "score"),
				"formattedTime", now()));
		return turntable(r, "抽奖结果：" + s(won, "name"));
	}

	// ---- routes

	private void routes() {
		for (String p : new String[] { "/client/regDeclare.do", "/my/scoreRule.do", "/my/aboutUs.do", "/my/aboutDeveloper.do",
				"/turnable/lotteryRule.do" })
			pages.put(p, r -> staticPage(p));
		pages.put("/turnable/index.do", r -> turntable(r, null));
		pages.put("/turnable/draw.do", this::draw);
		pages.put("/news/newsDetail.do", r -> {
			JsonObject n = need(find(news, "newsId", r.get("id", "newsId")), "新闻不存在");
			return html(s(n, "title"), "<p style=\"color:#999\">" + esc(s(n, "fAddtime")) + "</p><img src=\"" + s(n, "logoUrl")
					+ "\" style=\"width:100%\"><p>" + esc(s(n, "content")) + "</p>");
		});
		pages.put("/share/goodsDetail.do", r -> {
			JsonObject g = goods(r.get("goodsId", "id"));
			return html(s(g, "name"), "<img src=\"" + s(g, "thumbnailUrl") + "\" style=\"width:100%\"><p style=\"color:#e4393c\">￥"
					+ m(g, "price") + "</p><p>" + esc(s(g, "description")) + "</p><p>" + esc(s(school(s(g, "shopId")), "shopName")) + "</p>");
		});
		pages.put("/pay/alipay_notify.do", this::alipayNotify);

		// account
		api.put("/client/getNoteCode.do", r -> {
			String ph = phone(r.get("mobile", "phone"));
			if (find(users, "phone", ph) != null) throw fail("该手机号已注册");
			sms(ph);
			return null;
		});
		api.put("/client/getCodeOfFindPass.do", r -> {
			String ph = phone(r.get("mobile", "phone"));
			need(find(users, "phone", ph), "该手机号未注册");
			sms(ph);
			return null;
		});
		api.put("/client/checkNoteCode.do", r -> {
			checkCode(phone(r.get("mobile", "phone")), r.get("noteCode"));
			return null;
		});
		api.put("/client/saveUser.do", r -> {
			String ph = phone(r.get("phone", "mobile")), pw = need(r.get("password"), "请输入密码");
			if (find(users, "phone", ph) != null) throw fail("该手机号已注册");
			checkCode(ph, r.get("noteCode"));
			String uc = "u" + id();
			JsonObject u = o("ucode", uc, "phone", ph, "nickName", ph, "sex", 0, "intendedTime", r.get("intendedTime"),
					"avatar", img("avatar" + uc), "avatarbig", img("bg" + uc), "score", 0);
			major(u, r.get("professId"));
			users.add(u);
			pass.put(uc, pw);
			codes.remove(ph);
			JsonObject w = seed.getAsJsonObject("welcomeNotice");
			notice(u, MSG_SYS, s(w, "title"), s(w, "content"), null);
			return null;
		});
		api.put("/client/login.do", r -> {
			JsonObject u = find(users, "phone", phone(r.get("phone")));
			if (u == null || !pass.get(s(u, "ucode")).equals(r.get("password"))) throw fail("手机号或密码错误");
			r.token = UUID.randomUUID().toString().replace("-", "");
			tokens.put(r.token, s(u, "ucode"));
			return u;
		});
		api.put("/client/saveUserPassword.do", r -> {
			JsonObject u = me(r);
			String ph = r.get("phone") == null ? s(u, "phone") : phone(r.get("phone"));
			if (!ph.equals(s(u, "phone"))) throw fail("手机号与当前账号不符");
			checkCode(ph, r.get("noteCode"));
			if (!pass.get(s(u, "ucode")).equals(r.get("oldPassword"))) throw fail("原密码错误");
			String pw = r.get("newPassword");
			if (pw == null || pw.length() < 6) throw fail("新密码至少6位");
			pass.put(s(u, "ucode"), pw);
			codes.remove(ph);
			return null;
		});
		api.put("/client/updatePassword.do", r -> {
			String ph = phone(r.get("phone", "mobile")), pw = r.get("newPassword", "password");
			JsonObject u = need(find(users, "phone", ph), "该手机号未注册");
			checkCode(ph, r.get("noteCode"));
			if (pw == null || pw.length() < 6) throw fail("新密码至少6位");
			pass.put(s(u, "ucode"), pw);
			codes.remove(ph);
			return null;
		});
		api.put("/client/getUserInfo.do", this::me);
		api.put("/client/updateUser.do", r -> {
			JsonObject u = me(r);
			String nick = need(r.get("nickName"), "请输入昵称");
			int sex = r.num("sex", n(u, "sex"));
			if (r.get("professId") != null) major(u, r.get("professId"));
			u.addProperty("nickName", nick);
			u.addProperty("sex", sex);
			if (r.get("intendedTime") != null) u.addProperty("intendedTime", r.get("intendedTime"));
			return null;
		});
		api.put("/client/uploadAvatar.do", r -> upload(r, "avatar"));
		api.put("/client/uploadBg.do", r -> upload(r, "avatarbig"));
		api.put("/client/advice.do", r -> {
			JsonObject u = me(r);
			String c = need(r.get("content"), "请输入反馈内容");
			if (c.length() > 400) throw fail("反馈内容不能超过400字");
			advice.add(o("owner", s(u, "ucode"), "content", c, "fAddtime", now()));
			return null;
		});
		api.put("/client/getKefuInfo.do", r -> {
			JsonObject u = me(r);
			JsonObject s = need(school(r.get("schoolId") != null ? r.get("schoolId") : s(u, "belongId")), "学校不存在");
			return s.getAsJsonObject("kefu");
		});
		api.put("/client/chatClient.do", r -> need(person(r.get("ucode", "toChatUsername", "user")), "用户不存在"));
		api.put("/client/chatClientList.do", r -> {
			List<JsonObject> l = new ArrayList<>();
			for (String uc : ids(r.get("ucodes", "ids", "ucode")))
				if (person(uc) != null) l.add(person(uc));
			return l;
		});
		api.put("/version/getAppVersion.do", r -> {
			JsonObject v = seed.getAsJsonObject("version");
			int st = newVersion && cmpVersion(r.get("curVersion"), s(v, "versionName")) < 0
					? (v.get("force").getAsBoolean() ? V_FORCE : V_YES) : V_NOT;
			return o("statusType", st, "versionName", s(v, "versionName"), "description", s(v, "description"), "url",
					base + "/download/xiaozhi-" + s(v, "versionName") + ".apk");
		});

		// schools
		api.put("/school/listSchool.do", r -> {
			String q = r.get("name");
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject s : schools)
				if (q == null || s(s, "name").contains(q)) l.add(o("shopId", s(s, "shopId"), "name", s(s, "name")));
			return l;
		});
		api.put("/school/listSchoolProfess.do", r -> filter(profess, p -> s(p, "parentid").equals(r.get("parentId"))));

		// home and goods
		api.put("/home/index.do", r -> {
			JsonObject s = needSchool(r);
			String sid = s(s, "shopId");
			List<JsonObject> lim = filter(limits, l -> s(goods(s(l, "goodsId")), "shopId").equals(sid));
			List<JsonObject> nl = filter(news, x -> s(x, "shopId").equals(sid));
			return o("adList", list(s, "ads"), "category", filter(cats, c -> n(c, "level") == 0), "hotGoodsList",
					briefs(filter(shopGoods(sid), g -> n(g, "hot") == 1)), "goodsList", page(briefs(shopGoods(sid)), r).get("listItems"),
					"turnableInfo", o("turnplate_image", img("turntable"), "turnplate_url", base + "/turnable/index.do"),
					"timelimitInfo", lim.isEmpty() ? null : img("limit" + sid), "newsList", nl.subList(0, Math.min(5, nl.size())));
		});
		api.put("/home/goodsList.do", r -> page(briefs(shopGoods(s(needSchool(r), "shopId"))), r));
		api.put("/home/hotGoodsList.do", r -> briefs(filter(shopGoods(s(needSchool(r), "shopId")), g -> n(g, "hot") == 1)));
		api.put("/home/category.do", r -> {
			String p = r.get("parentId");
			return filter(cats, c -> find(cats, "categoryId", p) == null ? n(c, "level") == 0 : s(c, "parentId").equals(p));
		});
		api.put("/goods/goodsList.do", r -> {
			String cat = r.get("categoryId"), q = r.get("name");
			List<JsonObject> l = filter(shopGoods(s(needSchool(r), "shopId")), g -> (cat == null
					|| under(cats, "categoryId", s(g, "categoryId"), cat)) && (q == null || s(g, "name").toLowerCase().contains(q.toLowerCase())));
			int sort = r.num("sortCols", -1);
			if (sort == 0) l.sort(Comparator.comparingInt((JsonObject g) -> n(g, "sales")).reversed());
			if (sort == 1) l.sort(Comparator.comparing((JsonObject g) -> m(g, "price")).reversed());
			if (sort == 2) l.sort(Comparator.comparing((JsonObject g) -> m(g, "price")));
			return page(briefs(l), r);
		});
		api.put("/goods/getDetail.do", r -> {
			JsonObject g = goods(r.get("goodsId")).deepCopy(), u = meOrNull(r);
			JsonObject st = u == null ? null : find(mine(stores, u), "goodsId", s(g, "goodsId"));
			g.addProperty("stock", stock(g));
			g.addProperty("collect", st == null ? 0 : 1);
			return g;
		});
		api.put("/goods/listGoodsReviews.do", r -> page(filter(reviews, x -> s(x, "goodsId").equals(r.get("goodsId"))), r));
		api.put("/home/activity.do", r -> {
			JsonObject a = need(find(list(seed, "activities"), "activityId", r.get("refId")), "活动不存在");
			List<JsonObject> l = new ArrayList<>();
			for (JsonElement id : a.getAsJsonArray("goods"))
				l.add(brief(goods(id.getAsString())));
			return o("activityId", s(a, "activityId"), "name", s(a, "name"), "imgurl", s(a, "imgurl"), "listGoods", l);
		});
		api.put("/home/getAdImg.do", r -> need(find(list(seed, "adImgs"), "refId", r.get("refId")), "图片不存在"));
		api.put("/limitTime/listTimeGoods.do", r -> {
			String sid = s(needSchool(r), "shopId");
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject x : limits)
				if (s(goods(s(x, "goodsId")), "shopId").equals(sid)) l.add(limit(x));
			return l;
		});
		api.put("/limitTime/getDetail.do", r -> {
			String id = r.get("limitId", "limittimeId");
			JsonObject l = id != null ? find(limits, "limittimeId", id) : find(limits, "goodsId", r.get("goodsId"));
			JsonObject v = limit(need(l, "抢购活动不存在")), g = goods(s(l, "goodsId"));
			v.add("list", g.get("list"));
			v.addProperty("description", s(g, "description"));
			return v;
		});
		api.put("/news/newsList.do", r -> page(filter(news, x -> s(x, "shopId").equals(s(needSchool(r), "shopId"))), r));

		// points and lottery
		api.put("/my/signBoard.do", r -> {
			JsonObject u = me(r);
			String today = LocalDate.now().toString();
			if (today.equals(signed.get(s(u, "ucode")))) throw fail("今天已经签到过了");
			signed.put(s(u, "ucode"), today);
			score(u, FLAG_ADD, n(seed, "signScore"), "每日签到");
			return n(seed, "signScore");
		});
		api.put("/my/listMyScore.do", r -> {
			JsonObject u = me(r), p = page(mine(scores, u), r);
			p.addProperty("myScore", n(u, "score"));
			return p;
		});
		api.put("/home/myLottery.do", r -> page(mine(records, me(r)), r));

		// favourites
		api.put("/store/saveGoodsStore.do", r -> {
			JsonObject u = me(r), g = goods(r.get("goodsId"));
			JsonObject st = find(mine(stores, u), "goodsId", s(g, "goodsId"));
			if (st == null) stores.add(0, st = o("goodsStoreId", id(), "goodsId", s(g, "goodsId"), "owner", s(u, "ucode")));
			return s(st, "goodsStoreId");
		});
		api.put("/store/delGoodsStore.do", r -> {
			JsonObject u = me(r);
			String sid = r.get("goodsStoreId", "ids");
			JsonObject st = sid != null ? find(mine(stores, u), "goodsStoreId", sid) : find(mine(stores, u), "goodsId", r.get("goodsId"));
			stores.remove(need(st, "没有收藏该商品"));
			return null;
		});
		api.put("/store/listGoodsStore.do", r -> {
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject s : mine(stores, me(r)))
				l.add(storeView(s));
			return page(l, r);
		});
		api.put("/store/batchDelGoodsStore.do", r -> {
			JsonObject u = me(r);
			for (String id : ids(r.get("ids")))
				stores.remove(find(mine(stores, u), "goodsStoreId", id));
			return null;
		});

		// cart
		api.put("/shopcart/addGoods.do", r -> {
			JsonObject u = me(r), g = goods(r.get("goodsId")), st = stockOf(g, r.get("spec"));
			int q = r.num("count", r.num("quantity", 1));
			if (q < 1) throw fail("购买数量错误");
			JsonObject c = null;
			for (JsonObject x : mine(carts, u))
				if (s(x, "goodsId").equals(s(g, "goodsId")) && s(x, "spec").equals(s(st, "spec"))) c = x;
			int total = q + (c == null ? 0 : n(c, "count"));
			if (n(st, "stock") == 0) throw fail("该规格已售完");
			if (total > n(st, "stock") || total > 99) throw fail("库存不足");
			if (c == null) carts.add(c = o("cartId", id(), "owner", s(u, "ucode"), "goodsId", s(g, "goodsId"), "spec", s(st, "spec")));
			c.addProperty("count", total);
			return s(c, "cartId");
		});
		api.put("/shopcart/listCart.do", r -> {
			JsonObject u = me(r), s = school(s(u, "belongId"));
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject c : mine(carts, u))
				l.add(cart(c));
			return List.of(o("shopId", s(s, "shopId"), "shopName", s(s, "shopName"), "goodsList", l));
		});
		api.put("/shopcart/saveGoods.do", r -> {
			JsonObject u = me(r);
			JsonArray a;
			try {
				a = G.fromJson(need(r.get("cartList"), "购物车数据错误"), JsonArray.class);
			} catch (RuntimeException e) {
				throw fail("购物车数据错误");
			}
			for (JsonElement e : a) {
				JsonObject x = e.getAsJsonObject(), c = find(mine(carts, u), "cartId", s(x, "id") != null ? s(x, "id") : s(x, "cartId"));
				if (c != null && x.has("count"))
					c.addProperty("count", Math.max(1, Math.min(Math.min(99, Math.max(1, n(cart(c), "stock"))), n(x, "count"))));
			}
			return null;
		});
		api.put("/shopcart/deleteGoods.do", r -> {
			JsonObject u = me(r);
			for (String id : ids(r.get("cartId", "ids")))
				carts.remove(mineById(carts, "cartId", id, u, "购物车中没有该商品"));
			return null;
		});

		// receivers
		api.put("/receiver/listReceiver.do", r -> {
			List<JsonObject> l = mine(receivers, me(r));
			l.sort(Comparator.comparingInt((JsonObject x) -> n(x, "isDefault")).reversed());
			return l;
		});
		api.put("/receiver/saveReceiver.do", r -> {
			JsonObject u = me(r);
			JsonObject x = r.get("id", "receiverId") == null ? null : mineById(receivers, "receiverId", r.get("id", "receiverId"), u, "地址不存在");
			String name = need(r.get("name"), "请输入收货人"), ph = need(r.get("phone"), "请输入联系电话"), ad = need(r.get("address"), "请输入详细地址");
			JsonObject p = school(r.get("provinceId")), c = find(profess, "professId", r.get("cityId")), d = find(profess, "professId", r.get("districtId"));
			if (p == null || c == null || d == null || !s(c, "parentid").equals(s(p, "shopId")) || !s(d, "parentid").equals(s(c, "professId")))
				throw fail("请选择所在地区");
			boolean def = r.num("isDefault", 0) == 1 || mine(receivers, u).isEmpty();
			if (def) for (JsonObject o : mine(receivers, u))
				o.addProperty("isDefault", 0);
			if (x == null) receivers.add(x = o("receiverId", id(), "owner", s(u, "ucode"), "isDefault", 0));
			JsonObject v = o("name", name, "phone", ph, "detailAddress", ad, "provinceId", s(p, "shopId"), "cityId", s(c, "professId"),
					"districtId", s(d, "professId"), "provinceName", s(p, "name"), "cityName", s(c, "name"), "districtName", s(d, "name"));
			for (Map.Entry<String, JsonElement> e : v.entrySet())
				x.add(e.getKey(), e.getValue());
			if (def) x.addProperty("isDefault", 1);
			return s(x, "receiverId");
		});
		api.put("/receiver/setDefaultAddr.do", r -> {
			JsonObject u = me(r), x = mineById(receivers, "receiverId", r.get("receiveId", "receiverId", "id"), u, "地址不存在");
			for (JsonObject o : mine(receivers, u))
				o.addProperty("isDefault", o == x ? 1 : 0);
			return null;
		});
		api.put("/receiver/deleteReceiver.do", r -> {
			JsonObject u = me(r);
			for (String id : ids(r.get("ids", "id", "receiverId")))
				receivers.remove(mineById(receivers, "receiverId", id, u, "地址不存在"));
			List<JsonObject> left = mine(receivers, u);
			if (!left.isEmpty() && defaultReceiver(u) == null) left.get(0).addProperty("isDefault", 1);
			return null;
		});

		// orders
		api.put("/order/prepareOrder.do", r -> prepare(r, me(r)));
		api.put("/order/addOrder.do", r -> {
			JsonObject u = me(r), sum = prepare(r, u);
			String rid = r.get("receiverId", "receiveId", "addressId");
			JsonObject rc = rid != null ? mineById(receivers, "receiverId", rid, u, "收货地址不存在") : need(defaultReceiver(u), "请选择收货地址");
			int pts = n(sum, "useScore");
			if (pts > n(u, "score")) throw fail("积分不足");
			String oid = id();
			JsonObject ord = o("orderId", oid, "orderSn", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + oid,
					"orderStatus", PAY, "orderStatusName", STATES[PAY], "reviewStatus", REVIEW_NOT, "refundStatus", 0, "paymentType", 0,
					"paymentTypeName", "在线支付", "name", s(rc, "name"), "phone", s(rc, "phone"), "address", s(rc, "provinceName")
							+ s(rc, "cityName") + s(rc, "districtName") + s(rc, "detailAddress"),
					"postType", "", "postSn", "", "memo", r.get("memo") == null ? "" : r.get("memo"), "formattedAddTime", now(),
					"formattedPaymentTime", "", "formattedEndTime", "", "owner", s(u, "ucode"));
			for (String k : new String[] { "shopId", "shopName", "shopTel", "goodsList", "productTotalQuantity", "goodsAmount", "postFee",
					"totalAmount", "useScore" })
				ord.add(k, sum.get(k));
			restock(ord, -1);
			for (JsonObject l : list(ord, "goodsList"))
				carts.remove(find(mine(carts, u), "cartId", s(l, "cartid")));
			if (pts > 0) score(u, FLAG_SUB, pts, "下单使用积分");
			orders.add(0, ord);
			notice(u, MSG_ORDER, "订单已提交", "您的订单 " + s(ord, "orderSn") + " 已提交，请尽快付款。", oid);
			return ord;
		});
		api.put("/order/listOrder.do", r -> {
			JsonObject u = me(r);
			int st = r.num("orderStatus", -1), rv = r.num("reviewStatus", -1), rf = r.num("refundStatus", -1);
			return page(filter(mine(orders, u), x -> !x.has("deleted") && (st < 0 || n(x, "orderStatus") == st)
					&& (rv < 0 || n(x, "reviewStatus") == rv) && (rf < 0 || n(x, "refundStatus") == rf)), r);
		});
		api.put("/order/getDetail.do", r -> {
			JsonObject ord = order(r, me(r));
			return need(ord.has("deleted") ? null : ord, "订单不存在");
		});
		api.put("/order/cancelOrder.do", r -> {
			JsonObject u = me(r), ord = order(r, u);
			if (n(ord, "orderStatus") != PAY) throw fail("只有待付款的订单可以取消");
			state(ord, CANCEL);
			restock(ord, 1);
			if (n(ord, "useScore") > 0) score(u, FLAG_ADD, n(ord, "useScore"), "取消订单退还积分");
			notice(u, MSG_ORDER, "订单已取消", "您的订单 " + s(ord, "orderSn") + " 已取消。", s(ord, "orderId"));
			return null;
		});
		api.put("/order/confirmOrder.do", r -> {
			JsonObject u = me(r), ord = order(r, u);
			if (n(ord, "orderStatus") != ISSEND) throw fail("订单尚未发货");
			state(ord, FINISH);
			ord.addProperty("formattedEndTime", now());
			notice(u, MSG_ORDER, "订单已完成", "您的订单 " + s(ord, "orderSn") + " 已确认收货，欢迎评价。", s(ord, "orderId"));
			return null;
		});
		api.put("/order/deleteOrder.do", r -> {
			JsonObject ord = order(r, me(r));
			if (n(ord, "orderStatus") != FINISH && n(ord, "orderStatus") != CANCEL) throw fail("该订单不能删除");
			ord.addProperty("deleted", true);
			return null;
		});
		api.put("/order/saveOrderReview.do", r -> {
			JsonObject u = me(r), ord = order(r, u);
			if (n(ord, "orderStatus") != FINISH || n(ord, "reviewStatus") != REVIEW_NOT) throw fail("该订单不能评价");
			JsonArray in = null;
			try {
				if (r.get("reviewList", "reviews") != null) in = G.fromJson(r.get("reviewList", "reviews"), JsonArray.class);
			} catch (RuntimeException e) {
				throw fail("评价数据错误");
			}
			List<JsonObject> add = new ArrayList<>();
			for (JsonObject l : list(ord, "goodsList")) {
				JsonObject x = in == null ? o("content", r.get("content"), "score", r.get("score")) : null;
				if (in != null) for (JsonObject y : list(in))
					if (s(l, "goodsId").equals(s(y, "goodsId"))) x = y;
				if (x == null || s(x, "content") == null || s(x, "content").trim().isEmpty()) continue;
				add.add(o("reviewId", id(), "goodsId", s(l, "goodsId"), "orderId", s(ord, "orderId"), "ucode", s(u, "ucode"),
						"nickName", s(u, "nickName"), "avatar", s(u, "avatar"), "content", s(x, "content").trim(), "score",
						s(x, "score") == null ? 5 : Math.max(1, Math.min(5, n(x, "score"))), "spec", s(l, "spec"), "fAddtime", now()));
			}
			if (add.isEmpty()) throw fail("请填写评价内容");
			for (JsonObject x : add)
				reviews.add(0, x);
			ord.addProperty("reviewStatus", REVIEW_YES);
			return null;
		});

		// pay (parameters only: an order is paid only by Alipay's signed notice, alipay_notify.do)
		api.put("/pay/getPreOrderKey.do", r -> {
			JsonObject ord = payable(r), p = seed.getAsJsonObject("pay");
			// The prepay id and sign are made up here: the id comes from the clock and the order
			// id, and the sign is an MD5 of four joined values. With WeChat Pay, the prepay id
			// comes from its unified order call, and the sign is an MD5 over the sorted key=value
			// pairs plus the merchant key.
			String nonce = md5(UUID.randomUUID().toString()), ts = String.valueOf(System.currentTimeMillis() / 1000);
			String prepay = "wx" + ts + s(ord, "orderId");
			return o("appid", s(p, "appid"), "partnerid", s(p, "partnerid"), "prepayid", prepay, "noncestr", nonce, "timestamp", ts,
					"pack", "Sign=WXPay", "sign", md5(s(p, "appid") + nonce + prepay + ts).toUpperCase());
		});
		api.put("/pay/alipayInit.do", r -> {
			me(r);
			JsonObject p = seed.getAsJsonObject("pay");
			return o("partner", s(p, "partner"), "pck", s(p, "pck"));
		});
		// The tn is made up from the clock and the order id. UnionPay issues tn values from its
		// own server.
		api.put("/pay/getTn.do", r -> "TN" + System.currentTimeMillis() + payable(r).get("orderId").getAsString());

		// notices
		api.put("/notice/noticeList.do", r -> {
			JsonObject u = me(r);
			String t = r.get("type");
			return o("listItems", filter(mine(notices, u), x -> t == null || s(x, "type").equals(t)));
		});
		api.put("/notice/noticeDetail.do", r -> {
			JsonObject x = mineById(notices, "noticeId", r.get("noticeId", "id"), me(r), "消息不存在");
			x.addProperty("readStatus", 1);
			return x;
		});
		api.put("/notice/deleteNotice.do", r -> {
			JsonObject u = me(r);
			for (String id : ids(r.get("noticeId", "ids", "id")))
				notices.remove(mineById(notices, "noticeId", id, u, "消息不存在"));
			return null;
		});

		// flea market
		api.put("/flea/index.do", r -> {
			String sid = s(needSchool(r), "shopId");
			// featured: the sub-categories (tap → their goods) and "all categories" (level 0, id 0 → the top level)
			List<JsonObject> cat = filter(fleaCats, c -> n(c, "level") == 1);
			cat.add(o("fleaCategoryId", "0", "name", "全部分类", "level", 0, "imgurl", img("fcat0")));
			return o("category", cat, "goodsList",
					page(filter(flea, f -> s(f, "shopId").equals(sid)), r).get("listItems"));
		});
		api.put("/flea/goodsList.do", r -> {
			if (r.get("schoolId") == null && r.get("clientId") != null)
				return page(filter(flea, f -> r.get("clientId").equals(s(f, "owner"))), r);
			String sid = s(needSchool(r), "shopId"), cat = r.get("categoryId"), q = r.get("name");
			return page(filter(flea, f -> s(f, "shopId").equals(sid) && (cat == null || under(fleaCats, "fleaCategoryId",
					s(f, "categoryId"), cat)) && (q == null || s(f, "name").toLowerCase().contains(q.toLowerCase()))), r);
		});
		H children = r -> {
			String p = r.get("parentId") == null ? "0" : r.get("parentId");
			return filter(fleaCats, c -> s(c, "parentId").equals(p));
		};
		api.put("/flea/Allcategory.do", children);
		api.put("/flea/category.do", children);
		api.put("/flea/getDetail.do", r -> need(find(flea, "fleaGoodsId", r.get("goodsId", "fleaGoodsId")), "商品不存在"));
		api.put("/flea/addFleaGoods.do", r -> {
			JsonObject u = me(r);
			String name = need(r.get("name"), "请输入标题");
			BigDecimal price;
			try {
				price = money(new BigDecimal(need(r.get("price"), "请输入价格")));
			} catch (NumberFormatException e) {
				throw fail("价格格式错误");
			}
			JsonObject c = need(find(fleaCats, "fleaCategoryId", r.get("categoryId")), "请选择分类");
			String man = need(r.get("linkman", "linkName"), "请输入联系人"), ph = need(r.get("linkPhone"), "请输入联系电话");
			JsonArray l = new JsonArray();
			for (String k : new String[] { "image0", "image1", "image2" })
				if (r.files.containsKey(k)) l.add(srv.store(r.files.get(k)));
			if (l.size() == 0) throw fail("请至少上传一张图片");
			JsonObject f = o("fleaGoodsId", id(), "shopId", s(u, "belongId"), "categoryId", s(c, "fleaCategoryId"), "name", name,
					"price", price, "descriptions", r.get("description", "descriptions") == null ? "" : r.get("description", "descriptions"),
					"linkName", man, "linkPhone", ph, "fAddtime", now().substring(0, 16), "list", l, "thumbnailUrl", l.get(0).getAsString(),
					"owner", s(u, "ucode"));
			flea.add(0, f);
			return s(f, "fleaGoodsId");
		});
		api.put("/flea/deleteGoods.do", r -> {
			JsonObject u = me(r);
			for (String id : ids(r.get("ids")))
				flea.remove(mineById(flea, "fleaGoodsId", id, u, "商品不存在"));
			return null;
		});

		// IM stand-in
		api.put("/im/login.do", r -> {
			online.add(need(r.get("user"), "缺少用户"));
			return null;
		});
		api.put("/im/logout.do", r -> {
			online.remove(need(r.get("user"), "缺少用户"));
			return null;
		});
		api.put("/im/send.do", r -> {
			messages.add(o("from", need(r.get("from"), "缺少发送者"), "to", need(r.get("to"), "缺少接收者"), "text",
					need(r.get("text"), "消息不能为空"), "time", System.currentTimeMillis()));
			return null;
		});
		api.put("/im/messages.do", r -> {
			String u = need(r.get("user"), "缺少用户"), p = need(r.get("peer"), "缺少对方");
			return filter(messages, x -> s(x, "from").equals(u) && s(x, "to").equals(p) || s(x, "from").equals(p) && s(x, "to").equals(u));
		});
		api.put("/im/conversations.do", r -> {
			String u = need(r.get("user"), "缺少用户");
			Map<String, JsonObject> seen = new LinkedHashMap<>();
			for (int i = messages.size() - 1; i >= 0; i--) {
				JsonObject x = messages.get(i);
				String peer = s(x, "from").equals(u) ? s(x, "to") : s(x, "to").equals(u) ? s(x, "from") : null;
				if (peer != null && !seen.containsKey(peer)) seen.put(peer, o("peer", peer, "lastText", s(x, "text"), "time", x.get("time")));
			}
			return new ArrayList<>(seen.values());
		});
	}

	Object upload(Req r, String field) {
		JsonObject u = me(r);
		Object[] f = r.files.containsKey("img") ? r.files.get("img") : r.files.values().stream().findFirst().orElse(null);
		String url = srv.store(need(f, "请选择图片"));
		u.addProperty(field, url);
		return url;
	}
}
