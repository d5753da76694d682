package com.valriren.taojinim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.InputStream;
import java.net.Socket;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.lorvario.taojinoaSH.AppTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import android.app.Application;
import android.content.ComponentName;

import com.lorvario.taojinoaSH.StandIns;
import com.valriren.taojinim.bean.ChatMsgEntity;
import com.valriren.taojinim.bean.CommandEntity;
import com.valriren.taojinim.bean.LoginCommandEntity;
import com.valriren.taojinim.service.impl.ClientInputThread;
import com.valriren.taojinim.service.impl.ClientOuputThread;
import com.valriren.taojinim.service.impl.ConnectRouter;
import com.valriren.taojinim.service.impl.ImMessageControllerService;
import com.valriren.taojinim.util.CommandParser;
import com.valriren.taojinim.util.IMGlobalEnv;

/** IM 单聊：两个种子用户经 IM 服务器替身互发文字；发给离线用户的消息在她下次登录时送达。 */
@RunWith(AppTestRunner.class)
public class ImChatTest {
	private static final String WANG = "13800000003"; // 王强（13800000001 的密码会被找回密码的测试改掉）
	private static final String LI = "13800000002"; // 李娜
	private static final String PASSWORD = "123456";
	/** 客户端读线程每条消息后歇 500 毫秒，登录后的留言排在第六条左右：最多等约 10 秒 */
	private static final int TRIES = 200;

	/**
	 * Kept in a field so that tearDown can destroy the service that startClient created.
	 */
	private ServiceController<ImMessageControllerService> service;
	private Peer wang;

	@After
	public void tearDown() throws Exception {
		// 关掉客户端的连接、收发线程和心跳定时器
		if (service != null) {
			service.destroy();
		}
		if (wang != null) {
			wang.socket.close();
		}
	}

	@Test
	public void textReachesOnlineUserAndOfflineUserAtNextLogin() throws Exception {
		StandIns.startIm();
		// Robolectric 的 MediaPlayer 只放登记过的音频：让新消息提示音能放
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				// Every data source reports a 500 ms duration and prepares with no delay.
				return new ShadowMediaPlayer.MediaInfo(500, 0);
			}
		});
		// 王强：用底层的 ConnectRouter、ClientOuputThread、ClientInputThread 收发
		wang = new Peer(WANG);
		// 李娜登录一次后下线（王强收到她的下线通知），王强给她留言
		Peer li = new Peer(LI);
		// The uid is read before the socket closes; it is the fromuid from 李娜's login reply.
		String liUid = li.uid;
		li.socket.close();
		// Skips UPDATE_USER_STATUS notices until one carries status 0. The empty loop cannot spin
		// forever, because await throws if no such notice comes within 8 s.
		while (!"0".equals(wang.await("UPDATE_USER_STATUS").get("status"))) {
		}
		wang.send(liUid, "李娜不在时的留言");

		// 李娜用客户端（ImClient 及其服务）再次登录，登录后取回留言
		final ImClient client = startClient(LI);
		// TRIES gives the wait enough time for the offline message, which is queued behind the
		// login replies.
		assertTrue("登录", StandIns.await(TRIES, new StandIns.Condition() {
			public boolean holds() {
				return IMGlobalEnv.IMClientState == ImClient.IM_STATE_ONLINE;
			}
		}));
		// FromUid must match the uid 李娜 got from her earlier Peer login.
		assertEquals(liUid, IMGlobalEnv.FromUid);
		assertTrue("离线留言", received(client, wang.uid, "李娜不在时的留言"));

		// 两人都在线：王强发给李娜
		wang.send(liUid, "你好，李娜");
		assertTrue("在线消息", received(client, wang.uid, "你好，李娜"));

		// 李娜从客户端回复王强
		client.getImChatService().sendMeessage(wang.uid, "你好，王强");
		// Peer.await drops any other commands until the MESSAGE arrives.
		Map<String, String> reply = wang.await("MESSAGE");
		assertEquals("你好，王强", reply.get("msg"));
		assertEquals(liUid, reply.get("fromuid"));
	}

	/** 像应用一样启动客户端：服务由 Robolectric 创建，绑定时交回它的 binder */
	private ImClient startClient(String account) {
		Application app = RuntimeEnvironment.getApplication();
		service = Robolectric.buildService(ImMessageControllerService.class).create();
		// The Robolectric-created service's binder is registered for its component, so ImClient's
		// bind receives it; the controller stays in the field for tearDown.
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(app, ImMessageControllerService.class), service.get().onBind(null));
		ImClient client = ImClient.getInstance(app);
		client.startClient(account, PASSWORD);
		return client;
	}

	/** 客户端把收到的消息存进与对方的聊天记录：等它出现在那里 */
	private static boolean received(final ImClient client, final String fromUid, final String text)
			throws InterruptedException {
		return StandIns.await(TRIES, new StandIns.Condition() {
			public boolean holds() {
				// Loads up to 50 messages of the chat between LI and fromUid, and a match needs
				// both the text and the sender.
				List<ChatMsgEntity> list = client.getImMessageService().loadDefaultChatMsg(LI, fromUid, 50);
				for (ChatMsgEntity msg : list) {
					if (text.equals(msg.getMessage()) && fromUid.equals(msg.getFromuid())) {
						return true;
					}
				}
				return false;
			}
		});
	}

	/** 另一个用户：一条连接，读线程把每条命令放进队列（像 ClientInputThread 一样每条后歇 500 毫秒） */
	static class Peer {
		final Socket socket;
		final ClientOuputThread out;
		final LinkedBlockingQueue<Map<String, String>> queue = new LinkedBlockingQueue<Map<String, String>>();
		final String uid;

		Peer(String account) throws Exception {
			// The port comes from a system property, and parseInt throws if that property is
			// missing.
			socket = ConnectRouter.connect2Server("127.0.0.1", Integer.parseInt(System.getProperty("standin.im.port")));
			// 版本探测在读线程启动前做完，免得两者抢同一段应答
			socket.setSoTimeout(5000);
			// A 5 s timeout on the version read makes a missing reply fail instead of hang; 0 then
			// restores blocking reads for the reader thread.
			ConnectRouter.getIMServerVersion(socket);
			socket.setSoTimeout(0);
			final ClientInputThread reader = new ClientInputThread(socket);
			final InputStream in = socket.getInputStream();
			Thread t = new Thread(new Runnable() {
				public void run() {
					try {
						byte[] m;
						while ((m = reader.readMessage(in)) != null) {
							// Messages of length 1 or less are dropped rather than parsed.
							if (m.length > 1) {
								queue.add(CommandParser.parser(m));
							}
							// This 500 ms pause per message is why await allows 8 s.
							Thread.sleep(500);
						}
					} catch (Exception e) {
						// 连接已关
					}
				}
			});
			// Daemon, so a reader blocked on the socket never keeps the JVM alive.
			t.setDaemon(true);
			t.start();
			out = new ClientOuputThread(socket);
			out.resetOutputStream(socket);
			// The login uses type 1 and the SEND_LOGIN_CMD command.
			LoginCommandEntity login = new LoginCommandEntity(account, PASSWORD, "3.1.121");
			login.setType(1);
			login.setCommand("SEND_LOGIN_CMD");
			out.doTask(login);
			// The login reply must carry ret 0, and its fromuid becomes this peer's uid.
			Map<String, String> ret = await("LOGIN");
			assertEquals("0", ret.get("ret"));
			uid = ret.get("fromuid");
		}

		void send(String touid, String text) throws Exception {
			// A MESSAGE command with the receiver's uid as its chatid.
			CommandEntity e = new CommandEntity();
			e.setType(1);
			e.setCommand("MESSAGE");
			e.setChatid(touid);
			e.setMessage(text);
			out.doTask(e);
		}

		/** 等下一条名为 cmd 的命令（其他的丢掉），最多 8 秒 */
		Map<String, String> await(String cmd) throws InterruptedException {
			// The deadline is wall-clock time, and polling in 200 ms steps rechecks it; any
			// command that does not match is taken off the queue and lost.
			long end = System.currentTimeMillis() + 8000;
			while (System.currentTimeMillis() < end) {
				Map<String, String> m = queue.poll(200, TimeUnit.MILLISECONDS);
				if (m != null && cmd.equals(m.get("cmd"))) {
					return m;
				}
			}
			throw new AssertionError("等不到 " + cmd);
		}
	}
}
