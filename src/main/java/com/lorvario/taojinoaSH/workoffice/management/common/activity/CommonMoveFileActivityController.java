/*
 * Holds the navigation state for choosing a move destination and builds the server requests. The
 * path is a FileStack whose bottom is a root placeholder: entering a folder pushes a copy of it,
 * and going back pops the top and keeps it in tmpFolder so the activity's handler can restore it
 * if the reload fails. Requests go out through HttpRequestUtil with the activity's handler, and
 * that handler clears the lock flag set before each request.
 */
package com.lorvario.taojinoaSH.workoffice.management.common.activity;

import android.os.Bundle;
import android.widget.Toast;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.workoffice.management.common.bean.PersonnelFile;
import com.lorvario.taojinoaSH.workoffice.management.common.util.FileStack;
import com.lorvario.taojinoaSH.workoffice.management.common.util.StackEmptyException;
import com.lorvario.taojinoaSH.workoffice.management.common.util.StackOverFlowException;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CommonMoveFileActivityController implements CommonMoveFileActivityInterface{

	private CommonMoveFileActivity activity;
	private FileStack stack;
	//代表上级文件的特殊实体
	private PersonnelFile folderUp;
	/**
	 * Bottom of the stack: its id -102 tells the handler not to add a ".." row, and a stack
	 * holding only this entry counts as the root level.
	 */
	private PersonnelFile rootFolder;
	//记录临时弹出的栈顶文件夹,防止网络异常的时候需要重新将文件夹放回栈顶
	private PersonnelFile tmpFolder;
	//记录正在被移动的文件
	private PersonnelFile targetFile;
	/**
	 * True while a request is pending; it is set before sending and cleared by the activity's
	 * handler once the reply is handled.
	 */
	private boolean lock = false;
	private String defaultActionName;
	private String defaultFunctionName;
	/**
	 * 记录当前功能的类型id
	 */
	private int functionId;

	public CommonMoveFileActivityController(CommonMoveFileActivity activity) {
		this.activity = activity;
	}

	public boolean isLock() {
		return lock;
	}

	public void setLock(boolean lock) {
		this.lock = lock;
	}

	@Override
	public void onCreate(Bundle bundle) {
		// Built first, since the first getFolderContent call and the handler both read the stack.
		stack = new FileStack(20);
		folderUp = new PersonnelFile();
		folderUp.setFolder(true);
		folderUp.setFileId(-101);
		folderUp.setFileName("..");
		folderUp.setFileCreator("点击返回上一级文件夹");
		//最底下的文件夹
		rootFolder = new PersonnelFile();
		rootFolder.setFolder(true);
		rootFolder.setFileId(-102);
		rootFolder.setFileName("");
		try {
			// The rootFolder object itself, not a copy, is pushed, so goBackToParentFolder later
			// peeks this same reference and getFolderContent recognises it by identity.
			stack.push(rootFolder);
		} catch (StackOverFlowException e) {
			e.printStackTrace();
		}
		// The bundle is read without a null check, so the launching intent must supply extras;
		// typeId defaults to -1 when absent.
		targetFile=(PersonnelFile) bundle.getSerializable("file");
		defaultActionName=bundle.getString("defaultActionName");
		defaultFunctionName=bundle.getString("defaultFunctionName");
		functionId=bundle.getInt("typeId",-1);
	}

	@Override
	public void onDestroy() {
		activity = null;
	}

	@Override
	public void getFolderContent(PersonnelFile file) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("action", "finance");
		map.put("method", "findFinance");
		map.put("username", ICallApplication.OA_USERNAME);
		map.put("key", ICallApplication.OA_KEY);
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("name", "");
		// Root-level requests send the type id as folderId, a positive id is sent as it is, and
		// any other id leaves folderId out.
		if(file==null||file==rootFolder){
			//首次请求,文件夹类型id
			param.put("folderId",functionId);
		}else if(file!=null&&file.getFileId() > 0){
			param.put("folderId", file.getFileId());
		}
		param.put("companyId", ICallApplication.companyID);
		param.put("username", ICallApplication.OA_USERNAME);
		map.put("param", new JSONObject(param));
		JSONObject json = new JSONObject(map);
		HttpRequestUtil.OAGetMethod(json.toString(), Constants.COMMON_FILE_QUERY_FOLDER, activity.getHandler());
	}
	
	/**封装公用部分的JSON数据
	 */
	private HashMap<String,Object> constructCommonData(String method){
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("action", defaultActionName);
		map.put("method", method);
		map.put("username", ICallApplication.OA_USERNAME);
		map.put("key", ICallApplication.OA_KEY);
		return map;
	}
	
	@Override
	public void confirmMovingFile() {
		if(!lock){
			lock=true;
			try {
				//获取移动目标文件夹
				PersonnelFile parentFile = (PersonnelFile) stack.peek();
				Map<String, Object> mapRight = new HashMap<String, Object>();
				mapRight.put("action", "fileLibrary");
				mapRight.put("method", "doFile");
				mapRight.put("username", ICallApplication.OA_USERNAME);
				mapRight.put("key", ICallApplication.OA_KEY);
				HashMap<String, Object> param = new HashMap<String, Object>();
				param.put("operaType", "2");
				// operaType "2" is sent with the moved file's id and the current top of the stack
				// as its new parent.
				param.put("id", targetFile.getFileId());
				param.put("username", ICallApplication.OA_USERNAME);
				param.put("parentId", parentFile.getFileId());
				mapRight.put("param", new JSONObject(param));
				JSONObject json = new JSONObject(mapRight);
				HttpRequestUtil.OAGetMethod(json.toString(), "http://203.0.113.10:8080/portal/internal/commonInternal.jsp", Constants.COMMON_FILE_MOVE, activity.getHandler());
			} catch (StackEmptyException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 是否可移动(不能移动到根目录,且不能移动到自身或子文件夹中)
	 */
	@Override
	public boolean isMovingAllowed(){
		boolean allowed = false;
		//根目录下不能移动
		if(stack.size()>1){
			if(targetFile.isFolder()){
				//是文件夹还要判断有无移动到自身文件夹中
				if(stack.hasObjectInStack(targetFile)){
					Toast.makeText(activity, "不能移动到自身或子文件夹中！", Toast.LENGTH_SHORT).show();
				}else{
					allowed = true;
				}
			}else{
				allowed = true;
			}
		}
		return allowed;
	}
	
	@Override
	public void goIntoNextFolder(PersonnelFile file) {
		try {
			// A copy is pushed, while the request is built from the tapped row's own entry.
			stack.push(file.clone());
			getFolderContent(file);
		} catch (StackOverFlowException e) {
			e.printStackTrace();
			// On overflow no request is sent, so the lock is released here instead of by the
			// handler.
			lock = false;
		}
	}
	
	@Override
	public void goBackToParentFolder() {
		try {
			// The popped folder is kept so the handler can push it back if loading the parent
			// fails; ".." is shown only below the root, so a pop from that row leaves an entry to
			// peek.
			tmpFolder = (PersonnelFile) stack.pop();
			getFolderContent((PersonnelFile) stack.peek());
		} catch (StackEmptyException e) {
			e.printStackTrace();
		}
	}

	public FileStack getStack() {
		return stack;
	}

	public PersonnelFile getFolderUp() {
		return folderUp;
	}
	
	public PersonnelFile getTmpFolder() {
		return tmpFolder;
	}
	
	public void setTmpFolder(PersonnelFile tmpFolder) {
		this.tmpFolder = tmpFolder;
	}


}
