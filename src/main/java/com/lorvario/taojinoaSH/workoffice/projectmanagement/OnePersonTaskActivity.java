/*
 * Shows one project member's tasks. onCreate reads the SomeOneMissionInfo and the project name
 * from the intent. initView fills the header with the name, project, progress percent and a
 * progress image picked by range, then binds the member's mission list to a
 * ProjectTaskDetailsAdapter. Tapping a row opens TaskDetailActivity for that task. No request is
 * sent from here, so everything shown comes from the intent extras: the extras are read first,
 * then initView runs, then the head image is loaded.
 */
package com.lorvario.taojinoaSH.workoffice.projectmanagement;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.utils.Utils;
import com.lorvario.taojinoaSH.workoffice.bean.SomeOneMissionInfo;
import com.lorvario.taojinoaSH.workoffice.projectmanagement.adapter.ProjectTaskDetailsAdapter;
import com.lorvario.taojinoaSH.workoffice.projectmanagement.bean.ProjectTaskDetailsBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 项目管理：获取某一个用户的所有项目任务
 */
public class OnePersonTaskActivity extends BaseActivity implements View.OnClickListener
{
	private ListView onePersonTaskListView;
	private TextView title;
	private LinearLayout ll_back;
	private ImageView iv_task_member_head;
	private TextView tv_task_count, tv_task_belongs_to, tv_progress, tv_project_name;
	private ImageView img_jindu, btn_search_date;
	private ProjectTaskDetailsAdapter adapter;

	private List<ProjectTaskDetailsBean> taskDetailsList = new ArrayList<ProjectTaskDetailsBean>();
	private String memberName = "";// 成员名字
	private String projectName = "";
	/**
	 * The initial empty list is replaced in onCreate by the bean's own missions list, so the
	 * adapter and the count text both work on that list object.
	 */
	private List<ProjectTaskDetailsBean> itemsList = new ArrayList<ProjectTaskDetailsBean>();// listview的数据源
	private SomeOneMissionInfo bean;// 来自项目详情界面的bean

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_one_task);

		// The extra is required: if it is absent, bean is null and the next line throws a
		// NullPointerException. ProjectInfoActivity supplies it under this key together with
		// "projectName".
		bean = (SomeOneMissionInfo) getIntent().getSerializableExtra("SomeOneMissionInfo");
		memberName = bean.getRealName();
		projectName = getIntent().getStringExtra("projectName");
		itemsList = bean.getMissionsList();
		// initView must run after bean, memberName, projectName and itemsList are set, because it
		// reads all four. The head image is loaded afterwards because iv_task_member_head is only
		// looked up inside initView.
		initView();

		// The image path is the bean's head value appended to a fixed server base.
		Utils.displayImage(iv_task_member_head, "http://oa.example/oa" + bean.getHead());
	}

	private void initView()
	{
		title = (TextView) findViewById(R.id.title_name);
		title.setText(memberName + "的任务");

		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);

		btn_search_date = (ImageView) findViewById(R.id.btn_search_date);
		btn_search_date.setBackgroundResource(R.drawable.btn_search_selector);
		btn_search_date.setVisibility(View.GONE);

		onePersonTaskListView = (ListView) findViewById(R.id.onePersonTaskListView);
		iv_task_member_head = (ImageView) findViewById(R.id.iv_task_member_head);
		img_jindu = (ImageView) findViewById(R.id.img_jindu);
		tv_task_count = (TextView) findViewById(R.id.tv_task_count);
		tv_task_belongs_to = (TextView) findViewById(R.id.tv_task_belongs_to);
		tv_project_name = (TextView) findViewById(R.id.tv_project_name);
		tv_progress = (TextView) findViewById(R.id.tv_progress);
		tv_progress.setText(bean.getSchedule() + "%");

		tv_task_belongs_to.setText(memberName);
		tv_project_name.setText(projectName);
		// 设置进度条
		int state = Integer.valueOf(bean.getSchedule());
		// Picks one of six images by range, with inclusive lower bounds. For a schedule of 45, the
		// tests below 10 and below 30 fail and the one below 50 matches, giving progress30_49. A
		// value of 100 or above takes progress100.
		if (state < 10)
			img_jindu.setBackgroundResource(R.drawable.progress0_9);
		else if (state < 30)
			img_jindu.setBackgroundResource(R.drawable.progress10_29);
		else if (state < 50)
			img_jindu.setBackgroundResource(R.drawable.progress30_49);
		else if (state < 70)
			img_jindu.setBackgroundResource(R.drawable.progress50_69);
		else if (state < 100)
			img_jindu.setBackgroundResource(R.drawable.progress70_99);
		else
			img_jindu.setBackgroundResource(R.drawable.progress100);

		fillListView();
		onePersonTaskListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
			{
				// The task bean for the row is read back from the adapter by position. This local
				// shadows the activity's bean field.
				ProjectTaskDetailsBean bean = (ProjectTaskDetailsBean) arg0.getAdapter().getItem(arg2);
				Intent intent = new Intent();
				intent.setClass(context, TaskDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("ProjectTaskDetailsBean", bean);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	private void fillListView()
	{
		// The first call creates the adapter over itemsList; any later call only swaps the list in
		// through setList.
		if (adapter == null)
		{
			adapter = new ProjectTaskDetailsAdapter(context, itemsList);
			onePersonTaskListView.setAdapter(adapter);
		}
		else
			adapter.setList(itemsList);
		// The count is the size of the mission list itself, so three missions give "共3个任务".
		tv_task_count.setText("共" + itemsList.size() + "个任务");
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.ll_back:
				finish();
				break;
			default:
				break;
		}
	}

}
