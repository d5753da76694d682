/*
 * Holds process-wide state as public static fields: login details and ids, activity lists, contact
 * maps, cached bitmaps, a download thread pool and UI flags, which other classes read and write
 * directly. Its one real behaviour, format(), builds the storage folders. It settles the root in
 * ChatConstants.SDPATH, prefixes each picPath entry with that root, then creates the root, every
 * picPath folder and a TempFile folder, and stores that folder's path in TempPath. Only VIPmap and
 * isShowOutCall belong to the instance.
 */
package com.lorvario.taojinoaSH.chat;

import android.bluetooth.BluetoothGatt;
import android.graphics.Bitmap;

import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.layer_contacts.moments.util.DownLoadHeadPic;
import com.valriren.smartphone.NgnApplication;
import com.valriren.taojinim.bean.ChatMsgEntity;
import com.valriren.taojinim.bean.FriendsInfor;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CDApplication extends NgnApplication {

	/** 每次登录成功之后自动添加 */
	public static String PACKAGENAME = "";
	
	public static CDApplication application = null;
	public static int LOGIN = 1;
	public static BluetoothGatt gatt;
	// 存放通讯录成员 K IMID V NickName
	public static Map<String, String> CONTACTS = new HashMap<String, String>();
	
	/** 存放程序运行中所有需要自动登录的Activity */
	public static List<BaseActivity> Login_Activities = new ArrayList<BaseActivity>();

	/** 好友intent */
	public static FriendsInfor friendsInfor;
	/** 程序登陆的用户接口 */
	public static UserBean userBean;

	/**
	 * 多线程下载头像
	 */
	public static String[] picPath = { ChatConstants.HEADPICPATH,
			ChatConstants.MOMENTSPICPATH, ChatConstants.ADSPICPATH,
			ChatConstants.APKSPATH };
	public static HashMap<String, DownLoadHeadPic> downloadPathList = new HashMap<String, DownLoadHeadPic>();
	/**
	 * At most five tasks run at once; further submitted tasks wait in the pool's queue.
	 */
	public static ExecutorService fixedThreadPool = Executors
			.newFixedThreadPool(5);
	/**
	 * Values are SoftReferences, so the garbage collector may clear a bitmap under memory
	 * pressure, and get() on a present key's reference can then return null.
	 */
	public static Map<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();
	public static boolean isThirdPartyLogin = false;

	/**
	 * Changes the static picPath array in place, so it must run only once per process: a second
	 * call would prefix each entry again. Entries and TempPath are built by plain concatenation,
	 * so SDPATH must end with a path separator for them to land inside it.
	 */
	public void format() {
		if (ChatConstants.SDPATH.contains("/storage/emulated/0")) {
			System.out.println("路径包含emulated");
			// replace swaps every '0' in the path, not only the one after emulated/; for example
			// "/storage/emulated/0/app/" becomes "/storage/emulated/legacy/app/".
			String tempPath = ChatConstants.SDPATH.replace("0", "legacy");
			File f = new File(tempPath);
			// The legacy path is used only when it exists. Otherwise SDPATH is kept and picPath is
			// prefixed with it.
			if(f.exists()){
				ChatConstants.SDPATH = tempPath;
				for (int i = 0; i < picPath.length; i++) {
					picPath[i] = tempPath + picPath[i];
				}
				System.out.println("新路径" + tempPath);
			} else {
				for (int i = 0; i < picPath.length; i++) {
					picPath[i] = ChatConstants.SDPATH + picPath[i];
				}
			}
		} else {
			for (int i = 0; i < picPath.length; i++) {
				picPath[i] = ChatConstants.SDPATH + picPath[i];
			}
		}

		// Runs after SDPATH may have been switched to the legacy path, so the root created here is
		// the one the picPath entries were built on.
		File appFile = new File(ChatConstants.SDPATH);
		if (!appFile.exists()) {
			appFile.mkdirs();
		}
		for (int i = 0; i < picPath.length; i++) {
			File file = new File(picPath[i]);
			if (!file.exists()) {
				file.mkdirs();
			}
		}
		// TempPath is an empty string until this line runs, so anything reading it before format()
		// gets "".
		TempPath = ChatConstants.SDPATH + "TempFile";
		File tempFile = new File(TempPath);
		if (!tempFile.exists()) {
			tempFile.mkdirs();
		}
	}

	public static List<BaseActivity> activities = new ArrayList<BaseActivity>();
	public static List<BaseActivity> group_activities = new ArrayList<BaseActivity>();

	public static String mapX = "31.568981";
	public static String mapY = "120.332240";

	public static String TempPath = new String();
	public static boolean isFriendList = false; // 好友列表是否显示

	public static boolean isChange = true;
	public static List<ChatMsgEntity> chatList = new ArrayList<ChatMsgEntity>();
	public static String msgPicPath = "/cdseller/msg_pic"; // 消息图片的存放地址

	public static boolean isGroupDetail = false;
	public static boolean isFriendDetail = false;
	public static int STYLE = 0;

	public static String countrycode = "";

	public static boolean isCallShow = false;

	public static boolean isADSLoaded = false;
	public static ArrayList<ADBean> ads = new ArrayList<ADBean>();

	public static String username = "";
	public static String password = "";
	// 设置默认为打开来电震动
	public static boolean IsVibrateOn = true;
	/** 拨打电话的号码 */
	public static String CALLINGNUMBER = "";

	/** 存储当前登录信息的变量 */
	public static String USERNAME = "";
	public static String PASSWORD = "";
	/** 登录成功之后拿到具有唯一性质的IMID */
	public static String imAccount = "";
	public static String userId = "";
	public static String groupId = "";// 群id作唯一标识
	public static String mUid = "";// 登录接口返回的mUId
	public static String adress = "";// 获取位置
	public static String resultString = "";// 收到的返回信息
	public static List<String> createGroupList = new ArrayList<String>();
	public static String type = "0"; // 类型(用户表示)(1用户 0商户 )

	public boolean isShowOutCall = false;

	private Map<String, ContactsVIPBean> VIPmap = new HashMap<String, ContactsVIPBean>();

	/**
	 * Returns the live map, so changes a caller makes through it are seen by every later getVIPmap
	 * call.
	 */
	public Map<String, ContactsVIPBean> getVIPmap() {
		return VIPmap;
	}

	/**
	 * Replaces the reference; maps handed out earlier by getVIPmap keep pointing at the old map.
	 */
	public void setVIPmap(Map<String, ContactsVIPBean> vIPmap) {
		VIPmap = vIPmap;
	}

}
