package standin.backend;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.doubango.ngn.services.impl.NgnSipService;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the portal's "me" operations (profile, account, billing, help, feedback, sharing), on {@link Backend}'s
 * state; the account operations themselves (register, login, passwords, version) are in {@link Accounts}.
 * <ul>
 * <li>internal/getPositions.jhtml, internal/getIndustrys.jhtml: value[] {id, name}, total (tables "position", "industry");</li>
 * <li>internal/completeInfo.jhtml (ModifyInfo, multipart): account, password (MD5), headImage (file), nickName, sex (0 男 / 1 女),
 *     companyName, industryId, position (id), age, weixing, city, companySign, companyIntroduction, demand; updates the user,
 *     marks the profile completed and waiting for review (checkState "0") when it was not completed or its review failed;
 *     top-level headImg;</li>
 * <li>internal/getUserInfo.jhtml: username; top-level isCompleted ("1"/"0"), checkState ("0" waiting for review, "1" passed,
 *     "2" failed), nickName/nickname, headImg, sex, companyName,
 *     position, industry (by industryId when not kept by name), age, weixing, city, companySign, companyIntroduction, demand
 *     (the profile fields under completeInfo's names), arrLifePhoto[] {photoPath} (table "lifephoto");</li>
 * <li>internal/getUserBalance.jhtml: account, password (MD5); balance, money, validTime, registTime{time} of table "balance"
 *     (a row per account, made at the first query with nothing on it);</li>
 * <li>internal/payByCard.jhtml (card recharge): the stand-in takes no payment, so it always answers "unpaid" and credits nothing;</li>
 * <li>payment/alipay.jhtml (the payment page the app opens in a WebView): username, totalFee; a page saying the payment was not
 *     made (no payment is taken here);</li>
 * <li>internal/getpayLogsByMonth.jhtml: account, numPage, numPerPageCount, yyyyMM; value[] {money, payTime, type} of table "paylog"
 *     (the paid recharges: none, since nothing is ever credited), total;</li>
 * <li>internal/getPackageTables.jhtml: value[] {id, name, price} of table "package", total;</li>
 * <li>internal/getHelp.jhtml: pageNum, pageSize; value[] {question, answer} of table "help", total;</li>
 * <li>internal/addOpinion.jhtml (feedback): account, number, content, filePath; kept in table "opinion";</li>
 * <li>internal/getInvitContent.jhtml: top-level invitContent, the invitation text of the user with the download address of
 *     the current android version;</li>
 * <li>softswitch.gethistorybilled (commonInternal.jsp, params[0]): callerIdNumber (a phone number, or a SIP account:
 *     its user's), destinationNumber (optional), startTime, endTime (yyyy-MM-dd), pageNumber, pageSize; value[] {uuid,
 *     destinationNumber, startStamp, duration, billsec, fee, blegUuid} of table "bill" whose caller number ends with
 *     callerIdNumber, whose called number ends with destinationNumber and whose start lies in the range, newest first,
 *     total. Besides the seeded bills, each call placed through the SIP stand-in (in this process) that connects is
 *     billed when it ends, with its user's phone number as the caller.</li>
 * </ul>
 */
public class Me {

	public static void register() throws Exception {
		Backend.table("balance", "account");
		if (Backend.table("industry").all().isEmpty()) {
			String[] names = { "信息技术", "金融", "制造业", "教育培训", "医疗健康", "商贸零售" };
			for (int i = 0; i < names.length; i++) {
				Backend.table("industry").add(new JSONObject().put("id", i + 1).put("name", names[i]));
			}
		}
		if (Backend.table("package").all().isEmpty()) {
			Backend.table("package").add(new JSONObject().put("id", 1).put("name", "30元套餐").put("price", "30"));
			Backend.table("package").add(new JSONObject().put("id", 2).put("name", "50元套餐").put("price", "50"));
			Backend.table("package").add(new JSONObject().put("id", 3).put("name", "100元套餐").put("price", "100"));
		}
		if (Backend.table("help").all().isEmpty()) {
			String[][] qa = { { "如何修改登录密码？", "在“设置-账户管理-修改密码”中输入原密码和新密码即可，修改后需重新登录。" },
					{ "忘记密码怎么办？", "在登录页点击“忘记密码”，输入注册手机号，新密码将通过短信发送。" },
					{ "如何切换账号？", "在“设置-账户管理-切换账号”中输入另一账号和密码。" },
					{ "如何添加好友？", "在“我”页面点击“扫一扫”扫描对方的二维码名片。" },
					{ "话费如何计算？", "话费明细可在“账户信息-话费明细”中按月查看。" } };
			for (String[] r : qa) {
				Backend.table("help").add(new JSONObject().put("question", r[0]).put("answer", r[1]));
			}
		}
		// 种子用户的话费（本月）
		if (Backend.table("bill", "uuid").all().isEmpty()) {
			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Calendar c = Calendar.getInstance();
			c.set(Calendar.DAY_OF_MONTH, 1);
			c.set(Calendar.HOUR_OF_DAY, 9);
			Backend.table("bill").add(new JSONObject().put("uuid", "b1").put("callerIdNumber", "13800000001").put("destinationNumber", "13800000002")
					.put("startStamp", f.format(c.getTime())).put("duration", 125).put("billsec", 125).put("fee", "0.30"));
			c.add(Calendar.MINUTE, 30);
			Backend.table("bill").add(new JSONObject().put("uuid", "b2").put("callerIdNumber", "13800000001").put("destinationNumber", "02150000003")
					.put("startStamp", f.format(c.getTime())).put("duration", 40).put("billsec", 40).put("fee", "0.10"));
		}

		// 经 SIP 替身接通的呼出电话：挂断时记一张话单，每分钟（不足一分钟按一分钟）0.10 元
		NgnSipService.setBilling(new NgnSipService.Billing() {
			public void billed(String caller, String callee, long start, long end) {
				SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				try {
					JSONObject u = Backend.table("user").find("callAccount", caller);
					long sec = (end - start) / 1000;
					Backend.table("bill", "uuid").add(new JSONObject().put("callerIdNumber", u != null ? u.getString("username") : caller)
							.put("destinationNumber", callee).put("startStamp", f.format(start)).put("duration", sec).put("billsec", sec)
							.put("fee", BigDecimal.valueOf((sec + 59) / 60).movePointLeft(1).setScale(2).toString()).put("blegUuid", "b" + start));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		Backend.on("internal/getPositions.jhtml", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				return names(Backend.table("position").all());
			}
		});
		Backend.on("internal/getIndustrys.jhtml", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				return names(Backend.table("industry").all());
			}
		});

		Backend.on("internal/completeInfo.jhtml", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				JSONObject u = Backend.user(req.p("account"));
				if (u == null || !Accounts.matches(u, req.p("password"))) {
					return Backend.fail("1", "账号或密码错误");
				}
				if (req.p("nickName").trim().length() == 0) {
					return Backend.fail("2", "昵称不能为空");
				}
				u.put("nickName", req.p("nickName").trim());
				u.put("sex", "1".equals(req.p("sex")) ? "女" : "男");
				String[][] fields = { { "companyName", "companyName" }, { "age", "age" }, { "weixing", "weixin" }, { "city", "address" },
						{ "companySign", "sign" }, { "companyIntroduction", "introduce" }, { "demand", "requirement" } };
				for (String[] f : fields) {
					u.put(f[1], req.p(f[0]));
				}
				JSONObject pos = Backend.table("position").get(req.p("position"));
				if (pos != null) {
					u.put("positionId", pos.get("id")).put("position", pos.optString("name"));
				}
				JSONObject ind = Backend.table("industry").get(req.p("industryId"));
				if (ind != null) {
					u.put("industryId", String.valueOf(ind.get("id"))).put("industry", ind.optString("name"));
				}
				if (req.file("headImage").length() > 0) {
					u.put("headImg", req.file("headImage"));
				}
				String msg = "资料修改成功";
				if (!"1".equals(u.optString("isCompleted")) || "2".equals(u.optString("checkState"))) {
					// 首次完善资料，或审核未通过后重新提交：等待审核
					u.put("isCompleted", "1").put("checkState", "0");
					msg = "资料已提交，请等待审核";
				}
				return Backend.ok("").put("errmsg", msg).put("headImg", u.optString("headImg").length() > 0 ? u.optString("headImg") : "null");
			}
		});

		Backend.on("internal/getUserInfo.jhtml", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				JSONObject u = Backend.user(req.p("username"));
				if (u == null) {
					return Backend.fail("1", "该用户不存在");
				}
				JSONArray photos = new JSONArray();
				for (JSONObject p : Backend.table("lifephoto").where("username", u.getString("username"))) {
					photos.put(new JSONObject().put("photoPath", p.optString("photoPath")));
				}
				JSONObject ind = Backend.table("industry").get(u.optString("industryId"));
				return Backend.ok("").put("isCompleted", "1".equals(u.optString("isCompleted")) ? "1" : "0")
						.put("checkState", u.optString("checkState")).put("nickName", u.optString("nickName"))
						.put("nickname", u.optString("nickName")).put("headImg", u.optString("headImg")).put("sex", u.optString("sex"))
						.put("companyName", u.optString("companyName")).put("position", u.optString("position"))
						.put("industry", u.has("industry") || ind == null ? u.optString("industry") : ind.optString("name"))
						.put("age", u.optString("age")).put("weixing", u.optString("weixin"))
						.put("city", u.optString("address").length() > 0 ? u.optString("address") : u.optString("city"))
						.put("companySign", u.optString("sign")).put("companyIntroduction", u.optString("introduce"))
						.put("demand", u.optString("requirement")).put("arrLifePhoto", photos);
			}
		});

		Backend.on("internal/getUserBalance.jhtml", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				JSONObject u = Backend.user(req.p("account"));
				if (u == null || !Accounts.matches(u, req.p("password"))) {
					return Backend.fail("1", "账号或密码错误");
				}
				JSONObject b = balance(u);
				return Backend.ok("").put("balance", b.getString("balance")).put("money", b.getString("money"))
						.put("validTime", b.getString("validTime")).put("registTime", new JSONObject().put("time", b.getLong("registTime")));
			}
		});

		Backend.on("internal/payByCard.jhtml", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				JSONObject u = Backend.user(req.p("account"));
				if (u == null || !Accounts.matches(u, req.p("password"))) {
					return Backend.fail("1", "账号或密码错误");
				}
				// 替身不收款：一律未支付，不入账
				return Backend.fail("2", "充值未支付，未到账");
			}
		});

		Backend.on("payment/alipay.jhtml", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				return "<html><head><meta charset=\"UTF-8\"><title>支付</title></head><body><h3>账号 " + req.p("username") + " 充值 "
						+ req.p("totalFee") + " 元</h3><p>未支付：本环境不收款，充值未到账。</p></body></html>";
			}
		});

		Backend.on("internal/getpayLogsByMonth.jhtml", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				JSONObject u = Backend.user(req.p("account"));
				if (u == null) {
					return Backend.fail("1", "该用户不存在");
				}
				String month = req.p("yyyyMM").replace("-", "");
				List<JSONObject> rows = new ArrayList<JSONObject>();
				for (JSONObject r : Backend.table("paylog").where("account", u.getString("username"))) {
					if (month.length() == 0 || r.optString("payTime").replace("-", "").startsWith(month)) {
						rows.add(r);
					}
				}
				int size = req.num("numPerPageCount", 0);
				int no = Math.max(1, req.num("numPage", 1));
				JSONArray arr = new JSONArray();
				for (int i = size > 0 ? (no - 1) * size : 0; i < rows.size() && (size == 0 || i < no * size); i++) {
					arr.put(rows.get(i));
				}
				return Backend.ok(arr).put("total", String.valueOf(rows.size()));
			}
		});

		Backend.on("internal/getPackageTables.jhtml", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				List<JSONObject> rows = Backend.table("package").all();
				JSONArray arr = new JSONArray();
				for (JSONObject r : rows) {
					arr.put(r);
				}
				return Backend.ok(arr).put("total", rows.size());
			}
		});

		Backend.on("internal/getHelp.jhtml", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				return Backend.page(req, Backend.table("help").all());
			}
		});

		Backend.on("internal/addOpinion.jhtml", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				if (req.p("content").trim().length() == 0) {
					return Backend.fail("1", "反馈内容不能为空");
				}
				Backend.table("opinion").add(new JSONObject().put("account", req.p("account")).put("content", req.p("content"))
						.put("filePath", req.p("filePath")).put("time", System.currentTimeMillis()));
				return Backend.ok("").put("errmsg", "提交成功，感谢您的反馈");
			}
		});

		Backend.on("internal/getInvitContent.jhtml", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				JSONObject u = req.user();
				if (u == null) {
					return Backend.fail("1", "该用户不存在");
				}
				JSONObject v = Backend.table("version").find("type", "android");
				String name = u.optString("nickName").length() > 0 ? u.optString("nickName") : u.getString("username");
				return Backend.ok("").put("invitContent", "我是" + name + "（" + u.getString("username") + "），我在用这款移动办公应用，邀请你一起来用。下载地址："
						+ (v == null ? "" : v.optString("url")));
			}
		});

		Backend.on("softswitch.gethistorybilled", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				String caller = req.p("callerIdNumber");
				JSONObject sip = Backend.table("user").find("callAccount", caller);
				caller = sip != null ? sip.getString("username") : caller;
				String callee = req.p("destinationNumber");
				String from = req.p("startTime");
				String to = req.p("endTime") + " 23:59:59";
				List<JSONObject> rows = new ArrayList<JSONObject>();
				for (JSONObject r : Backend.table("bill").all()) {
					String start = r.optString("startStamp");
					if (caller.length() > 0 && r.optString("callerIdNumber").endsWith(caller) && r.optString("destinationNumber").endsWith(callee) && start.compareTo(from) >= 0 && start.compareTo(to) <= 0) {
						rows.add(0, r);
					}
				}
				return Backend.page(req, rows);
			}
		});
	}

	/** value[] {id, name}，另回 total */
	static JSONObject names(List<JSONObject> rows) throws Exception {
		JSONArray arr = new JSONArray();
		for (JSONObject r : rows) {
			arr.put(new JSONObject().put("id", r.get("id")).put("name", r.optString("name")));
		}
		return Backend.ok(arr).put("total", String.valueOf(rows.size()));
	}

	/** 账户余额记录：第一次查询时建立，余额为零，有效期自建立起一年 */
	static JSONObject balance(JSONObject user) throws Exception {
		Backend.Records t = Backend.table("balance", "account");
		JSONObject b = t.get(user.getString("username"));
		if (b == null) {
			Calendar c = Calendar.getInstance();
			long now = c.getTimeInMillis();
			c.add(Calendar.YEAR, 1);
			b = t.add(new JSONObject().put("account", user.getString("username")).put("balance", "0.00").put("money", "0.00")
					.put("registTime", now).put("validTime", new SimpleDateFormat("yyyy-MM-dd").format(c.getTime())));
		}
		return b;
	}
}
