/*
 * Registers OA operations on Backend by name; each handler reads parameters through req.p, works
 * on Backend's named tables and answers with Backend.ok or Backend.fail, so register must run
 * before any request. A report gets one reportExamine row per approver, numbered by orderNum, and
 * current picks the lowest level not yet marked 已阅; only that level may examine. A net-disk row
 * belongs to a company or to a user, and owner decides which by walking parentId up toward folder
 * 24. Sending mail adds a Sent copy for the sender and an INBOX copy for each recipient's email.
 * SMS conversations in oaSms keep their messages in oaSmsContent and are matched by box and phone
 * list.
 */
package standin.backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the OA server operations of the work-office part's screens (organization chart, OA message
 * reminder settings, work reports, projects and tasks, my documents, mail, SMS), on {@link Backend}'s state.
 * Written from the app's callers (the fields they send and the reply fields they read):
 * <ul>
 * <li>department.getAllDepartments: userId; value = [{depName, users:[{userId, userName, sex ("1" woman), position, sn,
 *     email, identificationPhoto}]}] of the user's company;</li>
 * <li>user.getUserInfoOfSelf / user.getUserInfoOfOther: userId (, otherId); the person's card at the top level
 *     (realName, position, sn, companyName, sex, birthday, phone1, phone2, email, photo, tel);</li>
 * <li>user.getCompanyUsers: userId; value = [{userId, realName}] of the user's company; company.getCompanyInfo: userId;
 *     the company's record at the top level (companyName, companyLogo, companyIntroduction, companyAddress, companyTel,
 *     qq, email, webSiteUrl);</li>
 * <li>messageSet.getMessSet: userId; value = [{ggType, gzType, khType, kqType, rcType, sqType, wqType, xtType, xzType,
 *     zskType}] ("0" on, "1" off; all on at first); messageSet.messSet stores them (the knowledge switch is sent as
 *     zsType);</li>
 * <li>report.*: getReportType (table "reportType": 日报/周报/月报), getExamineLevel (3 levels), addReport / editReport
 *     (userId, reportType, title, content, examine = approver ids by level, cc, image), getReport (mine), getCarbonCopyReport,
 *     findReport (companyId, name, day), getExamineReport (reports whose current level is mine), reportInfo, examine
 *     (levels in order; the next level is then told as the first was), allExamine, delReport, warnExamine (tells the
 *     reviewer whose turn it is); levels are 已阅 (done) or 待阅 (current or not reached); examine_state is 待阅 until
 *     every level has examined, then 已阅;</li>
 * <li>project.*: projects (table "project") and their tasks (table "mission": userId owner, examine reviewer, cc, stateId
 *     0 未开始 / 1 进行中 / 2 已完成 (to review) / 3 未完成 (rejected) / 4 已关闭); finish, missionReply and
 *     examineMission add to table "missionLog"; findMyMission / findCCMission / findMissionN group tasks by project;</li>
 * <li>fileLibrary.getFiles / doFile (operaType 0 new folder, 1 rename, 2 move, 3 delete with its content) /
 *     getChildUser, fileLibrary/fileUpload.jhtml (multipart file, username, parentId): the user's net disk (table "netFile");
 *     the company document library (folder 24, kept as a row, and all below it) belongs to the company: listed and kept
 *     by companyId, the personal net disk by username; file rows carry the fileMd5 of their upload (see {@link Uploads}),
 *     filePrefix with its dot (".png", the app drops the first character) and filepath the whole address of the file
 *     under the net disk's host ({@link #PAN_HOST}), realPath its "/upload/…" path;
 *     fileLibraryReceive.shareFile / getFiles: files shared with colleagues by phone number (table "netShare",
 *     receiveType = fileType), viewFile (receiveId, username): a page with the received document's details;</li>
 * <li>mail.getBox (username = the user's email, type INBOX / Sent / Drafts or several, comma separated, searchValue;
 *     rows carry their folder as type), mail.doMail / doMailDetail
 *     (operaType 0 send: a Sent copy and an INBOX copy per recipient; 1 mark / edit; 2 delete; 3 save draft;
 *     doMailDetail 0 reply, 1 forward, both send, body in Base64),
 *     mail.pullMail, mail.getChildUser, mail/fileUpload.jhtml (table "mail"; a sent mail's filenames are the attachments'
 *     names), mail/getAttachPath.jhtml (contentId, username, dwonfilename: fileurls [{name: the file's address}]);
 *     unRead.getUnRead (subordinates' unread mail and SMS counts), unRead.doUnRead;</li>
 * <li>user.userList: companyId, searchType (0 all, filtered by searchValue on name or phone; 1 grouped by department
 *     [{departmentName, users}]; 2 by position [{positionName, users}]); users {userId, realName, phone, mail, …};</li>
 * <li>sms.getBoxs / doSms / dosmsUnread: server-sent SMS conversations per user and box (收件箱 / 发件箱 / 草稿箱, tables
 *     "oaSms" and "oaSmsContent"; a message to a colleague's phone also lands in the colleague's inbox, unread);
 *     sms.getSmsPhraseTypes / getSmsPhrase / doSmsPhrase: templates (type 2 我的模板 holds the user's own);
 *     user.childUsers: the user's subordinates;</li>
 * </ul>
 */
public class Office {

	public static void register() throws Exception {
		Backend.table("user", "userId");

		// ---------------- 组织架构 ----------------
		Backend.on("department.getAllDepartments", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				JSONObject me = Backend.user(req.p("userId"));
				if (me == null) {
					return Backend.fail("1", "用户不存在");
				}
				JSONArray value = new JSONArray();
				for (JSONObject d : Backend.table("department").where("companyId", me.optString("companyId"))) {
					JSONArray users = new JSONArray();
					for (JSONObject u : Backend.table("user", "userId").where("departmentId", d.optString("id"))) {
						users.put(new JSONObject().put("userId", u.optString("userId")).put("userName", u.optString("realName"))
								.put("sex", sex(u)).put("position", u.optString("position")).put("sn", u.optString("sn"))
								.put("email", u.optString("email")).put("identificationPhoto", u.optString("photo")));
					}
					value.put(new JSONObject().put("depName", d.optString("name")).put("users", users));
				}
				return Backend.ok(value);
			}
		});
		Backend.Op card = new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				JSONObject u = Backend.user(req.p("otherId").length() > 0 ? req.p("otherId") : req.p("userId"));
				if (u == null) {
					return Backend.fail("1", "用户不存在");
				}
				return Backend.ok(new JSONArray()).put("realName", u.optString("realName")).put("position", u.optString("position"))
						.put("sn", u.optString("sn")).put("companyName", u.optString("companyName")).put("sex", sex(u))
						.put("birthday", u.optString("birthday")).put("phone1", u.optString("phone")).put("phone2", "")
						.put("email", u.optString("email")).put("photo", u.optString("photo")).put("tel", u.optString("tel"));
			}
		};
		Backend.on("user.getUserInfoOfSelf", card);
		Backend.on("user.getUserInfoOfOther", card);
		Backend.on("user.getCompanyUsers", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				JSONObject me = Backend.user(req.p("userId"));
				if (me == null) {
					return Backend.fail("1", "用户不存在");
				}
				JSONArray value = new JSONArray();
				for (JSONObject u : Backend.table("user", "userId").where("companyId", me.optString("companyId"))) {
					value.put(new JSONObject().put("userId", u.optLong("userId")).put("realName", u.optString("realName")));
				}
				return Backend.ok(value);
			}
		});
		Backend.on("company.getCompanyInfo", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				JSONObject me = Backend.user(req.p("userId"));
				JSONObject c = me == null ? null : Backend.table("company", "companyId").get(me.optString("companyId"));
				if (c == null) {
					return Backend.fail("1", "公司不存在");
				}
				JSONObject reply = Backend.ok(new JSONArray().put(c));
				for (String k : new String[] { "companyName", "companyLogo", "companyIntroduction", "companyAddress", "companyTel", "qq", "email", "webSiteUrl" }) {
					reply.put(k, c.optString(k));
				}
				return reply;
			}
		});

		// ---------------- 消息提醒设置 ----------------
		Backend.on("messageSet.getMessSet", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				return Backend.ok(new JSONArray().put(messSet(req.p("userId"))));
			}
		});
		Backend.on("messageSet.messSet", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				if (Backend.user(req.p("userId")) == null) {
					return Backend.fail("1", "用户不存在");
				}
				JSONObject set = messSet(req.p("userId"));
				for (String k : SWITCHES) {
					String v = req.p(k.equals("zskType") ? "zsType" : k);
					if (v.length() > 0) {
						set.put(k, v);
					}
				}
				return Backend.ok(new JSONArray()).put("errmsg", "设置成功");
			}
		});

		// ---------------- 工作汇报 ----------------
		Backend.Records types = Backend.table("reportType");
		if (types.all().isEmpty()) {
			types.add(new JSONObject().put("name", "日报"));
			types.add(new JSONObject().put("name", "周报"));
			types.add(new JSONObject().put("name", "月报"));
		}
		Backend.table("report");
		Backend.table("reportExamine", "examineId");
		Backend.lists("report.getReportType", "reportType");
		Backend.on("report.getExamineLevel", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				return Backend.ok(new JSONArray().put(new JSONObject().put("name", 3)));
			}
		});
		Backend.Op saveReport = new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				JSONObject u = Backend.user(req.p("userId"));
				if (u == null) {
					return Backend.fail("1", "用户不存在");
				}
				if (req.p("title").trim().length() == 0 || req.p("content").trim().length() == 0) {
					return Backend.fail("2", "标题和内容不能为空");
				}
				String[] examine = ids(req.p("examine"));
				if (examine.length == 0) {
					return Backend.fail("3", "第一审核人不能为空");
				}
				JSONObject type = Backend.table("reportType").get(req.p("reportType"));
				JSONObject r = new JSONObject().put("userId", u.optString("userId")).put("name", u.optString("realName"))
						.put("head", u.optString("photo")).put("companyId", u.optString("companyId"))
						.put("reportTypeId", req.p("reportType")).put("reportType", type == null ? "" : type.optString("name"))
						.put("title", req.p("title")).put("content", req.p("content")).put("image", req.p("image"))
						.put("cc", req.p("cc")).put("date", Backend.now());
				Backend.Records reports = Backend.table("report");
				if (req.p("reportId").length() > 0) {
					JSONObject old = reports.get(req.p("reportId"));
					if (old == null || !old.optString("userId").equals(u.optString("userId"))) {
						return Backend.fail("4", "报告不存在");
					}
					r.put("date", old.optString("date"));
					reports.update(req.p("reportId"), r);
					r = old;
					for (JSONObject e : Backend.table("reportExamine", "examineId").where("reportId", r.optString("id"))) {
						Backend.table("reportExamine", "examineId").remove(e.optString("examineId"));
					}
				} else {
					reports.add(r);
				}
				TimPush.oa(Backend.user(examine[0]), "70", r.opt("id"), u.optString("realName") + "提交了" + r.optString("reportType") + "：" + r.optString("title"));
				for (int i = 0; i < examine.length; i++) {
					JSONObject ex = Backend.user(examine[i]);
					Backend.table("reportExamine", "examineId").add(new JSONObject().put("reportId", r.optString("id"))
							.put("userId", examine[i]).put("examineName", ex == null ? "" : ex.optString("realName"))
							.put("examinehead", ex == null ? "" : ex.optString("photo")).put("orderNum", i + 1)
							.put("examineState", "待阅").put("content", "").put("examineTime", ""));
				}
				return Backend.ok(new JSONArray().put(r));
			}
		};
		Backend.on("report.addReport", saveReport);
		Backend.on("report.editReport", saveReport);
		Backend.on("report.getReport", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				return reports(req, Backend.table("report").where("userId", req.p("userId")));
			}
		});
		Backend.on("report.getCarbonCopyReport", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				List<JSONObject> rows = new ArrayList<JSONObject>();
				for (JSONObject r : Backend.table("report").all()) {
					if (contains(r.optString("cc"), req.p("userId"))) {
						rows.add(r);
					}
				}
				return reports(req, rows);
			}
		});
		Backend.on("report.findReport", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				List<JSONObject> rows = new ArrayList<JSONObject>();
				for (JSONObject r : Backend.table("report").all()) {
					if ((req.p("companyId").length() == 0 || req.p("companyId").equals(r.optString("companyId")))
							&& (req.p("name").length() == 0 || r.optString("name").contains(req.p("name")))
							&& (req.p("day").length() == 0 || r.optString("date").startsWith(req.p("day")))) {
						rows.add(r);
					}
				}
				return reports(req, rows);
			}
		});
		/* 待我审核：轮到我审核（前面各级都已审核）的报告，report_id 为报告，id 为我的审核记录 */
		Backend.on("report.getExamineReport", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				List<JSONObject> rows = new ArrayList<JSONObject>();
				for (JSONObject r : Backend.table("report").all()) {
					JSONObject cur = current(r);
					if (cur != null && cur.optString("userId").equals(req.p("userId"))) {
						rows.add(reportRow(r).put("report_id", r.optString("id")).put("id", cur.optString("examineId")));
					}
				}
				return Backend.page(req, rows);
			}
		});
		Backend.on("report.reportInfo", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				JSONObject r = Backend.table("report").get(req.p("reportId"));
				if (r == null) {
					return Backend.fail("1", "报告不存在");
				}
				JSONObject o = reportRow(r);
				JSONObject cur = current(r);
				JSONArray examine = new JSONArray();
				JSONArray examines = new JSONArray();
				for (JSONObject e : Backend.table("reportExamine", "examineId").where("reportId", r.optString("id"))) {
					JSONObject level = Backend.copy(e);
					if (cur != null && cur.optString("examineId").equals(e.optString("examineId"))) {
						level.put("examineState", "待阅");
					}
					examine.put(level);
					if ("已阅".equals(e.optString("examineState"))) {
						examines.put(Backend.copy(e));
					}
				}
				JSONArray images = new JSONArray();
				for (String img : ids(r.optString("image"))) {
					images.put(new JSONObject().put("image", img));
				}
				String ccNames = "";
				for (String id : ids(r.optString("cc"))) {
					JSONObject c = Backend.user(id);
					ccNames += (ccNames.length() > 0 ? "," : "") + (c == null ? id : c.optString("realName"));
				}
				o.put("userId", r.optString("userId")).put("examine_userId", cur == null ? "" : cur.optString("userId"))
						.put("examineId", cur == null ? "" : cur.optString("examineId")).put("cc", ccNames)
						.put("ccId", r.optString("cc")).put("examine", examine).put("examines", examines).put("images", images);
				return Backend.ok(new JSONArray().put(o)).put("title", o.optString("title")).put("content", o.optString("content"))
						.put("name", o.optString("name")).put("head", o.optString("head")).put("date", o.optString("date"))
						.put("reportType", o.optString("reportType")).put("examine_user", o.optString("examine_user"))
						.put("examine_userId", o.optString("examine_userId")).put("examine_state", o.optString("examine_state"))
						.put("examineId", o.optString("examineId")).put("userId", o.optString("userId")).put("cc", ccNames)
						.put("ccId", r.optString("cc")).put("image", r.optString("image")).put("examine", examine)
						.put("examines", examines).put("images", images);
			}
		});
		Backend.on("report.examine", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				Backend.Records t = Backend.table("reportExamine", "examineId");
				JSONObject e = t.get(req.p("examineId"));
				if (e == null || !e.optString("userId").equals(req.p("userId"))) {
					return Backend.fail("1", "审核记录不存在");
				}
				JSONObject r = Backend.table("report").get(e.optString("reportId"));
				JSONObject cur = r == null ? null : current(r);
				if (cur == null || !cur.optString("examineId").equals(e.optString("examineId"))) {
					return Backend.fail("2", "还没有轮到您审核");
				}
				t.update(req.p("examineId"), new JSONObject().put("examineState", "已阅").put("content", req.p("content"))
						.put("examineTime", Backend.now()));
				if (req.p("cc").length() > 0) {
					Backend.table("report").update(r.optString("id"), new JSONObject().put("cc", r.optString("cc").length() > 0
							? r.optString("cc") + "," + req.p("cc") : req.p("cc")));
				}
				tellReviewed(r, e);
				return Backend.ok(new JSONArray()).put("errmsg", "审核成功");
			}
		});
		Backend.on("report.allExamine", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				int n = 0;
				for (JSONObject r : Backend.table("report").all()) {
					JSONObject cur, e = null;
					while ((cur = current(r)) != null && cur.optString("userId").equals(req.p("userId"))) {
						Backend.table("reportExamine", "examineId").update(cur.optString("examineId"),
								new JSONObject().put("examineState", "已阅").put("examineTime", Backend.now()));
						n++;
						e = cur;
					}
					if (e != null) {
						tellReviewed(r, e);
					}
				}
				return n == 0 ? Backend.fail("1", "没有待审核的报告") : Backend.ok(new JSONArray()).put("errmsg", "已全部审核");
			}
		});
		Backend.on("report.delReport", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				if (!Backend.table("report").remove(req.p("reportId"))) {
					return Backend.fail("1", "报告不存在");
				}
				for (JSONObject e : Backend.table("reportExamine", "examineId").where("reportId", req.p("reportId"))) {
					Backend.table("reportExamine", "examineId").remove(e.optString("examineId"));
				}
				return Backend.ok(new JSONArray()).put("errmsg", "删除成功");
			}
		});
		Backend.on("report.warnExamine", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				JSONObject e = Backend.table("reportExamine", "examineId").get(req.p("examineId"));
				if (e == null) {
					return Backend.fail("1", "审核记录不存在");
				}
				JSONObject r = Backend.table("report").get(e.optString("reportId"));
				JSONObject cur = current(r);
				TimPush.oa(cur == null ? null : Backend.user(cur.optString("userId")), "70", r.opt("id"), e.optString("examineName") + "提醒您审阅" + r.optString("name") + "的" + r.optString("reportType") + "：" + r.optString("title"));
				return Backend.ok(new JSONArray()).put("errmsg", "已提醒审核人");
			}
		});

		// ---------------- 项目与任务 ----------------
		Backend.table("project", "projectId");
		Backend.table("mission", "missionId");
		Backend.table("missionLog");
		Backend.on("project.addProject", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				JSONObject u = Backend.user(req.p("userId"));
				if (u == null) {
					return Backend.fail("1", "用户不存在");
				}
				if (req.p("name").trim().length() == 0) {
					return Backend.fail("2", "项目名称不能为空");
				}
				if (req.p("end").compareTo(req.p("start")) <= 0) {
					return Backend.fail("3", "结束时间不得早于或等于开始时间");
				}
				JSONObject pr = Backend.table("project", "projectId").add(new JSONObject().put("name", req.p("name"))
						.put("userId", u.optString("userId")).put("userName", u.optString("realName"))
						.put("companyId", u.optString("companyId")).put("start", req.p("start")).put("end", req.p("end"))
						.put("createDate", Backend.now()));
				return Backend.ok(new JSONArray().put(pr)).put("errmsg", "项目创建成功");
			}
		});
		Backend.on("project.findProject", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				JSONObject u = Backend.user(req.p("userId"));
				String company = req.p("companyId").length() > 0 ? req.p("companyId") : u == null ? "" : u.optString("companyId");
				List<JSONObject> rows = new ArrayList<JSONObject>();
				for (JSONObject pr : Backend.table("project", "projectId").where("companyId", company)) {
					if (pr.optString("name").contains(req.p("name"))) {
						rows.add(projectRow(pr));
					}
				}
				final String order = req.p("order");
				if (order.length() > 0) {
					Collections.sort(rows, new java.util.Comparator<JSONObject>() {
						public int compare(JSONObject a, JSONObject b) {
							if (order.equals("percent")) {
								return b.optInt("schedule") - a.optInt("schedule");
							}
							return a.optString(order).compareTo(b.optString(order));
						}
					});
				}
				return Backend.ok(new JSONArray(rows));
			}
		});
		Backend.on("project.editProject", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				if (req.p("name").trim().length() == 0) {
					return Backend.fail("2", "项目名称不能为空");
				}
				JSONObject pr = Backend.table("project", "projectId").update(req.p("projectId"), new JSONObject().put("name", req.p("name")));
				return pr == null ? Backend.fail("1", "项目不存在") : Backend.ok(new JSONArray().put(pr)).put("errmsg", "修改成功");
			}
		});
		Backend.on("project.delProject", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				if (!Backend.table("project", "projectId").remove(req.p("projectId"))) {
					return Backend.fail("1", "项目不存在");
				}
				for (JSONObject m : Backend.table("mission", "missionId").where("projectId", req.p("projectId"))) {
					Backend.table("mission", "missionId").remove(m.optString("missionId"));
				}
				return Backend.ok(new JSONArray()).put("errmsg", "删除成功");
			}
		});
		Backend.on("project.addMission", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				if (Backend.table("project", "projectId").get(req.p("projectId")) == null) {
					return Backend.fail("1", "项目不存在");
				}
				if (req.p("name").trim().length() == 0 || Backend.user(req.p("userId")) == null) {
					return Backend.fail("2", "任务名称和负责人不能为空");
				}
				JSONObject m = req.fields();
				m.put("stateId", req.p("start").compareTo(Backend.today()) > 0 ? "0" : "1").put("createTime", Backend.now());
				Backend.table("mission", "missionId").add(m);
				return Backend.ok(new JSONArray().put(m)).put("errmsg", "任务创建成功");
			}
		});
		Backend.on("project.editMission", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				JSONObject m = Backend.table("mission", "missionId").update(req.p("missionId"), req.fields());
				return m == null ? Backend.fail("1", "任务不存在") : Backend.ok(new JSONArray().put(m)).put("errmsg", "修改成功");
			}
		});
		Backend.on("project.delMission", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				return Backend.table("mission", "missionId").remove(req.p("missionId")) ? Backend.ok(new JSONArray()).put("errmsg", "删除成功")
						: Backend.fail("1", "任务不存在");
			}
		});
		Backend.on("project.findMission", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				List<JSONObject> rows = new ArrayList<JSONObject>();
				for (JSONObject m : Backend.table("mission", "missionId").where("projectId", req.p("projectId"))) {
					if (req.p("state").length() == 0 || req.p("state").equals("5") || req.p("state").equals(m.optString("stateId"))) {
						rows.add(missionRow(m));
					}
				}
				return Backend.page(req, rows);
			}
		});
		/* 我的任务 / 抄送我的任务：按项目分组 */
		Backend.on("project.findMyMission", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				List<JSONObject> mine = new ArrayList<JSONObject>();
				for (JSONObject m : Backend.table("mission", "missionId").where("userId", req.p("userId"))) {
					if ((req.p("state").length() == 0 || req.p("state").equals("5") || req.p("state").equals(m.optString("stateId")))
							&& m.optString("name").contains(req.p("name"))) {
						mine.add(m);
					}
				}
				return Backend.ok(byProject(mine));
			}
		});
		Backend.on("project.findCCMission", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				List<JSONObject> cc = new ArrayList<JSONObject>();
				for (JSONObject m : Backend.table("mission", "missionId").all()) {
					if (contains(m.optString("cc"), req.p("userId"))) {
						cc.add(m);
					}
				}
				return Backend.ok(byProject(cc));
			}
		});
		Backend.on("project.findMissionN", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				List<JSONObject> found = new ArrayList<JSONObject>();
				for (JSONObject m : Backend.table("mission", "missionId").all()) {
					JSONObject pr = Backend.table("project", "projectId").get(m.optString("projectId"));
					if (pr != null && pr.optString("companyId").equals(req.p("companyId")) && m.optString("name").contains(req.p("name"))) {
						found.add(m);
					}
				}
				return Backend.ok(byProject(found));
			}
		});
		Backend.on("project.findMyExamine", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				JSONArray value = new JSONArray();
				for (JSONObject pr : Backend.table("project", "projectId").all()) {
					JSONArray ms = new JSONArray();
					for (JSONObject m : Backend.table("mission", "missionId").where("projectId", pr.optString("projectId"))) {
						if (m.optString("examine").equals(req.p("userId")) && "2".equals(m.optString("stateId"))) {
							ms.put(missionRow(m).put("examineId", m.optString("missionId")));
						}
					}
					if (ms.length() > 0) {
						value.put(new JSONObject().put("id", pr.optString("projectId")).put("projectName", pr.optString("name")).put("mission", ms));
					}
				}
				return Backend.ok(value);
			}
		});
		Backend.on("project.missionInfo", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				JSONObject m = Backend.table("mission", "missionId").get(req.p("missionId"));
				if (m == null) {
					return Backend.fail("1", "任务不存在");
				}
				JSONObject pr = Backend.table("project", "projectId").get(m.optString("projectId"));
				JSONObject o = missionRow(m);
				JSONObject owner = Backend.user(m.optString("userId"));
				JSONArray images = new JSONArray();
				for (String img : ids(m.optString("images"))) {
					images.put(new JSONObject().put("image", img));
				}
				JSONArray reply = new JSONArray();
				JSONArray finish = new JSONArray();
				JSONArray examinelog = new JSONArray();
				for (JSONObject l : Backend.table("missionLog").where("missionId", m.optString("missionId"))) {
					JSONObject who = Backend.user(l.optString("userId"));
					if ("reply".equals(l.optString("kind"))) {
						reply.put(new JSONObject().put("content", l.optString("content")).put("time", l.optString("time"))
								.put("ruser_id", l.optString("userId")).put("ruser_name", who == null ? "" : who.optString("realName"))
								.put("ruser_head", who == null ? "" : who.optString("photo")));
					} else if ("finish".equals(l.optString("kind"))) {
						finish.put(new JSONObject().put("content", l.optString("content")).put("finishTime", l.optString("time")));
					} else {
						examinelog.put(new JSONObject().put("examine_userId", l.optInt("userId")).put("examine_userName", who == null ? "" : who.optString("realName"))
								.put("examine_head", who == null ? "" : who.optString("photo")).put("examine_content", l.optString("content"))
								.put("examine_time", l.optString("time")).put("examineRes", l.optString("result")));
					}
				}
				o.put("name", m.optString("name")).put("content", m.optString("content")).put("start", m.optString("start"))
						.put("projectName", pr == null ? "" : pr.optString("name")).put("projectUserId", pr == null ? 0 : pr.optInt("userId"))
						.put("head", owner == null ? "" : owner.optString("photo")).put("cc", names(m.optString("cc"))).put("ccid", m.optString("cc"))
						.put("fileName", m.optString("fileName")).put("file", m.optString("file")).put("examineId", m.optString("missionId"))
						.put("examines", m.optString("examines")).put("images", images).put("reply", reply).put("finish", finish)
						.put("examinelog", examinelog);
				return Backend.ok(new JSONArray().put(o));
			}
		});
		Backend.on("project.missionReply", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				return missionLog(req, "reply", null, "回复成功");
			}
		});
		/* 完成：负责人写完成日志，任务进入“已完成”等审核 */
		Backend.on("project.finish", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				JSONObject m = Backend.table("mission", "missionId").get(req.p("missionId"));
				if (m != null && !"1".equals(m.optString("stateId")) && !"3".equals(m.optString("stateId"))) {
					return Backend.fail("2", "任务不在进行中");
				}
				return missionLog(req, "finish", "2", "提交成功");
			}
		});
		/* 审核：result 1 通过（已关闭），2 驳回（未完成，可改 end） */
		Backend.on("project.examineMission", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				JSONObject m = Backend.table("mission", "missionId").get(req.p("examineId"));
				if (m == null || !"2".equals(m.optString("stateId"))) {
					return Backend.fail("1", "任务不在待审核状态");
				}
				if (req.p("end").length() > 0) {
					m.put("end", req.p("end"));
				}
				req.param.put("missionId", req.p("examineId"));
				return missionLog(req, "examine", "1".equals(req.p("result")) ? "4" : "3", "审核成功");
			}
		});
		Backend.on("project.projectInfo", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				JSONObject pr = Backend.table("project", "projectId").get(req.p("projectId"));
				if (pr == null) {
					return Backend.fail("1", "项目不存在");
				}
				JSONObject o = projectRow(pr);
				JSONArray users = new JSONArray();
				for (String uid : members(pr)) {
					JSONObject u = Backend.user(uid);
					users.put(new JSONObject().put("userId", uid).put("userName", u == null ? "" : u.optString("realName"))
							.put("name", u == null ? "" : u.optString("realName")));
				}
				o.put("projectName", pr.optString("name")).put("time", pr.optString("start") + " - " + pr.optString("end"))
						.put("number", members(pr).size()).put("users", users);
				return Backend.ok(new JSONArray().put(o));
			}
		});
		Backend.on("project.findUProject", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				JSONObject pr = Backend.table("project", "projectId").get(req.p("projectId"));
				if (pr == null) {
					return Backend.fail("1", "项目不存在");
				}
				JSONArray value = new JSONArray();
				for (String uid : members(pr)) {
					JSONObject u = Backend.user(uid);
					List<JSONObject> ms = Backend.table("mission", "missionId").where("userId", uid);
					JSONArray missions = new JSONArray();
					int done = 0;
					for (JSONObject m : Backend.filter(ms, "projectId", pr.optString("projectId"))) {
						missions.put(missionRow(m));
						done += "4".equals(m.optString("stateId")) ? 1 : 0;
					}
					value.put(new JSONObject().put("userId", uid).put("realName", u == null ? "" : u.optString("realName"))
							.put("head", u == null ? "" : u.optString("photo")).put("number", String.valueOf(missions.length()))
							.put("schedule", String.valueOf(missions.length() == 0 ? 0 : done * 100 / missions.length())).put("missions", missions));
				}
				return Backend.ok(value);
			}
		});
		Backend.on("project.getUser", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				JSONArray value = new JSONArray();
				for (JSONObject u : Backend.table("user", "userId").where("leaderId", req.p("userId"))) {
					value.put(new JSONObject().put("id", u.optString("userId")).put("name", u.optString("realName"))
							.put("account", u.optString("username")).put("head", u.optString("photo")));
				}
				return Backend.ok(value);
			}
		});
		// ---------------- 我的文档（个人网盘） ----------------
		// 公司文档库的根文件夹，占住 id 24，个人的条目不会得到它
		Backend.table("netFile", "fileId").add(new JSONObject().put("fileId", LIBRARY).put("filename", "文档管理").put("parentId", "0")
				.put("filePrefix", "floder").put("fileType", 0));
		Backend.table("netShare", "receiveId");
		Backend.on("fileLibrary.getFiles", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				String parent = req.p("parent").replace("floder_", "");
				String owner = owner(parent);
				List<JSONObject> rows = new ArrayList<JSONObject>();
				for (JSONObject f : Backend.table("netFile", "fileId").where(owner, req.p(owner))) {
					if (f.optString("parentId").equals(parent.length() == 0 ? "0" : parent)) {
						rows.add(fileRow(f));
					}
				}
				return Backend.ok(new JSONArray(rows));
			}
		});
		/* operaType 0 新建文件夹，1 重命名，2 移动，3 删除（连同下级） */
		Backend.on("fileLibrary.doFile", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				Backend.Records t = Backend.table("netFile", "fileId");
				String type = req.p("operaType");
				if ("0".equals(type)) {
					if (req.p("filename").length() == 0) {
						return Backend.fail("1", "文件名不能为空");
					}
					String parent = req.p("parentId").length() == 0 ? "0" : req.p("parentId");
					String owner = owner(parent);
					for (JSONObject f : t.where(owner, req.p(owner))) {
						if (f.optString("parentId").equals(parent) && f.optString("filename").equals(req.p("filename"))) {
							return Backend.fail("2", "文件名不能重复！");
						}
					}
					t.add(new JSONObject().put("username", req.p("username")).put("realName", req.p("realName"))
							.put("companyId", req.p("companyId")).put("filename", req.p("filename")).put("parentId", parent)
							.put("filePrefix", "floder").put("fileType", 0).put("createTime", Backend.now()));
					return Backend.ok(new JSONArray()).put("errmsg", "新建文件夹成功");
				}
				JSONObject f = t.get(req.p("id"));
				String owner = f == null ? "username" : owner(f.optString("parentId"));
				if (f == null || !f.optString(owner).equals(req.p(owner))) {
					return Backend.fail("1", "文件不存在");
				}
				if ("1".equals(type)) {
					if (req.p("filename").length() == 0) {
						return Backend.fail("2", "文件名不能为空");
					}
					f.put("filename", req.p("filename"));
					return Backend.ok(new JSONArray()).put("errmsg", "重命名成功");
				}
				if ("2".equals(type)) {
					f.put("parentId", req.p("parentId").length() == 0 ? "0" : req.p("parentId"));
					return Backend.ok(new JSONArray()).put("errmsg", "移动成功");
				}
				removeTree(t, f);
				return Backend.ok(new JSONArray()).put("errmsg", "删除成功");
			}
		});
		Backend.on("fileLibrary/fileUpload.jhtml", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				String path = req.file("file");
				if (path.length() == 0) {
					return Backend.fail("1", "没有上传文件");
				}
				String name = path.substring(path.indexOf('_') + 1);
				int dot = name.lastIndexOf('.');
				JSONObject u = Backend.user(req.p("username"));
				JSONObject f = Backend.table("netFile", "fileId").add(new JSONObject().put("username", req.p("username"))
						.put("realName", u == null ? "" : u.optString("realName")).put("companyId", u == null ? "" : u.optString("companyId"))
						.put("filename", name).put("parentId", req.p("parentId").length() == 0 ? "0" : req.p("parentId"))
						.put("filePrefix", dot < 0 ? "." : name.substring(dot)).put("fileType", 1).put("filepath", new java.net.URI("http", PAN_HOST, "/pan" + path, null, null).toASCIIString())
						.put("realPath", path).put("filesize", String.valueOf(Backend.stored(path).length()))
						.put("createTime", Backend.now()));
				return Backend.ok(new JSONArray().put(f)).put("errmsg", "上传成功").put("filePath", path).put("fileName", name);
			}
		});
		Backend.on("fileLibrary.getChildUser", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				JSONArray value = new JSONArray();
				for (JSONObject u : Backend.table("user", "userId").where("leaderId", req.p("userId"))) {
					value.put(new JSONObject().put("userId", u.optString("userId")).put("realName", u.optString("realName"))
							.put("account", u.optString("username")).put("identificationPhoto", u.optString("photo")));
				}
				return Backend.ok(value);
			}
		});
		Backend.on("fileLibraryReceive.shareFile", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				JSONObject f = Backend.table("netFile", "fileId").get(req.p("fileId"));
				if (f == null) {
					return Backend.fail("1", "文件不存在");
				}
				String[] to = ids(req.p("beShareUsernames"));
				if (to.length == 0) {
					return Backend.fail("2", "请选择分享对象");
				}
				JSONObject from = Backend.user(req.p("shareUsername"));
				for (String who : to) {
					JSONObject u = Backend.user(who);
					Backend.table("netShare", "receiveId").add(new JSONObject().put("fileId", f.optString("fileId"))
							.put("receiveName", u == null ? who : u.optString("username")).put("receiveCreator", req.p("shareUsername"))
							.put("receiveRealName", from == null ? "" : from.optString("realName")).put("receiveCreateTime", Backend.now())
							.put("receiveCompanyId", req.p("companyId")));
				}
				return Backend.ok(new JSONArray()).put("errmsg", "分享成功");
			}
		});
		Backend.on("fileLibraryReceive.getFiles", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				JSONObject me = Backend.user(req.p("username"));
				JSONArray value = new JSONArray();
				for (JSONObject sh : Backend.table("netShare", "receiveId").all()) {
					JSONObject f = Backend.table("netFile", "fileId").get(sh.optString("fileId"));
					if (f != null && me != null && me.optString("username").equals(sh.optString("receiveName"))) {
						JSONObject o = fileRow(f);
						Iterator<?> it = sh.keys();
						while (it.hasNext()) {
							String k = (String) it.next();
							o.put(k, sh.get(k));
						}
						value.put(o.put("receiveType", o.optInt("fileType")).put("receiveIsVirtual", "0").put("receiveHost", ""));
					}
				}
				return Backend.ok(value);
			}
		});
		// 收到的文档的详情页，应用在 WebView 里打开
		Backend.on("fileLibraryReceive.viewFile", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				JSONObject sh = Backend.table("netShare", "receiveId").get(req.p("receiveId"));
				JSONObject me = Backend.user(req.p("username"));
				JSONObject f = sh == null ? null : Backend.table("netFile", "fileId").get(sh.optString("fileId"));
				StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>文档详情</title></head><body>");
				if (f == null || me == null || !me.optString("username").equals(sh.optString("receiveName"))) {
					html.append("<p>文档不存在</p>");
				} else {
					html.append("<h3>").append(f.optString("filename")).append("</h3><p>分享人：").append(sh.optString("receiveRealName"))
							.append("</p><p>分享时间：").append(sh.optString("receiveCreateTime")).append("</p><p>大小：")
							.append(f.optString("filesize")).append(" 字节</p><p><a href=\"").append(f.optString("filepath")).append("\">打开 ")
							.append(f.optString("filename")).append("</a></p>");
				}
				return html.append("</body></html>").toString();
			}
		});
		// ---------------- 邮件 ----------------
		Backend.table("mail", "contentId");
		Backend.on("mail.getBox", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				List<String> types = java.util.Arrays.asList(req.p("type").split(","));
				List<JSONObject> rows = new ArrayList<JSONObject>();
				for (JSONObject m : Backend.table("mail", "contentId").where("owner", req.p("username"))) {
					if (types.contains(m.optString("folder"))
							&& (m.optString("subject").contains(req.p("searchValue")) || m.optString("content").contains(req.p("searchValue")))) {
						rows.add(0, Backend.copy(m).put("type", m.optString("folder")));
					}
				}
				return Backend.page(req, rows);
			}
		});
		Backend.on("mail.pullMail", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				return mailUser(req.p("username")) == null ? Backend.fail("1", "邮箱帐号不存在") : Backend.ok(new JSONArray()).put("errmsg", "收信完成");
			}
		});
		/* operaType 0 发送，1 修改（已读标记等），2 删除，3 存草稿；doMailDetail 0 回复、1 转发（都发送，正文为 Base64） */
		Backend.Op doMail = new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				JSONObject u = mailUser(req.p("username"));
				if (u == null || (req.p("password").length() > 0 && !req.p("password").equals(u.optString("password")))) {
					return Backend.fail("1", "邮箱帐号或密码错误");
				}
				Backend.Records t = Backend.table("mail", "contentId");
				String type = req.p("operaType");
				boolean detail = req.op.startsWith("mail.doMailDetail");
				String content = req.p("content");
				if (detail && content.length() > 0) {
					// 回复、转发的正文以 Base64 传来
					content = new String(java.util.Base64.getMimeDecoder().decode(content), "UTF-8");
				}
				if ("0".equals(type) || detail) {
					String tos = req.p("tos");
					if (tos.trim().length() == 0) {
						return Backend.fail("2", "请输入收件人");
					}
					List<String> all = new ArrayList<String>();
					for (String list : new String[] { tos, req.p("ccs"), req.p("bccs") }) {
						for (String a : list.split("[;,]")) {
							if (a.trim().length() > 0) {
								if (mailUser(address(a)) == null) {
									return Backend.fail("3", "收件人不存在：" + a.trim());
								}
								all.add(address(a));
							}
						}
					}
					JSONObject mail = new JSONObject().put("subject", req.p("subject")).put("from", named(req.p("username")))
							.put("realName", u.optString("realName")).put("receiveAddressTo", named(tos)).put("receiveAddressCC", named(req.p("ccs")))
							.put("receiveAddressBCC", named(req.p("bccs"))).put("sendDate", Backend.now()).put("priority", "3").put("isReplySign", false)
							.put("content", content).put("pics", req.p("pics")).put("filenames", req.p("attachs").replaceAll("[^,]*/\\d+_", ""))
							.put("attachPaths", req.p("attachs")).put("isAttachment", req.p("attachs").length() > 0).put("size", String.valueOf(content.length()));
					t.add(Backend.copy(mail).put("owner", req.p("username")).put("folder", "Sent").put("isSeen", true));
					for (String a : all) {
						JSONObject in = t.add(Backend.copy(mail).put("owner", a).put("folder", "INBOX").put("isSeen", false));
						TimPush.oa(mailUser(a), "100", in.opt("contentId"), u.optString("realName") + "给您发来邮件：" + req.p("subject"));
					}
					JSONObject old = t.get(req.p("messageId"));
					if (old != null && detail && "0".equals(type)) {
						old.put("isReplySign", true);
					} else if (old != null && "Drafts".equals(old.optString("folder"))) {
						t.remove(req.p("messageId"));
					}
					return Backend.ok(new JSONArray()).put("errmsg", "发送成功");
				}
				if ("3".equals(type)) {
					JSONObject draft = new JSONObject().put("owner", req.p("username")).put("folder", "Drafts").put("subject", req.p("subject"))
							.put("from", req.p("username")).put("realName", u.optString("realName")).put("receiveAddressTo", req.p("tos"))
							.put("receiveAddressCC", req.p("ccs")).put("receiveAddressBCC", req.p("bccs")).put("sendDate", Backend.now())
							.put("content", content).put("pics", req.p("pics")).put("filenames", req.p("attachs")).put("isSeen", true)
							.put("isReplySign", false).put("isAttachment", req.p("attachs").length() > 0).put("priority", "3").put("size", "0");
					t.add(draft);
					return Backend.ok(new JSONArray().put(draft)).put("errmsg", "保存草稿成功");
				}
				JSONObject m = t.get(req.p("messageId"));
				if (m == null || !m.optString("owner").equals(req.p("username"))) {
					return Backend.fail("4", "邮件不存在");
				}
				if ("2".equals(type)) {
					t.remove(req.p("messageId"));
					return Backend.ok(new JSONArray()).put("errmsg", "删除成功");
				}
				if (req.p("isSeen").length() > 0) {
					m.put("isSeen", Boolean.valueOf(req.p("isSeen")) || "1".equals(req.p("isSeen")));
				}
				for (String k : new String[] { "subject", "content", "pics" }) {
					if (req.p(k).length() > 0) {
						m.put(k, req.p(k));
					}
				}
				if (req.p("tos").length() > 0) {
					m.put("receiveAddressTo", req.p("tos"));
				}
				return Backend.ok(new JSONArray()).put("errmsg", "修改成功");
			}
		};
		Backend.on("mail.doMail", doMail);
		Backend.on("mail.doMailDetail", doMail);
		Backend.on("mail.getChildUser", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				JSONArray value = new JSONArray();
				for (JSONObject u : Backend.table("user", "userId").where("leaderId", req.p("userId"))) {
					JSONObject last = null;
					int unread = 0;
					for (JSONObject m : Backend.table("mail", "contentId").where("owner", u.optString("email"))) {
						if ("INBOX".equals(m.optString("folder"))) {
							last = m;
							unread += m.optBoolean("isSeen") ? 0 : 1;
						}
					}
					value.put(new JSONObject().put("userId", u.optString("userId")).put("realName", u.optString("realName"))
							.put("account", u.optString("email")).put("identificationPhoto", u.optString("photo")).put("unRead_mail", unread)
							.put("lastMail_subject", last == null ? "" : last.optString("subject"))
							.put("lastMail_sendDate", last == null ? "" : last.optString("sendDate"))
							.put("lastMail_content", last == null ? "" : last.optString("content"))
							.put("lastMail_attach", last != null && last.optBoolean("isAttachment")));
				}
				return Backend.ok(value);
			}
		});
		/* 附件的下载地址：contentId 的邮件里名为 dwonfilename 的附件，fileurls = [{附件名: 地址}]（公司邮件服务器上的 /upload/…） */
		Backend.on("mail/getAttachPath.jhtml", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				JSONObject m = Backend.table("mail", "contentId").get(req.p("contentId"));
				List<String> names = m == null || !m.optString("owner").equals(req.p("username")) ? new ArrayList<String>()
						: java.util.Arrays.asList(m.optString("filenames").split(","));
				if (!names.contains(req.p("dwonfilename"))) {
					return Backend.fail("1", "附件不存在");
				}
				JSONObject u = mailUser(req.p("username"));
				JSONObject c = Backend.table("company").find("companyId", u == null ? "" : u.optString("companyId"));
				String path = m.optString("attachPaths").split(",")[names.indexOf(req.p("dwonfilename"))];
				String url = new java.net.URI("http", c == null ? "mail.example" : c.optString("host"), path, null).toASCIIString();
				return Backend.ok(new JSONArray()).put("fileurls", new JSONArray().put(new JSONObject().put(req.p("dwonfilename"), url)));
			}
		});
		Backend.on("mail/fileUpload.jhtml", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				String path = req.files.isEmpty() ? "" : req.files.values().iterator().next().get(0);
				return path.length() == 0 ? Backend.fail("1", "没有上传文件") : Backend.ok(new JSONArray()).put("filepath", path);
			}
		});

		// ---------------- 下属邮件、短信的未读数 ----------------
		Backend.on("unRead.getUnRead", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				JSONObject mail = new JSONObject();
				JSONObject sms = new JSONObject();
				for (JSONObject u : Backend.table("user", "userId").where("leaderId", req.p("userId"))) {
					int m = 0;
					for (JSONObject x : Backend.table("mail", "contentId").where("owner", u.optString("email"))) {
						m += "INBOX".equals(x.optString("folder")) && !x.optBoolean("isSeen") ? 1 : 0;
					}
					int n = 0;
					for (JSONObject x : Backend.table("oaSms").where("username", u.optString("username"))) {
						n += x.optInt("unRead");
					}
					mail.put(u.optString("userId"), m);
					sms.put(u.optString("userId"), n);
				}
				return Backend.ok(new JSONObject().put("moduleMail", mail).put("moduleSms", sms));
			}
		});
		Backend.on("unRead.doUnRead", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				JSONObject child = Backend.user(req.p("childId"));
				if (child == null || !child.optString("leaderId").equals(req.p("userId"))) {
					return Backend.fail("1", "不是您的下属");
				}
				return Backend.ok(new JSONArray());
			}
		});
		// ---------------- 同事列表 ----------------
		/* searchType 0 全部（按姓名或手机号搜索），1 按部门分组，2 按职位分组 */
		Backend.on("user.userList", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				JSONObject me = req.user();
				String company = req.p("companyId").length() > 0 ? req.p("companyId") : me == null ? "" : me.optString("companyId");
				List<JSONObject> users = new ArrayList<JSONObject>();
				for (JSONObject u : Backend.table("user", "userId").where("companyId", company)) {
					if (u.optString("realName").contains(req.p("searchValue")) || u.optString("phone").contains(req.p("searchValue"))) {
						users.add(new JSONObject().put("userId", u.optLong("userId")).put("realName", u.optString("realName"))
								.put("phone", u.optString("phone")).put("mail", u.optString("email"))
								.put("identificationPhoto", u.optString("photo")).put("departmentName", u.optString("depName"))
								.put("positionName", u.optString("position")));
					}
				}
				String by = "1".equals(req.p("searchType")) ? "departmentName" : "2".equals(req.p("searchType")) ? "positionName" : null;
				if (by == null) {
					return Backend.ok(new JSONArray(users));
				}
				JSONArray value = new JSONArray();
				List<String> groups = new ArrayList<String>();
				for (JSONObject u : users) {
					if (!groups.contains(u.optString(by))) {
						groups.add(u.optString(by));
						value.put(new JSONObject().put(by, u.optString(by)).put("users", new JSONArray(Backend.filter(users, by, u.optString(by)))));
					}
				}
				return Backend.ok(value);
			}
		});
		// ---------------- 短信 ----------------
		Backend.table("oaSms");
		Backend.table("oaSmsContent", "cid");
		/* 会话列表：type 为要的箱（逗号分隔：收件箱、发件箱、草稿箱），searchTab 之外按 username 取 */
		Backend.on("sms.getBoxs", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				List<String> types = java.util.Arrays.asList(req.p("type").split(","));
				List<JSONObject> rows = new ArrayList<JSONObject>();
				for (JSONObject c : Backend.table("oaSms").where("username", req.p("username"))) {
					if (types.contains(c.optString("type"))) {
						rows.add(0, smsRow(c));
					}
				}
				return Backend.page(req, rows);
			}
		});
		/* operaType 0 发送新短信，1 存草稿，2 删除会话（sids），3 发送草稿（sids），4 在会话里回复（sids），
		   5 删除会话里的短信（cids）或清空会话（sids），6 修改草稿（id） */
		Backend.on("sms.doSms", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				JSONObject me = Backend.user(req.p("username"));
				if (me == null) {
					return Backend.fail("1", "用户不存在");
				}
				Backend.Records t = Backend.table("oaSms");
				Backend.Records ct = Backend.table("oaSmsContent", "cid");
				String type = req.p("operaType");
				if ("2".equals(type) || ("5".equals(type) && req.p("cids").length() == 0)) {
					for (String sid : ids(req.p("sids"))) {
						JSONObject c = t.get(sid);
						if (c == null || !c.optString("username").equals(me.optString("username"))) {
							return Backend.fail("2", "短信不存在");
						}
						for (JSONObject x : ct.where("sid", sid)) {
							ct.remove(x.optString("cid"));
						}
						if ("2".equals(type)) {
							t.remove(sid);
						}
					}
					return Backend.ok(new JSONArray()).put("errmsg", "删除成功");
				}
				if ("5".equals(type)) {
					for (String cid : ids(req.p("cids"))) {
						ct.remove(cid);
					}
					return Backend.ok(new JSONArray()).put("errmsg", "删除成功");
				}
				if (req.p("content").trim().length() == 0) {
					return Backend.fail("3", "您尚未输入短信内容");
				}
				String[] phones = ids(req.p("phoneNumbers"));
				if (phones.length == 0) {
					return Backend.fail("4", "您尚未选择或添加收件人");
				}
				if ("1".equals(type) || "6".equals(type)) {
					JSONObject d = "6".equals(type) ? t.get(req.p("id")) : null;
					if (d == null) {
						d = t.add(new JSONObject().put("username", me.optString("username")).put("type", "草稿箱"));
					}
					d.put("phone", join(phones)).put("content", req.p("content")).put("createTime", Backend.now()).put("unRead", 0);
					return Backend.ok(new JSONArray()).put("errmsg", "保存草稿成功");
				}
				JSONObject sent;
				if ("3".equals(type) || "4".equals(type)) {
					sent = t.get(req.p("sids"));
					if (sent == null || !sent.optString("username").equals(me.optString("username"))) {
						return Backend.fail("2", "短信不存在");
					}
					sent.put("type", "发件箱");
				} else {
					sent = conversation(me.optString("username"), "发件箱", phones);
				}
				sent.put("content", req.p("content")).put("createTime", Backend.now());
				ct.add(new JSONObject().put("sid", sent.optString("id")).put("ccontent", req.p("content"))
						.put("cphone", me.optString("phone")).put("ccreateTime", Backend.now()));
				for (String phone : phones) {
					JSONObject to = Backend.table("user", "userId").find("phone", phone);
					if (to != null) {
						JSONObject in = conversation(to.optString("username"), "收件箱", new String[] { me.optString("phone") });
						in.put("content", req.p("content")).put("createTime", Backend.now()).put("unRead", in.optInt("unRead") + 1);
						ct.add(new JSONObject().put("sid", in.optString("id")).put("ccontent", req.p("content"))
								.put("cphone", me.optString("phone")).put("ccreateTime", Backend.now()));
					}
				}
				return Backend.ok(new JSONArray()).put("errmsg", "发送成功");
			}
		});
		Backend.on("sms.dosmsUnread", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				for (String sid : ids(req.p("sids"))) {
					Backend.table("oaSms").update(sid, new JSONObject().put("unRead", 0));
				}
				return Backend.ok(new JSONArray());
			}
		});
		Backend.Records phraseTypes = Backend.table("smsPhraseType");
		if (phraseTypes.all().isEmpty()) {
			phraseTypes.add(new JSONObject().put("name", "节日祝福"));
			phraseTypes.add(new JSONObject().put("name", "我的模板"));
			phraseTypes.add(new JSONObject().put("name", "会议通知"));
		}
		Backend.Records phrases = Backend.table("smsPhrase");
		if (phrases.all().isEmpty()) {
			phrases.add(new JSONObject().put("smsPhraseTypeId", "1").put("title", "新年祝福").put("content", "新年快乐，万事如意！").put("createTime", Backend.now()));
			phrases.add(new JSONObject().put("smsPhraseTypeId", "3").put("title", "开会提醒").put("content", "请准时参加今天下午三点的部门例会。").put("createTime", Backend.now()));
		}
		Backend.lists("sms.getSmsPhraseTypes", "smsPhraseType");
		Backend.on("sms.getSmsPhrase", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				List<JSONObject> rows = new ArrayList<JSONObject>();
				for (JSONObject ph : Backend.table("smsPhrase").all()) {
					if ((req.p("typeId").length() == 0 || req.p("typeId").equals(ph.optString("smsPhraseTypeId")))
							&& (ph.optString("username").length() == 0 || ph.optString("username").equals(req.p("username")))) {
						JSONObject ty = Backend.table("smsPhraseType").get(ph.optString("smsPhraseTypeId"));
						rows.add(Backend.copy(ph).put("smsPhraseTypeName", ty == null ? "" : ty.optString("name")));
					}
				}
				return Backend.page(req, rows);
			}
		});
		/* operaType 0 新建（归入“我的模板”），1 修改 ids，2 删除 ids（逗号分隔） */
		Backend.on("sms.doSmsPhrase", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				Backend.Records t = Backend.table("smsPhrase");
				String type = req.p("operaType");
				if ("2".equals(type)) {
					for (String id : ids(req.p("ids"))) {
						JSONObject ph = t.get(id);
						if (ph == null || !ph.optString("username").equals(req.p("username"))) {
							return Backend.fail("2", "只能删除自己的模板");
						}
						t.remove(id);
					}
					return Backend.ok(new JSONArray()).put("errmsg", "删除成功");
				}
				if (req.p("title").trim().length() == 0 || req.p("content").trim().length() == 0) {
					return Backend.fail("3", "标题和内容不能为空");
				}
				if ("1".equals(type)) {
					JSONObject ph = t.get(req.p("ids"));
					if (ph == null || !ph.optString("username").equals(req.p("username"))) {
						return Backend.fail("2", "只能修改自己的模板");
					}
					ph.put("title", req.p("title")).put("content", req.p("content"));
					return Backend.ok(new JSONArray()).put("errmsg", "修改成功");
				}
				t.add(new JSONObject().put("smsPhraseTypeId", "2").put("username", req.p("username")).put("title", req.p("title"))
						.put("content", req.p("content")).put("createTime", Backend.now()));
				return Backend.ok(new JSONArray()).put("errmsg", "保存成功");
			}
		});
		Backend.on("user.childUsers", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				List<JSONObject> rows = new ArrayList<JSONObject>();
				for (JSONObject u : Backend.table("user", "userId").where("leaderId", req.p("userId"))) {
					if (u.optString("realName").contains(req.p("searchValue"))) {
						rows.add(new JSONObject().put("userId", u.optString("userId")).put("realName", u.optString("realName"))
								.put("account", u.optString("username")));
					}
				}
				return Backend.page(req, rows);
			}
		});
	}

	/** 网盘文件地址的主机：经代理到达后台替身，它在任何主机名与前缀下提供 /upload/…（与 {@link Uploads#VIDEO_BASE} 同） */
	static final String PAN_HOST = "pan.example";

	/** 公司文档库的根文件夹（应用里固定为 24） */
	static final String LIBRARY = "24";

	/** 文件夹 id 下的条目归谁：公司文档库里的按 "companyId" 属于公司，个人网盘里的按 "username" 属于本人 */
	static String owner(String id) {
		for (int i = 0; i < 100 && !LIBRARY.equals(id); i++) {
			JSONObject f = Backend.table("netFile", "fileId").get(id);
			if (f == null) {
				break;
			}
			id = f.optString("parentId");
		}
		return LIBRARY.equals(id) ? "companyId" : "username";
	}

	/** 网盘条目：文件夹的 filePrefix 为 "floder"，文件为 ".扩展名"；filecounts 为文件夹的下级条目数 */
	static JSONObject fileRow(JSONObject f) throws Exception {
		int n = 0;
		String owner = owner(f.optString("fileId"));
		for (JSONObject c : Backend.table("netFile", "fileId").where("parentId", f.optString("fileId"))) {
			n += c.optString(owner).equals(f.optString(owner)) ? 1 : 0;
		}
		return Backend.copy(f).put("fileId", f.optInt("fileId")).put("parentId", f.optInt("parentId")).put("filecounts", n)
				.put("companyId", f.optInt("companyId")).put("filePrefixIco", "").put("host", "").put("fileMd5", Backend.md5(f.optString("realPath")));
	}

	static void removeTree(Backend.Records t, JSONObject f) {
		String owner = owner(f.optString("fileId"));
		for (JSONObject c : t.where("parentId", f.optString("fileId"))) {
			if (c.optString(owner).equals(f.optString(owner))) {
				removeTree(t, c);
			}
		}
		t.remove(f.optString("fileId"));
	}

	/** "姓名 <地址>" 或地址中的地址 */
	static String address(String s) {
		s = s.trim();
		int lt = s.indexOf('<');
		int gt = s.lastIndexOf('>');
		return lt >= 0 && gt > lt ? s.substring(lt + 1, gt).trim() : s;
	}

	/** 把以分号或逗号分隔的地址写成 "姓名 <地址>;…" */
	static String named(String list) {
		String out = "";
		for (String a : list.split("[;,]")) {
			if (a.trim().length() > 0) {
				JSONObject u = mailUser(address(a));
				out += (out.length() > 0 ? ";" : "") + (u == null ? a.trim() : u.optString("realName") + " <" + address(a) + ">");
			}
		}
		return out;
	}

	/** 邮箱帐号（用户的 email）对应的用户 */
	static JSONObject mailUser(String address) {
		return address.length() == 0 ? null : Backend.table("user", "userId").find("email", address);
	}

	/** 用户在某箱中与这些号码的会话，没有时新建 */
	static JSONObject conversation(String username, String box, String[] phones) throws Exception {
		String phone = join(phones);
		for (JSONObject c : Backend.table("oaSms").where("username", username)) {
			if (box.equals(c.optString("type")) && phone.equals(c.optString("phone"))) {
				return c;
			}
		}
		return Backend.table("oaSms").add(new JSONObject().put("username", username).put("type", box).put("phone", phone).put("unRead", 0));
	}

	/** 列表中的会话：phones 为各号码（pname 同事姓名），contents 为会话里的短信 */
	static JSONObject smsRow(JSONObject c) throws Exception {
		JSONArray phones = new JSONArray();
		String names = "";
		for (String ph : ids(c.optString("phone"))) {
			JSONObject u = Backend.table("user", "userId").find("phone", ph);
			JSONObject p = new JSONObject().put("pphone", ph).put("pstate", "1");
			if (u != null) {
				p.put("pname", u.optString("realName"));
			}
			phones.put(p);
			names += (names.length() > 0 ? "," : "") + (u == null ? ph : u.optString("realName"));
		}
		JSONArray contents = new JSONArray();
		for (JSONObject x : Backend.table("oaSmsContent", "cid").where("sid", c.optString("id"))) {
			contents.put(new JSONObject().put("cid", x.optString("cid")).put("ccontent", x.optString("ccontent"))
					.put("cphone", x.optString("cphone")).put("ccreateTime", x.optString("ccreateTime")));
		}
		return new JSONObject().put("id", c.optString("id")).put("type", c.optString("type")).put("phone", c.optString("phone"))
				.put("phoneRealnames", names).put("unRead", c.optInt("unRead")).put("phones", phones).put("contents", contents)
				.put("content", c.optString("content")).put("createTime", c.optString("createTime"));
	}

	static String join(String[] a) {
		String s = "";
		for (String x : a) {
			s += (s.length() > 0 ? "," : "") + x;
		}
		return s;
	}

	/** 任务状态文字：0 未开始，1 进行中，2 已完成（待审核），3 未完成（驳回），4 已关闭 */
	static final String[] STATES = { "未开始", "进行中", "已完成", "未完成", "已关闭" };

	static JSONObject missionRow(JSONObject m) throws Exception {
		JSONObject owner = Backend.user(m.optString("userId"));
		JSONObject ex = Backend.user(m.optString("examine"));
		int st = m.optInt("stateId");
		return new JSONObject().put("missionId", m.optString("missionId")).put("missionName", m.optString("name"))
				.put("end", m.optString("end")).put("stateId", m.optString("stateId")).put("state", STATES[Math.max(0, Math.min(4, st))])
				.put("userName", owner == null ? "" : owner.optString("realName")).put("missionUserName", owner == null ? "" : owner.optString("realName"))
				.put("missionUserId", m.optInt("userId")).put("examine", m.optString("examine")).put("examineId", m.optInt("missionId"))
				.put("examineUser", ex == null ? "" : ex.optString("realName")).put("examineUserName", ex == null ? "" : ex.optString("realName"))
				.put("projectId", m.optString("projectId"));
	}

	/** 任务按项目分组：[{projectId, projectName, schedule1（已完成或已关闭的百分比）, missions:[…]}] */
	static JSONArray byProject(List<JSONObject> missions) throws Exception {
		JSONArray value = new JSONArray();
		for (JSONObject pr : Backend.table("project", "projectId").all()) {
			List<JSONObject> ms = Backend.filter(missions, "projectId", pr.optString("projectId"));
			if (ms.isEmpty()) {
				continue;
			}
			JSONArray arr = new JSONArray();
			int done = 0;
			for (JSONObject m : ms) {
				arr.put(missionRow(m));
				done += m.optInt("stateId") == 2 || m.optInt("stateId") == 4 ? 1 : 0;
			}
			value.put(new JSONObject().put("projectId", pr.optString("projectId")).put("projectName", pr.optString("name"))
					.put("schedule1", String.valueOf(done * 100 / ms.size())).put("missions", arr));
		}
		return value;
	}

	/** 项目成员：创建人与各任务负责人 */
	static List<String> members(JSONObject pr) {
		List<String> l = new ArrayList<String>();
		l.add(pr.optString("userId"));
		for (JSONObject m : Backend.table("mission", "missionId").where("projectId", pr.optString("projectId"))) {
			if (!l.contains(m.optString("userId"))) {
				l.add(m.optString("userId"));
			}
		}
		return l;
	}

	static JSONObject projectRow(JSONObject pr) throws Exception {
		List<JSONObject> ms = Backend.table("mission", "missionId").where("projectId", pr.optString("projectId"));
		int done = 0;
		for (JSONObject m : ms) {
			done += m.optInt("stateId") == 4 ? 1 : 0;
		}
		return Backend.copy(pr).put("projectId", pr.optInt("projectId")).put("userId", pr.optInt("userId")).put("mission", ms.size())
				.put("users", members(pr).size()).put("schedule", ms.isEmpty() ? 0 : done * 100 / ms.size());
	}

	/** 记下任务的回复、完成日志或审核，state 不为空时改任务状态 */
	static JSONObject missionLog(Backend.Request req, String kind, String state, String msg) throws Exception {
		JSONObject m = Backend.table("mission", "missionId").get(req.p("missionId"));
		if (m == null) {
			return Backend.fail("1", "任务不存在");
		}
		if (req.p("content").trim().length() == 0) {
			return Backend.fail("3", "内容不能为空");
		}
		String userId = req.p("userId").length() > 0 ? req.p("userId") : "finish".equals(kind) ? m.optString("userId") : m.optString("examine");
		Backend.table("missionLog").add(new JSONObject().put("missionId", m.optString("missionId")).put("kind", kind)
				.put("userId", userId).put("content", req.p("content")).put("result", req.p("result")).put("time", Backend.now()));
		if (state != null) {
			m.put("stateId", state);
		}
		return Backend.ok(new JSONArray()).put("errmsg", msg);
	}

	static String names(String idList) {
		String s = "";
		for (String id : ids(idList)) {
			JSONObject u = Backend.user(id);
			s += (s.length() > 0 ? "," : "") + (u == null ? id : u.optString("realName"));
		}
		return s;
	}

	/** 告诉写报告的人 e 这一级已审阅报告 r，再告诉轮到的下一级审核人 */
	static void tellReviewed(JSONObject r, JSONObject e) {
		TimPush.oa(Backend.user(r.optString("userId")), "71", r.opt("id"), e.optString("examineName") + "审阅了您的" + r.optString("reportType") + "：" + r.optString("title"));
		tellReviewer(r, current(r));
	}

	/** 报告 r 轮到审核人 e（没有时不发）：像第一级一样告诉他 */
	static void tellReviewer(JSONObject r, JSONObject e) {
		TimPush.oa(e == null ? null : Backend.user(e.optString("userId")), "70", r.opt("id"), r.optString("name") + "提交了" + r.optString("reportType") + "：" + r.optString("title"));
	}

	/** 报告当前的审核记录（第一个未审核的级别），都已审核时为 null */
	static JSONObject current(JSONObject report) {
		JSONObject cur = null;
		for (JSONObject e : Backend.table("reportExamine", "examineId").where("reportId", report.optString("id"))) {
			if (!"已阅".equals(e.optString("examineState")) && (cur == null || e.optInt("orderNum") < cur.optInt("orderNum"))) {
				cur = e;
			}
		}
		return cur;
	}

	/** 列表中的一条报告：examine_user 为当前（或最后）审核人，examine_state 为 已阅/待阅 */
	static JSONObject reportRow(JSONObject r) throws Exception {
		JSONObject o = Backend.copy(r);
		JSONObject cur = current(r);
		JSONObject last = null;
		for (JSONObject e : Backend.table("reportExamine", "examineId").where("reportId", r.optString("id"))) {
			if (last == null || e.optInt("orderNum") > last.optInt("orderNum")) {
				last = e;
			}
		}
		JSONObject who = cur != null ? cur : last;
		o.put("examine_user", who == null ? "" : who.optString("examineName"));
		o.put("examine_state", cur == null ? "已阅" : "待阅");
		return o;
	}

	/** 报告列表（可按 start/end 日期范围），新的在后（界面倒序插入） */
	static JSONObject reports(Backend.Request req, List<JSONObject> rows) throws Exception {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject r : rows) {
			String d = r.optString("date").substring(0, 10);
			if ((req.p("start").length() == 0 || d.compareTo(req.p("start")) >= 0) && (req.p("end").length() == 0 || d.compareTo(req.p("end")) <= 0)) {
				out.add(reportRow(r));
			}
		}
		return Backend.page(req, out);
	}

	/** 逗号分隔的 id 列表（去掉空项） */
	static String[] ids(String s) {
		List<String> l = new ArrayList<String>();
		for (String x : s.split(",")) {
			if (x.trim().length() > 0) {
				l.add(x.trim());
			}
		}
		return l.toArray(new String[l.size()]);
	}

	static boolean contains(String list, String id) {
		for (String x : ids(list)) {
			if (x.equals(id)) {
				return true;
			}
		}
		return false;
	}

	/** 各模块提醒开关（"0" 开，"1" 关）：公告、工作汇报、客户、考勤、日程、申请、外勤、系统、行政、知识库 */
	static final String[] SWITCHES = { "ggType", "gzType", "khType", "kqType", "rcType", "sqType", "wqType", "xtType", "xzType", "zskType" };

	/** 用户的提醒设置，没有时建立（全部开） */
	static JSONObject messSet(String userId) throws Exception {
		Backend.Records t = Backend.table("messageSet", "userId");
		JSONObject set = t.get(userId);
		if (set == null) {
			set = new JSONObject().put("userId", userId);
			for (String k : SWITCHES) {
				set.put(k, "0");
			}
			t.add(set);
		}
		return set;
	}

	/** 性别："1" 女，"0" 男 */
	static String sex(JSONObject u) {
		String s = u.optString("sex");
		return "女".equals(s) || "1".equals(s) ? "1" : "0";
	}
}
