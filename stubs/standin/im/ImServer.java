/*
 * Keeps all chat state in static in-memory maps shared by every connection; start clears them and
 * stop closes the listener and each open session, so nothing survives a restart. Each accepted
 * socket gets its own daemon thread running a Session, which reads length-prefixed frames, splits
 * the command text from any binary tail, parses it into a key map and hands it to handle. Until a
 * login succeeds, handle acts only on LOGIN; after that it routes by the xns field or the command
 * name to the group, file or plain IM branch. A command that no branch handles gets no reply, and
 * an exception in a handler is only printed, so the connection stays open.
 */
package standin.im;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import standin.backend.Accounts;
import standin.backend.Backend;
import standin.backend.ImMessages;

/**
 * Stand-in for the IM server that com.valriren.taojinim talks to: a TCP server on loopback speaking the
 * client's socket protocol, written from the client's code (ClientOuputThread, MessageHandler,
 * ImMessageControllerService, CommandParser).
 * <ul>
 * <li>Framing: every frame is uint32 BE length + payload. A payload is 0x00 + uint32 BE command length + the
 * command text (GB2312, "&lt;key=value&gt;" pairs, NUL-terminated) + optional binary (file chunks: uint32 LE start,
 * uint32 LE length, data). A 1-byte payload 0x00 is a heartbeat and is answered with one.</li>
 * <li>Version probe: the client writes 8 zero bytes (two empty frames) and reads uint32 BE length + version text,
 * while its receiving thread is already reading the same socket. Each empty frame is therefore answered with an
 * empty version (4 zero bytes): every 4-byte piece is a whole frame, whichever of the two threads takes it.</li>
 * <li>LOGIN checks username/userpass against the users of the backend stand-in (standin.backend.Backend, table
 * "user": username, password in plain text or MD5); ret 0 ok (fromuid = userId), 3 unknown user, 4 wrong password.
 * Friends are the backend's table "friend" (username, friend), both directions.</li>
 * <li>Relays MESSAGE/MSMESSAGE, GROUP_MSG, pictures, voice and files (UPLOAD_REQ → UPLOAD_DATA … → UPLOAD_OVER →
 * ADD_OFFLINE_FILE → GET_OFFLINE_FILE → DOWNLOAD_REQ → DOWNLOAD_DATA …) between connected users; keeps messages and
 * files for users who are offline until they ask (FETCH_LEAVEWORD, GET_LEAVE_WORD, GET_OFFLINE_FILE, one item per
 * request); holds back messages and files from users on the receiver's black list (SEARCH_FRIEND marks them isblack 1 for the
 * searcher); keeps friends, friend remarks, black list and chat groups; MODIFY_USERINFO leaves fields sent empty as they
 * are; lists public groups by category
 * (FETCH_GROUP_LIST_BYTYPE, answered like SEARCH_GROUP); a join request reaches the group's creator as
 * HAS_BULLETIN, whose FETCH_BULLETIN returns it as BULLETIN_ITEM; customer service: FETCH_CUSTOMER_ONLINE_MEMBER
 * assigns an online agent of the backend's table "customerService" (dstid 0 when none), CUSTOMER_TALKING_END is
 * passed on to the customer, CUSTOMER_TALKED_BE_SATISFIED is kept in table "customerAssess".</li>
 * </ul>
 * {@link #start(int)} (port 0: a free port) sets the system property standin.im.port, which the backend stand-in
 * puts into the login reply (type 3: imIp = standin.host, default 127.0.0.1, imPort = standin.im.port).
 */
public class ImServer {
	private static final String CHARSET = "GB2312";
	/** 群离线消息时间的偏移(客户端显示时减去) */
	private static final long GROUPTIME_OFFSET = 2676245000L;
	/** 每次请求的文件块大小 */
	private static final int CHUNK = 8192;

	private static ServerSocket serverSocket;
	private static Thread acceptThread;
	private static final List<Session> sessions = new ArrayList<Session>();

	// ---------------- 状态(每次start重置) ----------------
	/** 在线用户 uid -> 会话 */
	static final Map<String, Session> online = new HashMap<String, Session>();
	/** 单聊离线消息 uid -> 命令列表 */
	static final Map<String, LinkedList<Map<String, String>>> leavewords = new HashMap<String, LinkedList<Map<String, String>>>();
	/** 群离线消息 uid -> 命令列表 */
	static final Map<String, LinkedList<Map<String, String>>> groupLeavewords = new HashMap<String, LinkedList<Map<String, String>>>();
	/** 离线文件 uid -> 命令列表 */
	static final Map<String, LinkedList<Map<String, String>>> offlineFiles = new HashMap<String, LinkedList<Map<String, String>>>();
	/** 群离线文件 uid -> 命令列表 */
	static final Map<String, LinkedList<Map<String, String>>> groupOfflineFiles = new HashMap<String, LinkedList<Map<String, String>>>();
	/** 已上传的文件 发送者uid(或 g群id)/文件名 -> 内容 */
	static final Map<String, byte[]> files = new HashMap<String, byte[]>();
	/** 群 groupid -> 群 */
	static final Map<String, Group> groups = new LinkedHashMap<String, Group>();
	/** 好友备注 uid -> (好友uid -> 备注) */
	static final Map<String, Map<String, String>> remarks = new HashMap<String, Map<String, String>>();
	/** 黑名单 uid -> 好友uid列表 */
	static final Map<String, List<String>> blacklists = new HashMap<String, List<String>>();
	/** 待取的群公告(入群申请) 群主uid -> BULLETIN_ITEM 列表 */
	static final Map<String, LinkedList<Map<String, String>>> bulletins = new HashMap<String, LinkedList<Map<String, String>>>();
	/** 好友分组 uid -> (分组id -> 名称) */
	static final Map<String, Map<String, String>> friendGroups = new HashMap<String, Map<String, String>>();
	static int groupSeq = 100;

	/** 聊天群 */
	static class Group {
		String id;
		String name;
		String creator;
		String type = "";
		String bulletin = "";
		String theme = "";
		String mode = "0";
		String time;
		final List<String> members = new ArrayList<String>();
		final List<String> ignoring = new ArrayList<String>();
	}

	// ---------------- 启停 ----------------

	/** 在 127.0.0.1 上启动(port 为 0 时取空闲端口),返回端口并写入 standin.im.port */
	public static synchronized int start(int port) throws IOException {
		stop();
		synchronized (ImServer.class) {
			online.clear();
			leavewords.clear();
			groupLeavewords.clear();
			offlineFiles.clear();
			groupOfflineFiles.clear();
			files.clear();
			groups.clear();
			remarks.clear();
			blacklists.clear();
			friendGroups.clear();
			bulletins.clear();
			groupSeq = 100;
		}
		serverSocket = new ServerSocket();
		serverSocket.setReuseAddress(true);
		serverSocket.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
		final ServerSocket ss = serverSocket;
		acceptThread = new Thread(new Runnable() {
			public void run() {
				while (!ss.isClosed()) {
					try {
						Socket s = ss.accept();
						Session session = new Session(s);
						synchronized (sessions) {
							sessions.add(session);
						}
						Thread t = new Thread(session, "im-session");
						t.setDaemon(true);
						t.start();
					} catch (IOException e) {
						// 关闭
					}
				}
			}
		}, "im-accept");
		acceptThread.setDaemon(true);
		acceptThread.start();
		int p = serverSocket.getLocalPort();
		System.setProperty("standin.im.port", String.valueOf(p));
		return p;
	}

	public static synchronized void stop() {
		if (serverSocket != null) {
			try {
				serverSocket.close();
			} catch (IOException e) {
				// 忽略
			}
			serverSocket = null;
		}
		List<Session> copy;
		synchronized (sessions) {
			copy = new ArrayList<Session>(sessions);
			sessions.clear();
		}
		for (Session s : copy) {
			s.close();
		}
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("standin.im.port", 0);
		System.out.println("IM stand-in on 127.0.0.1:" + start(port));
	}

	// ---------------- 用户 ----------------

	static Backend.Records users() {
		return Backend.table("user", "userId");
	}

	static JSONObject userById(String uid) {
		return uid == null ? null : users().get(uid);
	}

	static JSONObject userByName(String name) {
		if (name == null) {
			return null;
		}
		JSONObject u = users().find("username", name);
		if (u == null && name.length() > 11) {
			u = users().find("username", name.substring(name.length() - 11));
		}
		return u;
	}

	static String uid(JSONObject u) {
		return u.optString("userId");
	}

	/** 好友uid列表(table friend 的两个方向) */
	static List<String> friendsOf(JSONObject me) {
		List<String> out = new ArrayList<String>();
		String name = me.optString("username");
		for (JSONObject r : Backend.table("friend").all()) {
			String other = null;
			if (name.equals(r.optString("username"))) {
				other = r.optString("friend");
			} else if (name.equals(r.optString("friend"))) {
				other = r.optString("username");
			}
			JSONObject u = userByName(other);
			if (u != null && !out.contains(uid(u))) {
				out.add(uid(u));
			}
		}
		return out;
	}

	static boolean areFriends(JSONObject a, JSONObject b) {
		return friendsOf(a).contains(uid(b));
	}

	static void addFriendship(JSONObject a, JSONObject b) throws Exception {
		if (!areFriends(a, b)) {
			Backend.table("friend").add(new JSONObject().put("username", a.optString("username")).put("friend",
					b.optString("username")));
		}
	}

	static void removeFriendship(JSONObject a, JSONObject b) {
		Backend.Records t = Backend.table("friend");
		for (JSONObject r : t.all()) {
			String x = r.optString("username");
			String y = r.optString("friend");
			String an = a.optString("username");
			String bn = b.optString("username");
			if ((x.equals(an) && y.equals(bn)) || (x.equals(bn) && y.equals(an))) {
				t.remove(r.opt(t.idKey));
			}
		}
	}

	/** 用户资料字段 */
	static Map<String, String> profile(String cmd, JSONObject u) {
		Map<String, String> m = cmd(cmd);
		m.put("userid", uid(u));
		m.put("fromuid", uid(u));
		m.put("username", u.optString("username"));
		m.put("nickname", ImMessages.nick(u));
		m.put("imagepath", ImMessages.head(u));
		m.put("mobile", u.optString("phone"));
		m.put("sex", u.optString("sex"));
		m.put("job", u.optString("position"));
		m.put("province", u.optString("city"));
		m.put("theme", u.optString("sign"));
		m.put("age", u.optString("age"));
		m.put("email", u.optString("email"));
		return m;
	}

	static Map<String, String> cmd(String cmd) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		m.put("cmd", cmd);
		return m;
	}

	static String clean(String s) {
		// 值中不能有命令的界符,好友列表的值中不能有逗号、竖线、等号
		return s == null ? "" : s.replace("<", "").replace(">", "").replace(",", " ").replace("|", " ").replace("=", " ");
	}

	static String seconds() {
		return String.valueOf(System.currentTimeMillis() / 1000);
	}

	static void queue(Map<String, LinkedList<Map<String, String>>> store, String uid, Map<String, String> item) {
		synchronized (ImServer.class) {
			LinkedList<Map<String, String>> q = store.get(uid);
			if (q == null) {
				q = new LinkedList<Map<String, String>>();
				store.put(uid, q);
			}
			q.add(item);
		}
	}

	static Map<String, String> poll(Map<String, LinkedList<Map<String, String>>> store, String uid) {
		synchronized (ImServer.class) {
			LinkedList<Map<String, String>> q = store.get(uid);
			return q == null || q.isEmpty() ? null : q.removeFirst();
		}
	}

	/** 排入离线文件队列:对方在线则立即通知,其余的由对方的 GET_OFFLINE_FILE 取走 */
	static void offer(Map<String, LinkedList<Map<String, String>>> store, String to, Map<String, String> m) {
		queue(store, to, m);
		Session s = sessionOf(to);
		if (s != null) {
			Map<String, String> next = poll(store, to);
			if (next != null) {
				s.reply(next);
			}
		}
	}

	/** 收到的文件 */
	static byte[] stored(String key) {
		synchronized (ImServer.class) {
			return files.get(key);
		}
	}

	static Session sessionOf(String uid) {
		synchronized (ImServer.class) {
			return online.get(uid);
		}
	}

	/** 发给在线用户,返回是否在线 */
	static boolean sendTo(String uid, Map<String, String> m) {
		Session s = sessionOf(uid);
		if (s == null) {
			return false;
		}
		s.send(m, null);
		return true;
	}

	// ---------------- 帧 ----------------

	static String format(Map<String, String> m) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : m.entrySet()) {
			sb.append('<').append(e.getKey()).append('=').append(e.getValue() == null ? "" : e.getValue()).append('>');
		}
		return sb.toString();
	}

	static Map<String, String> parse(String command) {
		Map<String, String> map = new HashMap<String, String>();
		StringBuilder key = null;
		StringBuilder value = null;
		char expect = '<';
		for (int i = 0; i < command.length(); i++) {
			char c = command.charAt(i);
			if (c == '<' && expect == '<') {
				key = new StringBuilder();
				expect = '=';
			} else if (c == '=' && expect == '=') {
				value = new StringBuilder();
				expect = '>';
			} else if (c == '>' && expect == '>') {
				map.put(key.toString(), value.toString());
				expect = '<';
			} else if (expect == '=') {
				key.append(c);
			} else if (expect == '>') {
				value.append(c);
			}
		}
		return map;
	}

	static byte[] be(long n) {
		return new byte[] { (byte) (n >> 24), (byte) (n >> 16), (byte) (n >> 8), (byte) n };
	}

	static byte[] le(long n) {
		return new byte[] { (byte) n, (byte) (n >> 8), (byte) (n >> 16), (byte) (n >> 24) };
	}

	static int beInt(byte[] b, int off) {
		return ((b[off] & 0xFF) << 24) | ((b[off + 1] & 0xFF) << 16) | ((b[off + 2] & 0xFF) << 8) | (b[off + 3] & 0xFF);
	}

	static int leInt(byte[] b, int off) {
		return (b[off] & 0xFF) | ((b[off + 1] & 0xFF) << 8) | ((b[off + 2] & 0xFF) << 16) | ((b[off + 3] & 0xFF) << 24);
	}

	/**
	 * 0x00 + 命令长度 + 命令 + 二进制。客户端把整段按文本解析,长度字节为 '<' 时会读乱,所以此时命令末尾多补一个 NUL。
	 */
	static byte[] payload(Map<String, String> m, byte[] binary) throws UnsupportedEncodingException {
		String text = format(m) + "\0";
		byte[] c = text.getBytes(CHARSET);
		byte[] len = be(c.length);
		if (len[0] == '<' || len[1] == '<' || len[2] == '<' || len[3] == '<') {
			c = (text + "\0").getBytes(CHARSET);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(0);
		out.write(be(c.length), 0, 4);
		out.write(c, 0, c.length);
		if (binary != null) {
			out.write(binary, 0, binary.length);
		}
		return out.toByteArray();
	}

	// ---------------- 会话 ----------------

	static class Session implements Runnable {
		private final Socket socket;
		private InputStream in;
		private OutputStream out;
		String uid;
		JSONObject user;
		/** 正在上传的文件 文件名 -> 上传 */
		private final Map<String, Upload> uploads = new HashMap<String, Upload>();

		static class Upload {
			String dstid;
			boolean group;
			long length;
			ByteArrayOutputStream data = new ByteArrayOutputStream();
		}

		Session(Socket socket) {
			this.socket = socket;
		}

		public void run() {
			try {
				in = socket.getInputStream();
				out = socket.getOutputStream();
				while (true) {
					byte[] head = readFully(4);
					if (head == null) {
						break;
					}
					int len = beInt(head, 0);
					if (len == 0) {
						// 版本探测:回空版本
						write(new byte[4]);
						continue;
					}
					byte[] p = readFully(len);
					if (p == null) {
						break;
					}
					if (len == 1 && p[0] == 0) {
						write(new byte[] { 0, 0, 0, 1, 0 });
						continue;
					}
					String text;
					byte[] binary = null;
					if (p[0] == 0 && len >= 5) {
						int clen = Math.min(beInt(p, 1), len - 5);
						text = new String(p, 5, clen, CHARSET);
						binary = new byte[len - 5 - clen];
						System.arraycopy(p, 5 + clen, binary, 0, binary.length);
					} else {
						text = new String(p, CHARSET);
					}
					try {
						handle(parse(text), binary);
					} catch (Exception e) {
						System.err.println("IM stand-in: " + text.trim() + ": " + e);
					}
				}
			} catch (IOException e) {
				// 连接断开
			} finally {
				close();
			}
		}

		private byte[] readFully(int n) throws IOException {
			byte[] b = new byte[n];
			int off = 0;
			while (off < n) {
				int r = in.read(b, off, n - off);
				if (r < 0) {
					return null;
				}
				off += r;
			}
			return b;
		}

		private void write(byte[] b) {
			try {
				synchronized (this) {
					out.write(b);
					out.flush();
				}
			} catch (IOException e) {
				close();
			}
		}

		void send(Map<String, String> m, byte[] binary) {
			try {
				byte[] p = payload(m, binary);
				ByteArrayOutputStream frame = new ByteArrayOutputStream();
				frame.write(be(p.length), 0, 4);
				frame.write(p, 0, p.length);
				write(frame.toByteArray());
			} catch (UnsupportedEncodingException e) {
				throw new RuntimeException(e);
			}
		}

		void close() {
			String was = null;
			synchronized (ImServer.class) {
				if (uid != null && online.get(uid) == this) {
					online.remove(uid);
					was = uid;
				}
			}
			try {
				socket.close();
			} catch (IOException e) {
				// 忽略
			}
			synchronized (sessions) {
				sessions.remove(this);
			}
			if (was != null && user != null) {
				notifyStatus("0");
			}
		}

		/** 通知在线好友本人的状态 */
		void notifyStatus(String status) {
			for (String f : friendsOf(user)) {
				Map<String, String> m = cmd("UPDATE_USER_STATUS");
				m.put("fromuid", uid);
				m.put("touid", f);
				m.put("status", status);
				m.put("xns", "XNS_IM");
				sendTo(f, m);
			}
		}

		void reply(Map<String, String> m) {
			send(m, null);
		}

		/** 应答本人队列中的下一条 */
		void replyNext(Map<String, LinkedList<Map<String, String>>> store) {
			Map<String, String> m = poll(store, uid);
			if (m != null) {
				reply(m);
			}
		}

		// ---------------- 命令 ----------------

		void handle(Map<String, String> c, byte[] binary) throws Exception {
			String cmd = c.get("cmd");
			String xns = c.get("xns");
			if (cmd == null) {
				return;
			}
			cmd = cmd.trim();
			if ("LOGIN".equals(cmd)) {
				login(c);
				return;
			}
			if (user == null) {
				// 未登录只能登录
				return;
			}
			if ("XNS_GROUP".equals(xns) || "XNS_FS".equals(xns)) {
				group(cmd, c, binary);
			} else if ("XNS_FS_IM".equals(xns) || "XNS_FS_UF".equals(xns) || "ADD_OFFLINE_FILE".equals(cmd)
					|| "GET_OFFLINE_FILE".equals(cmd)) {
				file(cmd, c, binary);
			} else {
				im(cmd, c);
			}
		}

		void login(Map<String, String> c) {
			JSONObject u = userByName(c.get("username"));
			Map<String, String> m = cmd("LOGIN");
			if (u == null) {
				m.put("ret", "3");
			} else if (!Accounts.matches(u, c.get("userpass"))) {
				m.put("ret", "4");
			} else {
				user = u;
				uid = uid(u);
				Session old;
				synchronized (ImServer.class) {
					old = online.put(uid, this);
				}
				if (old != null && old != this) {
					// 同一帐号在别处登录
					old.uid = null;
					old.close();
				}
				m.put("ret", "0");
				m.put("fromuid", uid);
				m.put("touid", uid);
			}
			m.put("xns", "XNS_IM");
			reply(m);
			if (user != null) {
				Map<String, String> info = profile("LOCAL_USER_INFO", user);
				info.put("xns", "XNS_IM");
				reply(info);
				notifyStatus("1");
			}
		}

		void im(String cmd, Map<String, String> c) throws Exception {
			if ("FETCH_FRIEND_LIST".equals(cmd)) {
				fetchFriends();
			} else if ("MESSAGE".equals(cmd)) {
				Map<String, String> m = cmd("MESSAGE");
				// 好友申请以 fromuid=73 发出，收方按 73 存放
				m.put("fromuid", "73".equals(c.get("fromuid")) ? "73" : uid);
				m.put("touid", c.get("touid"));
				m.put("msg", c.get("msg"));
				m.put("xns", "XNS_IM");
				// 收方拉黑了我：不转也不留
				if (userById(c.get("touid")) != null && !blockedBy(c.get("touid")) && !sendTo(c.get("touid"), m)) {
					leave(m.get("fromuid"), c.get("touid"), c.get("msg"));
				}
			} else if ("MSMESSAGE".equals(cmd)) {
				JSONObject to = userByName(c.get("dstname"));
				if (to != null && !blockedBy(uid(to))) {
					Map<String, String> m = cmd("MSMESSAGE");
					m.put("sendname", uid);
					m.put("sendnickname", ImMessages.nick(user));
					m.put("sendimagepath", ImMessages.head(user));
					m.put("fromuid", uid);
					m.put("touid", uid(to));
					m.put("msg", c.get("msg"));
					m.put("xns", "XNS_IM");
					if (!sendTo(uid(to), m)) {
						leave(uid, uid(to), c.get("msg"));
					}
				}
			} else if ("FETCH_LEAVEWORD".equals(cmd)) {
				replyNext(leavewords);
			} else if ("FETCH_USERINFO".equals(cmd) || "FETCH_OTHER_USERINFO".equals(cmd)) {
				JSONObject u = userById(c.get("touid"));
				Map<String, String> m;
				if (u == null) {
					m = cmd(cmd);
					m.put("error", "1");
				} else {
					m = profile(cmd, u);
				}
				m.put("xns", "XNS_IM");
				reply(m);
			} else if ("FETCH_USERINFO_BYNAME".equals(cmd)) {
				JSONObject u = userByName(c.get("dstname"));
				Map<String, String> m;
				if (u == null) {
					m = cmd(cmd);
					m.put("error", "1");
				} else {
					m = profile(cmd, u);
				}
				m.put("xns", "XNS_IM");
				reply(m);
			} else if ("SEARCH_FRIEND".equals(cmd)) {
				searchFriend(c);
			} else if ("MODIFY_USERINFO".equals(cmd)) {
				JSONObject f = new JSONObject();
				putIf(f, "nickName", c.get("nickname"));
				putIf(f, "city", c.get("province"));
				putIf(f, "sex", c.get("sex"));
				putIf(f, "headImg", c.get("imagepath"));
				putIf(f, "sign", c.get("theme"));
				users().update(uid, f);
				Map<String, String> m = cmd(cmd);
				m.put("ret", "0");
				m.put("error", "0");
				m.put("xns", "XNS_IM");
				reply(m);
			} else if ("UPDATE_NICK_NAME_IOS".equals(cmd)) {
				synchronized (ImServer.class) {
					Map<String, String> r = remarks.get(uid);
					if (r == null) {
						r = new HashMap<String, String>();
						remarks.put(uid, r);
					}
					r.put(c.get("touid"), c.get("nickname"));
				}
				Map<String, String> m = cmd(cmd);
				m.put("touid", c.get("touid"));
				m.put("nickname", c.get("nickname"));
				m.put("error", "0");
				m.put("xns", "XNS_IM");
				reply(m);
			} else if ("ADD_FRIEND".equals(cmd) || "ACCEPT_FRIEND".equals(cmd)) {
				JSONObject other = userById(c.get("touid"));
				if (other == null || uid(other).equals(uid)) {
					Map<String, String> m = cmd(cmd);
					m.put("error", "1");
					m.put("xns", "XNS_IM");
					reply(m);
					return;
				}
				addFriendship(user, other);
				Map<String, String> mine = profile(cmd, other);
				mine.put("error", "0");
				mine.put("xns", "XNS_IM");
				if (c.get("groupid") != null) {
					mine.put("groupid", c.get("groupid"));
				}
				reply(mine);
				Map<String, String> theirs = profile(cmd, user);
				theirs.put("error", "0");
				theirs.put("xns", "XNS_IM");
				sendTo(uid(other), theirs);
			} else if ("REJECT_FRIEND".equals(cmd)) {
				Map<String, String> m = cmd(cmd);
				m.put("fromuid", uid);
				m.put("touid", c.get("touid"));
				m.put("error", "0");
				m.put("xns", "XNS_IM");
				reply(m);
				sendTo(c.get("touid"), m);
			} else if ("DELETE_FRIEND".equals(cmd)) {
				JSONObject other = userById(c.get("touid"));
				if (other != null) {
					removeFriendship(user, other);
					// 成功的应答不带 error（设置页见到 error 键即当作失败）
					Map<String, String> m = cmd(cmd);
					m.put("userid", uid(other));
					m.put("xns", "XNS_IM");
					reply(m);
					Map<String, String> t = cmd(cmd);
					t.put("userid", uid);
					t.put("xns", "XNS_IM");
					sendTo(uid(other), t);
				}
			} else if ("ADD_BLACKLIST".equals(cmd) || "REMOVE_BLACKLIST".equals(cmd) || "ADD_IGNOREUSER".equals(cmd)
					|| "REMOVE_IGNOREUSER".equals(cmd)) {
				synchronized (ImServer.class) {
					List<String> l = blacklists.get(uid);
					if (l == null) {
						l = new ArrayList<String>();
						blacklists.put(uid, l);
					}
					l.remove(c.get("touid"));
					if (cmd.startsWith("ADD")) {
						l.add(c.get("touid"));
					}
				}
				Map<String, String> m = cmd(cmd);
				m.put("touid", c.get("touid"));
				m.put("error", "0");
				m.put("xns", "XNS_IM");
				reply(m);
			} else if ("UPDATE_USER_STATUS".equals(cmd)) {
				notifyStatus(c.get("status") == null ? "1" : c.get("status"));
			} else if ("KICK_OUT".equals(cmd)) {
				close();
			} else if ("ADD_GROUP".equals(cmd)) {
				// 好友分组
				String id;
				synchronized (ImServer.class) {
					Map<String, String> g = friendGroups.get(uid);
					if (g == null) {
						g = new LinkedHashMap<String, String>();
						friendGroups.put(uid, g);
					}
					id = String.valueOf(++groupSeq);
					g.put(id, c.get("groupname"));
				}
				Map<String, String> m = cmd(cmd);
				m.put("groupid", id);
				m.put("groupname", c.get("groupname"));
				m.put("xns", "XNS_IM");
				reply(m);
			} else if ("DELETE_GROUP".equals(cmd)) {
				synchronized (ImServer.class) {
					Map<String, String> g = friendGroups.get(uid);
					if (g != null) {
						g.remove(c.get("groupid"));
					}
				}
				Map<String, String> m = cmd(cmd);
				m.put("groupid", c.get("groupid"));
				m.put("xns", "XNS_IM");
				reply(m);
			} else if ("FETCH_GROUP_LIST".equals(cmd)) {
				Map<String, String> m = cmd(cmd);
				synchronized (ImServer.class) {
					Map<String, String> g = friendGroups.get(uid);
					int i = 0;
					if (g != null) {
						for (Map.Entry<String, String> e : g.entrySet()) {
							m.put("groupid" + i++, e.getKey() + "|" + clean(e.getValue()) + "|");
						}
					}
				}
				m.put("xns", "XNS_IM");
				reply(m);
			} else if ("FETCH_CUSTOMER_ONLINE_MEMBER".equals(cmd)) {
				// 转人工:从后台表 customerService(客服的 username)里找一个在线的客服
				Map<String, String> m = cmd(cmd);
				m.put("dstid", "0");
				m.put("context", "当前没有客服在线，请稍后再试或留言。");
				for (JSONObject r : Backend.table("customerService", "id").all()) {
					JSONObject agent = userByName(r.optString("username"));
					if (agent != null && sessionOf(uid(agent)) != null && !uid(agent).equals(uid)) {
						m.put("dstid", uid(agent));
						m.put("context", "客服" + ImMessages.nick(agent) + "为您服务，请问有什么可以帮您？");
						break;
					}
				}
				m.put("fromuid", uid);
				m.put("xns", "XNS_IM");
				reply(m);
			} else if ("CUSTOMER_TALKING_END".equals(cmd)) {
				// 客服结束会话:转给顾客(touid),顾客随后评价
				Map<String, String> m = cmd(cmd);
				m.put("fromuid", uid);
				m.put("touid", c.get("touid"));
				m.put("talkid", c.get("talkid"));
				m.put("xns", "XNS_IM");
				sendTo(c.get("touid"), m);
			} else if ("CUSTOMER_TALKED_BE_SATISFIED".equals(cmd)) {
				// 顾客的评价记入后台表 customerAssess
				Backend.table("customerAssess", "id").add(new JSONObject().put("agent", c.get("fromuid"))
						.put("customer", uid).put("talkid", c.get("talkid")).put("ulbesatisfied", c.get("ulbesatisfied")));
				Map<String, String> m = cmd(cmd);
				m.put("ret", "0");
				m.put("xns", "XNS_IM");
				reply(m);
			}
			// 其余命令(客服工作时间、OA消息计数等)本服务不提供,不作应答
		}

		/** 请求留空的字段不改 */
		private void putIf(JSONObject o, String k, String v) throws Exception {
			if (v != null && v.length() > 0 && !"null".equals(v)) {
				o.put(k, v);
			}
		}

		/** 收方 to 的黑名单里有我 */
		boolean blockedBy(String to) {
			synchronized (ImServer.class) {
				List<String> l = blacklists.get(to);
				return l != null && l.contains(uid);
			}
		}

		/** 离线消息（好友申请的 from 为 73） */
		void leave(String from, String to, String msg) {
			Map<String, String> m = cmd("FETCH_LEAVEWORD");
			m.put("fromuid", from);
			m.put("touid", to);
			m.put("msg", msg);
			m.put("time", seconds());
			m.put("xns", "XNS_IM");
			queue(leavewords, to, m);
		}

		void fetchFriends() {
			List<String> friends = friendsOf(user);
			if (friends.isEmpty()) {
				Map<String, String> m = cmd("FETCH_FRIEND_ERROR");
				m.put("xns", "XNS_IM");
				reply(m);
				return;
			}
			Map<String, String> list = cmd("FETCH_FRIEND_LIST");
			list.put("fromuid", uid);
			int i = 0;
			Map<String, String> myRemarks;
			List<String> black;
			synchronized (ImServer.class) {
				myRemarks = remarks.get(uid);
				black = blacklists.get(uid);
			}
			for (String f : friends) {
				JSONObject u = userById(f);
				// id|手机|姓名|签名|地区|性别|黑名单|头像|备注|职位|年龄|分组| (末尾的竖线:客户端按竖线拆分时丢掉)
				String remark = myRemarks == null || myRemarks.get(f) == null ? "" : myRemarks.get(f);
				list.put("userid" + i++, f + "|" + clean(u.optString("username")) + "|" + clean(ImMessages.nick(u)) + "|"
						+ clean(u.optString("sign")) + "|" + clean(u.optString("city")) + "|" + clean(u.optString("sex"))
						+ "|" + (black != null && black.contains(f) ? "1" : "0") + "|" + clean(ImMessages.head(u)) + "|"
						+ clean(remark) + "|" + clean(u.optString("position")) + "|" + clean(u.optString("age"))
						+ "|0|");
			}
			list.put("xns", "XNS_IM");
			reply(list);
			for (String f : friends) {
				if (sessionOf(f) != null) {
					Map<String, String> m = cmd("USER_ITEM");
					m.put("userid", f);
					m.put("status", "1");
					m.put("xns", "XNS_IM");
					reply(m);
				}
			}
			Map<String, String> end = cmd("FETCH_FRIEND_END");
			end.put("xns", "XNS_IM");
			reply(end);
		}

		void searchFriend(Map<String, String> c) {
			String find = c.get("findstr") == null ? "" : c.get("findstr").trim();
			Map<String, String> m = cmd("SEARCH_FRIEND");
			List<String> black;
			synchronized (ImServer.class) {
				black = blacklists.get(uid);
			}
			int i = 0;
			for (JSONObject u : users().all()) {
				if (find.length() > 0 && (u.optString("username").contains(find) || ImMessages.nick(u).contains(find)
						|| u.optString("realName").contains(find) || uid(u).equals(find))) {
					// id|手机|姓名|签名|地区|性别|头像|黑名单(在我的黑名单里为 1)
					m.put("userid" + i++, uid(u) + "|" + clean(u.optString("username")) + "|" + clean(ImMessages.nick(u)) + "|"
							+ clean(u.optString("sign")) + "|" + clean(u.optString("city")) + "|"
							+ clean(u.optString("sex")) + "|" + clean(ImMessages.head(u)) + "|" + (black != null && black.contains(uid(u)) ? "1" : "0"));
				}
			}
			if (i == 0) {
				m.put("error", "1");
			}
			m.put("xns", "XNS_IM");
			reply(m);
		}

		// ---------------- 文件 ----------------

		void file(String cmd, Map<String, String> c, byte[] binary) throws Exception {
			if ("UPLOAD_REQ".equals(cmd)) {
				Upload up = new Upload();
				up.dstid = c.get("dstid");
				up.length = Long.parseLong(c.get("filelength"));
				uploads.put(c.get("filename"), up);
				askChunk(c.get("filename"), up, 0);
			} else if ("UPLOAD_DATA".equals(cmd)) {
				upload(c, binary);
			} else if ("ADD_OFFLINE_FILE".equals(cmd)) {
				String to = c.get("touid");
				Map<String, String> m = cmd("GET_OFFLINE_FILE");
				m.put("fromuid", uid);
				m.put("touid", to);
				m.put("filename", c.get("filename"));
				m.put("filesize", c.get("filesize"));
				m.put("time", seconds());
				m.put("xns", "XNS_IM");
				// 收方拉黑了我：不转也不留
				if (!blockedBy(to)) {
					offer(offlineFiles, to, m);
				}
			} else if ("GET_OFFLINE_FILE".equals(cmd)) {
				replyNext(offlineFiles);
			} else if ("DOWNLOAD_REQ".equals(cmd)) {
				Map<String, String> m = cmd("DOWNLOAD_REQ");
				m.put("filename", c.get("filename"));
				m.put("userid", c.get("userid"));
				m.put("fromuid", uid);
				m.put("touid", uid);
				m.put("xns", "XNS_FS_UF");
				reply(m);
			} else if ("DOWNLOAD_DATA".equals(cmd)) {
				byte[] data = stored(c.get("userid") + "/" + c.get("filename"));
				Map<String, String> m = cmd("DOWNLOAD_DATA");
				m.put("filename", c.get("filename"));
				m.put("userid", c.get("userid"));
				m.put("dstid", c.get("userid"));
				m.put("xns", "XNS_FS_UF");
				sendChunk(m, data, binary);
			}
		}

		/** 请求客户端发送 start 起的一块 */
		void askChunk(String fileName, Upload up, long start) {
			if (start >= up.length) {
				finishUpload(fileName, up);
				return;
			}
			Map<String, String> m = cmd("UPLOAD_DATA");
			if (up.group) {
				m.put("groupid", up.dstid);
			} else {
				m.put("dstid", up.dstid);
			}
			m.put("filename", fileName);
			m.put("fromuid", uid);
			m.put("xns", up.group ? "XNS_FS" : "XNS_FS_IM");
			int len = (int) Math.min(CHUNK, up.length - start);
			byte[] tail = new byte[8];
			System.arraycopy(le(start), 0, tail, 0, 4);
			System.arraycopy(le(len), 0, tail, 4, 4);
			send(m, tail);
		}

		void upload(Map<String, String> c, byte[] binary) {
			String fileName = c.get("filename");
			Upload up = uploads.get(fileName);
			if (up == null || binary == null || binary.length < 8) {
				return;
			}
			int start = leInt(binary, 0);
			int size = Math.min(leInt(binary, 4), binary.length - 8);
			if (start == up.data.size()) {
				up.data.write(binary, 8, size);
			}
			askChunk(fileName, up, up.data.size());
		}

		void finishUpload(String fileName, Upload up) {
			uploads.remove(fileName);
			synchronized (ImServer.class) {
				files.put((up.group ? "g" + up.dstid : uid) + "/" + fileName, up.data.toByteArray());
			}
			Map<String, String> m = cmd("UPLOAD_OVER");
			m.put("filename", fileName);
			if (up.group) {
				m.put("groupid", up.dstid);
			} else {
				m.put("dstid", up.dstid);
			}
			m.put("xns", up.group ? "XNS_FS" : "XNS_FS_IM");
			reply(m);
		}

		/** 应答一块下载数据: 命令 + start(LE) + 长度(LE) + 数据 */
		void sendChunk(Map<String, String> m, byte[] data, byte[] binary) {
			if (data == null || binary == null || binary.length < 8) {
				return;
			}
			int start = Math.max(0, Math.min(leInt(binary, 0), data.length));
			int want = leInt(binary, 4);
			int len = Math.max(0, Math.min(want <= 0 ? CHUNK : want, data.length - start));
			byte[] tail = new byte[8 + len];
			System.arraycopy(le(start), 0, tail, 0, 4);
			System.arraycopy(le(len), 0, tail, 4, 4);
			System.arraycopy(data, start, tail, 8, len);
			send(m, tail);
		}

		// ---------------- 群 ----------------

		Map<String, String> groupItem(Group g) {
			Map<String, String> m = cmd("GROUP_ITEM");
			m.put("groupid", g.id);
			m.put("groupname", g.name);
			m.put("groupcreator", g.creator);
			m.put("groupbulletin", g.bulletin);
			m.put("groupmode", g.mode);
			m.put("grouptheme", g.theme);
			m.put("grouptime", g.time);
			m.put("grouptype", g.type);
			m.put("groupusername", "g" + g.id);
			m.put("imagepath", "");
			m.put("xns", "XNS_GROUP");
			return m;
		}

		Map<String, String> memberItem(Group g, String member) {
			JSONObject u = userById(member);
			Map<String, String> m = cmd("GROUP_MEMBER_ITEM");
			m.put("groupid", g.id);
			m.put("membertype", member.equals(g.creator) ? "1" : "0");
			m.put("userid", member);
			if (u != null) {
				m.put("username", u.optString("username"));
				m.put("nickname", ImMessages.nick(u));
				m.put("mobile", u.optString("phone"));
				m.put("sex", u.optString("sex"));
				m.put("province", u.optString("city"));
				m.put("theme", u.optString("sign"));
				m.put("imagepath", ImMessages.head(u));
			}
			m.put("xns", "XNS_GROUP");
			return m;
		}

		/** 把群和全部成员发给 to */
		void sendGroup(String to, Group g) {
			sendTo(to, groupItem(g));
			for (String mem : new ArrayList<String>(g.members)) {
				sendTo(to, memberItem(g, mem));
			}
		}

		void toMembers(Group g, Map<String, String> m) {
			for (String mem : new ArrayList<String>(g.members)) {
				sendTo(mem, m);
			}
		}

		Group group(String id) {
			synchronized (ImServer.class) {
				return id == null ? null : groups.get(id);
			}
		}

		void addMember(Group g, String member) {
			if (userById(member) == null || g.members.contains(member)) {
				return;
			}
			g.members.add(member);
			Map<String, String> item = memberItem(g, member);
			for (String mem : new ArrayList<String>(g.members)) {
				if (!mem.equals(member)) {
					sendTo(mem, item);
				}
			}
			sendGroup(member, g);
		}

		void group(String cmd, Map<String, String> c, byte[] binary) throws Exception {
			Group g = group(c.get("groupid"));
			if ("ADD_GROUP".equals(cmd)) {
				g = new Group();
				synchronized (ImServer.class) {
					g.id = String.valueOf(++groupSeq);
					groups.put(g.id, g);
				}
				g.name = c.get("groupname") == null ? "" : c.get("groupname");
				g.type = c.get("grouptype") == null ? "" : c.get("grouptype");
				g.bulletin = c.get("groupbulletin") == null ? "" : c.get("groupbulletin");
				g.theme = c.get("grouptheme") == null ? "" : c.get("grouptheme");
				g.creator = uid;
				g.time = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
				g.members.add(uid);
				sendGroup(uid, g);
			} else if ("FETCH_GROUP_LIST".equals(cmd)) {
				List<Group> mine = new ArrayList<Group>();
				synchronized (ImServer.class) {
					for (Group x : groups.values()) {
						if (x.members.contains(uid)) {
							mine.add(x);
						}
					}
				}
				for (Group x : mine) {
					sendGroup(uid, x);
				}
			} else if ("ADD_GROUP_MEMBER".equals(cmd) && g != null) {
				for (String m : (c.get("userid") == null ? "" : c.get("userid")).split("[;,]")) {
					if (m.trim().length() > 0) {
						addMember(g, m.trim());
					}
				}
			} else if ("GROUP_MSG".equals(cmd) && g != null && g.members.contains(uid)) {
				for (String mem : new ArrayList<String>(g.members)) {
					if (mem.equals(uid)) {
						continue;
					}
					Map<String, String> m = cmd("GROUP_MSG");
					m.put("groupid", g.id);
					m.put("fromuid", uid);
					m.put("touid", mem);
					m.put("msg", c.get("msg"));
					m.put("username", ImMessages.nick(user));
					m.put("xns", "XNS_GROUP");
					if (!sendTo(mem, m)) {
						m.put("cmd", "GET_LEAVE_WORD");
						m.put("time", String.valueOf((System.currentTimeMillis() + GROUPTIME_OFFSET) / 1000));
						queue(groupLeavewords, mem, m);
					}
				}
			} else if ("GET_LEAVE_WORD".equals(cmd)) {
				replyNext(groupLeavewords);
			} else if ("MODIFY_GROUP".equals(cmd) && g != null) {
				if (c.get("groupname") != null) {
					g.name = c.get("groupname");
				}
				if (c.get("groupbulletin") != null) {
					g.bulletin = c.get("groupbulletin");
				}
				if (c.get("grouptype") != null) {
					g.type = c.get("grouptype");
				}
				toMembers(g, groupItem(g));
				Map<String, String> m = cmd("MODIFY_GROUP");
				m.put("groupid", g.id);
				m.put("ret", "0");
				m.put("xns", "XNS_GROUP");
				reply(m);
			} else if ("DELETE_GROUP".equals(cmd) && g != null && uid.equals(g.creator)) {
				synchronized (ImServer.class) {
					groups.remove(g.id);
				}
				Map<String, String> m = cmd("DELETE_GROUP");
				m.put("groupid", g.id);
				m.put("fromuid", uid);
				m.put("xns", "XNS_GROUP");
				toMembers(g, m);
			} else if ("EXIT_GROUP".equals(cmd) && g != null) {
				Map<String, String> m = cmd("EXIT_GROUP");
				m.put("groupid", g.id);
				m.put("fromuid", uid);
				m.put("xns", "XNS_GROUP");
				toMembers(g, m);
				g.members.remove(uid);
			} else if ("DELETE_GROUP_MEMBER".equals(cmd) && g != null && uid.equals(g.creator)) {
				Map<String, String> m = cmd("DELETE_GROUP_MEMBER");
				m.put("groupid", g.id);
				m.put("memberid", c.get("memberid"));
				m.put("xns", "XNS_GROUP");
				toMembers(g, m);
				g.members.remove(c.get("memberid"));
			} else if ("SEARCH_GROUP".equals(cmd) || "FETCH_GROUP_LIST_BYTYPE".equals(cmd)) {
				// 按分类取群(typeid)的结果与按类型搜索一样,逐个以 SEARCH_GROUP 应答
				String name = c.get("groupname") == null ? "" : c.get("groupname").trim();
				String type = c.get("searchtype") != null ? c.get("searchtype").trim()
						: c.get("typeid") == null ? "" : c.get("typeid").trim();
				List<Group> all;
				synchronized (ImServer.class) {
					all = new ArrayList<Group>(groups.values());
				}
				for (Group x : all) {
					boolean hit = name.length() > 0 ? x.name.contains(name) || x.id.equals(name)
							: type.length() == 0 || type.equals(x.type);
					if (hit) {
						Map<String, String> m = cmd("SEARCH_GROUP");
						m.put("groupid", x.id);
						m.put("groupname", x.name);
						m.put("grouptype", x.type);
						m.put("groupusername", "g" + x.id);
						m.put("groupcreator", x.creator);
						m.put("xns", "XNS_GROUP");
						reply(m);
					}
				}
			} else if ("APPLY_JOIN_GROUP".equals(cmd) && g != null) {
				Map<String, String> m = cmd("APPLY_JOIN_GROUP");
				m.put("fromuid", uid);
				m.put("touid", g.creator);
				m.put("groupid", g.id);
				m.put("groupname", g.name);
				m.put("username", user.optString("username"));
				m.put("nickname", ImMessages.nick(user));
				m.put("msg", c.get("msg"));
				m.put("xns", "XNS_GROUP");
				sendTo(g.creator, m);
				// 群主的客户端收到 HAS_BULLETIN 后以 FETCH_BULLETIN 取走申请(BULLETIN_ITEM)
				Map<String, String> b = cmd("BULLETIN_ITEM");
				b.put("groupid", g.id);
				b.put("touid", g.creator);
				b.put("fromuid", uid);
				b.put("msg", c.get("msg"));
				b.put("fromusername", ImMessages.nick(user));
				b.put("xns", "XNS_GROUP");
				queue(bulletins, g.creator, b);
				Map<String, String> has = cmd("HAS_BULLETIN");
				has.put("groupid", g.id);
				has.put("xns", "XNS_GROUP");
				sendTo(g.creator, has);
			} else if ("FETCH_BULLETIN".equals(cmd)) {
				Map<String, String> b;
				while ((b = poll(bulletins, uid)) != null) {
					reply(b);
				}
			} else if ("ACCEPT_JOIN_GROUP".equals(cmd) && g != null) {
				String applicant = c.get("touid");
				boolean accept = !"0".equals(c.get("msg"));
				if (accept && uid.equals(g.creator)) {
					addMember(g, applicant);
				}
				Map<String, String> m = cmd("ACCEPT_JOIN_GROUP");
				m.put("fromuid", uid);
				m.put("touid", applicant);
				m.put("groupid", g.id);
				m.put("groupname", g.name);
				m.put("msg", c.get("msg"));
				m.put("xns", "XNS_GROUP");
				sendTo(applicant, m);
				reply(m);
			} else if (("SET_IGNOREUSER".equals(cmd) || "GET_IGNOREUSER".equals(cmd)) && g != null) {
				if ("SET_IGNOREUSER".equals(cmd)) {
					g.ignoring.remove(uid);
					if ("1".equals(c.get("isignore"))) {
						g.ignoring.add(uid);
					}
				}
				Map<String, String> m = cmd("GET_IGNOREUSER");
				m.put("groupid", g.id);
				m.put("isignore", g.ignoring.contains(uid) ? "1" : "0");
				m.put("xns", "XNS_GROUP");
				reply(m);
			} else if ("UPLOAD_REQ".equals(cmd) || "UPLOAD_REQ_GROUP".equals(cmd)) {
				Upload up = new Upload();
				up.group = true;
				up.dstid = c.get("groupid") != null ? c.get("groupid") : c.get("dstid");
				up.length = Long.parseLong(c.get("filelength"));
				uploads.put(c.get("filename"), up);
				askChunk(c.get("filename"), up, 0);
			} else if ("UPLOAD_DATA".equals(cmd)) {
				upload(c, binary);
			} else if ("GROUP_FILE_ITEM".equals(cmd) && g != null) {
				for (String mem : new ArrayList<String>(g.members)) {
					if (mem.equals(uid)) {
						continue;
					}
					Map<String, String> m = cmd("GET_OFFLINE_FILE");
					m.put("groupid", g.id);
					m.put("fromuid", uid);
					m.put("nickname", ImMessages.nick(user));
					m.put("filename", c.get("filename"));
					byte[] data = stored("g" + g.id + "/" + c.get("filename"));
					m.put("filesize", String.valueOf(data == null ? 0 : data.length));
					m.put("time", seconds());
					m.put("xns", "XNS_GROUP");
					offer(groupOfflineFiles, mem, m);
				}
			} else if ("GET_OFFLINE_FILE".equals(cmd)) {
				replyNext(groupOfflineFiles);
			} else if ("DOWNLOAD_REQ".equals(cmd)) {
				Map<String, String> m = cmd("DOWNLOAD_REQ");
				m.put("filename", c.get("filename"));
				m.put("groupid", c.get("groupid"));
				m.put("xns", "XNS_FS");
				reply(m);
			} else if ("DOWNLOAD_DATA".equals(cmd)) {
				byte[] data = stored("g" + c.get("groupid") + "/" + c.get("filename"));
				Map<String, String> m = cmd("DOWNLOAD_DATA");
				m.put("filename", c.get("filename"));
				m.put("groupid", c.get("groupid"));
				m.put("xns", "XNS_FS");
				sendChunk(m, data, binary);
			}
			// FETCH_GROUP_TYPE: 本服务没有群分类表,不作应答
		}
	}
}
