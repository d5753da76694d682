/*
 * Searches people by typed need text and shows the results as a paged list. Each search resets
 * infos and the page counter, bumps searchGen and sends page 1. replyHandler wraps the shared
 * handler so that replies for an older search are ignored. The shared handler parses the JSON,
 * appends people, rebuilds the adapter and shows a load-more footer while fewer people than total
 * are loaded. The footer click asks for the next page of the stored query, and a row click opens
 * the contact detail screen.
 */
package com.lorvario.taojinoaSH.layer_contacts.find_person_help;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.layer_contacts.FirstPersonInforContactsActivity;
import com.lorvario.taojinoaSH.layer_contacts.find_person_help.bean.HelpInfo;
import com.lorvario.taojinoaSH.utils.Utils;
import com.lorvario.taojinoaSH.view.dialog.MyProgressDialog;
import com.lorvario.taojinoaSH.view.widget.CircularImage;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Also acts as the click listener for the back button and the search button, dispatched by view id
 * in onClick.
 */
public class SearchHelpActivity extends BaseActivity implements OnClickListener {
	private TextView title;
	private EditText et_find_help_search;
	private ListView find_help_search;
	private Button btn_find_search;

	private View footView;
	private TextView btn_template_add;
	private MyProgressDialog myProgressDialog;

	/**
	 * People from all pages of the current search; cleared when a new search starts.
	 */
	private ArrayList<HelpInfo> infos = new ArrayList<HelpInfo>();
	private HelpSearchAdapter adapter;
	/**
	 * Next page number to request for the current search. It is reset to 1 for each search and
	 * incremented right after each request is sent.
	 */
	private int n = 1;
	/**
	 * Total reported in the latest handled reply; it is set even when that reply's errcode is not
	 * "0".
	 */
	private int total;
	private RelativeLayout ll_find_help_search;
	/**
	 * Query text of the current search, used for every page of it.
	 */
	private String query;
	/**
	 * Counts searches. Replies to requests made for an earlier search are dropped.
	 */
	private int searchGen;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_help);
		initview();
	}

	private void initview() {
		title = (TextView) findViewById(R.id.title_name);
		title.setVisibility(View.GONE);
		findViewById(R.id.ll_back).setOnClickListener(SearchHelpActivity.this);
		ll_find_help_search = (RelativeLayout) findViewById(R.id.ll_find_help_search);
		ll_find_help_search.setVisibility(View.VISIBLE);
		et_find_help_search = (EditText) findViewById(R.id.et_find_help_search);
		et_find_help_search.setHint("您的需求");
		btn_find_search = (Button) findViewById(R.id.btn_find_search);
		btn_find_search.setVisibility(View.VISIBLE);
		btn_find_search.setOnClickListener(SearchHelpActivity.this);
		find_help_search = (ListView) findViewById(R.id.find_help_search);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.btn_find_search:
			// Only a completely empty field is rejected; text made only of spaces is still sent as
			// a query.
			if ("".equals(et_find_help_search.getText().toString())) {
				Toast.makeText(this, "您尚未输入所要搜索的内容", Toast.LENGTH_SHORT).show();
				break;
			}
			// Detaching the adapter and clearing infos first keeps the old results from being
			// mixed into the new search's pages.
			find_help_search.setAdapter(null);
			infos.clear();
			n = 1;
			searchGen++;
			// Storing the text here keeps later pages on this query even if the field is edited
			// before the footer is clicked.
			query = et_find_help_search.getText().toString();
			// A new dialog is created for each search and is dismissed by the shared handler when
			// a reply is handled.
			myProgressDialog = new MyProgressDialog(this);
			myProgressDialog.show();
			HttpRequestUtil.FindHelpSearch(ICallApplication.CONTACTS_USERNAME,
					query, String.valueOf(n),
					"3", replyHandler());
			n++;
			break;
		}

	}

	/**
	 * Captures searchGen when the request is made. The returned handler forwards a message only if
	 * no newer search has started since then. For example, search A sends with gen 1, then search
	 * B raises searchGen to 2, and A's late reply is dropped.
	 */
	private Handler replyHandler() {
		final int gen = searchGen;
		return new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (gen == searchGen) {
					// Calls handleMessage directly, so the reply is processed at once on this
					// handler's thread rather than queued again.
					handler.handleMessage(msg);
				}
			}
		};
	}

	/**
	 * Reached only through replyHandler, so it parses replies for the current search only.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (myProgressDialog != null) {
				myProgressDialog.dismiss();
			}
			if (msg.what == ICallApplication.FINDHELPSEARCH) {
				try {
					String temp = msg.obj.toString();
					JSONObject js = new JSONObject(temp);
					String errcode = js.getString("errcode");
					String message = js.getString("errmsg");
					// total is read before errcode is checked, so a reply without a numeric total
					// goes to the catch block and shows no toast, even when it reports an error.
					String t = js.getString("total");
					total = Integer.parseInt(t);
					if (errcode.equals("0")) {
						// Compares the total as text; a total of "0" shows the not-found toast
						// instead of a list.
						if (!"0".equals(t)) {
							JSONArray jsonArray = js.getJSONArray("value");
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject child = jsonArray.getJSONObject(i);
								HelpInfo hi = new HelpInfo();
								hi.setHead(child.getString("headImg"));
								hi.setName(child.getString("realname"));
								hi.setUsername(child.getString("username"));
								hi.setPosition(child.getString("company")
										+ child.getString("position"));
								if ("0".equals(child.getString("isContacts"))) {
									hi.setInfo("你与TA为陌生人，有"
											+ child.getString("commonFriends")
											+ "个共同好友");
								} else if ("1".equals(child
										.getString("isContacts"))) {
									hi.setInfo("TA为你的手机联系人，有"
											+ child.getString("commonFriends")
											+ "个共同好友");
								}
								hi.setSignature(child.getString("sign"));
								infos.add(hi);
							}
							// A new footer view is inflated for each reply; the footer click that
							// requested this page has already removed the previous one.
							footView = getLayoutInflater()
									.inflate(
											R.layout.helpcenter_add_layout,
											null);
							btn_template_add = (TextView) footView
									.findViewById(R.id.btn_helpcenter_add);
							btn_template_add
									.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View arg0) {
											// getCount counts the footer row as well as the
											// people. With total 5 and pages of 3, the first click
											// sees 4 <= 5 and requests page 2. Afterwards infos
											// holds 5, so no footer is added.
											if (find_help_search.getCount() <= total) {
												find_help_search
														.removeFooterView(footView);
												HttpRequestUtil
														.FindHelpSearch(
																ICallApplication.CONTACTS_USERNAME,
																query,
																String.valueOf(n),
																"3", replyHandler());
												n++;
											} else {
												find_help_search
														.removeFooterView(footView);
											}
										}
									});
							// The footer is added only while fewer people are loaded than total.
							if (total > infos.size()) {
								find_help_search.addFooterView(footView);
							}
							// The adapter is rebuilt over the shared infos list after each page so
							// that all loaded pages are shown.
							adapter = new HelpSearchAdapter(
									SearchHelpActivity.this, infos);
							find_help_search.setAdapter(adapter);
						} else {
							Toast.makeText(SearchHelpActivity.this, "未找到符合用户",
									Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(SearchHelpActivity.this, message,
								Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	private class HelpSearchAdapter extends BaseAdapter {

		private Context context;
		private ArrayList<HelpInfo> list;

		public HelpSearchAdapter(Context context, ArrayList<HelpInfo> list) {
			super();
			this.context = context;
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int arg0) {
			return list.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			ViewHolder holder = new ViewHolder();
			final HelpInfo info = list.get(arg0);
			// Always inflates a new row and ignores the recycled one passed in, so each call
			// builds its views from scratch.
			View view = View.inflate(context, R.layout.item_help_info, null);
			holder.image = (CircularImage) view
					.findViewById(R.id.iv_help_item_headpic);
			holder.name = (TextView) view.findViewById(R.id.tv_help_item_name);
			holder.position = (TextView) view
					.findViewById(R.id.tv_help_item_position);
			holder.info = (TextView) view.findViewById(R.id.tv_help_item_info);
			holder.signature = (TextView) view
					.findViewById(R.id.tv_help_item_signature);
			// The picture URL is the fixed image host prefix followed by the head value from the
			// reply.
			Utils.displayImage(holder.image, "http://images.example/TJsyh"
					+ info.getHead());
			holder.name.setText(info.getName());
			holder.position.setText(info.getPosition());
			holder.info.setText(info.getInfo());
			holder.signature.setText(info.getSignature());
			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent();
					intent.setClass(SearchHelpActivity.this,
							FirstPersonInforContactsActivity.class);
					// Removes the first two characters of the username for the phone extra; a
					// username shorter than two characters makes substring throw.
					intent.putExtra(
							"phone",
							info.getUsername().substring(2,
									info.getUsername().length()));
					intent.putExtra("phoneName", info.getName());
					startActivity(intent);
				}
			});
			return view;
		}

		class ViewHolder {
			CircularImage image;
			TextView name;
			TextView position;
			TextView info;
			TextView signature;
			TextView connect;
		}
	}

}
