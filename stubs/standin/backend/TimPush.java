package standin.backend;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the TIM push service, as the push endpoint of {@link Backend}: the TIM client stand-in
 * (com.lorvario.tim.sdk.android.TIMPushManager) calls tim/connect, tim/bind?account=A and polls tim/poll?account=A;
 * each poll takes the messages queued for that account. {@link #push(String, String, String)} queues a message
 * (type "2": an OA notice whose content is JSON with content, module, urlParam, knowTypeId); the queues are
 * cleared at each start of the backend. {@link #oa} and {@link #company} are what the OA operations call to tell
 * a colleague (or the whole company) something: module as com.lorvario.taojinoaSH.GoToActivity maps it (10 notice,
 * 40/41+category knowledge question/article, 60/61 request to its approver / decision to its applicant, 70/71 report
 * to its reviewer / review to its writer, 100 mail) and urlParam the record's id.
 */
public class TimPush {

	/** 帐号 -> 待取的消息 */
	private static final Map<String, LinkedList<JSONObject>> queues = new HashMap<String, LinkedList<JSONObject>>();
	private static long seq;

	public static void register() {
		synchronized (queues) {
			queues.clear();
		}
		Backend.on("tim/connect", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				return Backend.ok(new JSONArray());
			}
		});
		Backend.on("tim/bind", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				if (Backend.user(req.p("account")) == null) {
					return Backend.fail("1", "该用户不存在");
				}
				return Backend.ok(new JSONArray());
			}
		});
		Backend.on("tim/poll", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				JSONArray value = new JSONArray();
				synchronized (queues) {
					LinkedList<JSONObject> q = queues.get(req.p("account"));
					while (q != null && !q.isEmpty()) {
						value.put(q.removeFirst());
					}
				}
				return Backend.ok(value);
			}
		});
	}

	/** 给帐号推送一条消息 */
	public static void push(String account, String type, String content) {
		try {
			JSONObject m = new JSONObject();
			synchronized (queues) {
				m.put("mid", String.valueOf(++seq));
				m.put("type", type);
				m.put("content", content);
				m.put("sender", "system");
				m.put("timestamp", System.currentTimeMillis());
				LinkedList<JSONObject> q = queues.get(account);
				if (q == null) {
					q = new LinkedList<JSONObject>();
					queues.put(account, q);
				}
				q.add(m);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** 给用户（用户记录）推送一条 OA 消息：module 为模块，id 为记录的 id，content 为消息正文 */
	public static void oa(JSONObject user, String module, Object id, String content) {
		if (user == null) {
			return;
		}
		try {
			push(user.optString("username"), "2", new JSONObject().put("content", content).put("module", module)
					.put("urlParam", String.valueOf(id)).toString());
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** 给 author 所在公司的其他用户推送一条 OA 消息 */
	public static void company(JSONObject author, String module, Object id, String content) {
		for (JSONObject u : Backend.table("user", "userId").where("companyId", author.optString("companyId"))) {
			if (!u.optString("userId").equals(author.optString("userId"))) {
				oa(u, module, id, content);
			}
		}
	}
}
