/*
 * Lets the user choose how many of each company item to request, plus free-text other items, and
 * returns the choice to the calling screen. onCreate looks up the views, then sends a request for
 * the item list. mHandler parses the reply into itemList with every count at zero and binds an
 * ExamineAdapter over that same list. The adapter's plus and minus buttons write each new count
 * both to the row's text field and to the shared ItemInfo. Confirm gathers the items with non-zero
 * counts and the other-items text into the result, while back simply finishes.
 */
package com.lorvario.taojinoaSH.workoffice.apply_process;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.workoffice.bean.ItemInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApplyItemSelectedActivity extends BaseActivity implements OnClickListener{

	private LinearLayout ll_back;
	private TextView title_name;
	private TextView tv_confirm;//确认数量
	
	private EditText et_item_others;//其他物品
	private ListView lv_item_kind;
	
	/**其他物品**/
	private String itemOthers = "";
	/**
	 * Filled by mHandler and handed by reference to the adapter, so counts the row buttons set are
	 * what onClick later filters.
	 */
	private List<ItemInfo> itemList = new ArrayList<>();
	
	private ExamineAdapter mAdapter;
	private String items="";
	private String itemall="";
	private String item_ids="";
	/**
	 * Scratch value shared by every row's plus and minus listeners; it holds only the last
	 * computed count.
	 */
	private int itemcountString;
	  private String rests;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apply_item_selected);
		// The views must be looked up first, since both mHandler and onClick use them once the
		// reply or a click arrives.
		findView();
		getItemList();
	}
	
	/**
	 * 物品名称
	 */
	private TextView tv_office_pager,tv_notebook,tv_pen,tv_mouse,tv_keyboard;
	
	private int digital_office_pager = 0;
	private int digital_notebook = 0;
	private int digital_pen = 0;
	private int digital_mouse = 0;
	private int digital_keyboad = 0;
	private void setViewContent() {
		tv_office_pager.setText(String.valueOf(digital_office_pager));
		tv_notebook.setText(String.valueOf(digital_notebook));
		tv_pen.setText(String.valueOf(digital_pen));
		tv_mouse.setText(String.valueOf(digital_mouse));
		tv_keyboard.setText(String.valueOf(digital_keyboad));
		
		//其他物品
		if(itemOthers != null && !TextUtils.isEmpty(itemOthers)){
			et_item_others.setText(itemOthers);
		}
	}
	
	private void findView() {
		ll_back  = (LinearLayout) this.findViewById(R.id.ll_back);
		title_name = (TextView) this.findViewById(R.id.title_name);
		tv_confirm = (TextView) this.findViewById(R.id.tv_confirm);
		tv_confirm.setVisibility(View.VISIBLE);
		
		et_item_others = (EditText) this.findViewById(R.id.et_item_others);
		lv_item_kind = (ListView) this.findViewById(R.id.lv_item_kind);
		
		
		title_name.setText("物品选择");
		
		
		ll_back.setOnClickListener(this);
		tv_confirm.setOnClickListener(this);
	}

	
	/**
	 * 进行网络请求（获取物品种类）
	 */
	private boolean getItemList() {
		// Request envelope: action, method and OA credentials at the top level, with the company
		// id nested as a JSON object under "param".
		Map<String, Object> jsonMap = new HashMap<String, Object>();
        jsonMap.put("action", "item");
        jsonMap.put("method", "itemList");
        jsonMap.put("username", ICallApplication.OA_USERNAME);
        jsonMap.put("key", ICallApplication.OA_KEY);
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("companyId", ICallApplication.companyID);
        jsonMap.put("param", new JSONObject(paramMap));

        JSONObject signJson = new JSONObject(jsonMap);

        // The reply is handled in mHandler, which expects a String in msg.obj under the same
        // Constants.meetingroomList code.
        HttpRequestUtil.OAGetMethod(signJson.toString(),
                Constants.meetingroomList, mHandler);
        // Returns true in every case; the outcome only shows up later in mHandler.
        return true;
	}
	
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
			if (msg.what == Constants.meetingroomList) {
				String result = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(result);
					String errcode = jsonObject.getString("errcode");
					String errmsg = jsonObject.getString("errmsg");
					// An errcode of "0" means success; any other value shows the server's errmsg
					// as a toast and leaves the list empty.
					if ("0".equals(errcode)) {
						
						JSONArray jsonArr = jsonObject.optJSONArray("value");
						for (int i = 0; i < jsonArr.length(); i++) {
							JSONObject jsonObj = (JSONObject) jsonArr.get(i);
							ItemInfo mItemInfo = new ItemInfo();
							mItemInfo.setItem_id(jsonObj.optLong("itemId"));
							mItemInfo.setItem_name(jsonObj.optString("name"));
							mItemInfo.setItem_number(jsonObj.optInt("number"));
							// Each item starts at zero, so only items the user raises end up in
							// the confirmed result.
							mItemInfo.setItem_count(0);
							itemList.add(mItemInfo);
						}
						
						// The adapter wraps itemList itself, not a copy, which ties row edits to
						// the data read on confirm.
						mAdapter = new ExamineAdapter(ApplyItemSelectedActivity.this, itemList);
						lv_item_kind.setAdapter(mAdapter);

					} else {
						Toast.makeText(ApplyItemSelectedActivity.this, errmsg, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					// A malformed reply or a missing errcode or errmsg field ends here with a
					// generic failure toast.
					e.printStackTrace();
					Toast.makeText(ApplyItemSelectedActivity.this, "获取物品列表失败", Toast.LENGTH_SHORT).show();
				}
			}
		}
	};
	
		@Override
		public void onClick(View view) {
			if (view ==ll_back) {
				finish();
			}else if (view ==tv_confirm ) {
				//重构ListData
				List<ItemInfo> selectItemInfo = new ArrayList<>();
				// Keeps only rows whose count is non-zero, e.g. counts 0, 2, 0 yield one selected
				// item.
				for(int i=0; i<itemList.size(); i++){
					if(itemList.get(i).getItem_count() != 0){
						selectItemInfo.add(itemList.get(i));
					}
				}
				
				rests=et_item_others.getText().toString();
				// A result is set only if something was chosen or other text was typed; otherwise
				// the activity finishes without setResult, so the caller receives RESULT_CANCELED.
				if(selectItemInfo.size()>0||(!StringUtils.isEmpty(rests))){
					Intent intent=new Intent();
					Bundle mBundle = new Bundle();
					// The cast works because selectItemInfo was created as an ArrayList; its
					// ItemInfo elements are put into the bundle as Parcelables.
					mBundle.putParcelableArrayList("SelectItem", (ArrayList<? extends Parcelable>) selectItemInfo);
					intent.putExtras(mBundle);
					intent.putExtra("OtherItem", rests);
					setResult(RESULT_OK, intent);
				}
				
				finish();
			}

		}

	
	
	/**
	 * 物品种类
	 */
	class ExamineAdapter extends BaseAdapter {
		
		private List<ItemInfo> list = null;
		private Context context;

		public ExamineAdapter(Context context, List<ItemInfo> list) {
			this.list = list;
			this.context = context;
		}
		
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the id, as the list carries no stable id of its own.
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder_Child_Item item;
			// Inflate and cache child views only for a new row; recycled rows reuse the holder
			// stored in their tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_item_count_choose, null);
				item = new ViewHolder_Child_Item();
				item.iv_reduce = (ImageView) convertView.findViewById(R.id.iv_reduce);
				item.iv_add = (ImageView) convertView.findViewById(R.id.iv_add);
				item.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				item.tv_item_count = (EditText) convertView.findViewById(R.id.tv_item_count);
				

				convertView.setTag(item);
			} else {
				item = (ViewHolder_Child_Item) convertView.getTag();
			}

			final ItemInfo bean = list.get(position);
			item.tv_name.setText(bean.getItem_name());

			// Always reset from the model, so a recycled row shows the count of its current item,
			// not its previous one.
			item.tv_item_count.setText(String.valueOf(bean.getItem_count()));
			
			// Listeners are replaced on every bind so they capture this position's holder and bean
			// rather than a recycled row's old ones.
			item.iv_reduce.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// Decrements the shown text unless it is exactly "0", e.g. "3" becomes 2 in
					// both the field and the bean; at "0" both stay 0.
					if (!item.tv_item_count.getText().toString().equals("0")) {
						itemcountString = Integer.valueOf(item.tv_item_count.getText()
								.toString()) -1;
						item.tv_item_count.setText(String.valueOf(itemcountString));
						
						bean.setItem_count(itemcountString);//重新赋值 Item_count
					} else {
						item.tv_item_count.setText("0");
						bean.setItem_count(0);//重新赋值 Item_count
					}
				}
			});
			
			item.iv_add.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// Adds one to whatever the field currently shows, so a typed value is the
					// base, e.g. typed "5" becomes 6.
					itemcountString = Integer.valueOf(item.tv_item_count.getText()
							.toString()) +1;
					item.tv_item_count.setText(String.valueOf(itemcountString));
					
					bean.setItem_count(itemcountString);//重新赋值 Item_count
					
				}
			});
			
			
			return convertView;
		}
		
		/**
		 * Caches one row's child views so getView avoids repeated findViewById calls.
		 */
		class ViewHolder_Child_Item {
			private ImageView iv_reduce, iv_add;
			private TextView tv_name;
			private EditText tv_item_count;
		}
	}
}
