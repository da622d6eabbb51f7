package qntserver;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * State of the replacement server (circles, contact tree, notices, positions, accounts ...) and
 * its 29 actions, each computed from the request and that state.
 */
final class Service {

	/** A refusal: status 2, 3 or 4 with its reason. */
	static final class Refuse extends RuntimeException {
		final int code;

		Refuse(int code, String reason) {
			super(reason);
			this.code = code;
		}
	}

	static final class Office {
		String qid, code, name, root, account;
		long dataTime;
	}

	/** A node of the contact tree: type 1 person, 2 group. */
	static final class Node {
		String id, qid, parent, name, phone = "", post = "", hash = "", small, large, talk = "", imei = "", version;
		int type, order, sex, grade, mustChange, locOpen, send, locate;
		long lastSeen;
		List<Map<String, Object>> social = new ArrayList<>();
	}

	static final class Msg {
		String id, qid, sender, title, content, type = "1";
		long time;
		Map<String, Boolean> to = new LinkedHashMap<>(); // recipient -> read
	}

	static final class Pos {
		String pid, lon, lat, addr;
		long time;
	}

	static final String ACTIONS = " verifyQ verifyIdentity modifyUDID getTalk sendTalk getNoticeList getNoticeContent"
			+ " sendMessage getMessageList getMessageContent uploadImage upCoordinate getPower getPowerContactsList"
			+ " getContactsCoordinate getRoute feedBack checkVersion checkData downData cheakContactPostion checkAdvert"
			+ " clickAdvert updataStatistics locationReply getAuthCode register creatQ submitInfo ";

	final Map<String, Office> offices = new LinkedHashMap<>();
	final Map<String, Node> nodes = new LinkedHashMap<>();
	final List<Msg> msgs = new ArrayList<>();
	final List<Pos> positions = new ArrayList<>();
	final Map<String, String[]> accounts = new LinkedHashMap<>(); // account -> {ID, password hash}
	final Map<String, String> captchas = new HashMap<>();
	final List<Map<String, Object>> adverts = new ArrayList<>();
	final List<Map<String, String>> feedback = new ArrayList<>(), statistics = new ArrayList<>(), clicks = new ArrayList<>();
	final Map<String, byte[]> files = new HashMap<>();
	final Map<String, Object> version;
	final String base;
	final Random rnd = new Random();
	private long clock;
	private int seq = 1000;
	private Map<String, String> p;

	@SuppressWarnings("unchecked")
	Service(String seedText, String base) {
		this.base = base;
		Map<String, Object> seed = (Map<String, Object>) Json.parse(seedText);
		long now = System.currentTimeMillis();
		version = (Map<String, Object>) seed.get("version");
		for (Object o : list(seed.get("accounts"))) {
			Map<String, Object> a = (Map<String, Object>) o;
			accounts.put((String) a.get("account"), new String[] { (String) a.get("ID"), md5((String) a.get("password")) });
		}
		for (Object o : list(seed.get("adverts"))) adverts.add((Map<String, Object>) o);
		for (Object oo : list(seed.get("offices"))) {
			Map<String, Object> so = (Map<String, Object>) oo;
			Office o = new Office();
			o.qid = (String) so.get("QID");
			o.code = (String) so.get("QCode");
			o.name = (String) so.get("QName");
			o.root = (String) so.get("rootID");
			o.account = (String) so.get("account");
			o.dataTime = now;
			offices.put(o.qid, o);
			node(o, 2, o.root, null, o.name);
			for (Object g : list(so.get("groups"))) {
				Map<String, Object> sg = (Map<String, Object>) g;
				node(o, 2, (String) sg.get("ID"), (String) sg.get("parentID"), (String) sg.get("name")).order = num(sg.get("show_order"));
			}
			for (Object g : list(so.get("persons"))) {
				Map<String, Object> sp = (Map<String, Object>) g;
				Node n = node(o, 1, (String) sp.get("ID"), (String) sp.get("parentID"), (String) sp.get("name"));
				n.order = num(sp.get("show_order"));
				n.phone = (String) sp.get("phone");
				n.post = (String) sp.get("post");
				n.sex = num(sp.get("sex"));
				n.grade = num(sp.get("grade"));
				n.hash = (String) sp.get("udid");
				n.mustChange = num(sp.get("mustChange"));
				n.locOpen = num(sp.get("locationOpen"));
				n.send = num(sp.get("send"));
				n.locate = num(sp.get("locate"));
				n.small = "/files/img_" + sp.get("color") + "_96.png";
				n.large = "/files/img_" + sp.get("color") + "_320.png";
				if (sp.get("talk") != null) n.talk = (String) sp.get("talk");
				int k = 0;
				for (Object s : list(sp.get("social"))) {
					Map<String, Object> sa = (Map<String, Object>) s;
					n.social.add(obj("contactID", n.id, "name", sa.get("name"), "value", sa.get("value"),
							"identification", sa.get("identification"), "show_order", ++k));
				}
			}
			for (Object g : list(so.get("notices"))) {
				Map<String, Object> sn = (Map<String, Object>) g;
				Msg m = new Msg();
				m.id = "N" + (++seq);
				m.qid = o.qid;
				m.sender = (String) sn.get("from");
				m.title = (String) sn.get("title");
				m.content = (String) sn.get("content");
				m.time = now - num(sn.get("ago")) * 60000L;
				for (Object t : list(sn.get("to"))) m.to.put((String) t, list(sn.get("read")).contains(t));
				msgs.add(m);
			}
			for (Object g : list(so.get("positions"))) {
				Map<String, Object> sp = (Map<String, Object>) g;
				Pos ps = new Pos();
				ps.pid = (String) sp.get("personID");
				ps.lon = (String) sp.get("longitude");
				ps.lat = (String) sp.get("latitude");
				ps.addr = (String) sp.get("address");
				ps.time = now - num(sp.get("ago")) * 60000L;
				positions.add(ps);
			}
		}
		files.put("qnt-3.1.apk", "placeholder update package".getBytes(StandardCharsets.UTF_8));
		clock = now;
	}

	private Node node(Office o, int type, String id, String parent, String name) {
		Node n = new Node();
		n.type = type;
		n.id = id;
		n.qid = o.qid;
		n.parent = parent;
		n.name = name;
		nodes.put(id, n);
		return n;
	}

	/** Runs one action on the given parameters; the answer is the body, or a Refuse is thrown. */
	synchronized Object handle(String a, Map<String, String> params) {
		p = params;
		switch (a) {
		case "verifyQ": {
			String code = need("QCode", 4, "Please enter the circle number.");
			return obj("exist", officeByCode(code) != null ? 1 : 0);
		}
		case "verifyIdentity": {
			Office o = officeByCode(need("QCode", 4, "Please enter the circle number."));
			if (o == null) throw new Refuse(4, "This circle does not exist.");
			String phone = nz(p("phone")), udid = nz(p("UDID"));
			for (Node n : persons(o.qid)) {
				if (n.phone.equals(phone) && n.hash.equalsIgnoreCase(udid)) {
					n.imei = nz(p("IMEI"));
					n.version = p("versionCode");
					return firm(n);
				}
			}
			throw new Refuse(3, "The phone number or the identification code is wrong. Ask your circle's administrator.");
		}
		case "modifyUDID": {
			Node me = me();
			if (!me.hash.equalsIgnoreCase(nz(p("UDID")))) throw new Refuse(3, "The current identification code is wrong.");
			String code = nz(p("newUDID"));
			if (code.length() < 6) throw new Refuse(4, "The new code needs at least 6 characters.");
			me.hash = md5(code);
			me.mustChange = 0;
			return obj();
		}
		case "getTalk":
			return obj("talkContent", colleague(me(), p("contactID")).talk);
		case "sendTalk": {
			Node me = me();
			String t = text(70);
			me.talk = t;
			return obj();
		}
		case "getNoticeList": {
			Node me = me();
			List<Msg> mine = new ArrayList<>();
			for (Msg m : msgs) if (m.to.containsKey(me.id)) mine.add(m);
			mine.sort(Comparator.comparingLong(m -> m.time));
			int count = Math.max(1, num(p("count"), 20));
			long t = lnum(p("time"), 0);
			String dir = nz(p("direction"));
			List<Msg> sel = new ArrayList<>();
			for (Msg m : mine) if (dir.equals("1") ? m.time > t : !dir.equals("2") || m.time < t) sel.add(m);
			sel = dir.equals("1") ? sel.subList(0, Math.min(count, sel.size())) : sel.subList(Math.max(0, sel.size() - count), sel.size());
			List<Object> out = new ArrayList<>();
			for (Msg m : sel) out.add(notice(m, me.id, false));
			return out;
		}
		case "getNoticeContent": {
			Node me = me();
			Msg m = msg(p("noticeID"));
			if (m == null || !m.to.containsKey(me.id)) throw new Refuse(3, "This notice no longer exists.");
			m.to.put(me.id, true);
			return notice(m, me.id, true);
		}
		case "sendMessage": {
			Node me = me();
			if (me.send != 1) throw new Refuse(3, "You may not send notices.");
			String title = nz(p("title")), content = nz(p("content"));
			Msg m = new Msg();
			for (String id : nz(p("contactIDs")).split(",")) {
				Node n = nodes.get(id.trim());
				if (n != null && n.type == 1 && n.qid.equals(me.qid)) m.to.put(n.id, false);
			}
			if (m.to.isEmpty()) throw new Refuse(4, "Choose at least one colleague of this circle.");
			if (title.isEmpty() || content.isEmpty()) throw new Refuse(4, "Please enter a title and a content.");
			m.id = "N" + (++seq);
			m.qid = me.qid;
			m.sender = me.id;
			m.title = title;
			m.content = content;
			m.time = tick();
			msgs.add(m);
			return obj();
		}
		case "getMessageList": {
			Node me = me();
			List<Msg> sent = new ArrayList<>();
			for (Msg m : msgs) if (me.id.equals(m.sender)) sent.add(m);
			sent.sort(Comparator.comparingLong((Msg m) -> m.time).reversed());
			int count = Math.max(1, num(p("count"), 20)), from = (Math.max(1, num(p("page"), 1)) - 1) * count;
			List<Object> out = new ArrayList<>();
			for (int i = from; i < Math.min(sent.size(), from + count); i++) out.add(message(sent.get(i)));
			return out;
		}
		case "getMessageContent": {
			Node me = me();
			Msg m = msg(p("messageID"));
			if (m == null || !me.id.equals(m.sender)) throw new Refuse(3, "This notice no longer exists.");
			return message(m);
		}
		case "uploadImage": {
			Node me = me();
			byte[] img;
			try {
				img = Base64.getMimeDecoder().decode(nz(p("fileUrl")).replace(' ', '+'));
			} catch (IllegalArgumentException e) {
				img = null;
			}
			byte[] small = img == null ? null : StubServer.scaled(img, 120);
			if (small == null) throw new Refuse(4, "The picture is not a valid image.");
			String n = "up" + (++seq);
			files.put(n + "_l.jpg", img);
			files.put(n + "_s.png", small);
			me.large = "/files/" + n + "_l.jpg";
			me.small = "/files/" + n + "_s.png";
			changed(me.qid);
			return obj("small_url", url(me.small), "large_url", url(me.large));
		}
		case "upCoordinate": {
			Node me = me();
			double lon = dnum(p("longitude")), lat = dnum(p("latitude"));
			if (!(Math.abs(lon) <= 180 && Math.abs(lat) <= 90)) throw new Refuse(4, "The coordinates are invalid.");
			if (me.locOpen == 1) {
				Pos ps = new Pos();
				ps.pid = me.id;
				ps.lon = p("longitude");
				ps.lat = p("latitude");
				ps.time = System.currentTimeMillis();
				ps.addr = String.format(Locale.ROOT, "Near %.5f, %.5f", lat, lon);
				positions.add(ps);
			}
			return obj("isOpen", me.locOpen);
		}
		case "getPower": {
			Node me = me();
			return obj("sendmessage", me.send, "getpoisiton", me.locate);
		}
		case "getPowerContactsList": {
			Node me = me();
			String kind = nz(p("powerKind"));
			List<Object> out = new ArrayList<>();
			if (kind.equals("1") && me.locate == 1 || kind.equals("2") && me.send == 1) {
				for (Node n : persons(me.qid)) if (n != me) out.add(obj("contactID", n.id));
			}
			return out;
		}
		case "getContactsCoordinate": {
			Node me = me();
			List<Object> out = new ArrayList<>();
			for (String id : nz(p("contactIDs")).split(",")) {
				Pos last = null;
				if (mayLocate(me, id.trim())) for (Pos ps : positions) if (ps.pid.equals(id.trim()) && (last == null || ps.time >= last.time)) last = ps;
				if (last != null) out.add(coord(last));
			}
			return obj("contactList", out);
		}
		case "getRoute": {
			Node me = me();
			String id = nz(p("contactID"));
			long from = lnum(p("fromTime"), 0), to = lnum(p("toTime"), Long.MAX_VALUE);
			List<Pos> track = new ArrayList<>();
			if (mayLocate(me, id)) for (Pos ps : positions) if (ps.pid.equals(id) && ps.time >= from && ps.time <= to) track.add(ps);
			track.sort(Comparator.comparingLong(ps -> ps.time));
			List<Object> out = new ArrayList<>();
			for (Pos ps : track) out.add(coord(ps));
			return obj("positionTrack", out);
		}
		case "feedBack": {
			Node me = me();
			feedback.add(strs("personID", me.id, "IMEI", p("IMEI"), "content", text(256), "time", "" + System.currentTimeMillis()));
			return obj();
		}
		case "checkVersion": {
			boolean newer = num(version.get("versionCode")) > num(p("version"), -1);
			Map<String, Object> v = obj("isUpdate", newer ? 1 : 0);
			if (newer) {
				v.put("versionName", version.get("versionName"));
				v.put("description", version.get("description"));
				v.put("downUrl", url((String) version.get("downUrl")));
			}
			return v;
		}
		case "checkData": {
			Node me = me();
			return obj("isUpdate", offices.get(me.qid).dataTime > lnum(p("time"), 0) ? 1 : 0);
		}
		case "downData":
			return firm(me());
		case "cheakContactPostion": {
			Node me = me();
			String id = nz(p("ContactID"));
			if (!mayLocate(me, id)) throw new Refuse(3, "You may not view this colleague's location.");
			boolean has = false;
			for (Pos ps : positions) has |= ps.pid.equals(id);
			return obj("result", has && nodes.get(id).locOpen == 1 ? 1 : 0);
		}
		case "checkAdvert": {
			me();
			List<Object> out = new ArrayList<>();
			for (Map<String, Object> ad : adverts) {
				Map<String, Object> m = new LinkedHashMap<>(ad);
				m.put("advertImage", url((String) ad.get("advertImage")));
				out.add(m);
			}
			return out;
		}
		case "clickAdvert": {
			Node me = me();
			String id = nz(p("advertID"));
			boolean known = false;
			for (Map<String, Object> ad : adverts) known |= id.equals(ad.get("advertID"));
			if (!known) throw new Refuse(4, "Unknown advert.");
			clicks.add(strs("advertID", id, "personID", me.id, "time", "" + System.currentTimeMillis()));
			return obj();
		}
		case "updataStatistics": {
			Map<String, String> row = new LinkedHashMap<>(p);
			row.put("time", "" + System.currentTimeMillis());
			statistics.add(row);
			return obj();
		}
		case "locationReply": {
			Node me = me();
			String r = nz(p("reply"));
			if (!r.equals("0") && !r.equals("1")) throw new Refuse(4, "Invalid reply.");
			me.locOpen = Integer.parseInt(r);
			return obj();
		}
		case "getAuthCode": {
			String code = String.format("%04d", rnd.nextInt(10000));
			captchas.put(nz(p("IMEI")), code);
			return obj("url", Base64.getEncoder().encodeToString(StubServer.captcha(code, rnd)));
		}
		case "register": {
			String code = captchas.remove(nz(p("IMEI"))), account = nz(p("account")), pw = params.get("password");
			if (code == null || !code.equalsIgnoreCase(nz(p("authCode")))) throw new Refuse(4, "The verification code is wrong.");
			if (account.isEmpty()) throw new Refuse(4, "Please enter an account.");
			if (accounts.containsKey(account)) throw new Refuse(4, "This account already exists.");
			if (pw == null || pw.isEmpty()) throw new Refuse(4, "Please enter a password.");
			String id = "AC" + (++seq);
			accounts.put(account, new String[] { id, md5(pw) });
			return obj("accountID", id);
		}
		case "creatQ": {
			String acc = p("ID");
			boolean known = false;
			for (String[] a2 : accounts.values()) known |= a2[0].equals(acc);
			if (!known) throw new Refuse(3, "Please register an account first.");
			String qname = need("QName", 4, "Please enter the circle name."), name = need("name", 4, "Please enter your name."),
					phone = need("phone", 4, "Please enter your phone number.");
			Office o = new Office();
			o.qid = "Q" + (++seq);
			do o.code = String.valueOf(100000 + rnd.nextInt(900000)); while (officeByCode(o.code) != null);
			o.name = qname;
			o.root = "G" + (++seq);
			o.account = acc;
			o.dataTime = tick();
			offices.put(o.qid, o);
			node(o, 2, o.root, null, qname);
			Node n = node(o, 1, "P" + (++seq), o.root, name);
			String code = String.valueOf(100000 + rnd.nextInt(900000));
			n.phone = phone;
			n.grade = 99;
			n.send = n.locate = 1;
			n.hash = md5(code);
			n.order = 1;
			n.small = "/files/img_888888_96.png";
			n.large = "/files/img_888888_320.png";
			n.social.add(obj("contactID", n.id, "name", "Mobile", "value", phone, "identification", "7", "show_order", 1));
			return obj("QID", o.qid, "QCode", o.code, "QName", o.name, "QKing", name, "UDID", code);
		}
		case "submitInfo": {
			Node me = me();
			me.lastSeen = System.currentTimeMillis();
			me.version = p("versionCode");
			return obj();
		}
		default:
			throw new IllegalArgumentException(a);
		}
	}

	/** Admin hook: a notice of the given type from the circle to one person; returns its noticeID. */
	synchronized String addNotice(String personID, String type, String title, String content) {
		Node n = nodes.get(personID);
		Msg m = new Msg();
		m.id = "N" + (++seq);
		m.qid = n.qid;
		m.type = type;
		m.title = title;
		m.content = content;
		m.time = tick();
		m.to.put(personID, false);
		msgs.add(m);
		return m.id;
	}

	// ---------------------------------------------------------------- helpers

	/** The calling person (§3.2): unknown, or bound to another device, gives status 2. */
	private Node me() {
		Node n = nodes.get(nz(p("personID")));
		if (n == null || n.type != 1) throw new Refuse(2, "Your identity is no longer valid. Please verify again.");
		if (!n.imei.isEmpty() && !n.imei.equals(nz(p("IMEI"))))
			throw new Refuse(2, "Your identity has been verified on another device.");
		return n;
	}

	private Node colleague(Node me, String id) {
		Node n = nodes.get(nz(id));
		if (n == null || n.type != 1 || !n.qid.equals(me.qid)) throw new Refuse(3, "This person is not in your circle.");
		return n;
	}

	private boolean mayLocate(Node me, String id) {
		Node n = nodes.get(id);
		return (me.locate == 1 || me.id.equals(id)) && n != null && n.type == 1 && n.qid.equals(me.qid);
	}

	private Office officeByCode(String code) {
		for (Office o : offices.values()) if (o.code.equals(code)) return o;
		return null;
	}

	private List<Node> persons(String qid) {
		List<Node> l = new ArrayList<>();
		for (Node n : nodes.values()) if (n.type == 1 && n.qid.equals(qid)) l.add(n);
		return l;
	}

	private Msg msg(String id) {
		for (Msg m : msgs) if (m.id.equals(id)) return m;
		return null;
	}

	/** FirmData (§6.1) for this person: qdata as a JSON string, data and data2 as arrays. */
	private Map<String, Object> firm(Node me) {
		Office o = offices.get(me.qid);
		Map<String, Integer> counts = new HashMap<>();
		String king = null;
		for (Node n : persons(o.qid)) {
			if (n.grade == 99 && king == null) king = n.name;
			for (Node g = nodes.get(n.parent); g != null; g = nodes.get(g.parent)) counts.merge(g.id, 1, Integer::sum);
		}
		Map<String, Object> q = obj("QID", o.qid, "QCode", o.code, "QName", o.name, "myID", me.id, "rootID", o.root,
				"dataTime", o.dataTime, "addTime", System.currentTimeMillis(), "isOpen", me.locOpen, "type", me.mustChange);
		if (king != null) q.put("QKing", king);
		List<Object> data = new ArrayList<>(), data2 = new ArrayList<>();
		for (Node n : nodes.values()) {
			if (!n.qid.equals(o.qid) || n.id.equals(o.root)) continue;
			Map<String, Object> c = obj("ID", n.id, "name", n.name, "type", n.type, "parentID", n.parent, "show_order", n.order,
					"full_pinyin", n.name.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]", ""), "acronym", acronym(n.name));
			if (n.type == 2) {
				c.put("count", counts.getOrDefault(n.id, 0));
			} else {
				c.putAll(obj("phone", n.phone, "post", n.post, "sex", n.sex, "grade", n.grade, "small_url", url(n.small), "large_url", url(n.large)));
				data2.addAll(n.social);
			}
			data.add(c);
		}
		return obj("qdata", Json.write(q), "data", data, "data2", data2);
	}

	private static String acronym(String name) {
		StringBuilder b = new StringBuilder();
		for (String w : name.trim().split("\\s+")) if (!w.isEmpty()) b.append(Character.toUpperCase(w.charAt(0)));
		return b.length() > 0 && b.charAt(0) >= 'A' && b.charAt(0) <= 'Z' ? b.toString() : "#";
	}

	private Map<String, Object> notice(Msg m, String pid, boolean content) {
		Map<String, Object> n = obj("noticeID", m.id, "title", m.title, "from", from(m), "time", m.time,
				"isRead", m.to.get(pid) ? 1 : 0, "type", m.type, "MyID", pid);
		if (content) n.put("content", m.content);
		return n;
	}

	private Map<String, Object> message(Msg m) {
		List<Object> read = new ArrayList<>(), unread = new ArrayList<>();
		for (Map.Entry<String, Boolean> e : m.to.entrySet()) (e.getValue() ? read : unread).add(obj("contactID", e.getKey()));
		return obj("noticeID", m.id, "title", m.title, "from", from(m), "time", m.time, "content", m.content,
				"isReadCount", read.size(), "total", m.to.size(), "unReadList", unread, "readList", read);
	}

	private String from(Msg m) {
		Node s = m.sender == null ? null : nodes.get(m.sender);
		return s != null ? s.name : offices.get(m.qid).name;
	}

	private Map<String, Object> coord(Pos ps) {
		return obj("contactID", ps.pid, "longitude", ps.lon, "latitude", ps.lat, "time", ps.time, "address", ps.addr);
	}

	/** Decodes the Base64 "content" as UTF-8 text of 1..max characters, not blank. */
	private String text(int max) {
		String t;
		try {
			t = new String(Base64.getMimeDecoder().decode(nz(p("content")).replace(' ', '+')), StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			throw new Refuse(4, "The text could not be read.");
		}
		if (t.trim().isEmpty() || t.codePointCount(0, t.length()) > max) throw new Refuse(4, "The text must have 1 to " + max + " characters.");
		return t;
	}

	private void changed(String qid) {
		offices.get(qid).dataTime = tick();
	}

	/** A strictly increasing clock, so that notices get distinct times. */
	private long tick() {
		clock = Math.max(System.currentTimeMillis(), clock + 1);
		return clock;
	}

	private String url(String path) {
		return path == null || !path.startsWith("/") ? path : base + path;
	}

	/** A parameter, trimmed; missing, empty or the text "null" give null. */
	private String p(String k) {
		String v = p.get(k);
		v = v == null ? null : v.trim();
		return v == null || v.isEmpty() || v.equals("null") ? null : v;
	}

	private String need(String k, int code, String reason) {
		String v = p(k);
		if (v == null) throw new Refuse(code, reason);
		return v;
	}

	private static String nz(String s) {
		return s == null ? "" : s;
	}

	private static int num(Object o) {
		return o == null ? 0 : ((Number) o).intValue();
	}

	private static int num(String s, int def) {
		try {
			return Integer.parseInt(s);
		} catch (RuntimeException e) {
			return def;
		}
	}

	private static long lnum(String s, long def) {
		try {
			return Long.parseLong(s);
		} catch (RuntimeException e) {
			return def;
		}
	}

	private static double dnum(String s) {
		try {
			return Double.parseDouble(s);
		} catch (RuntimeException e) {
			return Double.NaN;
		}
	}

	private static List<?> list(Object o) {
		return o == null ? new ArrayList<>() : (List<?>) o;
	}

	static Map<String, Object> obj(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) if (kv[i + 1] != null) m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	private static Map<String, String> strs(String... kv) {
		Map<String, String> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
		return m;
	}

	static String md5(String s) {
		try {
			StringBuilder b = new StringBuilder();
			for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) b.append(String.format("%02x", x));
			return b.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
