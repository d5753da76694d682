/*
 * Lets the user pick a destination folder and then move a file there. The activity owns the views
 * and forwards clicks to CommonMoveFileActivityController, which keeps the current path as a stack
 * of folders and sends the requests. Replies come back to MyHandler, which fills the list, updates
 * the path text and undoes a failed navigation step. A shared lock flag lets only one request run
 * at a time.
 */
package com.lorvario.taojinoaSH.workoffice.management.common.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.view.dialog.MyProgressDialog;
import com.lorvario.taojinoaSH.workoffice.management.common.adapter.CommonAdapter;
import com.lorvario.taojinoaSH.workoffice.management.common.adapter.ViewHolder;
import com.lorvario.taojinoaSH.workoffice.management.common.bean.PersonnelFile;
import com.lorvario.taojinoaSH.workoffice.management.common.util.JsonPaser;
import com.lorvario.taojinoaSH.workoffice.management.common.util.StackEmptyException;
import com.lorvario.taojinoaSH.workoffice.management.common.util.StackOverFlowException;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONObject;

public class CommonMoveFileActivity extends BaseActivity {

	private CommonMoveFileActivityController controller;
	private ClickImpl impl;
	private MyHandler handler;
	/**
	 * 返回按钮
	 */
	private LinearLayout ll_back;
	// 标题
	private TextView title_name;
	// 确定移动按钮
	private Button button_confirm;

	private ListView listView;
	private ListAdapter adapter;
	private TextView txt_path;
	private MyProgressDialog myProgressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initData must run first, because initView passes the adapter and click listener it
		// creates to the views, and the controller's stack must exist before the first request
		// below.
		initData();
		initView();
		// The dialog is shown before each request, and MyHandler dismisses it in its finally
		// blocks whatever the reply.
		myProgressDialog.show();
		// Passing null asks the controller for the top level, which it queries by the type id
		// taken from the launch extras.
		controller.getFolderContent(null);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		controller.onDestroy();
	}

	private void initView() {
		super.setContentView(R.layout.activity_common_file_move);
		initToolBar();
		listView = (ListView) super.findViewById(R.id.listView);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new ListItemClickImpl());
		txt_path = (TextView) super.findViewById(R.id.txt_path);
		myProgressDialog=new MyProgressDialog(this);
	}

	private void initData() {
		impl = new ClickImpl();
		handler = new MyHandler(this);
		adapter = new ListAdapter();
		controller = new CommonMoveFileActivityController(this);
		// The extras must carry the file to move and typeId, because the controller reads them
		// straight from the bundle.
		controller.onCreate(super.getIntent().getExtras());
	}

	

	private void initToolBar() {
		ll_back = (LinearLayout) super.findViewById(R.id.ll_back);
		ll_back.setOnClickListener(impl);
		title_name = (TextView) super.findViewById(R.id.title_name);
		title_name.setText("移动到");
		button_confirm = (Button) super.findViewById(R.id.button_confirm);
		button_confirm.setOnClickListener(impl);
	}

	public MyHandler getHandler() {
		return handler;
	}

	private class ClickImpl implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (v == ll_back) {
				CommonMoveFileActivity.super.finish();
			} else if (v == button_confirm) {
				// Moving is refused at the root level and, for a folder, into itself or one of its
				// subfolders; the controller shows the toast for the second case.
				if(controller.isMovingAllowed()){
					myProgressDialog.show();
					controller.confirmMovingFile();
				}
			}
		}
	}

	private class ListItemClickImpl implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The lock stays set until MyHandler handles the reply, so a tap during a pending
			// request only gets a toast.
			if(!controller.isLock()){
				controller.setLock(true);
				PersonnelFile file = (PersonnelFile) adapter.getItem(position);
				// The id -101 marks the ".." row that the handler puts at the top of a non-root
				// listing; every other row is entered as a folder.
				if (file.getFileId() == -101) {
					controller.goBackToParentFolder();
				} else{
					controller.goIntoNextFolder(file);
				}
			}else{
				Toast.makeText(CommonMoveFileActivity.this, "正在获取数据,请稍后", Toast.LENGTH_SHORT).show();
			}
			
		}
	}

	private class ListAdapter extends CommonAdapter<PersonnelFile> {

		public ListAdapter() {
			super(CommonMoveFileActivity.this.context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder= ViewHolder.get(getContext(), convertView, parent, R.layout.item_renshiguanli_folder, position);
			PersonnelFile file = list.get(position);
			((TextView) holder.findViewById(R.id.title_name)).setText(file.getFileName());
			//显示创建者
			((TextView) holder.findViewById(R.id.person_name)).setText(file.getFileCreator());
			((TextView) holder.findViewById(R.id.date)).setText(file.getFileDate());
			// The count field of the shared row layout is hidden in this list.
			holder.findViewById(R.id.txt_num).setVisibility(View.GONE);
			return holder.getConvertView();
		}
	}

	/**
	 * Holds the activity weakly so that a reply arriving after the screen is gone does not keep it
	 * alive; such a reply is dropped.
	 */
	static class MyHandler extends Handler {

		private WeakReference<CommonMoveFileActivity> reference;

		MyHandler(CommonMoveFileActivity activity) {
			reference = new WeakReference<CommonMoveFileActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			CommonMoveFileActivity activity = reference.get();
			if (activity != null) {
				if (msg.what == Constants.COMMON_FILE_QUERY_FOLDER) {
					String result = (String) msg.obj;
					try {
						JSONObject json = new JSONObject(result);
						String errcode = json.getString("errcode");
						if ("0".equals(errcode)) {
							List<PersonnelFile> fileList = JsonPaser.parseFinancePersonnelFolder(result);
							PersonnelFile peek=(PersonnelFile) activity.controller.getStack().peek();
							// The root entry has id -102, so the ".." row is added only below the
							// root; for example, after entering folder 15 the top id is 15 and the
							// row is prepended.
							if (peek.getFileId() > 0) {
								fileList.add(0, activity.controller.getFolderUp());
							}
							activity.adapter.setListAndRefresh(fileList);
							//设置当前路径名称
							activity.txt_path.setText(activity.controller.getStack().toString());
						} else {
							// A non-zero errcode takes the same recovery path as a parse failure.
							throw new Exception(errcode);
						}
					} catch (Exception e) {
						Toast.makeText(activity, "获取数据失败", Toast.LENGTH_SHORT).show();
						//将弹出去的文件夹重新push回去
						if (activity.controller.getTmpFolder() == null) {
							try {
								activity.controller.getStack().pop();
							} catch (StackEmptyException e1) {
								e1.printStackTrace();
							}
						} else {
							try {
								activity.controller.getStack().push(activity.controller.getTmpFolder().clone());
							} catch (StackOverFlowException e1) {
								e1.printStackTrace();
							}
						}
					} finally {
						//重置tmpFile为置空状态
						activity.controller.setTmpFolder(null);
						activity.controller.setLock(false);
						activity.myProgressDialog.dismiss();
					}
				}else if(msg.what==Constants.COMMON_FILE_MOVE){
					String result = (String) msg.obj;
					try {
						JSONObject json = new JSONObject(result);
						String errcode = json.getString("errcode");
						// Only errcode 0 shows success and closes the screen; any other code just
						// releases the lock and the dialog, so the user can try again.
						if ("0".equals(errcode)) {
							Toast.makeText(activity, "移动成功", Toast.LENGTH_SHORT).show();
							activity.finish();
						}
					} catch (Exception e) {
						Toast.makeText(activity, "移动失败", Toast.LENGTH_SHORT).show();
					} finally {
						activity.controller.setLock(false);
						activity.myProgressDialog.dismiss();
					}
				}
			}
		}
	}
}
