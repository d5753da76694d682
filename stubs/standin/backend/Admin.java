/*
 * Registers the administration hub's operations on Backend's shared tables. On the first run,
 * while the tables are still empty, it fills them with sample office data. Handlers for cars,
 * meeting rooms and licences go through on(), which first calls sync(). sync() reads the request
 * table "apply" for forms 3, 5 and 6 and moves each car, room or licence through waiting for
 * approval, booked, in use and not returned. It does this by comparing "yyyy-MM-dd HH:mm" strings
 * with the current time. Each request that has been approved or refused is recorded in table
 * "bookingDone", so its outcome is applied only once.
 */
package standin.backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the server operations of the administration hub's screens (OA JSON envelope, "action.method"),
 * on {@link Backend}'s state. Written from the app's callers (workoffice/adminmanage/*, workoffice/agendawidget):
 * <ul>
 * <li>memorandum.*: a user's agenda (table "memorandum": id, userId, name, title, content, type 重要/普通, remind 提醒/不提醒,
 *     intervals, begin, dateTime, min, startTime, state 正常/完成, images [{image}]); today's and one day's agenda
 *     come grouped by user (the user, then his subordinates), a week's as plain rows; getLeader lists the users who
 *     lead someone, by department;</li>
 * <li>licence.*: licences (table "licence": basics / specialty by kind, typeId 0 原件 / 1 复印件 / 2 扫描件, state 保管中/已预订/待审批/借用中/未归还,
 *     the borrower's fields; findLicence's start is the licence's dateTime while it is not lent), their use log
 *     (table "licenceLog") and seals (table "seal"); getDayApply lists the licence requests (form 6) made that day;</li>
 * <li>assets.*: asset types and assets (state 空闲/占用, the user and department when in use);</li>
 * <li>item.*: office supplies and their remaining numbers; requisitions are the requests of form 4 (applyCode) of the
 *     request table "apply" kept by the request workflow part (items = [{item, itemId, number}], examines[]); a request
 *     larger than an item's stock is refused, and its numbers come off the stock when its last step passes;</li>
 * <li>meetingRoom.* and car.*: rooms and cars with state 空闲/待审批/已预订/使用中/未归还 and the booking's fields;
 *     return and cancel set the room or car free again;</li>
 * <li>institution.*: folders (table "institutionFolder") and documents (table "institution") of company rules;</li>
 * <li>meeting.getMeetingFloders / doMeetingFloders / getMeetingFiles / doFileMeeting / getFileMeeting and
 *     meeting/uploadMeetingVoice.jhtml: meeting folders and their recordings with transcripts.</li>
 * </ul>
 * Bookings come from the request workflow part's table "apply" (applyCode 3 car, 5 meeting room, 6 licence): a request
 * waiting for approval holds a free car/room/licence (待审批), an approved one books it (已预订, then 使用中/借用中 from its
 * start and 未归还 after its end), a refused one frees it (see sync()).
 * Asset types, assets, supplies, licences, rooms and cars are office data kept by the administration: they start
 * with the rows below when the tables are empty.
 */
public class Admin {

	public static void register() throws Exception {
		seed();
		agenda();
		licences();
		assets();
		items();
		rooms();
		cars();
		institutions();
		meetings();
	}

	// ---------------- 种子 ----------------

	private static void seed() throws Exception {
		Backend.Records types = Backend.table("assetsType", "assetsTypeId");
		if (types.all().isEmpty()) {
			types.add(new JSONObject().put("assetsTypeId", 1).put("companyId", "1").put("name", "办公电脑"));
			types.add(new JSONObject().put("assetsTypeId", 2).put("companyId", "1").put("name", "投影仪"));
		}
		Backend.Records assets = Backend.table("assets", "assetsId");
		if (assets.all().isEmpty()) {
			assets.add(asset(1, "CX-PC-001", "联想笔记本电脑", "ThinkPad 14寸，i7/16G"));
			assets.add(asset(1, "CX-PC-002", "戴尔台式电脑", "OptiPlex，i5/8G"));
			assets.add(asset(1, "CX-PC-003", "苹果笔记本电脑", "MacBook Air 13寸"));
			assets.add(asset(2, "CX-TY-001", "爱普生投影仪", "会议室用，3600流明"));
			use(assets.find("number", "CX-PC-002"), Backend.user("13800000003"));
		}
		Backend.Records items = Backend.table("item", "itemId");
		if (items.all().isEmpty()) {
			items.add(new JSONObject().put("companyId", "1").put("name", "签字笔").put("number", 200).put("image", ""));
			items.add(new JSONObject().put("companyId", "1").put("name", "A4打印纸").put("number", 50).put("image", ""));
			items.add(new JSONObject().put("companyId", "1").put("name", "文件夹").put("number", 80).put("image", ""));
			items.add(new JSONObject().put("companyId", "1").put("name", "订书机").put("number", 0).put("image", ""));
		}
		Backend.Records licences = Backend.table("licence", "licenceId");
		if (licences.all().isEmpty()) {
			licences.add(licence("营业执照（正本）", "基础", "原件"));
			licences.add(licence("税务登记证", "基础", "原件"));
			licences.add(licence("组织机构代码证", "基础", "复印件"));
			licences.add(licence("高新技术企业证书", "专业", "原件"));
			licences.add(licence("ISO9001质量体系证书", "专业", "扫描件"));
			borrow(licences.find("name", "税务登记证"), Backend.user("13800000001"), "借用中", "办理年度税务申报");
			borrow(licences.find("name", "高新技术企业证书"), Backend.user("13800000002"), "借用中", "项目投标");
		}
		Backend.Records rooms = Backend.table("meetingRoom", "meetingRoomId");
		if (rooms.all().isEmpty()) {
			rooms.add(room("第一会议室", "A-301", "20人，投影、白板"));
			rooms.add(room("第二会议室", "A-302", "8人，电视"));
			rooms.add(room("洽谈室", "B-101", "4人"));
			book(rooms.find("number", "A-302"), Backend.user("13800000001"), "使用中", "技术方案评审");
		}
		Backend.Records cars = Backend.table("car", "carId");
		if (cars.all().isEmpty()) {
			cars.add(car("沪A·12345", "别克GL8 商务车", "赵师傅"));
			cars.add(car("沪A·67890", "大众帕萨特 轿车", "钱师傅"));
			cars.add(car("沪B·24680", "丰田凯美瑞 轿车", "孙师傅"));
			book(cars.find("number", "沪A·67890"), Backend.user("13800000001"), "使用中", "拜访客户");
		}
		Backend.Records folders = Backend.table("institutionFolder", "folderId");
		if (folders.all().isEmpty()) {
			JSONObject f = folders.add(new JSONObject().put("companyId", "1").put("parentId", "0").put("folderName", "人事制度")
					.put("userName", "张伟").put("date", Backend.today()));
			Backend.table("institution", "institutionId").add(new JSONObject().put("folderId", f.optString("folderId"))
					.put("institutionName", "考勤管理办法.doc").put("path", "").put("userName", "张伟").put("date", Backend.today()));
		}
	}

	private static JSONObject asset(int type, String number, String name, String content) throws Exception {
		return new JSONObject().put("companyId", "1").put("assetsTypeId", String.valueOf(type)).put("number", number)
				.put("name", name).put("content", content).put("state", "空闲").put("userId", "").put("userName", "")
				.put("departmentName", "").put("images", new JSONArray());
	}

	private static JSONObject licence(String name, String kind, String type) throws Exception {
		JSONObject l = new JSONObject().put("companyId", "1").put("name", name).put("kind", kind).put("type", type)
				.put("typeId", "原件".equals(type) ? "0" : "复印件".equals(type) ? "1" : "2").put("dateTime", "2025-01-01").put("images", new JSONArray()).put("examine", new JSONArray());
		return free(l, "保管中");
	}

	private static JSONObject room(String name, String number, String content) throws Exception {
		return free(new JSONObject().put("companyId", "1").put("name", name).put("number", number).put("content", content)
				.put("memo", "").put("images", new JSONArray()).put("examine", new JSONArray()), "空闲");
	}

	private static JSONObject car(String number, String type, String driver) throws Exception {
		return free(new JSONObject().put("companyId", "1").put("number", number).put("type", type).put("driver", driver)
				.put("images", new JSONArray()), "空闲");
	}

	private static final String[] STATES = { "空闲", "待审批", "已预订", "使用中", "未归还" };

	/** 状态与状态号（stateId / stateNum）；“保管中”同“空闲” */
	private static JSONObject state(JSONObject row, String state) throws Exception {
		int n = 0;
		for (int i = 0; i < STATES.length; i++) {
			if (STATES[i].equals(state)) {
				n = i;
			}
		}
		if ("借用中".equals(state)) {
			n = 3;
		}
		return row.put("state", state).put("stateId", String.valueOf(n)).put("stateNum", String.valueOf(n));
	}

	/** 归还/取消：清空使用人 */
	private static JSONObject free(JSONObject row, String state) throws Exception {
		return state(row, state).put("userId", "").put("applyUserId", "").put("userName", "").put("tel", "").put("start", "")
				.put("end", "").put("begin", "").put("content2", "").put("meetContent", "").put("applyId", "").put("car", "");
	}

	private static void use(JSONObject asset, JSONObject u) throws Exception {
		asset.put("state", "占用").put("userId", u.optString("userId")).put("userName", u.optString("realName"))
				.put("departmentName", u.optString("depName"));
	}

	private static void borrow(JSONObject l, JSONObject u, String state, String purpose) throws Exception {
		state(l, state).put("userId", u.optString("userId")).put("userName", u.optString("realName")).put("tel", u.optString("phone"))
				.put("start", Backend.today() + " 00:00").put("end", tomorrow() + " 18:00").put("content", purpose);
	}

	/** 会议室、车辆的预订人与时间 */
	private static void book(JSONObject row, JSONObject u, String state, String purpose) throws Exception {
		state(row, state).put("userId", u.optString("userId")).put("applyUserId", u.optString("userId"))
				.put("userName", u.optString("realName")).put("tel", u.optString("phone")).put("start", Backend.today() + " 00:00")
				.put("end", tomorrow() + " 18:00").put("begin", Backend.today() + " 00:00").put("meetContent", purpose)
				.put("content2", purpose).put("car", row.optString("number"));
	}

	// ---------------- 日程 ----------------

	private static void agenda() {
		final Backend.Records memo = Backend.table("memorandum", "id");

		Backend.Op save = new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				JSONObject u = Backend.table("user", "userId").get(req.p("userId"));
				if (u == null) {
					return Backend.fail("1", "用户不存在");
				}
				if (req.p("title").length() == 0 || req.p("time").length() == 0) {
					return Backend.fail("2", "标题和开始时间不能为空");
				}
				JSONObject row;
				if (req.p("memorandumId").length() > 0) {
					row = memo.get(req.p("memorandumId"));
					if (row == null) {
						return Backend.fail("3", "日程不存在");
					}
				} else {
					row = memo.add(new JSONObject().put("userId", u.optString("userId")).put("state", "正常"));
				}
				String time = req.p("time");
				int sp = time.indexOf(' ');
				JSONArray images = new JSONArray();
				for (String path : req.p("image").split(",")) {
					if (path.trim().length() > 0) {
						images.put(new JSONObject().put("image", path.trim()));
					}
				}
				row.put("name", u.optString("realName")).put("title", req.p("title")).put("content", req.p("content"))
						.put("type", "1".equals(req.p("type")) ? "重要" : "普通").put("remind", "1".equals(req.p("remind")) ? "提醒" : "不提醒")
						.put("intervals", req.num("interval", 0)).put("begin", req.p("begin")).put("startTime", time)
						.put("dateTime", sp < 0 ? time : time.substring(0, sp)).put("min", sp < 0 ? "" : time.substring(sp + 1))
						.put("images", images);
				return Backend.ok(new JSONArray().put(row));
			}
		};
		Backend.on("memorandum.addMemorandum", save);
		Backend.on("memorandum.editMemorandum", save);

		// 一天的日程：本人及其下属，每人一组
		Backend.Op day = new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				String from = req.p("start").length() > 0 ? req.p("start") : Backend.today();
				String to = req.p("end").length() > 0 ? req.p("end") : from;
				List<JSONObject> people = new ArrayList<JSONObject>();
				JSONObject me = Backend.table("user", "userId").get(req.p("userId"));
				if (me != null) {
					people.add(me);
					people.addAll(Backend.table("user", "userId").where("leaderId", me.optString("userId")));
				}
				List<JSONObject> groups = new ArrayList<JSONObject>();
				for (JSONObject u : people) {
					List<JSONObject> rows = between(memo.where("userId", u.optString("userId")), from, to);
					if (u == me || !rows.isEmpty()) {
						groups.add(new JSONObject().put("userId", u.optString("userId")).put("realName", u.optString("realName"))
								.put("head", u.optString("headImg")).put("position", u.optString("position"))
								.put("memorandum", new JSONArray(rows)));
					}
				}
				return Backend.page(req, groups);
			}
		};
		Backend.on("memorandum.getTodayMemorandum", day);
		Backend.on("memorandum.getDayMemorandum", day);

		Backend.on("memorandum.getWeekMemorandum", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				String from = req.p("start");
				String to = req.p("end").length() > 0 ? req.p("end") : from;
				return Backend.page(req, between(memo.where("userId", req.p("userId")), from, to));
			}
		});

		Backend.on("memorandum.memorandumInfo", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				JSONObject row = memo.get(req.p("memorandumId"));
				if (row == null) {
					return Backend.fail("1", "日程不存在");
				}
				JSONObject reply = Backend.copy(row);
				JSONObject ok = Backend.ok(new JSONArray().put(row));
				reply.put("errcode", ok.get("errcode")).put("errmsg", ok.get("errmsg")).put("value", ok.get("value"));
				return reply;
			}
		});

		Backend.on("memorandum.memorandumOver", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				JSONObject row = memo.get(req.p("memorandumId"));
				if (row == null) {
					return Backend.fail("1", "日程不存在");
				}
				row.put("state", "完成");
				return Backend.ok(new JSONArray()).put("errmsg", "日程已完成");
			}
		});
		Backend.on("memorandum.delMemorandum", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				return memo.remove(req.p("memorandumId")) ? Backend.ok(new JSONArray()).put("errmsg", "日程已删除")
						: Backend.fail("1", "日程不存在");
			}
		});

		// 领导：有下属的用户，按部门分组
		Backend.on("memorandum.getLeader", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				Backend.Records users = Backend.table("user", "userId");
				JSONArray value = new JSONArray();
				for (JSONObject d : Backend.table("department").all()) {
					if (req.p("companyId").length() > 0 && !req.p("companyId").equals(d.optString("companyId"))) {
						continue;
					}
					JSONArray leaders = new JSONArray();
					for (JSONObject u : users.where("departmentId", d.optString("id"))) {
						if (!users.where("leaderId", u.optString("userId")).isEmpty()) {
							leaders.put(new JSONObject().put("userId", u.optString("userId")).put("userName", u.optString("realName"))
									.put("head", u.optString("headImg")));
						}
					}
					if (leaders.length() > 0) {
						value.put(new JSONObject().put("departmentName", d.optString("name")).put("users", leaders));
					}
				}
				return Backend.ok(value);
			}
		});
	}

	/** dateTime 在 [from, to] 内的日程，按开始时间排序 */
	private static List<JSONObject> between(List<JSONObject> rows, String from, String to) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject r : rows) {
			String d = r.optString("dateTime");
			if ((from.length() == 0 || d.compareTo(from) >= 0) && (to.length() == 0 || d.compareTo(to) <= 0)) {
				out.add(r);
			}
		}
		Collections.sort(out, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				return a.optString("startTime").compareTo(b.optString("startTime"));
			}
		});
		return out;
	}

	// ---------------- 证照与印章 ----------------

	private static void licences() {
		final Backend.Records lic = Backend.table("licence", "licenceId");
		final Backend.Records log = Backend.table("licenceLog", "id");
		final Backend.Records seal = Backend.table("seal", "sealId");

		on("licence.licenceList", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				JSONArray basics = new JSONArray();
				JSONArray specialty = new JSONArray();
				for (JSONObject l : lic.where("companyId", req.p("companyId"))) {
					if (req.p("state").length() > 0 && !req.p("state").equals(l.optString("stateNum"))) {
						continue;
					}
					if (req.p("type").length() > 0 && !req.p("type").equals(l.optString("typeId"))) {
						continue;
					}
					("专业".equals(l.optString("kind")) ? specialty : basics).put(l);
				}
				return Backend.ok(new JSONArray()).put("basics", basics).put("specialty", specialty);
			}
		});
		on("licence.licenceInfo", info(lic, "证照"));

		on("licence.licenceLog", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				List<JSONObject> rows = log.where("licenceId", req.p("licenceId"));
				Collections.reverse(rows);
				return Backend.page(req, rows);
			}
		});

		on("licence.licenceBack", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				JSONObject l = lic.get(req.p("licenceId"));
				if (l == null) {
					return Backend.fail("1", "证照不存在");
				}
				if (!"借用中".equals(l.optString("state")) && !"未归还".equals(l.optString("state"))) {
					return Backend.fail("2", "该证照不在借用中");
				}
				log.add(new JSONObject().put("licenceId", l.optString("licenceId")).put("userName", l.optString("userName"))
						.put("examineUser", "").put("date", l.optString("start") + " 至 " + now()));
				free(l, "保管中");
				return Backend.ok(new JSONArray()).put("errmsg", "证照已归还");
			}
		});
		on("licence.cancelLicenceApply", release(lic, "证照", "已预订", "待审批", "该证照没有可撤销的预定", "保管中", "预定已撤销"));
		on("licence.findLicence", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				List<JSONObject> rows = new ArrayList<JSONObject>();
				for (JSONObject l : lic.where("companyId", req.p("companyId"))) {
					if (l.optString("name").contains(req.p("name"))) {
						rows.add(new JSONObject().put("licenceId", l.optString("licenceId")).put("licenceName", l.optString("name"))
								.put("start", l.optString("start").length() > 0 ? l.optString("start") : l.optString("dateTime")).put("end", l.optString("end"))
								.put("userName", l.optString("userName")).put("examineName", "").put("state", l.optString("stateNum"))
								.put("stateName", l.optString("state")).put("typeId", l.optString("typeId")));
					}
				}
				return Backend.page(req, rows);
			}
		});
		// 某天提交的证照借用申请（表单 6），按证照类型（typeId）每张证照一行
		on("licence.getDayApply", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				JSONArray value = new JSONArray();
				for (JSONObject a : applies("6")) {
					if (!a.optString("applyTime").startsWith(req.p("day"))) {
						continue;
					}
					for (String id : a.optString("licences").split(",")) {
						JSONObject l = lic.get(id.trim());
						if (l != null && l.optString("companyId").equals(req.p("companyId"))
								&& (req.p("type").length() == 0 || req.p("type").equals(l.optString("typeId")))) {
							value.put(new JSONObject().put("licenceName", l.optString("name")).put("start", a.optString("begin"))
									.put("end", a.optString("end")).put("userName", a.optString("name"))
									.put("examineUser", a.optString("examineUser")).put("state", a.optString("examine")));
						}
					}
				}
				return Backend.ok(value);
			}
		});
		// 待我审批的证照借用：申请表中类型 6、审批人为我且未审批的
		on("licence.getMyExamine", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				return Backend.ok(new JSONArray(waiting(req.p("userId"), "6")));
			}
		});

		Backend.on("licence.findSeal", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				List<JSONObject> rows = new ArrayList<JSONObject>();
				for (JSONObject s : seal.where("companyId", req.p("companyId"))) {
					if (s.optString("name").contains(req.p("name")) || s.optString("userName").contains(req.p("name"))) {
						rows.add(s);
					}
				}
				return Backend.ok(new JSONArray(rows));
			}
		});
		Backend.on("licence.sealInfo", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				JSONObject s = seal.get(req.p("sealId"));
				if (s == null) {
					return Backend.fail("1", "印章不存在");
				}
				return Backend.ok(new JSONArray().put(new JSONObject().put("sealId", s.optString("sealId"))
						.put("sealName", s.optString("name")).put("sealPath", s.optString("path"))));
			}
		});
		Backend.on("licence.addSeal", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				if (req.p("name").length() == 0 || req.p("path").length() == 0) {
					return Backend.fail("1", "印章名称和图片不能为空");
				}
				seal.add(new JSONObject().put("companyId", req.p("companyId")).put("name", req.p("name")).put("path", req.p("path"))
						.put("userId", req.p("userId")).put("userName", req.p("realName")).put("date", Backend.today()));
				return Backend.ok(new JSONArray()).put("errmsg", "电子印章已添加");
			}
		});
		Backend.on("licence.editSeal", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				JSONObject s = seal.get(req.p("sealId"));
				if (s == null) {
					return Backend.fail("1", "印章不存在");
				}
				s.put("name", req.p("name")).put("userName", req.p("realName")).put("date", Backend.today());
				if (req.p("path").length() > 0) {
					s.put("path", req.p("path"));
				}
				return Backend.ok(new JSONArray()).put("errmsg", "电子印章已修改");
			}
		});
		Backend.on("licence.delSeal", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				return seal.remove(req.p("sealId")) ? Backend.ok(new JSONArray()).put("errmsg", "电子印章已删除")
						: Backend.fail("1", "印章不存在");
			}
		});
	}

	/** 申请流程部分的申请表 "apply" 中某种表单（applyCode）的申请 */
	private static List<JSONObject> applies(String code) {
		return Backend.table("apply", "applyId").where("applyCode", code);
	}

	/** 某种表单中正轮到我审批的申请（examines 里第一个“待审批”的步骤是我的） */
	private static List<JSONObject> waiting(String userId, String code) throws Exception {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject a : applies(code)) {
			JSONArray ex = a.optJSONArray("examines");
			if (!"待审批".equals(a.optString("examine")) || ex == null) {
				continue;
			}
			for (int i = 0; i < ex.length(); i++) {
				JSONObject e = ex.optJSONObject(i);
				if (e != null && "待审批".equals(e.optString("examineResult"))) {
					if (userId.equals(e.optString("examineUserId"))) {
						out.add(a);
					}
					break;
				}
			}
		}
		return out;
	}

	// ---------------- 固定资产 ----------------

	private static void assets() {
		final Backend.Records types = Backend.table("assetsType", "assetsTypeId");
		final Backend.Records assets = Backend.table("assets", "assetsId");

		Backend.on("assets.getAssetsType", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				JSONArray value = new JSONArray();
				for (JSONObject t : types.where("companyId", req.p("companyId"))) {
					value.put(Backend.copy(t).put("number", assets.where("assetsTypeId", t.optString("assetsTypeId")).size()));
				}
				return Backend.ok(value);
			}
		});
		// state：空为全部，0 空闲，1 占用
		Backend.on("assets.getAssets", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				List<JSONObject> rows = new ArrayList<JSONObject>();
				for (JSONObject a : assets.where("assetsTypeId", req.p("assetsTypeId"))) {
					String s = req.p("state");
					if (s.length() == 0 || ("0".equals(s) ? "空闲" : "占用").equals(a.optString("state"))) {
						rows.add(a);
					}
				}
				return Backend.page(req, rows);
			}
		});
		Backend.details("assets.assetsInfo", "assets");
		Backend.on("assets.findAssets", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				List<JSONObject> rows = new ArrayList<JSONObject>();
				for (JSONObject a : assets.where("companyId", req.p("companyId"))) {
					if (a.optString("name").contains(req.p("name")) || a.optString("number").contains(req.p("name"))) {
						rows.add(a);
					}
				}
				return Backend.page(req, rows);
			}
		});
		Backend.on("assets.enableAssets", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				JSONObject a = assets.get(req.p("assetsId"));
				JSONObject u = Backend.table("user", "userId").get(req.p("userId"));
				if (a == null) {
					return Backend.fail("1", "资产不存在");
				}
				if (u == null) {
					return Backend.fail("2", "请选择使用人");
				}
				if (!"空闲".equals(a.optString("state"))) {
					return Backend.fail("3", "该资产已被占用");
				}
				use(a, u);
				return Backend.ok(new JSONArray()).put("errmsg", "资产已分配给" + u.optString("realName"));
			}
		});
		Backend.on("assets.recoverAssets", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				JSONObject a = assets.get(req.p("assetsId"));
				if (a == null) {
					return Backend.fail("1", "资产不存在");
				}
				if (!"占用".equals(a.optString("state"))) {
					return Backend.fail("3", "该资产未被占用");
				}
				a.put("state", "空闲").put("userId", "").put("userName", "").put("departmentName", "");
				return Backend.ok(new JSONArray()).put("errmsg", "资产已回收");
			}
		});
	}

	// ---------------- 物品领用 ----------------

	private static void items() {
		final Backend.Records items = Backend.table("item", "itemId");

		Backend.lists("item.itemList", "item", "companyId");
		Backend.on("item.findItem", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				List<JSONObject> rows = new ArrayList<JSONObject>();
				for (JSONObject i : items.where("companyId", req.p("companyId"))) {
					if (i.optString("name").contains(req.p("name"))) {
						rows.add(Backend.copy(i).put("itemName", i.optString("name")));
					}
				}
				return Backend.page(req, rows);
			}
		});
		// 某物品的领用记录：类型 4 的申请里领了它的
		Backend.on("item.itemApplyList", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				JSONObject item = items.get(req.p("itemId"));
				if (item == null) {
					return Backend.fail("1", "物品不存在");
				}
				JSONArray value = new JSONArray();
				for (JSONObject a : applies("4")) {
					for (JSONObject it : applyItems(a)) {
						if (req.p("itemId").equals(it.optString("itemId"))) {
							value.put(use(a).put("number", it.optString("number")));
						}
					}
				}
				return Backend.ok(value).put("itemNumber", item.optString("number")).put("itemImage", item.optString("image"));
			}
		});
		// 他人的领用申请
		Backend.on("item.findOther", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				JSONArray value = new JSONArray();
				for (JSONObject a : applies("4")) {
					if (!req.p("userId").equals(a.optString("userId"))) {
						value.put(use(a));
					}
				}
				return Backend.ok(value);
			}
		});
		Backend.on("item.findItemApply", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				JSONArray value = new JSONArray();
				for (JSONObject a : applies("4")) {
					String d = a.optString("applyTime");
					if (d.length() >= 10) {
						d = d.substring(0, 10);
					}
					if ((req.p("start").length() == 0 || d.compareTo(req.p("start")) >= 0) && (req.p("end").length() == 0 || d.compareTo(req.p("end")) <= 0)) {
						for (JSONObject it : applyItems(a)) {
							JSONObject item = items.get(it.optString("itemId"));
							value.put(use(a).put("item", item == null ? "" : item.optString("name")).put("number", it.optString("number")));
						}
					}
				}
				return Backend.ok(value);
			}
		});
		Backend.on("item.getMyExmine", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				JSONArray value = new JSONArray();
				for (JSONObject a : waiting(req.p("userId"), "4")) {
					JSONArray list = new JSONArray();
					for (JSONObject it : applyItems(a)) {
						JSONObject item = items.get(it.optString("itemId"));
						list.put(new JSONObject().put("item", item == null ? "" : item.optString("name")).put("number", it.optString("number")));
					}
					value.put(use(a).put("items", list).put("time", a.optString("applyTime")));
				}
				return Backend.ok(value);
			}
		});
	}

	/** 领用申请的每种物品都够时返回 null，否则返回提示；take 时从余量里减去申请的数量 */
	static String stock(JSONObject apply, boolean take) throws Exception {
		Backend.Records items = Backend.table("item", "itemId");
		for (JSONObject it : applyItems(apply)) {
			JSONObject item = items.get(it.optString("itemId"));
			if (item == null || it.optInt("number") > item.optInt("number")) {
				return (item == null ? "物品" : item.optString("name")) + "余量不足";
			}
		}
		for (JSONObject it : take ? applyItems(apply) : new ArrayList<JSONObject>()) {
			JSONObject item = items.get(it.optString("itemId"));
			item.put("number", item.optInt("number") - it.optInt("number"));
		}
		return null;
	}

	/** 申请的物品：items 为 [{itemId, number}] 或其 JSON 文本 */
	private static List<JSONObject> applyItems(JSONObject apply) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		Object o = apply.opt("items");
		JSONArray arr = o instanceof JSONArray ? (JSONArray) o : null;
		if (o instanceof String) {
			try {
				arr = new JSONArray((String) o);
			} catch (Exception e) {
				arr = null;
			}
		}
		for (int i = 0; arr != null && i < arr.length(); i++) {
			if (arr.optJSONObject(i) != null) {
				out.add(arr.optJSONObject(i));
			}
		}
		return out;
	}

	/** 申请的领用人、时间与审批人 */
	private static JSONObject use(JSONObject apply) throws Exception {
		JSONObject u = Backend.table("user", "userId").get(apply.optString("userId"));
		String exam = "";
		JSONArray ex = apply.optJSONArray("examines");
		for (int i = 0; ex != null && i < ex.length(); i++) {
			JSONObject e = ex.optJSONObject(i);
			if (e != null && e.optString("examineUser").length() > 0) {
				exam += (exam.length() > 0 ? "," : "") + e.optString("examineUser");
			}
		}
		return new JSONObject().put("applyId", apply.optString("applyId")).put("userName", u == null ? "" : u.optString("realName"))
				.put("name", u == null ? "" : u.optString("realName")).put("head", u == null ? "" : u.optString("headImg"))
				.put("dateTime", apply.optString("applyTime")).put("content", apply.optString("content"))
				.put("examUser", exam).put("examineUser", exam).put("examine", exam);
	}

	// ---------------- 会议室 ----------------

	private static void rooms() {
		final Backend.Records rooms = Backend.table("meetingRoom", "meetingRoomId");

		on("meetingRoom.roomList", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				List<JSONObject> rows = rooms.where("companyId", req.p("companyId"));
				if (req.p("state").length() > 0) {
					rows = Backend.filter(rows, "stateNum", req.p("state"));
				}
				return Backend.ok(new JSONArray(rows));
			}
		});
		on("meetingRoom.meetingRoomInfo", info(rooms, "会议室"));
		on("meetingRoom.roomBack", back(rooms, "会议室", "会议室已归还"));
		on("meetingRoom.cancelMeeting", cancel(rooms, "会议室", "预订已取消"));
		on("meetingRoom.getDayMeet", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				return Backend.ok(new JSONArray(onDay(rooms.where("companyId", req.p("companyId")), req.p("day"))));
			}
		});
		on("meetingRoom.getMyApply", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				JSONArray value = new JSONArray();
				for (JSONObject a : waiting(req.p("userId"), "5")) {
					value.put(use(a).put("applyTime", a.optString("applyTime")).put("begin", a.optString("begin"))
							.put("end", a.optString("end")).put("meetRoom", a.optString("meetRoom")).put("examineState", "待审批"));
				}
				return Backend.ok(value);
			}
		});
	}

	/** 归还：使用中/未归还的改为空闲 */
	private static Backend.Op back(Backend.Records t, String what, String done) {
		return release(t, what, "使用中", "未归还", "该" + what + "不在使用中", "空闲", done);
	}

	/** 取消预订：已预订/待审批的改为空闲 */
	private static Backend.Op cancel(Backend.Records t, String what, String done) {
		return release(t, what, "已预订", "待审批", "该" + what + "没有预订", "空闲", done);
	}

	/** 状态为 s1 或 s2 的记录清空使用人，改为 freeState */
	private static Backend.Op release(final Backend.Records t, final String what, final String s1, final String s2, final String wrong,
			final String freeState, final String done) {
		return new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				JSONObject r = t.get(req.p(t.idKey));
				if (r == null) {
					return Backend.fail("1", what + "不存在");
				}
				if (!s1.equals(r.optString("state")) && !s2.equals(r.optString("state"))) {
					return Backend.fail("2", wrong);
				}
				free(r, freeState);
				return Backend.ok(new JSONArray()).put("errmsg", done);
			}
		};
	}

	/** 按 id 取一条记录，应答 value 为 [记录] */
	private static Backend.Op info(final Backend.Records t, final String what) {
		return new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				JSONObject r = t.get(req.p(t.idKey));
				return r == null ? Backend.fail("1", what + "不存在") : Backend.ok(new JSONArray().put(r));
			}
		};
	}

	/** 某天有预订或使用的记录 */
	private static List<JSONObject> onDay(List<JSONObject> rows, String day) throws Exception {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject r : rows) {
			String s = r.optString("start");
			String e = r.optString("end");
			if (s.length() >= 10 && (day.length() == 0 || (s.substring(0, 10).compareTo(day) <= 0 && e.length() >= 10 && e.substring(0, 10).compareTo(day) >= 0))) {
				out.add(Backend.copy(r).put("user", r.optString("userName")).put("head", ""));
			}
		}
		return out;
	}

	// ---------------- 车辆 ----------------

	private static void cars() {
		final Backend.Records cars = Backend.table("car", "carId");

		on("car.carList", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				JSONObject u = Backend.table("user", "userId").get(req.p("userId"));
				List<JSONObject> rows = cars.where("companyId", u == null ? "" : u.optString("companyId"));
				if (req.p("type").length() > 0) {
					rows = Backend.filter(rows, "stateId", req.p("type"));
				}
				return Backend.ok(new JSONArray(rows));
			}
		});
		on("car.carInfo", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				JSONObject c = cars.get(req.p("carId"));
				if (c == null) {
					return Backend.fail("1", "车辆不存在");
				}
				return Backend.ok(new JSONArray().put(Backend.copy(c).put("content", c.optString("content2"))));
			}
		});
		on("car.carBack", back(cars, "车辆", "车辆已归还"));
		on("car.cancelCar", cancel(cars, "车辆", "用车预订已取消"));
		on("car.getDayCar", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				return Backend.ok(new JSONArray(onDay(cars.where("companyId", req.p("companyId")), req.p("day"))));
			}
		});
		on("car.getMyExamine", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				JSONArray value = new JSONArray();
				for (JSONObject a : waiting(req.p("userId"), "3")) {
					value.put(use(a).put("time", a.optString("applyTime")).put("begin", a.optString("begin")).put("end", a.optString("end"))
							.put("carName", a.optString("carName")));
				}
				return Backend.ok(value);
			}
		});
	}

	// ---------------- 制度管理 ----------------

	private static void institutions() {
		final Backend.Records folders = Backend.table("institutionFolder", "folderId");
		final Backend.Records docs = Backend.table("institution", "institutionId");

		// folderId 为空时是根目录（parentId 0）
		Backend.on("institution.findInstitution", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				String parent = req.p("folderId").length() > 0 ? req.p("folderId") : "0";
				JSONObject u = req.user();
				JSONArray folder = new JSONArray();
				for (JSONObject f : folders.where("parentId", parent)) {
					if (u != null && !u.optString("companyId").equals(f.optString("companyId"))) {
						continue;
					}
					int n = docs.where("folderId", f.optString("folderId")).size() + folders.where("parentId", f.optString("folderId")).size();
					folder.put(Backend.copy(f).put("number", String.valueOf(n)));
				}
				return Backend.ok(new JSONArray()).put("folder", folder).put("institution", new JSONArray(docs.where("folderId", parent)));
			}
		});
		Backend.on("institution.addFolder", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				if (req.p("name").trim().length() == 0) {
					return Backend.fail("1", "文件夹名称不能为空");
				}
				String parent = req.p("folderId").length() > 0 ? req.p("folderId") : "0";
				for (JSONObject f : folders.where("parentId", parent)) {
					if (f.optString("folderName").equals(req.p("name"))) {
						return Backend.fail("2", "已有同名文件夹");
					}
				}
				JSONObject u = Backend.table("user", "userId").get(req.p("userId"));
				folders.add(new JSONObject().put("companyId", req.p("companyId")).put("parentId", parent).put("folderName", req.p("name"))
						.put("userName", u == null ? "" : u.optString("realName")).put("date", Backend.today()));
				return Backend.ok(new JSONArray()).put("errmsg", "文件夹已新建");
			}
		});
		Backend.on("institution.addFile", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				if (req.p("path").length() == 0) {
					return Backend.fail("1", "请选择要上传的文件");
				}
				JSONObject u = Backend.table("user", "userId").get(req.p("userId"));
				docs.add(new JSONObject().put("folderId", req.p("folderId").length() > 0 ? req.p("folderId") : "0")
						.put("institutionName", req.p("name")).put("path", req.p("path"))
						.put("userName", u == null ? "" : u.optString("realName")).put("date", Backend.today()));
				return Backend.ok(new JSONArray()).put("errmsg", "文件已上传");
			}
		});
		// folderId 为文件夹（连同其内容）或文件的 id
		Backend.on("institution.delFile", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				String id = req.p("folderId");
				if (folders.get(id) != null) {
					removeFolder(folders, docs, id);
				} else if (!docs.remove(id)) {
					return Backend.fail("1", "文件不存在");
				}
				return Backend.ok(new JSONArray()).put("errmsg", "删除成功");
			}
		});
		Backend.on("institution.rename", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				if (req.p("name").trim().length() == 0) {
					return Backend.fail("1", "名称不能为空");
				}
				JSONObject f = folders.get(req.p("folderId"));
				if (f != null) {
					f.put("folderName", req.p("name"));
				} else if (docs.get(req.p("folderId")) != null) {
					docs.get(req.p("folderId")).put("institutionName", req.p("name"));
				} else {
					return Backend.fail("2", "文件不存在");
				}
				return Backend.ok(new JSONArray()).put("errmsg", "重命名成功");
			}
		});
	}

	private static void removeFolder(Backend.Records folders, Backend.Records docs, String id) {
		for (JSONObject d : docs.where("folderId", id)) {
			docs.remove(d.optString("institutionId"));
		}
		for (JSONObject f : folders.where("parentId", id)) {
			removeFolder(folders, docs, f.optString("folderId"));
		}
		folders.remove(id);
	}

	// ---------------- 会议聆听 ----------------

	private static void meetings() {
		final Backend.Records folders = Backend.table("meetingFolder", "fileId");
		final Backend.Records files = Backend.table("meetingFile", "fileId");

		Backend.on("meeting.getMeetingFloders", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				List<JSONObject> rows = new ArrayList<JSONObject>();
				for (JSONObject f : folders.where("companyId", req.p("companyId"))) {
					List<JSONObject> in = files.where("meetId", f.optString("fileId"));
					long size = 0;
					for (JSONObject r : in) {
						size += r.optLong("filesize");
					}
					rows.add(Backend.copy(f).put("filecounts", in.size()).put("filesize", String.valueOf(size)));
				}
				Collections.reverse(rows);
				return Backend.page(req, rows);
			}
		});
		// operaType 0 新建，1 改名，2 删除
		Backend.on("meeting.doMeetingFloders", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				String type = req.p("operaType");
				if ("0".equals(type) || "1".equals(type)) {
					if (req.p("meetname").trim().length() == 0) {
						return Backend.fail("1", "会议名称不能为空");
					}
				}
				if ("0".equals(type)) {
					folders.add(new JSONObject().put("companyId", req.p("companyId")).put("username", req.p("username"))
							.put("filename", req.p("meetname")).put("createTime", now()));
					return Backend.ok(new JSONArray());
				}
				JSONObject f = folders.get(req.p("fileId"));
				if (f == null) {
					return Backend.fail("2", "会议不存在");
				}
				if ("1".equals(type)) {
					f.put("filename", req.p("meetname"));
				} else if ("2".equals(type)) {
					for (JSONObject r : files.where("meetId", f.optString("fileId"))) {
						files.remove(r.optString("fileId"));
					}
					folders.remove(f.optString("fileId"));
				} else {
					return Backend.fail("3", "不支持的操作");
				}
				return Backend.ok(new JSONArray());
			}
		});
		Backend.on("meeting.getMeetingFiles", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				return Backend.page(req, files.where("meetId", req.p("fileId")));
			}
		});
		// 录音上传：username, meetFileId, voiceFile
		Backend.on("meeting/uploadMeetingVoice.jhtml", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				String path = req.file("voiceFile");
				if (path.length() == 0 || folders.get(req.p("meetFileId")) == null) {
					return Backend.fail("1", "上传失败");
				}
				String name = path.substring(path.indexOf('_') + 1);
				JSONObject f = files.add(new JSONObject().put("meetId", req.p("meetFileId")).put("filename", name).put("filepath", path)
						.put("filesize", String.valueOf(Backend.stored(path).length())).put("recordLength", "0").put("content", ""));
				return Backend.ok(new JSONArray().put(f)).put("fileId", f.optString("fileId")).put("filepath", path);
			}
		});
		// 录音的文字：operaType 0 新建、1 修改（文字在表单字段 content），2 删除这条录音
		Backend.on("meeting.doFileMeeting", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				JSONObject f = files.get(req.p("wordFileId"));
				if (f == null || !f.optString("meetId").equals(req.p("meetId"))) {
					return Backend.fail("1", "录音不存在");
				}
				if ("2".equals(req.p("operaType"))) {
					files.remove(f.optString("fileId"));
				} else {
					f.put("content", req.p("content"));
					if (req.p("recordLength").length() > 0) {
						f.put("recordLength", req.p("recordLength"));
					}
				}
				return Backend.ok(new JSONArray());
			}
		});
		Backend.on("meeting.getFileMeeting", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				JSONObject f = files.get(req.p("wordFileId"));
				if (f == null) {
					return Backend.fail("1", "录音不存在");
				}
				return Backend.ok(new JSONArray().put(new JSONObject().put("contents", f.optString("content"))))
						.put("contents", f.optString("content"));
			}
		});
	}

	// ---------------- 预订与申请流程 ----------------

	/** 登记一个先按申请表更新车辆、会议室、证照状态的接口 */
	private static void on(String op, final Backend.Op handler) {
		Backend.on(op, new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				sync();
				return handler.handle(req);
			}
		});
	}

	/**
	 * 申请流程里的用车（表单 3）、会议室（5）、证照借用（6）申请反映到车辆、会议室、证照上：待审批时占住空闲的，
	 * 通过后为已预订，不通过则放回；已预订的到开始时间为使用中（证照为借用中），过了结束时间还没还为未归还。
	 */
	private static void sync() throws Exception {
		booking("3", "car", "carId", "carId");
		booking("5", "meetingRoom", "meetingRoomId", "meetingRoomId");
		booking("6", "licence", "licenceId", "licences");
		String now = now();
		for (String[] t : new String[][] { { "car", "carId" }, { "meetingRoom", "meetingRoomId" }, { "licence", "licenceId" } }) {
			for (JSONObject r : Backend.table(t[0], t[1]).all()) {
				String st = r.optString("state");
				if ("已预订".equals(st) && r.optString("start").length() > 0 && now.compareTo(r.optString("start")) >= 0) {
					state(r, "licence".equals(t[0]) ? "借用中" : "使用中");
					st = r.optString("state");
				}
				if (("使用中".equals(st) || "借用中".equals(st)) && r.optString("end").length() > 0 && now.compareTo(r.optString("end")) > 0) {
					state(r, "未归还");
				}
			}
		}
	}

	private static void booking(String code, String table, String idKey, String field) throws Exception {
		Backend.Records done = Backend.table("bookingDone", "applyId");
		for (JSONObject a : applies(code)) {
			String applyId = a.optString("applyId");
			String res = a.optString("examine");
			if (done.get(applyId) != null) {
				continue;
			}
			for (String id : a.optString(field).split(",")) {
				JSONObject r = Backend.table(table, idKey).get(id.trim());
				if (r == null) {
					continue;
				}
				boolean mine = applyId.equals(r.optString("applyId"));
				String st = r.optString("state");
				if ("待审批".equals(res) && !mine && ("空闲".equals(st) || "保管中".equals(st))) {
					JSONObject u = Backend.table("user", "userId").get(a.optString("userId"));
					book(r, u == null ? new JSONObject() : u, "待审批", a.optString("content"));
					r.put("applyId", applyId).put("start", a.optString("begin")).put("end", a.optString("end"))
							.put("begin", a.optString("begin"));
					if ("licence".equals(table)) {
						r.put("content", a.optString("content"));
					}
				} else if ("已通过".equals(res) && mine && "待审批".equals(st)) {
					state(r, "已预订");
				} else if ("未通过".equals(res) && mine) {
					free(r, "licence".equals(table) ? "保管中" : "空闲");
				}
			}
			if (!"待审批".equals(res)) {
				done.add(new JSONObject().put("applyId", applyId));
			}
		}
	}

	// ---------------- 工具 ----------------

	static String tomorrow() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 24L * 3600 * 1000));
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}
}
