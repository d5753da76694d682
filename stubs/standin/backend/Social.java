package standin.backend;

import android.util.Base64;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the portal's social operations (人脉、动态、聚会、品牌空间), on {@link Backend}'s state.
 * Friends are table "friend" (username, friend, optional level "2" = promoted), both directions, shared with the IM stand-in.
 * <ul>
 * <li>contact network: contacts/getUserByAddressBook (contacts = "86…" numbers, comma separated: the registered ones),
 *     contacts/getUser_secondContacts (friends of my friends), internal/getCountOfIndustryForUser (tels: count per industry),
 *     contacts/getCommonFriends, contacts/getDifferentFriends (his friends I don't have);</li>
 * <li>profile card: contacts/viewDetailInfoOfUser (username, viewname; relationship -1 not registered, 0 stranger,
 *     1 friend, 2 promoted friend; phone and weixing only for friends; profile fields as internal/completeInfo keeps them),
 *     contacts/removeFriend, contacts/demoteFriend, contacts/promoteFriend;</li>
 * <li>shield / report: contacts/getPermissionsOfUser, modifyDP_active (don't let him see my moments),
 *     modifyDP_passive (don't see his moments), internal/getReportTypes, internal/reportOtherUser;</li>
 * <li>moments (table "dynamic"): contacts/browseDynamics (mine and my friends', minus shielded ones), getDynamicOfUser,
 *     addDynamic, addDynamic_pic, praiseDynamic, addComment_dynamic (Base64 text), removeDynamic, removeComment_dynamic;
 *     brandSpace/replyComment with dId replies to a moment's comment (Base64 text), with cId to a brand-space comment;</li>
 * <li>help: contacts/getApplyTypes, addApplyHelping, listUsersOfApplyType, searchHelpers;</li>
 * <li>parties (table "party"): addParty, getPayWay_party, findPartysNearby, searchPartysByTheme, getMyParty_regist,
 *     getMyParty_release, getDetailInfo_party, applyParty, cancleApply, pauseParty, praiseParty, getPartyApplys,
 *     agreePartyApply, getPartyComments, commentParty, replyComment_party, getTopPartys, getPartyAdvertisements,
 *     internal/getMessages_party;</li>
 * <li>radar (table "radar"): internal/getStateOfIsOpenRadar, updateStateOfIsOpenRadar, updateLocation,
 *     radarSearch (open radars within 5 km of my last location, nearest first, distance in metres);</li>
 * <li>brand spaces (table "brandSpace"): brandSpace/getCompanyWebsiteTypes, getTopAds, getMiddleAds, getHomepage_bs_type,
 *     getHotPraiseBS, searchCompanyWebsite (rows say cw_type "brand_space"), getCompanyWebsiteByType, viewBrandSpace, praiseBrandSpace, getCommentsOfBs,
 *     getPraiseDetail, addCommentsOfBs, getMyBrandSpace, addBrandSpace, updateBrandSpace, addCompanyWebsite_external,
 *     addCompanyVedio (vedioFile; errmsg = the whole address the upload is served at, http://portal.example/TJsyh/upload/…,
 *     which the app keeps and plays).</li>
 * </ul>
 * The acting user is username (or key). Replies use the app's envelope; list replies carry total. Accounts in lists are
 * "86"-prefixed (the screens cut two characters off); creatorUsername and a moment's username are written like the caller's
 * username, since the screens compare them with their own account. imId is the IM uid (userId).
 * <p>
 * Seeded by register() when the tables are empty: industries (same as Me's), report reasons, help types, pay ways, brand
 * categories, ads, two parties (李娜's 技术沙龙; 张伟's 高尔夫球友会 with 王强's pending sign-up), a moment of 李娜, radar positions
 * (王强 open near 上海人民广场, 刘洋 closed, 陈静 open in 北京) and 李娜's brand space 晨星咖啡.
 */
public class Social {

	public static void register() throws Exception {
		seed();
		registerContacts();
		registerMoments();
		registerHelp();
		registerParty();
		registerRadar();
		registerBrand();
	}

	// ---------------- 种子 ----------------

	private static void seed() throws Exception {
		Backend.Records industry = Backend.table("industry");
		if (industry.all().isEmpty()) {
			String[] names = { "信息技术", "金融", "制造业", "教育培训", "医疗健康", "商贸零售" };
			for (int i = 0; i < names.length; i++) {
				industry.add(new JSONObject().put("id", i + 1).put("name", names[i]));
			}
		}
		Backend.Records rt = Backend.table("reportReason");
		if (rt.all().isEmpty()) {
			String[] names = { "色情低俗", "广告骚扰", "诈骗", "政治敏感", "其他" };
			for (int i = 0; i < names.length; i++) {
				rt.add(new JSONObject().put("id", i + 1).put("title", names[i]));
			}
		}
		Backend.Records at = Backend.table("applyType");
		if (at.all().isEmpty()) {
			String[] names = { "法律咨询", "财务税务", "技术开发", "市场推广", "人力资源", "投资融资" };
			for (int i = 0; i < names.length; i++) {
				at.add(new JSONObject().put("id", i + 1).put("name", names[i]).put("imgPath", ""));
			}
		}
		Backend.Records pw = Backend.table("payWay");
		if (pw.all().isEmpty()) {
			for (String n : new String[] { "AA", "发起人请客", "免费" }) {
				pw.add(new JSONObject().put("name", n));
			}
		}
		Backend.Records party = Backend.table("party");
		Backend.Records applys = Backend.table("partyApply", "partyApplyId");
		if (party.all().isEmpty()) {
			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			String week = f.format(new Date(System.currentTimeMillis() + 7L * 24 * 3600 * 1000));
			String fortnight = f.format(new Date(System.currentTimeMillis() + 14L * 24 * 3600 * 1000));
			party.add(new JSONObject().put("username", "13800000002").put("theme", "周五晚技术沙龙").put("description", "移动开发经验交流，欢迎同行。")
					.put("maxNum", 10).put("payWay", "AA").put("partyTime", week).put("location", "上海市浦东新区世纪大道100号")
					.put("longitude", "121.5065").put("latitude", "31.2397").put("city", "上海").put("imgPath", "").put("createTime", Backend.now()).put("paused", "0"));
			JSONObject golf = party.add(new JSONObject().put("username", "13800000001").put("theme", "高尔夫球友会").put("description", "周末一起打球。")
					.put("maxNum", 4).put("payWay", "发起人请客").put("partyTime", fortnight).put("location", "上海市浦东新区龙东大道")
					.put("longitude", "121.6300").put("latitude", "31.2100").put("city", "上海").put("imgPath", "").put("createTime", Backend.now()).put("paused", "0"));
			applys.add(new JSONObject().put("partyId", golf.optString("id")).put("username", "13800000003").put("state", "unexamine")
					.put("memo", "我带球具").put("time", Backend.now()));
		}
		Backend.Records dynamic = Backend.table("dynamic");
		if (dynamic.all().isEmpty()) {
			dynamic.add(new JSONObject().put("username", "13800000002").put("content", "新版本今晚上线，感谢大家的支持").put("pics", new JSONArray())
					.put("time", Backend.now()));
		}
		Backend.Records radar = Backend.table("radar");
		if (radar.all().isEmpty()) {
			radar.add(new JSONObject().put("username", "13800000003").put("isOpen", 1).put("lat", "31.2310").put("lon", "121.4745").put("city", "上海"));
			radar.add(new JSONObject().put("username", "13800000004").put("isOpen", 0).put("lat", "31.2300").put("lon", "121.4730").put("city", "上海"));
			radar.add(new JSONObject().put("username", "13800000005").put("isOpen", 1).put("lat", "39.9042").put("lon", "116.4074").put("city", "北京"));
		}
		Backend.Records types = Backend.table("bsType");
		if (types.all().isEmpty()) {
			String[] names = { "餐饮美食", "教育培训", "科技数码", "家居建材", "商务服务" };
			for (int i = 0; i < names.length; i++) {
				types.add(new JSONObject().put("id", i + 1).put("cwtypeName", names[i]).put("icon", ""));
			}
		}
		Backend.Records ads = Backend.table("ad");
		if (ads.all().isEmpty()) {
			ads.add(new JSONObject().put("place", "party").put("imgPath", "/upload/ad_party.png").put("link", "http://portal.example/TJsyh/party"));
			ads.add(new JSONObject().put("place", "brandTop").put("imgPath", "/upload/ad_brand_top.png").put("link", ""));
			ads.add(new JSONObject().put("place", "brandMiddle").put("imgPath", "/upload/ad_brand_middle.png").put("link", ""));
		}
	}

	// ---------------- 公共 ----------------

	/** 当前用户：username（可带 86）或 key */
	static JSONObject me(Backend.Request req) {
		return req.user();
	}

	static String name(JSONObject u) {
		return u.optString("username");
	}

	/** 头像：没有上传过的用户为默认头像 */
	static String head(JSONObject u) {
		String h = u.optString("headImg");
		return h.length() > 0 ? h : DEFAULT_HEAD;
	}

	static final String DEFAULT_HEAD = "/upload/head_default.png";

	static String b64(String s) {
		try {
			String t = new String(Base64.decode(s, Base64.DEFAULT), "UTF-8");
			return t.length() > 0 && Base64.encodeToString(t.getBytes("UTF-8"), Base64.DEFAULT).trim().equals(s.trim()) ? t : s;
		} catch (Exception e) {
			return s;
		}
	}

	/** 去掉 86 前缀的手机号 */
	static String phone(String s) {
		s = s.trim().replace("+", "");
		return s.startsWith("86") && s.length() == 13 ? s.substring(2) : s;
	}

	static Set<String> friends(String username) {
		Set<String> out = new LinkedHashSet<String>();
		for (JSONObject r : Backend.table("friend").all()) {
			if (username.equals(r.optString("username"))) {
				out.add(r.optString("friend"));
			} else if (username.equals(r.optString("friend"))) {
				out.add(r.optString("username"));
			}
		}
		return out;
	}

	static JSONObject friendRow(String a, String b) {
		for (JSONObject r : Backend.table("friend").all()) {
			if ((a.equals(r.optString("username")) && b.equals(r.optString("friend")))
					|| (b.equals(r.optString("username")) && a.equals(r.optString("friend")))) {
				return r;
			}
		}
		return null;
	}

	static int common(String a, String b) {
		Set<String> s = friends(a);
		s.retainAll(friends(b));
		return s.size();
	}

	/** 列表里的人：phone 带 86 前缀 */
	static JSONObject person(JSONObject u, String viewer) throws Exception {
		return new JSONObject().put("phone", "86" + name(u)).put("username", "86" + name(u)).put("nickname", ImMessages.nick(u))
				.put("headImg", head(u)).put("position", u.optString("position"))
				.put("companyName", u.optString("companyName")).put("company", u.optString("companyName"))
				.put("commonFriends", common(viewer, name(u)));
	}

	static JSONObject notLogged() throws Exception {
		return Backend.fail("-999", "登录已失效，请重新登录");
	}

	/** 须登录的接口：未登录时答 notLogged()，否则以当前用户 me 处理 */
	abstract static class Mine implements Backend.Op {
		public Object handle(Backend.Request req) throws Exception {
			JSONObject me = me(req);
			return me == null ? notLogged() : handle(req, me);
		}

		abstract Object handle(Backend.Request req, JSONObject me) throws Exception;
	}

	/** 与请求方账号同样写法的账号（请求里的 username 带 86 时也带 86），界面拿它与本人账号比较 */
	static String acct(Backend.Request req, String username) {
		return req.p("username").startsWith("86") ? "86" + username : username;
	}

	static boolean permitted(String viewer, String owner) {
		if (viewer.equals(owner)) {
			return true;
		}
		// 对方不让我看 / 我不看对方
		JSONObject a = perm(owner, viewer);
		JSONObject b = perm(viewer, owner);
		return (a == null || a.optInt("active") == 0) && (b == null || b.optInt("passive") == 0);
	}

	static JSONObject perm(String username, String other) {
		for (JSONObject r : Backend.table("permission").where("username", username)) {
			if (other.equals(r.optString("other"))) {
				return r;
			}
		}
		return null;
	}

	// ---------------- 人脉与名片 ----------------

	private static void registerContacts() {
		Backend.on("contacts/getUserByAddressBook.jhtml", new Mine() {
			Object handle(Backend.Request req, JSONObject me) throws Exception {
				JSONArray arr = new JSONArray();
				Set<String> seen = new HashSet<String>();
				for (String t : req.p("contacts").split(",")) {
					JSONObject u = Backend.user(phone(t));
					if (u != null && !name(u).equals(name(me)) && seen.add(name(u))) {
						arr.put(person(u, name(me)));
					}
				}
				return Backend.ok(arr).put("total", arr.length()).put("errmsg", "找到" + arr.length() + "位已注册的联系人");
			}
		});

		Backend.on("contacts/getUser_secondContacts.jhtml", new Mine() {
			Object handle(Backend.Request req, JSONObject me) throws Exception {
				String my = name(me);
				Set<String> first = friends(my);
				Set<String> second = new LinkedHashSet<String>();
				for (String f : first) {
					for (String ff : friends(f)) {
						if (!ff.equals(my) && !first.contains(ff)) {
							second.add(ff);
						}
					}
				}
				JSONArray arr = new JSONArray();
				for (String s : second) {
					JSONObject u = Backend.user(s);
					if (u != null) {
						arr.put(person(u, my).put("commonFriends", String.valueOf(common(my, s))));
					}
				}
				return Backend.ok(arr).put("total", arr.length()).put("errmsg", "共有" + arr.length() + "位二层人脉");
			}
		});

		Backend.on("internal/getCountOfIndustryForUser.jhtml", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				JSONArray arr = new JSONArray();
				List<String> ids = new ArrayList<String>();
				List<Integer> counts = new ArrayList<Integer>();
				Set<String> seen = new HashSet<String>();
				for (String t : req.p("tels").split(",")) {
					JSONObject u = Backend.user(phone(t));
					if (u == null || !seen.add(name(u))) {
						continue;
					}
					String id = u.optString("industryId");
					int i = ids.indexOf(id);
					if (i < 0) {
						ids.add(id);
						counts.add(1);
					} else {
						counts.set(i, counts.get(i) + 1);
					}
				}
				// 人数多的行业在前（界面以第一项为最大值画比例条）
				for (int i = 0; i < ids.size(); i++) {
					for (int j = i + 1; j < ids.size(); j++) {
						if (counts.get(j) > counts.get(i)) {
							Collections.swap(ids, i, j);
							Collections.swap(counts, i, j);
						}
					}
				}
				for (int i = 0; i < ids.size(); i++) {
					JSONObject ind = Backend.table("industry").get(ids.get(i));
					arr.put(new JSONObject().put("name", ind == null ? "其他" : ind.optString("name")).put("count", String.valueOf(counts.get(i))));
				}
				return Backend.ok(arr).put("total", arr.length());
			}
		});

		Backend.on("contacts/getCommonFriends.jhtml", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				JSONObject me = me(req);
				JSONObject other = Backend.user(phone(req.p("f_id")));
				if (me == null || other == null) {
					return Backend.fail("1", "用户不存在");
				}
				Set<String> s = friends(name(me));
				s.retainAll(friends(name(other)));
				List<JSONObject> rows = new ArrayList<JSONObject>();
				for (String f : s) {
					rows.add(person(Backend.user(f), name(me)));
				}
				return Backend.page(req, rows);
			}
		});

		Backend.on("contacts/getDifferentFriends.jhtml", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				JSONObject me = me(req);
				JSONObject other = Backend.user(phone(req.p("viewname")));
				if (me == null || other == null) {
					return Backend.fail("1", "用户不存在");
				}
				Set<String> mine = friends(name(me));
				List<JSONObject> rows = new ArrayList<JSONObject>();
				for (String f : friends(name(other))) {
					if (!mine.contains(f) && !f.equals(name(me))) {
						rows.add(person(Backend.user(f), name(me)));
					}
				}
				return Backend.page(req, rows);
			}
		});

		Backend.on("contacts/viewDetailInfoOfUser.jhtml", new Mine() {
			Object handle(Backend.Request req, JSONObject me) throws Exception {
				String view = phone(req.p("viewname"));
				JSONObject u = Backend.user(view);
				JSONObject r = Backend.ok("");
				String[] keys = { "userId", "imId", "nickname", "companyName", "position", "phone", "weixing", "companySign",
						"companyIntroduction", "city", "headImg", "demand", "cw_type", "bs_web", "cwName", "companyVedio" };
				for (String k : keys) {
					r.put(k, "");
				}
				r.put("arrLifePhoto", new JSONArray());
				if (u == null) {
					return r.put("relationship", "-1").put("phone", view).put("errmsg", "该用户还未注册，可以邀请他");
				}
				JSONObject f = friendRow(name(me), name(u));
				boolean self = name(me).equals(name(u));
				String rel = f == null ? "0" : ("2".equals(f.optString("level")) ? "2" : "1");
				// 资料字段按资料编辑接口（completeInfo）保存的名字读：sign、introduce、requirement、weixin、address
				r.put("relationship", self ? "1" : rel).put("userId", u.opt("userId")).put("imId", String.valueOf(u.opt("userId"))).put("nickname", ImMessages.nick(u))
						.put("companyName", u.optString("companyName")).put("position", u.optString("position"))
						.put("companySign", u.optString("sign")).put("companyIntroduction", u.optString("introduce"))
						.put("city", u.optString("address").length() > 0 ? u.optString("address") : u.optString("city"))
						.put("headImg", u.optString("headImg")).put("demand", u.optString("requirement"))
						.put("cw_type", u.optString("cw_type")).put("bs_web", u.optString("bs_web")).put("cwName", u.optString("cwName"))
						.put("companyVedio", u.optString("companyVedio"));
				if (self || f != null) {
					r.put("phone", "86" + name(u)).put("weixing", u.optString("weixin"));
				}
				JSONArray photos = new JSONArray();
				for (JSONObject p : Backend.table("lifephoto").where("username", name(u))) {
					photos.put(new JSONObject().put("photoPath", p.optString("photoPath")));
				}
				r.put("arrLifePhoto", photos);
				if (!self) {
					Backend.table("viewRecord").add(new JSONObject().put("username", name(u)).put("viewer", name(me)).put("time", Backend.now()));
				}
				return r.put("errmsg", "获取成功");
			}
		});

		// 解除好友、降级、升级
		Backend.Op level = new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				JSONObject me = me(req);
				JSONObject other = Backend.user(phone(req.p("f_username")));
				if (me == null || other == null) {
					return Backend.fail("1", "用户不存在");
				}
				JSONObject f = friendRow(name(me), name(other));
				if (f == null) {
					return Backend.fail("2", "你们还不是好友");
				}
				if (req.path.endsWith("removeFriend.jhtml")) {
					Backend.table("friend").remove(f.get("id"));
					return Backend.ok("").put("errmsg", "已解除好友关系");
				}
				boolean up = req.path.endsWith("promoteFriend.jhtml");
				f.put("level", up ? "2" : "1");
				return Backend.ok("").put("errmsg", up ? "已升级为密友" : "已降为普通好友");
			}
		};
		Backend.on("contacts/removeFriend.jhtml", level);
		Backend.on("contacts/demoteFriend.jhtml", level);
		Backend.on("contacts/promoteFriend.jhtml", level);

		// 查看与设置动态权限
		Backend.Op dp = new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				JSONObject me = me(req);
				JSONObject other = Backend.user(req.p("fId"));
				if (me == null || other == null) {
					return Backend.fail("1", "用户不存在");
				}
				JSONObject p = perm(name(me), name(other));
				if (req.path.endsWith("getPermissionsOfUser.jhtml")) {
					return Backend.ok("").put("active", p == null ? 0 : p.optInt("active")).put("passive", p == null ? 0 : p.optInt("passive"));
				}
				if (p == null) {
					p = Backend.table("permission").add(new JSONObject().put("username", name(me)).put("other", name(other))
							.put("active", 0).put("passive", 0));
				}
				boolean active = req.path.endsWith("modifyDP_active.jhtml");
				boolean on = "1".equals(req.p("operate"));
				p.put(active ? "active" : "passive", on ? 1 : 0);
				String what = active ? "不让TA看我的动态" : "不看TA的动态";
				return Backend.ok("").put("errmsg", (on ? "已设置" : "已取消") + what);
			}
		};
		Backend.on("contacts/getPermissionsOfUser.jhtml", dp);
		Backend.on("contacts/modifyDP_active.jhtml", dp);
		Backend.on("contacts/modifyDP_passive.jhtml", dp);

		Backend.lists("internal/getReportTypes.jhtml", "reportReason");

		Backend.on("internal/reportOtherUser.jhtml", new Mine() {
			Object handle(Backend.Request req, JSONObject me) throws Exception {
				JSONObject other = Backend.user(req.p("userId_rep"));
				if (other == null) {
					return Backend.fail("1", "被举报的用户不存在");
				}
				if (Backend.table("reportReason").get(req.p("rtId")) == null) {
					return Backend.fail("2", "请选择举报类型");
				}
				JSONArray files = new JSONArray();
				List<String> l = req.files.get("file");
				for (String f : l == null ? new ArrayList<String>() : l) {
					files.put(f);
				}
				Backend.table("userReport").add(new JSONObject().put("username", name(me)).put("reported", name(other))
						.put("rtId", req.p("rtId")).put("reason", req.p("reason")).put("files", files).put("time", Backend.now()));
				return Backend.ok("").put("errmsg", "举报成功，我们会尽快核实处理");
			}
		});
	}

	// ---------------- 动态 ----------------

	private static JSONObject moment(Backend.Request req, JSONObject d) throws Exception {
		JSONObject u = Backend.user(d.optString("username"));
		JSONObject o = new JSONObject().put("dId", d.get("id")).put("username", acct(req, d.optString("username")))
				.put("nickname", u == null ? "" : ImMessages.nick(u)).put("headImg", u == null ? "" : u.optString("headImg"))
				.put("content", d.optString("content")).put("time", d.optString("time")).put("shareNum", 0);
		JSONArray pics = d.optJSONArray("pics");
		if (pics != null && pics.length() > 0) {
			o.put("value_pic", pics);
		}
		JSONArray praise = new JSONArray();
		for (JSONObject p : Backend.table("dynamicPraise").where("dId", d.get("id"))) {
			JSONObject pu = Backend.user(p.optString("username"));
			praise.put(new JSONObject().put("userId_p", pu.get("userId")).put("nickname_p", ImMessages.nick(pu)));
		}
		o.put("praiseNum", praise.length());
		if (praise.length() > 0) {
			o.put("value_praise", praise);
		}
		JSONArray comments = new JSONArray();
		for (JSONObject c : Backend.table("dynamicComment").where("dId", d.get("id"))) {
			JSONObject cu = Backend.user(c.optString("username"));
			comments.put(new JSONObject().put("cId", c.get("id")).put("userId_c", String.valueOf(cu.get("userId")))
					.put("nickname_c", ImMessages.nick(cu)).put("content_c", c.optString("content")).put("time_c", c.optString("time"))
					.put("r_userId_c", c.optString("r_userId")).put("r_nickname_c", c.optString("r_nickname")));
		}
		if (comments.length() > 0) {
			o.put("value_comment", comments);
		}
		return o;
	}

	private static JSONObject moments(Backend.Request req, String viewer, Set<String> owners) throws Exception {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		List<JSONObject> all = Backend.table("dynamic").all();
		Collections.reverse(all);
		for (JSONObject d : all) {
			String owner = d.optString("username");
			if (owners.contains(owner) && permitted(viewer, owner)) {
				rows.add(moment(req, d));
			}
		}
		return Backend.page(req, rows);
	}

	/** 评论动态，reply 时为回复其中的评论（Base64 文字，带被回复人） */
	private static JSONObject commentMoment(Backend.Request req, JSONObject me, boolean reply) throws Exception {
		if (Backend.table("dynamic").get(req.p("dId")) == null) {
			return Backend.fail("2", "该动态已被删除");
		}
		String word = reply ? "回复" : "评论";
		String text = b64(req.p(reply ? "reply" : "comment"));
		if (text.trim().length() == 0) {
			return Backend.fail("1", word + "内容不能为空");
		}
		Backend.table("dynamicComment").add(new JSONObject().put("dId", req.p("dId")).put("username", name(me)).put("content", text)
				.put("time", Backend.now()).put("r_userId", reply ? req.p("r_userId") : "").put("r_nickname", reply ? req.p("r_nickname") : ""));
		return Backend.ok("").put("errmsg", word + "成功");
	}

	/** 删除自己的一条记录（id 在请求字段 idParam 里） */
	private static Mine removeOwn(final String table, final String idParam, final String gone, final String notMine) {
		return new Mine() {
			Object handle(Backend.Request req, JSONObject me) throws Exception {
				JSONObject r = Backend.table(table).get(req.p(idParam));
				if (r == null) {
					return Backend.fail("1", gone);
				}
				if (!name(me).equals(r.optString("username"))) {
					return Backend.fail("2", notMine);
				}
				Backend.table(table).remove(r.get("id"));
				return Backend.ok("").put("errmsg", "删除成功");
			}
		};
	}

	/** 给 table 中 key 所指的记录点赞，再点一次取消赞（errcode 1，界面把赞数减一） */
	private static Mine praise(final String table, final String praises, final String key, final String gone) {
		return new Mine() {
			Object handle(Backend.Request req, JSONObject me) throws Exception {
				if (Backend.table(table).get(req.p(key)) == null) {
					return Backend.fail("2", gone);
				}
				for (JSONObject p : Backend.table(praises).where(key, req.p(key))) {
					if (name(me).equals(p.optString("username"))) {
						Backend.table(praises).remove(p.get("id"));
						return Backend.fail("1", "已取消赞");
					}
				}
				Backend.table(praises).add(new JSONObject().put(key, req.p(key)).put("username", name(me)));
				return Backend.ok("").put("errmsg", "点赞成功");
			}
		};
	}

	private static void registerMoments() {
		Backend.on("contacts/browseDynamics.jhtml", new Mine() {
			Object handle(Backend.Request req, JSONObject me) throws Exception {
				Set<String> owners = friends(name(me));
				owners.add(name(me));
				return moments(req, name(me), owners);
			}
		});

		Backend.on("contacts/getDynamicOfUser.jhtml", new Mine() {
			Object handle(Backend.Request req, JSONObject me) throws Exception {
				JSONObject other = Backend.user(phone(req.p("f_id")));
				if (other == null) {
					return Backend.fail("1", "用户不存在");
				}
				if (!name(me).equals(name(other)) && friendRow(name(me), name(other)) == null) {
					return Backend.fail("2", "非好友无权限查看对方动态");
				}
				Set<String> owners = new HashSet<String>();
				owners.add(name(other));
				return moments(req, name(me), owners);
			}
		});

		Backend.Op add = new Mine() {
			Object handle(Backend.Request req, JSONObject me) throws Exception {
				if (req.p("content").trim().length() == 0) {
					return Backend.fail("1", "请输入发布文字的内容");
				}
				JSONArray pics = new JSONArray();
				List<String> l = req.files.get("file");
				for (String f : l == null ? new ArrayList<String>() : l) {
					pics.put(f);
				}
				Backend.table("dynamic").add(new JSONObject().put("username", name(me)).put("content", req.p("content"))
						.put("pics", pics).put("time", Backend.now()));
				return Backend.ok("").put("errmsg", "动态发布成功");
			}
		};
		Backend.on("contacts/addDynamic.jhtml", add);
		Backend.on("contacts/addDynamic_pic.jhtml", add);

		Backend.on("contacts/praiseDynamic.jhtml", praise("dynamic", "dynamicPraise", "dId", "该动态已被删除"));

		Backend.on("contacts/addComment_dynamic.jhtml", new Mine() {
			Object handle(Backend.Request req, JSONObject me) throws Exception {
				return commentMoment(req, me, false);
			}
		});

		Backend.on("contacts/removeDynamic.jhtml", removeOwn("dynamic", "dynamicId", "该动态已被删除", "您不能删除他人的动态"));
		Backend.on("contacts/removeComment_dynamic.jhtml", removeOwn("dynamicComment", "cId", "该评论已被删除", "您不能删除他人评论"));

		// 动态的“回复评论”与品牌空间的回复评论是同一个地址：带 dId 的是动态
		Backend.on("brandSpace/replyComment.jhtml", new Mine() {
			Object handle(Backend.Request req, JSONObject me) throws Exception {
				if (req.p("dId").length() > 0) {
					return commentMoment(req, me, true);
				}
				JSONObject c = Backend.table("bsComment").get(req.p("cId"));
				if (c == null) {
					return Backend.fail("1", "该评论已被删除");
				}
				if (req.p("reply").trim().length() == 0) {
					return Backend.fail("2", "回复内容不能为空");
				}
				Backend.table("bsReply").add(new JSONObject().put("commentId", c.get("id")).put("username", name(me))
						.put("content", req.p("reply")).put("time", Backend.now()));
				return Backend.ok("").put("errmsg", "回复成功");
			}
		});
	}

	// ---------------- 商业合作 / 求助 ----------------

	private static JSONObject helper(JSONObject h, String viewer) throws Exception {
		JSONObject u = Backend.user(h.optString("username"));
		return new JSONObject().put("username", "86" + h.optString("username")).put("realname", h.optString("realname"))
				.put("headImg", u.optString("headImg")).put("company", u.optString("companyName")).put("position", u.optString("position"))
				.put("sign", h.optString("signature")).put("isContacts", friendRow(viewer, h.optString("username")) != null ? "1" : "0")
				.put("commonFriends", String.valueOf(common(viewer, h.optString("username"))));
	}

	private static void registerHelp() {
		Backend.on("contacts/getApplyTypes.jhtml", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				List<JSONObject> rows = new ArrayList<JSONObject>();
				for (JSONObject t : Backend.table("applyType").all()) {
					rows.add(Backend.copy(t).put("count", Backend.table("helper").where("atId", t.opt("id")).size()));
				}
				return Backend.page(req, rows);
			}
		});

		Backend.on("contacts/addApplyHelping.jhtml", new Mine() {
			Object handle(Backend.Request req, JSONObject me) throws Exception {
				if (Backend.table("applyType").get(req.p("atId")) == null) {
					return Backend.fail("1", "请选择想要申请的类型");
				}
				for (JSONObject h : Backend.table("helper").where("atId", req.p("atId"))) {
					if (name(me).equals(h.optString("username"))) {
						return Backend.fail("2", "您已经申请过该类型");
					}
				}
				Backend.table("helper").add(new JSONObject().put("username", name(me)).put("atId", req.p("atId"))
						.put("realname", req.p("realname").length() > 0 ? req.p("realname") : ImMessages.nick(me)).put("email", req.p("email"))
						.put("tel", req.p("tel")).put("signature", req.p("signature")));
				return Backend.ok("").put("errmsg", "申请成功");
			}
		});

		Backend.on("contacts/listUsersOfApplyType.jhtml", new Mine() {
			Object handle(Backend.Request req, JSONObject me) throws Exception {
				List<JSONObject> rows = new ArrayList<JSONObject>();
				for (JSONObject h : Backend.table("helper").where("atId", req.p("atId"))) {
					rows.add(helper(h, name(me)));
				}
				return Backend.page(req, rows);
			}
		});

		Backend.on("contacts/searchHelpers.jhtml", new Mine() {
			Object handle(Backend.Request req, JSONObject me) throws Exception {
				String k = req.p("keywords").trim();
				List<JSONObject> rows = new ArrayList<JSONObject>();
				for (JSONObject h : Backend.table("helper").all()) {
					JSONObject o = helper(h, name(me));
					JSONObject t = Backend.table("applyType").get(h.opt("atId"));
					String text = o.optString("realname") + o.optString("company") + o.optString("position") + o.optString("sign")
							+ (t == null ? "" : t.optString("name"));
					if (k.length() > 0 && text.contains(k)) {
						rows.add(o);
					}
				}
				return Backend.page(req, rows);
			}
		});
	}

	// ---------------- 聚会 ----------------

	private static JSONObject partyRow(JSONObject p) throws Exception {
		JSONObject u = Backend.user(p.optString("username"));
		return new JSONObject().put("id", p.get("id")).put("theme", p.optString("theme")).put("createTime", p.optString("createTime"))
				.put("nickname", ImMessages.nick(u)).put("position", u.optString("position")).put("headImg", u.optString("headImg"))
				.put("partyTime", p.optString("partyTime")).put("maxNum", p.optInt("maxNum")).put("location", p.optString("location"))
				.put("payWay", p.optString("payWay")).put("imgPath", p.optString("imgPath"));
	}

	private static JSONObject parties(Backend.Request req, List<JSONObject> list) throws Exception {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		Collections.reverse(list);
		for (JSONObject p : list) {
			rows.add(partyRow(p));
		}
		return Backend.page(req, rows);
	}

	private static List<JSONObject> openParties() {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject p : Backend.table("party").all()) {
			if (!"1".equals(p.optString("paused"))) {
				out.add(p);
			}
		}
		return out;
	}

	private static JSONObject myApply(String partyId, String username) {
		for (JSONObject a : Backend.table("partyApply").where("partyId", partyId)) {
			if (username.equals(a.optString("username"))) {
				return a;
			}
		}
		return null;
	}

	/** 聚会已同意的报名数 */
	private static int agreed(JSONObject p) throws Exception {
		int n = 0;
		for (JSONObject a : Backend.table("partyApply").where("partyId", p.get("id"))) {
			if ("agree".equals(a.optString("state"))) {
				n++;
			}
		}
		return n;
	}

	private static void registerParty() {
		Backend.table("partyApply", "partyApplyId");
		Backend.lists("contacts/getPayWay_party.jhtml", "payWay");

		Backend.on("contacts/addParty.jhtml", new Mine() {
			Object handle(Backend.Request req, JSONObject me) throws Exception {
				if (req.p("theme").trim().length() == 0) {
					return Backend.fail("1", "[聚会主题]为必填字段");
				}
				if (req.num("maxNum", 0) <= 0) {
					return Backend.fail("2", "[聚会人数]需大于零");
				}
				StringBuilder img = new StringBuilder();
				List<String> l = req.files.get("file");
				for (String f : l == null ? new ArrayList<String>() : l) {
					img.append(img.length() > 0 ? "," : "").append(f);
				}
				Backend.table("party").add(new JSONObject().put("username", name(me)).put("theme", req.p("theme"))
						.put("description", req.p("description")).put("maxNum", req.num("maxNum", 0)).put("payWay", req.p("payWay"))
						.put("partyTime", req.p("partyTime")).put("location", req.p("location")).put("longitude", req.p("longitude"))
						.put("latitude", req.p("latitude")).put("city", req.p("city")).put("imgPath", img.toString())
						.put("createTime", Backend.now()).put("paused", "0"));
				return Backend.ok("").put("errmsg", "聚会发布成功");
			}
		});

		Backend.on("contacts/findPartysNearby.jhtml", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				return parties(req, openParties());
			}
		});

		Backend.on("contacts/searchPartysByTheme.jhtml", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				List<JSONObject> l = new ArrayList<JSONObject>();
				for (JSONObject p : openParties()) {
					if (p.optString("theme").contains(req.p("theme").trim())) {
						l.add(p);
					}
				}
				return parties(req, l);
			}
		});

		Backend.on("contacts/getMyParty_release.jhtml", new Mine() {
			Object handle(Backend.Request req, JSONObject me) throws Exception {
				return parties(req, Backend.table("party").where("username", name(me)));
			}
		});

		Backend.on("contacts/getMyParty_regist.jhtml", new Mine() {
			Object handle(Backend.Request req, JSONObject me) throws Exception {
				List<JSONObject> l = new ArrayList<JSONObject>();
				for (JSONObject a : Backend.table("partyApply").where("username", name(me))) {
					JSONObject p = Backend.table("party").get(a.optString("partyId"));
					if (p != null) {
						l.add(p);
					}
				}
				return parties(req, l);
			}
		});

		Backend.on("contacts/getDetailInfo_party.jhtml", new Mine() {
			Object handle(Backend.Request req, JSONObject me) throws Exception {
				JSONObject p = Backend.table("party").get(req.p("partyId"));
				if (p == null) {
					return Backend.fail("1", "聚会不存在");
				}
				JSONObject u = Backend.user(p.optString("username"));
				JSONArray applys = new JSONArray();
				for (JSONObject a : Backend.table("partyApply").where("partyId", p.get("id"))) {
					if ("agree".equals(a.optString("state"))) {
						JSONObject au = Backend.user(a.optString("username"));
						applys.put(new JSONObject().put("applyUserId", au.get("userId")).put("applyNickname", ImMessages.nick(au)));
					}
				}
				return Backend.ok("").put("id", p.get("id")).put("theme", p.optString("theme")).put("description", p.optString("description"))
						.put("partyTime", p.optString("partyTime")).put("maxNum", p.optInt("maxNum")).put("payWay", p.optString("payWay"))
						.put("location", p.optString("location")).put("longitude", p.optString("longitude")).put("latitude", p.optString("latitude"))
						.put("currentNum", applys.length()).put("imgPath", p.optString("imgPath"))
						.put("isApplied", myApply(p.optString("id"), name(me)) != null ? 1 : 0)
						.put("praiseNum", Backend.table("partyPraise").where("partyId", p.get("id")).size())
						.put("commentNum", Backend.table("partyComment").where("partyId", p.get("id")).size()).put("shareNum", 0)
						.put("creatorId", u.get("userId")).put("creatorUsername", acct(req, name(u))).put("creatorNickname", ImMessages.nick(u))
						.put("creatorPosition", u.optString("position")).put("creatorHeadImg", u.optString("headImg")).put("arrapply", applys);
			}
		});

		Backend.on("contacts/applyParty.jhtml", new Mine() {
			Object handle(Backend.Request req, JSONObject me) throws Exception {
				JSONObject p = Backend.table("party").get(req.p("partyId"));
				if (p == null) {
					return Backend.fail("1", "聚会不存在");
				}
				if ("1".equals(p.optString("paused"))) {
					return Backend.fail("2", "聚会已暂停报名");
				}
				if (name(me).equals(p.optString("username"))) {
					return Backend.fail("3", "不能报名自己发布的聚会");
				}
				if (myApply(p.optString("id"), name(me)) != null) {
					return Backend.fail("4", "您已经报过名了");
				}
				if (agreed(p) >= p.optInt("maxNum")) {
					return Backend.fail("5", "报名人数已满");
				}
				Backend.table("partyApply", "partyApplyId").add(new JSONObject().put("partyId", p.optString("id")).put("username", name(me))
						.put("state", "unexamine").put("memo", "").put("time", Backend.now()));
				return Backend.ok("").put("errmsg", "报名成功，等待发起人审核");
			}
		});

		Backend.on("contacts/cancleApply.jhtml", new Mine() {
			Object handle(Backend.Request req, JSONObject me) throws Exception {
				JSONObject a = myApply(req.p("partyId"), name(me));
				if (a == null) {
					return Backend.fail("1", "您还没有报名");
				}
				Backend.table("partyApply", "partyApplyId").remove(a.get("partyApplyId"));
				return Backend.ok("").put("errmsg", "已取消报名");
			}
		});

		Backend.on("contacts/pauseParty.jhtml", new Mine() {
			Object handle(Backend.Request req, JSONObject me) throws Exception {
				JSONObject p = Backend.table("party").get(req.p("partyId"));
				if (p == null) {
					return Backend.fail("1", "聚会不存在");
				}
				if (!name(me).equals(p.optString("username"))) {
					return Backend.fail("2", "只有发起人可以暂停报名");
				}
				p.put("paused", "1");
				return Backend.ok("").put("errmsg", "已暂停报名");
			}
		});

		Backend.on("contacts/praiseParty.jhtml", new Mine() {
			Object handle(Backend.Request req, JSONObject me) throws Exception {
				if (Backend.table("party").get(req.p("partyId")) == null) {
					return Backend.fail("2", "聚会不存在");
				}
				for (JSONObject p : Backend.table("partyPraise").where("partyId", req.p("partyId"))) {
					if (name(me).equals(p.optString("username"))) {
						return Backend.fail("1", "您已经赞过了");
					}
				}
				Backend.table("partyPraise").add(new JSONObject().put("partyId", req.p("partyId")).put("username", name(me)));
				return Backend.ok("").put("errmsg", "点赞成功");
			}
		});

		Backend.on("contacts/getPartyApplys.jhtml", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				List<JSONObject> rows = new ArrayList<JSONObject>();
				for (JSONObject a : Backend.table("partyApply", "partyApplyId").where("partyId", req.p("partyId"))) {
					JSONObject u = Backend.user(a.optString("username"));
					rows.add(new JSONObject().put("partyApplyId", a.get("partyApplyId")).put("nickname", ImMessages.nick(u))
							.put("headImg", u.optString("headImg")).put("position", u.optString("position")).put("state", a.optString("state"))
							.put("memo", a.optString("memo")).put("username", "86" + name(u)));
				}
				return Backend.page(req, rows);
			}
		});

		Backend.on("contacts/agreePartyApply.jhtml", new Mine() {
			Object handle(Backend.Request req, JSONObject me) throws Exception {
				JSONObject a = Backend.table("partyApply", "partyApplyId").get(req.p("partyApplyId"));
				if (a == null) {
					return Backend.fail("1", "报名记录不存在");
				}
				JSONObject p = Backend.table("party").get(a.optString("partyId"));
				if (p == null || !name(me).equals(p.optString("username"))) {
					return Backend.fail("2", "只有发起人可以审核报名");
				}
				if ("agree".equals(a.optString("state"))) {
					return Backend.fail("3", "已经同意过了");
				}
				if (agreed(p) >= p.optInt("maxNum")) {
					return Backend.fail("4", "当前已达到聚会人数上限！");
				}
				a.put("state", "agree");
				return Backend.ok("").put("errmsg", "已同意报名");
			}
		});

		Backend.on("contacts/getPartyComments.jhtml", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				List<JSONObject> rows = new ArrayList<JSONObject>();
				for (JSONObject c : Backend.table("partyComment").where("partyId", req.p("partyId"))) {
					JSONObject u = Backend.user(c.optString("username"));
					rows.add(new JSONObject().put("userId", u.get("userId")).put("nickname", ImMessages.nick(u)).put("comment", c.optString("comment"))
							.put("time", c.optString("time")).put("r_userId", c.optString("r_userId")).put("r_nickname", c.optString("r_nickname")));
				}
				return Backend.page(req, rows);
			}
		});

		Backend.Op comment = new Mine() {
			Object handle(Backend.Request req, JSONObject me) throws Exception {
				if (Backend.table("party").get(req.p("partyId")) == null) {
					return Backend.fail("1", "聚会不存在");
				}
				boolean reply = req.p("reply").length() > 0;
				String text = reply ? req.p("reply") : req.p("comment");
				if (text.trim().length() == 0) {
					return Backend.fail("2", "评论内容不能为空");
				}
				Backend.table("partyComment").add(new JSONObject().put("partyId", req.p("partyId")).put("username", name(me)).put("comment", text)
						.put("time", Backend.now()).put("r_userId", reply ? req.p("r_userId") : "").put("r_nickname", reply ? req.p("r_nickname") : ""));
				return Backend.ok("").put("errmsg", reply ? "回复成功" : "评论成功");
			}
		};
		Backend.on("contacts/commentParty.jhtml", comment);
		Backend.on("contacts/replyComment_party.jhtml", comment);

		Backend.on("contacts/getTopPartys.jhtml", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				List<JSONObject> all = openParties();
				Collections.reverse(all);
				int num = req.num("num", 3);
				JSONArray arr = new JSONArray();
				for (int i = 0; i < all.size() && i < num; i++) {
					JSONObject p = all.get(i);
					JSONObject u = Backend.user(p.optString("username"));
					arr.put(new JSONObject().put("partyId", p.optString("id")).put("themn", p.optString("theme"))
							.put("partyTime", p.optString("partyTime")).put("location", p.optString("location")).put("nickname", ImMessages.nick(u))
							.put("pository", u.optString("position")).put("date_time", p.optString("createTime")));
				}
				return Backend.ok(arr).put("total", String.valueOf(all.size()));
			}
		});

		Backend.on("contacts/getPartyAdvertisements.jhtml", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				return Backend.page(req, Backend.table("ad").where("place", "party"));
			}
		});

		Backend.on("internal/getMessages_party.jhtml", new Mine() {
			Object handle(Backend.Request req, JSONObject me) throws Exception {
				List<JSONObject> rows = new ArrayList<JSONObject>();
				for (JSONObject a : Backend.table("partyApply", "partyApplyId").all()) {
					JSONObject p = Backend.table("party").get(a.optString("partyId"));
					if (p == null) {
						continue;
					}
					JSONObject au = Backend.user(a.optString("username"));
					String msg = null;
					if (name(me).equals(p.optString("username"))) {
						msg = ImMessages.nick(au) + "报名了您的聚会";
					} else if (name(me).equals(a.optString("username")) && "agree".equals(a.optString("state"))) {
						msg = "发起人已同意您的报名";
					}
					if (msg != null) {
						rows.add(new JSONObject().put("partyId", p.optString("id")).put("theme", p.optString("theme")).put("title", p.optString("theme"))
								.put("message", msg).put("partyTime", p.optString("partyTime")).put("time", a.optString("time"))
								.put("headImg", au.optString("headImg")));
					}
				}
				Collections.reverse(rows);
				return Backend.page(req, rows);
			}
		});
	}

	// ---------------- 雷达 ----------------

	private static JSONObject radar(String username) throws Exception {
		JSONObject r = Backend.table("radar").find("username", username);
		if (r == null) {
			r = Backend.table("radar").add(new JSONObject().put("username", username).put("isOpen", 0).put("lat", "").put("lon", "").put("city", ""));
		}
		return r;
	}

	static double distance(double lat1, double lon1, double lat2, double lon2) {
		double r = 6371.0;
		double dLat = Math.toRadians(lat2 - lat1);
		double dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 2 * r * Math.asin(Math.sqrt(a));
	}

	private static void registerRadar() {
		Backend.on("internal/getStateOfIsOpenRadar.jhtml", new Mine() {
			Object handle(Backend.Request req, JSONObject me) throws Exception {
				return Backend.ok("").put("isOpen", radar(name(me)).optInt("isOpen"));
			}
		});

		Backend.on("internal/updateStateOfIsOpenRadar.jhtml", new Mine() {
			Object handle(Backend.Request req, JSONObject me) throws Exception {
				boolean open = "1".equals(req.p("isOpen"));
				radar(name(me)).put("isOpen", open ? 1 : 0);
				return Backend.ok("").put("errmsg", open ? "雷达已开启" : "雷达已关闭");
			}
		});

		Backend.on("internal/updateLocation.jhtml", new Mine() {
			Object handle(Backend.Request req, JSONObject me) throws Exception {
				radar(name(me)).put("lat", req.p("lat")).put("lon", req.p("lon")).put("city", req.p("city")).put("time", Backend.now());
				return Backend.ok("").put("errmsg", "位置已更新");
			}
		});

		Backend.on("internal/radarSearch.jhtml", new Mine() {
			Object handle(Backend.Request req, JSONObject me) throws Exception {
				JSONObject mine = radar(name(me));
				double lat, lon;
				try {
					lat = Double.parseDouble(mine.optString("lat"));
					lon = Double.parseDouble(mine.optString("lon"));
				} catch (NumberFormatException e) {
					return Backend.fail("1", "未能获取您的位置");
				}
				List<JSONObject> rows = new ArrayList<JSONObject>();
				List<Double> ds = new ArrayList<Double>();
				for (JSONObject r : Backend.table("radar").all()) {
					if (r.optInt("isOpen") != 1 || name(me).equals(r.optString("username"))) {
						continue;
					}
					double d;
					try {
						d = distance(lat, lon, Double.parseDouble(r.optString("lat")), Double.parseDouble(r.optString("lon")));
					} catch (NumberFormatException e) {
						continue;
					}
					JSONObject u = Backend.user(r.optString("username"));
					if (d > 5 || u == null) {
						continue;
					}
					int i = 0;
					while (i < ds.size() && ds.get(i) <= d) {
						i++;
					}
					ds.add(i, d);
					rows.add(i, new JSONObject().put("username", "86" + name(u)).put("nickname", ImMessages.nick(u)).put("headImg", u.optString("headImg"))
							.put("distance", String.valueOf(Math.round(d * 10000) / 10.0)));
				}
				return Backend.page(req, rows);
			}
		});
	}

	// ---------------- 品牌空间 ----------------

	private static JSONObject space(JSONObject s, boolean withId) throws Exception {
		JSONObject o = Backend.ok("").put("bsName", s.optString("bsName")).put("tel", s.optString("tel"))
				.put("fileType", s.optString("fileType")).put("shareNum", "0")
				.put("praiseNum", String.valueOf(Backend.table("bsPraise").where("bsId", s.get("bsId")).size()))
				.put("commentNum", String.valueOf(Backend.table("bsComment").where("bsId", s.get("bsId")).size()));
		JSONArray pics = new JSONArray();
		JSONArray files = s.optJSONArray("files");
		for (int i = 0; files != null && i < files.length(); i++) {
			pics.put(new JSONObject().put("topFile", files.getString(i)));
		}
		o.put("arrbs_pic", pics).put("arrbs_extend", s.optJSONArray("extend") == null ? new JSONArray() : s.optJSONArray("extend"));
		if (withId) {
			o.put("bsId", s.get("bsId"));
		}
		return o;
	}

	private static JSONObject listed(JSONObject s) throws Exception {
		JSONArray files = s.optJSONArray("files");
		JSONArray ext = s.optJSONArray("extend");
		return new JSONObject().put("bsId", s.optString("bsId")).put("bsName", s.optString("bsName"))
				.put("imgPath", files != null && files.length() > 0 && "picture".equals(s.optString("fileType")) ? files.getString(0) : "")
				.put("content", ext != null && ext.length() > 0 ? ext.getJSONObject(0).optString("content") : "")
				.put("praiseNum", String.valueOf(Backend.table("bsPraise").where("bsId", s.get("bsId")).size()))
				.put("commentNum", String.valueOf(Backend.table("bsComment").where("bsId", s.get("bsId")).size())).put("shareNum", "0")
				.put("templateNum", s.optString("templateNum")).put("cwName", s.optString("bsName")).put("bs_web", s.optString("bsId"))
				.put("cw_type", "brand_space");
	}

	/** 模版上传的字段：图片 file、视频 video、每段介绍 templateImage + templateContent */
	private static void fill(JSONObject s, Backend.Request req) throws Exception {
		String type = req.p("filetype");
		s.put("fileType", "2".equals(type) ? "video" : "picture");
		JSONArray files = new JSONArray();
		List<String> l = req.files.get("2".equals(type) ? "video" : "file");
		for (String f : l == null ? new ArrayList<String>() : l) {
			files.put(f);
		}
		// 编辑时未重新上传的图片以原路径作为文本字段
		for (String f : req.all("2".equals(type) ? "video" : "file")) {
			if (f.startsWith("/")) {
				files.put(f);
			}
		}
		s.put("files", files);
		JSONArray ext = new JSONArray();
		List<String> contents = req.all("templateContent");
		List<String> imgFiles = req.files.get("templateImage");
		List<String> imgTexts = req.all("templateImage");
		int fi = 0;
		int ti = 0;
		for (int i = 0; i < contents.size(); i++) {
			String path = "";
			if (ti < imgTexts.size() && imgTexts.get(ti).length() > 0 && imgTexts.get(ti).startsWith("/upload/")) {
				path = imgTexts.get(ti++);
			} else if (imgFiles != null && fi < imgFiles.size()) {
				path = imgFiles.get(fi++);
			}
			ext.put(new JSONObject().put("title", "").put("content", contents.get(i)).put("imagePath", path));
		}
		s.put("extend", ext);
		s.put("bsName", req.p("bsName"));
	}

	private static void registerBrand() throws Exception {
		Backend.Records spaces = Backend.table("brandSpace", "bsId");
		if (spaces.all().isEmpty()) {
			spaces.add(new JSONObject().put("username", "13800000002").put("userId", 1002).put("cwtId", "1").put("templateNum", "t1")
					.put("tel", "13800000002").put("time", Backend.now()).put("bsName", "晨星咖啡").put("fileType", "picture")
					.put("files", new JSONArray().put("/upload/brand_coffee.jpg"))
					.put("extend", new JSONArray().put(new JSONObject().put("title", "").put("content", "现磨咖啡，商务简餐").put("imagePath", ""))));
		}

		Backend.lists("brandSpace/getCompanyWebsiteTypes.jhtml", "bsType");

		Backend.on("brandSpace/getTopAds.jhtml", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				return Backend.page(req, Backend.table("ad").where("place", "brandTop"));
			}
		});

		Backend.on("brandSpace/getMiddleAds.jhtml", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				List<JSONObject> l = Backend.table("ad").where("place", "brandMiddle");
				return Backend.page(req, l).put("totle", String.valueOf(l.size()));
			}
		});

		Backend.on("brandSpace/getHomepage_bs_type.jhtml", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				JSONArray arr = new JSONArray();
				for (JSONObject t : Backend.table("bsType").all()) {
					JSONArray inner = new JSONArray();
					for (JSONObject s : Backend.table("brandSpace", "bsId").where("cwtId", t.opt("id"))) {
						JSONObject l = listed(s);
						inner.put(new JSONObject().put("name", s.optString("bsName")).put("bs_web", s.optString("bsId"))
								.put("imagePath", l.optString("imgPath")).put("userId", s.optString("userId")));
					}
					if (inner.length() > 0) {
						arr.put(new JSONObject().put("iconName", t.optString("cwtypeName")).put("value_inner", inner));
					}
				}
				return Backend.ok(arr).put("total", arr.length());
			}
		});

		Backend.on("brandSpace/getHotPraiseBS.jhtml", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				List<JSONObject> rows = new ArrayList<JSONObject>();
				List<Integer> counts = new ArrayList<Integer>();
				for (JSONObject s : Backend.table("brandSpace", "bsId").all()) {
					int n = Backend.table("bsPraise").where("bsId", s.get("bsId")).size();
					int i = 0;
					while (i < counts.size() && counts.get(i) >= n) {
						i++;
					}
					counts.add(i, n);
					rows.add(i, listed(s));
				}
				return Backend.page(req, rows.size() > 10 ? rows.subList(0, 10) : rows);
			}
		});

		Backend.on("brandSpace/searchCompanyWebsite.jhtml", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				String k = req.p("name").trim();
				List<JSONObject> rows = new ArrayList<JSONObject>();
				for (JSONObject s : Backend.table("brandSpace", "bsId").all()) {
					if (k.length() > 0 && s.optString("bsName").contains(k)) {
						rows.add(listed(s));
					}
				}
				return Backend.page(req, rows);
			}
		});

		Backend.on("brandSpace/getCompanyWebsiteByType.jhtml", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				List<JSONObject> rows = new ArrayList<JSONObject>();
				for (JSONObject s : Backend.table("brandSpace", "bsId").where("cwtId", req.p("cwtId"))) {
					rows.add(listed(s));
				}
				return Backend.page(req, rows);
			}
		});

		Backend.on("brandSpace/viewBrandSpace.jhtml", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				JSONObject s = Backend.table("brandSpace", "bsId").get(req.p("bsId"));
				if (s == null) {
					return Backend.fail("1", "品牌空间不存在");
				}
				return space(s, true);
			}
		});

		Backend.on("brandSpace/getMyBrandSpace.jhtml", new Mine() {
			Object handle(Backend.Request req, JSONObject me) throws Exception {
				JSONObject s = Backend.table("brandSpace", "bsId").find("username", name(me));
				if (s == null) {
					if ("external".equals(me.optString("cw_type")) && me.optString("bs_web").length() > 0) {
						return Backend.fail("-74", me.optString("cwName") + "," + me.optString("bs_web"));
					}
					return Backend.fail("1", "您还没有创建品牌空间");
				}
				return space(s, true);
			}
		});

		Backend.on("brandSpace/addBrandSpace.jhtml", new Mine() {
			Object handle(Backend.Request req, JSONObject me) throws Exception {
				if (Backend.table("brandSpace", "bsId").find("username", name(me)) != null) {
					return Backend.fail("1", "您已经创建过品牌空间");
				}
				if (req.p("bsName").trim().length() == 0) {
					return Backend.fail("2", "请输入品牌空间标题");
				}
				if (Backend.table("bsType").get(req.p("cwtId")) == null) {
					return Backend.fail("3", "请选择品牌空间分类");
				}
				JSONObject s = new JSONObject().put("username", name(me)).put("userId", me.opt("userId")).put("cwtId", req.p("cwtId"))
						.put("templateNum", req.p("tempalteNum")).put("tel", name(me)).put("time", Backend.now());
				fill(s, req);
				Backend.table("brandSpace", "bsId").add(s);
				return Backend.ok("").put("errmsg", "品牌空间创建成功");
			}
		});

		Backend.on("brandSpace/updateBrandSpace.jhtml", new Mine() {
			Object handle(Backend.Request req, JSONObject me) throws Exception {
				JSONObject s = Backend.table("brandSpace", "bsId").get(req.p("bsid"));
				if (s == null) {
					return Backend.fail("1", "品牌空间不存在");
				}
				if (!name(me).equals(s.optString("username"))) {
					return Backend.fail("2", "只能编辑自己的品牌空间");
				}
				if (req.p("bsName").trim().length() == 0) {
					return Backend.fail("3", "请输入品牌空间标题");
				}
				fill(s, req);
				return Backend.ok("").put("errmsg", "品牌空间修改成功");
			}
		});

		Backend.on("brandSpace/praiseBrandSpace.jhtml", praise("brandSpace", "bsPraise", "bsId", "品牌空间不存在"));

		Backend.on("brandSpace/getPraiseDetail.jhtml", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				List<JSONObject> rows = new ArrayList<JSONObject>();
				for (JSONObject p : Backend.table("bsPraise").where("bsId", req.p("bsId"))) {
					rows.add(new JSONObject().put("nickname", ImMessages.nick(Backend.user(p.optString("username")))));
				}
				return Backend.page(req, rows);
			}
		});

		Backend.on("brandSpace/getCommentsOfBs.jhtml", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				List<JSONObject> rows = new ArrayList<JSONObject>();
				for (JSONObject c : Backend.table("bsComment").where("bsId", req.p("bsId"))) {
					JSONObject u = Backend.user(c.optString("username"));
					JSONArray inner = new JSONArray();
					for (JSONObject r : Backend.table("bsReply").where("commentId", c.get("id"))) {
						JSONObject ru = Backend.user(r.optString("username"));
						inner.put(new JSONObject().put("cId", String.valueOf(c.get("id"))).put("userId", String.valueOf(ru.get("userId")))
								.put("nickname", ImMessages.nick(ru)).put("content", r.optString("content")).put("time", r.optString("time")));
					}
					rows.add(new JSONObject().put("id", String.valueOf(c.get("id"))).put("userId", String.valueOf(u.get("userId")))
							.put("content", c.optString("content")).put("time", c.optString("time")).put("nickname", ImMessages.nick(u))
							.put("inner_value", inner));
				}
				Collections.reverse(rows);
				// 评论页从第 0 页数起
				int size = req.num("pageSize", 10);
				int from = Math.max(0, req.num("pageNum", 0)) * size;
				JSONArray arr = new JSONArray();
				for (int i = from; i < rows.size() && i < from + size; i++) {
					arr.put(rows.get(i));
				}
				return Backend.ok(arr).put("total", rows.size());
			}
		});

		Backend.on("brandSpace/addCommentsOfBs.jhtml", new Mine() {
			Object handle(Backend.Request req, JSONObject me) throws Exception {
				if (Backend.table("brandSpace", "bsId").get(req.p("bsId")) == null) {
					return Backend.fail("1", "品牌空间不存在");
				}
				if (req.p("comment").trim().length() == 0) {
					return Backend.fail("2", "评论内容不能为空");
				}
				Backend.table("bsComment").add(new JSONObject().put("bsId", req.p("bsId")).put("username", name(me))
						.put("content", req.p("comment")).put("time", Backend.now()));
				return Backend.ok("").put("errmsg", "评论成功");
			}
		});

		Backend.on("brandSpace/addCompanyWebsite_external.jhtml", new Mine() {
			Object handle(Backend.Request req, JSONObject me) throws Exception {
				String link = req.p("webLink").trim();
				if (req.p("name").trim().length() == 0) {
					return Backend.fail("1", "请输入企业微站名称");
				}
				if (!link.startsWith("http://") && !link.startsWith("https://")) {
					return Backend.fail("2", "网址格式不正确");
				}
				me.put("cw_type", "external").put("bs_web", link).put("cwName", req.p("name").trim());
				return Backend.ok("").put("errmsg", "企业微站创建成功");
			}
		});

		Backend.on("brandSpace/addCompanyVedio.jhtml", new Mine() {
			Object handle(Backend.Request req, JSONObject me) throws Exception {
				String f = req.file("vedioFile");
				if (f.length() == 0) {
					return Backend.fail("1", "请选择要上传的视频");
				}
				// 界面把 errmsg 当作视频地址保存，交给播放器：给出提供这个上传文件的完整地址
				me.put("companyVedio", "http://portal.example/TJsyh" + f);
				return Backend.ok("").put("errmsg", me.getString("companyVedio"));
			}
		});

	}
}
