/*
 * Shows a course detail screen with a fixed-length catalog list, a fixed-length comment list and a
 * menu popup offering edit and delete. onCreate inflates the layout, binds views through findview,
 * then attaches the two adapters, and tapping any catalog row opens ResourceListActivity. The menu
 * icon drives createPop, whose delete entry chains into the createPop2 confirmation dialog. Both
 * popups dim the window to half alpha while open, and both use poponDismissListener to restore
 * full opacity.
 */
package com.lorvario.taojinoaSH.workoffice.onlinetrain;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.view.ScrollViewListView;

public class CourseDetailsActivity extends BaseActivity implements
		View.OnClickListener {
	private LinearLayout ll_back;
	private ImageView iv_menu;
	private ScrollViewListView lv_course_catalog,lv_course_comment;
	Context context;
	private PopupWindow pop,pop2;
	/**
	 * Screen width in pixels, set on the first createPop call and reused by createPop2 for its own
	 * width; createPop2 is reached only from the menu popup, so the width is always set by then.
	 */
	int width;
	private LinearLayout ll_parent,ll_bottom,ll_top;
	private TextView tv_top,tv_bottom,tv_left,tv_right;
	/**
	 * Popup content views are inflated once on first use; a null value means the matching popup
	 * and its child views still need building.
	 */
	private View contentView,contentView2;
	private TextView content2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_course_details);
		context=this;
		findview();
		// Row clicks ignore the position, so every catalog entry opens the same
		// ResourceListActivity with no extras.
		lv_course_catalog.setAdapter(new MyAdapter(context));
		lv_course_catalog.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent=new Intent();
				intent.setClass(context, ResourceListActivity.class);
				startActivity(intent);
			}
		});
		lv_course_comment.setAdapter(new MyAdapter2(context));
	}

	private void findview() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_parent = (LinearLayout) findViewById(R.id.ll_parent);
		iv_menu = (ImageView) findViewById(R.id.iv_menu);
		lv_course_catalog = (ScrollViewListView) findViewById(R.id.lv_course_catalog);
		lv_course_comment = (ScrollViewListView) findViewById(R.id.lv_course_comment);
		ll_back.setOnClickListener(this);
		iv_menu.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.iv_menu:
			createPop();
			break;
		}
	}

	private void createPop() {
		// The popup and its views are built once and kept for later menu taps, while the click
		// listeners below are reattached on every call.
		if(contentView==null){
			contentView=getLayoutInflater().inflate(R.layout.pop_double_imagetext_template, null);
			tv_top=(TextView) contentView.findViewById(R.id.tv_top);
			tv_top.setText("编辑课程");
			tv_bottom=(TextView) contentView.findViewById(R.id.tv_bottom);
			tv_bottom.setText("删除课程");
			ll_bottom=(LinearLayout) contentView.findViewById(R.id.ll_bottom);
			ll_top=(LinearLayout) contentView.findViewById(R.id.ll_top);
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			width = wm.getDefaultDisplay().getWidth();
			// The popup is a third of the screen wide, e.g. 360 px on a 1080 px display, and its
			// height follows its content.
			pop = new PopupWindow(contentView, width / 3,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			pop.setFocusable(true);
			// A non-null background together with focusable lets a touch outside the popup or the
			// back key dismiss it.
			pop.setBackgroundDrawable(new BitmapDrawable());
		}
		ll_top.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				pop.dismiss();
				Intent intent=new Intent(context, EditCourseActivity.class);
				startActivity(intent);
			}
		});
		ll_bottom.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Dismissing first fires the dismiss listener, which resets alpha to 1, and
				// createPop2 then dims the window again for the dialog.
				pop.dismiss();
				createPop2();
			}
		});
		// The offset is a fifth of the width to the left and 20 px down, e.g. -216 px on a 1080 px
		// display, so the popup sits under the menu icon.
		pop.showAsDropDown(iv_menu, -width / 5, 20);
		backgroundAlpha(0.5f);// 弹窗同时让背景变暗
		// Set after each show and replacing the previous listener, so closing the popup by any
		// route brings the background back.
		pop.setOnDismissListener(new poponDismissListener());
	}
	
	/**
	 * Sets the alpha of the whole window; 0.5 dims the activity behind a popup and 1 restores it.
	 */
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		getWindow().setAttributes(lp);
	}

	class poponDismissListener implements PopupWindow.OnDismissListener {

		@Override
		public void onDismiss() {
			backgroundAlpha(1f);
		}
	}
	
	private void createPop2(){
		if (contentView2 == null) {
			contentView2 = getLayoutInflater().inflate(
					R.layout.pop_template, null);
			content2 = (TextView) contentView2.findViewById(R.id.content);
			content2.setText("删除该课程？删除后所有资源\n将一起被删除");
			tv_left=(TextView) contentView2.findViewById(R.id.tv_left);
			tv_left.setText("取消");
			tv_right=(TextView) contentView2.findViewById(R.id.tv_right);
			tv_right.setText("确定");
			// A nearly full-width dialog, 40 px narrower than the screen, e.g. 1040 px on a 1080
			// px display.
			pop2 = new PopupWindow(contentView2, width
					- 40, ViewGroup.LayoutParams.WRAP_CONTENT);
			pop2.setFocusable(true);
			pop2.setBackgroundDrawable(new BitmapDrawable());
		}
		tv_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				pop2.dismiss();
			}
		});;
		tv_right.setOnClickListener(new View.OnClickListener() {
					
			@Override
			public void onClick(View arg0) {
				pop2.dismiss();
				Toast.makeText(context, "确认", Toast.LENGTH_SHORT).show();
			}
		});;
		// Centered over the root layout, unlike the menu popup, which anchors to the icon.
		pop2.showAtLocation(ll_parent, Gravity.CENTER, 0, 0);
		backgroundAlpha(0.5f);// 弹窗同时让背景变暗
		pop2.setOnDismissListener(new poponDismissListener());
	}
	
	/**
	 * 课程目录
	 * 
	 */
	public class MyAdapter extends BaseAdapter {
		private Context mContext;

		public MyAdapter(Context context) {
			this.mContext = context;
		}

		@Override
		public int getCount() {
			// Fixed row count: five catalog rows, numbered 1 to 5 by getView.
			return 5;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup arg2) {
			// Each call inflates a new row and writes a one-based number, so position 0 shows 1.
			view = View.inflate(mContext, R.layout.item_course_catalog, null);
			TextView tv_id=(TextView) view.findViewById(R.id.tv_id);
			tv_id.setText(String.valueOf(position+1));
			return view;
		}
	}
	
	/**
	 * 课程评论
	 * 
	 */
	public class MyAdapter2 extends BaseAdapter {
		private Context mContext;

		public MyAdapter2(Context context) {
			this.mContext = context;
		}

		@Override
		public int getCount() {
			// Three comment rows, each the plain item layout with no data bound.
			return 3;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup arg2) {
			view = View.inflate(mContext, R.layout.item_course_comment, null);
			return view;
		}
	}
}
