package standin.backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the OA server operations of my performance, the ranking list and the enterprise application
 * (commonInternal.jsp, "action.method"), on {@link Backend}'s state. Written from the app's callers
 * (workoffice/achievement, workoffice/rankinglist, workoffice/enterprise_apply). The video meeting talks to
 * standin.videomeeting.VideoMeetingServer instead; the surveillance screens call no server.
 * <ul>
 * <li>myPerformance.*: userId, yearMonth ("yyyy-MM"); counts of the user's records of that month in the other parts'
 *     tables, at the reply's top level, in the fields each branch of MyPerformanceItemActivity reads:
 *     getAttendance (table "attendance": chuqinshu = days signed, chidao/zaotui (isLated/isLeavedEarly "1") and
 *     kuanggong (isAbsent) [{time}] with their counts), getLegwork (table "legwork": chuqinshu = days, baifangshu =
 *     sign-ins at a customer (relation), baifang[]), getHuoyue (records of the month per module: huoyuedu, values
 *     [{module, count}]), getKnow (tables "knowledge" / "knowledgeComment": fatieshu, fatie[], pinglunshu, pinglun
 *     [{time, type, Question}]), getNewCus (table "customer" by hostId: xinkehushu, kehu [{Name, companyName, phone,
 *     time}]), getNewContact (table "contact" by hostId: xinmingpianshu, mingpian [{name, companyName, phone, time}]),
 *     getCall (numbers of the user's call tasks no longer "ready": dianhuashu, dianhua[]), getProject (table "mission"
 *     owned: number, complete = stateId 2 or 4), getPhaseLog (table "customerTrace": total, value[]), getAchievement
 *     (table "achievement": value[]). A record without a time field counts in every month.</li>
 * <li>ranking.&lt;category&gt; (attendanceRank, legworkRank, customerRank, phaseRank, activeRank, knowRank, missionRank,
 *     contactRank): companyId, month; the company's users ordered by the category's count of the month (the same
 *     counts as myPerformance), then by likes; value [{userId, userName, head, number = likes, good [{userId}]}],
 *     total = users with a count above 0;</li>
 * <li>ranking.addGood: userId, companyId, month, type (grid position, mapped to its category as the app's list does),
 *     guserId; one like per user, person, category and month (table "rankGood"); ranking.getRankGood: the likes of a
 *     category and month;</li>
 * <li>seed: user 13900000078 (赵敏, password 123456) without a company, so without an OA account;</li>
 * <li>companyApply.isExistCompanyName: companyName; refused when a company or a pending application has the name;
 *     companyApply.applyCompanyAccount: the form; refused when a field is missing, the name is taken, or the
 *     applicant (applyUser) already has an application waiting; stored in table "companyApply" (state 0 = 待审核).</li>
 * </ul>
 */
public class Video {

	/** 没有公司的种子用户（密码 123456） */
	public static final String NO_COMPANY_USER = "13900000078";

	/** 排行榜类别（按界面上的格子顺序，后四个都是名片） */
	static final String[] RANKS = { "attendanceRank", "legworkRank", "customerRank", "phaseRank", "activeRank", "knowRank",
			"missionRank", "contactRank", "contactRank", "contactRank", "contactRank" };

	/** 各模块的记录：表、用户字段、时间字段、模块名 */
	static final String[][] SOURCES = { { "attendance", "userId", "dateTime", "考勤" }, { "legwork", "userId", "dateTime", "外勤" },
			{ "customer", "hostId", "createTime", "客户" }, { "customerTrace", "userId", "createTime", "跟进" },
			{ "knowledge", "userId", "modifyDate", "知识库" }, { "knowledgeComment", "userId", "modifyDate", "知识库评论" },
			{ "mission", "userId", "createTime", "任务" }, { "contact", "hostId", "createTime", "名片" },
			{ "callTask", "userId", "dateTime", "电话任务" } };

	public static void register() throws Exception {
		registerPerformance();
		registerRanking();
		registerApply();
	}

	// ---------------- 我的业绩 ----------------

	static void registerPerformance() throws Exception {
		Backend.on("myPerformance.getAttendance", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				List<JSONObject> rows = records("attendance", req.p("userId"), req.p("yearMonth"));
				JSONArray chidao = new JSONArray(), zaotui = new JSONArray(), kuanggong = new JSONArray();
				for (JSONObject r : rows) {
					if (yes(r, "isLated")) {
						chidao.put(new JSONObject().put("time", r.optString("dateTime")));
					}
					if (yes(r, "isLeavedEarly")) {
						zaotui.put(new JSONObject().put("time", r.optString("dateTime")));
					}
					if (yes(r, "isAbsent")) {
						kuanggong.put(new JSONObject().put("time", r.optString("dateTime")));
					}
				}
				return Backend.ok(new JSONArray()).put("chuqinshu", String.valueOf(days(rows, "dateTime")))
						.put("chidaoshu", String.valueOf(chidao.length())).put("chidao", chidao)
						.put("zaotuishu", String.valueOf(zaotui.length())).put("zaotui", zaotui)
						.put("kuanggongshu", String.valueOf(kuanggong.length())).put("kuanggong", kuanggong);
			}
		});
		Backend.on("myPerformance.getLegwork", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				List<JSONObject> rows = records("legwork", req.p("userId"), req.p("yearMonth"));
				JSONArray baifang = new JSONArray();
				for (JSONObject r : rows) {
					if (r.optString("relation").length() > 0) {
						baifang.put(new JSONObject().put("time", r.optString("dateTime")).put("address", r.optString("address")));
					}
				}
				return Backend.ok(new JSONArray()).put("chuqinshu", String.valueOf(days(rows, "dateTime")))
						.put("baifangshu", String.valueOf(baifang.length())).put("baifang", baifang);
			}
		});
		Backend.on("myPerformance.getHuoyue", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				JSONArray values = new JSONArray();
				int sum = 0;
				for (String[] s : SOURCES) {
					int n = records(s[0], req.p("userId"), req.p("yearMonth")).size();
					sum += n;
					values.put(new JSONObject().put("module", s[3]).put("count", String.valueOf(n)));
				}
				return Backend.ok(new JSONArray()).put("huoyuedu", String.valueOf(sum)).put("values", values);
			}
		});
		Backend.on("myPerformance.getKnow", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				JSONArray fatie = new JSONArray(), pinglun = new JSONArray();
				for (JSONObject r : records("knowledge", req.p("userId"), req.p("yearMonth"))) {
					fatie.put(new JSONObject().put("time", r.optString("modifyDate")).put("type", r.optString("type"))
							.put("Question", r.optString("title")));
				}
				for (JSONObject r : records("knowledgeComment", req.p("userId"), req.p("yearMonth"))) {
					JSONObject item = Backend.table("knowledge", "id").get(r.optString("questionId"));
					pinglun.put(new JSONObject().put("time", r.optString("modifyDate")).put("type", item == null ? "" : item.optString("type"))
							.put("Question", item == null ? "" : item.optString("title")));
				}
				return Backend.ok(new JSONArray()).put("fatieshu", String.valueOf(fatie.length())).put("fatie", fatie)
						.put("pinglunshu", String.valueOf(pinglun.length())).put("pinglun", pinglun);
			}
		});
		Backend.on("myPerformance.getNewCus", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				JSONArray kehu = new JSONArray();
				for (JSONObject r : records("customer", req.p("userId"), req.p("yearMonth"))) {
					kehu.put(new JSONObject().put("Name", r.optString("name")).put("companyName", r.optString("company"))
							.put("phone", r.optString("mobile")).put("time", r.optString("createTime")));
				}
				return Backend.ok(new JSONArray()).put("xinkehushu", String.valueOf(kehu.length())).put("kehu", kehu);
			}
		});
		Backend.on("myPerformance.getNewContact", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				JSONArray mingpian = new JSONArray();
				for (JSONObject r : records("contact", req.p("userId"), req.p("yearMonth"))) {
					mingpian.put(new JSONObject().put("name", r.optString("name")).put("companyName", r.optString("company"))
							.put("phone", r.optString("mobile")).put("time", r.optString("createTime")));
				}
				return Backend.ok(new JSONArray()).put("xinmingpianshu", String.valueOf(mingpian.length())).put("mingpian", mingpian);
			}
		});
		Backend.on("myPerformance.getCall", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				JSONArray dianhua = new JSONArray();
				for (JSONObject r : calls(req.p("userId"), req.p("yearMonth"))) {
					dianhua.put(new JSONObject().put("phone", r.optString("phone")).put("name", r.optString("contactName")));
				}
				return Backend.ok(new JSONArray()).put("dianhuashu", String.valueOf(dianhua.length())).put("dianhua", dianhua);
			}
		});
		Backend.on("myPerformance.getProject", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				List<JSONObject> rows = records("mission", req.p("userId"), req.p("yearMonth"));
				int complete = 0;
				for (JSONObject r : rows) {
					if ("2".equals(r.optString("stateId")) || "4".equals(r.optString("stateId"))) {
						complete++;
					}
				}
				return Backend.ok(new JSONArray()).put("number", String.valueOf(rows.size())).put("complete", String.valueOf(complete));
			}
		});
		Backend.on("myPerformance.getPhaseLog", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				List<JSONObject> rows = records("customerTrace", req.p("userId"), req.p("yearMonth"));
				return Backend.ok(new JSONArray(rows)).put("total", String.valueOf(rows.size()));
			}
		});
		Backend.on("myPerformance.getAchievement", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				return Backend.ok(new JSONArray(Backend.table("achievement").where("userId", req.p("userId"))));
			}
		});
	}

	/** 用户某月在表中的记录（记录没有时间字段时不按月份筛选） */
	static List<JSONObject> records(String table, String userId, String month) {
		String[] src = source(table);
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject r : Backend.table(table).where(src[1], userId)) {
			String time = r.optString(src[2]);
			if (month.length() == 0 || time.length() == 0 || time.startsWith(month)) {
				out.add(r);
			}
		}
		return out;
	}

	/** 用户某月的电话任务里已经拨过（不再是 ready）的号码 */
	static List<JSONObject> calls(String userId, String month) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject task : records("callTask", userId, month)) {
			for (JSONObject n : Backend.table("callTaskNumber").where("taskId", task.optString("id"))) {
				if (!"ready".equals(n.optString("state"))) {
					out.add(n);
				}
			}
		}
		return out;
	}

	static String[] source(String table) {
		for (String[] s : SOURCES) {
			if (s[0].equals(table)) {
				return s;
			}
		}
		return new String[] { table, "userId", "createTime", table };
	}

	static boolean yes(JSONObject r, String key) {
		String v = r.optString(key);
		return "1".equals(v) || "true".equals(v);
	}

	/** 记录分布在几天 */
	static int days(List<JSONObject> rows, String timeKey) {
		Set<String> days = new HashSet<String>();
		for (JSONObject r : rows) {
			String t = r.optString(timeKey);
			days.add(t.length() >= 10 ? t.substring(0, 10) : t);
		}
		return days.size();
	}

	// ---------------- 排行榜 ----------------

	static void registerRanking() throws Exception {
		Backend.table("rankGood");
		for (final String rank : new String[] { "attendanceRank", "legworkRank", "customerRank", "phaseRank", "activeRank",
				"knowRank", "missionRank", "contactRank" }) {
			Backend.on("ranking." + rank, new Backend.Op() {
				public Object handle(Backend.Request req) throws Exception {
					final String month = req.p("month");
					List<JSONObject> users = Backend.table("user", "userId").where("companyId", req.p("companyId"));
					final List<Object[]> scored = new ArrayList<Object[]>();
					int total = 0;
					for (JSONObject u : users) {
						int score = score(rank, u.optString("userId"), month);
						List<JSONObject> good = goods(rank, month, u.optString("userId"));
						scored.add(new Object[] { u, score, good });
						if (score > 0) {
							total++;
						}
					}
					Collections.sort(scored, new Comparator<Object[]>() {
						public int compare(Object[] a, Object[] b) {
							int c = (Integer) b[1] - (Integer) a[1];
							return c != 0 ? c : ((List<?>) b[2]).size() - ((List<?>) a[2]).size();
						}
					});
					JSONArray value = new JSONArray();
					for (Object[] s : scored) {
						JSONObject u = (JSONObject) s[0];
						JSONArray good = new JSONArray();
						for (Object g : (List<?>) s[2]) {
							good.put(new JSONObject().put("userId", ((JSONObject) g).optString("userId")));
						}
						value.put(new JSONObject().put("userId", u.getInt("userId")).put("userName", u.optString("realName"))
								.put("head", u.optString("photo")).put("number", good.length()).put("good", good));
					}
					return Backend.ok(value).put("total", String.valueOf(total));
				}
			});
		}
		Backend.on("ranking.addGood", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				int type = req.num("type", -1);
				if (type < 0 || type >= RANKS.length) {
					return Backend.fail("1", "排行类别不存在");
				}
				JSONObject target = Backend.user(req.p("guserId"));
				if (target == null || !target.optString("companyId").equals(req.p("companyId"))) {
					return Backend.fail("2", "该用户不在本公司");
				}
				for (JSONObject g : goods(RANKS[type], req.p("month"), req.p("guserId"))) {
					if (g.optString("userId").equals(req.p("userId"))) {
						return Backend.fail("3", "本月您已经赞过" + target.optString("realName") + "了");
					}
				}
				Backend.table("rankGood").add(new JSONObject().put("rank", RANKS[type]).put("month", req.p("month"))
						.put("guserId", req.p("guserId")).put("userId", req.p("userId")).put("companyId", req.p("companyId")));
				return Backend.ok(new JSONArray()).put("errmsg", "点赞成功");
			}
		});
		Backend.on("ranking.getRankGood", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				int type = req.num("type", -1);
				if (type < 0 || type >= RANKS.length) {
					return Backend.fail("1", "排行类别不存在");
				}
				List<JSONObject> rows = new ArrayList<JSONObject>();
				for (JSONObject g : Backend.table("rankGood").where("rank", RANKS[type])) {
					if (g.optString("month").equals(req.p("month")) && g.optString("companyId").equals(req.p("companyId"))) {
						rows.add(g);
					}
				}
				return Backend.ok(new JSONArray(rows));
			}
		});
	}

	/** 用户某月在某排行类别里的成绩：对应模块的记录数（活跃度为各模块之和） */
	static int score(String rank, String userId, String month) {
		if (rank.equals("activeRank")) {
			int n = 0;
			for (String[] s : SOURCES) {
				n += records(s[0], userId, month).size();
			}
			return n;
		}
		if (rank.equals("knowRank")) {
			return records("knowledge", userId, month).size() + records("knowledgeComment", userId, month).size();
		}
		String table = rank.equals("attendanceRank") ? "attendance" : rank.equals("legworkRank") ? "legwork"
				: rank.equals("customerRank") ? "customer" : rank.equals("phaseRank") ? "customerTrace"
						: rank.equals("missionRank") ? "mission" : "contact";
		List<JSONObject> rows = records(table, userId, month);
		if (table.equals("mission")) {
			int done = 0;
			for (JSONObject r : rows) {
				if ("2".equals(r.optString("stateId")) || "4".equals(r.optString("stateId"))) {
					done++;
				}
			}
			return done;
		}
		return table.equals("attendance") ? days(rows, "dateTime") : rows.size();
	}

	static List<JSONObject> goods(String rank, String month, String guserId) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject g : Backend.table("rankGood").where("rank", rank)) {
			if (g.optString("month").equals(month) && g.optString("guserId").equals(guserId)) {
				out.add(g);
			}
		}
		return out;
	}

	// ---------------- 企业申请 ----------------

	static void registerApply() throws Exception {
		Backend.table("companyApply");
		// 一个还没有公司（也就没有OA账号）、资料已审核通过的用户，用来申请企业账号
		if (Backend.user(NO_COMPANY_USER) == null) {
			JSONObject u = Backend.table("user", "userId").add(new JSONObject().put("username", NO_COMPANY_USER).put("password", "123456")
					.put("realName", "赵敏").put("nickName", "赵敏").put("phone", NO_COMPANY_USER).put("companyId", "")
					.put("photo", "").put("headImg", "").put("isCompleted", "1").put("checkState", "1"));
			u.put("callAccount", "8" + u.get("userId"));
		}
		Backend.on("companyApply.isExistCompanyName", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				String name = req.p("companyName").trim();
				if (name.length() == 0) {
					return Backend.fail("1", "公司名称不能为空");
				}
				if (nameTaken(name)) {
					return Backend.fail("2", "该公司名称已存在");
				}
				return Backend.ok(new JSONArray()).put("errmsg", "公司名称可以使用");
			}
		});
		Backend.on("companyApply.applyCompanyAccount", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				for (String k : new String[] { "registrationNumber", "companyName", "businessPlace", "artificialPerson",
						"registeredCapital", "establishTime", "realName", "applyUser", "email" }) {
					if (req.p(k).trim().length() == 0) {
						return Backend.fail("1", "申请资料不完整");
					}
				}
				if (nameTaken(req.p("companyName").trim())) {
					return Backend.fail("2", "该公司名称已存在");
				}
				for (JSONObject a : Backend.table("companyApply").where("applyUser", req.p("applyUser"))) {
					if ("0".equals(a.optString("state"))) {
						return Backend.fail("3", "您已提交过企业申请，请等待审核");
					}
				}
				JSONObject row = req.fields().put("state", "0");
				Backend.table("companyApply").add(row);
				return Backend.ok(new JSONArray().put(row)).put("errmsg", "申请已提交，请等待审核");
			}
		});
	}

	static boolean nameTaken(String name) {
		if (Backend.table("company", "companyId").find("companyName", name) != null) {
			return true;
		}
		for (JSONObject a : Backend.table("companyApply").where("companyName", name)) {
			if ("0".equals(a.optString("state"))) {
				return true;
			}
		}
		return false;
	}
}
