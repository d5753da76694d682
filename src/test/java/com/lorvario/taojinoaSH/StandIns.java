package com.lorvario.taojinoaSH;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import standin.backend.Backend;
import standin.im.ImServer;

/** 测试用：在本机回环上启动服务器替身，把应用的地址指向它们；等待后台请求的回调。 */
public class StandIns {
	private static int port;
	private static int imPort;

	public static synchronized void start() throws Exception {
		if (port == 0) {
			port = Backend.start(0);
		}
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		System.setProperty("standin.host", "127.0.0.1");
		System.setProperty("standin.tim.port", String.valueOf(port));
	}

	/** 另外启动 IM 服务器替身（它读后台替身的用户），端口写入 standin.im.port。 */
	public static synchronized void startIm() throws Exception {
		start();
		if (imPort == 0) {
			imPort = ImServer.start(0);
		}
	}

	/** 让主线程处理消息，直到条件成立或超时。 */
	public static boolean await(Condition condition) throws InterruptedException {
		return await(100, condition);
	}

	/** 同上，最多试 tries 次（每次约 50 毫秒）。 */
	public static boolean await(int tries, Condition condition) throws InterruptedException {
		for (int i = 0; i < tries; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.holds()) {
				return true;
			}
			Thread.sleep(50);
		}
		return false;
	}

	public interface Condition {
		boolean holds();
	}
}
