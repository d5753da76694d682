/*
 * Runs each request to BaseInterfaces on its own background thread and hands the returned String
 * back to the caller through an Android Handler. Every public static method starts a new Thread
 * whose run() calls one static BaseInterfaces method. Most then put the result in msg.obj of a new
 * Message, set msg.what to a fixed code from ICallApplication or Constants, or to a msgWhat the
 * caller passes, and give it to handler.sendMessage. The caller's handleMessage then receives the
 * reply on that Handler's Looper thread. Methods that take a Context first store it in the shared
 * static field cont, which the worker reads when it runs; the meeting methods build a JSONObject
 * request inside the worker before calling BaseInterfaces.
 */
package com.lorvario.taojinoaSH.interfac;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.brandSpace.bean.TemplateBean;
import com.lorvario.taojinoaSH.brandSpace.file.bean.UploadFile;
import com.lorvario.taojinoaSH.utils.bean.ContactBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps no per-call state. Each method returns as soon as its worker thread is started, long
 * before any reply exists, so callers must wait for the Handler message and not a return value.
 */
public class HttpRequestUtil {
	/**
	 * The Context from the most recent call to any context-taking method here. Workers read this
	 * field when run() executes, not the argument their own call received. If two such methods are
	 * called close together, an earlier worker that has not yet reached its BaseInterfaces call
	 * sees the later Context.
	 */
	private static Context cont;

	/**
	 * Fire-and-forget: the worker passes account, password and citd with the shared context to
	 * BaseInterfaces.getCitd and drops the return value. No Message is posted, so the caller never
	 * learns the outcome.
	 */
	public static void getCitd(Context context, final String account,
			final String password, final String citd, Handler handler) {
		// The store happens before t.start(), and Thread.start happens-before everything the new
		// thread does, so run() is sure to see at least this value in cont.
		cont = context;
		Thread t = new Thread() {
			public void run() {
				BaseInterfaces.getCitd(cont, account, password, citd);
			}
		};
		t.start();

	}
		/**
		 * Two-number variant that asks for otherNum's details on behalf of myNum. Its reply
		 * carries LOOK_FRIEND_INFO, the same code as the one-argument getOtherUserInfo further
		 * down, so a handler that issues both cannot tell the replies apart by msg.what.
		 */
		public static void getOtherUserInfo(final String myNum,
				final String otherNum, final Handler handler) {
			
			Thread t = new Thread() {
				public void run() {
					// A fresh Message for every request. Once handed to sendMessage it belongs to
					// the Handler's queue and must not be filled in or sent again.
					android.os.Message msg = new android.os.Message();
					// This call blocks only the worker thread, so however long BaseInterfaces
					// takes, the thread that called getOtherUserInfo is never held up.
					String temp = BaseInterfaces.getOtherUserInfo(myNum,
							otherNum);
					msg.what = ICallApplication.LOOK_FRIEND_INFO;
					msg.obj = temp;
					// Queues the reply on the Handler's Looper, and handleMessage runs later on
					// that Looper's thread. If handler is null, this line throws
					// NullPointerException inside the worker after the request has already gone
					// out, and the reply is lost.
					handler.sendMessage(msg);
				}
			};
			// Each call starts a thread of its own. When requests overlap, replies reach the
			// handler in the order the requests finish, not the order in which they were made.
			t.start();
	}
	/**
	 * Works like getCitd: caller, callee and type go to BaseInterfaces.sendResult with the shared
	 * context, the return value is dropped, and nothing is posted to the handler.
	 */
	public static void sendResult(Context context, final String caller,
			final String callee, final String type, Handler handler) {
		cont = context;
		Thread t = new Thread() {
			public void run() {
				BaseInterfaces.sendResult(cont, caller, callee, type);
			}
		};
		t.start();

	}

	/**
	 * The user name and password go to BaseInterfaces.Login together with whatever context cont
	 * holds when the worker runs. The returned String arrives unparsed as msg.obj under LOGIN, so
	 * the handler does all checking of success or failure.
	 */
	public static void Login(Context context, final String uname,
			final String upassword, Handler handler) {
		cont = context;
		Thread t = new Thread() {
			public void run() {
				android.os.Message msg = new android.os.Message();
				String temp = BaseInterfaces.Login(cont, uname, upassword);
				msg.what = ICallApplication.LOGIN;
				msg.obj = temp;
				handler.sendMessage(msg);
			}
		};
		t.start();
	}

	/**
	 * Sends one account to BaseInterfaces.IsRegister. The raw String reply comes back under
	 * IS_REGISTER.
	 */
	public static void IsRegister(Context context, final String account,
			Handler handler) {
		cont = context;
		Thread t = new Thread() {
			public void run() {
				android.os.Message msg = new android.os.Message();
				String temp = BaseInterfaces.IsRegister(cont, account);
				msg.what = ICallApplication.IS_REGISTER;
				msg.obj = temp;
				handler.sendMessage(msg);
			}
		};
		t.start();
	}

	/**
	 * Credential-taking GetTaocan. It and the Context-only GetTaocan below both answer with
	 * GET_TAOCAN, so msg.what alone does not show which of the two produced a reply.
	 */
	public static void GetTaocan(Context context, final String uname,
			final String upass, Handler handler) {
		cont = context;
		Thread t = new Thread() {
			public void run() {
				android.os.Message msg = new android.os.Message();
				String temp = BaseInterfaces.GetTaocan(cont, uname, upass);
				msg.what = ICallApplication.GET_TAOCAN;
				msg.obj = temp;
				handler.sendMessage(msg);
			}
		};
		t.start();
	}

	/**
	 * The six payment fields go to BaseInterfaces.Zhifubao in exactly this order: toAccount,
	 * fromAccount, money, subject, alibody, pid. Because every field is a String, money is passed
	 * as the caller wrote it, with no numeric check here. The reply comes back under ZHIFUBAO.
	 */
	public static void Zhifubao(Context context, final String toAccount,
			final String fromAccount, final String money,
			final String subject, final String alibody, final String pid,
			Handler handler) {
		cont = context;
		Thread t = new Thread() {
			public void run() {
				android.os.Message msg = new android.os.Message();
				String temp = BaseInterfaces.Zhifubao(cont, toAccount,
						fromAccount, money, subject, alibody, pid);
				msg.what = ICallApplication.ZHIFUBAO;
				msg.obj = temp;
				handler.sendMessage(msg);
			}
		};
		t.start();
	}

	/**
	 * Needs nothing but the shared context. The reply comes back under RECHARGE_INFO.
	 */
	public static void RechargeInfo(Context context, Handler handler) {
		cont = context;
		Thread t = new Thread() {
			public void run() {
				android.os.Message msg = new android.os.Message();
				String temp = BaseInterfaces.RechargeInfo(cont);
				msg.what = ICallApplication.RECHARGE_INFO;
				msg.obj = temp;
				handler.sendMessage(msg);
			}
		};
		t.start();
	}

	/**
	 * Paged query. numPage, numPerPageCount and yyyyMM are passed through unchecked, so their
	 * format is whatever BaseInterfaces.RechargeRecords expects. The reply comes back under
	 * RECHARGE_RECORDS.
	 */
	public static void RechargeRecords(Context context, final String account,
			final String numPage, final String numPerPageCount,
			final String yyyyMM, Handler handler) {
		cont = context;
		Thread t = new Thread() {
			public void run() {
				android.os.Message msg = new android.os.Message();
				String temp = BaseInterfaces.RechargeRecords(cont, account,
						numPage, numPerPageCount, yyyyMM);
				msg.what = ICallApplication.RECHARGE_RECORDS;
				msg.obj = temp;
				handler.sendMessage(msg);
			}
		};
		t.start();
	}

	/**
	 * Context-only request. Note that the reply code is spelled RECHARGE_Ads, in mixed case, and
	 * the handler must switch on that exact constant.
	 */
	public static void RechargeAds(Context context, Handler handler) {
		cont = context;
		Thread t = new Thread() {
			public void run() {
				android.os.Message msg = new android.os.Message();
				String temp = BaseInterfaces.RechargeAds(cont);
				msg.what = ICallApplication.RECHARGE_Ads;
				msg.obj = temp;
				handler.sendMessage(msg);
			}
		};
		t.start();
	}

	/**
	 * zj and bj are forwarded in that order, so swapping the arguments swaps the two numbers
	 * BaseInterfaces.CallBack receives. The reply comes back under CALL_BACK.
	 */
	public static void CallBack(Context context, final String zj,
			final String bj, Handler handler) {
		cont = context;
		Thread t = new Thread() {
			public void run() {
				android.os.Message msg = new android.os.Message();
				String temp = BaseInterfaces.CallBack(cont, zj, bj);
				msg.what = ICallApplication.CALL_BACK;
				msg.obj = temp;
				handler.sendMessage(msg);
			}
		};
		t.start();
	}

	/**
	 * Context-only request. The reply comes back under ABOUT_APP.
	 */
	public static void AboutApp(Context context, Handler handler) {
		cont = context;
		Thread t = new Thread() {
			public void run() {
				android.os.Message msg = new android.os.Message();
				String temp = BaseInterfaces.AboutApp(cont);
				msg.what = ICallApplication.ABOUT_APP;
				msg.obj = temp;
				handler.sendMessage(msg);
			}
		};
		t.start();
	}

	/**
	 * Context-only request. The reply comes back under AUTO_SHOW_CONTENT.
	 */
	public static void GetAutoShowContent(Context context, Handler handler) {
		cont = context;
		Thread t = new Thread() {
			public void run() {
				android.os.Message msg = new android.os.Message();
				String temp = BaseInterfaces.GetAutoShowContent(cont);
				msg.what = ICallApplication.AUTO_SHOW_CONTENT;
				msg.obj = temp;
				handler.sendMessage(msg);
			}
		};
		t.start();
	}

	/**
	 * Context-only request. The reply comes back under ABOUT_US, separate from AboutApp's
	 * ABOUT_APP, so one handler can serve both.
	 */
	public static void AboutUs(Context context, Handler handler) {
		cont = context;
		Thread t = new Thread() {
			public void run() {
				android.os.Message msg = new android.os.Message();
				String temp = BaseInterfaces.AboutUs(cont);
				msg.what = ICallApplication.ABOUT_US;
				msg.obj = temp;
				handler.sendMessage(msg);
			}
		};
		t.start();
	}

	/**
	 * pageNum and pageSize are Strings passed straight through, with no range check. The reply
	 * comes back under HELP_CENTER.
	 */
	public static void HelpCenter(Context context, final String pageNum,
			final String pageSize, Handler handler) {
		cont = context;
		Thread t = new Thread() {
			public void run() {
				android.os.Message msg = new android.os.Message();
				String temp = BaseInterfaces.HelpCenter(cont, pageNum, pageSize);
				msg.what = ICallApplication.HELP_CENTER;
				msg.obj = temp;
				handler.sendMessage(msg);
			}
		};
		t.start();
	}

	/**
	 * account, password and isGetSysMsg go to BaseInterfaces.isRemind in that order; isGetSysMsg
	 * is a String flag whose accepted values are decided there. The reply comes back under
	 * IS_REMIND.
	 */
	public static void isRemind(Context context, final String account,
			final String password, final String isGetSysMsg, Handler handler) {
		cont = context;
		Thread t = new Thread() {
			public void run() {
				android.os.Message msg = new android.os.Message();
				String temp = BaseInterfaces.isRemind(cont, account, password,
						isGetSysMsg);
				msg.what = ICallApplication.IS_REMIND;
				msg.obj = temp;
				handler.sendMessage(msg);
			}
		};
		t.start();
	}

	/**
	 * The argument order is oldaccount, password, code, newaccount, and BaseInterfaces.BindAccount
	 * receives it unchanged. The reply comes back under BIND_ACCOUNT.
	 */
	public static void BindAccount(Context context, final String oldaccount,
			final String password, final String code, final String newaccount,
			Handler handler) {
		cont = context;
		Thread t = new Thread() {
			public void run() {
				android.os.Message msg = new android.os.Message();
				String temp = BaseInterfaces.BindAccount(cont, oldaccount,
						password, code, newaccount);
				msg.what = ICallApplication.BIND_ACCOUNT;
				msg.obj = temp;
				handler.sendMessage(msg);
			}
		};
		t.start();
	}

	/**
	 * Paged by numPage and numPerPageCount, the same pair of names RechargeRecords uses. The reply
	 * comes back under MY_MESSAGE.
	 */
	public static void MyMessage(Context context, final String account,
			final String numPage, final String numPerPageCount, Handler handler) {
		cont = context;
		Thread t = new Thread() {
			public void run() {
				android.os.Message msg = new android.os.Message();
				String temp = BaseInterfaces.MyMessage(cont, account, numPage,
						numPerPageCount);
				msg.what = ICallApplication.MY_MESSAGE;
				msg.obj = temp;
				handler.sendMessage(msg);
			}
		};
		t.start();
	}

	/**
	 * Sends only the account. The reply comes back under AUTO_CODE.
	 */
	public static void AutoCode(Context context, final String account,
			Handler handler) {
		cont = context;
		Thread t = new Thread() {
			public void run() {
				android.os.Message msg = new android.os.Message();
				String temp = BaseInterfaces.AutoCode(cont, account);
				msg.what = ICallApplication.AUTO_CODE;
				msg.obj = temp;
				handler.sendMessage(msg);
			}
		};
		t.start();
	}

	/**
	 * Context-only request. The reply comes back under GET_SKIN_LIST.
	 */
	public static void GetSkinList(Context context, Handler handler) {
		cont = context;
		Thread t = new Thread() {
			public void run() {
				android.os.Message msg = new android.os.Message();
				String temp = BaseInterfaces.GetSkinList(cont);
				msg.what = ICallApplication.GET_SKIN_LIST;
				msg.obj = temp;
				handler.sendMessage(msg);
			}
		};
		t.start();
	}

	/**
	 * Context-only request. The reply comes back under ONLINE_UPDATE.
	 */
	public static void OnlineUpdate(Context context, Handler handler) {
		cont = context;
		Thread t = new Thread() {
			public void run() {
				android.os.Message msg = new android.os.Message();
				String temp = BaseInterfaces.OnlineUpdate(cont);
				msg.what = ICallApplication.ONLINE_UPDATE;
				msg.obj = temp;
				handler.sendMessage(msg);
			}
		};
		t.start();
	}

	/**
	 * filePath is passed as a plain String, and no file is opened on the caller's thread; any
	 * reading of it happens inside BaseInterfaces.FeedBack on the worker. The reply comes back
	 * under FEED_BACK.
	 */
	public static void FeedBack(Context context, final String account,
			final String number, final String content, final String filePath,
			Handler handler) {
		cont = context;
		Thread t = new Thread() {
			public void run() {
				android.os.Message msg = new android.os.Message();
				String temp = BaseInterfaces.FeedBack(cont, account, number,
						content, filePath);
				msg.what = ICallApplication.FEED_BACK;
				msg.obj = temp;
				handler.sendMessage(msg);
			}
		};
		t.start();
	}

	/**
	 * Context-only request. The reply comes back under GET_SHARE_CONTENT.
	 */
	public static void GetShareContent(Context context, Handler handler) {
		cont = context;
		Thread t = new Thread() {
			public void run() {
				android.os.Message msg = new android.os.Message();
				String temp = BaseInterfaces.GetShareContent(cont);
				msg.what = ICallApplication.GET_SHARE_CONTENT;
				msg.obj = temp;
				handler.sendMessage(msg);
			}
		};
		t.start();
	}
	/**
	 * Context-only overload of GetTaocan. It shares GET_TAOCAN with the three-argument version
	 * above.
	 */
	public static void GetTaocan(Context context,  Handler handler) {
		cont = context;
		Thread t = new Thread() {
			public void run() {
				android.os.Message msg = new android.os.Message();
				String temp = BaseInterfaces.GetTaocan(cont);
				msg.what = ICallApplication.GET_TAOCAN;
				msg.obj = temp;
				handler.sendMessage(msg);
			}
		};
		t.start();
	}
	/**
	 * sn and snPass are not declared final, but they are never reassigned, so the anonymous thread
	 * can still capture them. The reply comes back under CARD_RECHARGE.
	 */
	public static void CardRecharge(Context context, final String account,
			final String password, String sn, String snPass, Handler handler) {
		cont = context;
		Thread t = new Thread() {
			public void run() {
				android.os.Message msg = new android.os.Message();
				String temp = BaseInterfaces.CardRecharge(cont, account,
						password, sn, snPass);
				msg.what = ICallApplication.CARD_RECHARGE;
				msg.obj = temp;
				handler.sendMessage(msg);
			}
		};
		t.start();
	}

	/**
	 * account, password and src go through in that order. The reply comes back under
	 * SHARE_CALLBACK.
	 */
	public static void ShareCallback(Context context, final String account,
			final String password, final String src, Handler handler) {
		cont = context;
		Thread t = new Thread() {
			public void run() {
				android.os.Message msg = new android.os.Message();
				String temp = BaseInterfaces.ShareCallback(cont, account,
						password, src);
				msg.what = ICallApplication.SHARE_CALLBACK;
				msg.obj = temp;
				handler.sendMessage(msg);
			}
		};
		t.start();
	}

	/**
	 * The date range is split into separate String parts, year/eyear, month/emonth and day/eday,
	 * and forwarded in that interleaved order after the paging values. The reply code is
	 * GET_COST_DATAILS, whose name does not match this method's, so handlers must switch on that
	 * constant.
	 */
	public static void GetCalllog(Context context, final String userName,
			final String pageNumber, final String pageSize,
			final String year, final String eyear, final String month,
			final String emonth, final String day, final String eday,
			Handler handler) {
		cont = context;
		Thread t = new Thread() {
			public void run() {
				android.os.Message msg = new android.os.Message();
				String temp = BaseInterfaces.GetCalllog(cont, userName,
						pageNumber, pageSize, year, eyear, month, emonth, day,
						eday);
				msg.what = ICallApplication.GET_COST_DATAILS;
				msg.obj = temp;
				handler.sendMessage(msg);
			}
		};
		t.start();
	}

	/**
	 * Sends account and password. The reply comes back under ACCOUNT_BANLANCE, spelled that way in
	 * ICallApplication.
	 */
	public static void AccountBanlance(Context context, final String account,
			final String password, Handler handler) {
		cont = context;
		Thread t = new Thread() {
			public void run() {
				android.os.Message msg = new android.os.Message();
				String temp = BaseInterfaces.AccountBanlance(cont, account,
						password);
				msg.what = ICallApplication.ACCOUNT_BANLANCE;
				msg.obj = temp;
				handler.sendMessage(msg);
			}
		};
		t.start();
	}

	/**
	 * tels is a single String, so any joining of several numbers is left to the caller. The reply
	 * comes back under GET_REGISTER_USER.
	 */
	public static void GetRegisterUser(Context context, final String tels,
			Handler handler) {
		cont = context;
		Thread t = new Thread() {
			public void run() {
				android.os.Message msg = new android.os.Message();
				String temp = BaseInterfaces.GetRegisterUser(cont, tels);
				msg.what = ICallApplication.GET_REGISTER_USER;
				msg.obj = temp;
				handler.sendMessage(msg);
			}
		};
		t.start();
	}

	/**
	 * Sends one number. The reply comes back under GET_AREA.
	 */
	public static void GetArea(Context context, final String number,
			Handler handler) {
		cont = context;
		Thread t = new Thread() {
			public void run() {
				android.os.Message msg = new android.os.Message();
				String temp = BaseInterfaces.GetArea(cont, number);
				msg.what = ICallApplication.GET_AREA;
				msg.obj = temp;
				handler.sendMessage(msg);
			}
		};
		t.start();
	}

	/**
	 * Sends number and tel, in that order. The reply comes back under GET_USER_STATE.
	 */
	public static void GetUserState(Context context, final String number,final String tel,
			Handler handler) {
		cont = context;
		Thread t = new Thread() {
			public void run() {
				android.os.Message msg = new android.os.Message();
				String temp = BaseInterfaces.GetUserState(cont, number,tel);
				msg.what = ICallApplication.GET_USER_STATE;
				msg.obj = temp;
				handler.sendMessage(msg);
			}
		};
		t.start();
	}

	/**
	 * Sends only tel. The reply comes back under GET_ONLINE_STATE, distinct from GetUserState's
	 * code.
	 */
	public static void GetOnlineState(Context context, final String tel,
			Handler handler) {
		cont = context;
		Thread t = new Thread() {
			public void run() {
				android.os.Message msg = new android.os.Message();
				String temp = BaseInterfaces.GetOnlineState(cont, tel);
				msg.what = ICallApplication.GET_ONLINE_STATE;
				msg.obj = temp;
				handler.sendMessage(msg);
			}
		};
		t.start();
	}

	/**
	 * Context-only request. The reply comes back under GET_APPROACH_INFO.
	 */
	public static void GetApproachInfo(Context context, Handler handler) {
		cont = context;
		Thread t = new Thread() {
			public void run() {
				android.os.Message msg = new android.os.Message();
				String temp = BaseInterfaces.GetApproachInfo(cont);
				msg.what = ICallApplication.GET_APPROACH_INFO;
				msg.obj = temp;
				handler.sendMessage(msg);
			}
		};
		t.start();
	}

	/**
	 * isRefused is a String flag forwarded unchanged with the account. The reply comes back under
	 * DO_NOT_DISTURB.
	 */
	public static void DoNotDisturb(Context context, final String account,
			final String isRefused, Handler handler) {
		cont = context;
		Thread t = new Thread() {
			public void run() {
				android.os.Message msg = new android.os.Message();
				String temp = BaseInterfaces
						.DoNotDisturb(cont, account, isRefused);
				msg.what = ICallApplication.DO_NOT_DISTURB;
				msg.obj = temp;
				handler.sendMessage(msg);
			}
		};
		t.start();
	}

	/**
	 * sex, age, distance, account and the coordinates mapX and mapY all go through as Strings in
	 * this order, so no number parsing happens here. The reply comes back under GET_ONE_STRANGER.
	 */
	public static void GetOneStranger(Context context, final String sex,
			final String age, final String distance, final String account,
			final String mapX, final String mapY, Handler handler) {
		cont = context;
		Thread t = new Thread() {
			public void run() {
				android.os.Message msg = new android.os.Message();
				String temp = BaseInterfaces.GetOneStranger(cont, sex, age,
						distance, account, mapX, mapY);
				msg.what = ICallApplication.GET_ONE_STRANGER;
				msg.obj = temp;
				handler.sendMessage(msg);
			}
		};
		t.start();
	}

	/**
	 * Sends only the account. The reply comes back under GET_INVITE_MSG.
	 */
	public static void GetInviteMsg(Context context, final String account,
			Handler handler) {
		cont = context;
		Thread t = new Thread() {
			public void run() {
				android.os.Message msg = new android.os.Message();
				String temp = BaseInterfaces.GetInviteMsg(cont, account);
				msg.what = ICallApplication.GET_INVITE_MSG;
				msg.obj = temp;
				handler.sendMessage(msg);
			}
		};
		t.start();
	}

	/**
	 * sender comes before receiver. The reply comes back under INVITE_CALL_BACK.
	 */
	public static void InviteCallback(Context context, final String sender,
			final String receiver, Handler handler) {
		cont = context;
		Thread t = new Thread() {
			public void run() {
				android.os.Message msg = new android.os.Message();
				String temp = BaseInterfaces
						.InviteCallback(cont, sender, receiver);
				msg.what = ICallApplication.INVITE_CALL_BACK;
				msg.obj = temp;
				handler.sendMessage(msg);
			}
		};
		t.start();
	}

	/**
	 * Takes no Context and leaves cont untouched. headImage is forwarded as a String alongside the
	 * credentials, and the reply comes back under MODIFY_INFO_Pic.
	 */
	public static void ModifyInfoPic(final String account,
			final String password, final String headImage, Handler handler) {
		Thread t = new Thread() {
			public void run() {
				android.os.Message msg = new android.os.Message();
				String temp = BaseInterfaces.ModifyInfoPic(account, password,
						headImage);
				msg.what = ICallApplication.MODIFY_INFO_Pic;
				msg.obj = temp;
				handler.sendMessage(msg);
			}
		};
		t.start();
	}

	/**
	 * Thirteen profile fields go to BaseInterfaces.ModifyInfoMes strictly by position. The order
	 * here differs from ModifyInfo further down, so take care when moving calls between the two.
	 * The reply comes back under MODIFY_INFO_Mes.
	 */
	public static void ModifyInfoMes(final String account, final String sex,
			final String nickName, final String companySign, final String age,
			final String city, final String position, final String password,
			final String companyName, final String weixing,
			final String companyIntroduction, final String demand,
			final String industryId, Handler handler) {
		Thread t = new Thread() {
			public void run() {
				android.os.Message msg = new android.os.Message();
				String temp = BaseInterfaces.ModifyInfoMes(account, sex,
						nickName, companySign, age, city, position, password,
						companyName, weixing, companyIntroduction, demand, industryId);
				msg.what = ICallApplication.MODIFY_INFO_Mes;
				msg.obj = temp;
				handler.sendMessage(msg);
			}
		};
		t.start();
	}

	/**
	 * Starts a meeting request through BaseInterfaces.MutilCalling. The body sent is
	 * {"params":{"paramslist":[...],"hostphone":..,"hostphonename":..,"confno":..},"action":"meeting","method":method},
	 * and the reply comes back under MUTIL_CALL.
	 */
	public static void MutilCall(final String method,
			final String hostphone, final String hostphonename,final List<ContactBean> contactList ,final String confno, Handler handler) {
		Thread t = new Thread() {
			public void run() {
				android.os.Message msg = new android.os.Message();
				// The outer object holds params, action and method. It is built inside run(), so
				// the caller's thread does no JSON work.
				JSONObject jsonObject = new JSONObject();
				JSONObject jsObject = new JSONObject();
				try {	
					
					JSONArray jsArray=new JSONArray();
					// One entry per contact, in list order, built from getName and getE164. For
					// two contacts the array is [{"name":first name,"phoneNum":first
					// E164},{...second}]. An empty list gives an empty array. A null list throws
					// NullPointerException here in the worker, and no reply is sent. The list is
					// read only when the worker runs, so changes the caller makes after this
					// method returns can show up in the request.
					for(int i=0;i<contactList.size();i++){
						
						JSONObject object=new JSONObject();
						object.put("name", contactList.get(i).getName());
						object.put("phoneNum", contactList.get(i).getE164());
						jsArray.put(object);
						
					}
					jsObject.put("paramslist", jsArray);
					jsObject.put("hostphone",hostphone);
					jsObject.put("hostphonename",hostphonename);
					jsObject.put("confno",confno);
					jsonObject.put("params", jsObject);
					jsonObject.put("action", "meeting");
					jsonObject.put("method", method);
				} catch (JSONException e) {
					// A JSONException only prints its stack trace. Execution continues, and every
					// field put before the failure is still sent.
					e.printStackTrace();
				}
				// Reached even after a JSON failure, in which case the object it sends may be
				// incomplete.
				String temp = BaseInterfaces.MutilCalling( jsonObject);
				msg.what = ICallApplication.MUTIL_CALL;
				msg.obj = temp;
				handler.sendMessage(msg);
			}
		};
		t.start();
	}
	/**
	 * Unlike the other meeting requests, this one puts pageNumber, pageSize, startStamp, endStamp
	 * and uname at the top level of the body, next to action "meeting" and method fixed to
	 * "meetingRecord", with no params wrapper. The reply comes back under MUTIL_CALL_RECORDS.
	 */
	public static void QueryMutilCallingRecords(final String pageNumber, final String pageSize,
			String startStamp, String endStamp, final String uname, Handler handler) {
		Thread t = new Thread() {
			public void run() {
				android.os.Message msg = new android.os.Message();
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("pageNumber", pageNumber);
					jsonObject.put("pageSize", pageSize);
					jsonObject.put("startStamp", startStamp);
					jsonObject.put("endStamp", endStamp);
					jsonObject.put("uname", uname);
					jsonObject.put("action", "meeting");
					jsonObject.put("method", "meetingRecord");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				String temp = BaseInterfaces.QueryMutilCallingRecords(jsonObject);
				msg.what = ICallApplication.MUTIL_CALL_RECORDS;
				msg.obj = temp;
				handler.sendMessage(msg);
			}
		};
		t.start();
	}
	/**
	 * Wraps hostPhone, pageNumber and pageSize in params, with method fixed to
	 * "meetingRecordFile". The key is spelled hostPhone here but hostphone in MutilCall, and the
	 * receiving side gets exactly these spellings. The reply comes back under
	 * MUTIL_CALL_RECORDINGS.
	 */
	public static void QueryMutilCallingRecordings(final String hostPhone,final String pageNumber, final String pageSize,
			Handler handler) {
		Thread t = new Thread() {
			public void run() {
				android.os.Message msg = new android.os.Message();
				JSONObject jsonObject = new JSONObject();
				JSONObject jsObject = new JSONObject();
				try {
					jsObject.put("hostPhone", hostPhone);
					jsObject.put("pageNumber", pageNumber);
					jsObject.put("pageSize", pageSize);
					jsonObject.put("params", jsObject);
					jsonObject.put("action", "meeting");
					jsonObject.put("method", "meetingRecordFile");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				String temp = BaseInterfaces.QueryMutilCallingRecordings(jsonObject);
				msg.what = ICallApplication.MUTIL_CALL_RECORDINGS;
				msg.obj = temp;
				handler.sendMessage(msg);
			}
		};
		t.start();
	}
	/**
	 * The caller supplies method, and params holds only confno. The body goes through
	 * BaseInterfaces.StartMutilCalling, and the reply comes back under MUTIL_CALL_START.
	 */
	public static void StartMutilCall(final String method,
			 final String confno, Handler handler) {
		Thread t = new Thread() {
			public void run() {
				android.os.Message msg = new android.os.Message();
				JSONObject jsonObject = new JSONObject();
				JSONObject jsObject = new JSONObject();
				try {
					jsObject.put("confno", confno);
					jsonObject.put("params", jsObject);
					jsonObject.put("action", "meeting");
					jsonObject.put("method", method);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				String temp = BaseInterfaces.StartMutilCalling( jsonObject);
				msg.what = ICallApplication.MUTIL_CALL_START;
				msg.obj = temp;
				handler.sendMessage(msg);
			}
		};
		t.start();
	}
	/**
	 * Builds the same body as StartMutilCall. The only differences are the BaseInterfaces call,
	 * StopMutilCalling, and the reply code, MUTIL_CALL_STOP.
	 */
	public static void StopMutilCall(final String method,
			 final String confno, Handler handler) {
		Thread t = new Thread() {
			public void run() {
				android.os.Message msg = new android.os.Message();
				JSONObject jsonObject = new JSONObject();
				JSONObject jsObject = new JSONObject();
				try {
					jsObject.put("confno", confno);
					jsonObject.put("params", jsObject);
					jsonObject.put("action", "meeting");
					jsonObject.put("method", method);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				String temp = BaseInterfaces.StopMutilCalling( jsonObject);
				msg.what = ICallApplication.MUTIL_CALL_STOP;
				msg.obj = temp;
				handler.sendMessage(msg);
			}
		};
		t.start();
	}
	/**
	 * params carries confno and isRecall, a String passed through unchanged. The body goes through
	 * QueryMutilCalling, and the reply comes back under MUTIL_CALL_QUERY.
	 */
	public static void QueryMutilCall(final String method,
			 final String confno,final String isRecall, Handler handler) {
		Thread t = new Thread() {
			public void run() {
				android.os.Message msg = new android.os.Message();
				JSONObject jsonObject = new JSONObject();
				JSONObject jsObject = new JSONObject();
				try {
					jsObject.put("confno", confno);
					jsObject.put("isRecall", isRecall);
					jsonObject.put("params", jsObject);
					jsonObject.put("action", "meeting");
					jsonObject.put("method", method);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				String temp = BaseInterfaces.QueryMutilCalling( jsonObject);
				msg.what = ICallApplication.MUTIL_CALL_QUERY;
				msg.obj = temp;
				handler.sendMessage(msg);
			}
		};
		t.start();
	}
	/**
	 * params carries confno, phoneNum, which takes the phoneNumber argument, and state, so the
	 * request targets a single participant. The reply comes back under MUTIL_CALL_MODIFY.
	 */
	public static void ModifyMutilCall(final String method,
			 final String phoneNumber,final String state,final String confno, Handler handler) {
		Thread t = new Thread() {
			public void run() {
				android.os.Message msg = new android.os.Message();
				JSONObject jsonObject = new JSONObject();
				JSONObject jsObject = new JSONObject();
				try {
					jsObject.put("confno", confno);
					jsObject.put("phoneNum", phoneNumber);
					jsObject.put("state", state);
					jsonObject.put("params", jsObject);
					jsonObject.put("action", "meeting");
					jsonObject.put("method", method);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				String temp = BaseInterfaces.ModifyMutilCalling( jsonObject);
				msg.what = ICallApplication.MUTIL_CALL_MODIFY;
				msg.obj = temp;
				handler.sendMessage(msg);
			}
		};
		t.start();
	}
	/**
	 * Same shape as ModifyMutilCall without phoneNum: only confno and state, so the request covers
	 * the whole conference. The body goes through BaseInterfaces.GobalControl, and the reply comes
	 * back under MUTIL_CALL_GOLBAL.
	 */
	public static void GolbalControl(final String method,
			final String state,final String confno, Handler handler) {
		Thread t = new Thread() {
			public void run() {
				android.os.Message msg = new android.os.Message();
				JSONObject jsonObject = new JSONObject();
				JSONObject jsObject = new JSONObject();
				try {
					jsObject.put("confno", confno);
					jsObject.put("state", state);
					jsonObject.put("params", jsObject);
					jsonObject.put("action", "meeting");
					jsonObject.put("method", method);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				String temp = BaseInterfaces.GobalControl( jsonObject);
				msg.what = ICallApplication.MUTIL_CALL_GOLBAL;
				msg.obj = temp;
				handler.sendMessage(msg);
			}
		};
		t.start();
	}
	/**
	 * Builds the same paramslist entries as MutilCall, next to confno only. It sends them through
	 * BaseInterfaces.ModifyMutilCalling, the same call ModifyMutilCall uses; the two replies are
	 * told apart only by MUTIL_CALL_ADD versus MUTIL_CALL_MODIFY.
	 */
	public static void AddMutilCall(final String method,
			final List<ContactBean> contactList,final String confno, Handler handler) {
		Thread t = new Thread() {
			public void run() {
				android.os.Message msg = new android.os.Message();
				JSONObject jsonObject = new JSONObject();
				JSONObject jsObject = new JSONObject();
				try {
					jsObject.put("confno", confno);
					JSONArray jsArray=new JSONArray();
					// Same per-contact loop as in MutilCall. An empty list sends "paramslist":[],
					// and a null list stops the worker before any reply.
					for(int i=0;i<contactList.size();i++){
						
						JSONObject object1=new JSONObject();
						object1.put("name", contactList.get(i).getName());
						object1.put("phoneNum", contactList.get(i).getE164());
						jsArray.put(object1);
						
					}
					jsObject.put("paramslist", jsArray);
					
					jsonObject.put("params", jsObject);
					jsonObject.put("action", "meeting");
					jsonObject.put("method", method);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				String temp = BaseInterfaces.ModifyMutilCalling( jsonObject);
				msg.what = ICallApplication.MUTIL_CALL_ADD;
				msg.obj = temp;
				handler.sendMessage(msg);
			}
		};
		t.start();
	}
	
	
	


	//==================旅游模块===========================
	
	public static void RechargeHuifubao(Context context,
			final String toAccount, final String fromAccount,
			final String money, final String subject, final String alibody,
			final String pid, Handler handler) {
		// Forwards toAccount, fromAccount, money, subject and pid, with the shared context, to
		// BaseInterfaces.RechargeHuifubao. The reply comes back under RECHARGE_HUIFUBAO.
		cont = context;
		Thread t = new Thread() {
			public void run() {
				android.os.Message msg = new android.os.Message();
				String temp = BaseInterfaces.RechargeHuifubao(cont, toAccount,
						fromAccount, money, subject, pid);
				msg.what = ICallApplication.RECHARGE_HUIFUBAO;
				msg.obj = temp;
				handler.sendMessage(msg);
			}
		};
		t.start();
	}
		
	/**
	 * Context-only request. The reply comes back under GET_CITY, not the GET_CITY_LIST code that
	 * GetCityList uses.
	 */
	public static void GetCity(Context context, Handler handler) {
		cont = context;
		Thread t = new Thread() {
			public void run() {
				android.os.Message msg = new android.os.Message();
				String temp = BaseInterfaces.GetCity(cont);
				msg.what = ICallApplication.GET_CITY;
				msg.obj = temp;
				handler.sendMessage(msg);
			}
		};
		t.start();
	}

	/**
	 * account, email, qq, telephone and opinion go through in this order. The reply comes back
	 * under FEED_BACK_TRIP, separate from FeedBack's code.
	 */
	public static void FeedBackTrip(Context context, final String account,
			final String email, final String qq, final String telephone,
			final String opinion, Handler handler) {
		cont = context;
		Thread t = new Thread() {
			public void run() {
				android.os.Message msg = new android.os.Message();
				String temp = BaseInterfaces.FeedBackTrip(cont, account, email,
						qq, telephone, opinion);
				msg.what = ICallApplication.FEED_BACK_TRIP;
				msg.obj = temp;
				handler.sendMessage(msg);
			}
		};
		t.start();
	}

	/**
	 * Seven profile strings go through by position after the context. The reply comes back under
	 * MODIFY_INFO_TRIP.
	 */
	public static void ModifyInfoTrip(Context context,final String account,  final String name,
			final String age, final String tinychat, final String telephone, final String qq,
			final String nickName, Handler handler) {
		cont = context;
		Thread t = new Thread() {
			public void run() {
				android.os.Message msg = new android.os.Message();
				String temp = BaseInterfaces.ModifyInfoTrip(cont,account, name, age, tinychat, telephone,qq, nickName);
				msg.what = ICallApplication.MODIFY_INFO_TRIP;
				msg.obj = temp;
				handler.sendMessage(msg);
			}
		};
		t.start();
	}

	/**
	 * account is not declared final but is never reassigned, so the worker can still capture it.
	 * The reply comes back under POST_TRIP.
	 */
	public static void PostTrip(Context context,String account, final String destination,
			final String starttime, final String days, final String tinychat, final String qq,
			final String telephone, final String message, final String location, Handler handler) {
		cont = context;
		Thread t = new Thread() {
			public void run() {
				android.os.Message msg = new android.os.Message();
				String temp = BaseInterfaces.PostTrip(cont,account, destination, starttime, days, tinychat, qq, telephone, message,location);
				msg.what = ICallApplication.POST_TRIP;
				msg.obj = temp;
				handler.sendMessage(msg);
			}
		};
		t.start();
	}

	/**
	 * city is paged by num and numperpage. The reply comes back under GET_CITY_POST.
	 */
	public static void GetCityPost(Context context,final String account,final String city, final String num, final String numperpage, Handler handler) {
		cont = context;
		Thread t = new Thread() {
			public void run() {
				android.os.Message msg = new android.os.Message();
				String temp = BaseInterfaces.GetCityPost(cont,account, city,num,numperpage);
				msg.what = ICallApplication.GET_CITY_POST;
				msg.obj = temp;
				handler.sendMessage(msg);
			}
		};
		t.start();
	}

	/**
	 * Sends only the account. The reply comes back under GET_POST_NUMBER.
	 */
	public static void GetPostNumber(Context context,final String account, Handler handler) {
		cont = context;
		Thread t = new Thread() {
			public void run() {
				android.os.Message msg = new android.os.Message();
				String temp = BaseInterfaces.GetPostNumber(cont,account);
				msg.what = ICallApplication.GET_POST_NUMBER;
				msg.obj = temp;
				handler.sendMessage(msg);
			}
		};
		t.start();
	}

	/**
	 * Paged by num and numperpage, like GetCityPost but without a city. The reply comes back under
	 * QUERY_POST.
	 */
	public static void QueryPost(Context context,final String account,final String num, final String numperpage, Handler handler) {
		cont = context;
		Thread t = new Thread() {
			public void run() {
				android.os.Message msg = new android.os.Message();
				String temp = BaseInterfaces.QueryPost(cont,account,num,numperpage);
				msg.what = ICallApplication.QUERY_POST;
				msg.obj = temp;
				handler.sendMessage(msg);
			}
		};
		t.start();
	}

	/**
	 * Context-only request. The reply comes back under GET_TRIP_ADS.
	 */
	public static void GetTripAds(Context context, Handler handler) {
		cont = context;
		Thread t = new Thread() {
			public void run() {
				android.os.Message msg = new android.os.Message();
				String temp = BaseInterfaces.GetTripAds(cont);
				msg.what = ICallApplication.GET_TRIP_ADS;
				msg.obj = temp;
				handler.sendMessage(msg);
			}
		};
		t.start();
	}

	/**
	 * The argument order is account, id, accompany. The reply comes back under APPLY_FOR_PEERS.
	 */
	public static void ApplyForPeers(Context context,final String account, final String id, final String accompany, Handler handler) {
		cont = context;
		Thread t = new Thread() {
			public void run() {
				android.os.Message msg = new android.os.Message();
				String temp = BaseInterfaces.ApplyForPeers(cont,account, id,accompany);
				msg.what = ICallApplication.APPLY_FOR_PEERS;
				msg.obj = temp;
				handler.sendMessage(msg);
			}
		};
		t.start();
	}

	/**
	 * The argument order is id, account, accompany, which is not the order ApplyForPeers uses, so
	 * positional calls cannot be copied between the two. The reply comes back under CANCEL_PEERS.
	 */
	public static void CancelPeers(Context context,final String id,final String account,final String accompany,  Handler handler) {
		cont = context;
		Thread t = new Thread() {
			public void run() {
				android.os.Message msg = new android.os.Message();
				String temp = BaseInterfaces.CancelPeers(cont,id,account,accompany);
				msg.what = ICallApplication.CANCEL_PEERS;
				msg.obj = temp;
				handler.sendMessage(msg);
			}
		};
		t.start();
	}

	/**
	 * Sends only the account. The reply comes back under QUERY_PEERS.
	 */
	public static void QueryPeers(Context context,final String account,  Handler handler) {
		cont = context;
		Thread t = new Thread() {
			public void run() {
				android.os.Message msg = new android.os.Message();
				String temp = BaseInterfaces.QueryPeers(cont,account);
				msg.what = ICallApplication.QUERY_PEERS;
				msg.obj = temp;
				handler.sendMessage(msg);
			}
		};
		t.start();
	}
	
	/**
	 * Sends only the account. The reply comes back under ASK_THE_FELLOW.
	 */
	public static void AskTheFellow(Context context,final String account,  Handler handler) {
		cont = context;
		Thread t = new Thread() {
			public void run() {
				android.os.Message msg = new android.os.Message();
				String temp = BaseInterfaces.AskTheFellow(cont,account);
				msg.what = ICallApplication.ASK_THE_FELLOW;
				msg.obj = temp;
				handler.sendMessage(msg);
			}
		};
		t.start();
	}
	
	/**
	 * Context-only request. The reply comes back under TRAVEL_UPDATE, separate from OnlineUpdate's
	 * code.
	 */
	public static void TravelUpdate(Context context, Handler handler) {
		cont = context;
		Thread t = new Thread() {
			public void run() {
				android.os.Message msg = new android.os.Message();
				String temp = BaseInterfaces.TravelUpdate(cont);
				msg.what = ICallApplication.TRAVEL_UPDATE;
				msg.obj = temp;
				handler.sendMessage(msg);
			}
		};
		t.start();
	}
	
	/**
	 * Context-only request. The reply comes back under GET_KEFU.
	 */
	public static void GetKefu(Context context, Handler handler) {
		cont = context;
		Thread t = new Thread() {
			public void run() {
				android.os.Message msg = new android.os.Message();
				String temp = BaseInterfaces.GetKefu(cont);
				msg.what = ICallApplication.GET_KEFU;
				msg.obj = temp;
				handler.sendMessage(msg);
			}
		};
		t.start();
	}
	
	//==================附近模块===========================
	
	public static void PostDate(Context context, final String style, final String account, final String destination,
			final String address, final String rel, final String message,final String datetime,
			final String object, final String mapX, final String mapY, final String datatype,
			final String bz, Handler handler) {
		// Twelve String fields, including the coordinates mapX and mapY, go to
		// BaseInterfaces.PostDate after the context. The reply comes back under POST_DATE.
		cont = context;
		Thread t = new Thread() {
			public void run() {
				android.os.Message msg = new android.os.Message();
				String temp = BaseInterfaces.PostDate(cont,style,account, destination, address, rel, message, datetime, object,mapX,mapY,datatype,bz);
				msg.what = ICallApplication.POST_DATE;
				msg.obj = temp;
				handler.sendMessage(msg);
			}
		};
		t.start();
	}
	
	public static void PostTravel(Context context, final String account, final String message,final String destination,
			final String datetime, final String object, final String mapX, final String mapY,
			final String startplace, final String people, final String vehicle, final String bz, Handler handler) {
		// Posts a travel entry with coordinates and trip details. The reply code is
		// POST_DATE_TRAVEL, so a handler shared with PostDate can still separate the two replies.
		cont = context;
		Thread t = new Thread() {
			public void run() {
				android.os.Message msg = new android.os.Message();
				String temp = BaseInterfaces.PostTravel(cont,account,destination,message,datetime,object,mapX,mapY,startplace,people,vehicle,bz);
				msg.what = ICallApplication.POST_DATE_TRAVEL;
				msg.obj = temp;
				handler.sendMessage(msg);
			}
		};
		t.start();
	}
	
	/**
	 * Context-only request. The reply comes back under GET_CITY_LIST.
	 */
	public static void GetCityList(Context context, Handler handler) {
		cont = context;
		Thread t = new Thread() {
			public void run() {
				android.os.Message msg = new android.os.Message();
				String temp = BaseInterfaces.GetCityList(cont);
				msg.what = ICallApplication.GET_CITY_LIST;
				msg.obj = temp;
				handler.sendMessage(msg);
			}
		};
		t.start();
	}
	
	public static void GetDateInfo(Context context, final String account, final String num,
			final String numperpage, final String mapX,final String mapY,final String record1, final String record2,
			Handler handler) {
		// Paged by num and numperpage around the point mapX, mapY. record1 and record2 are passed
		// unchanged. The reply comes back under GET_DATE_INFO.
		cont = context;
		Thread t = new Thread() {
			public void run() {
				android.os.Message msg = new android.os.Message();
				String temp = BaseInterfaces.GetDateInfo(cont,account,num,numperpage,mapX,mapY,record1,record2);
				msg.what = ICallApplication.GET_DATE_INFO;
				msg.obj = temp;
				handler.sendMessage(msg);
			}
		};
		t.start();
	}
	
	public static void FilterDateInfo(Context context, final String account, final String num,
			final String numperpage, final String type,final String time,final String sex, final String age,
			final String job, final String mapX, final String mapY, Handler handler) {
		// Filter values type, time, sex, age and job are Strings forwarded as given, together with
		// paging and coordinates. The reply comes back under FILTER_DATE_INFO.
		cont = context;
		Thread t = new Thread() {
			public void run() {
				android.os.Message msg = new android.os.Message();
				String temp = BaseInterfaces.FilterDateInfo(cont,account,num,numperpage,type,time,sex,age,job,mapX,mapY);
				msg.what = ICallApplication.FILTER_DATE_INFO;
				msg.obj = temp;
				handler.sendMessage(msg);
			}
		};
		t.start();
	}
	
	/**
	 * Context-only request. The reply comes back under GET_JUMP_URL.
	 */
	public static void GetJumpUrl(Context context, Handler handler) {
		cont = context;
		Thread t = new Thread() {
			public void run() {
				android.os.Message msg = new android.os.Message();
				String temp = BaseInterfaces.GetJumpUrl(cont);
				msg.what = ICallApplication.GET_JUMP_URL;
				msg.obj = temp;
				handler.sendMessage(msg);
			}
		};
		t.start();
	}
	
	public static void GetMyDate(Context context, final String account, final String num,
			final String numperpage, Handler handler) {
		// Paged by num and numperpage for one account. The reply comes back under GET_MY_DATE.
		cont = context;
		Thread t = new Thread() {
			public void run() {
				android.os.Message msg = new android.os.Message();
				String temp = BaseInterfaces.GetMyDate(cont,account,num,numperpage);
				msg.what = ICallApplication.GET_MY_DATE;
				msg.obj = temp;
				handler.sendMessage(msg);
			}
		};
		t.start();
	}
	
	public static void GetSignupInfo(Context context, final String account, final String num,
			final String numperpage, Handler handler) {
		// Calls BaseInterfaces.GetSignUpInfo, which is spelled with a capital U unlike this
		// method. The reply comes back under GET_SIGN_UP_INFO.
		cont = context;
		Thread t = new Thread() {
			public void run() {
				android.os.Message msg = new android.os.Message();
				String temp = BaseInterfaces.GetSignUpInfo(cont,account,num,numperpage);
				msg.what = ICallApplication.GET_SIGN_UP_INFO;
				msg.obj = temp;
				handler.sendMessage(msg);
			}
		};
		t.start();
	}
	
	public static void DeleteMyDate(Context context,  final String arrays, Handler handler) {
		// arrays is one String, so several ids must be joined by the caller in whatever format
		// BaseInterfaces.DeleteMyDate accepts. The reply comes back under DELETE_MY_DATE.
		cont = context;
		Thread t = new Thread() {
			public void run() {
				android.os.Message msg = new android.os.Message();
				String temp = BaseInterfaces.DeleteMyDate(cont,arrays);
				msg.what = ICallApplication.DELETE_MY_DATE;
				msg.obj = temp;
				handler.sendMessage(msg);
			}
		};
		t.start();
	}
	
	public static void StopMyDate(Context context, final String noteid,
			final String memo, Handler handler) {
		// Sends noteid and memo. The reply comes back under STOP_MY_DATE.
		cont = context;
		Thread t = new Thread() {
			public void run() {
				android.os.Message msg = new android.os.Message();
				String temp = BaseInterfaces.StopMyDate(cont,noteid,memo);
				msg.what = ICallApplication.STOP_MY_DATE;
				msg.obj = temp;
				handler.sendMessage(msg);
			}
		};
		t.start();
	}
	
	public static void getBrowserInfo(Context context, final String noteid, final String num,
			final String numperpage, Handler handler) {
		// Paged by num and numperpage for one noteid. The reply comes back under GET_BROWSER_INFO.
		cont = context;
		Thread t = new Thread() {
			public void run() {
				android.os.Message msg = new android.os.Message();
				String temp = BaseInterfaces.getBrowserInfo(cont,noteid,num,numperpage);
				msg.what = ICallApplication.GET_BROWSER_INFO;
				msg.obj = temp;
				handler.sendMessage(msg);
			}
		};
		t.start();
	}
	
	public static void getCommentInfo(Context context, final String noteid, final String num,
			final String numperpage, Handler handler) {
		// Same paging shape as getBrowserInfo. The reply comes back under GET_COMMENT_INFO.
		cont = context;
		Thread t = new Thread() {
			public void run() {
				android.os.Message msg = new android.os.Message();
				String temp = BaseInterfaces.getCommentInfo(cont,noteid,num,numperpage);
				msg.what = ICallApplication.GET_COMMENT_INFO;
				msg.obj = temp;
				handler.sendMessage(msg);
			}
		};
		t.start();
	}
	
	public static void SendComment(Context context, final String noteid, final String discuss,
			 final String message, Handler handler) {
		// noteid, discuss and message go through in this order. The reply comes back under
		// SEND_COMMENT.
		cont = context;
		Thread t = new Thread() {
			public void run() {
				android.os.Message msg = new android.os.Message();
				String temp = BaseInterfaces.SendComment(cont,noteid,discuss,message);
				msg.what = ICallApplication.SEND_COMMENT;
				msg.obj = temp;
				handler.sendMessage(msg);
			}
		};
		t.start();
	}
	
	public static void BrowserIncrease(Context context, final String noteid, final String browse,
			Handler handler) {
		// browse is forwarded as given, and no counting or arithmetic happens here. The reply
		// comes back under BROWSER_INCREASE.
		cont = context;
		Thread t = new Thread() {
			public void run() {
				android.os.Message msg = new android.os.Message();
				String temp = BaseInterfaces.BrowserIncrease(cont,noteid,browse);
				msg.what = ICallApplication.BROWSER_INCREASE;
				msg.obj = temp;
				handler.sendMessage(msg);
			}
		};
		t.start();
	}
	
	public static void SignUp(Context context, final String noteid, final String account,
			final String accompany, Handler handler) {
		// The argument order is noteid, account, accompany. The reply comes back under SIGN_UP.
		cont = context;
		Thread t = new Thread() {
			public void run() {
				android.os.Message msg = new android.os.Message();
				String temp = BaseInterfaces.SignUp(cont,noteid,account,accompany);
				msg.what = ICallApplication.SIGN_UP;
				msg.obj = temp;
				handler.sendMessage(msg);
			}
		};
		t.start();
	}
	
	public static void CancelSignUp(Context context, final String noteid, final String accompany,
			 Handler handler) {
		// Sends noteid and accompany, with no account. The reply comes back under CANCEL_SIGN_UP.
		cont = context;
		Thread t = new Thread() {
			public void run() {
				android.os.Message msg = new android.os.Message();
				String temp = BaseInterfaces.CancelSignUp(cont,noteid,accompany);
				msg.what = ICallApplication.CANCEL_SIGN_UP;
				msg.obj = temp;
				handler.sendMessage(msg);
			}
		};
		t.start();
	}
	
	public static void QueryDateInfo(Context context, final String noteid, final String account, Handler handler) {
		// Sends noteid and account. The reply comes back under QUERY_DATE_INFO.
		cont = context;
		Thread t = new Thread() {
			public void run() {
				android.os.Message msg = new android.os.Message();
				String temp = BaseInterfaces.QueryDateInfo(cont,noteid,account);
				msg.what = ICallApplication.QUERY_DATE_INFO;
				msg.obj = temp;
				handler.sendMessage(msg);
			}
		};
		t.start();
	}
	public static void UploadTemplate(Context context, final String username,
			final String password, final String bsName, final String cwtId,
			final String filetype, final ArrayList<String> fileList,final String videoPath,final List<TemplateBean> temList,final String tempalteNum,
			Handler handler) {
		// Stores context in cont even though BaseInterfaces.UploadTemplate is not given a context.
		// The store still replaces the context that other pending workers here will read. fileList
		// and temList are shared references, so the worker sees them as they stand when it runs.
		// The reply comes back under UPLOAD_TEMPLATE.
		cont = context;
		Thread t = new Thread() {
			public void run() {
				android.os.Message msg = new android.os.Message();
				String temp = BaseInterfaces.UploadTemplate(username, password, bsName, cwtId, filetype, fileList, videoPath, temList,tempalteNum);
				msg.what = ICallApplication.UPLOAD_TEMPLATE;
				msg.obj = temp;
				handler.sendMessage(msg);
			}
		};
		t.start();
	}
	public static void GetCompanyWebsiteTypes(Handler handler) {
		// No arguments and no Context. The reply comes back under GET_COMPANY_TYPES.
		Thread t = new Thread() {
			public void run() {
				android.os.Message msg = new android.os.Message();
				String temp = BaseInterfaces.GetCompanyWebsiteTypes();
				msg.what = ICallApplication.GET_COMPANY_TYPES;
				msg.obj = temp;
				handler.sendMessage(msg);
			}
		};
		t.start();
	}
	public static void GetPopularBrand(Handler handler) {
		// No arguments. The reply comes back under GET_POPULAR_BRAND.
		Thread t = new Thread() {
			public void run() {
				android.os.Message msg = new android.os.Message();
				String temp = BaseInterfaces.GetPopularBrand();
				msg.what = ICallApplication.GET_POPULAR_BRAND;
				msg.obj = temp;
				handler.sendMessage(msg);
			}
		};
		t.start();
	}
	public static void GetHomePage(Handler handler) {
		// No arguments. The reply comes back under GET_HOME_PAGE.
		Thread t = new Thread() {
			public void run() {
				android.os.Message msg = new android.os.Message();
				String temp = BaseInterfaces.GetHomePage();
				msg.what = ICallApplication.GET_HOME_PAGE;
				msg.obj = temp;
				handler.sendMessage(msg);
			}
		};
		t.start();
	}
	public static void GetSearchResult(final String name,final String pageNum,final String pageSize,Handler handler) {
		// name is paged by pageNum and pageSize. The reply comes back under GET_SEARCH_RESULT.
		Thread t = new Thread() {
			public void run() {
				android.os.Message msg = new android.os.Message();
				String temp = BaseInterfaces.GetSearchResult(name,pageNum,pageSize);
				msg.what=ICallApplication.GET_SEARCH_RESULT;
				msg.obj=temp;
				handler.sendMessage(msg);
			}
		};
		t.start();
	}
	public static void GetBrandSpace(final String cwtId,final String pageNum,final String pageSize,Handler handler) {
		// cwtId is paged by pageNum and pageSize. The reply comes back under GET_BRAND_SPACE.
		Thread t = new Thread() {
			public void run() {
				android.os.Message msg = new android.os.Message();
				String temp = BaseInterfaces.GetBrandSpace(cwtId,pageNum,pageSize);
				msg.what=ICallApplication.GET_BRAND_SPACE;
				msg.obj=temp;
				handler.sendMessage(msg);
			}
		};
		t.start();
	}
	public static void GetBrandDetails(final String bsId,Handler handler) {
		// Sends a single bsId. The reply comes back under GET_BRAND_DETAILS.
		Thread t = new Thread() {
			public void run() {
				android.os.Message msg = new android.os.Message();
				String temp = BaseInterfaces.GetBrandDetails(bsId);
				msg.what=ICallApplication.GET_BRAND_DETAILS;
				msg.obj=temp;
				handler.sendMessage(msg);
			}
		};
		t.start();
	}
	public static void GetBrandDetails(final String contentId, final String username, final String type, final String dwonfilename,Handler handler) {
		// Four-argument overload that calls a different BaseInterfaces.GetBrandDetails, yet
		// replies with the same GET_BRAND_DETAILS code. A handler using both overloads must tell
		// the replies apart by their content.
		Thread t = new Thread() {
			public void run() {
				android.os.Message msg = new android.os.Message();
				String temp = BaseInterfaces.GetBrandDetails(contentId, username, type, dwonfilename);
				msg.what=ICallApplication.GET_BRAND_DETAILS;
				msg.obj=temp;
				handler.sendMessage(msg);
			}
		};
		t.start();
	}
	public static void PraiseBrand(final String username, final String password, final String bsId,Handler handler) {
		// Sends the credentials with bsId. The reply comes back under PRAISE_BRAND.
		Thread t = new Thread() {
			public void run() {
				android.os.Message msg = new android.os.Message();
				String temp = BaseInterfaces.PraiseBrand(username, password, bsId);
				msg.what=ICallApplication.PRAISE_BRAND;
				msg.obj=temp;
				handler.sendMessage(msg);
			}
		};
		t.start();
	}
	
	
   public	static void GetBrandComment(final String bsId,final String pageNum,final String pageSize,Handler handler) {
		// bsId is paged by pageNum and pageSize, and no credentials are sent. The reply comes back
		// under GET_BRAND_COMMENT.
		Thread t = new Thread() {
			public void run() {
				android.os.Message msg = new android.os.Message();
				String temp = BaseInterfaces.GetBrandComment(bsId,pageNum,pageSize);
				msg.what=ICallApplication.GET_BRAND_COMMENT;
				msg.obj=temp;
				handler.sendMessage(msg);
			}
		};
		t.start();
	}
	public	static void GetPraiseDetails(final String username, final String password, final String bsId,Handler handler) {
		// Sends the credentials with bsId. The reply comes back under GET_PRAISE_DETAILS.
		Thread t = new Thread() {
			public void run() {
				android.os.Message msg = new android.os.Message();
				String temp = BaseInterfaces.GetPraiseDetails(username,password,bsId);
				msg.what=ICallApplication.GET_PRAISE_DETAILS;
				msg.obj=temp;
				handler.sendMessage(msg);
			}
		};
		t.start();
	}
	public	static void AddBrandComment(final String username, final String password, final String bsId,final String comment,Handler handler) {
		// Sends the credentials, bsId and comment, in that order. The reply comes back under
		// ADD_BRAND_COMMENT.
		Thread t = new Thread() {
			public void run() {
				android.os.Message msg = new android.os.Message();
				String temp = BaseInterfaces.AddBrandComment(username,password,bsId,comment);
				msg.what=ICallApplication.ADD_BRAND_COMMENT;
				msg.obj=temp;
				handler.sendMessage(msg);
			}
		};
		t.start();
	}
	public	static void ReplyComment(final String username, final String password,final String cId,final String reply,Handler handler) {
		// Replies to comment cId, with the credentials first. The reply comes back under
		// REPLY_COMMENT.
		Thread t = new Thread() {
			public void run() {
				android.os.Message msg = new android.os.Message();
				String temp = BaseInterfaces.ReplyComment(username,password,cId,reply);
				msg.what=ICallApplication.REPLY_COMMENT;
				msg.obj=temp;
				handler.sendMessage(msg);
			}
		};
		t.start();
	}
	
	public static void GetBrandAds(Handler handler) {
		// No arguments. The reply comes back under GET_BRAND_ADS.
		Thread t = new Thread() {
			public void run() {
				android.os.Message msg = new android.os.Message();
				String temp = BaseInterfaces.GetBrandAds();
				msg.what=ICallApplication.GET_BRAND_ADS;
				msg.obj=temp;
				handler.sendMessage(msg);
			}
		};
		t.start();
	}
	public static void GetMidBrandAds(final String username,Handler handler) {
		// Sends only username. The reply comes back under GET_MID_BRAND_ADS.
		Thread t = new Thread() {
			public void run() {
				android.os.Message msg = new android.os.Message();
				String temp = BaseInterfaces.GetMidBrandAds(username);
				msg.what=ICallApplication.GET_MID_BRAND_ADS;
				msg.obj=temp;
				handler.sendMessage(msg);
			}
		};
		t.start();
	}
	public static void getUserByAddressBook(final String contacts,Handler handler){
		// contacts is one String, so any list of numbers is joined by the caller. The reply comes
		// back under GET_USER_BY_ADDRESS_BOOK.
		Thread t = new Thread() {
			public void run() {
				android.os.Message msg = new android.os.Message();
				String temp = BaseInterfaces.getUserByAddressBook(contacts);
				msg.what=ICallApplication.GET_USER_BY_ADDRESS_BOOK;
				msg.obj=temp;
				handler.sendMessage(msg);
			}
		};
		t.start();
	
	}
	public static void AddMoShengFriend(final String username,final String password,final String f_username,Handler handler){
		// Sends the credentials and f_username. The reply comes back under ADD_MO_SHENG_FRIEND.
		Thread t = new Thread() {
			public void run() {
				android.os.Message msg = new android.os.Message();
				String temp = BaseInterfaces.AddMoShengFriend(username,password,f_username);
				msg.what=ICallApplication.ADD_MO_SHENG_FRIEND;
				msg.obj=temp;
				handler.sendMessage(msg);
			}
		};
		t.start();
	}
	public static void getUserInfo(final String phoneNum,final Handler handler){
		// Replies under ICallApplication.GetInfo, the same code GetInfo uses further down, so both
		// replies land in one handler case.
		Thread t = new Thread() {
			public void run() {
				android.os.Message msg = new android.os.Message();
				String temp = BaseInterfaces.getUserInfo(phoneNum);
				msg.what=ICallApplication.GetInfo;
				msg.obj=temp;
				handler.sendMessage(msg);
			}
		};
		t.start();
	}
	public static void getOtherUserInfo(final String otherNum,final Handler handler){
		// One-number overload. It replies under LOOK_FRIEND_INFO, shared with the two-number
		// version at the top of the class.
		Thread t = new Thread() {
			public void run() {
				android.os.Message msg = new android.os.Message();
				String temp = BaseInterfaces.getOtherUserInfo(otherNum);
				msg.what=ICallApplication.LOOK_FRIEND_INFO;
				msg.obj=temp;
				handler.sendMessage(msg);
			}
		};
		t.start();
	}
	public static void GetPostion(Context context,Handler handler){
		// Context-only request. Note that the method and BaseInterfaces spell it GetPostion, while
		// the reply code is GET_POSITION.
		cont=context;
		Thread t = new Thread() {
			public void run() {
				android.os.Message msg = new android.os.Message();
				String temp = BaseInterfaces.GetPostion(cont);
				msg.what=ICallApplication.GET_POSITION;
				msg.obj=temp;
				handler.sendMessage(msg);
			}
		};
		t.start();
	}
	public static void GetIndustry(Context context,Handler handler){
		// Context-only request. The reply comes back under GET_INDUSTRY.
		cont=context;
		Thread t = new Thread() {
			public void run() {
				android.os.Message msg = new android.os.Message();
				String temp = BaseInterfaces.GetIndustry(cont);
				msg.what=ICallApplication.GET_INDUSTRY;
				msg.obj=temp;
				handler.sendMessage(msg);
			}
		};
		t.start();
	}
	public static void getDynamicOfUser(Context context, final String f_id,final String pageNum,final String pageSize, Handler handler) {
		// Updates cont even though BaseInterfaces.getDynamicOfUser receives only f_id, pageNum and
		// pageSize. The reply comes back under GET_DYNAMIC_OF_USER.
		cont = context;
		Thread t = new Thread() {
			public void run() {
				android.os.Message msg = new android.os.Message();
				String temp = BaseInterfaces.getDynamicOfUser(f_id,pageNum,pageSize);
				msg.what = ICallApplication.GET_DYNAMIC_OF_USER;
				msg.obj = temp;
				handler.sendMessage(msg);
			}
		};
		t.start();
	}
	public static void ModifyInfo(final String account, final String password, final String headImage,
			final String nickName, final String sex,final String companyName, final String industryId,
			final String position, final String age,final String weixing, final String city, final String companySign,
			final String companyIntroduction, final String demand,Handler handler){
		// Fourteen fields, headImage included, are forwarded by position. The order differs from
		// ModifyInfoMes, so check each position when editing a caller. The reply comes back under
		// MODIFY_INFO.
		Thread t = new Thread() {
			public void run() {
				android.os.Message msg = new android.os.Message();
				String temp = BaseInterfaces.ModifyInfo(account, password, headImage, nickName, sex, companyName, industryId, 
						position, age, weixing, city, companySign, companyIntroduction, demand);
				msg.what=ICallApplication.MODIFY_INFO;
				msg.obj=temp;
				handler.sendMessage(msg);
			}
		};
		t.start();
	}
	public static void SendTrend(final String username, final String password, final String content,Handler handler){
		// Text-only post with the credentials. The reply comes back under SEND_TREND.
		Thread t = new Thread() {
			public void run() {
				android.os.Message msg = new android.os.Message();
				String temp = BaseInterfaces.SendTrend(username, password, content);
				msg.what=ICallApplication.SEND_TREND;
				msg.obj=temp;
				handler.sendMessage(msg);
			}
		};
		t.start();
	}
	public static void SendTrendPic(final String username, final String password, final String content, final List<String> fileList, Handler handler){
		// Same as SendTrend plus a list of file paths. The list is read by the worker when it
		// runs, not copied here. The reply comes back under SEND_TREND_PIC.
		Thread t = new Thread() {
			public void run() {
				android.os.Message msg = new android.os.Message();
				String temp = BaseInterfaces.SendTrendPic(username, password, content, fileList);
				msg.what=ICallApplication.SEND_TREND_PIC;
				msg.obj=temp;
				handler.sendMessage(msg);
			}
		};
		t.start();
	}
	/**
	 * 举报用户
	 * @param userId_rep
	 * @param rtId
	 * @param reason
	 * @param fileList
	 * @param handler
	 */
	public static void reportOtherUser(final String userId_rep, final String rtId, final String reason, final List<UploadFile> fileList, Handler handler){
		// The reply code comes from Constants rather than ICallApplication, so the handler must
		// switch on Constants.reportOtherUser. fileList holds UploadFile objects and is read when
		// the worker runs.
		Thread t = new Thread() {
			public void run() {
				android.os.Message msg = new android.os.Message();
				String temp = BaseInterfaces.reportOtherUser(userId_rep, rtId, reason, fileList);
				msg.what=Constants.reportOtherUser;
				msg.obj=temp;
				handler.sendMessage(msg);
			}
		};
		t.start();
	}
	public static void GetMeetAssistant(final String username, final String pageNum, final String pageSize, Handler handler){
		// username is paged by pageNum and pageSize. The reply comes back under
		// GET_MEET_ASSISTENT, spelled that way in ICallApplication.
		Thread t = new Thread() {
			public void run() {
				android.os.Message msg = new android.os.Message();
				String temp = BaseInterfaces.GetMeetAssistant(username, pageNum, pageSize);
				msg.what=ICallApplication.GET_MEET_ASSISTENT;
				msg.obj=temp;
				handler.sendMessage(msg);
			}
		};
		t.start();
	}
	public static void GetTuisong(final String username,Handler handler){
		// Sends only username. The reply comes back under GET_TUISONG.
		Thread t = new Thread() {
			public void run() {
				android.os.Message msg = new android.os.Message();
				String temp = BaseInterfaces.GetTuisong(username);
				msg.what=ICallApplication.GET_TUISONG;
				msg.obj=temp;
				handler.sendMessage(msg);
			}
		};
		t.start();
	}

	public static void GetSystemMes(final String pageNum,final String pageSize, Handler handler){
		// Paged, with no user or credentials sent. The reply comes back under GET_SYSTEM_MES.
		Thread t = new Thread() {
			public void run() {
				android.os.Message msg = new android.os.Message();
				String temp = BaseInterfaces.GetSystemMes(pageNum, pageSize);
				msg.what=ICallApplication.GET_SYSTEM_MES;
				msg.obj=temp;
				handler.sendMessage(msg);
			}
		};
		t.start();
	}

	public static void UpdataLocation(final String username, final String password, final String city, final String lon, final String lat, Handler handler){
		// city, lon and lat go through as Strings after the credentials, in that order, so
		// longitude comes before latitude. The reply comes back under UPDATA_LOCATION.
		Thread t = new Thread() {
			public void run() {
				android.os.Message msg = new android.os.Message();
				String temp = BaseInterfaces.UpdataLocation(username, password, city, lon, lat);
				msg.what=ICallApplication.UPDATA_LOCATION;
				msg.obj=temp;
				handler.sendMessage(msg);
			}
		};
		t.start();
	}

	public static void RadarChange(final String username, Handler handler){
		// Sends only username. The reply comes back under GET_RADAR_CHANGE.
		Thread t = new Thread() {
			public void run() {
				android.os.Message msg = new android.os.Message();
				String temp = BaseInterfaces.RadarChange(username);
				msg.what=ICallApplication.GET_RADAR_CHANGE;
				msg.obj=temp;
				handler.sendMessage(msg);
			}
		};
		t.start();
	}
	public static void CreateWeiZhan(final String username, final String password, final String name, final String webLink, Handler handler){
		// Sends the credentials, then name and webLink. The reply comes back under
		// CREATE_COMPANY_WEIZHAN.
		Thread t = new Thread() {
			public void run() {
				android.os.Message msg = new android.os.Message();
				String temp = BaseInterfaces.CreateWeiZhan(username, password,name, webLink);
				msg.what=ICallApplication.CREATE_COMPANY_WEIZHAN;
				msg.obj=temp;
				handler.sendMessage(msg);
			}
		};
		t.start();
	}
	public static void getInvitContent(Handler handler){
		// No arguments. The reply comes back under GET_INVIT_CONTENT.
		Thread t = new Thread() {
			public void run() {
				android.os.Message msg = new android.os.Message();
				String temp = BaseInterfaces.getInvitContent();
				msg.what=ICallApplication.GET_INVIT_CONTENT;
				msg.obj=temp;
				handler.sendMessage(msg);
			}
		};
		t.start();
	}
	
	/**
	 * 获取用户二度人脉
	 * @param handler
	 */
	public static void getUserSecondContacts(Handler handler){
		// No arguments are sent, so whose contacts are fetched is decided inside BaseInterfaces.
		// The reply comes back under ICallApplication.getUserSecondContacts.
		Thread t = new Thread() {
			public void run() {
				android.os.Message msg = new android.os.Message();
				String temp = BaseInterfaces.getUserSecondContacts();
				msg.what=ICallApplication.getUserSecondContacts;
				msg.obj=temp;
				handler.sendMessage(msg);
			}
		};
		t.start();
		
	}
	
	/**
	 * 删除好友
	 * @param f_username
	 * @param handler
	 */
	public static void removeFriend(final String f_username, Handler handler){
		// Sends only f_username, with no credentials. The reply comes back under REMOVEFRIEND,
		// separate from DeleteFriend's DELETE_FRIEND, which also sends username and password.
		Thread t = new Thread() {
			public void run() {
				android.os.Message msg = new android.os.Message();
				String temp = BaseInterfaces.removeFriend(f_username);
				msg.what=ICallApplication.REMOVEFRIEND;
				msg.obj=temp;
				handler.sendMessage(msg);
			}
		};
		t.start();
	}
	
	/**
	 * 发现-查看朋友圈
	 * @param username
	 * @param pageNum
	 * @param pageSize
	 * @param handler
	 */
	public static void WatchAllDynamic(final String username, final String pageNum, final String pageSize, Handler handler){
		// username is paged by pageNum and pageSize. The reply comes back under WATCH_ALL_DYNAMIC.
		Thread t = new Thread() {
			public void run() {
				android.os.Message msg = new android.os.Message();
				String temp = BaseInterfaces.WatchAllDynamic(username, pageNum, pageSize);
				msg.what=ICallApplication.WATCH_ALL_DYNAMIC;
				msg.obj=temp;
				handler.sendMessage(msg);
			}
		};
		t.start();
	}
	public static void modifyDP_active(final String fId, final String operate, Handler handler){
		// Sends fId and operate. The reply comes back under Constants.MODIFYDP_ACTIVE.
		Thread t = new Thread() {
			public void run() {
				android.os.Message msg = new android.os.Message();
				String temp = BaseInterfaces.modifyDP_active(fId, operate);
				msg.what=Constants.MODIFYDP_ACTIVE;
				msg.obj=temp;
				handler.sendMessage(msg);
			}
		};
		t.start();
	}
	public static void modifyDP_passive(final String fId, final String operate, Handler handler){
		// Same arguments as modifyDP_active but calls modifyDP_passive. The reply comes back under
		// Constants.MODIFYDP_PASSIVE, so the two replies stay separate.
		Thread t = new Thread() {
			public void run() {
				android.os.Message msg = new android.os.Message();
				String temp = BaseInterfaces.modifyDP_passive(fId, operate);
				msg.what=Constants.MODIFYDP_PASSIVE;
				msg.obj=temp;
				handler.sendMessage(msg);
			}
		};
		t.start();
	}
	public static void getCountOfIndustryForUser(Handler handler){
		// No arguments. The reply comes back under Constants.GET_COUNT_OF_INDUSTRY_FOR_USER.
		Thread t = new Thread() {
			public void run() {
				android.os.Message msg = new android.os.Message();
				String temp = BaseInterfaces.getCountOfIndustryForUser();
				msg.what=Constants. GET_COUNT_OF_INDUSTRY_FOR_USER;
				msg.obj=temp;
				handler.sendMessage(msg);
			}
		};
		t.start();
	}
	public static void getCountOfCompanyForUser(Handler handler){
		// No arguments. The reply comes back under Constants.GET_COUNT_OF_COMPANY_FOR_USER.
		Thread t = new Thread() {
			public void run() {
				android.os.Message msg = new android.os.Message();
				String temp = BaseInterfaces.getCountOfCompanyForUser();
				msg.what=Constants. GET_COUNT_OF_COMPANY_FOR_USER;
				msg.obj=temp;
				handler.sendMessage(msg);
			}
		};
		t.start();
	}
	public static void  UpComShipin(final String username, final String password, final String vedioFile,  Handler handler)
	{
		// vedioFile is a String forwarded with the credentials, and nothing is read on the
		// caller's thread. The reply comes back under UPDATA_COMPANY_SHIPIN.
		Thread t = new Thread() {
			public void run() {
				android.os.Message msg = new android.os.Message();
				String temp = BaseInterfaces.UpComShipin(username, password, vedioFile);
				msg.what=ICallApplication.UPDATA_COMPANY_SHIPIN;
				msg.obj=temp;
				handler.sendMessage(msg);
			}
		};
		t.start();
	}

	public static void RedPacketAss(final String username, final String password, final String pageNum, final String pageSize, Handler handler){
		// Paged by pageNum and pageSize, with the credentials. The reply comes back under
		// RED_PACKET_ASS.
		Thread t = new Thread() {
			public void run() {
				android.os.Message msg = new android.os.Message();
				String temp = BaseInterfaces.RedPacketAss(username, password, pageNum, pageSize);
				msg.what=ICallApplication.RED_PACKET_ASS;
				msg.obj=temp;
				handler.sendMessage(msg);
			}
		};
		t.start();
	}
	
	public static void SendRedPack(final String username, final String password, final String f_userId, final String money, final String description, Handler handler){
		// money is a String passed as given, with no amount check here, next to f_userId and
		// description. The reply comes back under SEND_RED_PACKET.
		Thread t = new Thread() {
			public void run() {
				android.os.Message msg = new android.os.Message();
				String temp = BaseInterfaces.SendRedPack(username, password, f_userId, money, description);
				msg.what=ICallApplication.SEND_RED_PACKET;
				msg.obj=temp;
				handler.sendMessage(msg);
			}
		};
		t.start();
	}
	
	public static void OpenRedPack(final String username, final String password, final String bmpId, Handler handler){
		// Opens packet bmpId with the credentials. The reply comes back under OPEN_RED_PACKET.
		Thread t = new Thread() {
			public void run() {
				android.os.Message msg = new android.os.Message();
				String temp = BaseInterfaces.OpenRedPack(username, password, bmpId);
				msg.what=ICallApplication.OPEN_RED_PACKET;
				msg.obj=temp;
				handler.sendMessage(msg);
			}
		};
		t.start();
	}
	public static void GetMySpace(final String username, Handler handler){
		// Calls BaseInterfaces.MyBrandSpace, whose name differs from this method's. The reply
		// comes back under MY_BRANDSPACE.
		Thread t = new Thread() {
			public void run() {
				android.os.Message msg = new android.os.Message();
				String temp = BaseInterfaces.MyBrandSpace(username);
				msg.what=ICallApplication.MY_BRANDSPACE;
				msg.obj=temp;
				handler.sendMessage(msg);
			}
		};
		t.start();
	}
	
	public static void RedPackInfo(final String username, final String password, final String bmpId, Handler handler){
		// Same arguments as OpenRedPack but calls RedPackInfo. The reply comes back under
		// RED_PACKET_INFO.
		Thread t = new Thread() {
			public void run() {
				android.os.Message msg = new android.os.Message();
				String temp = BaseInterfaces.RedPackInfo(username, password, bmpId);
				msg.what=ICallApplication.RED_PACKET_INFO;
				msg.obj=temp;
				handler.sendMessage(msg);
			}
		};
		t.start();
	}
	
	public static void DeleteFriend(final String username, final String password, final String f_username, Handler handler){
		// Sends the credentials plus f_username. The reply comes back under DELETE_FRIEND.
		Thread t = new Thread() {
			public void run() {
				android.os.Message msg = new android.os.Message();
				String temp = BaseInterfaces.DeleteFriend(username, password, f_username);
				msg.what=ICallApplication.DELETE_FRIEND;
				msg.obj=temp;
				handler.sendMessage(msg);
			}
		};
		t.start();
	}/**
	 * 获取好友权限
	 * @param fId
	 * @param handler
	 */
	public static void getPermissionsOfUser(final String fId, Handler handler) {
		// Sends a single fId. The reply comes back under Constants.getPermissionsOfUser.
		Thread t = new Thread() {
			public void run() {
				android.os.Message msg = new android.os.Message();
				String temp = BaseInterfaces.getPermissionsOfUser(fId);
				msg.what = Constants.getPermissionsOfUser;
				msg.obj = temp;
				handler.sendMessage(msg);
			}
		};
		t.start();

	}
	/**
	 * 获取举报类型
	 * @param handler
	 */
	public static void getReportTypes(Handler handler){
		// No arguments. The reply comes back under Constants.getReportTypes.
		Thread t = new Thread() {
			public void run() {
				android.os.Message msg = new android.os.Message();
				String temp = BaseInterfaces.getReportTypes();
				msg.what=Constants.getReportTypes;
				msg.obj=temp;
				handler.sendMessage(msg);
			}
		};
		t.start();
		
	}
	/**
	 * 获取派对付费方式
	 * @param handler
	 */
	public static void getPayWay_party(Handler handler) {
		// No arguments. The reply comes back under Constants.getPayWay_party.
		Thread t = new Thread() {
			public void run() {
				android.os.Message msg = new android.os.Message();
				String temp = BaseInterfaces.getPayWay_party();
				msg.what = Constants.getPayWay_party;
				msg.obj = temp;
				handler.sendMessage(msg);
			}
		};
		t.start();
	}
	/**
	 * 获取救助类别
	 * @param handler
	 */
	public static void getHelpType(Handler handler) {
		// Unlike the party methods around it, this one replies under an ICallApplication code,
		// GET_HELP_TYPE.
		Thread t = new Thread() {
			public void run() {
				android.os.Message msg = new android.os.Message();
				String temp = BaseInterfaces.getHelpType();
				msg.what=ICallApplication.GET_HELP_TYPE;
				msg.obj=temp;
				handler.sendMessage(msg);
			}
		};
		t.start();
	}
	/**
	 * 申请救助
	 * @param username
	 * @param password
	 * @param realname
	 * @param email
	 * @param tel
	 * @param signature
	 * @param atId
	 * @param handler
	 */
	public static void ApplyHelp(final String username, final String password, final String realname,
			final String email, final String tel, final String signature, final String atId, Handler handler){
		// Seven Strings, ending with atId, go through by position. The reply comes back under
		// APPLY_FOR_HELP.
		Thread t = new Thread() {
			public void run() {
				android.os.Message msg = new android.os.Message();
				String temp = BaseInterfaces.ApplyHelp(username, password, realname, email, tel, signature, atId);
				msg.what=ICallApplication.APPLY_FOR_HELP;
				msg.obj=temp;
				handler.sendMessage(msg);
			}
		};
		t.start();
	}
	public static void GetHelpPerson(final String username, final String atId, 
			final String pageNum, final String pageSize, Handler handler){
		// username and atId are paged by pageNum and pageSize. The reply comes back under
		// GET_HELP_PERSON.
		Thread t = new Thread() {
			public void run() {
				android.os.Message msg = new android.os.Message();
				String temp = BaseInterfaces.GetHelpPerson(username, atId, pageNum, pageSize);
				msg.what=ICallApplication.GET_HELP_PERSON;
				msg.obj=temp;
				handler.sendMessage(msg);
			}
		};
		t.start();
	}
	/**
	 * 马上帮助回呼
	 * @param username
	 * @param password
	 * @param bj 被叫
	 * @param handler
	 */
	public static void PhoneCallBack(final String username, final String password,final String bj,Handler handler){
		// Sends the credentials and bj. The reply comes back under PHONE_CALL_BACK, separate from
		// CallBack's CALL_BACK.
		Thread t = new Thread() {
			public void run() {
				android.os.Message msg = new android.os.Message();
				String temp = BaseInterfaces.PhoneCallBack(username, password, bj);
				msg.what=ICallApplication.PHONE_CALL_BACK;
				msg.obj=temp;
				handler.sendMessage(msg);
			}
		};
		t.start();
	}
	/**
	 * 获取会议处理
	 * @param username
	 * @param num
	 * @param handler
	 */
	public static void getContactMeets(final String username, final String num,Handler handler){
		// Calls BaseInterfaces.getContactmeets, spelled with a lowercase m. The reply comes back
		// under GET_CONTACT_MEET.
		Thread t = new Thread() {
			public void run() {
				android.os.Message msg = new android.os.Message();
				String temp = BaseInterfaces.getContactmeets(username,num);
				msg.what=ICallApplication.GET_CONTACT_MEET;
				msg.obj=temp;
				handler.sendMessage(msg);
			}
		};
		t.start();
	}
	/**
	 * 发布派对
	 * @param theme
	 * @param description
	 * @param maxNum
	 * @param payWay
	 * @param partyTime
	 * @param formatTime
	 * @param location
	 * @param longitude
	 * @param latitude
	 * @param city
	 * @param fileList
	 * @param handler
	 */
	public static void addParty(final String theme, final String description,
			final String maxNum, final String payWay, final String partyTime, final String formatTime,
			final String location, final String longitude, final String latitude,
			final String city, final List<UploadFile> fileList, Handler handler){
		// Eleven values go through by position, with fileList last; it is read by the worker when
		// it runs. No credentials are sent. The reply code is Constants.addParty, and every party
		// method from here on uses Constants codes too.
		Thread t = new Thread() {
			public void run() {
				android.os.Message msg = new android.os.Message();
				String temp = BaseInterfaces.addParty(theme, description, maxNum, payWay, partyTime, formatTime, location, longitude, latitude, city, fileList);
				msg.what=Constants.addParty;
				msg.obj=temp;
				handler.sendMessage(msg);
			}
		};
		t.start();
	}
	/**
	 * 获取发布的派对列表
	 * @param pageNum
	 * @param pageSize
	 * @param handler
	 */
	public static void getMyPartyRelease(final String pageNum, final String pageSize, Handler handler){
		// Paged list of the user's own parties. The reply comes back under
		// Constants.getMyPartyRelease.
		Thread t = new Thread() {
			public void run() {
				android.os.Message msg = new android.os.Message();
				String temp = BaseInterfaces.getMyPartyRelease(pageNum, pageSize);
				msg.what=Constants.getMyPartyRelease;
				msg.obj=temp;
				handler.sendMessage(msg);
			}
		};
		t.start();
	}
	/**
	 * 获取报名的派对列表
	 * @param pageNum
	 * @param pageSize
	 * @param handler
	 */
	public static void getMyPartyRegist(final String pageNum, final String pageSize, Handler handler) {
		// Same paging as getMyPartyRelease. The reply comes back under Constants.getMyPartyRegist.
		Thread t = new Thread() {
			public void run() {
				android.os.Message msg = new android.os.Message();
				String temp = BaseInterfaces.getMyPartyRegist(pageNum, pageSize);
				msg.what=Constants.getMyPartyRegist;
				msg.obj=temp;
				handler.sendMessage(msg);
			}
		};
		t.start();
	}
	/**
	 * 附近派对列表
	 * @param pageNum
	 * @param pageSize
	 * @param handler
	 */
	public static void findPartysNearby(final String pageNum, final String pageSize, Handler handler){
		// Paged, with no coordinates sent from here. The reply comes back under
		// Constants.findPartysNearby.
		Thread t = new Thread() {
			public void run() {
				android.os.Message msg = new android.os.Message();
				String temp = BaseInterfaces.findPartysNearby(pageNum, pageSize);
				msg.what=Constants.findPartysNearby;
				msg.obj=temp;
				handler.sendMessage(msg);
			}
		};
		t.start();
	}
	/**
	 * 派对详情
	 * @param partyId
	 * @param handler
	 */
	public static void getPartyDetailInfo(final String partyId, Handler handler) {
		// Sends a single partyId. The reply comes back under Constants.getPartyDetailInfo.
		Thread t = new Thread() {
			public void run() {
				android.os.Message msg = new android.os.Message();
				String temp = BaseInterfaces.getPartyDetailInfo(partyId);
				msg.what=Constants.getPartyDetailInfo;
				msg.obj=temp;
				handler.sendMessage(msg);
			}
		};
		t.start();
	
	}
	/**
	 * 报名派对
	 * @param partyId
	 * @param handler
	 */
	public static void applyParty(final String partyId, Handler handler){
		// Sends a single partyId. The reply comes back under Constants.applyParty.
		Thread t = new Thread() {
			public void run() {
				android.os.Message msg = new android.os.Message();
				String temp = BaseInterfaces.applyParty(partyId);
				msg.what=Constants.applyParty;
				msg.obj=temp;
				handler.sendMessage(msg);
			}
		};
		t.start();
	}
	/**
	 * 取消派对报名
	 * @param partyId
	 * @param handler
	 */
	public static void cancleApply(final String partyId,Handler handler){
		
		// Calls BaseInterfaces.cancleApply with partyId. The reply comes back under
		// Constants.cancleApply.
		Thread t = new Thread() {
			public void run() {
				android.os.Message msg = new android.os.Message();
				String temp = BaseInterfaces.cancleApply(partyId);
				msg.what=Constants.cancleApply;
				msg.obj=temp;
				handler.sendMessage(msg);
			}
		};
		t.start();
	
	}
	/**
	 * 搜索派对
	 * @param theme
	 * @param pageNum
	 * @param pageSize
	 * @param handler
	 */
	public static void searchPartysByTheme(final String theme, final String pageNum, final String pageSize, Handler handler) {
		// theme is paged by pageNum and pageSize. The reply comes back under
		// Constants.searchPartysByTheme.
		Thread t = new Thread() {
			public void run() {
				android.os.Message msg = new android.os.Message();
				String temp = BaseInterfaces.searchPartysByTheme(theme, pageNum, pageSize);
				msg.what=Constants.searchPartysByTheme;
				msg.obj=temp;
				handler.sendMessage(msg);
			}
		};
		t.start();
	}
	/**
	 * 获取派对报名者
	 * @param partyId
	 * @param pageNum
	 * @param pageSize
	 * @param handler
	 */
	public static void getPartyApplys(final String partyId, final String pageNum, final String pageSize, Handler handler) {
		// partyId is paged by pageNum and pageSize. The reply comes back under
		// Constants.getPartyApplys.
		Thread t = new Thread() {
			public void run() {
				android.os.Message msg = new android.os.Message();
				String temp = BaseInterfaces.getPartyApplys(partyId, pageNum, pageSize);
				msg.what=Constants.getPartyApplys;
				msg.obj=temp;
				handler.sendMessage(msg);
			}
		};
		t.start();
	}
	/**
	 * 同意派对报名
	 * @param partyApplyId
	 * @param handler
	 */
	public static void agreePartyApply(final String partyApplyId, Handler handler) {
		// Takes a partyApplyId, not a partyId. The reply comes back under
		// Constants.agreePartyApply.
		Thread t = new Thread() {
			public void run() {
				android.os.Message msg = new android.os.Message();
				String temp = BaseInterfaces.agreePartyApply(partyApplyId);
				msg.what=Constants.agreePartyApply;
				msg.obj=temp;
				handler.sendMessage(msg);
			}
		};
		t.start();
	}
	/**
	 * 点赞派对
	 * @param partyId
	 * @param handler
	 */
	public static void praiseParty(final String partyId, Handler handler){
		// Sends a single partyId. The reply comes back under Constants.praiseParty.
		Thread t = new Thread() {
			public void run() {
				android.os.Message msg = new android.os.Message();
				String temp = BaseInterfaces.praiseParty(partyId);
				msg.what=Constants.praiseParty;
				msg.obj=temp;
				handler.sendMessage(msg);
			}
		};
		t.start();
	}
	/**
	 * 获取派对评论
	 * @param partyId
	 * @param pageNum
	 * @param pageSize
	 * @param handler
	 */
	public static void getPartyComments(final String partyId, final String pageNum, final String pageSize, Handler handler){
		// partyId is paged by pageNum and pageSize. The reply comes back under
		// Constants.getPartyComments.
		Thread t = new Thread() {
			public void run() {
				android.os.Message msg = new android.os.Message();
				String temp = BaseInterfaces.getPartyComments(partyId, pageNum, pageSize);
				msg.what=Constants.getPartyComments;
				msg.obj=temp;
				handler.sendMessage(msg);
			}
		};
		t.start();
	}
	/**
	 * 通讯录广告
	 * @param handler
	 */
	public static void ContactAd(Handler handler){
		// No arguments. The reply comes back under ICallApplication.GETCONTACTAD.
		Thread t = new Thread() {
			public void run() {
				android.os.Message msg = new android.os.Message();
				String temp = BaseInterfaces.ContactAd();
				msg.what=ICallApplication.GETCONTACTAD;
				msg.obj=temp;
				handler.sendMessage(msg);
			}
		};
		t.start();
	}
	/**
	 * 评论派对
	 * @param partyId
	 * @param comment
	 * @param handler
	 */
	public static void commentParty(final String partyId, final String comment, Handler handler){
		// Sends partyId and comment. The reply comes back under Constants.commentParty.
		Thread t = new Thread() {
			public void run() {
				android.os.Message msg = new android.os.Message();
				String temp = BaseInterfaces.commentParty(partyId, comment);
				msg.what=Constants.commentParty;
				msg.obj=temp;
				handler.sendMessage(msg);
			}
		};
		t.start();
	}
	/**
	 * 回复派对评论
	 * @param partyId
	 * @param reply
	 * @param r_userId
	 * @param r_nickname
	 * @param handler
	 */
	public static void replyPartyComment(final String partyId, final String reply, final String r_userId,
			final String r_nickname, Handler handler){
		// partyId, reply, r_userId and r_nickname go through in this order. The reply comes back
		// under Constants.replyPartyComment.
		Thread t = new Thread() {
			public void run() {
				android.os.Message msg = new android.os.Message();
				String temp = BaseInterfaces.replyPartyComment(partyId, reply, r_userId, r_nickname);
				msg.what=Constants.replyPartyComment;
				msg.obj=temp;
				handler.sendMessage(msg);
			}
		};
		t.start();
	}
	public static void getUsersOfCompanyByCount(final String companyName, final String pageNum, final String pageSize,Handler handler){
		// companyName is paged by pageNum and pageSize. The reply comes back under
		// Constants.getUsersOfCompanyByCount.
		Thread t = new Thread() {
			public void run() {
				android.os.Message msg = new android.os.Message();
				String temp = BaseInterfaces.getUsersOfCompanyByCount(companyName, pageNum, pageSize);
				msg.what=Constants.getUsersOfCompanyByCount;
				msg.obj=temp;
				handler.sendMessage(msg);
			}
		};
		t.start();
	}
	public static void getUsersOfIndustryByCount(final String industryId, final String pageNum,final String pageSize, Handler handler){
		// industryId is paged by pageNum and pageSize. The reply comes back under
		// Constants.getUsersOfIndustryByCount.
		Thread t = new Thread() {
			public void run() {
				android.os.Message msg = new android.os.Message();
				String temp = BaseInterfaces.getUsersOfIndustryByCount(industryId,pageNum,pageSize);
				msg.what=Constants.getUsersOfIndustryByCount;
				msg.obj=temp;
				handler.sendMessage(msg);
			}
		};
		t.start();
	}
	public static void FindHelpSearch(final String username, final String keywords, final String pageNum,
			final String pageSize, Handler handler) {
		// keywords for username are paged by pageNum and pageSize. The reply comes back under
		// FINDHELPSEARCH.
		Thread t = new Thread() {
			public void run() {
				android.os.Message msg = new android.os.Message();
				String temp = BaseInterfaces.FindHelpSearch(username, keywords, pageNum, pageSize);
				msg.what=ICallApplication.FINDHELPSEARCH;
				msg.obj=temp;
				handler.sendMessage(msg);
			}
		};
		t.start();
	}
	public static void SendCId(final String username, final String password, final String gtId,Handler handler){
		// Sends the credentials and gtId. The reply comes back under SENDCID.
		Thread t = new Thread() {
			public void run() {
				android.os.Message msg = new android.os.Message();
				String temp = BaseInterfaces.SendCId(username, password, gtId);
				msg.what=ICallApplication.SENDCID;
				msg.obj=temp;
				handler.sendMessage(msg);
			}
		};
		t.start();
	}
	public static void UpdataTemplate(Context context, final String username,
			final String password, final String bsName, final String bsid,
			final String filetype, final ArrayList<String> fileList,final String videoPath,final List<TemplateBean> temList,
			Handler handler) {
		// Mirrors UploadTemplate, but takes a bsid and no template number. It also overwrites cont
		// without passing it on. The reply comes back under UPDATAEMPLATE.
		cont = context;
		Thread t = new Thread() {
			public void run() {
				android.os.Message msg = new android.os.Message();
				String temp = BaseInterfaces.UpdataTemplate(username, password, bsName, bsid, filetype, fileList, videoPath, temList);
				msg.what = ICallApplication.UPDATAEMPLATE;
				msg.obj = temp;
				handler.sendMessage(msg);
			}
		};
		t.start();
	}
	public static void CountIndustry(final String tels,Handler handler){
		// tels is one String. The reply comes back under ICallApplication.CountIndustry.
		Thread t = new Thread() {
			public void run() {
				android.os.Message msg = new android.os.Message();
				String temp = BaseInterfaces.CountIndustry(tels);
				msg.what=ICallApplication.CountIndustry;
				msg.obj=temp;
				handler.sendMessage(msg);
			}
		};
		t.start();
	}
	public static void UpdataInfo(final String username, final String password, final String param, final String value,  Handler handler)
	{
		// Updates a single field: param names it and value holds its new content. The reply comes
		// back under UPDATAINFO.
		Thread t = new Thread() {
			public void run() {
				android.os.Message msg = new android.os.Message();
				String temp = BaseInterfaces.UpdataInfo(username, password, param, value);
				msg.what=ICallApplication.UPDATAINFO;
				msg.obj=temp;
				handler.sendMessage(msg);
			}
		};
		t.start();
	}
	public static void UpdataComplete(final String username, final String password, Handler handler){
		// Sends only the credentials. The reply comes back under UPDATACOMPLETE.
		Thread t = new Thread() {
			public void run() {
				android.os.Message msg = new android.os.Message();
				String temp = BaseInterfaces.UpdataComplete(username, password);
				msg.what=ICallApplication.UPDATACOMPLETE;
				msg.obj=temp;
				handler.sendMessage(msg);
			}
		};
		t.start();
	}
	public static void GetRadarState(final String username, Handler handler){
		// Sends only username. The reply comes back under GETRADARSTATE.
		Thread t = new Thread() {
			public void run() {
				android.os.Message msg = new android.os.Message();
				String temp = BaseInterfaces.GetRadarState(username);
				msg.what=ICallApplication.GETRADARSTATE;
				msg.obj=temp;
				handler.sendMessage(msg);
			}
		};
		t.start();
	}
	public static void ChangeRadarState(final String username, final String password, final String isOpen, Handler handler){
		// isOpen is a String flag forwarded unchanged. The reply comes back under
		// CHANGERADARSTATE, which handlers keep apart from GetRadarState's code.
		Thread t = new Thread() {
			public void run() {
				android.os.Message msg = new android.os.Message();
				String temp = BaseInterfaces.ChangeRadarState(username, password, isOpen);
				msg.what=ICallApplication.CHANGERADARSTATE;
				msg.obj=temp;
				handler.sendMessage(msg);
			}
		};
		t.start();
	}
	/**
	 * 暂停派对
	 * @param partyId
	 * @param handler
	 */
	public static void pauseParty(final String partyId, Handler handler){
		// Sends a single partyId. The reply comes back under Constants.pauseParty.
		Thread t = new Thread() {
			public void run() {
				android.os.Message msg = new android.os.Message();
				String temp = BaseInterfaces.pauseParty(partyId);
				msg.what=Constants.pauseParty;
				msg.obj=temp;
				handler.sendMessage(msg);
			}
		};
		t.start();
	}
	/**
	 * 批量添加图片到个人生活照
	 * @param photo
	 * @param placeIndex
	 * @param handler
	 */
	public static void AddLifePic(final String photo, final String placeIndex, Handler handler){
		// photo and placeIndex are both single Strings, so any batch is encoded by the caller. The
		// reply comes back under ADDLIFEPIC.
		Thread t = new Thread() {
			public void run() {
				android.os.Message msg = new android.os.Message();
				String temp = BaseInterfaces.AddLifePic(photo,placeIndex);
				msg.what = ICallApplication.ADDLIFEPIC;
				msg.obj = temp;
				handler.sendMessage(msg);
			}
		};
		t.start();
	}
	/**
	 * 删除个人生活照
	 * @param lpId
	 * @param handler
	 */
	public static void DeleteLifePic(final String lpId, Handler handler){
		// Sends a single lpId. The reply comes back under DELETELIFEPIC.
		Thread t = new Thread() {
			public void run() {
				android.os.Message msg = new android.os.Message();
				String temp = BaseInterfaces.DeleteLifePic(lpId);
				msg.what = ICallApplication.DELETELIFEPIC;
				msg.obj = temp;
				handler.sendMessage(msg);
			}
		};
		t.start();
	}
	/**
	 * 获取个人信息
	 * @param username
	 * @param handler
	 */
	public static void GetInfo(final String username, Handler handler){
		// Shares ICallApplication.GetInfo with getUserInfo, so one handler case receives replies
		// from both.
		Thread t = new Thread() {
			public void run() {
				android.os.Message msg = new android.os.Message();
				String temp = BaseInterfaces.GetInfo(username);
				msg.what = ICallApplication.GetInfo;
				msg.obj = temp;
				handler.sendMessage(msg);
			}
		};
		t.start();
	}
	public static void DeleteTrendComment(final String cId, Handler handler){
		// Sends a single cId. The reply comes back under Constants.deletetrendcomment.
		Thread t = new Thread(){
			
			public void run() {
				android.os.Message msg = new android.os.Message();
				String temp = BaseInterfaces.DeleteTrendComment(cId);
				msg.what = Constants.deletetrendcomment;
				msg.obj = temp;
				handler.sendMessage(msg);
			}
		};
		t.start();
		
	}
	/**
	 * 传递会议文本到web端
	 * @param param
	 * @param content
	 * @param url
	 */
	public static void setMeetingText(final String param,final String content,final String url,final int msgWhat, Handler handler){
		// The caller picks msgWhat, so several uses of this method can share one handler and still
		// be told apart. param, content and url go to BaseInterfaces.setMeetingText unchanged.
		Thread t = new Thread(){
			
			public void run() {
				android.os.Message msg = new android.os.Message();
				String temp = BaseInterfaces.setMeetingText(param,content,url);
				msg.what = msgWhat;
				msg.obj = temp;
				handler.sendMessage(msg);
			}
		};
		t.start();
	}
	
	/**
	 * 
	 * @param reqUrl 请求URL
	 * @param reqParamMap 参数Map
	 * @param isPost 是否post请求
	 * @param msgWhat 附带msg.what，控制用
	 * @param handler handler
	 */
	public static void requestMethod(final String reqUrl,final Map<String, Object> reqParamMap,final boolean isPost,final int msgWhat, Handler handler ){
		// Generic form: reqUrl, reqParamMap and isPost go straight to
		// BaseInterfaces.requestMethod, and the reply carries the caller's msgWhat. The map is
		// read by the worker when it runs, so it should not be changed until the reply arrives.
		Thread t = new Thread(){
			
			public void run() {
				android.os.Message msg = new android.os.Message();
				String temp = BaseInterfaces.requestMethod(reqUrl,reqParamMap,isPost);
				msg.what = msgWhat;
				msg.obj = temp;
				handler.sendMessage(msg);
			}
		};
		t.start();
	}
	public static void OAGetMethod(final String requestParams,final int msgWhat, Handler handler){
		// Logged on the caller's thread before the worker starts, so the full parameter string
		// appears in the log under this tag even if the request later fails.
		Log.i("参数", requestParams);
		// The reply carries the caller's msgWhat, so one handler can route many OA requests.
		Thread t = new Thread(){
			
			public void run() {
				android.os.Message msg = new android.os.Message();
				String temp = BaseInterfaces.OAGetMethod(requestParams);
				msg.what = msgWhat;
				msg.obj = temp;
				handler.sendMessage(msg);
			}
		};
		t.start();
	}
	
	public static void OANewGetMethod(final String requestParams,final int msgWhat, Handler handler){
		// Same flow as OAGetMethod, but through BaseInterfaces.OANewGetMethod, with the same
		// logging first.
		Log.i("参数", requestParams);
		Thread t = new Thread(){
			
			public void run() {
				android.os.Message msg = new android.os.Message();
			    String temp = BaseInterfaces.OANewGetMethod(requestParams);
				msg.what = msgWhat;
				msg.obj = temp;
				handler.sendMessage(msg);
			}
		};
		t.start();
	}
	public static void OANetGetMethod(final String requestParams,final int msgWhat, Handler handler){
		// Same flow again, through BaseInterfaces.OANetGetMethod.
		Log.i("参数", requestParams);
		Thread t = new Thread(){
			
			public void run() {
				android.os.Message msg = new android.os.Message();
			    String temp = BaseInterfaces.OANetGetMethod(requestParams);
				msg.what = msgWhat;
				msg.obj = temp;
				handler.sendMessage(msg);
			}
		};
		t.start();
	}
	
	public static void OAPostMethod(final String requestParams,final int msgWhat, Handler handler){
		// POST counterpart of OAGetMethod. No parameter logging happens before the worker starts.
		Thread t = new Thread(){
			
			public void run() {
				android.os.Message msg = new android.os.Message();
				String temp = BaseInterfaces.OAPostMethod(requestParams);
				msg.what = msgWhat;
				msg.obj = temp;
				handler.sendMessage(msg);
			}
		};
		t.start();
	}
	
	public static void ChargePostMethod(final String requestParams,final int msgWhat, Handler handler){
		// Same shape as OAPostMethod, but through BaseInterfaces.ChargePostMethod.
		Thread t = new Thread(){
			
			public void run() {
				android.os.Message msg = new android.os.Message();
				String temp = BaseInterfaces.ChargePostMethod(requestParams);
				msg.what = msgWhat;
				msg.obj = temp;
				handler.sendMessage(msg);
			}
		};
		t.start();
	}
	
	/**
	 * Overload of OAGetMethod that also passes rootUrl, so the caller picks the base address. The
	 * arguments keep the order requestParams, rootUrl, msgWhat, handler.
	 */
	public static void OAGetMethod(final String requestParams,final String rootUrl,final int msgWhat, Handler handler){
		Log.i("参数", requestParams);
		Thread t = new Thread(){
			
			public void run() {
				android.os.Message msg = new android.os.Message();
				String temp = BaseInterfaces.OAGetMethod(requestParams,rootUrl);
				msg.what = msgWhat;
				msg.obj = temp;
				handler.sendMessage(msg);
			}
		};
		t.start();
	}
	
	/**
	 * Overload of OAPostMethod with rootUrl in second place, the same argument order as the
	 * rootUrl form of OAGetMethod.
	 */
	public static void OAPostMethod(final String requestParams,final String rootUrl, final int msgWhat,Handler handler ){
		Thread t = new Thread(){
			
			public void run() {
				android.os.Message msg = new android.os.Message();
				String temp = BaseInterfaces.OAPostMethod(requestParams,rootUrl);
				msg.what = msgWhat;
				msg.obj = temp;
				handler.sendMessage(msg);
			}
		};
		t.start();
	}
	/**
	 * 文档在线预览请求
	 * @param context
	 * @param fileMd5
	 * @param filePrefixfinal
	 * @param truePath
	 * @param handler
	 */
	
	public static void FileOnlineView(Context context, final String fileMd5,
			final String filePrefixfinal, final String truePath, Handler handler) {
		// fileMd5, filePrefixfinal and truePath go with the shared context to
		// BaseInterfaces.FileOnlineView. The reply comes back under CANONLINEVIEW.
		cont = context;
		Thread t = new Thread() {
			public void run() {
				android.os.Message msg = new android.os.Message();
				String temp = BaseInterfaces.FileOnlineView(cont, fileMd5,
						filePrefixfinal, truePath);
				msg.what = ICallApplication.CANONLINEVIEW;
				msg.obj = temp;
				handler.sendMessage(msg);
			}
		};
		t.start();
	}
	
	public static void onlinePreview(Context context, final String key,
			final String path, Handler handler) {
		// key and path go with the shared context to BaseInterfaces.onlinePreview. The reply comes
		// back under ONLINEPREVIEW, separate from FileOnlineView's code, so one handler can serve
		// both.
		cont = context;
		Thread t = new Thread() {
			public void run() {
				android.os.Message msg = new android.os.Message();
				String temp = BaseInterfaces.onlinePreview(cont, key, path);
				msg.what = ICallApplication.ONLINEPREVIEW;
				msg.obj = temp;
				handler.sendMessage(msg);
			}
		};
		t.start();
	}
}
