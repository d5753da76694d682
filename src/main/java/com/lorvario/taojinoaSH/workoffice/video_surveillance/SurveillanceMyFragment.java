/*
 * Fragment for the personal part of the surveillance screens: four menu rows that each open a
 * separate activity, plus a back row that closes the host activity. onCreateView inflates the
 * layout once and keeps it in rootView, wiring the rows in initViews on that first call. onClick
 * dispatches by view id, and toStartActivity builds an explicit intent for the chosen screen.
 */
package com.lorvario.taojinoaSH.workoffice.video_surveillance;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvario.taojinoaSH.R;

/** 
* @ClassName: SurveillanceMyFragment 
* @Description: 视频监控我的模块界面
*/
public class SurveillanceMyFragment extends Fragment implements View.OnClickListener{

	/**
	 * Set from getActivity() on the first onCreateView; onClick casts it to
	 * SurveillanceMainActivity, so the back row works only when that activity hosts the fragment.
	 */
	private Context context;
	// 主页面
	private View rootView;
	//点击的布局
	private LinearLayout ll_equipment,ll_album,ll_history,ll_collect;
	// 顶部返回按钮
	private LinearLayout ll_back;
	// 顶部标题
	private TextView title_name;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is built once and reused whenever the fragment's view is recreated, so
		// initViews and the listener wiring run a single time.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_surveillance_my,
					null);
			context = getActivity();
			initViews(rootView);
		}
		// A reused view may still be attached to its old parent, and Android throws when a view
		// that already has a parent is added again, so it is detached first.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}
	private void initViews(View view) {
		ll_back = (LinearLayout) view.findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);
		title_name = (TextView) view.findViewById(R.id.title_name);
		title_name.setText("我的");
		ll_equipment = (LinearLayout) view.findViewById(R.id.ll_equipment);
		ll_equipment.setOnClickListener(this);
		ll_album=(LinearLayout) view.findViewById(R.id.ll_album);
		ll_album.setOnClickListener(this);
		ll_collect=(LinearLayout) view.findViewById(R.id.ll_collect);
		ll_collect.setOnClickListener(this);
		ll_history=(LinearLayout) view.findViewById(R.id.ll_history);
		ll_history.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			((SurveillanceMainActivity)context).finish();
			break;
		case R.id.ll_collect:
			//我的收藏
			toStartActivity(SurveillanceMyCollectionAactivity.class);
			break;
		case R.id.ll_equipment:
			//我的设备
			toStartActivity(SurveillanceMyEquipmentAactivity.class);
			break;
		case R.id.ll_album:
			//我的相册
			toStartActivity(SurveillanceMyAlbumAactivity.class);
			break;
		case R.id.ll_history:
			//历史记录
			toStartActivity(SurveillanceMyHistoryAactivity.class);
			break;

		default:
			break;
		}
	}
	/**
	 * Starts the given activity class from the host activity with an explicit intent that carries
	 * no extras.
	 */
	public void toStartActivity(Class cla) {
		Intent intent = new Intent();
		intent.setClass(getActivity(), cla);
		startActivity(intent);
	}
}
