/*
 * Shows a grid of ranking categories for the current month and opens the detail screen for the
 * tapped one. initView looks up the views and builds the category beans through initData. It hands
 * that same list to a RankingListAdapter and only then attaches the click handler in colock. Each
 * bean joins, by index, an icon resource, a label and a server method name from three parallel
 * arrays. The tapped bean and its index go to RankingListItemActivity in the intent extras.
 */
package com.lorvario.taojinoaSH.workoffice.rankinglist;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RankingListActivity  extends BaseActivity implements
		View.OnClickListener {


	private GridView gridView;
	private List<RantingListBean> list;
	private TextView tv_content;
	private TextView tv;
	private ImageView iv_back;
	private TextView tv_ranting_month;
	private TextView tv_ranting_content;


	private int[] imager = { R.drawable.icon_kaoq, R.drawable.icon_waiq,
			R.drawable.icon_shangw, R.drawable.icon_jij, R.drawable.icon_meil,
			R.drawable.icon_zhis, R.drawable.icon_work, R.drawable.icon_tel,
			R.drawable.icon_mp, R.drawable.icon_fuw, R.drawable.icon_zidingyi };
	private String[] icon = { "考勤最好", "拜访客户最多", "创建客户最多", "跟进客户最多", "最活跃用户",
			"知识库最活跃", "任务完成最多", "打电话最多", "创建名片最多", "客服服务最多", "自定义说明" };

	/**
	 * Read by index alongside imager and icon, so every array must hold at least as many entries
	 * as imager; the last four entries share one method name, so those four tiles request the same
	 * ranking.
	 */
	private  String [ ] motheds=new String [ ] {"attendanceRank","legworkRank","customerRank","phaseRank","activeRank","knowRank","missionRank","contactRank","contactRank","contactRank","contactRank"};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rankinglist);
		initView();
	}

	public void initView() {
		gridView = (GridView) findViewById(R.id.gv_ranking);
		tv_content = (TextView) findViewById(R.id.tv_content);
		tv = (TextView) findViewById(R.id.title_name);
		iv_back = (ImageView) findViewById(R.id.img_back);
		tv_ranting_month = (TextView) findViewById(R.id.tv_ranting_month);
		tv_ranting_content = (TextView) findViewById(R.id.tv_ranting_content);
		iv_back.setOnClickListener(this);
		initData();
		RankingListAdapter adapter = new RankingListAdapter(list, context);
		gridView.setAdapter(adapter);
		colock();
	}

	public void initData() {
		tv.setText("排行榜");
		tv_content.setText("这个月没有上榜，继续加油");
		tv_ranting_month.setText(initMonth() + "月排行榜");
		tv_ranting_content.setText("这里展示" + initMonth() + "月份互助办公表现突出的员工");
		list = new ArrayList<RantingListBean>();
		for (int i = 0; i < imager.length; i++) {
			RantingListBean listBean = new RantingListBean();
			listBean.setImager(imager[i]);
			listBean.setTvs(icon[i]);
			// Position i gets rank i + 1, so the first tile is rank 1 and the eleventh is rank 11.
			listBean.setRank(i + 1);
			listBean.setMothed(motheds[i]);
			list.add(listBean);
		}
	}
	/**
	 * Parses the two-digit month of the current device time, so "03" becomes 3 and the result runs
	 * from 1 to 12 with no leading zero.
	 */
	public int initMonth(){
		 SimpleDateFormat  formatter=new SimpleDateFormat("MM");  
		  
	        Date  curDate=new Date(System.currentTimeMillis());  
	          
	        String  str=formatter.format(curDate);  
	          
	        int years=Integer.parseInt(str);
	        return years;
	}

	@Override
	public void onClick(View v) {
		finish();
	}

	public void colock() {
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int position,
					long arg3) {
				Intent intent = new Intent(getApplication(),
						RankingListItemActivity.class);
				Bundle bundle = new Bundle();
				// The position is also the bean's index in list, since the adapter renders that
				// same list in order; the detail screen reads both extras by these keys.
				bundle.putSerializable("rank", list.get(position));
				bundle.putInt("type", position);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}
}
