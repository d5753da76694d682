package standin.backend;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.List;

import javax.crypto.Cipher;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the account operations of the app's servers, on {@link Backend}'s state (table "user"):
 * <ul>
 * <li>rsa/getPVKey.jhtml: the RSA public key (Base64 X.509, raw text) that getCode's username is encrypted with;</li>
 * <li>user/getCode.jhtml: username = Base64(RSA("&lt;phone&gt;_lorvario")) or the plain phone; keeps a 6-digit code in
 *     table "code" and "sends" it (table "sms", printed on stdout);</li>
 * <li>user/regist.jhtml: username, password, code; adds the user;</li>
 * <li>user/login.jhtml: username, password; value = the four accounts, type 0 OA (only for a user of a company), 1 contacts, 2 call (e164Ip/e164Port
 *     = this machine's SIP stand-in), 3 IM (imIp/imPort = this machine's IM stand-in);</li>
 * <li>user/findPassword.jhtml and the portal's internal/findPassword.jhtml: username ("86" prefix allowed); sets and
 *     "sends" a new password;</li>
 * <li>user/modifyPassword.jhtml: username, password (old), newpass;</li>
 * <li>versionManage/getVersion.jhtml: type; value = {versionCode, url, description{}} from table "version";</li>
 * <li>login/login.jhtml (URLInterfaces.OALogin, username/password in requestParams): value = {key, userId, companyId,
 *     companyName, realName, account, photo, domain, host, departmentId, depName, position};</li>
 * <li>internal/login.jhtml (URLInterfaces.Login, portal): value = {key, id, username, nickName, headImg, companyName, position};</li>
 * <li>internal/aboutUs.jhtml (the session check): key; errcode "-999" "其他终端已登录" when the account has logged in again
 *     (a newer session of the same kind) since this key, otherwise "0".</li>
 * </ul>
 * Passwords are accepted in plain text or as their MD5. Sessions (key → username) go to table "session".
 */
public class Accounts {

	private static KeyPair keys;
	private static final SecureRandom random = new SecureRandom();

	public static void register() throws Exception {
		KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
		g.initialize(1024);
		keys = g.generateKeyPair();
		Backend.table("code", "username");
		Backend.table("session", "key");

		Backend.on("rsa/getPVKey.jhtml", new Backend.Op() {
			public Object handle(Backend.Request req) {
				return Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP);
			}
		});

		Backend.on("user/getCode.jhtml", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				String phone = phone(req.p("username"));
				if (phone == null) {
					return Backend.fail("1", "手机号码有误");
				}
				if (Backend.user(phone) != null) {
					return Backend.fail("2", "该手机号已注册");
				}
				String code = digits(6);
				Backend.table("code").remove(phone);
				Backend.table("code").add(new JSONObject().put("username", phone).put("code", code));
				sms(phone, "您的注册验证码是" + code);
				return Backend.ok("").put("errmsg", "验证码已发送");
			}
		});

		Backend.on("user/regist.jhtml", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				String phone = req.p("username");
				JSONObject code = Backend.table("code").get(phone);
				if (Backend.user(phone) != null) {
					return Backend.fail("1", "该手机号已注册");
				}
				if (code == null || !code.optString("code").equals(req.p("code"))) {
					return Backend.fail("2", "验证码错误");
				}
				if (req.p("password").length() == 0) {
					return Backend.fail("3", "密码不能为空");
				}
				Backend.table("code").remove(phone);
				JSONObject u = Backend.table("user").add(new JSONObject().put("username", phone).put("password", req.p("password"))
						.put("realName", phone).put("nickName", phone).put("phone", phone).put("companyId", "").put("photo", "").put("headImg", ""));
				u.put("callAccount", "8" + u.get("userId"));
				return Backend.ok("").put("errmsg", "注册成功");
			}
		});

		Backend.on("user/login.jhtml", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				JSONObject u = Backend.user(req.p("username"));
				if (u == null) {
					return Backend.fail("1", "该用户不存在");
				}
				if (!matches(u, req.p("password"))) {
					return Backend.fail("2", "用户名或密码错误");
				}
				String host = System.getProperty("standin.host", "127.0.0.1");
				String name = u.getString("username");
				String pass = u.getString("password");
				JSONArray value = new JSONArray();
				if (u.optString("companyId").length() > 0) {// 没有公司的用户没有OA账号
					value.put(new JSONObject().put("type", 0).put("account", name).put("password", pass));
				}
				value.put(new JSONObject().put("type", 1).put("account", name).put("password", pass));
				value.put(new JSONObject().put("type", 2).put("account", u.optString("callAccount")).put("password", pass)
						.put("e164Ip", host).put("e164Port", System.getProperty("standin.sip.port", "5061")));
				value.put(new JSONObject().put("type", 3).put("account", name).put("password", pass)
						.put("imIp", host).put("imPort", System.getProperty("standin.im.port", "5889")));
				return Backend.ok(value).put("errmsg", "登录成功");
			}
		});

		Backend.Op find = new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				JSONObject u = Backend.user(req.p("username"));
				if (u == null) {
					return Backend.fail("1", "该用户不存在");
				}
				String pass = digits(6);
				u.put("password", pass);
				sms(u.getString("username"), "您的新密码是" + pass + "，请登录后及时修改");
				return Backend.ok("").put("errmsg", "新密码已通过短信发送到您的手机");
			}
		};
		Backend.on("user/findPassword.jhtml", find);
		Backend.on("internal/findPassword.jhtml", find);

		Backend.on("user/modifyPassword.jhtml", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				JSONObject u = Backend.user(req.p("username"));
				if (u == null) {
					return Backend.fail("1", "该用户不存在");
				}
				if (!matches(u, req.p("password"))) {
					return Backend.fail("2", "原密码错误");
				}
				if (req.p("newpass").length() == 0) {
					return Backend.fail("3", "新密码不能为空");
				}
				u.put("password", req.p("newpass"));
				return Backend.ok("").put("errmsg", "密码修改成功，请重新登录");
			}
		});

		Backend.on("versionManage/getVersion.jhtml", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				JSONObject v = Backend.table("version").find("type", req.p("type"));
				if (v == null) {
					return Backend.fail("1", "没有该类型的版本信息");
				}
				return Backend.ok(new JSONObject().put("versionCode", v.getString("versionCode")).put("url", v.getString("url"))
						.put("description", v.getJSONObject("description")));
			}
		});

		Backend.on("login/login.jhtml", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				JSONObject u = Backend.user(req.p("username"));
				if (u == null || !matches(u, req.p("password"))) {
					return Backend.fail("1", "OA账号或密码错误");
				}
				JSONObject c = Backend.table("company", "companyId").get(u.optString("companyId"));
				return Backend.ok(new JSONObject().put("key", session(u, "oa")).put("userId", u.get("userId"))
						.put("companyId", u.optString("companyId")).put("companyName", c == null ? "" : c.optString("companyName"))
						.put("realName", u.optString("realName")).put("account", u.getString("username")).put("photo", u.optString("photo"))
						.put("domain", c == null ? "" : c.optString("domain")).put("host", c == null ? "" : c.optString("host"))
						.put("departmentId", u.optString("departmentId")).put("depName", u.optString("depName"))
						.put("position", u.optString("position"))
						// 企业邮箱帐号：用户的邮箱，密码同 OA 密码
						.put("mailUsername", u.optString("email")).put("mailPassword", req.p("password")));
			}
		});

		Backend.on("internal/login.jhtml", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				JSONObject u = Backend.user(req.p("username"));
				if (u == null || !matches(u, req.p("password"))) {
					return Backend.fail("1", "用户名或密码错误");
				}
				return Backend.ok(new JSONObject().put("key", session(u, "portal")).put("id", u.get("userId"))
						.put("username", u.getString("username")).put("nickName", u.optString("nickName"))
						.put("headImg", u.optString("headImg")).put("companyName", u.optString("companyName"))
						.put("position", u.optString("position")));
			}
		});

		Backend.on("internal/aboutUs.jhtml", new Backend.Op() {
			public Object handle(Backend.Request req) throws Exception {
				JSONObject s = Backend.table("session").get(req.p("key"));
				if (s != null) {
					// 账号此后又登录过（有更新的同类会话）：本会话已失效
					List<JSONObject> mine = Backend.filter(Backend.table("session").where("username", s.optString("username")), "kind", s.optString("kind"));
					if (mine.get(mine.size() - 1) != s) {
						return Backend.fail("-999", "其他终端已登录");
					}
				}
				return Backend.ok("");
			}
		});
	}

	/** 密码为明文或其 MD5 */
	public static boolean matches(JSONObject user, String password) {
		String p = user.optString("password");
		return p.length() > 0 && (p.equals(password) || md5(p).equalsIgnoreCase(password));
	}

	static String md5(String s) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			return String.format("%032x", new BigInteger(1, d));
		} catch (Exception e) {
			return "";
		}
	}

	/** 新会话 key，记入表 session */
	static String session(JSONObject user, String kind) throws Exception {
		String key = new BigInteger(128, random).toString(16);
		Backend.table("session").add(new JSONObject().put("key", key).put("username", user.getString("username")).put("kind", kind));
		return key;
	}

	static String digits(int n) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) {
			sb.append(random.nextInt(10));
		}
		return sb.toString();
	}

	/** "发送"短信：记入表 sms 并打印 */
	static void sms(String phone, String text) throws Exception {
		Backend.table("sms").add(new JSONObject().put("username", phone).put("content", text));
		System.out.println("[backend] 短信 " + phone + "：" + text);
	}

	/** getCode 的 username：RSA 解密出 "<手机号>_lorvario"，解不开时当作明文手机号 */
	static String phone(String username) {
		try {
			byte[] data = Base64.decode(username.replace(' ', '+'), Base64.DEFAULT);
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.DECRYPT_MODE, keys.getPrivate());
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			for (int off = 0; off < data.length; off += 128) {
				out.write(cipher.doFinal(data, off, Math.min(128, data.length - off)));
			}
			String s = new String(out.toByteArray(), "UTF-8");
			if (s.endsWith("_lorvario")) {
				return s.substring(0, s.length() - 9);
			}
		} catch (Exception e) {
			// 不是密文
		}
		return username.matches("\\d{11}") ? username : null;
	}
}
