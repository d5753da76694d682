/*
 * Sends moment actions (like, comment, reply, delete moment, delete comment) to a fixed server as
 * form POSTs on background threads and returns each raw response through an Android Handler. Each
 * public method builds a ReqCommandEntity holding a URL and a parameter map that also carries the
 * contacts username and MD5.getMD5 of the stored password. It then starts a new Thread, calls
 * sendPostReqS on that thread, and posts a Message whose what tags the action and whose obj holds
 * the response string. Calls share no state, and every request gets its own HttpClient, which is
 * shut down afterwards.
 */
package com.lorvario.taojinoaSH.layer_contacts.moments;

import android.os.Handler;
import android.os.Message;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.MD5;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.layer_contacts.moments.util.MomentInterface;
import com.lorvario.taojinoaSH.utils.bean.ReqCommandEntity;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.SystemDefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * 动态相关请求的实现类
 */
public class MomentInterfaceImpl implements MomentInterface {

	@Override
	public void likeMoment(final String id, final Handler handler) {
		// A fresh thread per call keeps the blocking network I/O off the caller's thread, and the
		// result reaches the caller only through the handler.
		new Thread() {
			public void run() {
				Message msg = new Message();
				// Every action puts a plain String in obj, so receivers can tell the replies apart
				// only by what.
				msg.what = ICallApplication.LIKEMOMENT;

				ReqCommandEntity commandEntity = new ReqCommandEntity();
				commandEntity.setReqUrl("http://server.example/TJsyh/"
				        + "internal/contacts/praiseDynamic.jhtml");
				Map<String, Object> reqParamMap = new HashMap<String, Object>();
				reqParamMap.put("username", ICallApplication.CONTACTS_USERNAME);
				reqParamMap.put("password",
				        MD5.getMD5(ICallApplication.CONTACTS_PASSWORD));
				
				reqParamMap.put("dId", id);
				commandEntity.setReqParamMap(reqParamMap);

				// obj is either the server body or a string starting with "1|" when sending or
				// reading failed.
				msg.obj = sendPostReqS(commandEntity);

				// This runs on the worker thread, and the Handler queues the message onto its own
				// looper thread.
				handler.sendMessage(msg);
			};
		}.start();
	}

	/**
	 * Performs a blocking POST with 10 s connect and read timeouts and returns the body decoded as
	 * UTF-8, or a "1|"-prefixed message on failure.
	 */
	private String sendPostReqS(ReqCommandEntity reqCommandEntity) {
		HttpClient httpClient = new SystemDefaultHttpClient();
		// 设置http连接的相关参数
		httpClient.getParams().setParameter(
		        CoreConnectionPNames.CONNECTION_TIMEOUT, 10000); // 连接时间10s
		httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,
		        10000); // 通信时间10s
		String rev = "";
		// 创建HttpPost对象
		String url = reqCommandEntity.getReqUrl();
		HttpPost httppost = new HttpPost(url);
		httppost.addHeader("charset", HTTP.UTF_8);
		// 如果需要发送请求参数，则调用HttpPost对象的setEntity(HttpEntity entity)方法来设置请求参数
		if (reqCommandEntity.getReqParamMap() != null) {
			// 添加post参数
			List<NameValuePair> paramspairs = new ArrayList<NameValuePair>();
			Object[] keys = reqCommandEntity.getReqParamMap().keySet()
			        .toArray();
			// The key array and the entry set have the same size, so index i visits each parameter
			// once. Keys must be Strings and values non-null, because each value has toString
			// called on it.
			for (int i = 0; i < reqCommandEntity.getReqParamMap().entrySet()
			        .size(); i++) {
				String key = (String) keys[i];
				paramspairs.add(new BasicNameValuePair(key, reqCommandEntity
				        .getReqParamMap().get(key).toString()));
			}

			try {
				// For example, username=a and dId=7 become a body like username=a&dId=7, in
				// HashMap iteration order rather than insertion order.
				httppost.setEntity(new UrlEncodedFormEntity(paramspairs,
				        HTTP.UTF_8));
			} catch (UnsupportedEncodingException e) {
				// If this exception occurs, the post is still sent, but without a body.
				e.printStackTrace();
			}
		}

		// 调用HttpClient对象的execute(HttpUriRquest request)发送请求，该方法返回一个HttpResponse
		HttpResponse response = null;
		try {
			response = httpClient.execute(httppost);
		} catch (Exception e) {
			e.printStackTrace();
			// Shut down here because this early return skips the shutdown at the end.
			httpClient.getConnectionManager().shutdown();
			// Any exception from execute yields this same string, not only a timeout.
			return "1|"+"网络连接超时.";

		}

		// response is non-null here, because a failed execute has already returned above.
		try {
			// 调用HttpResponse的getEntity()方法可获取HttpEntity对象，该对象包装了服务器的响应内容。程序可通过该对象获取服务器的响应内容
			rev = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
		} catch (ParseException e) {
			e.printStackTrace();
			rev = "1|"+"网络连接超时.";
		} catch (IOException e) {
			e.printStackTrace();
			rev = "1|"+"网络连接超时.";
		}

		// Each call owns its client, so nothing is pooled across requests.
		httpClient.getConnectionManager().shutdown();
		return rev;
	}

	@Override
	public void commentMoment(final String id, final String commContents,
	        final Handler handler) {
		new Thread() {
			public void run() {
				Message msg = new Message();
				msg.what = ICallApplication.addComment;

				ReqCommandEntity commandEntity = new ReqCommandEntity();
				commandEntity.setReqUrl("http://server.example/TJsyh/"
				        + "internal/contacts/addComment_dynamic.jhtml");
				Map<String, Object> reqParamMap = new HashMap<String, Object>();
				reqParamMap.put("username", ICallApplication.CONTACTS_USERNAME);
				reqParamMap.put("password",
				        MD5.getMD5(ICallApplication.CONTACTS_PASSWORD));
				// The comment text goes in raw, and the form entity URL-encodes it.
				reqParamMap.put("comment", commContents);
				reqParamMap.put("dId", id);
				commandEntity.setReqParamMap(reqParamMap);

				msg.obj = sendPostReqS(commandEntity);

				handler.sendMessage(msg);
			};
		}.start();
	}

	/**
	 * 回复评论：dId 为动态，reply 为回复内容，r_userId 和 r_nickname 为被回复的用户
	 */
	@Override
	public void replyComment(final String dId, final String reply,
	        final String r_userId, final String r_nickname, final Handler handler) {
		new Thread() {
			public void run() {
				Message msg = new Message();
				msg.what = ICallApplication.replyComment;

				ReqCommandEntity commandEntity = new ReqCommandEntity();
				// This action posts under the brandSpace path, while the others use contacts.
				commandEntity.setReqUrl("http://server.example/TJsyh/"
				        + "internal/brandSpace/replyComment.jhtml");
				Map<String, Object> reqParamMap = new HashMap<String, Object>();
				reqParamMap.put("username", ICallApplication.CONTACTS_USERNAME);
				reqParamMap.put("password",
				        MD5.getMD5(ICallApplication.CONTACTS_PASSWORD));
				reqParamMap.put("reply", reply);
				reqParamMap.put("dId", dId);
				reqParamMap.put("r_userId", r_userId);
				reqParamMap.put("r_nickname", r_nickname);
				commandEntity.setReqParamMap(reqParamMap);

				msg.obj = sendPostReqS(commandEntity);

				handler.sendMessage(msg);
			};
		}.start();
	}

	/**
	 * 删除动态
	 */

	@Override
	public void deleteComment(final String dId, final Handler handler) {
		new Thread() {
			public void run() {
				Message msg = new Message();
				msg.what = ICallApplication.DELETE_COMMENT;

				ReqCommandEntity commandEntity = new ReqCommandEntity();
				commandEntity.setReqUrl("http://server.example/TJsyh/"
				        + "internal/contacts/removeDynamic.jhtml");
				Map<String, Object> reqParamMap = new HashMap<String, Object>();
				reqParamMap.put("username", ICallApplication.CONTACTS_USERNAME);
				reqParamMap.put("password",
				        MD5.getMD5(ICallApplication.CONTACTS_PASSWORD));
				// This endpoint takes the moment id under the key dynamicId, not dId as in
				// likeMoment and commentMoment.
				reqParamMap.put("dynamicId", dId);
				commandEntity.setReqParamMap(reqParamMap);

				msg.obj = sendPostReqS(commandEntity);
				handler.sendMessage(msg);
			};
		}.start();
	}

	/**
	 * 删除动态的评论
	 */
	@Override
	public void deleteTrendComment(final String cId, final Handler handler) {

		new Thread() {
			public void run() {
				Message msg = new Message();
				// This what code comes from Constants rather than ICallApplication, so receivers
				// must match it there.
				msg.what = Constants.deletetrendcomment;

				ReqCommandEntity commandEntity = new ReqCommandEntity();
				commandEntity.setReqUrl("http://server.example/TJsyh/"
				        + "internal/contacts/removeComment_dynamic.jhtml");
				Map<String, Object> reqParamMap = new HashMap<String, Object>();
				reqParamMap.put("username", ICallApplication.CONTACTS_USERNAME);
				reqParamMap.put("password",
				        MD5.getMD5(ICallApplication.CONTACTS_PASSWORD));
				// cId names the comment to remove, not the moment that holds it.
				reqParamMap.put("cId", cId);
				commandEntity.setReqParamMap(reqParamMap);

				msg.obj = sendPostReqS(commandEntity);
				handler.sendMessage(msg);
			};
		}.start();
	}

}
