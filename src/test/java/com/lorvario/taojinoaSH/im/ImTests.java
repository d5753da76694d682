/*
 * Shared helpers for the IM tests. start logs a user in and waits until the IM client is online
 * and the burst of post-login replies has been stored. openFriendChat then opens a chat from the
 * friends list. Peer is a second IM account speaking the client's own protocol over a socket. Its
 * daemon reader thread parses each incoming command into a map and queues it, and await takes from
 * that queue in arrival order, discarding commands that do not match.
 */
package com.lorvario.taojinoaSH.im;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.io.InputStream;
import java.net.Socket;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.robolectric.RuntimeEnvironment;

import android.app.Application;
import android.database.sqlite.SQLiteException;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.MainActivity;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.StandIns;
import com.valriren.taojinim.ImClient;
import com.valriren.taojinim.bean.CommandEntity;
import com.valriren.taojinim.bean.LoginCommandEntity;
import com.valriren.taojinim.bean.RecentConnFriend;
import com.valriren.taojinim.service.impl.ClientInputThread;
import com.valriren.taojinim.service.impl.ClientOuputThread;
import com.valriren.taojinim.service.impl.ConnectRouter;
import com.valriren.taojinim.util.CommandParser;
import com.valriren.taojinim.util.IMGlobalEnv;

/** 聊天部分各测试共用：像用户那样启动并登录，打开与好友的聊天，另一端的 IM 用户。 */
public class ImTests {

	/** 登录进入主界面，等交流页装好、IM 登录后的应答处理完 */
	public static MainActivity start(String user) throws Exception {
		MainActivity main = StandIns.login(user);
		// 交流页在显示 100 毫秒后才装载最近联系人
		shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
		// 等 IM 登录完成
		if (!StandIns.await(200, new StandIns.Condition() {
			public boolean holds() {
				return IMGlobalEnv.IMClientState == ImClient.IM_STATE_ONLINE;
			}
		})) {
			throw new AssertionError("IM 没有登录");
		}
		// 等登录后的一串应答（用户信息、好友列表……）处理完：其间的新消息广播会让 MessageBroadcast 占去唯一的消息监听
		final Application app = RuntimeEnvironment.getApplication();
		// The result of this wait is not checked. start still returns if no friend appears in
		// time.
		StandIns.await(200, new StandIns.Condition() {
			public boolean holds() {
				try {
					return !ImClient.getInstance(app).getImFriendsService().loadFriendsFromDB(ICallApplication.IM_USERNAME).isEmpty();
				} catch (SQLiteException e) {
					// 好友表要等好友列表的应答到了才建
					return false;
				}
			}
		});
		// The condition never holds, so this call only lets time pass for the remaining post-login
		// replies before returning.
		StandIns.await(40, new StandIns.Condition() {
			public boolean holds() {
				return false;
			}
		});
		return main;
	}

	/** 交流页的“好友”页：等好友 uid 出现，点开，返回聊天页 */
	public static MessageIntoActivity openFriendChat(MainActivity main, final String uid) throws Exception {
		main.findViewById(R.id.ll_date).performClick();
		final ListView friends = (ListView) main.findViewById(R.id.lv_my_friend);
		// A one-element array lets the anonymous Condition hand the matching row index back to the
		// caller.
		final int[] pos = { -1 };
		if (!StandIns.await(200, new StandIns.Condition() {
			public boolean holds() {
				ListAdapter a = friends.getAdapter();
				for (int i = 0; a != null && i < a.getCount(); i++) {
					if (uid.equals(((RecentConnFriend) a.getItem(i)).getUserid())) {
						pos[0] = i;
						return true;
					}
				}
				return false;
			}
		})) {
			throw new AssertionError("好友列表里没有 " + uid);
		}
		// The item click passes a null view and uses the row index as both position and id.
		friends.performItemClick(null, pos[0], pos[0]);
		return StandIns.next(main, MessageIntoActivity.class);
	}

	/** 另一个 IM 用户：直接连 IM 服务器替身，读到的命令放进队列 */
	public static class Peer {
		final Socket socket;
		final ClientOuputThread out;
		final LinkedBlockingQueue<Map<String, String>> queue = new LinkedBlockingQueue<Map<String, String>>();
		public final String uid;

		public Peer(String account) throws Exception {
			// Connects to the IM server on localhost at the port in the system property
			// standin.im.port. Integer.parseInt throws if the property is absent.
			socket = ConnectRouter.connect2Server("127.0.0.1", Integer.parseInt(System.getProperty("standin.im.port")));
			// The 5-second read timeout covers only the version exchange. It is then reset to 0
			// (no timeout), so the reader thread can block for as long as the peer lives.
			socket.setSoTimeout(5000);
			ConnectRouter.getIMServerVersion(socket);
			socket.setSoTimeout(0);
			final ClientInputThread reader = new ClientInputThread(socket);
			final InputStream in = socket.getInputStream();
			Thread t = new Thread(new Runnable() {
				public void run() {
					try {
						byte[] m;
						// A null from readMessage ends the loop. Messages of one byte or less are
						// read but never queued.
						while ((m = reader.readMessage(in)) != null) {
							if (m.length > 1) {
								queue.add(CommandParser.parser(m));
							}
						}
					} catch (Exception e) {
						// 连接已关
					}
				}
			});
			// Daemon, so a reader blocked on an unclosed socket does not keep the JVM alive.
			t.setDaemon(true);
			t.start();
			out = new ClientOuputThread(socket);
			out.resetOutputStream(socket);
			// The login reply is taken from the queue filled by the reader thread started above. A
			// ret other than "0" fails the constructor, and the server-assigned uid is read from
			// fromuid.
			LoginCommandEntity login = new LoginCommandEntity(account, "123456", "3.1.121");
			login.setType(1);
			login.setCommand("SEND_LOGIN_CMD");
			out.doTask(login);
			Map<String, String> ret = await("LOGIN");
			assertEquals("0", ret.get("ret"));
			uid = ret.get("fromuid");
		}

		/** 发一条命令（type 1） */
		public void send(CommandEntity e) throws Exception {
			// Any type already set on the entity is overwritten with 1.
			e.setType(1);
			out.doTask(e);
		}

		/** 好友申请：以 fromuid=73 发给 touid（type 4），内容为 手机,uid,昵称,头像 */
		public void askFriend(String touid, String text) throws Exception {
			// Does not go through send, so type 4 is kept instead of being forced to 1.
			CommandEntity e = new CommandEntity();
			e.setType(4);
			e.setCommand("MESSAGE");
			e.setChatid(touid);
			e.setMessage(text);
			out.doTask(e);
		}

		/** 给 touid 发一条文字 */
		public void say(String touid, String text) throws Exception {
			CommandEntity e = new CommandEntity();
			e.setCommand("MESSAGE");
			e.setChatid(touid);
			e.setMessage(text);
			send(e);
		}

		/** 群命令（type 3）：cmd 与字段 k1, v1, k2, v2 … */
		public void group(String cmd, String... kv) throws Exception {
			command(3, cmd, kv);
		}

		/** 按客户端的命令类型 type 发 cmd，字段 k1, v1, k2, v2 … */
		public void command(int type, String cmd, String... kv) throws Exception {
			CommandEntity e = new CommandEntity();
			e.setType(type);
			e.setCommand(cmd);
			Map<String, String> m = new java.util.HashMap<String, String>();
			// fromuid is put first, so a kv pair with key fromuid replaces it.
			m.put("fromuid", uid);
			// Only complete pairs are taken. For example, five strings give two fields, and the
			// fifth is ignored because i + 1 would be out of range.
			for (int i = 0; i + 1 < kv.length; i += 2) {
				m.put(kv[i], kv[i + 1]);
			}
			e.setCommandMap(m);
			out.doTask(e);
		}

		/** 等下一条名为 cmd 的命令（其他的丢掉），最多 8 秒 */
		public Map<String, String> await(String cmd) throws InterruptedException {
			// The deadline is checked between 200 ms polls. Every command taken off the queue that
			// is not cmd is dropped, so a later await can never see it.
			long end = System.currentTimeMillis() + 8000;
			while (System.currentTimeMillis() < end) {
				Map<String, String> m = queue.poll(200, TimeUnit.MILLISECONDS);
				if (m != null && cmd.equals(m.get("cmd"))) {
					return m;
				}
			}
			throw new AssertionError("等不到 " + cmd);
		}

		public void close() throws Exception {
			// The reader thread's loop ends when reading from the closed socket throws or returns
			// null.
			socket.close();
		}
	}
}
