// Stand-in for the app's outside servers: the CMS (news, categories, members, favourites,
// comments, channel info) and the SMS gateway, answered by StandInServer.
package com.peltavel.zjcz.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

class Cms {

	private static final String THUMB_PREFIX = "http://cms.example/uploadfile/";

	private final File dataDir;
	private final List<JsonObject> categories = new ArrayList<JsonObject>();
	private final List<JsonObject> news = new ArrayList<JsonObject>();
	private final List<JsonObject> positions = new ArrayList<JsonObject>();
	private final List<JsonObject> comments = new ArrayList<JsonObject>();
	private final JsonObject channel;
	private final SecureRandom random = new SecureRandom();

	// 短信验证码与发送时间，按手机号
	private final Map<String, String> smsCodes = new HashMap<String, String>();
	private final Map<String, Long> smsTimes = new HashMap<String, Long>();
	// 会员：手机号 -> 当前 token；token -> 手机号
	private final Map<String, String> tokens = new HashMap<String, String>();
	private final Map<String, String> members = new HashMap<String, String>();
	// 收藏：手机号 -> relationmodel + "/" + relationid，新的在前
	private final Map<String, List<String>> favorites = new HashMap<String, List<String>>();

	Cms(File dataDir) throws IOException {
		this.dataDir = dataDir;
		categories.addAll(objects(dataDir, "categories.json"));
		news.addAll(objects(dataDir, "news.json"));
		positions.addAll(objects(dataDir, "positions.json"));
		comments.addAll(objects(dataDir, "comments.json"));
		channel = JsonParser.parseString(text(dataDir, "channel.json")).getAsJsonObject();
	}

	synchronized String smsCode(String tel) {
		return smsCodes.get(tel);
	}

	synchronized StandInServer.Reply answer(String path, Map<String, String> p) {
		if (path.equals("/content/list_category")) {
			JsonArray items = new JsonArray();
			for (JsonObject c : categories) {
				if (empty(p.get("parentid")) || p.get("parentid").equals(str(c, "parentid"))) {
					items.add(c);
				}
			}
			JsonObject d = new JsonObject();
			d.addProperty("total", String.valueOf(items.size()));
			d.add("items", items);
			return ok(d);
		}
		if (path.equals("/content/get_category")) {
			JsonObject c = find(categories, "catid", p.get("catid"));
			return c == null ? error("1", "栏目不存在") : ok(c);
		}
		if (path.equals("/content/list_data")) {
			List<JsonObject> list = byCatid(p.get("catid"));
			Collections.sort(list, new Comparator<JsonObject>() {
				public int compare(JsonObject a, JsonObject b) {
					return Long.compare(Long.parseLong(str(b, "inputtime")), Long.parseLong(str(a, "inputtime")));
				}
			});
			return ok(page(newsItems(list), p));
		}
		if (path.equals("/content/list_hot")) {
			List<JsonObject> list = byCatid(p.get("catid"));
			Collections.sort(list, new Comparator<JsonObject>() {
				public int compare(JsonObject a, JsonObject b) {
					return Integer.compare(b.get("views").getAsInt(), a.get("views").getAsInt());
				}
			});
			return ok(page(newsItems(list), p));
		}
		if (path.equals("/content/tag")) {
			String keyword = p.get("keyword");
			if (empty(keyword)) {
				return error("-1", "请输入关键词");
			}
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonObject n : news) {
				if (str(n, "title").contains(keyword) || str(n, "content").contains(keyword)) {
					list.add(n);
				}
			}
			return ok(page(newsItems(list), p));
		}
		if (path.equals("/content/get_data")) {
			JsonObject n = find(news, "id", p.get("id"));
			if (n == null) {
				return error("1", "内容不存在");
			}
			n.addProperty("views", n.get("views").getAsInt() + 1);
			JsonObject d = new JsonObject();
			for (String k : new String[] { "id", "catid", "title", "seo_description", "copyfrom", "thumb",
					"inputtime", "attachfile", "content", "views", "like", "hate" }) {
				d.addProperty(k, str(n, k));
			}
			return ok(d);
		}
		if (path.equals("/content/list_position")) {
			int count = empty(p.get("count")) ? positions.size() : Integer.parseInt(p.get("count"));
			JsonArray items = new JsonArray();
			for (JsonObject o : positions) {
				if (str(o, "posid").equals(p.get("posid")) && items.size() < count) {
					items.add(o);
				}
			}
			JsonObject d = new JsonObject();
			d.addProperty("total", String.valueOf(items.size()));
			d.add("items", items);
			return ok(d);
		}
		if (path.equals("/api/load_channel_info")) {
			JsonObject d = new JsonObject();
			d.addProperty("code", "0");
			d.addProperty("version", channel.get("version").getAsInt());
			d.addProperty("downaddr", str(channel, "downaddr"));
			d.addProperty("adview", channel.get("adview").toString());
			return StandInServer.Reply.json(d);
		}
		if (path.equals("/api/get_thumb")) {
			String thumb = p.get("thumb");
			if (empty(thumb) || !thumb.startsWith(THUMB_PREFIX) || !new File(dataDir, "uploadfile/"
					+ thumb.substring(THUMB_PREFIX.length())).isFile()) {
				return error("1", "图片不存在");
			}
			int w = Integer.parseInt(p.get("width"));
			int h = Integer.parseInt(p.get("height"));
			JsonObject d = new JsonObject();
			d.addProperty("code", "0");
			d.addProperty("data", THUMB_PREFIX + "thumb/" + w + "x" + h + "/" + thumb.substring(THUMB_PREFIX.length()));
			return StandInServer.Reply.json(d);
		}
		if (path.equals("/api/share_preview")) {
			JsonObject n = find(news, "id", p.get("id"));
			if (n == null) {
				return StandInServer.Reply.notFound();
			}
			return StandInServer.Reply.text("text/html", "<html><head><title>" + str(n, "title")
					+ "</title></head><body><h1>" + str(n, "title") + "</h1>" + str(n, "content") + "</body></html>");
		}
		if (path.equals("/api/send_sms")) {
			return sendSms(p.get("tel"));
		}
		if (path.equals("/member/auth")) {
			return auth(p.get("username"), p.get("verifycode"));
		}
		if (path.startsWith("/member/") || path.startsWith("/comment/save_comment")) {
			String tel = members.get(p.get("token"));
			if (tel == null) {
				return error("-1", "请先登录");
			}
			return member(path, tel, p);
		}
		if (path.equals("/comment/comment_list")) {
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (int i = comments.size() - 1; i >= 0; i--) {
				JsonObject c = comments.get(i);
				if (str(c, "relationid").equals(p.get("relationid"))
						&& (empty(p.get("relationmodel")) || str(c, "relationmodel").equals(p.get("relationmodel")))) {
					JsonObject item = new JsonObject();
					for (String k : new String[] { "username", "avstar", "content", "inputtime" }) {
						item.addProperty(k, str(c, k));
					}
					item.addProperty("like", c.get("like").getAsInt());
					item.addProperty("hate", c.get("hate").getAsInt());
					list.add(item);
				}
			}
			return ok(page(list, p));
		}
		return StandInServer.Reply.notFound();
	}

	private StandInServer.Reply sendSms(String tel) {
		if (empty(tel)) {
			return error("-1", "请输入手机号");
		}
		Long at = smsTimes.get(tel);
		long now = System.currentTimeMillis();
		if (at != null && now - at < 60000) {
			return error("1", "两次请求验证码间隔过短");
		}
		int digits = 4 + random.nextInt(3);
		StringBuilder code = new StringBuilder();
		for (int i = 0; i < digits; i++) {
			code.append(random.nextInt(10));
		}
		smsCodes.put(tel, code.toString());
		smsTimes.put(tel, now);
		return error("0", "发送成功");
	}

	private StandInServer.Reply auth(String tel, String code) {
		if (empty(tel) || empty(code)) {
			return error("-1", "请输入手机号和验证码");
		}
		if (!code.equals(smsCodes.get(tel))) {
			return error("1", "验证码错误");
		}
		String old = tokens.get(tel);
		if (old != null) {
			members.remove(old);
		}
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(tel, token);
		members.put(token, tel);
		JsonObject d = new JsonObject();
		d.addProperty("code", "0");
		d.addProperty("msg", "登录成功");
		d.addProperty("data", token);
		return StandInServer.Reply.json(d);
	}

	private StandInServer.Reply member(String path, String tel, Map<String, String> p) {
		List<String> favs = favorites.get(tel);
		if (favs == null) {
			favs = new ArrayList<String>();
			favorites.put(tel, favs);
		}
		String model = p.get("relationmodel");
		String id = p.get("relationid");
		String key = model + "/" + id;
		if (path.equals("/member/favorite")) {
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (String f : favs) {
				JsonObject n = find(news, "id", f.substring(f.indexOf('/') + 1));
				JsonObject item = new JsonObject();
				item.addProperty("id", str(n, "id"));
				item.addProperty("title", str(n, "title"));
				item.addProperty("thumb", str(n, "thumb"));
				item.addProperty("relationmodel", f.substring(0, f.indexOf('/')));
				list.add(item);
			}
			return ok(page(list, p));
		}
		if (path.equals("/comment/save_comment")) {
			if (empty(id) || empty(model) || empty(p.get("content"))) {
				return error("-1", "评论内容不能为空");
			}
			if (find(news, "id", id) == null) {
				return error("1", "内容不存在");
			}
			JsonObject c = new JsonObject();
			c.addProperty("relationmodel", model);
			c.addProperty("relationid", id);
			c.addProperty("username", tel);
			c.addProperty("avstar", THUMB_PREFIX + "a.png");
			c.addProperty("content", p.get("content"));
			c.addProperty("inputtime", String.valueOf(System.currentTimeMillis() / 1000L));
			c.addProperty("like", 0);
			c.addProperty("hate", 0);
			comments.add(c);
			return error("0", "评论成功");
		}
		if (empty(model) || empty(id)) {
			return error("-1", "参数错误");
		}
		if (path.equals("/member/check_favorite")) {
			return favs.contains(key) ? error("0", "已收藏") : error("1", "未收藏");
		}
		if (path.equals("/member/add_favorite")) {
			if (find(news, "id", id) == null) {
				return error("1", "内容不存在");
			}
			if (favs.contains(key)) {
				return error("1", "已收藏");
			}
			favs.add(0, key);
			return error("0", "收藏成功");
		}
		if (path.equals("/member/cancel_favorite")) {
			return favs.remove(key) ? error("0", "取消收藏成功") : error("1", "未收藏");
		}
		return StandInServer.Reply.notFound();
	}

	// 缩略图：按 宽x高 缩放 uploadfile 下的原图
	synchronized StandInServer.Reply thumbImage(String path) throws IOException {
		String[] parts = path.substring("/uploadfile/thumb/".length()).split("/", 2);
		String[] size = parts[0].split("x");
		File f = new File(dataDir, "uploadfile/" + (parts.length > 1 ? parts[1] : ""));
		if (size.length != 2 || parts.length < 2 || parts[1].contains("..") || !f.isFile()) {
			return StandInServer.Reply.notFound();
		}
		BufferedImage src = ImageIO.read(f);
		int w = Integer.parseInt(size[0]);
		int h = Integer.parseInt(size[1]);
		BufferedImage dst = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				dst.setRGB(x, y, src.getRGB(x * src.getWidth() / w, y * src.getHeight() / h));
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(dst, "png", out);
		return new StandInServer.Reply("image/png", out.toByteArray());
	}

	// 分页：offset、count（默认 0、10）
	private static JsonObject page(List<JsonObject> all, Map<String, String> p) {
		int offset = empty(p.get("offset")) ? 0 : Integer.parseInt(p.get("offset"));
		int count = empty(p.get("count")) ? 10 : Integer.parseInt(p.get("count"));
		JsonArray items = new JsonArray();
		for (int i = offset; i < all.size() && i < offset + count; i++) {
			items.add(all.get(i));
		}
		JsonObject d = new JsonObject();
		d.addProperty("total", String.valueOf(all.size()));
		d.addProperty("page", String.valueOf(count == 0 ? 1 : offset / count + 1));
		d.addProperty("offset", String.valueOf(offset));
		d.addProperty("nextoffset", String.valueOf(offset + items.size()));
		d.addProperty("nextpage", String.valueOf(count == 0 ? 1 : offset / count + 2));
		d.addProperty("count", String.valueOf(items.size()));
		d.add("items", items);
		return d;
	}

	private List<JsonObject> byCatid(String catid) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject n : news) {
			if (empty(catid) || catid.equals(str(n, "catid"))) {
				list.add(n);
			}
		}
		return list;
	}

	private static List<JsonObject> newsItems(List<JsonObject> list) {
		List<JsonObject> items = new ArrayList<JsonObject>();
		for (JsonObject n : list) {
			JsonObject item = new JsonObject();
			for (String k : new String[] { "id", "catid", "title", "seo_description", "copyfrom", "thumb",
					"inputtime", "views" }) {
				item.addProperty(k, str(n, k));
			}
			item.add("thumbs", n.get("thumbs"));
			items.add(item);
		}
		return items;
	}

	private static StandInServer.Reply ok(JsonElement data) {
		JsonObject r = new JsonObject();
		r.addProperty("code", "0");
		r.add("data", data);
		return StandInServer.Reply.json(r);
	}

	private static StandInServer.Reply error(String code, String msg) {
		JsonObject r = new JsonObject();
		r.addProperty("code", code);
		r.addProperty("msg", msg);
		return StandInServer.Reply.json(r);
	}

	private static JsonObject find(List<JsonObject> list, String key, String value) {
		for (JsonObject o : list) {
			if (str(o, key).equals(value)) {
				return o;
			}
		}
		return null;
	}

	private static String str(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	private static boolean empty(String s) {
		return s == null || s.trim().length() == 0;
	}

	private static List<JsonObject> objects(File dir, String name) throws IOException {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : JsonParser.parseString(text(dir, name)).getAsJsonArray()) {
			list.add(e.getAsJsonObject());
		}
		return list;
	}

	private static String text(File dir, String name) throws IOException {
		return new String(Files.readAllBytes(new File(dir, name).toPath()), "UTF-8");
	}
}
