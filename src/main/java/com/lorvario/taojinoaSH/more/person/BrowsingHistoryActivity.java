/*
 * Shows the current user's browsing history as a paged list loaded from the server. initView shows
 * a progress dialog and requests page 1. The HTTP callback hands the response body to a
 * main-thread Handler, which parses it, appends rows to browslist and refreshes the adapter that
 * shares that list. The page counter n always names the next page: it goes up after each request
 * is sent and back down when a request fails. After each successful response a footer view is
 * built, and it stays attached while total exceeds the rows loaded, so tapping it fetches the next
 * page of 12.
 */
package com.lorvario.taojinoaSH.more.person;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.more.person.bean.BrowsHis;
import com.lorvario.taojinoaSH.view.dialog.MyProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BrowsingHistoryActivity extends BaseActivity {
	 
	private MyProgressDialog myProgressDialog;
	
	private BrowsListAdapter BrowsAdapter;
	private TextView title;
	private View footView;
	private TextView btn_template_add;
	private ListView list_brows_history;
	/**
	 * Accumulates rows from every page; the adapter holds this same list reference, so appending
	 * here and calling notifyDataSetChanged is enough to show new rows.
	 */
	private ArrayList<BrowsHis> browslist =  new ArrayList<BrowsHis>();
	/**
	 * Next page number to request, starting at 1.
	 */
	private int n=1;
	/**
	 * Server-reported total record count, overwritten by every parsed response and compared with
	 * the loaded rows to decide whether the footer is shown.
	 */
	private int total;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_browsing_history);
		initView();
	}
	private void initView() {
		
		title=(TextView) findViewById(R.id.title_name);
		title.setText("浏览记录");
		findViewById(R.id.ll_back).setVisibility(View.VISIBLE);
		findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		list_brows_history=(ListView) findViewById(R.id.list_brows_history);
		myProgressDialog = new MyProgressDialog(BrowsingHistoryActivity.this);
		myProgressDialog.show();
		// Requests page 1 with a page size of 12; the increment below makes the footer's first tap
		// ask for page 2.
		GetBrowsHistory(ICallApplication.CONTACTS_USERNAME,String.valueOf(n),"12");
		n++;
		
	}
	/**
	 * Sends a GET with username, pageNum, key and pageSize as query parameters; on success the
	 * body goes to handler, on failure the page counter and footer are restored here.
	 */
	private void GetBrowsHistory(String username,String pageNum,String pageSize){
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("username", username);
		params.addQueryStringParameter("pageNum", pageNum);
		params.addQueryStringParameter("key", ICallApplication.key);
		params.addQueryStringParameter("pageSize", pageSize);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET,
				"http://server.example/app/internal/contacts/getUserViewRecords.jhtml",
				params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						if (myProgressDialog != null) {
							myProgressDialog.dismiss();
						}
						// Undoes the increment made after the request was sent, so the next
						// attempt asks for the same page again.
						n--;
						// The footer's click removed it before starting this request, so it is
						// re-added for a retry; footView is still null before any page has loaded,
						// so a failed first load adds nothing.
						if (footView != null && list_brows_history.getFooterViewsCount() == 0) {
							list_brows_history.addFooterView(footView);
						}
						Toast.makeText(getApplicationContext(), "错误", Toast.LENGTH_SHORT).show();
						
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						if (myProgressDialog != null) {
							myProgressDialog.dismiss();
						}
						// Forwards the raw response body to the handler tagged with Brows_History.
						Message msg = new Message();
						msg.what =ICallApplication.Brows_History;
						msg.obj = arg0.result;
						handler.sendMessage(msg);
					}
				});
	}
	private Handler handler=new Handler(){
		
		public void handleMessage(android.os.Message msg) {
			if (myProgressDialog != null) {
				myProgressDialog.dismiss();
			}
			if(msg.what ==ICallApplication.Brows_History){
				String result = (String) msg.obj;
				System.out.println(result);
				try {
					JSONObject js = new JSONObject(result);
					// A missing errcode or total, or a non-numeric total, throws here and lands in
					// the catch below, which shows the error toast.
					String errorCode = js.getString("errcode");
					String t = js.getString("total");
					total=Integer.parseInt(t);
					// Only errcode "0" adds rows, builds the footer and refreshes the list; any
					// other code leaves everything unchanged with no message.
					if (errorCode.equals("0")) {
						JSONArray jsonArray = js.getJSONArray("value");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject child = jsonArray.getJSONObject(i);
							BrowsHis bh =new BrowsHis();
							bh.setName(child.getString("nickname"));
							bh.setJob(child.getString("position"));
							bh.setCompany(child.getString("company"));
							bh.setTime(child.getString("time"));
							
							browslist.add(bh);
							
						}
						
						// A new footer is inflated on every successful page and replaces the
						// field; the previous one was already removed by its own click.
						footView = getLayoutInflater().inflate(
								R.layout.helpcenter_add_layout, null);
						btn_template_add=(TextView) footView.findViewById(R.id.btn_helpcenter_add);
						btn_template_add.setOnClickListener(new View.OnClickListener() {
							
							// Loads the next page, or just drops the footer once everything is listed
							@Override
							public void onClick(View v) {
								// ListView.getCount includes the attached footer, so with 12 rows
								// and total 30 it is 13 <= 30 and page 2 is requested; either way
								// the footer is removed.
								if(list_brows_history.getCount()<=total){
									list_brows_history.removeFooterView(footView);
									GetBrowsHistory(ICallApplication.CONTACTS_USERNAME,String.valueOf(n),"12");
									n++;

								}else{
									list_brows_history.removeFooterView(footView);
								}
								
							}
						});
						
						// For example, with total 30, the footer is shown after 12 or 24 rows but
						// not after 30, so no further page can be requested.
						if(total>browslist.size()){
							list_brows_history.addFooterView(footView);
						}

						
						// The adapter is created on the first successful page; later pages only
						// notify it, since it already reads browslist.
						if (BrowsAdapter == null) {
							BrowsAdapter=new BrowsListAdapter(BrowsingHistoryActivity.this, browslist);
							list_brows_history.setAdapter(BrowsAdapter);
						} else {
							BrowsAdapter.notifyDataSetChanged();
						}
					}
					
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(getApplicationContext(), "错误", Toast.LENGTH_SHORT).show();
				}

			}
			
		};};
	/**
	 * Binds each BrowsHis to the item_brows_history row layout, reading from the list reference
	 * passed in.
	 */
	public class BrowsListAdapter extends BaseAdapter {
		private List<BrowsHis> browsHis;
		private Context mContext;

		public BrowsListAdapter(Context mContext,
				List<BrowsHis> browsHis) {
			this.mContext = mContext;
			this.browsHis = browsHis;
		}

		@Override
		public int getCount() {
			return browsHis.size();
		}

		@Override
		public Object getItem(int position) {
			return browsHis.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A new row is inflated on every call and convertView is ignored, so the holder is
			// never reused.
			View view = View.inflate(mContext, R.layout.item_brows_history, null);

			ViewHolder_Brows holder_brows = new ViewHolder_Brows();

			holder_brows.name = (TextView) view
					.findViewById(R.id.tv_brows_name);
			holder_brows.job = (TextView) view
					.findViewById(R.id.tv_brows_job);
			holder_brows.company = (TextView) view
					.findViewById(R.id.tv_brows_company);
			holder_brows.time = (TextView) view
					.findViewById(R.id.tv_brows_time);

			BrowsHis browsHis = (BrowsHis) getItem(position);
			System.out.println("aaaaaaa"+browsHis.getName());
			holder_brows.name.setText(browsHis.getName());
			holder_brows.job.setText(browsHis.getJob());
			holder_brows.company.setText(browsHis.getCompany());
			holder_brows.time.setText(browsHis.getTime());
			
			return view;

		}

		class ViewHolder_Brows {
			TextView name, job, company, time;
		}
	}

}
