/*
 * Lists the recycle bin entries stored in a local SQLite table and lets the user empty the bin.
 * onCreate seeds the table on first use, then getHuiShouInfoSQLite reads every row into
 * restoreslist and builds a new RestoreAdapter around it and the handler. The adapter can signal
 * the handler with what 10034, which deletes the row numbered by ICallApplication.WEIZHI; the
 * empty button clears both the in-memory list and the table.
 */
package com.lorvario.taojinoaSH.workoffice.organization;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.sqlite.HuiShouZhanInfoSQLite;
import com.lorvario.taojinoaSH.workoffice.adapter.RestoreAdapter;
import com.lorvario.taojinoaSH.workoffice.bean.RestoreInfo;

import java.util.ArrayList;
import java.util.List;

//个人信息页，回收站
public class HuiShouZhanActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout ll_back;
	private TextView title_name;

	private Button btn_qingkong;
	private ListView lv_huishou;
	private RestoreAdapter mRestoreAdapter;
	private HuiShouZhanInfoSQLite mHuiShouZhanInfoSQLite = new HuiShouZhanInfoSQLite(
			this);
	private List<RestoreInfo> restoreslist = new ArrayList<RestoreInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_huishouzhan);
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("回收站");

		btn_qingkong = (Button) findViewById(R.id.btn_qingkong);
		btn_qingkong.setVisibility(View.VISIBLE);
		btn_qingkong.setOnClickListener(this);

		lv_huishou = (ListView) findViewById(R.id.lv_huishou);

		// Four sample rows all numbered "001" are inserted only when the bin's database does not
		// exist yet, so a bin the user has emptied stays empty when this page is reopened.
		if (!getDatabasePath(mHuiShouZhanInfoSQLite.getDatabaseName()).exists()) {
			mHuiShouZhanInfoSQLite.insert("001", "知识库", "怎么用copy关键字");
			mHuiShouZhanInfoSQLite.insert("001", "工作汇报",
					"日报2015-12-25 周五测试长度用意查看是否超出长度");
			mHuiShouZhanInfoSQLite.insert("001", "日程备忘", "项目A具体报价编写");
			mHuiShouZhanInfoSQLite.insert("001", "公告", "规章制度关于年终奖");
		}
		getHuiShouInfoSQLite();

	}

	/**
	 * Rebuilds the list from scratch: clearing it first keeps a repeated call from duplicating
	 * rows, and the cursor is closed once every row has been copied into a RestoreInfo.
	 */
	private void getHuiShouInfoSQLite() {
		if (mHuiShouZhanInfoSQLite != null) {
			restoreslist.clear();
			Cursor cursor = mHuiShouZhanInfoSQLite.select();
			while (cursor.moveToNext()) {
				String ss = cursor.getString(cursor.getColumnIndex("id"));
				String title = cursor.getString(cursor
						.getColumnIndex("huishouzhan_title"));
				String context = cursor.getString(cursor
						.getColumnIndex("huishouzhan_context"));
				RestoreInfo mrestore = new RestoreInfo();
				mrestore.setRestorenum(ss);
				mrestore.setRestoretitle(title);
				mrestore.setRestorecontext(context);
				restoreslist.add(mrestore);
			}
			cursor.close();
		     // A new adapter is created on each call, and the handler is passed in so the adapter
		     // can request single-row deletes.
		     mRestoreAdapter=new RestoreAdapter(this, restoreslist,handler);
			lv_huishou.setAdapter(mRestoreAdapter);

		}
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if(msg.what==10034){
				// Integer.valueOf throws NumberFormatException if WEIZHI is not a decimal string.
				mHuiShouZhanInfoSQLite.deleteone(Integer.valueOf(ICallApplication.WEIZHI));
			}
		};
	};

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.btn_qingkong:

			// The list is cleared and the adapter notified before the table rows are deleted;
			// mRestoreAdapter is always set in onCreate, so it is non-null here.
			restoreslist.clear();
			mRestoreAdapter.notifyDataSetChanged();//更新
			mHuiShouZhanInfoSQLite.delete();
			
			break;
		default:
			break;
		}

	}
}
