/*
 * Turns each server call into a blocking HTTP request and returns the raw response text. Every
 * public method flattens its arguments into an alternating name/value String array and passes it
 * to get, post or upload. Those build a GET URL, a UTF-8 form body or an in-memory multipart body,
 * and all end in execute. execute sends the request with a fresh client and returns either the
 * body or one of two fixed error strings. me prepends account fields read from ICallApplication's
 * static fields at call time, and files and template expand lists into repeated fields before
 * upload. No state is kept between calls, but each call blocks its thread until the request
 * finishes or fails.
 */
package com.lorvario.taojinoaSH.interfac;

import android.content.Context;
import android.util.Log;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.MD5;
import com.lorvario.taojinoaSH.brandSpace.bean.TemplateBean;
import com.lorvario.taojinoaSH.brandSpace.file.bean.UploadFile;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.SystemDefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 所有服务器接口的阻塞实现，由 HttpRequestUtil 在子线程中调用，返回服务器的应答文本。
 * <p>
 * OA 类通用接口（OAGetMethod、OAPostMethod 等）与 net/NetRequest 相同：把 JSON 报文作为 requestParams
 * 发往模块的 commonInternal.jsp，GET 时 URL 编码后拼在地址后面，POST 时作为表单字段。
 * 其余接口把参数（参数名即 Java 参数名）发往 URLInterfaces 中同名的地址；本身不带账号的接口附上
 * 当前人脉账号 username、password(MD5) 和 key。带本地文件的接口用 multipart 上传，值为本机已存在
 * 文件路径的字段作为文件发送。
 * 请求失败时返回与 NetRequest 相同的错误文字（"网络连接超时."、"网络请求错误"）。
 * 使用 SystemDefaultHttpClient，遵从 http.proxyHost/http.proxyPort 设置。
 */
public class BaseInterfaces {

	/**
	 * Milliseconds, used for both the connect timeout and the socket read timeout. The read
	 * timeout limits the silence between incoming packets, not the whole transfer, so a slow but
	 * steady download can run longer than 10 seconds.
	 */
	private static final int TIMEOUT = 10000;

	// ---------------- 通用请求 ----------------

	/** 执行请求，返回应答文本或错误文字 */
	private static String execute(HttpUriRequest request) {
		// A new client is built for every request, so no connection is reused. Each path out of
		// this method shuts its connection manager down, which releases the socket.
		HttpClient client = new SystemDefaultHttpClient();
		client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, TIMEOUT);
		client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, TIMEOUT);
		// Sent as an ordinary header literally named "charset". The body encoding that the server
		// actually sees comes from the entity's Content-Type, set by post or upload.
		request.addHeader("charset", HTTP.UTF_8);
		HttpResponse response;
		try {
			// HTTP error statuses such as 404 or 500 do not throw here. Their status code is only
			// logged, and their body is returned below exactly like a successful reply.
			response = client.execute(request);
			Log.i("BaseInterfaces", request.getURI() + " 响应码:" + response.getStatusLine().getStatusCode());
		} catch (Exception e) {
			e.printStackTrace();
			client.getConnectionManager().shutdown();
			return "网络连接超时.";
		}
		try {
			// The body must be read before the finally block shuts the connection manager down, or
			// the stream would already be closed. The charset in the response Content-Type wins if
			// present; UTF-8 is only the fallback.
			return EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
		} catch (IOException e) {
			e.printStackTrace();
			return "网络请求错误";
		} finally {
			client.getConnectionManager().shutdown();
		}
	}

	/**
	 * Reads kv as name, value, name, value. The i + 1 < length test drops a trailing name that has
	 * no value, so ("a","1","b") yields only a=1. A Java null value is sent as an empty string.
	 */
	private static List<NameValuePair> pairs(String... kv) {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		for (int i = 0; i + 1 < kv.length; i += 2) {
			list.add(new BasicNameValuePair(kv[i], kv[i + 1] == null ? "" : kv[i + 1]));
		}
		return list;
	}

	/** GET：参数 URL 编码后拼在地址后面 */
	private static String get(String url, String... kv) {
		StringBuilder sb = new StringBuilder(url);
		try {
			for (int i = 0; i + 1 < kv.length; i += 2) {
				// Picks the separator per pair. If the URL has no '?' yet, it adds '?'. If the URL
				// already ends in '?' or '&', it adds nothing. Otherwise it adds '&'. Example:
				// "x.jsp" with (a,1),(b,2) becomes "x.jsp?a=1&b=2", and "x.jsp?" with (a,1)
				// becomes "x.jsp?a=1".
				char last = sb.charAt(sb.length() - 1);
				sb.append(sb.indexOf("?") < 0 ? "?" : (last == '?' || last == '&' ? "" : "&"));
				// Only values are URL-encoded; names are appended as given. URLEncoder turns a
				// space into '+', and null becomes an empty value, giving "name=".
				sb.append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1] == null ? "" : kv[i + 1], "utf-8"));
			}
		} catch (IOException e) {
			return "网络请求错误";
		}
		return execute(new HttpGet(sb.toString()));
	}

	/** POST：参数作为表单字段 */
	private static String post(String url, String... kv) {
		HttpPost post = new HttpPost(url);
		try {
			// UrlEncodedFormEntity sets Content-Type to application/x-www-form-urlencoded with the
			// given charset. Non-ASCII values are percent-encoded as UTF-8 bytes.
			post.setEntity(new UrlEncodedFormEntity(pairs(kv), "utf-8"));
		} catch (IOException e) {
			return "网络请求错误";
		}
		return execute(post);
	}

	/** multipart 上传：值为本机已存在文件路径的字段作为文件发送，其余作为文本字段 */
	private static String upload(String url, String... kv) {
		// The same boundary string must appear in every part delimiter and in the Content-Type set
		// below. The millisecond timestamp makes it differ from call to call.
		String boundary = "----lorvario" + System.currentTimeMillis();
		// The whole multipart body, including every file's bytes, is assembled in memory before
		// anything is sent. A large video therefore needs its full size in heap.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			for (int i = 0; i + 1 < kv.length; i += 2) {
				String v = kv[i + 1] == null ? "" : kv[i + 1];
				File f = new File(v);
				out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + kv[i] + "\"").getBytes("utf-8"));
				// A value becomes a file part only if it is non-empty and names an existing
				// regular file. A missing path is sent as text containing the path itself. Any
				// text value that happens to match an existing file is uploaded as that file.
				if (v.length() > 0 && f.isFile()) {
					// The filename is only the last path segment, from File.getName. The content
					// type is always application/octet-stream, whatever the file holds.
					out.write(("; filename=\"" + f.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("utf-8"));
					InputStream in = new FileInputStream(f);
					byte[] buf = new byte[8192];
					int n;
					// Copies the file in 8 KB chunks until read stops returning bytes at end of
					// file.
					while ((n = in.read(buf)) > 0) {
						out.write(buf, 0, n);
					}
					in.close();
				} else {
					// The blank line (CRLF CRLF) ends the part headers. The text value then
					// follows as UTF-8 bytes.
					out.write(("\r\n\r\n" + v).getBytes("utf-8"));
				}
				// Closes the part. The next part's "--boundary" line must start on a fresh line.
				out.write("\r\n".getBytes("utf-8"));
			}
			// The trailing "--" after the boundary marks the end of the multipart body. Multipart
			// parsers rely on it to know no more parts follow.
			out.write(("--" + boundary + "--\r\n").getBytes("utf-8"));
		} catch (IOException e) {
			e.printStackTrace();
			return "网络请求错误";
		}
		HttpPost post = new HttpPost(url);
		ByteArrayEntity entity = new ByteArrayEntity(out.toByteArray());
		// The Content-Length comes from the byte array. The boundary in this header must match the
		// delimiters written above.
		entity.setContentType("multipart/form-data; boundary=" + boundary);
		post.setEntity(entity);
		return execute(post);
	}

	/** 不带账号的接口：附上当前人脉账号、MD5 密码和 key */
	private static String[] me(String... kv) {
		// Builds a new array with six slots for the credentials in front of the caller's pairs.
		// Example: me("pageNum","1") gives [username, U, password, MD5(P), key, K, pageNum, 1]. If
		// the caller also passes "username", both fields are sent.
		String[] all = new String[kv.length + 6];
		all[0] = "username";
		// Read from the static fields at call time, so the values reflect whichever account is
		// logged in when the request is built.
		all[1] = ICallApplication.CONTACTS_USERNAME;
		all[2] = "password";
		// Only this helper hashes the password with MD5.getMD5. Methods that take a password
		// argument send it as passed.
		all[3] = MD5.getMD5(ICallApplication.CONTACTS_PASSWORD);
		all[4] = "key";
		all[5] = ICallApplication.key;
		System.arraycopy(kv, 0, all, 6, kv.length);
		return all;
	}

	private static String[] join(List<String> kv) {
		return kv.toArray(new String[kv.size()]);
	}

	/** 选中的图片（type 1，末尾的添加按钮 type 2 不上传）作为 file 字段 */
	private static String[] files(List<UploadFile> fileList, String... fields) {
		// Arrays.asList returns a fixed-size list, so it is copied into an ArrayList; calling add
		// on it directly would throw UnsupportedOperationException. The fixed fields come first
		// and the file fields follow.
		List<String> kv = new ArrayList<String>(Arrays.asList(fields));
		for (UploadFile file : fileList) {
			// Each selected item adds another field named "file". upload then sends them as
			// repeated parts with the same name, in list order.
			if (file.getType() == 1) {
				kv.add("file");
				kv.add(file.getPath());
			}
		}
		return join(kv);
	}

	/** 品牌空间模版：图片 file、视频 video，每段介绍 templateImage + templateContent */
	private static String[] template(List<String> fileList, String videoPath, List<TemplateBean> temList, String... fields) {
		// The fixed fields come first, then one "file" field per image path, in list order.
		List<String> kv = new ArrayList<String>(Arrays.asList(fields));
		for (String path : fileList) {
			kv.add("file");
			kv.add(path);
		}
		// Always added. A null videoPath becomes an empty text part in upload, and a path that
		// does not exist is sent as text.
		kv.add("video");
		kv.add(videoPath);
		// Each bean adds a templateImage field and then a templateContent field, keeping list
		// order. The image paths become file parts when they exist; the contents are sent as text.
		for (TemplateBean bean : temList) {
			kv.add("templateImage");
			kv.add(bean.getPath());
			kv.add("templateContent");
			kv.add(bean.getContent());
		}
		return join(kv);
	}

	// ---------------- OA 通用接口（JSON 报文） ----------------

	public static String OAGetMethod(String requestParams) { return get(URLInterfaces.OarootUrl, "requestParams", requestParams); }

	/**
	 * Same request as the one-argument form, but the caller picks the root URL.
	 */
	public static String OAGetMethod(String requestParams, String rootUrl) { return get(rootUrl, "requestParams", requestParams); }

	public static String OANewGetMethod(String requestParams) { return get(URLInterfaces.OaNewrootUrl, "requestParams", requestParams); }

	public static String OANetGetMethod(String requestParams) { return get(URLInterfaces.networkdiskUrl, "requestParams", requestParams); }

	public static String OAPostMethod(String requestParams) { return post(URLInterfaces.OarootUrl, "requestParams", requestParams); }

	public static String OAPostMethod(String requestParams, String rootUrl) { return post(rootUrl, "requestParams", requestParams); }

	/**
	 * Shares the requestParams form field with the OA methods but posts to the Mutil_Call address.
	 */
	public static String ChargePostMethod(String requestParams) { return post(URLInterfaces.Mutil_Call, "requestParams", requestParams); }

	/** 传递会议文本到web端 */
	public static String setMeetingText(String param, String content, String url) {
		// Posts two form fields, the JSON-style param under requestParams and the text under
		// content, to the address the caller supplies.
		return post(url, "requestParams", param, "content", content);
	}

	/**
	 * A null map sends the request with no parameters. Order follows the map's iteration order, so
	 * a HashMap gives no fixed order.
	 */
	public static String requestMethod(String reqUrl, Map<String, Object> reqParamMap, boolean isPost) {
		List<String> kv = new ArrayList<String>();
		if (reqParamMap != null) {
			for (Map.Entry<String, Object> e : reqParamMap.entrySet()) {
				kv.add(e.getKey());
				// String.valueOf turns a null map value into the four letters "null". Unlike
				// pairs, which only replaces a Java null with an empty string, the server receives
				// requestParams=null-style text here.
				kv.add(String.valueOf(e.getValue()));
			}
		}
		// The flattened array is passed as the varargs array, so get and post see the same
		// name/value layout as every other caller.
		return isPost ? post(reqUrl, join(kv)) : get(reqUrl, join(kv));
	}

	// 多方通话（会议）：JSON 报文发往 softswitch
	public static String MutilCalling(JSONObject json) { return ChargePostMethod(json.toString()); }
	public static String StartMutilCalling(JSONObject json) { return ChargePostMethod(json.toString()); }
	public static String StopMutilCalling(JSONObject json) { return ChargePostMethod(json.toString()); }
	public static String QueryMutilCalling(JSONObject json) { return ChargePostMethod(json.toString()); }
	public static String ModifyMutilCalling(JSONObject json) { return ChargePostMethod(json.toString()); }
	public static String GobalControl(JSONObject json) { return ChargePostMethod(json.toString()); }
	public static String QueryMutilCallingRecords(JSONObject json) { return ChargePostMethod(json.toString()); }
	public static String QueryMutilCallingRecordings(JSONObject json) { return ChargePostMethod(json.toString()); }

	// 文档预览
	public static String FileOnlineView(Context context, String fileMd5, String filePrefix, String truePath) {
		// Three plain form fields. The answer is returned as text for the caller to parse.
		return post(URLInterfaces.canPreview, "fileMd5", fileMd5, "filePrefix", filePrefix, "truePath", truePath);
	}

	public static String onlinePreview(Context context, String key, String path) {
		// Posts key and path as form fields to the onlinePreview address.
		return post(URLInterfaces.onlinePreview, "key", key, "path", path);
	}

	// ---------------- 按名称的接口（URLInterfaces 同名地址） ----------------

	public static String getCitd(Context context, String account, String password, String citd) {
		// The password goes as passed, without MD5.
		return post(URLInterfaces.getCitd, "account", account, "password", password, "citd", citd);
	}
	public static String getOtherUserInfo(String myNum, String otherNum) {
		// Adds key explicitly but sends no password. The one-argument overload further down sends
		// full credentials through me.
		return post(URLInterfaces.look_friend_info, "username", myNum, "viewname", otherNum, "key", ICallApplication.key);
	}
	/** URLInterfaces 中没有同名地址，发往邀请统计接口 */
	public static String sendResult(Context context, String caller, String callee, String type) {
		// Uses the same address as InviteCallback, but with caller/callee/type fields and without
		// the credentials that InviteCallback adds through me.
		return post(URLInterfaces.invite_callback, "caller", caller, "callee", callee, "type", type);
	}
	/** 人脉（门户）账号登录 */
	public static String Login(Context context, String uname, String upassword) { return post(URLInterfaces.Login, "username", uname, "password", upassword); }
	public static String IsRegister(Context context, String account) { return post(URLInterfaces.Is_Register, "account", account); }
	public static String GetTaocan(Context context, String uname, String upass) { return post(URLInterfaces.Get_taocan, "username", uname, "password", upass); }
	public static String Zhifubao(Context context, String toAccount, String fromAccount, String money, String subject, String alibody, String pid) {
		// The credentials come first, then the payment fields, all as form text.
		return post(URLInterfaces.Zhifubao, me("toAccount", toAccount, "fromAccount", fromAccount, "money", money, "subject", subject, "alibody", alibody, "pid", pid));
	}
	/**
	 * me() with no arguments sends only username, hashed password and key.
	 */
	public static String RechargeInfo(Context context) { return post(URLInterfaces.Recharge_Info, me()); }
	public static String RechargeRecords(Context context, String account, String numPage, String numPerPageCount, String yyyyMM) {
		// Paging and the yyyyMM month filter go as strings; no number parsing happens here.
		return post(URLInterfaces.Recharge_records, "account", account, "numPage", numPage, "numPerPageCount", numPerPageCount, "yyyyMM", yyyyMM);
	}
	public static String RechargeAds(Context context) { return post(URLInterfaces.Recharge_ads, me()); }
	/**
	 * The two numbers go as zj and bj after the credentials.
	 */
	public static String CallBack(Context context, String zj, String bj) { return post(URLInterfaces.call_back, me("zj", zj, "bj", bj)); }
	public static String AboutApp(Context context) { return post(URLInterfaces.About_app, me()); }
	public static String GetAutoShowContent(Context context) { return post(URLInterfaces.auto_show_content, me()); }
	public static String AboutUs(Context context) { return post(URLInterfaces.about_us, me()); }
	public static String HelpCenter(Context context, String pageNum, String pageSize) {
		return post(URLInterfaces.help_center, me("pageNum", pageNum, "pageSize", pageSize));
	}
	public static String isRemind(Context context, String account, String password, String isGetSysMsg) {
		return post(URLInterfaces.is_remind, "account", account, "password", password, "isGetSysMsg", isGetSysMsg);
	}
	public static String BindAccount(Context context, String oldaccount, String password, String code, String newaccount) {
		// Sends key but no username field; the old and new accounts identify the user.
		return post(URLInterfaces.bind_account, "oldaccount", oldaccount, "password", password, "code", code, "newaccount", newaccount, "key", ICallApplication.key);
	}
	public static String MyMessage(Context context, String account, String numPage, String numPerPageCount) {
		return post(URLInterfaces.my_message, "account", account, "numPage", numPage, "numPerPageCount", numPerPageCount);
	}
	public static String AutoCode(Context context, String account) { return post(URLInterfaces.auto_code, "account", account); }
	public static String GetSkinList(Context context) { return post(URLInterfaces.get_skin_list, me()); }
	public static String OnlineUpdate(Context context) { return post(URLInterfaces.online_update, me()); }
	public static String FeedBack(Context context, String account, String number, String content, String filePath) {
		// Uses post, so filePath reaches the server only as a text field and no file contents are
		// sent.
		return post(URLInterfaces.feed_back, "account", account, "number", number, "content", content, "filePath", filePath);
	}
	public static String GetShareContent(Context context) { return post(URLInterfaces.get_share_content, me()); }
	public static String GetTaocan(Context context) { return post(URLInterfaces.get_taocan, me()); }
	public static String CardRecharge(Context context, String account, String password, String sn, String snPass) {
		return post(URLInterfaces.card_recharge, "account", account, "password", password, "sn", sn, "snPass", snPass);
	}
	public static String ShareCallback(Context context, String account, String password, String src) {
		return post(URLInterfaces.share_callback, "account", account, "password", password, "src", src);
	}
	public static String GetCalllog(Context context, String userName, String pageNumber, String pageSize, String year, String eyear, String month, String emonth, String day, String eday) {
		// The start and end dates go as separate year, month and day fields, each prefixed with e
		// for the end.
		return post(URLInterfaces.get_calllog, "userName", userName, "pageNumber", pageNumber, "pageSize", pageSize, "year", year, "eyear", eyear, "month", month, "emonth", emonth, "day", day, "eday", eday);
	}
	public static String AccountBanlance(Context context, String account, String password) {
		return post(URLInterfaces.account_banlance, "account", account, "password", password);
	}
	public static String DoNotDisturb(Context context, String account, String isRefused) { return post(URLInterfaces.do_not_disturb, "account", account, "isRefused", isRefused); }
	public static String InviteCallback(Context context, String sender, String receiver) { return post(URLInterfaces.invite_callback, me("sender", sender, "receiver", receiver)); }
	public static String GetRegisterUser(Context context, String tels) {
		// The tels argument goes under the field name contacts, together with key.
		return post(URLInterfaces.get_register_user, "contacts", tels, "key", ICallApplication.key);
	}
	/** 号码归属地查询，应答为 XML */
	public static String GetArea(Context context, String number) { return get(URLInterfaces.Get_area, "chgmobile", number); }
	public static String GetUserState(Context context, String number, String tel) {
		// Both numbers follow the credentials as form fields.
		return post(URLInterfaces.get_user_state, me("number", number, "tel", tel));
	}
	public static String GetOnlineState(Context context, String tel) { return post(URLInterfaces.get_online_state, me("tel", tel)); }
	public static String GetApproachInfo(Context context) { return post(URLInterfaces.get_approach_info, me()); }
	public static String GetOneStranger(Context context, String sex, String age, String distance, String account, String mapX, String mapY) {
		// The coordinates and filters are sent as the caller formats them.
		return post(URLInterfaces.get_one_stranger, "sex", sex, "age", age, "distance", distance, "account", account, "mapX", mapX, "mapY", mapY);
	}
	public static String GetInviteMsg(Context context, String account) { return post(URLInterfaces.Get_invite_msg, "account", account); }
	public static String ModifyInfoPic(String account, String password, String headImage) {
		// Multipart. headImage becomes a file part if it names an existing file; account and
		// password go as text parts.
		return upload(URLInterfaces.Modify_Info_Pic, "account", account, "password", password, "headImage", headImage);
	}
	public static String ModifyInfoMes(String account, String sex, String nickName, String companySign, String age, String city, String position, String password, String companyName, String weixing, String companyIntroduction, String demand, String industryId) {
		// Thirteen text fields as a urlencoded form. Any null becomes an empty value.
		return post(URLInterfaces.Modify_Info_Mes, "account", account, "sex", sex, "nickName", nickName, "companySign", companySign, "age", age, "city", city, "position", position, "password", password, "companyName", companyName, "weixing", weixing, "companyIntroduction", companyIntroduction, "demand", demand, "industryId", industryId);
	}
	public static String RechargeHuifubao(Context context, String toAccount, String fromAccount, String money, String subject, String pid) {
		// Like Zhifubao but without alibody, and sent to Recharge_huifubao.
		return post(URLInterfaces.Recharge_huifubao, me("toAccount", toAccount, "fromAccount", fromAccount, "money", money, "subject", subject, "pid", pid));
	}
	public static String GetCity(Context context) { return post(URLInterfaces.get_city, me()); }
	public static String FeedBackTrip(Context context, String account, String email, String qq, String telephone, String opinion) {
		return post(URLInterfaces.trip_feed_back, "account", account, "email", email, "qq", qq, "telephone", telephone, "opinion", opinion);
	}
	public static String ModifyInfoTrip(Context context, String account, String name, String age, String tinychat, String telephone, String qq, String nickName) {
		return post(URLInterfaces.trip_modify_info, "account", account, "name", name, "age", age, "tinychat", tinychat, "telephone", telephone, "qq", qq, "nickName", nickName);
	}
	public static String PostTrip(Context context, String account, String destination, String starttime, String days, String tinychat, String qq, String telephone, String message, String location) {
		// All trip details go as plain form text.
		return post(URLInterfaces.trip_post, "account", account, "destination", destination, "starttime", starttime, "days", days, "tinychat", tinychat, "qq", qq, "telephone", telephone, "message", message, "location", location);
	}
	public static String GetCityPost(Context context, String account, String city, String num, String numperpage) {
		return post(URLInterfaces.get_city_post, "account", account, "city", city, "num", num, "numperpage", numperpage);
	}
	public static String GetPostNumber(Context context, String account) { return post(URLInterfaces.get_post_number, "account", account); }
	public static String QueryPost(Context context, String account, String num, String numperpage) {
		return post(URLInterfaces.query_post, "account", account, "num", num, "numperpage", numperpage);
	}
	public static String GetTripAds(Context context) { return post(URLInterfaces.get_trip_ads, me()); }
	public static String ApplyForPeers(Context context, String account, String id, String accompany) {
		return post(URLInterfaces.apply_for_peers, "account", account, "id", id, "accompany", accompany);
	}
	public static String CancelPeers(Context context, String id, String account, String accompany) {
		return post(URLInterfaces.cancel_peers, "id", id, "account", account, "accompany", accompany);
	}
	public static String QueryPeers(Context context, String account) { return post(URLInterfaces.query_peers, "account", account); }
	public static String AskTheFellow(Context context, String account) { return post(URLInterfaces.ask_the_fellow, "account", account); }
	public static String TravelUpdate(Context context) { return post(URLInterfaces.travel_update, me()); }
	public static String GetKefu(Context context) { return post(URLInterfaces.get_kefu, me()); }
	public static String PostDate(Context context, String style, String account, String destination, String address, String rel, String message, String datetime, String object, String mapX, String mapY, String datatype, String bz) {
		// Shares post_date with PostTravel. This variant adds style, address, rel and datatype.
		return post(URLInterfaces.post_date, "style", style, "account", account, "destination", destination, "address", address, "rel", rel, "message", message, "datetime", datetime, "object", object, "mapX", mapX, "mapY", mapY, "datatype", datatype, "bz", bz);
	}
	public static String PostTravel(Context context, String account, String destination, String message, String datetime, String object, String mapX, String mapY, String startplace, String people, String vehicle, String bz) {
		// Same address as PostDate with a different field set: no style, plus startplace, people
		// and vehicle.
		return post(URLInterfaces.post_date, "account", account, "destination", destination, "message", message, "datetime", datetime, "object", object, "mapX", mapX, "mapY", mapY, "startplace", startplace, "people", people, "vehicle", vehicle, "bz", bz);
	}
	public static String GetCityList(Context context) { return post(URLInterfaces.get_city_list, me()); }
	public static String GetDateInfo(Context context, String account, String num, String numperpage, String mapX, String mapY, String record1, String record2) {
		// The record1 and record2 fields go as given after the location.
		return post(URLInterfaces.get_date_info, "account", account, "num", num, "numperpage", numperpage, "mapX", mapX, "mapY", mapY, "record1", record1, "record2", record2);
	}
	public static String FilterDateInfo(Context context, String account, String num, String numperpage, String type, String time, String sex, String age, String job, String mapX, String mapY) {
		return post(URLInterfaces.filter_date_info, "account", account, "num", num, "numperpage", numperpage, "type", type, "time", time, "sex", sex, "age", age, "job", job, "mapX", mapX, "mapY", mapY);
	}
	public static String GetJumpUrl(Context context) { return post(URLInterfaces.get_jump_url, me()); }
	public static String GetMyDate(Context context, String account, String num, String numperpage) {
		return post(URLInterfaces.get_my_date, "account", account, "num", num, "numperpage", numperpage);
	}
	public static String GetSignUpInfo(Context context, String account, String num, String numperpage) {
		return post(URLInterfaces.get_signup_info, "account", account, "num", num, "numperpage", numperpage);
	}
	/**
	 * arrays is one string as given; no splitting happens here.
	 */
	public static String DeleteMyDate(Context context, String arrays) { return post(URLInterfaces.delete_my_date, me("arrays", arrays)); }
	public static String StopMyDate(Context context, String noteid, String memo) {
		return post(URLInterfaces.stop_my_date, me("noteid", noteid, "memo", memo));
	}
	public static String getBrowserInfo(Context context, String noteid, String num, String numperpage) {
		return post(URLInterfaces.get_browser_info, me("noteid", noteid, "num", num, "numperpage", numperpage));
	}
	public static String getCommentInfo(Context context, String noteid, String num, String numperpage) {
		return post(URLInterfaces.get_comment_info, me("noteid", noteid, "num", num, "numperpage", numperpage));
	}
	public static String SendComment(Context context, String noteid, String discuss, String message) {
		return post(URLInterfaces.send_comment, me("noteid", noteid, "discuss", discuss, "message", message));
	}
	public static String BrowserIncrease(Context context, String noteid, String browse) {
		return post(URLInterfaces.browser_increase, me("noteid", noteid, "browse", browse));
	}
	public static String SignUp(Context context, String noteid, String account, String accompany) {
		// Sends account explicitly instead of the me credentials that CancelSignUp uses for the
		// same note.
		return post(URLInterfaces.sign_up, "noteid", noteid, "account", account, "accompany", accompany);
	}
	public static String CancelSignUp(Context context, String noteid, String accompany) {
		return post(URLInterfaces.cancel_sign_up, me("noteid", noteid, "accompany", accompany));
	}
	public static String QueryDateInfo(Context context, String noteid, String account) {
		return post(URLInterfaces.query_date_info, "noteid", noteid, "account", account);
	}
	public static String UploadTemplate(String username, String password, String bsName, String cwtId, String filetype,
			ArrayList<String> fileList, String videoPath, List<TemplateBean> temList, String tempalteNum) {
		// Field order in the body is: the fixed fields, each image, video, then the
		// templateImage/templateContent pairs. The name tempalteNum is sent exactly as spelled.
		return upload(URLInterfaces.upload_template, template(fileList, videoPath, temList, "username", username, "password", password,
				"bsName", bsName, "cwtId", cwtId, "filetype", filetype, "tempalteNum", tempalteNum));
	}
	public static String GetCompanyWebsiteTypes() { return post(URLInterfaces.get_companyWebsiteTypes, me()); }
	public static String GetPopularBrand() { return post(URLInterfaces.get_popular_brand, me()); }
	public static String GetHomePage() { return post(URLInterfaces.get_homepage, me()); }
	public static String GetSearchResult(String name, String pageNum, String pageSize) {
		return post(URLInterfaces.get_search_result, me("name", name, "pageNum", pageNum, "pageSize", pageSize));
	}
	public static String GetBrandSpace(String cwtId, String pageNum, String pageSize) {
		return post(URLInterfaces.get_brand_space, me("cwtId", cwtId, "pageNum", pageNum, "pageSize", pageSize));
	}
	public static String GetBrandDetails(String bsId) { return post(URLInterfaces.get_brand_details, me("bsId", bsId)); }
	/**
	 * Same address as the one-argument overload, but with an explicit field set and without me.
	 */
	public static String GetBrandDetails(String contentId, String username, String type, String dwonfilename) {
		return post(URLInterfaces.get_brand_details, "contentId", contentId, "username", username, "type", type, "dwonfilename", dwonfilename);
	}
	public static String PraiseBrand(String username, String password, String bsId) {
		return post(URLInterfaces.praise_brand, "username", username, "password", password, "bsId", bsId);
	}
	public static String GetBrandComment(String bsId, String pageNum, String pageSize) {
		return post(URLInterfaces.get_brand_comment, me("bsId", bsId, "pageNum", pageNum, "pageSize", pageSize));
	}
	public static String GetPraiseDetails(String username, String password, String bsId) {
		return post(URLInterfaces.get_praise_details, "username", username, "password", password, "bsId", bsId);
	}
	public static String AddBrandComment(String username, String password, String bsId, String comment) {
		return post(URLInterfaces.add_brand_comment, "username", username, "password", password, "bsId", bsId, "comment", comment);
	}
	public static String ReplyComment(String username, String password, String cId, String reply) {
		return post(URLInterfaces.reply_comment, "username", username, "password", password, "cId", cId, "reply", reply);
	}
	public static String GetBrandAds() { return post(URLInterfaces.get_brand_ads, me()); }
	public static String GetMidBrandAds(String username) { return post(URLInterfaces.get_mid_brand_ads, "username", username); }
	public static String getUserByAddressBook(String contacts) {
		return post(URLInterfaces.get_User_ByAddressBook, me("contacts", contacts));
	}
	public static String AddMoShengFriend(String username, String password, String f_username) {
		// Sends key explicitly next to the caller's own username and password.
		return post(URLInterfaces.add_mosheng_friend, "username", username, "password", password, "f_username", f_username, "key", ICallApplication.key);
	}
	/**
	 * Builds exactly the same request as GetInfo.
	 */
	public static String getUserInfo(String phoneNum) { return post(URLInterfaces.Get_Info, "username", phoneNum); }
	/**
	 * Sends the viewer's credentials through me, unlike the two-argument form that passes the
	 * number as username.
	 */
	public static String getOtherUserInfo(String otherNum) { return post(URLInterfaces.look_friend_info, me("viewname", otherNum)); }
	public static String GetPostion(Context context) { return post(URLInterfaces.get_posiotin, me()); }
	public static String GetIndustry(Context context) { return post(URLInterfaces.get_industry, me()); }
	public static String getDynamicOfUser(String f_id, String pageNum, String pageSize) {
		return post(URLInterfaces.get_DynamicOfUser, me("f_id", f_id, "pageNum", pageNum, "pageSize", pageSize));
	}
	public static String ModifyInfo(String account, String password, String headImage, String nickName, String sex, String companyName, String industryId, String position, String age, String weixing, String city, String companySign, String companyIntroduction, String demand) {
		// Multipart. headImage is uploaded as a file when it exists; every other value is a text
		// part unless it happens to be an existing file path.
		return upload(URLInterfaces.Modify_Info, "account", account, "password", password, "headImage", headImage, "nickName", nickName, "sex", sex, "companyName", companyName, "industryId", industryId, "position", position, "age", age, "weixing", weixing, "city", city, "companySign", companySign, "companyIntroduction", companyIntroduction, "demand", demand);
	}
	public static String SendTrend(String username, String password, String content) {
		return post(URLInterfaces.add_trend_without_pic, "username", username, "password", password, "content", content);
	}
	public static String SendTrendPic(String username, String password, String content, List<String> fileList) {
		// Works like files, but takes plain paths with no type filter, so every entry becomes a
		// "file" field.
		List<String> kv = new ArrayList<String>(Arrays.asList("username", username, "password", password, "content", content));
		for (String path : fileList) {
			kv.add("file");
			kv.add(path);
		}
		return upload(URLInterfaces.add_trend_with_pic, join(kv));
	}
	public static String reportOtherUser(String userId_rep, String rtId, String reason, List<UploadFile> fileList) {
		// The body carries credentials, the report fields, then one file part per selected image
		// of type 1.
		return upload(URLInterfaces.reportOtherUser, files(fileList, me("userId_rep", userId_rep, "rtId", rtId, "reason", reason)));
	}
	public static String GetMeetAssistant(String username, String pageNum, String pageSize) {
		return post(URLInterfaces.get_meeting_assistant, "username", username, "pageNum", pageNum, "pageSize", pageSize);
	}
	public static String GetTuisong(String username) { return post(URLInterfaces.get_tuisong, "username", username); }
	public static String GetSystemMes(String pageNum, String pageSize) {
		return post(URLInterfaces.get_system_message, me("pageNum", pageNum, "pageSize", pageSize));
	}
	public static String UpdataLocation(String username, String password, String city, String lon, String lat) {
		return post(URLInterfaces.updata_location, "username", username, "password", password, "city", city, "lon", lon, "lat", lat);
	}
	public static String RadarChange(String username) { return post(URLInterfaces.get_radar_change, "username", username); }
	public static String CreateWeiZhan(String username, String password, String name, String webLink) {
		return post(URLInterfaces.create_company_weizhan, "username", username, "password", password, "name", name, "webLink", webLink);
	}
	public static String getInvitContent() { return post(URLInterfaces.getInvitContent, me()); }
	public static String getUserSecondContacts() { return post(URLInterfaces.getUserSecondContacts, me()); }
	public static String removeFriend(String f_username) { return post(URLInterfaces.removeFriend, me("f_username", f_username)); }
	public static String WatchAllDynamic(String username, String pageNum, String pageSize) {
		return post(URLInterfaces.watch_all_dynamic, "username", username, "pageNum", pageNum, "pageSize", pageSize);
	}
	public static String modifyDP_active(String fId, String operate) {
		return post(URLInterfaces.modifyDP_active, me("fId", fId, "operate", operate));
	}
	public static String modifyDP_passive(String fId, String operate) {
		return post(URLInterfaces.modifyDP_passive, me("fId", fId, "operate", operate));
	}
	public static String getCountOfIndustryForUser() { return post(URLInterfaces.getCountOfIndustryForUser, me()); }
	public static String getCountOfCompanyForUser() { return post(URLInterfaces.getCountOfCompanyForUser, me()); }
	public static String UpComShipin(String username, String password, String vedioFile) {
		// vedioFile becomes a file part if the path exists, and its whole content is buffered in
		// memory first.
		return upload(URLInterfaces.updata_company_shipin, "username", username, "password", password, "vedioFile", vedioFile);
	}
	public static String RedPacketAss(String username, String password, String pageNum, String pageSize) {
		return post(URLInterfaces.red_packet_assistant, "username", username, "password", password, "pageNum", pageNum, "pageSize", pageSize);
	}
	public static String SendRedPack(String username, String password, String f_userId, String money, String description) {
		// The amount goes as text, exactly as passed.
		return post(URLInterfaces.send_red_pack, "username", username, "password", password, "f_userId", f_userId, "money", money, "description", description);
	}
	public static String OpenRedPack(String username, String password, String bmpId) {
		return post(URLInterfaces.open_red_pack, "username", username, "password", password, "bmpId", bmpId);
	}
	public static String MyBrandSpace(String username) { return post(URLInterfaces.my_brandspace, "username", username); }
	public static String RedPackInfo(String username, String password, String bmpId) {
		return post(URLInterfaces.red_packet_info, "username", username, "password", password, "bmpId", bmpId);
	}
	public static String DeleteFriend(String username, String password, String f_username) {
		return post(URLInterfaces.delete_friend, "username", username, "password", password, "f_username", f_username);
	}
	public static String getPermissionsOfUser(String fId) { return post(URLInterfaces.getPermissionsOfUser, me("fId", fId)); }
	public static String getReportTypes() { return post(URLInterfaces.getReportTypes, me()); }
	public static String getPayWay_party() { return post(URLInterfaces.getPayWay_party, me()); }
	public static String getHelpType() { return post(URLInterfaces.get_help_type, me()); }
	public static String ApplyHelp(String username, String password, String realname, String email, String tel, String signature, String atId) {
		// Seven plain form fields; the password goes as passed.
		return post(URLInterfaces.apply_for_help, "username", username, "password", password, "realname", realname, "email", email, "tel", tel, "signature", signature, "atId", atId);
	}
	public static String GetHelpPerson(String username, String atId, String pageNum, String pageSize) {
		return post(URLInterfaces.get_help_person, "username", username, "atId", atId, "pageNum", pageNum, "pageSize", pageSize);
	}
	public static String PhoneCallBack(String username, String password, String bj) {
		return post(URLInterfaces.phone_call_back, "username", username, "password", password, "bj", bj);
	}
	public static String getContactmeets(String username, String num) {
		return post(URLInterfaces.get_contact_meets, "username", username, "num", num);
	}
	public static String addParty(String theme, String description, String maxNum, String payWay, String partyTime, String formatTime,
			String location, String longitude, String latitude, String city, List<UploadFile> fileList) {
		// Same layout as reportOtherUser: credentials, the party fields, then the selected images
		// as repeated file fields.
		return upload(URLInterfaces.addParty, files(fileList, me("theme", theme, "description", description, "maxNum", maxNum, "payWay", payWay,
				"partyTime", partyTime, "formatTime", formatTime, "location", location, "longitude", longitude, "latitude", latitude, "city", city)));
	}
	public static String getMyPartyRelease(String pageNum, String pageSize) {
		return post(URLInterfaces.getMyPartyRelease, me("pageNum", pageNum, "pageSize", pageSize));
	}
	public static String getMyPartyRegist(String pageNum, String pageSize) {
		return post(URLInterfaces.getMyPartyRegist, me("pageNum", pageNum, "pageSize", pageSize));
	}
	public static String findPartysNearby(String pageNum, String pageSize) {
		return post(URLInterfaces.findPartysNearby, me("pageNum", pageNum, "pageSize", pageSize));
	}
	/**
	 * Sends credentials plus partyId. The next two methods use the same shape for different
	 * actions.
	 */
	public static String getPartyDetailInfo(String partyId) { return post(URLInterfaces.getPartyDetailInfo, me("partyId", partyId)); }
	public static String applyParty(String partyId) { return post(URLInterfaces.applyParty, me("partyId", partyId)); }
	public static String cancleApply(String partyId) { return post(URLInterfaces.cancleApply, me("partyId", partyId)); }
	public static String searchPartysByTheme(String theme, String pageNum, String pageSize) {
		return post(URLInterfaces.searchPartysByTheme, me("theme", theme, "pageNum", pageNum, "pageSize", pageSize));
	}
	public static String getPartyApplys(String partyId, String pageNum, String pageSize) {
		return post(URLInterfaces.getPartyApplys, me("partyId", partyId, "pageNum", pageNum, "pageSize", pageSize));
	}
	public static String agreePartyApply(String partyApplyId) { return post(URLInterfaces.agreePartyApply, me("partyApplyId", partyApplyId)); }
	public static String praiseParty(String partyId) { return post(URLInterfaces.praiseParty, me("partyId", partyId)); }
	public static String getPartyComments(String partyId, String pageNum, String pageSize) {
		return post(URLInterfaces.getPartyComments, me("partyId", partyId, "pageNum", pageNum, "pageSize", pageSize));
	}
	public static String ContactAd() { return post(URLInterfaces.get_contact_ad, me()); }
	public static String commentParty(String partyId, String comment) {
		return post(URLInterfaces.commentParty, me("partyId", partyId, "comment", comment));
	}
	public static String replyPartyComment(String partyId, String reply, String r_userId, String r_nickname) {
		// The reply target is identified by both r_userId and r_nickname.
		return post(URLInterfaces.replyPartyComment, me("partyId", partyId, "reply", reply, "r_userId", r_userId, "r_nickname", r_nickname));
	}
	public static String getUsersOfCompanyByCount(String companyName, String pageNum, String pageSize) {
		return post(URLInterfaces.getUsersOfCompanyByCount, me("companyName", companyName, "pageNum", pageNum, "pageSize", pageSize));
	}
	public static String getUsersOfIndustryByCount(String industryId, String pageNum, String pageSize) {
		return post(URLInterfaces.getUsersOfIndustryByCount, me("industryId", industryId, "pageNum", pageNum, "pageSize", pageSize));
	}
	public static String FindHelpSearch(String username, String keywords, String pageNum, String pageSize) {
		// Search keywords are form-encoded as UTF-8.
		return post(URLInterfaces.find_help_search, "username", username, "keywords", keywords, "pageNum", pageNum, "pageSize", pageSize);
	}
	public static String SendCId(String username, String password, String gtId) {
		return post(URLInterfaces.sendcid, "username", username, "password", password, "gtId", gtId);
	}
	public static String UpdataTemplate(String username, String password, String bsName, String bsid, String filetype,
			ArrayList<String> fileList, String videoPath, List<TemplateBean> temList) {
		// Same body layout as UploadTemplate, but sends bsid in place of cwtId and has no
		// tempalteNum, and goes to edit_template.
		return upload(URLInterfaces.edit_template, template(fileList, videoPath, temList, "username", username, "password", password,
				"bsName", bsName, "bsid", bsid, "filetype", filetype));
	}
	public static String CountIndustry(String tels) { return post(URLInterfaces.countindustry, me("tels", tels)); }
	public static String UpdataInfo(String username, String password, String param, String value) {
		// One profile field per call: param names the field and value carries its new content.
		return post(URLInterfaces.updatainfo, "username", username, "password", password, "param", param, "value", value);
	}
	public static String UpdataComplete(String username, String password) {
		return post(URLInterfaces.updatacomplete, "username", username, "password", password);
	}
	public static String GetRadarState(String username) { return post(URLInterfaces.getradarstate, "username", username); }
	public static String ChangeRadarState(String username, String password, String isOpen) {
		// isOpen goes as the caller's string; no boolean conversion happens here.
		return post(URLInterfaces.changeradarstate, "username", username, "password", password, "isOpen", isOpen);
	}
	public static String pauseParty(String partyId) { return post(URLInterfaces.pauseParty, me("partyId", partyId)); }
	public static String AddLifePic(String photo, String placeIndex) {
		// Multipart through me. The credentials become text parts, and photo is a file part when
		// the path exists.
		return upload(URLInterfaces.addlifepic, me("photo", photo, "placeIndex", placeIndex));
	}
	public static String DeleteLifePic(String lpId) { return post(URLInterfaces.deletelifepic, me("lpId", lpId)); }
	public static String GetInfo(String username) { return post(URLInterfaces.Get_Info, "username", username); }
	/**
	 * Credentials plus the comment id cId, posted as a form.
	 */
	public static String DeleteTrendComment(String cId) { return post(URLInterfaces.delete_trend_comment, me("cId", cId)); }
}
