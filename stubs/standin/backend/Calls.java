package standin.backend;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.doubango.ngn.services.impl.NgnSipService;
import org.doubango.ngn.sip.NgnAVSession;
import org.doubango.ngn.sip.NgnInviteSession;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the telephony operations of the app's servers (the portal's soft-switch and the conference
 * soft-switch), on {@link Backend}'s state:
 * <ul>
 * <li>softSwitch/callBack.jhtml (回拨): username, password (MD5), bj (called number). A callback is paid from the
 *     account's balance (table "balance", field balance, by account; no row = 0): with no credit it is refused,
 *     otherwise the server would ring the caller, then the called number; the request is kept in table "callback";</li>
 * <li>internal/getUserByAddressBook.jhtml (GetRegisterUser): contacts or contacts[] = comma-separated numbers
 *     ("86" prefix allowed); value[] = the app users among them {phone (as sent), account, headImg, nickName}, total;</li>
 * <li>meeting.* (the conference soft-switch, commonInternal.jsp with "params"), table "meeting" by confno, members
 *     {name, phonenumber, state} with state 1 连接中, 2 在线, 4 已断线, 5 已禁言, 7 已静音. A conference is paid like a
 *     callback: addMem and startMeeting refuse a host (hostphone) with no credit.
 *     addMem (hostphone, hostphonename, paramslist[]{name, phoneNum}; errmsg = the new confno), startMeeting (the bridge
 *     rings the host's soft phone from "222286"+confno through the SIP stand-in when it runs in this process, and rings
 *     the members: as with the SIP stand-in's calls, the far end answers after one second), meetingInfo (confno,
 *     isRecall "1" rings the host again when the host's leg is down; value[0] = host, then the members), bannedMem
 *     (phoneNum, state 1/10 禁言/解除, 3/30 静音/解除, 6 请出), meetingGlobl (state 1/10, 3/30 for all members, 4/40
 *     recording), inviteMem (paramslist: new or dropped members are rung again), stopMeeting, meetingRecord (uname,
 *     startStamp, endStamp yyyy-MM-dd, pageNumber, pageSize; value[] = the members rung whose number ends with uname,
 *     rung within the range, newest first: {uuid, confno, destinationNumber, startStamp, billsec (time in the
 *     conference), blegUuid (the confno when answered)}, total).</li>
 * </ul>
 */
public class Calls {

	/** 成员接听前的振铃时间（毫秒） */
	private static final long ANSWER_DELAY = 1000;

	public static void register() throws Exception {
		Backend.table("callback");
		final Backend.Records meetings = Backend.table("meeting", "confno");

		Backend.on("softSwitch/callBack.jhtml", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				JSONObject u = Backend.user(req.p("username"));
				if (u == null || !Accounts.matches(u, req.p("password"))) {
					return Backend.fail("1", "账号或密码错误");
				}
				String bj = req.p("bj").trim();
				if (!bj.matches("\\+?\\d{3,20}")) {
					return Backend.fail("2", "被叫号码有误");
				}
				if (!paid(u)) {
					return Backend.fail("2", "您的账户余额不足，请先充值");
				}
				Backend.table("callback").add(new JSONObject().put("caller", u.getString("username")).put("called", bj)
						.put("time", System.currentTimeMillis()));
				return Backend.ok("").put("errmsg", "回拨请求已受理，请注意接听来电");
			}
		});

		Backend.on("internal/getUserByAddressBook.jhtml", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				String tels = req.p("contacts[]").length() > 0 ? req.p("contacts[]") : req.p("contacts");
				JSONArray value = new JSONArray();
				for (String tel : tels.split(",")) {
					JSONObject u = Backend.user(tel.trim());
					if (u != null) {
						value.put(new JSONObject().put("phone", tel.trim()).put("account", u.getString("username"))
								.put("headImg", u.optString("headImg")).put("nickName", u.optString("nickName")));
					}
				}
				return Backend.ok(value).put("total", value.length());
			}
		});

		Backend.on("meeting.addMem", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				JSONArray list = req.param.optJSONArray("paramslist");
				String host = req.p("hostphone");
				if (host.length() == 0) {
					return Backend.fail("1", "主持人号码为空");
				}
				if (list == null || list.length() == 0) {
					return Backend.fail("2", "请先添加成员");
				}
				if (list.length() > 30) {
					return Backend.fail("3", "成员不能超过30人");
				}
				if (!paid(Backend.user(host))) {
					return Backend.fail("4", "您的账户余额不足，请先充值");
				}
				String confno;
				do {
					confno = Accounts.digits(6);
				} while (confno.equals("000000") || meetings.get(confno) != null);
				JSONObject hostUser = Backend.user(host);
				JSONObject m = new JSONObject().put("confno", confno).put("hostphone", host)
						.put("hostname", hostUser != null ? hostUser.optString("realName") : req.p("hostphonename"))
						.put("members", new JSONArray()).put("started", false).put("record", false);
				addMembers(m, list);
				meetings.add(m);
				return Backend.ok("").put("errmsg", confno);
			}
		});

		Backend.on("meeting.startMeeting", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				JSONObject m = meetings.get(req.p("confno"));
				if (m == null) {
					return Backend.fail("-1", "会议不存在");
				}
				if (!paid(Backend.user(m.getString("hostphone")))) {
					return Backend.fail("4", "您的账户余额不足，请先充值");
				}
				m.put("started", true);
				JSONArray members = m.getJSONArray("members");
				for (int i = 0; i < members.length(); i++) {
					ring(members.getJSONObject(i));
				}
				ringHost(m);
				return Backend.ok("").put("errmsg", "会议已开始");
			}
		});

		Backend.on("meeting.meetingInfo", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				JSONObject m = meetings.get(req.p("confno"));
				if (m == null || !m.optBoolean("started")) {
					return Backend.fail("-1", "会议不存在或已结束");
				}
				int hostState = hostState(m);
				if ("1".equals(req.p("isRecall")) && hostState == 4) {
					ringHost(m);
					hostState = 1;
				}
				JSONArray value = new JSONArray();
				value.put(new JSONObject().put("name", m.optString("hostname")).put("phonenumber", m.getString("hostphone"))
						.put("state", hostState));
				JSONArray members = m.getJSONArray("members");
				for (int i = 0; i < members.length(); i++) {
					JSONObject p = members.getJSONObject(i);
					value.put(new JSONObject().put("name", p.optString("name")).put("phonenumber", p.getString("phonenumber"))
							.put("state", state(p)));
				}
				return Backend.ok(value).put("errmsg", "查询成功");
			}
		});

		Backend.on("meeting.bannedMem", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				JSONObject m = meetings.get(req.p("confno"));
				if (m == null || !m.optBoolean("started")) {
					return Backend.fail("-1", "会议不存在或已结束");
				}
				JSONObject p = member(m, req.p("phoneNum"));
				if (p == null) {
					return Backend.fail("1", "该成员不在会议中");
				}
				String s = req.p("state");
				if ("6".equals(s)) {
					p.put("left", true).put("leftAt", System.currentTimeMillis());
				} else if ("1".equals(s) || "10".equals(s)) {
					p.put("banned", "1".equals(s));
				} else if ("3".equals(s) || "30".equals(s)) {
					p.put("muted", "3".equals(s));
				} else {
					return Backend.fail("2", "操作类型有误");
				}
				return Backend.ok("").put("errmsg", "操作成功");
			}
		});

		Backend.on("meeting.meetingGlobl", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				JSONObject m = meetings.get(req.p("confno"));
				if (m == null || !m.optBoolean("started")) {
					return Backend.fail("-1", "会议不存在或已结束");
				}
				String s = req.p("state");
				if ("4".equals(s) || "40".equals(s)) {
					m.put("record", "4".equals(s));
					return Backend.ok("").put("errmsg", "操作成功");
				}
				String key = "1".equals(s) || "10".equals(s) ? "banned" : "3".equals(s) || "30".equals(s) ? "muted" : null;
				if (key == null) {
					return Backend.fail("2", "操作类型有误");
				}
				JSONArray members = m.getJSONArray("members");
				for (int i = 0; i < members.length(); i++) {
					members.getJSONObject(i).put(key, "1".equals(s) || "3".equals(s));
				}
				return Backend.ok("").put("errmsg", "操作成功");
			}
		});

		Backend.on("meeting.inviteMem", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				JSONObject m = meetings.get(req.p("confno"));
				if (m == null || !m.optBoolean("started")) {
					return Backend.fail("-1", "会议不存在或已结束");
				}
				JSONArray list = req.param.optJSONArray("paramslist");
				if (list == null || list.length() == 0) {
					return Backend.fail("2", "请先添加成员");
				}
				if (m.getJSONArray("members").length() + list.length() > 30) {
					return Backend.fail("3", "成员不能超过30人");
				}
				addMembers(m, list);
				for (int i = 0; i < list.length(); i++) {
					ring(member(m, list.getJSONObject(i).optString("phoneNum")));
				}
				return Backend.ok("").put("errmsg", "已发出邀请");
			}
		});

		Backend.on("meeting.stopMeeting", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				JSONObject m = meetings.get(req.p("confno"));
				if (m == null || !m.optBoolean("started")) {
					return Backend.fail("-1", "会议不存在或已结束");
				}
				m.put("started", false).put("stoppedAt", System.currentTimeMillis());
				NgnAVSession s = hostSession(m);
				if (s != null && s.getState() != NgnInviteSession.InviteState.TERMINATED) {
					s.hangUpCall();
				}
				return Backend.ok("").put("errmsg", "会议已结束");
			}
		});

		Backend.on("meeting.meetingRecord", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				String uname = req.p("uname").trim();
				String to = req.p("endStamp") + " 23:59:59";
				SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				List<JSONObject> rows = new ArrayList<JSONObject>();
				for (JSONObject m : meetings.all()) {
					JSONArray members = m.getJSONArray("members");
					for (int i = 0; i < members.length(); i++) {
						JSONObject p = members.getJSONObject(i);
						String start = p.has("rungAt") ? f.format(p.getLong("rungAt")) : "";
						if (uname.length() == 0 || start.length() == 0 || !p.getString("phonenumber").endsWith(uname)
								|| start.compareTo(req.p("startStamp")) < 0 || start.compareTo(to) > 0) {
							continue;
						}
						// 接听后在会中的时间：到被请出、会议结束或现在
						long end = p.optBoolean("left") ? p.optLong("leftAt")
								: m.optBoolean("started") ? System.currentTimeMillis() : m.optLong("stoppedAt");
						long talk = end - p.getLong("rungAt") - ANSWER_DELAY;
						rows.add(0, new JSONObject().put("uuid", m.getString("confno") + "-" + i).put("confno", m.getString("confno"))
								.put("destinationNumber", p.getString("phonenumber")).put("startStamp", start)
								.put("billsec", Math.max(0, talk / 1000)).put("blegUuid", talk >= 0 ? m.getString("confno") : ""));
					}
				}
				return Backend.page(req, rows);
			}
		});
	}

	/** 多方通话与回拨从账户余额付费（表 "balance"，没有记录为零）：有余额才受理 */
	private static boolean paid(JSONObject u) throws Exception {
		JSONObject b = u == null ? null : Backend.table("balance", "account").get(u.getString("username"));
		return b != null && new BigDecimal(b.optString("balance", "0")).signum() > 0;
	}

	/** 把 paramslist 中还不在会议里的号码加为成员 */
	private static void addMembers(JSONObject m, JSONArray list) throws Exception {
		JSONArray members = m.getJSONArray("members");
		for (int i = 0; i < list.length(); i++) {
			JSONObject p = list.getJSONObject(i);
			String phone = p.optString("phoneNum");
			if (member(m, phone) == null) {
				members.put(new JSONObject().put("name", p.optString("name")).put("phonenumber", phone));
			}
		}
	}

	private static JSONObject member(JSONObject m, String phone) throws Exception {
		JSONArray members = m.getJSONArray("members");
		for (int i = 0; i < members.length(); i++) {
			if (members.getJSONObject(i).getString("phonenumber").equals(phone)) {
				return members.getJSONObject(i);
			}
		}
		return null;
	}

	/** 呼叫成员：振铃一秒后接听 */
	private static void ring(JSONObject p) throws Exception {
		p.put("rungAt", System.currentTimeMillis()).put("left", false);
	}

	private static int state(JSONObject p) {
		if (p.optBoolean("left") || !p.has("rungAt")) {
			return 4;
		}
		if (System.currentTimeMillis() - p.optLong("rungAt") < ANSWER_DELAY) {
			return 1;
		}
		return p.optBoolean("banned") ? 5 : p.optBoolean("muted") ? 7 : 2;
	}

	/** 会议桥从 222286+会议号 呼叫主持人的软电话（SIP 替身在本进程中且已注册时） */
	private static void ringHost(JSONObject m) throws Exception {
		NgnSipService sip = NgnSipService.getInstance();
		if (sip.isRegistered()) {
			m.put("hostSession", sip.raiseIncomingCall("222286" + m.getString("confno"), false).getId());
		}
	}

	private static NgnAVSession hostSession(JSONObject m) {
		return m.has("hostSession") ? NgnAVSession.getSession(m.optLong("hostSession")) : null;
	}

	/** 主持人一路的状态：通话中为在线，振铃为连接中，否则已断线 */
	private static int hostState(JSONObject m) {
		NgnAVSession s = hostSession(m);
		if (s == null) {
			return 4;
		}
		NgnInviteSession.InviteState st = s.getState();
		return st == NgnInviteSession.InviteState.INCALL ? 2 : st == NgnInviteSession.InviteState.INCOMING ? 1 : 4;
	}
}
