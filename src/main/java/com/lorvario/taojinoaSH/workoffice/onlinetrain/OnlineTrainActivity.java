/*
 * Lists training courses on one screen with three pull-to-refresh lists: enterprise courses,
 * platform courses and search results. The course type (1 enterprise, 2 platform), picked from a
 * dropdown popup, and the search text in name together decide which list is visible. They also
 * decide which page counter is used and which backing list a server reply fills. Refresh and
 * load-more change the matching page counter and call findTrain, which sends a JSON request. Its
 * reply reaches handler, which builds TrainBean items, updates visibility and adapters, then stops
 * the list's animations through onLoad. Tapping an item opens TrainDetailsActivity with the train
 * id and a type string.
 */
package com.lorvario.taojinoaSH.workoffice.onlinetrain;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.view.dialog.MyProgressDialog;
import com.lorvario.taojinoaSH.view.xListView.XListView;
import com.lorvario.taojinoaSH.view.xListView.XListView.IXListViewListener;
import com.lorvario.taojinoaSH.workoffice.onlinetrain.adapter.TrainAdapter;
import com.lorvario.taojinoaSH.workoffice.onlinetrain.bean.TrainBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的内训
 *
 */
public class OnlineTrainActivity extends BaseActivity implements OnClickListener, IXListViewListener {
	/**
	 * rl_platformtraining is both the tap target that opens the type popup and the anchor it drops
	 * down from.
	 */
	private LinearLayout ll_back,rl_platformtraining;
	/**
	 * tv_none is shown instead of the active list whenever that list has no items.
	 */
	private TextView tv_none,tv_platformtraining,tv_new_build;//企业培训，平台培训
	private ImageView iv_personal, iv_menu;
	Context context;
	ListView lv;
	/**
	 * lv_notice holds enterprise courses, lv_platfrom platform courses and lv_search search
	 * results; enterpriseChoosed and platfromChoosed keep exactly one of them visible.
	 */
	private XListView lv_notice,lv_search,lv_platfrom;
	/**
	 * pop is built once in createPop and reused for every dropdown.
	 */
	PopupWindow pop;
	TextView whole, train_enterprise, train_platform;
	private View contentView;

	private MyProgressDialog myProgressDialog;

	private int pageNumber_notice = 1;// 当前内训分页
	
	/**
	 * Each list keeps its own 1-based page, so switching type or clearing the search does not
	 * disturb another list's paging.
	 */
	private int pageNumber_platfrom=1;

	/**
	 * Reset to 1 on every change of the search text.
	 */
	private int pageNumber_search=1;
	/**
	 * Items requested per page, and also the threshold handler uses to decide whether load-more
	 * stays enabled.
	 */
	private int pageSize = 10;

	/**
	 * Backing lists are owned here; handler appends to them and hands them to the adapters through
	 * setList.
	 */
	private List<TrainBean> trainList = new ArrayList<TrainBean>();
	
	private List<TrainBean> platfromList=new ArrayList<TrainBean>();
	
	private List<TrainBean> searchList=new ArrayList<TrainBean>();

	private TrainAdapter adapter;
	
	private TrainAdapter adapter_platfrom;

	/**
	 * 1 means enterprise, 2 means platform; starting at 2 makes the first onResume load the
	 * platform list.
	 */
	private int trainType = 2;// 内训类型

	/**
	 * 搜索
	 */
	private EditText et_organization_search;
	/**
	 * Current search text, never null; an empty value means browse mode rather than search mode.
	 */
	private String name="";
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_onlinetraining);
		context = OnlineTrainActivity.this;
		findview();
		createPop();
		// onCreate loads nothing itself; the first request comes from onResume.
		rl_platformtraining.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showPop();
				// createPop must already have run so that train_enterprise and train_platform
				// exist; their listeners are assigned again each time the popup opens.
				initPopEvent();
			}
		});
	}

	/**
	 * 创建popupwindow
	 */
	private void createPop() {
		contentView = getLayoutInflater().inflate(R.layout.pop_trainclass, null);
		train_enterprise = (TextView) contentView.findViewById(R.id.train_enterprise);
		train_platform = (TextView) contentView.findViewById(R.id.train_platform);
		pop = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		pop.setFocusable(true);
		pop.setBackgroundDrawable(new BitmapDrawable());
	}

	/**
	 * 弹出框的点击事件
	 */
	private void initPopEvent() {
		train_enterprise.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
				tv_platformtraining.setText("企业培训");
				// Resetting the page to 1 makes handler clear trainList before filling it. If
				// search text is present, the request instead uses pageNumber_search and fills
				// searchList.
				trainType = 1;
				pageNumber_notice=1;
				enterpriseChoosed();
				findTrain();
			}
		});
		train_platform.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
				tv_platformtraining.setText("平台培训");
				trainType = 2;
				pageNumber_platfrom=1;
				platfromChoosed();
				findTrain();
			}
		});
	}

	/**
	 * 显示
	 */
	private void showPop() {
		// Drops the popup below the anchor, offset 10 pixels right and down.
		pop.showAsDropDown(rl_platformtraining, 10, 10);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Shows the right list and reloads page 1 on every resume, so returning from a detail or
		// new-course screen refreshes the data.
		if (trainType==1) {
			enterpriseChoosed();
		}else {
			platfromChoosed();
		}
		onRefresh();
	}

	/**
	 * 控件初始化及监听
	 */
	private void findview() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		tv_new_build=(TextView) findViewById(R.id.tv_new_build);
		tv_none=(TextView) findViewById(R.id.tv_none);
		tv_platformtraining=(TextView) findViewById(R.id.tv_platformtraining);
		iv_personal=(ImageView) findViewById(R.id.iv_personal);
		iv_menu=(ImageView) findViewById(R.id.iv_menu);
		iv_menu.setOnClickListener(this);
		rl_platformtraining = (LinearLayout) findViewById(R.id.rl_platformtraining);
		lv_notice=(XListView) findViewById(R.id.lv_notice);
		lv_search=(XListView) findViewById(R.id.lv_search);
		lv_platfrom=(XListView) findViewById(R.id.lv_platfrom);
		// Load-more starts disabled on all three lists; handler enables it only after a full page
		// arrives.
		lv_notice.setPullRefreshEnable(true);
		lv_notice.setXListViewListener(this);
		lv_notice.setPullLoadEnable(false);
		lv_search.setPullRefreshEnable(true);
		lv_search.setXListViewListener(this);
		lv_search.setPullLoadEnable(false);
		lv_platfrom.setPullRefreshEnable(true);
		lv_platfrom.setXListViewListener(this);
		lv_platfrom.setPullLoadEnable(false);
		ll_back.setOnClickListener(this);
		iv_personal.setOnClickListener(this);
		tv_new_build.setOnClickListener(this);

		// Rows in this list always open with type "1", whatever trainType is now.
		lv_notice.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				TrainBean bean = (TrainBean) parent.getAdapter().getItem(
						position);
				Intent intent = new Intent();
				intent.setClass(context, TrainDetailsActivity.class);
				intent.putExtra("trainId", bean.getTrainId() + "");
				intent.putExtra("trainType", "1");// 企业培训
				intent.putExtra("trainTypeName", bean.getTrainTypeName());
				startActivity(intent);
			}
		});
		
		lv_search.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				TrainBean bean = (TrainBean) parent.getAdapter().getItem(
						position);
				Intent intent = new Intent();
				intent.setClass(context, TrainDetailsActivity.class);
				intent.putExtra("trainId", bean.getTrainId() + "");
				// Search results have no fixed type, so the type sent follows the dropdown
				// selection at tap time.
				if (trainType==1) {
					intent.putExtra("trainType", "1");// 企业培训
				}else {
					intent.putExtra("trainType", "2");// 平台培训
				}
				intent.putExtra("trainTypeName", bean.getTrainTypeName());
				startActivity(intent);
			}
		});
		
		lv_platfrom.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				TrainBean bean = (TrainBean) parent.getAdapter().getItem(
						position);
				Intent intent = new Intent();
				intent.setClass(context, TrainDetailsActivity.class);
				intent.putExtra("trainId", bean.getTrainId() + "");
				intent.putExtra("trainType", "2");// 平台培训
				intent.putExtra("trainTypeName", bean.getTrainTypeName());
				startActivity(intent);
			}
		});
		
		et_organization_search=(EditText) findViewById(R.id.et_organization_search);
		// A new request is sent on every keystroke that leaves text in the box.
		et_organization_search.addTextChangedListener(new textWatcher());
	}
	
	/**
	 * 查询内训
	 */
	private void findTrain() {
		// The dialog is created lazily once and reused for later requests.
		if (myProgressDialog == null) {
			myProgressDialog = new MyProgressDialog(context);
		}
		myProgressDialog.show();
		// The outer map carries routing and credentials; the inner map becomes a nested JSONObject
		// under "param".
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("action", "train");
		paramsMap.put("method", "findTrain");
		paramsMap.put("username", ICallApplication.OA_USERNAME);
		paramsMap.put("key", ICallApplication.key);
		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		if (trainType == 1) {
			// Only enterprise requests carry the company id; platform and search-in-platform
			// requests omit it.
			paramMap.put("companyId", Long.valueOf(ICallApplication.companyID));// 用户所属公司ID
		}
		// Page choice follows the same three-way rule as onRefresh, onLoadMore, onLoad and
		// handler: search page when text is present, otherwise the page of the selected type.
		if (TextUtils.isEmpty(name)) {
			if (trainType == 1) {
				paramMap.put("pageNumber", pageNumber_notice);
			}else {
				paramMap.put("pageNumber", pageNumber_platfrom);
			}
		}else {
			paramMap.put("pageNumber", pageNumber_search);
		}
		paramMap.put("pageSize", pageSize);
		paramMap.put("name", name);
		// Sent as 0 on every list request.
		paramMap.put("trainId", Long.valueOf("0"));// 视频ID
		paramsMap.put("param", new JSONObject(paramMap));
		JSONObject paramsJson = new JSONObject(paramsMap);
		// Captures the search text at send time so the reply can be matched against the text
		// current when it arrives.
		final String requestName = name;
		HttpRequestUtil.OAGetMethod(paramsJson.toString(), Constants.FINDTRAIN, new Handler() {
			public void handleMessage(Message msg) {
				// A reply sent with a different search text than the current one is not used.
				if (TextUtils.equals(requestName, name)) {
					handler.handleMessage(msg);
				} else {
					// A discarded reply still closes the dialog and stops the visible list's
					// refresh animation.
					myProgressDialog.dismiss();
					onLoad();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Routes the back button, the personal icon, the new-course button and the menu icon.
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.iv_personal:
			startActivity(new Intent(context,MyCourseActivity.class));
			break;
		case R.id.tv_new_build:
			startActivity(new Intent(context,NewCourseActivity.class));
			break;
		case R.id.iv_menu:
			Intent intent=new Intent();
			intent.setClass(context, TrainClassActivity.class);
			startActivity(intent);
			break;
		}
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		// Only the counter of the list in view is reset; the other lists keep their pages.
		if (TextUtils.isEmpty(name)) {
			if (trainType == 1) {
				pageNumber_notice = 1;
			} else {
				pageNumber_platfrom = 1;
			}
		}else {
			pageNumber_search=1;
		}
		findTrain();
	}

	/**
	 * 上拉加载更多
	 */
	@Override
	public void onLoadMore() {
		// A page above 1 makes handler append rather than clear.
		if (TextUtils.isEmpty(name)) {
			if (trainType == 1) {
				pageNumber_notice++;
			} else {
				pageNumber_platfrom++;
			}
		}else {
			pageNumber_search++;
		}
		findTrain();
		
	}

	private void onLoad() {
		// Picks the list with the same rule as findTrain. This relies on name and trainType being
		// unchanged since the request, so the animation is stopped on the list that asked.
		if (TextUtils.isEmpty(name)) {
			if (trainType == 1) {
				lv_notice.stopLoadMore();
				lv_notice.stopRefresh();
			} else {
				lv_platfrom.stopLoadMore();
				lv_platfrom.stopRefresh();
			}
		}else {
			lv_search.stopLoadMore();
			lv_search.stopRefresh();
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		// The search adapter lives inside handler and is created on the first non-empty search
		// reply.
		private TrainAdapter adapter_search;

		public void handleMessage(android.os.Message msg) {
			if (msg.what == Constants.FINDTRAIN) {
				if (myProgressDialog != null && myProgressDialog.isShowing()) {
					myProgressDialog.dismiss();
				}
				String result = (String) msg.obj;
				try {
					JSONObject js = new JSONObject(result);
					String errorCode = js.getString("errcode");
					String message = js.getString("errmsg");
					// errcode "0" means success; any other code shows errmsg as a toast and leaves
					// the lists unchanged.
					if (errorCode.equals("0")) {
						// On page 1 the target list is cleared so a refresh replaces its content;
						// later pages are appended.
						if (TextUtils.isEmpty(name)) {
							if (trainType == 1) {
								if (pageNumber_notice == 1) {
									trainList.clear();
								}
							}else {
								if (pageNumber_platfrom == 1) {
									platfromList.clear();
								}
							}
						}else {
							if (pageNumber_search == 1) {
								searchList.clear();
							}
						}
						// Fields are read with opt methods, so a missing number becomes 0 and a
						// missing string becomes "".
						JSONArray valueArray = js.getJSONArray("value");
						for (int i = 0; i < valueArray.length(); i++) {
							JSONObject valueObject=valueArray.getJSONObject(i);
							TrainBean bean = new TrainBean();
							bean.setComment(valueObject.optInt("comment"));
							bean.setDate(valueObject.optString("date"));
							bean.setFavorite(valueObject.optInt("favorite"));
							bean.setPraise(valueObject.optInt("praise"));
							bean.setTrainContent(valueObject.optString("trainContent"));
							bean.setTrainId(valueObject.optInt("trainId"));
							bean.setTrainImage(valueObject.optString("trainImage"));
							bean.setTrainName(valueObject.optString("trainName"));
							bean.setTrainType(valueObject.optInt("trainType"));
							bean.setUserId(valueObject.optInt("userId"));
							bean.setChapters(valueObject.optInt("chapters"));
							// A missing trainTypeName is stored as an empty string.
							if(valueObject.has("trainTypeName")){
								bean.setTrainTypeName(valueObject.optString("trainTypeName"));
							}else{
								bean.setTrainTypeName("");
							}
							// Each bean is tagged "1" or "2" from the current trainType, including
							// beans that go into searchList.
							if (TextUtils.isEmpty(name)) {
								if (trainType == 1) {//企业培训
									bean.setTrainTypes("1");
									trainList.add(bean);
								}else{
									bean.setTrainTypes("2");
									platfromList.add(bean);
								}
							}else {
								if (trainType == 1) {//企业培训
									bean.setTrainTypes("1");
								}else{
									bean.setTrainTypes("2");
								}
								searchList.add(bean);
							}

						}
						if (TextUtils.isEmpty(name)) {
							if (trainType == 1) {
								if (trainList.size() > 0) {
									lv_notice.setVisibility(View.VISIBLE);
									tv_none.setVisibility(View.GONE);
									// Integer division estimates items per page. After page 2 with
									// 10 + 10 items, 20 / 2 = 10 ≥ 10, so load-more is enabled.
									// With 10 + 4, 14 / 2 = 7, so it is disabled.
									if (trainList.size() / pageNumber_notice >= pageSize) {
										lv_notice.setPullLoadEnable(true);
									} else {
										lv_notice.setPullLoadEnable(false);
									}
									// The adapter is attached once; later replies pass the same
									// list object through setList.
									if (adapter == null) {
										adapter = new TrainAdapter(context,trainList);
										lv_notice.setAdapter(adapter);
									} else {
										adapter.setList(trainList);
									}
								}else {
									lv_notice.setVisibility(View.GONE);
									tv_none.setVisibility(View.VISIBLE);
								}
							}else {
								if (platfromList.size()>0) {
									lv_platfrom.setVisibility(View.VISIBLE);
									tv_none.setVisibility(View.GONE);
									if (platfromList.size() / pageNumber_platfrom >= pageSize) {
										lv_platfrom.setPullLoadEnable(true);
									} else {
										lv_platfrom.setPullLoadEnable(false);
									}
									if (adapter_platfrom == null) {
										adapter_platfrom = new TrainAdapter(context,platfromList);
										lv_platfrom.setAdapter(adapter_platfrom);
									} else {
										adapter_platfrom.setList(platfromList);
									}
								}else {
									lv_platfrom.setVisibility(View.GONE);
									tv_none.setVisibility(View.VISIBLE);
								}
							}
						}else {
							
							if (searchList.size()>0) {
								lv_search.setVisibility(View.VISIBLE);
								tv_none.setVisibility(View.GONE);
								if (searchList.size() / pageNumber_search >= pageSize) {
									lv_search.setPullLoadEnable(true);
								} else {
									lv_search.setPullLoadEnable(false);
								}
								if (adapter_search == null) {
									adapter_search = new TrainAdapter(context,searchList);
									lv_search.setAdapter(adapter_search);
								} else {
									adapter_search.setList(searchList);
								}
							}else {
								lv_search.setVisibility(View.GONE);
								tv_none.setVisibility(View.VISIBLE);
							}
						}
					} else {
						Toast.makeText(context, message, Toast.LENGTH_SHORT)
								.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Runs after every FINDTRAIN reply, successful or not, so the pull animations
				// always end.
				onLoad();
			}
		}
	};
	
	private class textWatcher implements TextWatcher{

		@Override
		public void afterTextChanged(Editable s) {
			
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Reads the whole box rather than s, then resets search paging and empties searchList
			// before anything else.
			String searchText=et_organization_search.getText().toString();
			name=searchText;
			pageNumber_search=1;
			searchList.clear();
			// Clearing the text returns to the browse list using the data already loaded, with no
			// request; tv_none follows whether that list has items.
			if (TextUtils.isEmpty(searchText)){
				if (trainType==1) {
					enterpriseChoosed();
					tv_none.setVisibility(trainList.size() > 0 ? View.GONE : View.VISIBLE);
					if (adapter == null) {
						adapter = new TrainAdapter(context,trainList);
						lv_notice.setAdapter(adapter);
					} else {
						adapter.setList(trainList);
					}
				}else {
					platfromChoosed();
					tv_none.setVisibility(platfromList.size() > 0 ? View.GONE : View.VISIBLE);
					if (adapter_platfrom == null) {
						adapter_platfrom = new TrainAdapter(context,platfromList);
						lv_platfrom.setAdapter(adapter_platfrom);
					} else {
						adapter_platfrom.setList(platfromList);
					}
				}
				
			}else{
				// With text present both branches show lv_search, then page 1 of the search is
				// requested; replies for older text are dropped by findTrain's name check.
				if (trainType==1) {
					enterpriseChoosed();
				} else {
					platfromChoosed();}
				findTrain();
			}
		}
		
	}
	
	
	
	private void enterpriseChoosed() {
		// Non-empty search text always wins and shows lv_search; otherwise the enterprise list is
		// shown.
		if (TextUtils.isEmpty(name)) {
			lv_platfrom.setVisibility(View.GONE);
			lv_notice.setVisibility(View.VISIBLE);
			lv_search.setVisibility(View.GONE);
		}else {
			lv_platfrom.setVisibility(View.GONE);
			lv_notice.setVisibility(View.GONE);
			lv_search.setVisibility(View.VISIBLE);
		}
		
	}
	
	private void platfromChoosed() {
		// Same rule as enterpriseChoosed, with the platform list shown in browse mode.
		if (TextUtils.isEmpty(name)) {
			lv_platfrom.setVisibility(View.VISIBLE);
			lv_notice.setVisibility(View.GONE);
			lv_search.setVisibility(View.GONE);
		}else {
			lv_platfrom.setVisibility(View.GONE);
			lv_notice.setVisibility(View.GONE);
			lv_search.setVisibility(View.VISIBLE);
		}
		
	}
}
