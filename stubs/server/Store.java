/*
 * Content server stand-in: a small working replacement for the content server the app can't
 * reach. This is its in-memory store, seeded from /server/data.json; it answers the API calls
 * with JSON whose keys are the property names of the app's api.model.meta beans, and keeps what
 * the calls change (likes, comments, views, shares, bindings, contributions, uploads, feedback).
 */
package server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;


public class Store {

	static final ObjectMapper MAPPER = new ObjectMapper();
	static final int PAGE = 20, SEARCH_PAGE = 20, COMMENT_PAGE = 10, PREVIEW = 3;
	/** Marks a picture's id in an article's layout form, before and after it. */
	static final String IMAGE_TAG = "##zhiyueImageTag##";
	/** Starts a video paragraph, before the id of its poster picture. */
	static final String VIDEO = "video:";
	static final List<String> PARTS = List.of("version", "columns", "user", "css", "feed", "club", "cover");

	/** An answer other than 200: 400 for bad or missing params, 404 for unknown ids. */
	static class Fail extends RuntimeException {
		final int status;

		Fail(int status, String message) {
			super(message);
			this.status = status;
		}
	}

	static class User {
		String id, device, name, avatar;
		long createTime;
		/** Made on first sight of a device, not seeded. */
		boolean anonymous;
		final Set<String> bound = new HashSet<>();
		/** Ids of the articles and contributions this user likes, newest like first. */
		final List<String> liked = new ArrayList<>();
	}

	static class Comment {
		String id, user, text;
		long createTime;
		int type;
		long seconds;
	}

	/** An article (contrib false, time in seconds) or a contribution (contrib true, time in ms). */
	static class Item {
		boolean contrib, pin;
		String id, clipId, title, source, imageId, note, noteUser, text, html, creator, target;
		/** The article in the layout form (paragraphs by "\n", pictures between image tags), null for HTML. */
		String layout;
		long time, updateTime;
		int type, views, likes, shares;
		List<String> images = new ArrayList<>();
		/** Oldest first. */
		final List<Comment> comments = new ArrayList<>();
		final Map<String, Integer> likeState = new HashMap<>();
		final Set<String> readers = new HashSet<>();
	}

	static class Image {
		byte[] bytes;
		int width, height;
		/** The solid colour of a generated image (0xRRGGBB), null for an uploaded one. */
		Integer color;
	}

	final String base;
	final JsonNode data;
	final Map<String, Item> items = new LinkedHashMap<>();
	final Map<String, User> users = new LinkedHashMap<>();
	final Map<String, Image> images = new HashMap<>();
	final Map<String, byte[]> audios = new HashMap<>();
	final List<Map<String, String>> feedback = new ArrayList<>(), shares = new ArrayList<>(), views = new ArrayList<>();
	long nextId = 5000;

	Store(String base) {
		this.base = base;
		try (InputStream in = Store.class.getResourceAsStream("/server/data.json")) {
			data = MAPPER.readTree(in);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		for (JsonNode n : data.get("images")) {
			Image im = new Image();
			im.width = n.get("width").asInt();
			im.height = n.get("height").asInt();
			im.color = Integer.decode(n.get("color").asText());
			im.bytes = png(im.color, im.width, im.height);
			images.put(n.get("id").asText(), im);
		}
		for (JsonNode n : data.get("users")) {
			User u = new User();
			u.id = n.get("id").asText();
			u.device = n.path("device").asText(null);
			u.name = n.get("name").asText();
			u.avatar = n.get("avatar").asText();
			u.createTime = n.get("time").asLong();
			users.put(u.id, u);
		}
		long commentId = 3001;
		for (String kind : List.of("articles", "contribs")) {
			for (JsonNode n : data.get(kind)) {
				Item it = new Item();
				it.contrib = kind.equals("contribs");
				it.id = n.get("id").asText();
				it.title = n.get("title").asText();
				it.time = n.get("time").asLong() * (it.contrib ? 1000 : 1);
				it.updateTime = it.time;
				it.views = n.path("views").asInt();
				it.likes = n.path("likes").asInt();
				it.shares = n.path("shares").asInt();
				it.imageId = n.path("imageId").asText(null);
				if (it.contrib) {
					it.creator = n.get("creator").asText();
					it.text = n.get("text").asText();
					it.type = n.get("type").asInt();
					it.pin = n.path("pin").asBoolean();
					it.target = "";
				} else {
					it.clipId = n.get("clipId").asText();
					it.source = n.get("source").asText();
					it.note = n.path("note").asText(null);
					it.noteUser = n.path("noteUser").asText(null);
					List<String> paragraphs = new ArrayList<>();
					n.get("paragraphs").forEach(p -> paragraphs.add(p.asText()));
					paragraphs.stream().filter(p -> p.startsWith("@")).forEach(p -> it.images.add(p.substring(1)));
					it.imageId = it.images.isEmpty() ? null : it.images.get(0);
					it.text = paragraphs.stream().filter(p -> !p.startsWith("@") && !p.startsWith(VIDEO)).collect(Collectors.joining("\n"));
					it.html = html(it.title, it.time, it.source, paragraphs);
					if (n.path("layout").asBoolean())
						it.layout = paragraphs.stream().map(p -> p.startsWith("@") ? IMAGE_TAG + p.substring(1) + IMAGE_TAG : p)
								.collect(Collectors.joining("\n"));
				}
				for (JsonNode c : n.path("comments")) {
					Comment cm = comment("" + commentId++, c.get("user").asText(), c.get("text").asText(), c.get("time").asLong(), 0, 0);
					it.comments.add(cm);
				}
				for (JsonNode u : n.path("likedBy")) {
					it.likeState.put(u.asText(), 1);
					users.get(u.asText()).liked.add(0, it.id);
					it.likes++;
				}
				items.put(it.id, it);
			}
		}
	}

	/** An editor publishes an article to a column; it is the newest one. */
	public synchronized String addArticle(String clipId, String title, String paragraph) {
		Item it = new Item();
		it.id = "" + nextId++;
		it.clipId = clipId;
		it.title = title;
		it.source = "编辑部";
		it.time = items.values().stream().filter(i -> !i.contrib).mapToLong(i -> i.time).max().orElse(0) + 60;
		it.updateTime = it.time;
		it.text = paragraph;
		it.html = html(it.title, it.time, it.source, List.of(paragraph));
		items.put(it.id, it);
		return it.id;
	}

	/** An editor publishes an article with a photo of width x height pixels; it is the newest one. */
	public synchronized String addPhotoArticle(String clipId, String title, String paragraph, int width, int height) {
		Image im = new Image();
		im.width = width;
		im.height = height;
		im.color = 0x808080;
		im.bytes = png(im.color, width, height);
		String imageId = "" + nextId++;
		images.put(imageId, im);
		Item it = items.get(addArticle(clipId, title, paragraph));
		it.images.add(imageId);
		it.imageId = imageId;
		it.html = html(it.title, it.time, it.source, List.of(paragraph, "@" + imageId));
		return it.id;
	}

	/** The user of a device signs in with a vendor and likes articles, as through the app. */
	public synchronized void bindAndLike(String device, String vendorId, String... articleIds) {
		bind(device, vendorId);
		for (String id : articleIds)
			like(user(device), id, 1);
	}

	/** A user posts to the community board (type 0 post, 1 notice, 2 essence, 3 both); it is the newest one. */
	public synchronized String addContribution(String creator, int type, String title, String text) {
		Item it = new Item();
		it.contrib = true;
		it.id = "" + nextId++;
		it.creator = users.get(creator).id;
		it.type = type;
		it.title = title;
		it.text = text;
		it.target = "";
		it.time = it.updateTime = Math.max(System.currentTimeMillis(),
				items.values().stream().filter(i -> i.contrib).mapToLong(i -> i.time).max().orElse(0) + 1);
		items.put(it.id, it);
		return it.id;
	}

	/** The editors push an article to the users of an app. */
	public synchronized void addPush(int pid, String articleId, String msg) {
		((ArrayNode) data.get("push")).add(obj("pid", pid, "aid", Long.parseLong(articleId), "msg", msg));
	}

	/** The cover comes without its picture. */
	public synchronized void dropCoverPicture() {
		((ObjectNode) data.get("cover").get(0)).remove("pic");
	}

	/** A new version of the app is published (its package is served at /apk/{version}). */
	public synchronized void setVersion(String version) {
		((ObjectNode) data.get("version")).put("version", version);
	}

	/** A user comments an item now; it is the newest comment. */
	public synchronized void addComment(String itemId, String userId, String text) {
		addComment(item(itemId, null), users.get(userId), text, 0, 0);
	}

	/*
	 * What the tests can read.
	 */

	public synchronized List<Map<String, String>> getFeedback() {
		return new ArrayList<>(feedback);
	}

	/** Shares recorded: device, articleId, target (the bound vendors it went to), text, imageId. */
	public synchronized List<Map<String, String>> getShares() {
		return new ArrayList<>(shares);
	}

	/** Views recorded: device, articleId, type, source. */
	public synchronized List<Map<String, String>> getViews() {
		return new ArrayList<>(views);
	}

	/** The stat of an article or contribution: views, likes, shares, comments (null if unknown). */
	public synchronized Map<String, Integer> getStat(String id) {
		Item it = items.get(id);
		return it == null ? null : Map.of("views", it.views, "likes", it.likes, "shares", it.shares, "comments", it.comments.size());
	}

	/** The texts of an item's comments, oldest first. */
	public synchronized List<String> getCommentTexts(String id) {
		return items.get(id).comments.stream().map(c -> c.text).collect(Collectors.toList());
	}

	/** 1 liked, -1 disliked, 0 none, for the user of that device. */
	public synchronized int getLikeState(String device, String id) {
		User u = byDevice(device);
		return u == null ? 0 : items.get(id).likeState.getOrDefault(u.id, 0);
	}

	public synchronized boolean isBound(String device, String vendorId) {
		User u = byDevice(device);
		return u != null && u.bound.contains(vendorId);
	}

	/** Contributions, newest first: id, text, imageId. */
	public synchronized List<Map<String, String>> getContributions() {
		List<Map<String, String>> l = new ArrayList<>();
		for (Item it : sorted(i -> i.contrib, Comparator.comparingLong((Item i) -> -i.time)))
			l.add(rec("id", it.id, "text", it.text, "imageId", it.imageId));
		return l;
	}

	public synchronized byte[] getImage(String id) {
		Image im = images.get(id);
		return im == null ? null : im.bytes;
	}

	public synchronized byte[] getAudio(String id) {
		return audios.get(id);
	}

	/*
	 * The API.
	 */

	synchronized User user(String device) {
		User u = byDevice(device);
		if (u == null) {
			u = new User();
			u.id = "u" + nextId++;
			u.device = device;
			u.name = "匿名用户" + u.id.substring(1);
			u.avatar = data.get("defaultAvatar").asText();
			u.createTime = System.currentTimeMillis() / 1000;
			u.anonymous = true;
			users.put(u.id, u);
		}
		return u;
	}

	User byDevice(String device) {
		return users.values().stream().filter(u -> device.equals(u.device)).findFirst().orElse(null);
	}

	synchronized JsonNode api(String path, User me, String app, Map<String, String> p, Map<String, byte[]> files) {
		switch (path) {
		case "/api/startup": return startup(me, p.get("p"));
		case "/api/version": return version();
		case "/api/columns": return columns();
		case "/api/clip": return clip(me, req(p, "clipId"), num(p.getOrDefault("offset", "0")), "1".equals(p.get("full")), "1".equals(p.get("note")));
		case "/api/liked": return liked(me, num(p.getOrDefault("offset", "0")));
		case "/api/css": return obj("article", data.get("css").asText());
		case "/api/image/upload": return uploadImage(files.get("file"));
		case "/api/audio/upload": return uploadAudio(me, p, files.get("data"));
		case "/api/feedback":
			feedback.add(rec("device", me.device, "content", req(p, "content")));
			return ok();
		case "/api/vendors": return vendors(me);
		case "/api/vendor/unbind":
			me.bound.remove(vendor(req(p, "target")).get("id").asText());
			return ok();
		case "/api/user/me": return userMe(me);
		case "/api/article": return article(item(req(p, "articleId"), false), me, true, true);
		case "/api/article/comments": return comments(item(req(p, "articleId"), null), me, p.getOrDefault("maxId", "0"), COMMENT_PAGE);
		case "/api/article/comment": {
			Item it = item(req(p, "articleId"), null);
			Comment c = addComment(it, me, req(p, "text"), 0, 0);
			if ("1".equals(p.get("share")))
				share(me, it, String.join(",", me.bound), c.text, "");
			return obj("code", 0, "message", c.id);
		}
		case "/api/article/like": {
			JsonNode r = like(me, req(p, "articleId"), 1);
			if ("1".equals(p.get("share"))) {
				Item it = item(p.get("articleId"), null);
				share(me, it, String.join(",", me.bound), it.title, "");
			}
			return r;
		}
		case "/api/article/dislike": return like(me, req(p, "articleId"), -1);
		case "/api/article/reset": return like(me, req(p, "articleId"), 0);
		case "/api/article/share": return share(me, item(req(p, "articleId"), null), req(p, "target"), p.getOrDefault("text", ""), p.get("imageId"));
		case "/api/article/view": {
			Item it = item(req(p, "articleId"), null);
			it.views++;
			it.readers.add(me.id);
			views.add(rec("device", me.device, "articleId", it.id, "type", p.get("type"), "source", p.get("source")));
			return ok();
		}
		case "/api/search": return search(me, req(p, "keyword"), num(p.getOrDefault("offset", "0")));
		case "/api/push": {
			ArrayNode a = MAPPER.createArrayNode();
			// the push process asks as app "push" for the pushes of every app; an app gets its own
			for (JsonNode n : data.get("push"))
				if (app.equals("push") || n.get("pid").asText().equals(app))
					a.add(n);
			return a;
		}
		case "/api/cover": return data.get("cover").get(0);
		case "/api/cover/history": {
			ArrayNode a = MAPPER.createArrayNode();
			data.get("cover").forEach(a::add);
			a.remove(0);
			return a;
		}
		case "/api/feed": return feed(me, num(p.getOrDefault("offset", "0")));
		case "/api/contrib/list": return contribList(me, p.getOrDefault("offset", "0"), num(p.getOrDefault("size", "20")),
				num(p.getOrDefault("type", "0")), p.getOrDefault("sort", "0"));
		case "/api/contrib/post": return post(me, p);
		default: throw new Fail(404, "no such call " + path);
		}
	}

	JsonNode startup(User me, String p) {
		List<String> parts = p == null ? PARTS : Arrays.stream(p.split(";")).filter(s -> !s.isEmpty()).collect(Collectors.toList());
		ObjectNode o = MAPPER.createObjectNode();
		for (String part : parts) {
			switch (part) {
			case "version": o.set("version", version()); break;
			case "columns": o.set("columns", columns()); break;
			case "user": o.set("user", userMe(me)); break;
			case "css": o.set("css", obj("article", data.get("css").asText())); break;
			case "feed": o.set("feed", feed(me, 0)); break;
			case "club": o.set("contrib", contribList(me, "0", 20, 0, "0")); break;
			case "cover": o.set("cover", data.get("cover").get(0)); break;
			default: throw new Fail(400, "unknown startup part " + part);
			}
		}
		return o;
	}

	JsonNode version() {
		JsonNode v = data.get("version");
		return obj("version", v.get("version").asText(), "url", base + "/apk/" + v.get("version").asText(), "changes", v.get("changes").asText());
	}

	JsonNode columns() {
		ArrayNode a = MAPPER.createArrayNode();
		for (JsonNode c : data.get("columns"))
			a.add(obj("id", c.get("id").asText(), "name", c.get("name").asText(), "type", c.get("type").asInt()));
		return a;
	}

	JsonNode clip(User me, String clipId, int offset, boolean full, boolean note) {
		JsonNode column = column(clipId);
		List<Item> l = sorted(i -> !i.contrib && i.clipId.equals(clipId), Comparator.comparingLong((Item i) -> -i.time));
		ObjectNode page = obj("clip", obj("clipId", clipId, "name", column.get("name").asText()),
				"next", next(l, offset, PAGE));
		page.set("articles", articles(l, offset, PAGE, me, full, note));
		return page;
	}

	JsonNode liked(User me, int offset) {
		List<Item> l = me.liked.stream().map(items::get).filter(i -> !i.contrib).collect(Collectors.toList());
		ObjectNode page = obj("next", next(l, offset, PAGE));
		page.set("articles", articles(l, offset, PAGE, me, true, true));
		return page;
	}

	JsonNode feed(User me, int offset) {
		List<Item> l = sorted(i -> !i.contrib && column(i.clipId).get("type").asInt() == 0, Comparator.comparingLong((Item i) -> -i.time));
		return obj("items", feedItems(l, offset, PAGE, me), "next", next(l, offset, PAGE));
	}

	JsonNode search(User me, String keyword, int offset) {
		String k = keyword.toLowerCase();
		List<Item> l = sorted(i -> !i.contrib && (i.title.toLowerCase().contains(k) || i.text.toLowerCase().contains(k)),
				Comparator.comparingLong((Item i) -> -i.time));
		return obj("article", obj("items", feedItems(l, offset, SEARCH_PAGE, me), "count", l.size()));
	}

	/** The page of size posts after the post with the id after ("0": from the first); next is the id of its last post, "-1" at the end. */
	JsonNode contribList(User me, String after, int size, int type, String sort) {
		Predicate<Item> filter;
		switch (type) {
		case 0: filter = i -> true; break;
		case 1: filter = i -> i.type == 1 || i.type == 3; break;
		case 2: filter = i -> i.type == 2 || i.type == 3; break;
		case 3: filter = i -> me.id.equals(i.creator); break;
		case 4: filter = i -> i.likeState.getOrDefault(me.id, 0) == 1; break;
		case 5: filter = i -> me.id.equals(i.creator) && (othersLikes(i, me) > 0 || othersComments(i, me) > 0); break;
		default: throw new Fail(400, "contrib type " + type);
		}
		Comparator<Item> order;
		switch (sort) {
		case "0": order = Comparator.comparingLong((Item i) -> -i.time); break;
		case "1": order = Comparator.comparingLong((Item i) -> -i.updateTime); break;
		default: throw new Fail(400, "sort " + sort);
		}
		List<Item> l = sorted(((Predicate<Item>) i -> i.contrib).and(filter), order);
		int offset = after.equals("0") ? 0 : l.indexOf(item(after, true)) + 1;
		ArrayNode contribs = MAPPER.createArrayNode();
		ObjectNode creators = MAPPER.createObjectNode();
		for (Item c : l.subList(Math.min(offset, l.size()), Math.min(offset + size, l.size()))) {
			creators.set(c.creator, userInfo(c.creator));
			ObjectNode o = obj("id", c.id, "creator", c.creator, "createTime", c.time, "target", c.target, "imageId", c.imageId,
					"text", c.text, "stat", stat(c), "like", c.likeState.getOrDefault(me.id, 0), "commented", commented(c, me) ? 1 : 0,
					"title", c.title, "type", c.type, "pin", c.pin, "updateTime", c.updateTime, "shareURL", base + "/a/" + c.id);
			o.set("comments", comments(c, me, "0", PREVIEW));
			contribs.add(o);
		}
		int star = 0, comment = 0;
		for (Item c : sorted(i -> i.contrib && i.creator.equals(me.id), order)) {
			star += othersLikes(c, me);
			comment += othersComments(c, me);
		}
		return obj("contribs", contribs, "createrMap", creators, "next", offset + size < l.size() ? l.get(offset + size - 1).id : "-1", "counts", obj("star", star, "comment", comment));
	}

	JsonNode post(User me, Map<String, String> p) {
		String text = p.getOrDefault("text", "");
		String image = p.get("image");
		if (text.isBlank() && image == null)
			throw new Fail(400, "empty post");
		if (image != null && !images.containsKey(image))
			throw new Fail(404, "no image " + image);
		List<String> names = new ArrayList<>();
		for (String v : p.getOrDefault("targets", "").split(","))
			if (!v.isEmpty())
				names.add(vendor(v).get("name").asText());
		Item it = new Item();
		it.contrib = true;
		it.id = "" + nextId++;
		it.creator = me.id;
		it.time = it.updateTime = System.currentTimeMillis();
		it.title = "";
		it.text = text;
		it.imageId = image;
		it.target = String.join(",", names);
		items.put(it.id, it);
		return obj("code", 0, "message", it.id);
	}

	JsonNode like(User me, String id, int state) {
		Item it = item(id, null);
		int old = it.likeState.getOrDefault(me.id, 0);
		it.likes += (state == 1 ? 1 : 0) - (old == 1 ? 1 : 0);
		if (state == 0)
			it.likeState.remove(me.id);
		else
			it.likeState.put(me.id, state);
		me.liked.remove(it.id);
		if (state == 1)
			me.liked.add(0, it.id);
		it.updateTime = it.contrib ? System.currentTimeMillis() : it.updateTime;
		return obj("code", 0);
	}

	JsonNode share(User me, Item it, String target, String text, String imageId) {
		List<String> to = Arrays.stream(target.split(",")).filter(me.bound::contains).collect(Collectors.toList());
		if (to.isEmpty())
			return obj("code", 1, "message", "没有绑定分享的微博帐号");
		it.shares++;
		shares.add(rec("device", me.device, "articleId", it.id, "target", String.join(",", to), "text", text, "imageId", imageId));
		return obj("code", 0, "message", "分享成功");
	}

	JsonNode uploadImage(byte[] bytes) {
		if (bytes == null)
			throw new Fail(400, "no file");
		Image im = new Image();
		im.bytes = bytes;
		String id = "" + nextId++;
		images.put(id, im);
		return obj("code", 0, "message", id);
	}

	JsonNode uploadAudio(User me, Map<String, String> p, byte[] bytes) {
		if (bytes == null)
			throw new Fail(400, "no data");
		Comment c = addComment(item(req(p, "articleId"), null), me, "", 1, num(req(p, "len")));
		audios.put(c.id, bytes);
		return comment(c);
	}

	JsonNode vendors(User me) {
		ArrayNode a = MAPPER.createArrayNode();
		for (JsonNode v : data.get("vendors")) {
			String id = v.get("id").asText();
			boolean bound = me.bound.contains(id);
			a.add(obj("id", id, "name", v.get("name").asText(), "icon", v.get("icon").asText(),
					"url", base + "/auth/" + id + "?device=" + URLEncoder.encode(me.device, StandardCharsets.UTF_8),
					"bindName", bound ? me.name : null, "binded", bound, "weiboUrl", v.get("weiboUrl").asText(),
					"expiredInSeconds", v.get("expiredInSeconds").asLong()));
		}
		return a;
	}

	JsonNode userMe(User me) {
		return obj("userId", me.id, "name", me.name, "avatar", me.avatar, "createTime", me.createTime,
				"anoymous", me.anonymous && me.bound.isEmpty() ? 1 : 0,
				"vendors", vendors(me));
	}

	/** Binds a vendor for the user of a device; the /auth/{id}/grant page. */
	public synchronized void bind(String device, String vendorId) {
		user(device).bound.add(vendor(vendorId).get("id").asText());
	}

	/*
	 * Pieces of answers.
	 */

	ArrayNode articles(List<Item> l, int offset, int size, User me, boolean full, boolean note) {
		ArrayNode a = MAPPER.createArrayNode();
		for (Item it : l.subList(Math.min(offset, l.size()), Math.min(offset + size, l.size())))
			a.add(article(it, me, full, note));
		return a;
	}

	ArrayNode feedItems(List<Item> l, int offset, int size, User me) {
		ArrayNode a = MAPPER.createArrayNode();
		for (Item it : l.subList(Math.min(offset, l.size()), Math.min(offset + size, l.size()))) {
			a.add(obj("article", article(it, me, true, true), "clip", obj("clipId", it.clipId, "name", column(it.clipId).get("name").asText())));
		}
		return a;
	}

	ObjectNode article(Item a, User me, boolean full, boolean note) {
		ArrayNode imgs = MAPPER.createArrayNode();
		for (String id : a.images)
			imgs.add(obj("imageId", id, "width", images.get(id).width, "height", images.get(id).height));
		Image cover = a.imageId == null ? null : images.get(a.imageId);
		ObjectNode o = obj("id", a.id, "title", a.title, "articleTime", a.time, "url", base + "/a/" + a.id,
				"shareText", a.title + " " + base + "/a/" + a.id, "source", obj("name", a.source), "imageId", a.imageId, "images", imgs,
				"imgDim", cover == null ? null : cover.width + "x" + cover.height, "type", a.layout == null ? 0 : a.images.isEmpty() ? 1 : 2,
				"content", full ? (a.layout == null ? a.html : a.layout) : "",
				"stat", stat(a), "note", note ? a.note : null, "noteUser", note && a.noteUser != null ? userInfo(a.noteUser) : null,
				"like", a.likeState.getOrDefault(me.id, 0), "read", a.readers.contains(me.id) ? 1 : 0, "commented", commented(a, me) ? 1 : 0);
		o.set("comments", comments(a, me, "0", PREVIEW));
		return o;
	}

	/** Newest first, up to n comments older than the comment maxId ("0" = from the newest). */
	ArrayNode comments(Item it, User me, String maxId, int n) {
		int from = it.comments.size() - 1;
		if (!maxId.equals("0")) {
			from = -1;
			for (int i = 0; i < it.comments.size(); i++)
				if (it.comments.get(i).id.equals(maxId))
					from = i - 1;
		}
		ArrayNode a = MAPPER.createArrayNode();
		for (int i = from; i >= 0 && a.size() < n; i--)
			a.add(comment(it.comments.get(i)));
		return a;
	}

	ObjectNode comment(Comment c) {
		User u = users.get(c.user);
		return obj("id", c.id, "name", u.name, "image", u.avatar, "text", c.text, "createTime", c.createTime, "type", c.type, "seconds", c.seconds);
	}

	Comment addComment(Item it, User me, String text, int type, long seconds) {
		Comment c = comment("" + nextId++, me.id, text, System.currentTimeMillis() / 1000, type, seconds);
		it.comments.add(c);
		it.updateTime = it.contrib ? System.currentTimeMillis() : it.updateTime;
		return c;
	}

	static Comment comment(String id, String user, String text, long time, int type, long seconds) {
		Comment c = new Comment();
		c.id = id;
		c.user = user;
		c.text = text;
		c.createTime = time;
		c.type = type;
		c.seconds = seconds;
		return c;
	}

	ObjectNode stat(Item it) {
		return obj("views", it.views, "likes", it.likes, "shares", it.shares, "comments", it.comments.size());
	}

	ObjectNode userInfo(String userId) {
		User u = users.get(userId);
		return obj("name", u.name, "avatar", u.avatar);
	}

	static boolean commented(Item it, User me) {
		return it.comments.stream().anyMatch(c -> c.user.equals(me.id));
	}

	static int othersLikes(Item it, User me) {
		return (int) it.likeState.entrySet().stream().filter(e -> e.getValue() == 1 && !e.getKey().equals(me.id)).count();
	}

	static int othersComments(Item it, User me) {
		return (int) it.comments.stream().filter(c -> !c.user.equals(me.id)).count();
	}

	List<Item> sorted(Predicate<Item> filter, Comparator<Item> order) {
		return items.values().stream().filter(filter).sorted(order).collect(Collectors.toList());
	}

	static String next(List<?> l, int offset, int size) {
		return offset + size < l.size() ? "" + (offset + size) : "-1";
	}

	Item item(String id, Boolean contrib) {
		Item it = items.get(id);
		if (it == null || (contrib != null && it.contrib != contrib))
			throw new Fail(404, "no article " + id);
		return it;
	}

	JsonNode column(String clipId) {
		for (JsonNode c : data.get("columns"))
			if (c.get("id").asText().equals(clipId))
				return c;
		throw new Fail(404, "no column " + clipId);
	}

	JsonNode vendor(String id) {
		for (JsonNode v : data.get("vendors"))
			if (v.get("id").asText().equals(id))
				return v;
		throw new Fail(404, "no vendor " + id);
	}

	static String req(Map<String, String> p, String name) {
		String v = p.get(name);
		if (v == null || v.isEmpty())
			throw new Fail(400, "missing " + name);
		return v;
	}

	static int num(String v) {
		try {
			int n = Integer.parseInt(v);
			if (n >= 0)
				return n;
		} catch (NumberFormatException e) {
		}
		throw new Fail(400, "not a number: " + v);
	}

	static ObjectNode ok() {
		return obj("code", 0, "message", "ok");
	}

	static ObjectNode obj(Object... kv) {
		ObjectNode o = MAPPER.createObjectNode();
		for (int i = 0; i < kv.length; i += 2)
			o.set((String) kv[i], MAPPER.valueToTree(kv[i + 1]));
		return o;
	}

	static Map<String, String> rec(String... kv) {
		Map<String, String> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2)
			m.put(kv[i], kv[i + 1]);
		return m;
	}

	/*
	 * Pages and bytes.
	 */

	String html(String title, long time, String source, List<String> paragraphs) {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		f.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		StringBuilder b = new StringBuilder("<html><head><style type='text/css'>").append(data.get("css").asText())
				.append("</style><title>").append(esc(title))
				.append("</title></head><body><div id='page'><h1>").append(esc(title)).append("</h1><div class='h2'><span class='time'>")
				.append(time == 0 ? "" : f.format(new Date(time * 1000))).append("</span><span class='source'>来源：")
				.append(esc(source)).append("</span></div><div class='content'>");
		int offset = 0;
		for (String p : paragraphs) {
			if (p.startsWith("@"))
				b.append("<p><span class='img'><a href='http://article.example/viewImg/").append(offset++).append("'><img src='")
						.append(base).append("/img/").append(p.substring(1)).append("/2'></a></span></p>");
			else if (p.startsWith(VIDEO))
				b.append("<p><div class='video'><video poster='").append(base).append("/img/").append(p.substring(VIDEO.length()))
						.append("/2' src='").append(base).append("/video/").append(p.substring(VIDEO.length()))
						.append(".m3u8' controls='controls'></video></div></p>");
			else
				b.append("<p>").append(esc(p)).append("</p>");
		}
		return b.append("</div></div></body></html>").toString();
	}

	/** The page at /a/{id} (article url) or /column/{id} (web column). */
	synchronized String page(String kind, String id) {
		if (kind.equals("column")) {
			JsonNode c = column(id);
			if (c.get("type").asInt() != 1)
				throw new Fail(404, "not a web column " + id);
			List<String> paragraphs = new ArrayList<>();
			c.get("page").forEach(p -> paragraphs.add(p.asText()));
			return html(c.get("name").asText(), 0, c.get("name").asText(), paragraphs);
		}
		return item(id, false).html;
	}

	/** An image; size "WxH" renders a generated placeholder at that size, codes give the stored one. */
	synchronized byte[] image(String id, String size) {
		Image im = images.get(id);
		if (im == null)
			throw new Fail(404, "no image " + id);
		if (size == null || size.matches("[012]"))
			return im.bytes;
		String[] wh = size.split("x");
		if (wh.length != 2)
			throw new Fail(400, "bad size " + size);
		int w = num(wh[0]), h = num(wh[1]);
		return im.color == null ? im.bytes : png(im.color, w, h);
	}

	synchronized byte[] audio(String id) {
		byte[] b = audios.get(id);
		if (b == null)
			throw new Fail(404, "no audio " + id);
		return b;
	}

	/** The update package: a small zip naming its version. */
	byte[] apk(String version) {
		if (!data.get("version").get("version").asText().equals(version))
			throw new Fail(404, "no version " + version);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(out)) {
			zip.putNextEntry(new ZipEntry("version.txt"));
			zip.write(version.getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return out.toByteArray();
	}

	/**
	 * A PNG of one solid colour, written here rather than with AWT: AWT would load its native
	 * libraries in the server's threads beside the app's graphics under test.
	 */
	static byte[] png(int rgb, int w, int h) {
		ByteArrayOutputStream pixels = new ByteArrayOutputStream();
		try (DeflaterOutputStream rows = new DeflaterOutputStream(pixels)) {
			for (int y = 0; y < h; y++) {
				rows.write(0);
				for (int x = 0; x < w; x++)
					rows.write(new byte[] { (byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb });
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.writeBytes(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[] { 8, 2, 0, 0, 0 }).array());
		chunk(out, "IDAT", pixels.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
		CRC32 crc = new CRC32();
		crc.update(type.getBytes(StandardCharsets.US_ASCII));
		crc.update(data);
		out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
		out.writeBytes(type.getBytes(StandardCharsets.US_ASCII));
		out.writeBytes(data);
		out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&#39;");
	}
}
