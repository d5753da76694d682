/*
 * Shows a history list of six fixed sample monitoring records and lets the user delete one record
 * or clear them all through dialogs. onCreate builds the list and adapter in initView, then
 * attaches a tap handler that opens the details screen and a long-press handler that shows a
 * choice dialog. The dialogs report back through mHandler. It edits videosList, the list the
 * adapter was built over, and refreshes the adapter. Clearing everything takes two steps: the
 * choice, then an OK/Cancel confirmation.
 */
package com.lorvario.taojinoaSH.workoffice.video_surveillance;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.view.dialog.OKCancelDialog;
import com.lorvario.taojinoaSH.view.dialog.SelectOperateDialog;
import com.lorvario.taojinoaSH.workoffice.adapter.SurveillanceMyHistoryAdapter;
import com.lorvario.taojinoaSH.workoffice.bean.StringValue;
import com.lorvario.taojinoaSH.workoffice.bean.VideoMonitoringBean;

import java.util.ArrayList;
import java.util.List;

/** 
* @ClassName: SurveillanceMyHistoryAactivity 
* @Description:监控历史记录
*/
public class SurveillanceMyHistoryAactivity extends BaseActivity implements View.OnClickListener{
	private ImageView iv_back;
	private TextView tv;
	private ListView lv;
	private SurveillanceMyHistoryAdapter adapter;
	/**
	 * Shared by the adapter and mHandler; removals and clears made here appear once
	 * notifyDataSetChanged is called.
	 */
	private List<VideoMonitoringBean>videosList=new ArrayList<VideoMonitoringBean>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_surveillance_mine_history);
		initView();
		// The listeners are attached only after initView, because lv is assigned there.
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Every row opens the same details screen; the tapped position is not passed on.
				startActivity(new Intent(context,SurveillanceDetailsActivity.class));
			}
		});
		
		lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> adapter, View view,
					int pos, long id) {
				// 跳出选择框
				List<StringValue> list = new ArrayList<StringValue>();
				// Each option pairs a message code with its label. The dialog also receives
				// mHandler and pos, and the delete branch of mHandler reads the row position as an
				// Integer from msg.obj.
				list.add(new StringValue(Constants.OA_DLG_DELETE_MSG, "删除该记录"));
				list.add(new StringValue(Constants.OA_DLG_DELETE_ALL_MSG, "清空全部记录"));
				SelectOperateDialog dialog = new SelectOperateDialog(context,mHandler,list,pos);
				dialog.show();
				// Returning true consumes the long press, so the ordinary item click does not fire
				// as well.
				return true;
			}
		});
	}
	public void initView() {
		iv_back=(ImageView) findViewById(R.id.img_back);
		tv=(TextView) findViewById(R.id.title_name);
		lv=(ListView) findViewById(R.id.lv_history_list);
		iv_back.setOnClickListener(this);
		tv.setText("历史记录");
		// Fills videosList before the adapter exists, so the setList call inside initDiatalis is
		// skipped and the adapter is created over the filled list.
		initDiatalis();
		// 设置适配器
		if (adapter == null) {
			adapter = new SurveillanceMyHistoryAdapter(context, videosList);
			lv.setAdapter(adapter);
		}
	}
	@Override
	public void onClick(View v) {
		// Only the back image is registered with this listener, so any click that arrives here
		// closes the screen.
		finish();
	}
	
	public void initDiatalis(){
		VideoMonitoringBean bean1=new VideoMonitoringBean();
		bean1.setTitle("办公本部1区");
		bean1.setUsername("what a price");
		bean1.setComapny("无锡天坛洛信息科技游侠公司");
		bean1.setImages(R.drawable.photo5_03);
		VideoMonitoringBean bean2=new VideoMonitoringBean();
		bean2.setTitle("一品周刊晨会");
		bean2.setUsername("神奇小子");
		bean2.setComapny("一品周刊");
		bean2.setImages(R.drawable.photo5_06);
		VideoMonitoringBean bean3=new VideoMonitoringBean();
		bean3.setTitle("这次是KTV了");
		bean3.setUsername("肥波和鲜花");
		bean3.setComapny("上海欢腾实业有限公司");
		bean3.setImages(R.drawable.photo5_08);

		VideoMonitoringBean bean4=new VideoMonitoringBean();
		bean4.setTitle("办公本部1区");
		bean4.setUsername("what a price");
		bean4.setComapny("无锡天坛洛信息科技游侠公司");
		bean4.setImages(R.drawable.photo5_12);
		VideoMonitoringBean bean5=new VideoMonitoringBean();
		bean5.setTitle("一品周刊晨会");
		bean5.setUsername("神奇小子");
		bean5.setComapny("一品周刊");
		bean5.setImages(R.drawable.photo5_2_03);
		VideoMonitoringBean bean6=new VideoMonitoringBean();
		bean6.setTitle("这次是KTV了");
		bean6.setUsername("肥波和鲜花");
		bean6.setComapny("上海欢腾实业有限公司");
		bean6.setImages(R.drawable.photo5_03);
		// The beans are appended in this order, so the list position of a row equals its index
		// here; for example, position 0 is bean1.
		videosList.add(bean1);
		videosList.add(bean2);
		videosList.add(bean3);
		videosList.add(bean4);
		videosList.add(bean5);
		videosList.add(bean6);
		  if (adapter != null) {
			adapter.setList(videosList);
		}
	}
	
	
	// 处理选择框和确认框返回的操作
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Confirmed clear from the OK/Cancel dialog: the shared list is emptied and the list
			// view redraws with no rows.
			if (msg.what == Constants.OA_DLG_OK_MSG) {
				 videosList.clear();
				  adapter.notifyDataSetChanged();
			} else if (msg.what == Constants.OA_DLG_DELETE_MSG) {
				// The Integer is unboxed into an int, so remove(int) is chosen over remove(Object)
				// and the entry at that index is deleted; for example, position 2 removes the
				// third record.
				int position = (Integer) msg.obj;
				videosList.remove(position);//删除某一条记录
				adapter.notifyDataSetChanged();
				
			}else if(msg.what == Constants.OA_DLG_DELETE_ALL_MSG){
                //是否删除所有记录
				OKCancelDialog dlg = new OKCancelDialog(context,
						mHandler, Constants.OA_DLG_OK_MSG,
						"清空全部记录？");
				dlg.show();
			}
		};
	};
}
