/*
 * Lists live-stream categories for two kinds of caller: when started with the action
 * "MeLiveActivity", a row tap returns that row's name as a result; otherwise it opens
 * SurveillanceNewHot. The list is filled locally with six ClassBean entries and shown through
 * ClassAdapter, and the add label opens AddLiveClassifyActivity. A popup built once offers rename,
 * which opens EditLiveClassifyActivity, and delete. createPop must run before initPopEvent, since
 * initPopEvent uses the views createPop looks up.
 */
package com.lorvario.taojinoaSH.workoffice.video_surveillance;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.workoffice.video_surveillance.adapter.ClassAdapter;
import com.lorvario.taojinoaSH.workoffice.video_surveillance.bean.ClassBean;

import java.util.ArrayList;

/**
 * 分类列表
 * 
 */
public class SurveillanceClass extends BaseActivity implements OnClickListener {
	private TextView tv_add,tv_top,tv_bottom;
	private LinearLayout ll_back;
	private ListView lv_class;
	private ClassAdapter classAdapter;
	private Context context;
	private ArrayList<ClassBean> list;
	private PopupWindow pop;
	private View contentView;
	/**
	 * The caller's intent action, read in onCreate; it can be null, which the literal-first equals
	 * check below handles.
	 */
	private String from = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_surveillanceclass);
		context = this;
		from = getIntent().getAction();
		findView();
	}

	private void findView() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(SurveillanceClass.this);
		lv_class = (ListView) findViewById(R.id.lv_class);
		list = new ArrayList<ClassBean>();
		// Six beans built with the same values.
		for (int i = 0; i < 6; i++) {
			ClassBean classBean = new ClassBean();
			classBean.setTrainTypeId("1");
			classBean.setTrainTypeName("工作");
			classBean.setTrainTypeNumber("4个直播");
			classBean.setTrainTypeId("5");
			list.add(classBean);
		}
		classAdapter = new ClassAdapter(context, list);
		lv_class.setAdapter(classAdapter);
		lv_class.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 从我要直播进入时返回所选分类名称
				if ("MeLiveActivity".equals(from)) {
					// Reads the name from the tapped row's own view, then sends it back on the
					// launching intent with RESULT_OK; MeLiveActvity reads it as "courseName"
					// under request 1105.
					String courseName = ((TextView) view.findViewById(R.id.tv_courseName)).getText().toString();
					setResult(RESULT_OK, getIntent().putExtra("courseName", courseName));
					finish();
				}else {
					startActivity(new Intent(context, SurveillanceNewHot.class));
				}
			}
		});

		tv_add = (TextView) findViewById(R.id.tv_add);
		tv_add.setOnClickListener(SurveillanceClass.this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;

		case R.id.tv_add:
			Intent intent = new Intent(context, AddLiveClassifyActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	private void createPop() {
		// Inflated only once; later calls reuse the same content view and popup.
		if (contentView == null) {
			contentView = getLayoutInflater().inflate(
					R.layout.pop_double_template, null);
			tv_top = (TextView) contentView.findViewById(R.id.tv_top);
			tv_top.setText("编辑分类名称");
			tv_bottom = (TextView) contentView.findViewById(R.id.tv_bottom);
			tv_bottom.setText("删除该分类");
			WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
			int width = wm.getDefaultDisplay().getWidth();
			// Width is the screen width less 100 pixels; on a 1080-pixel-wide display that gives
			// 980.
			pop = new PopupWindow(contentView, width - 100,
					LayoutParams.WRAP_CONTENT);
			pop.setFocusable(true);
			pop.setBackgroundDrawable(new BitmapDrawable());
		}
	}
	
	private void initPopEvent() {
		tv_top.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes the popup first, then opens the rename screen.
				pop.dismiss();
				startActivity(new Intent(context, EditLiveClassifyActivity.class));
			}
		});
		tv_bottom.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
			}
		});
	}
	
}
