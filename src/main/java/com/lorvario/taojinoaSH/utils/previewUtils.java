/*
 * Static helper that either opens a document locally or shows it in FileOnlineViewActivity,
 * reacting to asynchronous replies through the single static mHandler. The entry methods store the
 * context, view type and file details in static fields and then start a server request, a download
 * or an upload that reports back to mHandler. mHandler reads those fields when the reply arrives,
 * so a second call made before the first finishes overwrites them. A download success opens the
 * file when Type is "1" or uploads it for preview when Type is "2". Any path that downloads casts
 * the context to BaseActivity, so callers must pass one.
 */
package com.lorvario.taojinoaSH.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.view.CallOtherOpeanFile;
import com.lorvario.taojinoaSH.workoffice.my_documents.FileOnlineViewActivity;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class previewUtils {

	/**
	 * Each entry method overwrites this field, and mHandler uses it later to start activities and
	 * show toasts.
	 */
	private static Context context;
	//在线预览请求返回的fileMd5
	private static String fileMd5="";
	//在线预览要的上一层地址
	private static String path="";
	
	//请求在线预览时的文件信息
	//记住类型来判断下载完成后的操作
	//1:打开文件读者  2:在线预览
	private static String Filename="";
	/**
	 * Only onlinePreview sets these two fields; the errcode -2 branch uses them to find or
	 * download the file.
	 */
	private static String Filepath="";
	/**
	 * Set by all three entry methods; mHandler treats "1" as open locally and "2" as upload, and
	 * with any other value a finished download does nothing.
	 */
	private static String Type="";
	
	
	/**在线预览
	 * 在这里调用接口 获得数据 结果由mHandler处理
	 * @param mcontext
	 * @param fileMd5 文件MD5
	 * @param filePrefix
	 * @param truePath
	 * @param filepath 文件地址 预览失败时用于下载
	 * @param filename 文件名称
	 * @param ViewType 预览类型1：打开文件读者  2：在线预览
	 * @param handler
	 */
	public static void onlinePreview(Context mcontext,
			String fileMd5,String filePrefix,String truePath,String filepath,String filename,final String ViewType,final Handler handler){
		// The state is stored before the request goes out, so mHandler can read it when the reply
		// arrives. The fileMd5 parameter shadows the static field, which only the server reply
		// sets.
		context=mcontext;
		Filename=filename;
		Filepath=filepath;
		Type=ViewType;
		// The server reply is sent to mHandler, which handles it under
		// ICallApplication.CANONLINEVIEW.
		HttpRequestUtil.FileOnlineView(mcontext, fileMd5, filePrefix, truePath, mHandler);
    }
	
	/**打开文件读者
	 * @param mcontext
	 * @param filepath 文件地址
	 * @param filename 文件名称
	 * @param ViewType 预览类型1：打开文件读者  2：在线预览
	 * @param mhandler
	 */
	public static void FileReader(Context mcontext,String filepath, String filename,
			String ViewType,final Handler mhandler) {
		// Filename and Filepath are not updated here; the local path is built from the argument
		// instead.
		context=mcontext;
		Type=ViewType;
		// 保存到sd卡中
		String pathname = Constants.MyDocumentsSavePath + "/" + filename;
		// 判断文件是否存在
		File file = new File(pathname);
		// If the file already exists under MyDocumentsSavePath/filename it opens at once;
		// otherwise it is downloaded to that path, and the success message is handled by Type.
		if (file.exists()) {
			CallOtherOpeanFile.openFile(context, file);
		} else {
			((BaseActivity) context).downloadFile(filepath, pathname, mHandler, pathname);
		}
	}

	/**判断本地是否存在该文件
	 * 	存在时 ViewType为1则打开文件读者 否则上传文件 不存在时先下载
	 * @param mcontext  上下文
	 * @param filepath  文件存储路径
	 * @param filename  文件名称
	 */
	public static void isExitFile(Context mcontext,String filepath, String filename,
			final String ViewType,final Handler mhandler) {
		// Same lookup as FileReader, but an existing file is also uploaded when ViewType is not
		// "1".
		context=mcontext;
		Type=ViewType;
		// 保存到sd卡中
		String pathname = Constants.MyDocumentsSavePath + "/" + filename;
		// 判断文件是否存在
		File file = new File(pathname);
		if (file.exists()) {
			// ViewType must not be null here, because equals is called on it.
			if(ViewType.equals("1")){
				CallOtherOpeanFile.openFile(context, file);
			}else{
				// The upload's reply is routed to mHandler, which opens the viewer on
				// ONLINE_VIEW_SUCCESS.
				Utils.upFile(file, context,mHandler);
			}
		} else {
			((BaseActivity) context).downloadFile(filepath, pathname, mHandler, pathname);
		}
	}
	
	/**
	 * Created when the class is initialized with the no-argument Handler constructor, so it is
	 * bound to the Looper of the thread that first loads this class.
	 */
	static Handler mHandler = new Handler() {
		@SuppressWarnings({ "deprecation", "rawtypes" })
		@Override
		public void handleMessage(Message msg) {
			// obj must be a JSON string with errcode and errmsg; if either key is missing
			// getString throws, and the catch below only logs it, so nothing is shown to the user.
			if (msg.what == ICallApplication.CANONLINEVIEW) {
				
				String result=(String)msg.obj;
				try {
					JSONObject jsonObject=new JSONObject(result);
					String errcode=jsonObject.getString("errcode");
					String errmsg=jsonObject.getString("errmsg");
					// fileMd5 is overwritten only when the reply has that key, so without it the
					// viewer gets the value from an earlier reply.
					if(jsonObject.has("fileMd5")){
						fileMd5=jsonObject.getString("fileMd5");
					}
					// With errcode "0" the viewer opens, "-2" falls back to the local copy, and
					// any other code shows errmsg; for example {"errcode":"-2","errmsg":"x"} opens
					// or downloads MyDocumentsSavePath/Filename.
					if("0".equals(errcode)){
						Intent intent = new Intent(context, FileOnlineViewActivity.class);
						// 预览的文件MD5
						intent.putExtra("key", fileMd5);
						context.startActivity(intent);
					}
					//由于网络原因文件访问失败
					else if("-2".equals(errcode)){
						// Filename is the value stored by the last onlinePreview call, not one
						// carried in the reply.
						String pathname = Constants.MyDocumentsSavePath + "/" + Filename;
						File file = new File(pathname);
						if (file.exists()) {
							CallOtherOpeanFile.openFile(context, file);
						} else {
							((BaseActivity) context).downloadFile(Filepath, pathname, mHandler, pathname);
						}
					}
					else{
						Toast.makeText(context, errmsg, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}else if(msg.what==Constants.OA_DOWNLOAD_SUCCESS){
				// obj is cast to String and used as the path of the downloaded file.
				String result=(String)msg.obj;
				//1:打开文件读者  2:在线预览
				if(Type.equals("1")){
					File file = new File(result);
					CallOtherOpeanFile.openFile(context, file);
				}else if(Type.equals("2")){
					File file = new File(result);
					Utils.upFile(file, context,mHandler);
				}
			}else if (msg.what == Constants.ONLINE_VIEW_SUCCESS) {
				// On errcode "0" the reply must hold a value object with fileMd5 and realpath;
				// both are stored in the static fields and passed to the viewer as the key and
				// path extras.
				String result=(String)msg.obj;
				try {
					JSONObject jsonObject=new JSONObject(result);
					String errcode=jsonObject.getString("errcode");
					String errmsg=jsonObject.getString("errmsg");
					
					if("0".equals(errcode)){
						JSONObject jsonArr=jsonObject.getJSONObject("value");
						fileMd5=jsonArr.getString("fileMd5");
						path=jsonArr.getString("realpath");
						Intent intent = new Intent(context, FileOnlineViewActivity.class);
						// 预览的文件MD5  路径
						intent.putExtra("key", fileMd5);
						intent.putExtra("path", path);
						context.startActivity(intent);
					}else{
						Toast.makeText(context, errmsg, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		}
	};
	
}
