/*
 * Shows a paged list of people who match one need, whose id arrives as the "id" intent extra.
 * onCreate sends the first page request with a page size of "3". The shared handler parses each
 * JSON reply, appends the people to infos, and rebuilds the adapter and the load-more footer.
 * Clicking the footer asks for page n through the same handler, so n and total are shared between
 * the request sites and the reply parsing. Tapping a row opens the contact detail screen for that
 * person.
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
import android.widget.ListView;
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
 * 符合我需求的人
 */
public class MatchMyNeedActivity extends BaseActivity {
	private ListView help_type_list;
	private TextView title;
	private MyProgressDialog myProgressDialog;

	/**
	 * Need id taken from the intent extra and sent unchanged with every page request.
	 */
	private String id = "";
	/**
	 * Holds the people from every page loaded so far; each reply appends to it, and the adapter
	 * reads this same list.
	 */
	private ArrayList<HelpInfo> infos = new ArrayList<HelpInfo>();
	private HelpInfoAdapter adapter;
	private View footView;
	private TextView btn_template_add;
	/**
	 * Number of the next page to request. It starts at 1 and is incremented right after each
	 * request is sent, not when its reply arrives.
	 */
	private int n = 1;
	/**
	 * Count of matching people reported in the latest successful reply; it is compared with the
	 * loaded count to decide whether the footer is shown.
	 */
	private int total;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help_info);
		id = getIntent().getStringExtra("id");
		initView();
		myProgressDialog = new MyProgressDialog(this);
		myProgressDialog.show();
		// The reply arrives later on handler with what set to GET_HELP_PERSON, and the dialog
		// shown above is dismissed there.
		HttpRequestUtil
				.GetHelpPerson(ICallApplication.CONTACTS_USERNAME, id,
						String.valueOf(n), "3", handler);
		n++;
	}

	private void initView() {
		title = (TextView) findViewById(R.id.title_name);
		title.setText("符合我需求的人");
		findViewById(R.id.ll_back).setOnClickListener(
				new android.view.View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						finish();
					}
				});
		help_type_list = (ListView) findViewById(R.id.help_type_list);
	}

	/**
	 * Created as a field initializer, so it is bound to the thread that builds the activity.
	 * Replies for every page go through this one handler.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The dialog is dismissed for any message, including one whose what does not match
			// below.
			if (myProgressDialog != null) {
				myProgressDialog.dismiss();
			}
			if (msg.what == ICallApplication.GET_HELP_PERSON) {
				try {
					String temp = msg.obj.toString();
					JSONObject js = new JSONObject(temp);
					String errcode = js.getString("errcode");
					String message = js.getString("errmsg");
					// total is read only for a successful reply. If it is missing or not a
					// number there, the exception is caught and nothing is shown.
					if (errcode.equals("0")) {
						String t = js.getString("total");
						total = Integer.parseInt(t);
						JSONArray jsonArray = js.getJSONArray("value");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject child = jsonArray.getJSONObject(i);
							HelpInfo hi = new HelpInfo();
							hi.setHead(child.getString("headImg"));
							hi.setName(child.getString("realname"));
							hi.setUsername(child.getString("username"));
							// Company and position are joined with no separator, so "Co" and
							// "Lead" give "CoLead".
							hi.setPosition(child.getString("company")
									+ child.getString("position"));
							// An isContacts value other than "0" or "1" leaves the info line unset
							// for that person.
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
						// A fresh footer view is inflated on every successful reply; the click
						// that requested this page has already removed the previous one.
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
										// ListView.getCount includes the footer row. With total 7
										// and pages of 3, after page 1 the count is 3 items plus
										// the footer, and 4 <= 7, so page 2 is requested. After
										// page 2 the count is 7 <= 7, so page 3 is requested.
										// After page 3 infos holds 7, so no footer is added.
										if (help_type_list.getCount() <= total) {
											help_type_list
													.removeFooterView(footView);
											HttpRequestUtil
													.GetHelpPerson(
															ICallApplication.CONTACTS_USERNAME,
															id, String
																	.valueOf(n),
															"3", handler);
											n++;
										} else {
											help_type_list
													.removeFooterView(footView);
										}
									}
								});
						// The footer appears only while fewer items than total are loaded.
						if (infos.size() < total) {
							help_type_list.addFooterView(footView);
						}
						// A new adapter over the same infos list is set after each page, so the
						// list shows all pages loaded so far.
						adapter = new HelpInfoAdapter(MatchMyNeedActivity.this,
								infos);
						help_type_list.setAdapter(adapter);

					} else {
						Toast.makeText(MatchMyNeedActivity.this, message,
								Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	private class HelpInfoAdapter extends BaseAdapter {

		private Context context;
		private ArrayList<HelpInfo> list;

		public HelpInfoAdapter(Context context, ArrayList<HelpInfo> list) {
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
			// The holder only groups the views found below for this call; it is not stored on the
			// row.
			ViewHolder holder = new ViewHolder();
			final HelpInfo info = list.get(arg0);
			// Reuses the recycled row when the list passes one, and otherwise inflates
			// item_help_info.
			if (arg1 == null) {
				arg1 = View.inflate(context, R.layout.item_help_info, null);
			}
			holder.image = (CircularImage) arg1
					.findViewById(R.id.iv_help_item_headpic);
			holder.name = (TextView) arg1
					.findViewById(R.id.tv_help_item_name);
			holder.position = (TextView) arg1
					.findViewById(R.id.tv_help_item_position);
			holder.info = (TextView) arg1
					.findViewById(R.id.tv_help_item_info);
			holder.signature = (TextView) arg1
					.findViewById(R.id.tv_help_item_signature);
			// The picture URL is a fixed image host prefix followed by the head value from the
			// reply.
			Utils.displayImage(holder.image,
					"http://images.example/TJsyh" + info.getHead());
			holder.name.setText(info.getName());
			holder.position.setText(info.getPosition());
			holder.info.setText(info.getInfo());
			holder.signature.setText(info.getSignature());
			arg1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent();
					intent.setClass(MatchMyNeedActivity.this,
							FirstPersonInforContactsActivity.class);
					// Drops the first two characters of the username to form the phone extra, so
					// "ab123" gives "123". A username shorter than two characters makes substring
					// throw.
					intent.putExtra("phone", info.getUsername().substring(
							2, info.getUsername().length()));
					intent.putExtra("phoneName", info.getName());
					startActivity(intent);
				}
			});
			return arg1;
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
