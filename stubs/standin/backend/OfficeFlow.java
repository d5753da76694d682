package standin.backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the OA server operations of the work-office flow screens (notice board, requests and approvals,
 * attendance, field attendance, knowledge base, online training), on {@link Backend}'s state. All are OA-JSON
 * operations (commonInternal.jsp, "action.method"):
 * <ul>
 * <li>notice.getNoticeType: value = [{noticeId, name}] of table "noticeType";
 *     notice.findNotice: userId, title (part of the title), order ("time", "all" or the 1-based position of a type
 *     in getNoticeType's list), pageNumber, pageSize; the notices of the user's company, newest first;
 *     notice.noticeInfo: noticeId; notice.addNotice / notice.editNotice: userId, type (type id), title, content,
 *     image, file (+ noticeId); only the publisher may edit or delete; notice.delNotice: noticeId.
 *     Reply rows: {noticeId, title, content, typeId, type, userId, userName, date, image, file}.</li>
 * <li>apply.getExamineLevel: value = [{name: number of approval levels}];
 *     apply.getApplyType: applyType, companyId; value (and apply) = [{id, name}] of table "applyFormType";
 *     apply.addApply: userId, applyType (form code 0…12), examine (approver userIds, comma separated, level order)
 *     and the form's fields (items, sent as JSON text, kept as the list); the request waits for the first approver;
 *     a requisition (4) larger than the stock is refused, and passing its last step takes its numbers off the stock;
 *     apply.getMyApply (userId, start, end), apply.getWeekApply (companyId, start, end; rows also as "apply"),
 *     apply.getMyExamine (userId: requests whose current step is the user's), apply.findApply (userId or name,
 *     start, end), apply.applyInfo (applyId): rows {applyId, name, head, applyTime, time, type, applyType, examine
 *     (待审批 / 已通过 / 未通过), examineUser (the approver whose turn it is), examines[{examineId, orderNum,
 *     examineUser, examineResult, examHead, examContent, examTime}], the form's fields};
 *     apply.applyExamine: userId, examineId, result (1 通过, 0 不通过), content; only the approver whose turn it is;
 *     passing moves the request to the next level (its approver is told, as the first was) or, at the last, to
 *     已通过; refusing ends it as 未通过;
 *     apply.warnExamine: examineId (any step of a request still 待审批); reminds the approver whose turn it is.</li>
 * <li>attendance.getSignRule: userId; attendanceType = the company's shift id (table "attendanceRule");
 *     attendance.signIn / signOut: userId, ip, address, singleShiftId; once a day each; late after the shift's
 *     start, early before its end; attendance.getTodayAttendancerecord (userId, pageNum, pageSize; total,
 *     signOutTotal), getSomedayAttendancerecord (day), getMyAttendanceRecord (userId, start, end),
 *     getOtherAttendanceRecord (otherId, start, end): rows {reanName, dateTime, signIn, signOut ("未打卡" before
 *     signing out), isLated, isLeavedEarly, ip, signOutIp, attendanceType, headImg};
 *     attendance.attendanceInfo: companyId; the company's attendance rules as an HTML page.</li>
 * <li>legwork.legworkSign: userId, address, gpsAddr, lat, lnt, memo, image (paths, comma separated), ip, type,
 *     attendanceType, relation; legwork.getTodayLegwork: userId; today's check-ins of the user's company;
 *     legwork.getLegwork: userId, pageNumber, pageSize; the user's check-ins grouped by day [{day, legwork[]}];
 *     legwork.legworkInfo: id (the record's fields at the reply's top level); legwork.weekLegwork: userId, start, end;
 *     week = [{realName, date[{day, head, number of check-ins}]}] for each colleague of the company.
 *     Rows {legworkId, reanName, head, dateTime, day, address, gpsAddr, lat, lnt, memo, image, images[{image}], ip, signIn}.</li>
 * <li>catatory.catatoryList: companyId; value = [{id, title, type, icon}] of table "catatory";
 *     knowledge.search: companyId, catatoryId, searchType (article / question), searchValue, pageNumber, pageSize;
 *     knowledge.doKnowledge: operationType 0 add, 1 edit (itemId), 2 delete (itemId); userId, catatoryId, type,
 *     title, message, attachs, attachFiles; knowledge.getDetail: id (value is the object);
 *     knowledge.viewCount: questionId; knowledge.comments: itemId; knowledge.doComments: operationType 0 add
 *     (itemId, message), 1 edit (commentsId, message), 2 delete (commentsId); knowledge.doFavorite: operationType
 *     1 add, 2 remove (itemId, userId); knowledge.myKnowledge: userId, searchTab (1 mine, 2 commented, 3 favourites),
 *     searchType. Rows {id, type, title, message, catatoryId, catatoryTitle, userId, userName, modifyDate, viewCount,
 *     favoriteCount, commentsCount, attachs, attachFiles}.</li>
 * <li>train.findTrain: companyId (absent: platform courses), name, pageNumber, pageSize; train.trainInfo: trainId
 *     (with trainChapter[] and trainComment[]); train.trainComment: trainId, userId, content; train.delComment:
 *     trainCommentId; train.trainPraise / train.addFavorite: trainId, userId; train.trainLog: trainId, userId, type;
 *     train.getChapter / train.getFile: trainId / trainChapterId; train.findType: companyId;
 *     train.addTrain (errmsg = the new trainId) / editTrain / delTrain (only the author) / toTrainInfo (trainType = the
 *     category id); train.addChapter / editChapter / delChapter (value = the course's chapters, renumbered);
 *     train.addMVFile / delFile; train.addType / editType / delType (refused while courses use it);
 *     train.getFavorite / getLog: userId (course rows with favoriteId / trainLogId and type); train.delFavorite,
 *     delAllFavorite, delLog, delAllLog.</li>
 * </ul>
 * Tables "noticeType", "applyFormType", "attendanceRule", "catatory", "trainType", "train" and "trainChapter" start with
 * the rows below when empty.
 */
public class OfficeFlow {

	/** 表单代码 → 申请类型名称 */
	private static final String[] APPLY_NAMES = { "请假", "报销", "加班", "用车", "物品领用", "会议室", "证照借用", "", "其他", "离职申请", "外出", "转正申请", "用款" };
	/** 审批层级数 */
	private static final int EXAMINE_LEVELS = 3;

	public static void register() throws Exception {
		seed();
		registerNotice();
		registerApply();
		registerAttendance();
		registerLegwork();
		registerKnowledge();
		registerTrain();
	}

	private static void seed() throws Exception {
		Backend.Records noticeType = Backend.table("noticeType", "noticeId");
		if (noticeType.all().isEmpty()) {
			noticeType.add(new JSONObject().put("name", "公司新闻").put("companyId", 1));
			noticeType.add(new JSONObject().put("name", "通知公告").put("companyId", 1));
			noticeType.add(new JSONObject().put("name", "规章制度").put("companyId", 1));
		}
		Backend.table("notice", "noticeId");
		Backend.Records applyType = Backend.table("applyFormType", "id");
		if (applyType.all().isEmpty()) {
			String[][] types = { { "0", "事假" }, { "0", "病假" }, { "0", "年假" }, { "0", "婚假" }, { "1", "差旅费" }, { "1", "交通费" },
					{ "1", "招待费" }, { "12", "货款" }, { "12", "借款" } };
			for (String[] t : types) {
				applyType.add(new JSONObject().put("applyType", t[0]).put("name", t[1]));
			}
		}
		Backend.table("apply", "applyId");
		Backend.Records rule = Backend.table("attendanceRule", "id");
		if (rule.all().isEmpty()) {
			rule.add(new JSONObject().put("companyId", 1).put("name", "标准班次").put("start", "09:00").put("end", "18:00")
					.put("memo", "工作日 9:00 上班、18:00 下班；9:00 之后签到记为迟到，18:00 之前签退记为早退。请在公司 WiFi 环境下打卡。"));
		}
		Backend.table("attendance", "id");
		Backend.table("legwork", "legworkId");
		Backend.Records catatory = Backend.table("catatory", "id");
		if (catatory.all().isEmpty()) {
			catatory.add(new JSONObject().put("title", "技术类").put("type", "1").put("icon", "").put("companyId", 1));
			catatory.add(new JSONObject().put("title", "商务类").put("type", "1").put("icon", "").put("companyId", 1));
			catatory.add(new JSONObject().put("title", "管理类").put("type", "1").put("icon", "").put("companyId", 1));
		}
		Backend.table("knowledge", "id");
		Backend.table("knowledgeComment", "id");
		Backend.table("knowledgeFavorite", "id");
		Backend.Records trainType = Backend.table("trainType", "trainTypeId");
		if (trainType.all().isEmpty()) {
			trainType.add(new JSONObject().put("trainTypeName", "入职培训").put("companyId", 1).put("userId", 1001));
			trainType.add(new JSONObject().put("trainTypeName", "通用技能").put("companyId", 0).put("userId", 0));
		}
		Backend.Records train = Backend.table("train", "trainId");
		if (train.all().isEmpty()) {
			train.add(new JSONObject().put("trainName", "新员工入职培训").put("trainContent", "公司介绍、规章制度与办公系统的使用。")
					.put("trainImage", "").put("trainTypeId", 1).put("companyId", 1).put("userId", 1001).put("date", "2026-01-05"));
			train.add(new JSONObject().put("trainName", "高效沟通技巧").put("trainContent", "职场沟通的方法与练习。")
					.put("trainImage", "").put("trainTypeId", 2).put("companyId", 0).put("userId", 0).put("date", "2026-01-10"));
			Backend.Records chapter = Backend.table("trainChapter", "trainChapterId");
			chapter.add(new JSONObject().put("trainId", 1).put("trainChapterName", "公司介绍").put("trainChapterNumber", "1"));
			chapter.add(new JSONObject().put("trainId", 1).put("trainChapterName", "规章制度").put("trainChapterNumber", "2"));
			chapter.add(new JSONObject().put("trainId", 2).put("trainChapterName", "倾听").put("trainChapterNumber", "1"));
		}
		Backend.table("trainChapter", "trainChapterId");
		Backend.table("trainFile", "trainFileId");
		Backend.table("trainComment", "trainCommentId");
		Backend.table("trainAction", "id");
	}

	// ---------------- 公告 ----------------

	private static void registerNotice() {
		Backend.on("notice.getNoticeType", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				return Backend.ok(new JSONArray(noticeTypes(req).toString()));
			}
		});
		Backend.on("notice.findNotice", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				JSONObject u = req.user();
				List<JSONObject> rows = Backend.table("notice", "noticeId").all();
				if (u != null) {
					rows = Backend.filter(rows, "companyId", u.opt("companyId"));
				}
				String order = req.p("order");
				if (order.matches("\\d+")) {
					List<JSONObject> types = noticeTypes(req);
					int pos = Integer.parseInt(order);
					Object typeId = pos >= 1 && pos <= types.size() ? types.get(pos - 1).opt("noticeId") : "-";
					rows = Backend.filter(rows, "typeId", typeId);
				}
				rows = containing(rows, req.p("title"), "title");
				sortDesc(rows, "date");
				return Backend.page(req, rows);
			}
		});
		Backend.details("notice.noticeInfo", "notice");
		Backend.Op save = new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				JSONObject u = req.user();
				if (u == null) {
					return Backend.fail("2", "用户不存在");
				}
				JSONObject type = Backend.table("noticeType", "noticeId").get(req.p("type"));
				if (type == null) {
					return Backend.fail("1", "请选择公告的类型");
				}
				if (req.p("title").trim().length() == 0 || req.p("content").trim().length() == 0) {
					return Backend.fail("1", "公告标题和内容不能为空");
				}
				Backend.Records notices = Backend.table("notice", "noticeId");
				JSONObject row;
				if (req.op.endsWith("editNotice")) {
					row = notices.get(req.p("noticeId"));
					if (row == null) {
						return Backend.fail("1", "公告不存在");
					}
					if (!row.optString("userId").equals(u.optString("userId"))) {
						return Backend.fail("3", "只有发布人可以修改该公告");
					}
				} else {
					row = notices.add(new JSONObject().put("userId", u.optString("userId")).put("userName", u.optString("realName"))
							.put("companyId", u.opt("companyId")));
				}
				row.put("title", req.p("title")).put("content", req.p("content")).put("typeId", type.opt("noticeId"))
						.put("type", type.optString("name")).put("image", req.p("image")).put("file", req.p("file"))
						.put("date", Backend.now());
				if (req.op.endsWith("addNotice")) {
					TimPush.company(u, "10", row.opt("noticeId"), u.optString("realName") + "发布了公告：" + req.p("title"));
				}
				return Backend.ok(new JSONArray().put(row)).put("errmsg", "公告提交成功");
			}
		};
		Backend.on("notice.addNotice", save);
		Backend.on("notice.editNotice", save);
		Backend.on("notice.delNotice", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				Backend.Records notices = Backend.table("notice", "noticeId");
				JSONObject row = notices.get(req.p("noticeId"));
				if (row == null) {
					return Backend.fail("1", "公告不存在");
				}
				JSONObject u = req.user();
				if (u == null || !row.optString("userId").equals(u.optString("userId"))) {
					return Backend.fail("3", "只有发布人可以删除该公告");
				}
				notices.remove(row.opt("noticeId"));
				return Backend.ok(new JSONArray()).put("errmsg", "删除成功");
			}
		});
	}

	private static List<JSONObject> noticeTypes(Backend.Request req) {
		JSONObject u = req.user();
		List<JSONObject> types = Backend.table("noticeType", "noticeId").all();
		return u == null ? types : Backend.filter(types, "companyId", u.opt("companyId"));
	}

	// ---------------- 申请与审批 ----------------

	private static void registerApply() {
		Backend.on("apply.getExamineLevel", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				return Backend.ok(new JSONArray().put(new JSONObject().put("name", EXAMINE_LEVELS)));
			}
		});
		Backend.on("apply.getApplyType", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				JSONObject reply = Backend.page(req, Backend.table("applyFormType", "id").where("applyType", req.p("applyType")));
				return reply.put("apply", reply.get("value"));
			}
		});
		Backend.on("apply.addApply", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				JSONObject u = req.user();
				if (u == null) {
					return Backend.fail("2", "用户不存在");
				}
				int code = req.num("applyType", -1);
				if (code < 0 || code >= APPLY_NAMES.length || APPLY_NAMES[code].length() == 0) {
					return Backend.fail("1", "申请类型不正确");
				}
				JSONArray examines = new JSONArray();
				for (String id : req.p("examine").split(",")) {
					JSONObject ex = Backend.user(id.trim());
					if (id.trim().length() == 0) {
						continue;
					}
					if (ex == null) {
						return Backend.fail("1", "审核人不存在");
					}
					examines.put(new JSONObject().put("examineId", nextExamineId()).put("orderNum", examines.length() + 1)
							.put("examineUserId", ex.optString("userId")).put("examineUser", ex.optString("realName"))
							.put("examHead", ex.optString("headImg")).put("examineResult", "待审批").put("examContent", "")
							.put("examTime", ""));
				}
				if (examines.length() == 0) {
					return Backend.fail("1", "第一审核人不能为空");
				}
				JSONObject row = req.fields();
				row.remove("applyId");
				if (row.opt("items") instanceof String) {
					row.put("items", new JSONArray(row.getString("items")));
				}
				String lack = code == 4 ? Admin.stock(row, false) : null;
				if (lack != null) {
					return Backend.fail("3", lack);
				}
				row.put("applyCode", String.valueOf(code));
				row.put("type", APPLY_NAMES[code]);
				row.put("applyType", first(row, "leave", "reimburse", "expenses", "overTimee", "title"));
				row.put("userId", u.optString("userId")).put("companyId", u.opt("companyId"));
				row.put("name", u.optString("realName")).put("head", u.optString("headImg"));
				String time = Backend.now();
				row.put("applyTime", time).put("time", time);
				row.put("examines", examines).put("examine", "待审批")
						.put("examineUser", examines.getJSONObject(0).optString("examineUser"));
				Backend.table("apply", "applyId").add(row);
				TimPush.oa(Backend.user(examines.getJSONObject(0).optString("examineUserId")), "60", row.opt("applyId"),
						u.optString("realName") + "提交了" + APPLY_NAMES[code] + "，请您审批");
				return Backend.ok(new JSONArray().put(row)).put("errmsg", "申请提交成功");
			}
		});
		Backend.on("apply.getMyApply", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				List<JSONObject> rows = Backend.table("apply", "applyId").where("userId", req.p("userId"));
				return Backend.page(req, newest(between(rows, "applyTime", req.p("start"), req.p("end"))));
			}
		});
		Backend.on("apply.getWeekApply", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				List<JSONObject> rows = Backend.table("apply", "applyId").where("companyId", req.p("companyId"));
				JSONObject reply = Backend.page(req, newest(between(rows, "applyTime", req.p("start"), req.p("end"))));
				return reply.put("apply", reply.get("value"));
			}
		});
		Backend.on("apply.getMyExamine", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				List<JSONObject> rows = new ArrayList<JSONObject>();
				for (JSONObject a : Backend.table("apply", "applyId").all()) {
					JSONObject step = currentStep(a);
					if (step != null && step.optString("examineUserId").equals(req.p("userId"))) {
						rows.add(a);
					}
				}
				return Backend.page(req, newest(rows));
			}
		});
		Backend.on("apply.findApply", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				List<JSONObject> rows = Backend.table("apply", "applyId").all();
				if (req.p("userId").length() > 0) {
					rows = Backend.filter(rows, "userId", req.p("userId"));
				}
				rows = containing(rows, req.p("name"), "name");
				JSONObject reply = Backend.page(req, newest(between(rows, "applyTime", req.p("start"), req.p("end"))));
				return reply.put("apply", reply.get("value"));
			}
		});
		Backend.details("apply.applyInfo", "apply");
		Backend.on("apply.applyExamine", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				for (JSONObject a : Backend.table("apply", "applyId").all()) {
					JSONArray steps = a.getJSONArray("examines");
					for (int i = 0; i < steps.length(); i++) {
						JSONObject step = steps.getJSONObject(i);
						if (!step.optString("examineId").equals(req.p("examineId"))) {
							continue;
						}
						if (!step.optString("examineUserId").equals(req.p("userId"))) {
							return Backend.fail("3", "您不是该步骤的审核人");
						}
						if (step != currentStep(a)) {
							return Backend.fail("4", "还没有轮到您审批，或已审批过");
						}
						boolean pass = "1".equals(req.p("result"));
						String lack = pass && i + 1 == steps.length() && "4".equals(a.optString("applyCode")) ? Admin.stock(a, true) : null;
						if (lack != null) {
							return Backend.fail("5", lack);
						}
						step.put("examineResult", pass ? "通过" : "不通过").put("examContent", req.p("content")).put("examTime", Backend.now());
						if (!pass) {
							a.put("examine", "未通过");
						} else if (i + 1 < steps.length()) {
							a.put("examineUser", steps.getJSONObject(i + 1).optString("examineUser"));
							TimPush.oa(Backend.user(steps.getJSONObject(i + 1).optString("examineUserId")), "60", a.opt("applyId"),
									a.optString("name") + "提交了" + a.optString("type") + "，请您审批");
						} else {
							a.put("examine", "已通过");
						}
						TimPush.oa(Backend.user(a.optString("userId")), "61", a.opt("applyId"),
								step.optString("examineUser") + (pass ? "同意了" : "不同意") + "您的" + a.optString("type"));
						return Backend.ok(new JSONArray()).put("errmsg", "审批成功");
					}
				}
				return Backend.fail("1", "审批记录不存在");
			}
		});
		Backend.on("apply.warnExamine", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				for (JSONObject a : Backend.table("apply", "applyId").all()) {
					JSONObject step = currentStep(a);
					JSONArray steps = a.getJSONArray("examines");
					for (int i = 0; step != null && i < steps.length(); i++) {
						if (steps.getJSONObject(i).optString("examineId").equals(req.p("examineId"))) {
							TimPush.oa(Backend.user(step.optString("examineUserId")), "60", a.opt("applyId"),
									"提醒您审批" + a.optString("name") + "的" + a.optString("type"));
							return Backend.ok(new JSONArray()).put("errmsg", "已提醒" + step.optString("examineUser") + "审批");
						}
					}
				}
				return Backend.fail("1", "该申请不在审批中");
			}
		});
	}

	private static long examineSeq = 0;

	private static synchronized long nextExamineId() {
		return ++examineSeq;
	}

	/** 申请当前待审批的步骤（已结束时为 null） */
	private static JSONObject currentStep(JSONObject apply) throws Exception {
		if (!"待审批".equals(apply.optString("examine"))) {
			return null;
		}
		JSONArray steps = apply.getJSONArray("examines");
		for (int i = 0; i < steps.length(); i++) {
			if ("待审批".equals(steps.getJSONObject(i).optString("examineResult"))) {
				return steps.getJSONObject(i);
			}
		}
		return null;
	}

	// ---------------- 考勤 ----------------

	private static void registerAttendance() {
		Backend.on("attendance.getSignRule", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				JSONObject rule = rule(req.user());
				if (rule == null) {
					return Backend.fail("1", "公司尚未设置考勤规则").put("attendanceType", "");
				}
				return Backend.ok(new JSONArray().put(rule)).put("attendanceType", rule.optString("id"));
			}
		});
		Backend.Op sign = new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				JSONObject u = req.user();
				if (u == null) {
					return Backend.fail("2", "用户不存在");
				}
				JSONObject rule = rule(u);
				String today = Backend.today();
				String time = Backend.now();
				String clock = time.substring(11, 16);
				JSONObject row = null;
				for (JSONObject r : Backend.table("attendance", "id").where("userId", u.optString("userId"))) {
					if (today.equals(r.optString("dateTime"))) {
						row = r;
					}
				}
				if (req.op.endsWith("signIn")) {
					if (row != null) {
						return Backend.fail("1", "您今天已经签到过了");
					}
					row = new JSONObject().put("userId", u.optString("userId")).put("companyId", u.opt("companyId"))
							.put("reanName", u.optString("realName")).put("headImg", u.optString("headImg")).put("dateTime", today)
							.put("signIn", time).put("ip", req.p("ip")).put("address", req.p("address")).put("signOut", "未打卡")
							.put("signOutIp", "").put("isLeavedEarly", "0")
							.put("isLated", rule != null && clock.compareTo(rule.optString("start")) > 0 ? "1" : "0")
							.put("attendanceType", req.p("singleShiftId"));
					Backend.table("attendance", "id").add(row);
					return Backend.ok(new JSONArray().put(row)).put("errmsg", "签到成功");
				}
				if (row == null) {
					return Backend.fail("1", "您今天还没有签到");
				}
				row.put("signOut", time).put("signOutIp", req.p("ip")).put("signOutAddress", req.p("address"))
						.put("isLeavedEarly", rule != null && clock.compareTo(rule.optString("end")) < 0 ? "1" : "0");
				return Backend.ok(new JSONArray().put(row)).put("errmsg", "签退成功");
			}
		};
		Backend.on("attendance.signIn", sign);
		Backend.on("attendance.signOut", sign);
		Backend.on("attendance.getTodayAttendancerecord", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				return dayRecords(req, Backend.today());
			}
		});
		Backend.on("attendance.getSomedayAttendancerecord", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				return dayRecords(req, req.p("day"));
			}
		});
		Backend.Op mine = new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				String who = req.op.endsWith("getOtherAttendanceRecord") ? req.p("otherId") : req.p("userId");
				List<JSONObject> rows = Backend.table("attendance", "id").where("userId", who);
				return Backend.page(req, newest(between(rows, "dateTime", req.p("start"), req.p("end"))));
			}
		};
		Backend.on("attendance.getMyAttendanceRecord", mine);
		Backend.on("attendance.getOtherAttendanceRecord", mine);
		Backend.on("attendance.attendanceInfo", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				JSONObject rule = Backend.table("attendanceRule", "id").find("companyId", req.p("companyId"));
				StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>考勤说明</title></head><body>");
				if (rule == null) {
					html.append("<p>公司尚未设置考勤规则。</p>");
				} else {
					html.append("<h3>").append(rule.optString("name")).append("</h3><p>上班时间：").append(rule.optString("start"))
							.append("</p><p>下班时间：").append(rule.optString("end")).append("</p><p>").append(rule.optString("memo"))
							.append("</p>");
				}
				return html.append("</body></html>").toString();
			}
		});
	}

	private static JSONObject rule(JSONObject user) {
		return user == null ? null : Backend.table("attendanceRule", "id").find("companyId", user.opt("companyId"));
	}

	/** 某日公司的考勤：total 为签到人数，signOutTotal 为已签退人数 */
	private static JSONObject dayRecords(Backend.Request req, String day) throws Exception {
		JSONObject u = req.user();
		List<JSONObject> rows = Backend.table("attendance", "id").where("dateTime", day);
		if (u != null) {
			rows = Backend.filter(rows, "companyId", u.opt("companyId"));
		}
		int out = 0;
		for (JSONObject r : rows) {
			if (!"未打卡".equals(r.optString("signOut"))) {
				out++;
			}
		}
		sortDesc(rows, "signIn");
		return Backend.page(req, rows).put("signOutTotal", String.valueOf(out)).put("total", String.valueOf(rows.size()));
	}

	// ---------------- 外勤签到 ----------------

	private static void registerLegwork() {
		Backend.on("legwork.legworkSign", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				JSONObject u = req.user();
				if (u == null) {
					return Backend.fail("2", "用户不存在");
				}
				if (req.p("gpsAddr").length() == 0 && req.p("address").length() == 0) {
					return Backend.fail("1", "请选择签到地址");
				}
				JSONObject row = req.fields();
				row.remove("legworkId");
				JSONArray images = new JSONArray();
				for (String path : req.p("image").split(",")) {
					if (path.trim().length() > 0) {
						images.put(new JSONObject().put("image", path.trim()));
					}
				}
				String time = Backend.now();
				row.put("userId", u.optString("userId")).put("companyId", u.opt("companyId")).put("reanName", u.optString("realName"))
						.put("head", u.optString("headImg")).put("dateTime", time).put("day", time.substring(0, 10)).put("images", images)
						.put("signIn", req.p("type"));
				Backend.table("legwork", "legworkId").add(row);
				return Backend.ok(new JSONArray().put(row)).put("errmsg", "签到成功");
			}
		});
		Backend.on("legwork.getTodayLegwork", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				JSONObject u = req.user();
				List<JSONObject> rows = Backend.table("legwork", "legworkId").where("day", Backend.today());
				if (u != null) {
					rows = Backend.filter(rows, "companyId", u.opt("companyId"));
				}
				return Backend.ok(new JSONArray(newest(rows)));
			}
		});
		Backend.on("legwork.getLegwork", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				List<JSONObject> rows = newest(Backend.table("legwork", "legworkId").where("userId", req.p("userId")));
				List<JSONObject> days = new ArrayList<JSONObject>();
				JSONObject day = null;
				for (JSONObject r : rows) {
					if (day == null || !day.optString("day").equals(r.optString("day"))) {
						day = new JSONObject().put("day", r.optString("day")).put("legwork", new JSONArray());
						days.add(day);
					}
					day.getJSONArray("legwork").put(r);
				}
				return Backend.page(req, days);
			}
		});
		Backend.on("legwork.legworkInfo", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				JSONObject row = Backend.table("legwork", "legworkId").get(req.p("id"));
				if (row == null) {
					return Backend.fail("1", "签到记录不存在");
				}
				JSONObject reply = Backend.copy(row);
				return reply.put("errcode", "0").put("errmsg", "操作成功").put("value", row);
			}
		});
		Backend.on("legwork.weekLegwork", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				JSONObject me = req.user();
				JSONArray week = new JSONArray();
				for (JSONObject u : Backend.table("user", "userId").where("companyId", me == null ? "" : me.optString("companyId"))) {
					List<JSONObject> rows = between(Backend.table("legwork", "legworkId").where("userId", u.optString("userId")), "day",
							req.p("start"), req.p("end"));
					List<String> days = new ArrayList<String>();
					for (JSONObject r : rows) {
						if (!days.contains(r.optString("day"))) {
							days.add(r.optString("day"));
						}
					}
					Collections.sort(days);
					JSONArray date = new JSONArray();
					for (String d : days) {
						date.put(new JSONObject().put("day", d).put("head", u.optString("headImg"))
								.put("number", String.valueOf(Backend.filter(rows, "day", d).size())));
					}
					week.put(new JSONObject().put("realName", u.optString("realName")).put("userId", u.optString("userId")).put("date", date));
				}
				return Backend.ok(week).put("week", week);
			}
		});
	}

	// ---------------- 知识库 ----------------

	private static void registerKnowledge() {
		Backend.lists("catatory.catatoryList", "catatory", "companyId");
		Backend.on("knowledge.search", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				List<JSONObject> rows = Backend.table("knowledge", "id").all();
				for (String k : new String[] { "companyId", "catatoryId" }) {
					if (req.p(k).length() > 0) {
						rows = Backend.filter(rows, k, req.p(k));
					}
				}
				if (req.p("searchType").length() > 0) {
					rows = Backend.filter(rows, "type", req.p("searchType"));
				}
				rows = containing(rows, req.p("searchValue"), "title", "message");
				sortDesc(rows, "modifyDate");
				return Backend.page(req, rows);
			}
		});
		Backend.on("knowledge.doKnowledge", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				Backend.Records t = Backend.table("knowledge", "id");
				JSONObject u = req.user();
				if (u == null) {
					return Backend.fail("2", "用户不存在");
				}
				String mode = req.p("operationType");
				JSONObject row = null;
				if (!"0".equals(mode)) {
					row = t.get(req.p("itemId"));
					if (row == null) {
						return Backend.fail("1", "内容不存在");
					}
					if (!row.optString("userId").equals(u.optString("userId"))) {
						return Backend.fail("3", "只能修改或删除自己发布的内容");
					}
					if ("2".equals(mode)) {
						t.remove(row.opt("id"));
						return Backend.ok(new JSONArray()).put("errmsg", "删除成功");
					}
				}
				JSONObject cat = Backend.table("catatory", "id").get(req.p("catatoryId"));
				if (cat == null) {
					return Backend.fail("1", "请选择分类");
				}
				if (req.p("title").trim().length() == 0 || req.p("message").trim().length() == 0) {
					return Backend.fail("1", "标题和内容不能为空");
				}
				if (row == null) {
					row = t.add(new JSONObject().put("userId", u.optString("userId")).put("userName", u.optString("realName"))
							.put("companyId", u.opt("companyId")).put("type", req.p("type")).put("viewCount", 0)
							.put("favoriteCount", 0).put("commentsCount", 0));
				}
				row.put("title", req.p("title")).put("message", req.p("message")).put("catatoryId", cat.opt("id"))
						.put("catatoryTitle", cat.optString("title")).put("attachs", req.p("attachs"))
						.put("attachFiles", req.p("attachFiles")).put("modifyDate", Backend.now());
				if ("0".equals(mode)) {
					TimPush.company(u, ("question".equals(row.optString("type")) ? "40" : "41") + cat.opt("id"), row.opt("id"),
							u.optString("realName") + "发布了" + req.p("title"));
				}
				return Backend.ok(new JSONArray().put(row)).put("errmsg", "0".equals(mode) ? "发布成功" : "修改成功");
			}
		});
		Backend.on("knowledge.getDetail", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				JSONObject row = Backend.table("knowledge", "id").get(req.p("id"));
				return row == null ? Backend.fail("1", "内容不存在") : Backend.ok(row);
			}
		});
		Backend.on("knowledge.viewCount", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				JSONObject row = Backend.table("knowledge", "id").get(req.p("questionId"));
				if (row == null) {
					return Backend.fail("1", "内容不存在");
				}
				row.put("viewCount", row.optInt("viewCount") + 1);
				return Backend.ok(new JSONArray());
			}
		});
		Backend.on("knowledge.comments", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				List<JSONObject> rows = Backend.table("knowledgeComment", "id").where("questionId", req.p("itemId"));
				return Backend.ok(new JSONArray(rows));
			}
		});
		Backend.on("knowledge.doComments", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				Backend.Records t = Backend.table("knowledgeComment", "id");
				JSONObject u = req.user();
				String mode = req.p("operationType");
				if ("0".equals(mode)) {
					JSONObject item = Backend.table("knowledge", "id").get(req.p("itemId"));
					if (item == null || u == null) {
						return Backend.fail("1", "内容不存在");
					}
					if (req.p("message").trim().length() == 0) {
						return Backend.fail("1", "评论内容不能为空");
					}
					t.add(new JSONObject().put("questionId", item.opt("id")).put("message", req.p("message"))
							.put("userId", u.optString("userId")).put("userName", u.optString("realName"))
							.put("userIdentificationPhoto", u.optString("headImg")).put("modifyDate", Backend.now()));
					item.put("commentsCount", t.where("questionId", item.opt("id")).size());
					return Backend.ok(new JSONArray()).put("errmsg", "评论成功");
				}
				JSONObject c = t.get(req.p("commentsId"));
				if (c == null) {
					return Backend.fail("1", "评论不存在");
				}
				if (u == null || !c.optString("userId").equals(u.optString("userId"))) {
					return Backend.fail("3", "只能修改或删除自己的评论");
				}
				if ("2".equals(mode)) {
					t.remove(c.opt("id"));
					JSONObject item = Backend.table("knowledge", "id").get(c.opt("questionId"));
					if (item != null) {
						item.put("commentsCount", t.where("questionId", item.opt("id")).size());
					}
					return Backend.ok(new JSONArray()).put("errmsg", "删除成功");
				}
				c.put("message", req.p("message")).put("modifyDate", Backend.now());
				return Backend.ok(new JSONArray()).put("errmsg", "修改成功");
			}
		});
		Backend.on("knowledge.doFavorite", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				JSONObject item = Backend.table("knowledge", "id").get(req.p("itemId"));
				if (item == null) {
					return Backend.fail("1", "内容不存在");
				}
				Backend.Records t = Backend.table("knowledgeFavorite", "id");
				JSONObject fav = null;
				for (JSONObject f : t.where("itemId", item.optString("id"))) {
					if (f.optString("userId").equals(req.p("userId"))) {
						fav = f;
					}
				}
				if ("1".equals(req.p("operationType"))) {
					if (fav != null) {
						return Backend.fail("1", "已收藏");
					}
					t.add(new JSONObject().put("itemId", item.optString("id")).put("userId", req.p("userId")));
				} else if (fav != null) {
					t.remove(fav.opt("id"));
				}
				item.put("favoriteCount", t.where("itemId", item.optString("id")).size());
				return Backend.ok(new JSONArray()).put("errmsg", "1".equals(req.p("operationType")) ? "收藏成功" : "已取消收藏");
			}
		});
		Backend.on("knowledge.myKnowledge", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				String me = req.p("userId");
				List<JSONObject> rows = new ArrayList<JSONObject>();
				for (JSONObject k : Backend.table("knowledge", "id").all()) {
					boolean take;
					if ("2".equals(req.p("searchTab"))) {
						take = false;
						for (JSONObject c : Backend.table("knowledgeComment", "id").where("questionId", k.opt("id"))) {
							take |= c.optString("userId").equals(me);
						}
					} else if ("3".equals(req.p("searchTab"))) {
						take = !Backend.filter(Backend.table("knowledgeFavorite", "id").where("itemId", k.optString("id")), "userId", me)
								.isEmpty();
					} else {
						take = k.optString("userId").equals(me);
					}
					if (take && (req.p("searchType").length() == 0 || req.p("searchType").equals(k.optString("type")))) {
						rows.add(k);
					}
				}
				sortDesc(rows, "modifyDate");
				return Backend.page(req, rows);
			}
		});
	}

	// ---------------- 在线培训 ----------------

	private static void registerTrain() {
		Backend.on("train.findTrain", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				String company = req.p("companyId").length() > 0 ? req.p("companyId") : "0";
				List<JSONObject> rows = new ArrayList<JSONObject>();
				for (JSONObject t : containing(Backend.table("train", "trainId").where("companyId", company), req.p("name"), "trainName")) {
					rows.add(summary(t));
				}
				sortDesc(rows, "date");
				return Backend.page(req, rows);
			}
		});
		Backend.on("train.trainInfo", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				JSONObject t = Backend.table("train", "trainId").get(req.p("trainId"));
				if (t == null) {
					return Backend.fail("1", "课程不存在");
				}
				JSONObject info = summary(t);
				info.put("image", t.optString("trainImage")).put("content", t.optString("trainContent"))
						.put("trainType", "0".equals(t.optString("companyId")) ? "平台培训" : "企业培训")
						.put("favoriteUser", users(t, "favorite")).put("praiseUser", users(t, "praise"))
						.put("comments", info.optInt("comment")).put("favorites", info.optInt("favorite")).put("good", info.optInt("praise"));
				info.put("trainChapter", new JSONArray(chapters(t)));
				JSONArray comments = new JSONArray();
				for (JSONObject c : Backend.table("trainComment", "trainCommentId").where("trainId", t.optString("trainId"))) {
					comments.put(c);
				}
				info.put("trainComment", comments);
				return Backend.ok(new JSONArray().put(info));
			}
		});
		Backend.on("train.trainComment", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				JSONObject t = Backend.table("train", "trainId").get(req.p("trainId"));
				JSONObject u = req.user();
				if (t == null || u == null) {
					return Backend.fail("1", "课程不存在");
				}
				if (req.p("content").trim().length() == 0) {
					return Backend.fail("1", "评论内容不能为空");
				}
				Backend.table("trainComment", "trainCommentId").add(new JSONObject().put("trainId", t.optString("trainId"))
						.put("trainCommentContent", req.p("content")).put("trainCommentUserId", u.optString("userId"))
						.put("trainCommentUserName", u.optString("realName")).put("trainCommentUserHead", u.optString("headImg"))
						.put("date", Backend.now()));
				return Backend.ok(new JSONArray()).put("errmsg", "评论成功");
			}
		});
		Backend.on("train.delComment", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				Backend.Records t = Backend.table("trainComment", "trainCommentId");
				JSONObject c = t.get(req.p("trainCommentId"));
				JSONObject u = req.user();
				if (c == null) {
					return Backend.fail("1", "评论不存在");
				}
				if (u == null || !c.optString("trainCommentUserId").equals(u.optString("userId"))) {
					return Backend.fail("3", "只能删除自己的评论");
				}
				t.remove(c.opt("trainCommentId"));
				return Backend.ok(new JSONArray()).put("errmsg", "删除成功");
			}
		});
		Backend.Op mark = new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				JSONObject t = Backend.table("train", "trainId").get(req.p("trainId"));
				if (t == null || Backend.user(req.p("userId")) == null) {
					return Backend.fail("1", "课程不存在");
				}
				String kind = req.op.endsWith("trainPraise") ? "praise" : req.op.endsWith("addFavorite") ? "favorite" : "log";
				Backend.Records acts = Backend.table("trainAction", "id");
				if (!"log".equals(kind) && users(t, kind).contains("," + req.p("userId") + ",")) {
					return Backend.fail("1", "praise".equals(kind) ? "已点赞" : "已收藏");
				}
				acts.add(new JSONObject().put("trainId", t.optString("trainId")).put("userId", req.p("userId")).put("kind", kind)
						.put("type", req.p("type")).put("date", Backend.now()));
				return Backend.ok(new JSONArray()).put("errmsg", "praise".equals(kind) ? "点赞成功" : "favorite".equals(kind) ? "收藏成功" : "操作成功");
			}
		};
		Backend.on("train.trainPraise", mark);
		Backend.on("train.addFavorite", mark);
		Backend.on("train.trainLog", mark);
		Backend.on("train.getChapter", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				JSONObject t = Backend.table("train", "trainId").get(req.p("trainId"));
				return t == null ? Backend.fail("1", "课程不存在") : Backend.ok(new JSONArray(chapters(t)));
			}
		});
		Backend.lists("train.getFile", "trainFile", "trainChapterId");
		Backend.on("train.addMVFile", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				if (Backend.table("trainChapter", "trainChapterId").get(req.p("trainChapterId")) == null) {
					return Backend.fail("1", "章节不存在");
				}
				Backend.table("trainFile", "trainFileId").add(new JSONObject().put("trainChapterId", req.p("trainChapterId"))
						.put("trainFileMVId", req.p("mvId")).put("trainFileName", req.p("name")).put("path", req.p("path"))
						.put("size", req.p("size")));
				return Backend.ok(new JSONArray()).put("errmsg", "添加成功");
			}
		});
		Backend.deletes("train.delFile", "trainFile");
		Backend.on("train.addTrain", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				JSONObject u = req.user();
				if (u == null) {
					return Backend.fail("2", "用户不存在");
				}
				if (Backend.table("trainType", "trainTypeId").get(req.p("trainTypeId")) == null) {
					return Backend.fail("1", "请选择课程分类");
				}
				JSONObject t = Backend.table("train", "trainId").add(new JSONObject().put("trainName", req.p("name"))
						.put("trainContent", req.p("content")).put("trainImage", req.p("image")).put("trainTypeId", req.p("trainTypeId"))
						.put("companyId", u.opt("companyId")).put("userId", u.optString("userId")).put("date", Backend.today()));
				// 应答的 errmsg 是新课程的 id
				return Backend.ok(new JSONArray().put(t)).put("errmsg", t.optString("trainId"));
			}
		});
		Backend.on("train.editTrain", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				JSONObject t = own(req, "train", "trainId", "userId");
				if (t == null) {
					return Backend.fail("3", "只能修改自己的课程");
				}
				t.put("trainName", req.p("name")).put("trainContent", req.p("content")).put("trainTypeId", req.p("trainTypeId"));
				if (req.p("image").length() > 0) {
					t.put("trainImage", req.p("image"));
				}
				return Backend.ok(new JSONArray().put(t)).put("errmsg", t.optString("trainId"));
			}
		});
		Backend.on("train.delTrain", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				JSONObject t = own(req, "train", "trainId", "userId");
				if (t == null) {
					return Backend.fail("3", "只能删除自己的课程");
				}
				Backend.table("train", "trainId").remove(t.opt("trainId"));
				return Backend.ok(new JSONArray()).put("errmsg", "删除成功");
			}
		});
		Backend.on("train.toTrainInfo", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				JSONObject t = Backend.table("train", "trainId").get(req.p("trainId"));
				if (t == null) {
					return Backend.fail("1", "课程不存在");
				}
				JSONObject o = summary(t);
				// 编辑界面把 trainType 当作分类 id
				o.put("trainType", t.optString("trainTypeId"));
				return Backend.ok(new JSONArray().put(o));
			}
		});
		Backend.Op chapter = new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				Backend.Records chapters = Backend.table("trainChapter", "trainChapterId");
				JSONObject t;
				if (req.op.endsWith("addChapter")) {
					t = Backend.table("train", "trainId").get(req.p("trainId"));
					if (t == null) {
						return Backend.fail("1", "课程不存在");
					}
					if (req.p("name").trim().length() == 0) {
						return Backend.fail("1", "章节名称不能为空");
					}
					chapters.add(new JSONObject().put("trainId", t.optString("trainId")).put("trainChapterName", req.p("name"))
							.put("trainChapterNumber", String.valueOf(chapters.where("trainId", t.optString("trainId")).size() + 1)));
				} else {
					JSONObject c = chapters.get(req.p("trainChapterId"));
					if (c == null) {
						return Backend.fail("1", "章节不存在");
					}
					t = Backend.table("train", "trainId").get(c.optString("trainId"));
					if (req.op.endsWith("delChapter")) {
						chapters.remove(c.opt("trainChapterId"));
						int n = 1;
						for (JSONObject rest : chapters(t)) {
							rest.put("trainChapterNumber", String.valueOf(n++));
						}
					} else {
						c.put("trainChapterName", req.p("name"));
					}
				}
				return Backend.ok(new JSONArray(chapters(t))).put("errmsg", "保存成功");
			}
		};
		Backend.on("train.addChapter", chapter);
		Backend.on("train.editChapter", chapter);
		Backend.on("train.delChapter", chapter);
		Backend.on("train.addType", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				if (req.p("name").trim().length() == 0) {
					return Backend.fail("1", "分类名称不能为空");
				}
				Backend.table("trainType", "trainTypeId").add(new JSONObject().put("trainTypeName", req.p("name"))
						.put("companyId", req.p("companyId")).put("userId", req.p("userId")));
				return Backend.ok(new JSONArray()).put("errmsg", "添加成功");
			}
		});
		Backend.on("train.editType", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				JSONObject t = Backend.table("trainType", "trainTypeId").get(req.p("typeId"));
				if (t == null) {
					return Backend.fail("1", "分类不存在");
				}
				t.put("trainTypeName", req.p("name"));
				return Backend.ok(new JSONArray()).put("errmsg", "修改成功");
			}
		});
		Backend.on("train.delType", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				if (!Backend.table("train", "trainId").where("trainTypeId", req.p("trainTypeId")).isEmpty()) {
					return Backend.fail("1", "该分类下还有课程，不能删除");
				}
				return Backend.table("trainType", "trainTypeId").remove(req.p("trainTypeId")) ? Backend.ok(new JSONArray()).put("errmsg", "删除成功")
						: Backend.fail("1", "分类不存在");
			}
		});
		// 我的收藏、观看历史：课程列表行加上 favoriteId / trainLogId 与 type
		Backend.Op mine = new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				boolean fav = req.op.endsWith("getFavorite");
				List<JSONObject> rows = new ArrayList<JSONObject>();
				List<String> seen = new ArrayList<String>();
				for (JSONObject a : newest(Backend.filter(Backend.table("trainAction", "id").where("userId", req.p("userId")), "kind",
						fav ? "favorite" : "log"))) {
					JSONObject t = Backend.table("train", "trainId").get(a.optString("trainId"));
					if (t == null || (!fav && seen.contains(t.optString("trainId")))) {
						continue;
					}
					seen.add(t.optString("trainId"));
					rows.add(summary(t).put(fav ? "favoriteId" : "trainLogId", a.opt("id")).put("type", a.optString("type")));
				}
				return Backend.ok(new JSONArray(rows));
			}
		};
		Backend.on("train.getFavorite", mine);
		Backend.on("train.getLog", mine);
		Backend.Op drop = new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				Backend.Records acts = Backend.table("trainAction", "id");
				String kind = req.op.contains("Favorite") ? "favorite" : "log";
				if (req.op.contains("All")) {
					for (JSONObject a : Backend.filter(acts.where("userId", req.p("userId")), "kind", kind)) {
						acts.remove(a.opt("id"));
					}
					return Backend.ok(new JSONArray()).put("errmsg", "已清空");
				}
				JSONObject a = acts.get("favorite".equals(kind) ? req.p("favoriteId") : req.p("trainLogId"));
				if (a == null || !kind.equals(a.optString("kind"))) {
					return Backend.fail("1", "记录不存在");
				}
				acts.remove(a.opt("id"));
				return Backend.ok(new JSONArray()).put("errmsg", "删除成功");
			}
		};
		Backend.on("train.delFavorite", drop);
		Backend.on("train.delAllFavorite", drop);
		Backend.on("train.delLog", drop);
		Backend.on("train.delAllLog", drop);
		Backend.on("train.findType", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				List<JSONObject> rows = new ArrayList<JSONObject>();
				for (JSONObject t : Backend.table("trainType", "trainTypeId").where("companyId", req.p("companyId"))) {
					JSONObject o = Backend.copy(t);
					o.put("trainTypeNumber", Backend.table("train", "trainId").where("trainTypeId", t.optString("trainTypeId")).size());
					rows.add(o);
				}
				return Backend.ok(new JSONArray(rows));
			}
		});
	}

	/** 表 table 中请求 idKey 所指、由当前用户（字段 owner）建立的记录；不是时为 null */
	private static JSONObject own(Backend.Request req, String table, String idKey, String owner) {
		JSONObject row = Backend.table(table, idKey).get(req.p(idKey));
		JSONObject u = req.user();
		return row == null || u == null || !row.optString(owner).equals(u.optString("userId")) ? null : row;
	}

	/** 课程列表行：带分类名与章节、评论、收藏、点赞数 */
	private static JSONObject summary(JSONObject t) throws Exception {
		JSONObject o = Backend.copy(t);
		String id = t.optString("trainId");
		JSONObject type = Backend.table("trainType", "trainTypeId").get(t.optString("trainTypeId"));
		o.put("trainTypeName", type == null ? "" : type.optString("trainTypeName"));
		o.put("trainType", "0".equals(t.optString("companyId")) ? 2 : 1);
		o.put("chapters", Backend.table("trainChapter", "trainChapterId").where("trainId", id).size());
		o.put("comment", Backend.table("trainComment", "trainCommentId").where("trainId", id).size());
		List<JSONObject> acts = Backend.table("trainAction", "id").where("trainId", id);
		o.put("favorite", Backend.filter(acts, "kind", "favorite").size());
		o.put("praise", Backend.filter(acts, "kind", "praise").size());
		return o;
	}

	/** 对课程做过某动作的用户 id，形如 ",1001,1002," */
	private static String users(JSONObject t, String kind) {
		StringBuilder sb = new StringBuilder(",");
		for (JSONObject a : Backend.filter(Backend.table("trainAction", "id").where("trainId", t.optString("trainId")), "kind", kind)) {
			sb.append(a.optString("userId")).append(',');
		}
		return sb.toString();
	}

	private static List<JSONObject> chapters(JSONObject t) {
		List<JSONObject> rows = Backend.table("trainChapter", "trainChapterId").where("trainId", t.optString("trainId"));
		Collections.sort(rows, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				return a.optInt("trainChapterNumber") - b.optInt("trainChapterNumber");
			}
		});
		return rows;
	}

	// ---------------- 工具 ----------------

	/** 第一个非空字段值 */
	private static String first(JSONObject o, String... keys) {
		for (String k : keys) {
			if (o.optString(k).length() > 0) {
				return o.optString(k);
			}
		}
		return "";
	}

	/** 字段（日期或日期时间）的日期部分在 [start, end] 内的记录；空的界限不用 */
	private static List<JSONObject> between(List<JSONObject> rows, String key, String start, String end) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject r : rows) {
			String d = r.optString(key);
			d = d.length() > 10 ? d.substring(0, 10) : d;
			if ((start.length() == 0 || d.compareTo(start) >= 0) && (end.length() == 0 || d.compareTo(end) <= 0)) {
				out.add(r);
			}
		}
		return out;
	}

	/** 任一字段含有 word 的记录（word 为空时全部） */
	private static List<JSONObject> containing(List<JSONObject> rows, String word, String... keys) {
		if (word == null || word.trim().length() == 0) {
			return rows;
		}
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject r : rows) {
			for (String k : keys) {
				if (r.optString(k).contains(word.trim())) {
					out.add(r);
					break;
				}
			}
		}
		return out;
	}

	/** 按 id 倒序（新的在前） */
	private static List<JSONObject> newest(List<JSONObject> rows) {
		List<JSONObject> out = new ArrayList<JSONObject>(rows);
		Collections.reverse(out);
		return out;
	}

	private static void sortDesc(List<JSONObject> rows, final String key) {
		Collections.reverse(rows);
		Collections.sort(rows, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				return b.optString(key).compareTo(a.optString(key));
			}
		});
	}
}
