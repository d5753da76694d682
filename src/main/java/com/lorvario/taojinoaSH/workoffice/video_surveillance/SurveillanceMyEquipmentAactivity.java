/*
 * Shows a list of equipment entries filled with three fixed sample beans, opens a detail screen
 * for a tapped entry, and starts the scanning screen from the add icon. onCreate inflates the
 * layout and runs initView. initView fills the list through initDiatalis before it builds the
 * adapter over that same list, so the adapter starts with all three entries. The list field is
 * shared by the adapter and by the item-click handler, which looks up the tapped position in it.
 */
package com.lorvario.taojinoaSH.workoffice.video_surveillance;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.karics.library.zxing.android.CaptureActivity;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.workoffice.adapter.SurveillanceMyEquipmentAdapter;
import com.lorvario.taojinoaSH.workoffice.bean.EquipmentBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** 
* @ClassName: SurveillanceMyEquipmentAactivity 
* @Description:我的设备
*/
public class SurveillanceMyEquipmentAactivity extends BaseActivity implements View.OnClickListener{
	private ImageView iv_back,img_bianji;
	private TextView tv;
	private ListView lv;
	//扫描添加新设备的请求码
	private static final int  REQUEST_CODE_SCAN =0;
	private SurveillanceMyEquipmentAdapter adapter;
	/**
	 * Backing list shared with the adapter and read by the item-click handler; it starts empty and
	 * is filled only by initDiatalis.
	 */
	private List<EquipmentBean>list=new ArrayList<EquipmentBean>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_surveillance_mine_equirment);
		initView();
	}
	public void initView() {
		img_bianji=(ImageView) findViewById(R.id.img_bianji);
		// The header icon is made visible and given the add-equipment image, so it becomes the
		// entry point for scanning.
		img_bianji.setVisibility(View.VISIBLE);
		img_bianji.setImageResource(R.drawable.icon_add_equriment);
		img_bianji.setOnClickListener(this);
		lv=(ListView) findViewById(R.id.lv_equirment_list);
		iv_back=(ImageView) findViewById(R.id.img_back);
		tv=(TextView) findViewById(R.id.title_name);
		iv_back.setOnClickListener(this);
		// The count in the title is the fixed number 3, which matches the three entries
		// initDiatalis adds; it does not follow the size of the list.
		tv.setText("我的设备"+"("+3+")");
		// Must run before the adapter is built: adapter is still null here, so initDiatalis skips
		// its setList call and the new adapter is created over the filled list.
		initDiatalis();
		// 设置适配器
		if (adapter == null) {
			adapter = new SurveillanceMyEquipmentAdapter(context, list);
			lv.setAdapter(adapter);
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					//跳转设备详情界面
					Intent intent = new Intent(SurveillanceMyEquipmentAactivity.this,EquirmentItemActivity.class);
					Bundle bundle = new Bundle();
					// The tapped bean is passed under the key EquipmentBean, which the detail
					// screen must read back. The cast requires EquipmentBean to implement
					// Serializable.
					bundle.putSerializable("EquipmentBean", (Serializable)list.get(position));
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});
			
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		case R.id.img_bianji:
			//扫描添加新设备
		    Intent intent=new Intent(this, CaptureActivity.class);
		    // The action string tells the scanner which screen launched it; the call uses
		    // startActivity, so no scan result is delivered back here.
		    intent.setAction("SurveillanceMyEquipmentAactivity");
            startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	/** 
	* @Title: initDiatalis 
	* @Description:模拟设备数据
	* @return void
	 */
	public void initDiatalis(){
		EquipmentBean bean1=new EquipmentBean();
		bean1.setData("2016-06-14  15:45:30");
		bean1.setEqrimentnumber("580188147");
		bean1.setEquriment("C2");
		bean1.setImage(R.drawable.phote1_equriement);
		EquipmentBean bean2=new EquipmentBean();
		bean2.setData("2016-06-17  11:05:30");
		bean2.setEqrimentnumber("467478954");
		bean2.setEquriment("C3C");
		bean2.setImage(R.drawable.phote2_equriement);
		EquipmentBean bean3=new EquipmentBean();
		bean3.setData("2016-06-15  15:45:30");
		bean3.setEqrimentnumber("49758954");
		bean3.setEquriment("C3");
		bean3.setImage(R.drawable.phote1_equriement);
		// Each call appends, so calling initDiatalis a second time would add the same three
		// entries again.
		list.add(bean1);
		list.add(bean2);
		list.add(bean3);
		  // The list is pushed only when an adapter already exists; on the first call from
		  // initView it is still null.
		  if (adapter != null) {
			adapter.setList(list);
		}
	}

}
