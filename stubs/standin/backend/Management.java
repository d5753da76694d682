/*
 * Serves the management, customer, call-task, finance, HR-file and online-exam operations:
 * register() must run first, creating tables, seeding rows only where a table or company has none,
 * and binding each operation name to a handler through Backend.on. Each handler reads request
 * values through req.p, req.fields and req.num, and reads or writes in-memory Backend tables, so a
 * row changed by one handler is what later handlers see. Handlers answer with Backend.ok,
 * Backend.fail or Backend.page; groups() first buckets rows by a key so that pageNumber/pageSize
 * count groups rather than rows.
 */
package standin.backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the OA server's management and customer operations (commonInternal.jsp, "action.method"), on
 * {@link Backend}'s state. Written from the app's callers (workoffice/management, workoffice/customer_management).
 * <ul>
 * <li>customer.doCustomer (operationType 0 add, 1 edit by contactId), customer.customerList (searchType 0 by name,
 *     1 grouped by company, 2 grouped by stage: value is an array of arrays; searchSpecies 0 the user's own,
 *     1 those of his subordinates (users whose leaderId is him)), customer.customerInfos (value {bussiness, contact[]});
 *     customerIndustry.industryList, customerLevel.levelList, customerPhase.phaseList (seeded per company);</li>
 * <li>customerTrace.customerTraceList (the company's customers by name), customerVisitrecord.visitList (field sign-ins
 *     of table "legwork" (legwork.legworkSign) whose relation is the customer, by visitorId, days in [startTime, endTime]);</li>
 * <li>contactType.typeList (seeded), contact.contactList (searchType 0 by name, 1 grouped by company),
 *     contact.doContact (operationType 0 add, 1 edit);</li>
 * <li>callTask.taskList, callTask.doCallTask (0 add with uploadNumbers, 1 edit, 2 delete), callTask.taskNumberList,
 *     callTask.doCallTaskNumbers (0 add phonenunbers, 1 set state, 2 delete);</li>
 * <li>humanResources: findTest, testPaperList, getTestQuestion, addTest, editTest (online exams, question papers seeded);
 *     findPlan (HR folders: value [{humanResources[folders], files[]}]) and fileLibrary.doFile (folders);
 *     getHumanType (type 1 assessment periods, 2 assessment modes, 0 contract types), department.getDepartments and
 *     department.getPositions (the user's company), findAssessment and findAgreement (seeded assessment and contract
 *     files of the staff, filtered by the query screen's fields); the seeded HR files are stored uploads and their
 *     rows carry fileMd5 (the online preview of {@link Uploads});</li>
 * <li>finance: findPay, addPay, findPayLog, editPayment, delPayment (receivables and payables); getMyExamine (requests of
 *     table "apply" whose current step is the user's); findFinance (folderId 16 templates, 17 purchase, 18 sales, 19 stock,
 *     20 reports or a folder below: the company's rows of table "netFile"); addReportForm (a file uploaded into templates or
 *     reports: its "netFile" row by path takes the name and uploader); addInventory / getInventory (purchase, sales
 *     and stock sheets, table "inventory", type 1 / 0 / 2; queried by choice numbers, money, date ranges and stock fields).</li>
 * </ul>
 */
public class Management {

	private static final String DAY = "yyyy-MM-dd";
	private static final String TIME = "yyyy-MM-dd HH:mm:ss";

	public static void register() throws Exception {
		registerCustomers();
		registerCards();
		registerCallTasks();
		registerFinance();
		registerHumanResources();
		registerOnlineTests();
	}

	static String now(String fmt) {
		return new SimpleDateFormat(fmt).format(new Date());
	}

	static String realName(Object userId) {
		JSONObject u = Backend.table("user", "userId").get(String.valueOf(userId));
		return u == null ? "" : u.optString("realName");
	}

	/** 没有记录时为公司装入一组名称 */
	static void seedNames(String table, String companyId, String... names) throws Exception {
		Backend.Records t = Backend.table(table);
		if (t.where("companyId", companyId).isEmpty()) {
			for (String n : names) {
				t.add(new JSONObject().put("companyId", companyId).put("name", n));
			}
		}
	}

	static String companyOf(Backend.Request req) {
		String c = req.p("companyId");
		if (c.length() == 0) {
			JSONObject u = req.user();
			c = u == null ? "" : u.optString("companyId");
		}
		return c;
	}

	static String nameOf(String table, String id) {
		JSONObject r = Backend.table(table).get(id);
		return r == null ? "" : r.optString("name");
	}

	static boolean contains(JSONObject row, String key, String text) {
		return text.length() == 0 || row.optString(key).contains(text);
	}

	/** 按 key 分组，每组为一个数组；组按 pageNumber/pageSize 分页 */
	static JSONObject groups(Backend.Request req, List<JSONObject> rows, String key) throws Exception {
		Map<String, JSONArray> g = new LinkedHashMap<String, JSONArray>();
		for (JSONObject r : rows) {
			String k = r.optString(key);
			if (!g.containsKey(k)) {
				g.put(k, new JSONArray());
			}
			g.get(k).put(r);
		}
		List<JSONObject> holders = new ArrayList<JSONObject>();
		for (JSONArray a : g.values()) {
			holders.add(new JSONObject().put("g", a));
		}
		JSONObject page = Backend.page(req, holders);
		JSONArray value = new JSONArray();
		JSONArray p = page.getJSONArray("value");
		for (int i = 0; i < p.length(); i++) {
			value.put(p.getJSONObject(i).getJSONArray("g"));
		}
		return page.put("value", value);
	}

	// ---------------- 客户 ----------------

	static void registerCustomers() throws Exception {
		Backend.table("customer");
		Backend.Op lookup = new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				String company = companyOf(req);
				String table = req.op.startsWith("customerIndustry") ? "customerIndustry"
						: req.op.startsWith("customerLevel") ? "customerLevel" : "customerPhase";
				if (table.equals("customerIndustry")) {
					seedNames(table, company, "信息技术", "制造业", "金融", "教育", "零售");
				} else if (table.equals("customerLevel")) {
					seedNames(table, company, "重要客户", "普通客户", "潜在客户");
				} else {
					seedNames(table, company, "初步接触", "需求确认", "方案报价", "签约成交");
				}
				return Backend.ok(new JSONArray(Backend.table(table).where("companyId", company)));
			}
		};
		Backend.on("customerIndustry.industryList", lookup);
		Backend.on("customerLevel.levelList", lookup);
		Backend.on("customerPhase.phaseList", lookup);

		Backend.on("customer.doCustomer", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				JSONObject f = req.fields();
				JSONObject row;
				if ("1".equals(req.p("operationType"))) {
					row = Backend.table("customer").get(req.p("contactId"));
					if (row == null) {
						return Backend.fail("1", "客户不存在");
					}
				} else {
					JSONObject host = req.user();
					row = new JSONObject().put("hostId", req.p("userId")).put("hostName", host == null ? "" : host.optString("realName"))
							.put("companyId", req.p("companyId")).put("createTime", now(TIME));
				}
				for (String k : new String[] { "name", "company", "mobile", "post", "age", "email", "address", "fax", "webSite",
						"birthday", "weixin", "weibo", "memo", "secMobile" }) {
					if (f.has(k)) {
						row.put(k, f.get(k));
					}
				}
				if (f.has("telephone")) {
					row.put("telphone", f.get("telephone"));
				}
				if (f.has("qq")) {
					row.put("qqNo", f.get("qq"));
				}
				row.put("saltname", req.p("saltname")).put("sex", "女士".equals(req.p("saltname")) ? 1 : 0);
				if (f.has("industry")) {
					row.put("industryId", req.p("industry")).put("industryName", nameOf("customerIndustry", req.p("industry")));
				}
				if (f.has("customerLevel")) {
					row.put("levelId", req.p("customerLevel")).put("levelName", nameOf("customerLevel", req.p("customerLevel")));
				}
				if (f.has("customerPhase")) {
					row.put("phaseId", req.p("customerPhase")).put("phaseName", nameOf("customerPhase", req.p("customerPhase")));
				}
				if (f.has("project")) {
					JSONObject p = Backend.table("project", "projectId").get(req.p("project"));
					row.put("projectId", req.p("project")).put("projectName", p == null ? "" : p.optString("name"));
				}
				if (f.has("customerShare")) {
					row.put("customerShare", req.p("customerShare"));
				}
				if (row.optString("id").length() == 0) {
					Backend.table("customer").add(row);
				}
				return Backend.ok(new JSONArray().put(row));
			}
		});

		Backend.on("customer.customerList", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				String userId = req.p("userId");
				List<String> hosts = new ArrayList<String>();
				if ("1".equals(req.p("searchSpecies"))) {
					for (JSONObject u : Backend.table("user", "userId").where("leaderId", userId)) {
						hosts.add(u.optString("userId"));
					}
				} else {
					hosts.add(userId);
				}
				String text = req.p("searchValue");
				List<JSONObject> rows = new ArrayList<JSONObject>();
				for (JSONObject c : Backend.table("customer").all()) {
					if (hosts.contains(c.optString("hostId")) && (contains(c, "name", text) || contains(c, "company", text))) {
						rows.add(c);
					}
				}
				String type = req.p("searchType");
				if ("1".equals(type)) {
					return groups(req, rows, "company");
				}
				if ("2".equals(type)) {
					return groups(req, rows, "phaseId");
				}
				return Backend.page(req, rows);
			}
		});

		Backend.on("customer.customerInfos", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				JSONObject c = Backend.table("customer").get(req.p("customerId"));
				if (c == null) {
					return Backend.fail("1", "客户不存在");
				}
				JSONArray shares = new JSONArray();
				String shareUser = "";
				for (String id : c.optString("customerShare").split(",")) {
					if (id.trim().length() > 0) {
						shares.put(new JSONObject().put("shareuserId", id.trim()).put("shareuserRealname", realName(id.trim())));
						shareUser += realName(id.trim()) + ",";
					}
				}
				JSONObject bussiness = new JSONObject().put("project", c.optString("projectName")).put("projectName", c.optString("projectName"))
						.put("projectId", c.optString("projectId")).put("levelName", c.optString("levelName")).put("levelId", c.optString("levelId"))
						.put("phase", c.optString("phaseName")).put("phaseId", c.optString("phaseId"))
						.put("industryName", c.optString("industryName")).put("industryId", c.optString("industryId"))
						.put("shareUser", shareUser).put("shareUsers", shares);
				JSONObject contact = Backend.copy(c).put("contactId", c.get("id")).put("isSystem", Backend.user(c.optString("mobile")) != null ? 1 : 0);
				return Backend.ok(new JSONObject().put("bussiness", bussiness).put("contact", new JSONArray().put(contact)));
			}
		});

		Backend.on("customerTrace.customerTraceList", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				String text = req.p("searchValue");
				List<JSONObject> rows = new ArrayList<JSONObject>();
				for (JSONObject c : Backend.table("customer").where("companyId", companyOf(req))) {
					if (contains(c, "name", text) || contains(c, "company", text) || contains(c, "mobile", text)) {
						rows.add(c);
					}
				}
				return Backend.page(req, rows);
			}
		});

		Backend.on("customerVisitrecord.visitList", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				String from = req.p("startTime");
				String to = req.p("endTime");
				List<JSONObject> rows = new ArrayList<JSONObject>();
				String visitor = req.p("visitorId");
				for (JSONObject s : Backend.table("legwork", "legworkId").where("relation", req.p("customerId"))) {
					String time = s.optString("dateTime");
					String day = time.length() >= 10 ? time.substring(0, 10) : time;
					if ((visitor.length() == 0 || visitor.equals(s.optString("userId"))) && (from.length() == 0 || day.compareTo(from) >= 0)
							&& (to.length() == 0 || day.compareTo(to) <= 0)) {
						rows.add(new JSONObject().put("visitorId", s.optString("userId")).put("visitor", realName(s.optString("userId")))
								.put("company", s.optString("address", s.optString("gpsAddr"))).put("visitTime", time));
					}
				}
				return Backend.page(req, rows);
			}
		});
	}

	// ---------------- 名片 ----------------

	static void registerCards() throws Exception {
		Backend.table("contact");
		Backend.on("contactType.typeList", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				String company = companyOf(req);
				seedNames("contactType", company, "客户", "合作伙伴", "供应商", "朋友");
				return Backend.ok(new JSONArray(Backend.table("contactType").where("companyId", company)));
			}
		});

		Backend.on("contact.doContact", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				JSONObject f = req.fields();
				f.put("contactTypeName", nameOf("contactType", req.p("contactTypeId")));
				if ("1".equals(req.p("operationType"))) {
					JSONObject row = Backend.table("contact").update(req.p("id"), f);
					return row == null ? Backend.fail("1", "名片不存在") : Backend.ok(new JSONArray().put(row));
				}
				f.remove("id");
				return Backend.ok(new JSONArray().put(Backend.table("contact").add(f)));
			}
		});

		Backend.on("contact.contactList", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				String text = req.p("searchValue");
				List<JSONObject> rows = new ArrayList<JSONObject>();
				for (JSONObject c : Backend.table("contact").where("companyId", companyOf(req))) {
					if (c.optString("hostId").equals(req.p("userId")) && (contains(c, "name", text) || contains(c, "company", text))) {
						rows.add(c);
					}
				}
				return "1".equals(req.p("searchType")) ? groups(req, rows, "company") : Backend.page(req, rows);
			}
		});
	}

	// ---------------- 电话营销 ----------------

	static JSONObject numberRow(String taskId, String phone) throws Exception {
		JSONObject row = new JSONObject().put("taskId", taskId).put("phone", phone).put("state", "ready")
				.put("contactName", "").put("contactCustomer", "").put("contactCustomerId", 0);
		JSONObject c = Backend.table("customer").find("mobile", phone);
		if (c != null) {
			row.put("contactName", c.optString("name")).put("contactCustomer", c.optString("company")).put("contactCustomerId", c.get("id"));
		}
		return row;
	}

	static void registerCallTasks() throws Exception {
		Backend.table("callTask");
		Backend.table("callTaskNumber");
		Backend.on("callTask.doCallTask", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				String type = req.p("operationType");
				Backend.Records tasks = Backend.table("callTask");
				if ("2".equals(type)) {
					if (!tasks.remove(req.p("id"))) {
						return Backend.fail("1", "电话任务不存在");
					}
					for (JSONObject n : Backend.table("callTaskNumber").where("taskId", req.p("id"))) {
						Backend.table("callTaskNumber").remove(n.get("id"));
					}
					return Backend.ok(new JSONArray());
				}
				if (req.p("name").length() == 0) {
					return Backend.fail("2", "电话任务名称不能为空");
				}
				JSONObject f = req.fields();
				f.remove("uploadNumbers");
				JSONObject task;
				if ("1".equals(type)) {
					task = tasks.update(req.p("id"), f);
					if (task == null) {
						return Backend.fail("1", "电话任务不存在");
					}
				} else {
					JSONObject u = req.user();
					f.remove("id");
					f.put("companyId", u == null ? "" : u.optString("companyId")).put("createDate", now(DAY)).put("dateTime", now(TIME))
							.put("userRealname", realName(req.p("userId"))).put("userHeadpic", u == null ? "" : u.optString("photo"));
					task = tasks.add(f);
				}
				for (String phone : req.p("uploadNumbers").split(",")) {
					if (phone.trim().length() > 0) {
						Backend.table("callTaskNumber").add(numberRow(task.getString("id"), phone.trim()));
					}
				}
				task.put("totalNumber", Backend.table("callTaskNumber").where("taskId", task.getString("id")).size());
				return Backend.ok(new JSONArray().put(task));
			}
		});

		Backend.on("callTask.taskList", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				String text = req.p("searchValue");
				List<JSONObject> rows = new ArrayList<JSONObject>();
				List<JSONObject> all = Backend.table("callTask").where("userId", req.p("userId"));
				for (int i = all.size() - 1; i >= 0; i--) {
					if (contains(all.get(i), "name", text)) {
						rows.add(all.get(i));
					}
				}
				return Backend.page(req, rows);
			}
		});

		Backend.lists("callTask.taskNumberList", "callTaskNumber", "taskId");

		Backend.on("callTask.doCallTaskNumbers", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				String taskId = req.p("callTaskId");
				JSONObject task = Backend.table("callTask").get(taskId);
				if (task == null) {
					return Backend.fail("1", "电话任务不存在");
				}
				Backend.Records numbers = Backend.table("callTaskNumber");
				String type = req.p("operationType");
				if ("2".equals(type)) {
					if (!numbers.remove(req.p("id"))) {
						return Backend.fail("2", "号码不存在");
					}
				} else if ("1".equals(type)) {
					if (numbers.update(req.p("id"), new JSONObject().put("state", req.p("state"))) == null) {
						return Backend.fail("2", "号码不存在");
					}
				} else {
					for (String phone : req.p("phonenunbers").split(",")) {
						if (phone.trim().length() > 0) {
							numbers.add(numberRow(taskId, phone.trim()));
						}
					}
				}
				task.put("totalNumber", numbers.where("taskId", taskId).size());
				return Backend.ok(new JSONArray());
			}
		});
	}

	// ---------------- 应收应付 ----------------

	static double money(String text) {
		try {
			return Double.parseDouble(text.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** 记一笔收款（type 0）或付款（type 1） */
	static void payLog(JSONObject payment, double pay) throws Exception {
		Backend.table("payLog", "payLogId").add(new JSONObject().put("paymentId", payment.get("paymentId"))
				.put("companyId", payment.optString("companyId")).put("type", payment.optInt("pay")).put("name", payment.optString("paymentName"))
				.put("pay", pay).put("dateTime", now(TIME)));
	}

	static void registerFinance() throws Exception {
		Backend.table("payment", "paymentId");
		Backend.table("payLog", "payLogId");

		Backend.on("finance.addPay", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				JSONObject f = req.fields();
				double all = money(req.p("payMoney"));
				double already = money(req.p("alreadyPay"));
				if (req.p("name").length() == 0 || all <= 0) {
					return Backend.fail("1", "请填写科目名称与应收应付金额");
				}
				if (already > all) {
					return Backend.fail("2", "已收已付金额不能大于应收应付金额");
				}
				f.put("paymentName", f.remove("name")).put("payMoney", all).put("alreadyPay", already).put("pay", req.num("pay", 0))
						.put("date", now(DAY));
				f.remove("paymentId");
				JSONObject row = Backend.table("payment", "paymentId").add(f);
				if (already > 0) {
					payLog(row, already);
				}
				return Backend.ok(new JSONArray().put(row));
			}
		});

		Backend.on("finance.findPay", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				List<JSONObject> rows = Backend.filter(Backend.table("payment", "paymentId").where("companyId", req.p("companyId")), "pay",
						req.num("type", 0));
				return Backend.page(req, rows);
			}
		});

		Backend.on("finance.paymentInfo", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				JSONObject row = Backend.table("payment", "paymentId").get(req.p("paymentId"));
				return row == null ? Backend.fail("1", "记录不存在") : Backend.ok(new JSONArray().put(row));
			}
		});

		Backend.on("finance.editPayment", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				JSONObject row = Backend.table("payment", "paymentId").get(req.p("paymentId"));
				if (row == null) {
					return Backend.fail("1", "记录不存在");
				}
				double pay = money(req.p("alreadyPay"));
				double already = row.optDouble("alreadyPay", 0);
				if (pay <= 0 || already + pay > row.optDouble("payMoney", 0) + 0.0001) {
					return Backend.fail("2", "金额超过了未结金额");
				}
				row.put("alreadyPay", already + pay);
				if (req.p("content").length() > 0) {
					row.put("content", req.p("content"));
				}
				payLog(row, pay);
				return Backend.ok(new JSONArray().put(row));
			}
		});

		Backend.on("finance.delPayment", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				Backend.Records t = Backend.table("payment", "paymentId");
				JSONObject row = t.get(req.p("paymentId"));
				if (row == null) {
					return Backend.fail("1", "记录不存在");
				}
				if (row.optDouble("alreadyPay", 0) > 0) {
					return Backend.fail("2", "已收过款，无法删除");
				}
				t.remove(req.p("paymentId"));
				return Backend.ok(new JSONArray());
			}
		});

		// 某月（yyyy-MM）的收款与付款记录
		Backend.on("finance.findPayLog", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				JSONArray shou = new JSONArray();
				JSONArray fu = new JSONArray();
				for (JSONObject l : Backend.table("payLog", "payLogId").where("companyId", req.p("companyId"))) {
					if (l.optString("dateTime").startsWith(req.p("month"))) {
						(l.optInt("type") == 0 ? shou : fu).put(l);
					}
				}
				return Backend.ok("").put("shou", shou).put("fu", fu).put("shouNum", shou.length()).put("fuNum", fu.length());
			}
		});

		// 财务审批：当前轮到本人审批的申请（申请流程部分的表 "apply"），新的在前；界面只留“用款”
		Backend.on("finance.getMyExamine", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				List<JSONObject> rows = new ArrayList<JSONObject>();
				for (JSONObject a : Backend.table("apply", "applyId").all()) {
					JSONArray steps = a.optJSONArray("examines");
					for (int i = 0; "待审批".equals(a.optString("examine")) && steps != null && i < steps.length(); i++) {
						if ("待审批".equals(steps.getJSONObject(i).optString("examineResult"))) {
							if (steps.getJSONObject(i).optString("examineUserId").equals(req.p("userId"))) {
								rows.add(0, a);
							}
							break;
						}
					}
				}
				return Backend.page(req, rows);
			}
		});

		// 单据模板 16、采购 17、销售 18、库存 19、报表 20 及其下的文件夹：公司的文件与文件夹（我的文档的表 "netFile"）
		Backend.on("finance.findFinance", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				List<JSONObject> rows = new ArrayList<JSONObject>();
				for (JSONObject f : Backend.table("netFile", "fileId").where("parentId", req.p("folderId"))) {
					if (f.optString("companyId").equals(companyOf(req)) && contains(f, "filename", req.p("name"))) {
						rows.add(Office.fileRow(f));
					}
				}
				return Backend.ok(new JSONArray(rows));
			}
		});

		// 单据模板、报表里上传的文件：网盘上传已把它存进所在文件夹（表 "netFile"），按 path 找到它，记下名称与上传人
		Backend.on("finance.addReportForm", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				JSONObject f = Backend.table("netFile", "fileId").find("realPath", req.p("path"));
				if (f == null || !f.optString("companyId").equals(companyOf(req))) {
					return Backend.fail("1", "没有上传文件");
				}
				f.put("filename", req.p("name")).put("userId", req.p("userId")).put("realName", realName(req.p("userId")));
				return Backend.ok(new JSONArray().put(Office.fileRow(f))).put("errmsg", "上传成功");
			}
		});

		// 进销存单据：type 0 销售、1 采购、2 库存；上传时记下单选项的文字，查询时以序号给出
		Backend.table("inventory", "inventoryId");
		Backend.on("finance.addInventory", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				if (req.p("path").length() == 0) {
					return Backend.fail("1", "没有上传文件");
				}
				JSONObject row = req.fields().put("userName", realName(req.p("userId"))).put("dateTime", now(TIME));
				row.remove("inventoryId");
				return Backend.ok(new JSONArray().put(Backend.table("inventory", "inventoryId").add(row))).put("errmsg", "上传成功");
			}
		});
		Backend.on("finance.getInventory", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				String[][] choices = { { "payment", "", "已付款", "未付款" }, { "invoice", "", "有", "无" }, { "receivables", "已收款", "未收款" } };
				List<JSONObject> rows = new ArrayList<JSONObject>();
				next: for (JSONObject r : Backend.filter(Backend.table("inventory", "inventoryId").where("companyId", companyOf(req)), "type", req.p("type"))) {
					for (String[] c : choices) {
						if (req.p(c[0]).length() > 0 && !r.optString(c[0]).equals(c[req.num(c[0], 0) + 1])) {
							continue next;
						}
					}
					for (String d : new String[] { "outDate", "backDate", "inDate" }) {
						String day = r.optString(d);
						if (req.p(d + "Min").length() > 0 && day.compareTo(req.p(d + "Min")) < 0
								|| req.p(d + "Max").length() > 0 && (day.length() == 0 || day.compareTo(req.p(d + "Max")) > 0)) {
							continue next;
						}
					}
					for (String k : new String[] { "depotName", "itemName", "itemNumber", "itemType", "batch" }) {
						if (!contains(r, k, req.p(k))) {
							continue next;
						}
					}
					double money = money(r.optString("money"));
					if (req.p("min").length() > 0 && money < money(req.p("min")) || req.p("max").length() > 0 && money > money(req.p("max"))) {
						continue;
					}
					rows.add(0, r);
				}
				return Backend.page(req, rows);
			}
		});
	}

	// ---------------- 人事文件 ----------------

	/** 管理后台上传的文件：真的存入上传目录（内容写着文件名），返回其 "/upload/…" 路径 */
	static String upload(String name) throws Exception {
		byte[] data = name.getBytes("UTF-8");
		return Backend.store(name, data, 0, data.length);
	}

	static JSONObject hrRow(int parentId, String name, boolean folder) throws Exception {
		String ext = folder ? "floder" : name.substring(name.lastIndexOf('.') + 1);
		String path = folder ? "" : upload(name);
		return new JSONObject().put("parentId", parentId).put("companyId", "1").put("filename", name).put("filePrefix", ext)
				.put("filePrefixIco", folder ? "" : ext).put("filepath", path).put("fileMd5", Backend.md5(path))
				.put("realName", "张伟").put("userId", 1001).put("createTime", "2026-01-05 09:30:00");
	}

	static void registerHumanResources() throws Exception {
		// 人事文件夹（人事计划 12、招聘任用 11、工资福利 9、绩效考核 8、考勤休假 7、人事档案 6、员工守则 5、合同管理 4）中的文件，
		// 由管理后台上传；这里装入几份
		Backend.Records files = Backend.table("hrFile", "fileId");
		if (files.all().isEmpty()) {
			JSONObject plan = files.add(hrRow(12, "2026年度计划", true));
			files.add(hrRow(12, "人员编制计划.docx", false));
			files.add(hrRow(plan.getInt("fileId"), "第一季度招聘计划.xlsx", false));
			files.add(hrRow(11, "招聘流程说明.docx", false));
			files.add(hrRow(5, "员工手册.pdf", false));
			files.add(hrRow(6, "技术部", true));
		}

		// folderId 下的文件与文件夹，name 为名称中的片段；人事档案、合同下的个人文件另在 humanResources 中
		Backend.on("humanResources.findPlan", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				Backend.Records t = Backend.table("hrFile", "fileId");
				JSONArray value = new JSONArray();
				JSONArray persons = new JSONArray();
				for (JSONObject f : t.where("parentId", req.p("folderId"))) {
					if (!f.optString("companyId").equals(companyOf(req)) || !contains(f, "filename", req.p("name"))) {
						continue;
					}
					JSONObject row = Backend.copy(f);
					if ("floder".equals(f.optString("filePrefix"))) {
						row.put("filecounts", t.where("parentId", f.get("fileId")).size());
					} else {
						persons.put(new JSONObject().put("hrId", f.get("fileId")).put("hrName", f.optString("filename"))
								.put("hrPath", f.optString("filepath")).put("userName", f.optString("realName"))
								.put("userId", f.opt("userId")).put("dateTime", f.optString("createTime")));
					}
					value.put(row);
				}
				return Backend.ok(value).put("humanResources", persons);
			}
		});

		// 查询用的下拉项：type 1 考核周期、2 考核方式、0 合同类型（每个公司一组）
		Backend.Records types = Backend.table("humanType");
		if (types.all().isEmpty()) {
			String[][] names = { { "1", "月度考核", "季度考核", "年度考核" }, { "2", "自评", "上级评定" }, { "0", "劳动合同", "劳务合同", "实习协议" } };
			for (String[] n : names) {
				for (int i = 1; i < n.length; i++) {
					types.add(new JSONObject().put("companyId", "1").put("type", n[0]).put("name", n[i]));
				}
			}
		}
		// 绩效考核与合同的个人文件（由管理后台上传）：人员、类型与日期；考核另有方式，合同另有入职日期与年限
		Backend.Records assessments = Backend.table("hrAssessment", "inventoryId");
		if (assessments.all().isEmpty()) {
			assessments.add(hrRecord(1003, "2026年第一季度考核-王强.xlsx", "2026-04-02 10:00:00").put("type", 2).put("mode", 5));
			assessments.add(hrRecord(1002, "2026年第一季度考核-李娜.xlsx", "2026-04-02 10:00:00").put("type", 2).put("mode", 5));
			assessments.add(hrRecord(1004, "2026年3月考核-刘洋.xlsx", "2026-04-01 09:00:00").put("type", 1).put("mode", 4));
		}
		Backend.Records agreements = Backend.table("hrAgreement", "inventoryId");
		if (agreements.all().isEmpty()) {
			agreements.add(hrRecord(1002, "劳动合同-李娜.pdf", "2024-03-01 09:00:00").put("type", 6).put("years", 3).put("entryTime", "2024-03-01"));
			agreements.add(hrRecord(1003, "劳动合同-王强.pdf", "2025-07-01 09:00:00").put("type", 6).put("years", 2).put("entryTime", "2025-07-01"));
		}

		Backend.on("humanResources.getHumanType", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				return Backend.ok(new JSONArray(Backend.filter(Backend.table("humanType").where("companyId", companyOf(req)), "type", req.p("type"))));
			}
		});
		// 用户所在公司的部门与职位
		Backend.on("department.getDepartments", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				return Backend.ok(new JSONArray(Backend.table("department").where("companyId", companyOf(req))));
			}
		});
		Backend.on("department.getPositions", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				return Backend.ok(new JSONArray(Backend.table("position").where("companyId", companyOf(req))));
			}
		});
		// 考核查询：周期 type、方式 mode、人员的部门与职位，日期在 [start, end] 内（空的条件不用）
		Backend.on("humanResources.findAssessment", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				List<JSONObject> rows = new ArrayList<JSONObject>();
				for (JSONObject r : hrRecords(req, "hrAssessment")) {
					JSONObject u = Backend.table("user", "userId").get(r.optString("userId"));
					if (same(r, "mode", req.p("mode")) && same(u, "departmentId", req.p("departmentId"))
							&& same(u, "positionId", req.p("positionId"))) {
						rows.add(r);
					}
				}
				return Backend.page(req, rows);
			}
		});
		// 合同查询：类型 type，年限在 [years, yearb] 内，入职不早于 entryTime，签订日期在 [start, end] 内（空的条件不用）
		Backend.on("humanResources.findAgreement", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				List<JSONObject> rows = new ArrayList<JSONObject>();
				for (JSONObject r : hrRecords(req, "hrAgreement")) {
					int years = r.optInt("years");
					if (years >= req.num("years", 0) && years <= req.num("yearb", Integer.MAX_VALUE)
							&& r.optString("entryTime").compareTo(req.p("entryTime")) >= 0) {
						rows.add(r);
					}
				}
				return Backend.page(req, rows);
			}
		});
	}

	static JSONObject hrRecord(int userId, String name, String dateTime) throws Exception {
		String path = upload(name);
		return new JSONObject().put("companyId", "1").put("userId", userId).put("userName", realName(userId)).put("name", name)
				.put("path", path).put("fileMd5", Backend.md5(path)).put("dateTime", dateTime);
	}

	/** 公司的记录中 type 相同、日期在 [start, end] 内的（空的条件不用） */
	static List<JSONObject> hrRecords(Backend.Request req, String table) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		String start = req.p("start");
		String end = req.p("end");
		for (JSONObject r : Backend.table(table).where("companyId", companyOf(req))) {
			String day = r.optString("dateTime").substring(0, 10);
			if (same(r, "type", req.p("type")) && (start.length() == 0 || day.compareTo(start) >= 0)
					&& (end.length() == 0 || day.compareTo(end) <= 0)) {
				rows.add(r);
			}
		}
		return rows;
	}

	static boolean same(JSONObject row, String key, String value) {
		return value.length() == 0 || row != null && row.optString(key).equals(value);
	}

	// ---------------- 在线考试 ----------------

	/** 考试状态：0 未开始，1 进行中，2 已结束（按 begin/end 与现在比较，格式 yyyy-MM-dd HH:mm） */
	static int testState(JSONObject t) {
		String now = now("yyyy-MM-dd HH:mm");
		if (now.compareTo(t.optString("begin")) < 0) {
			return 0;
		}
		return now.compareTo(t.optString("end")) <= 0 ? 1 : 2;
	}

	static void registerOnlineTests() throws Exception {
		Backend.Records papers = Backend.table("testPaper", "testPaperId");
		if (papers.all().isEmpty()) {
			String[][] seed = { { "新员工入职考试", "公司的上班时间是？", "员工手册在哪里查阅？" }, { "信息安全知识测验", "密码应多久更换一次？", "陌生邮件附件应如何处理？" } };
			for (String[] p : seed) {
				JSONObject paper = papers.add(new JSONObject().put("companyId", "1").put("testPaperName", p[0]));
				for (int i = 1; i < p.length; i++) {
					Backend.table("testQuestion", "questionId").add(new JSONObject().put("testPaperId", paper.get("testPaperId")).put("content", p[i]));
				}
			}
		}
		Backend.table("test", "testId");

		Backend.on("humanResources.testPaperList", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				return Backend.ok(new JSONArray(Backend.table("testPaper", "testPaperId").where("companyId", companyOf(req))));
			}
		});
		Backend.lists("humanResources.getTestQuestion", "testQuestion", "testPaperId");

		Backend.on("humanResources.addTest", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				JSONObject paper = Backend.table("testPaper", "testPaperId").get(req.p("testPaperId"));
				if (paper == null) {
					return Backend.fail("1", "试卷不存在");
				}
				if (req.p("users").length() == 0) {
					return Backend.fail("2", "请选择应试人员");
				}
				if (req.p("end").compareTo(req.p("begin")) <= 0) {
					return Backend.fail("3", "结束时间应晚于开始时间");
				}
				JSONObject f = req.fields();
				f.remove("testId");
				f.put("testPaperName", paper.optString("testPaperName")).put("testUsers", req.p("users"))
						.put("users", req.p("users").split(",").length);
				return Backend.ok(new JSONArray().put(Backend.table("test", "testId").add(f)));
			}
		});

		Backend.on("humanResources.editTest", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				JSONObject t = Backend.table("test", "testId").update(req.p("testId"), req.fields());
				return t == null ? Backend.fail("1", "考试不存在") : Backend.ok(new JSONArray().put(t));
			}
		});

		Backend.on("humanResources.findTest", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				JSONArray value = new JSONArray();
				for (JSONObject t : Backend.table("test", "testId").where("companyId", companyOf(req))) {
					if (req.p("state").length() == 0 || testState(t) == req.num("state", -1)) {
						value.put(t);
					}
				}
				return Backend.ok(value);
			}
		});
	}
}
