package standin.backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the server operations of the chat part's screens (system messages, red packets, the robot
 * customer service), on {@link Backend}'s state:
 * <ul>
 * <li>internal/internal/getSystemMessages.jhtml: pageNum, pageSize; value = [{title, content, time}] of table
 *     "systemMessage", newest first, and total;</li>
 * <li>internal/briberyMoney/sendPersonalBMP.jhtml: username, password, f_userId (the receiver's userId), money,
 *     description; adds a packet to table "redPacket";</li>
 * <li>internal/briberyMoney/getMessages_briberyMoney.jhtml: username, password, pageNum, pageSize; the packets sent to
 *     the user: value = [{bmpId, c_nickname, c_headImg, money, time, state (normal unopened, end opened), description}], total;</li>
 * <li>internal/briberyMoney/openPersonalBMP.jhtml: username, password, bmpId; the receiver opens it once;</li>
 * <li>internal/briberyMoney/viewDetailOfBMP.jhtml: username, password, bmpId; c_nickname, c_headImg, money_bmp,
 *     c_description of the sender and arrbm = [{r_nickname, r_headImg, money, time}] of who opened it;</li>
 * <li>internal/contacts/addFriend.jhtml: username, password, f_username ("86" prefix allowed); the receiver of a
 *     friend request accepts it: both become friends (table "friend", shared with the IM server stand-in);</li>
 * <li>wenda/getAutoAnswers.jhtml: question, command (welcome | search), username; welcome: value = the greeting;
 *     search: the questions of table "wenda" that share a word with the question (welcome + values [{id, question}]),
 *     or phrase when none does;</li>
 * <li>wenda/getAutoAnswerByIds.jhtml: id; the answer as an HTML page.</li>
 * </ul>
 * Tables "systemMessage" and "wenda" start with the rows below when the seed has none; table "customerService"
 * (usernames of the customer-service agents, read by the IM server stand-in) starts with 13800000003.
 */
public class ImMessages {

	public static void register() throws Exception {
		Backend.Records sys = Backend.table("systemMessage", "id");
		if (sys.all().isEmpty()) {
			sys.add(new JSONObject().put("title", "欢迎使用移动办公").put("content", "您可以在这里收到系统通知和版本更新消息。")
					.put("time", Backend.now()));
		}
		Backend.Records wenda = Backend.table("wenda", "id");
		if (wenda.all().isEmpty()) {
			wenda.add(new JSONObject().put("question", "如何修改登录密码").put("answer", "在“我的”-“设置”-“修改密码”中输入原密码和新密码即可。"));
			wenda.add(new JSONObject().put("question", "如何添加好友").put("answer", "在“交流”页点击右上角“+”，选择“添加好友”，输入对方手机号搜索后发送申请。"));
			wenda.add(new JSONObject().put("question", "如何创建群组").put("answer", "在“交流”页点击右上角“+”，选择“群组”-“创建群组”，选择好友后完成。"));
			wenda.add(new JSONObject().put("question", "考勤打卡怎么操作").put("answer", "在“办公”页进入“考勤”，在公司范围内点击“签到”或“签退”。"));
		}

		Backend.Records agents = Backend.table("customerService", "id");
		if (agents.all().isEmpty()) {
			agents.add(new JSONObject().put("username", "13800000003"));
		}

		Backend.on("internal/getSystemMessages.jhtml", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				List<JSONObject> rows = Backend.table("systemMessage", "id").all();
				Collections.reverse(rows);
				return Backend.page(req, rows);
			}
		});

		Backend.on("briberyMoney/sendPersonalBMP.jhtml", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				JSONObject u = checked(req);
				if (u == null) {
					return Backend.fail("1", "用户名或密码错误");
				}
				JSONObject to = Backend.table("user", "userId").get(req.p("f_userId"));
				if (to == null) {
					to = Backend.user(req.p("f_userId"));
				}
				if (to == null) {
					return Backend.fail("2", "收红包的用户不存在");
				}
				double money;
				try {
					money = Double.parseDouble(req.p("money"));
				} catch (NumberFormatException e) {
					return Backend.fail("3", "金额不正确");
				}
				if (money <= 0) {
					return Backend.fail("3", "金额不正确");
				}
				JSONObject row = new JSONObject();
				row.put("fromUserId", u.optString("userId"));
				row.put("toUserId", to.optString("userId"));
				row.put("money", req.p("money"));
				row.put("description", req.p("description"));
				row.put("time", Backend.now());
				row.put("state", "normal");
				Backend.table("redPacket", "bmpId").add(row);
				return Backend.ok(new JSONArray()).put("errmsg", "红包已发送");
			}
		});

		Backend.on("briberyMoney/getMessages_briberyMoney.jhtml", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				JSONObject u = checked(req);
				if (u == null) {
					return Backend.fail("1", "用户名或密码错误");
				}
				List<JSONObject> rows = new ArrayList<JSONObject>();
				for (JSONObject r : Backend.table("redPacket", "bmpId").where("toUserId", u.optString("userId"))) {
					JSONObject from = Backend.table("user", "userId").get(r.optString("fromUserId"));
					JSONObject o = new JSONObject();
					o.put("bmpId", r.optString("bmpId"));
					o.put("c_nickname", from == null ? "" : nick(from));
					o.put("c_headImg", from == null ? "" : head(from));
					o.put("money", r.optString("money"));
					o.put("time", r.optString("time"));
					o.put("state", r.optString("state"));
					o.put("description", r.optString("description"));
					rows.add(o);
				}
				Collections.reverse(rows);
				return Backend.page(req, rows);
			}
		});

		Backend.on("briberyMoney/openPersonalBMP.jhtml", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				JSONObject u = checked(req);
				if (u == null) {
					return Backend.fail("1", "用户名或密码错误");
				}
				Backend.Records t = Backend.table("redPacket", "bmpId");
				JSONObject r = t.get(req.p("bmpId"));
				if (r == null || !u.optString("userId").equals(r.optString("toUserId"))) {
					return Backend.fail("2", "红包不存在");
				}
				if ("end".equals(r.optString("state"))) {
					return Backend.fail("3", "红包已领取");
				}
				t.update(req.p("bmpId"), new JSONObject().put("state", "end").put("openTime", Backend.now()));
				return Backend.ok(new JSONArray()).put("money", r.optString("money"));
			}
		});

		Backend.on("briberyMoney/viewDetailOfBMP.jhtml", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				JSONObject u = checked(req);
				if (u == null) {
					return Backend.fail("1", "用户名或密码错误");
				}
				JSONObject r = Backend.table("redPacket", "bmpId").get(req.p("bmpId"));
				if (r == null) {
					return Backend.fail("2", "红包不存在");
				}
				JSONObject from = Backend.table("user", "userId").get(r.optString("fromUserId"));
				JSONObject to = Backend.table("user", "userId").get(r.optString("toUserId"));
				JSONArray arrbm = new JSONArray();
				if ("end".equals(r.optString("state")) && to != null) {
					arrbm.put(new JSONObject().put("r_nickname", nick(to)).put("r_headImg", head(to))
							.put("money", r.optString("money")).put("time", r.optString("openTime")));
				}
				return Backend.ok(new JSONArray()).put("c_nickname", from == null ? "" : nick(from))
						.put("c_headImg", from == null ? "" : head(from)).put("money_bmp", r.optString("money"))
						.put("c_description", r.optString("description")).put("arrbm", arrbm);
			}
		});

		Backend.on("contacts/addFriend.jhtml", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				JSONObject u = checked(req);
				if (u == null) {
					return Backend.fail("1", "用户名或密码错误");
				}
				JSONObject other = Backend.user(req.p("f_username"));
				if (other == null) {
					return Backend.fail("2", "该用户不存在");
				}
				String a = u.optString("username");
				String b = other.optString("username");
				for (JSONObject r : Backend.table("friend", "id").all()) {
					if ((a.equals(r.optString("username")) && b.equals(r.optString("friend")))
							|| (b.equals(r.optString("username")) && a.equals(r.optString("friend")))) {
						return Backend.ok(new JSONArray()).put("errmsg", "你们已经是好友");
					}
				}
				Backend.table("friend", "id").add(new JSONObject().put("username", a).put("friend", b));
				return Backend.ok(new JSONArray()).put("errmsg", "添加成功");
			}
		});

		Backend.on("wenda/getAutoAnswers.jhtml", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				if ("welcome".equals(req.p("command"))) {
					return Backend.ok("您好，无名氏！我是智能客服，请输入您要咨询的问题，也可以点击“转人工”。");
				}
				String q = req.p("question");
				JSONArray values = new JSONArray();
				for (JSONObject w : Backend.table("wenda", "id").all()) {
					if (shareWord(q, w.optString("question"))) {
						values.put(new JSONObject().put("id", w.optString("id")).put("question", w.optString("question")));
					}
				}
				if (values.length() == 0) {
					return new JSONObject().put("errcode", "0").put("errmsg", "")
							.put("phrase", "抱歉，没有找到与“" + q + "”相关的答案，您可以换个说法或点击“转人工”。");
				}
				return new JSONObject().put("errcode", "0").put("errmsg", "").put("welcome", "您是不是想问：")
						.put("values", values);
			}
		});

		Backend.on("wenda/getAutoAnswerByIds.jhtml", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				JSONObject w = Backend.table("wenda", "id").get(req.p("id"));
				String body = w == null ? "没有找到该问题的答案。" : "<h4>" + esc(w.optString("question")) + "</h4><p>"
						+ esc(w.optString("answer")) + "</p>";
				return "<html><head><meta charset=\"UTF-8\"></head><body>" + body + "</body></html>";
			}
		});
	}

	/** 按 username/password 找用户,密码可为明文或 MD5 */
	static JSONObject checked(Backend.Request req) {
		JSONObject u = Backend.user(req.p("username"));
		return u != null && Accounts.matches(u, req.p("password")) ? u : null;
	}

	public static String nick(JSONObject u) {
		String n = u.optString("nickName");
		return n.length() > 0 ? n : u.optString("realName");
	}

	public static String head(JSONObject u) {
		String h = u.optString("headImg");
		return h.length() > 0 ? h : u.optString("photo");
	}

	/** 两句话有两个相同的连续汉字(或整句相同)即算相关 */
	static boolean shareWord(String a, String b) {
		if (a == null || a.trim().length() == 0) {
			return false;
		}
		a = a.trim();
		if (b.contains(a)) {
			return true;
		}
		for (int i = 0; i + 2 <= a.length(); i++) {
			if (b.contains(a.substring(i, i + 2))) {
				return true;
			}
		}
		return false;
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
