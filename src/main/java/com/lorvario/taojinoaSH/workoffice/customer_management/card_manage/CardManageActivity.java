/*
 * Shows a company's business cards in two server-backed views: a flat list sorted by name with an
 * alphabet bar, and an expandable list grouped by company. It also opens screens to view, edit or
 * add cards. Both views are filled by searchCard, which posts a JSON request whose endpoint and
 * searchType follow mSearchType. The shared mClientHandler parses each reply by message code into
 * the raw lists, copies them into the "searched" collections the adapters hold, and refreshes the
 * views. Pull-to-refresh, tab taps and search-box edits restart at page 1, while load-more fetches
 * the next page and appends it; edits returned from the detail screen are patched into the visible
 * list without a new request.
 */
package com.lorvario.taojinoaSH.workoffice.customer_management.card_manage;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.more.person.ShootCardActivity;
import com.lorvario.taojinoaSH.utils.Utils;
import com.lorvario.taojinoaSH.view.QuickAlphabeticBar;
import com.lorvario.taojinoaSH.view.dialog.MyProgressDialog;
import com.lorvario.taojinoaSH.view.xListView.XExpandableListView;
import com.lorvario.taojinoaSH.view.xListView.XListView;
import com.lorvario.taojinoaSH.workoffice.bean.StringValue;
import com.lorvario.taojinoaSH.workoffice.customer_management.card_manage.bean.CardName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements both pull-list listener interfaces, so one onRefresh and one onLoadMore serve the
 * name list and the company list alike.
 */
public class CardManageActivity extends BaseActivity implements View.OnClickListener,XListView.IXListViewListener,XExpandableListView.IXListViewListener{
	
	private LinearLayout ll_back;
	private TextView title;
	private Button btn_add;
	private EditText et_search_card;
	private RelativeLayout ll_card_name,ll_card_company;
	private TextView tv_name_card,tv_company_card;
	private ImageView iv_card_name,iv_card_company;
	private XListView lv_card_name;
	private XExpandableListView elv_card_company;
	private CardNameAdapter mCardNameAdapter;
	private CompanyExpandableAdapter mCompanyAdapter;
	/**
	 * Card types from the typeList reply, handed to the detail and write screens under "typeList";
	 * it stays empty if the type request fails.
	 */
	private ArrayList<StringValue> mCardTypeList = new ArrayList<StringValue>();
	/**
	 * Raw name-mode rows accumulated across pages; cleared only when page 1 arrives or the server
	 * reports an error.
	 */
	private ArrayList<CardName> mListByName = new ArrayList<CardName>();
	/**
	 * The list the name adapter holds by reference; it is refilled in place with clear and addAll,
	 * so notifyDataSetChanged is enough to show new rows.
	 */
	private ArrayList<CardName> mSearchedListByName = new ArrayList<CardName>();
	/**
	 * Company names in group order, each kept once; they are the keys into mListByCompany.
	 */
	private ArrayList<String> mCompanyName = new ArrayList<String>();
	private HashMap<String, ArrayList<CardName>> mListByCompany = new HashMap<String, ArrayList<CardName>>();
	/**
	 * mSearchedCompanyName and mSearchedListByCompany are the collections the company adapter
	 * holds, refilled in place after each reply.
	 */
	private ArrayList<String> mSearchedCompanyName = new ArrayList<String> ();
	private HashMap<String, ArrayList<CardName>> mSearchedListByCompany = new HashMap<String, ArrayList<CardName>>(); 
	private QuickAlphabeticBar alpha;
	/**
	 * Maps each first letter to the index of the first row with that letter in the sorted name
	 * list, for the alphabet bar.
	 */
	private HashMap<String, Integer> alphaIndexer =new HashMap<String , Integer>();
	/**
	 * 0 shows the name list and 1 the company list; for any other value searchCard sends nothing
	 * and only closes its dialog.
	 */
	private int mSearchType = 0;
	/**
	 * Page to request next; when it is 1 the reply replaces the lists instead of appending to
	 * them.
	 */
	private int pageNumber = 1;
	private int pageSize = 20;
	/**
	 * Holds only the dialog from the latest searchCard call, and the handler dismisses that one on
	 * any reply.
	 */
	private MyProgressDialog myProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_card_manage);
		// Views must be bound first, because searchCard reads the search box and the reply handler
		// fills the lists. Both requests then report to mClientHandler, which tells them apart by
		// message code.
		initview();
		searchCardType();
		searchCard();
	}
	
	private void initview() {
		ll_back = (LinearLayout)findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);
		title = (TextView)findViewById(R.id.title_name);
		title.setText("名片管理");
		
		btn_add = (Button)findViewById(R.id.btn_person_save);
		btn_add.setVisibility(View.VISIBLE);
		btn_add.setText("添加");
		btn_add.setOnClickListener(this);
		
		et_search_card = (EditText)findViewById(R.id.et_search_card);
		ll_card_name = (RelativeLayout)findViewById(R.id.ll_card_name);
		tv_name_card = (TextView)findViewById(R.id.tv_name_card);
		iv_card_name = (ImageView)findViewById(R.id.iv_card_name);
		ll_card_company = (RelativeLayout)findViewById(R.id.ll_card_company);
		tv_company_card = (TextView)findViewById(R.id.tv_company_card);
		iv_card_company = (ImageView)findViewById(R.id.iv_card_company);
		lv_card_name = (XListView)findViewById(R.id.lv_card_name);
		elv_card_company = (XExpandableListView)findViewById(R.id.elv_card_company);
		// Every text change triggers a fresh page-1 server search for the current mode rather than
		// a local filter.
		et_search_card.addTextChangedListener(new SerarchWatcher());
		ll_card_name.setOnClickListener(this);
		ll_card_company.setOnClickListener(this);
		elv_card_company.setGroupIndicator(null);
		//添加下拉刷新和加载控件
		lv_card_name.setPullRefreshEnable(true);
		// Load-more starts off, and the reply handler turns it on only when the fetched pages look
		// full.
		lv_card_name.setPullLoadEnable(false);
		lv_card_name.setXListViewListener(this);
		elv_card_company.setPullRefreshEnable(true);
		elv_card_company.setPullLoadEnable(false);
		elv_card_company.setXListViewListener(this);
		alpha = (QuickAlphabeticBar)findViewById(R.id.fast_scroller);
		ViewTreeObserver vto2 = alpha.getViewTreeObserver(); 
		// The bar's height is 0 until the first layout pass, so it is read inside a global layout
		// callback that removes itself and so runs once.
		vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() { 
		        @Override 
		        public void onGlobalLayout() { 
		            alpha.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		            alpha.setHight(alpha.getHeight()); 
		           
		        } 
		    }); 
	}

	@Override
	public void onClick(View view) {
		// The three checks are separate ifs, but a clicked view matches at most one of them.
		if(view==ll_back){
			this.finish();
		}
		if(view==ll_card_name){
			// Selecting a tab swaps the two text colors, shows its own indicator and list, and
			// hides the other ones; the alphabet bar belongs only to the name list.
			tv_name_card.setTextColor(Color.parseColor("#76BB38"));
			tv_company_card.setTextColor(Color.parseColor("#444443"));
			iv_card_name.setVisibility(View.VISIBLE);
			alpha.setVisibility(View.VISIBLE);
			iv_card_company.setVisibility(View.GONE);
			lv_card_name.setVisibility(View.VISIBLE);
			elv_card_company.setVisibility(View.GONE);
			// mSearchType selects both the endpoint and the "searchType" parameter. pageNumber
			// restarts at the first page.
			mSearchType = 0;
			onRefresh();
		}
		if(view==ll_card_company){
			tv_name_card.setTextColor(Color.parseColor("#444443"));
			tv_company_card.setTextColor(Color.parseColor("#76BB38"));
			iv_card_name.setVisibility(View.GONE);
			alpha.setVisibility(View.GONE);
			iv_card_company.setVisibility(View.VISIBLE);
			lv_card_name.setVisibility(View.GONE);
			elv_card_company.setVisibility(View.VISIBLE);
			mSearchType = 1;
			onRefresh();
		}
		if(view==btn_add){
			// AddCardDialog reports the chosen way of adding a card back through mHandler.
			AddCardDialog adialog = new AddCardDialog(CardManageActivity.this, mHandler);
			adialog.show();
		}
	}
	
	private void searchCard(){
		// The request is an action, method and key envelope, with the query parameters nested as a
		// JSON object under "param".
		Map<String,Object> clientMap = new HashMap<String,Object>();
		clientMap.put("action", "contact");
		clientMap.put("method", "contactList");
		clientMap.put("key", ICallApplication.OA_KEY);
		 
	 	HashMap<String,Object> paramMap = new HashMap<String,Object>();
	 	paramMap.put("companyId", ICallApplication.companyID);
	 	paramMap.put("searchProperty", "name");
	 	// searchProperty is fixed, and the trimmed box text is sent as the value even when it is
	 	// empty.
	 	paramMap.put("searchValue",et_search_card.getText().toString().trim() );
	 	paramMap.put("searchType",mSearchType);
	 	paramMap.put("userId", ICallApplication.oaloginID);
	 	paramMap.put("pageNumber", pageNumber);
	 	paramMap.put("pageSize", pageSize);
	 	clientMap.put("param",new JSONObject(paramMap));
	 	
	 	JSONObject jsonParams = new JSONObject(clientMap);
	 	// A new progress dialog is shown for each request, and the reply handler dismisses it.
	 	myProgressDialog = new MyProgressDialog(this);
	 	myProgressDialog.show();
	    // The endpoint constants passed here are the same ones mClientHandler compares msg.what
	    // against to pick a parser.
	    switch (mSearchType) {
		case 0:
	    	HttpRequestUtil.OAGetMethod(jsonParams.toString(), Constants.SEARCH_CLIENT_BY_NAME, mClientHandler);
			break;
		case 1:
	    	HttpRequestUtil.OAGetMethod(jsonParams.toString(), Constants.SEARCH_CLIENT_BY_COMPANY, mClientHandler);
			break;
		// An unknown search type sends no request, so the dialog just shown is closed at once.
		default:
			if (myProgressDialog != null) {
				myProgressDialog.dismiss();
			}
		}
	    
	}
	
	private void searchCardType(){
		// Fetches card types without a progress dialog; the reply still goes through the shared
		// dismiss and onLoad calls.
		Map<String,Object> clientMap = new HashMap<String,Object>();
		clientMap.put("action", "contactType");
		clientMap.put("method", "typeList");
		clientMap.put("key", ICallApplication.OA_KEY);
		 
	 	HashMap<String,Object> paramMap = new HashMap<String,Object>();
	 	paramMap.put("companyId", ICallApplication.companyID);
	 	clientMap.put("param",new JSONObject(paramMap));
	 	
	 	JSONObject jsonParams = new JSONObject(clientMap);
	    HttpRequestUtil.OAGetMethod(jsonParams.toString(), Constants.OA_GET_TYPE, mClientHandler);
	}
	
	/**
	 * Every reply first closes the progress dialog and stops both lists' refresh and load
	 * indicators, whichever list is visible, before it is parsed by message code.
	 */
	private Handler mClientHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (myProgressDialog != null) {
				myProgressDialog.dismiss();
			}
			onLoad();
			if (msg.what == Constants.OA_GET_TYPE) {
				try {
					String result = (String) msg.obj;
					JSONObject jsonObject = new JSONObject(result);
					String errcode = jsonObject.optString("errcode");
					jsonObject.optString("errmsg");
					// The type list is replaced only on errcode "0"; on any other code or a parse
					// error, the previous types stay.
					if ("0".equals(errcode)) {
						mCardTypeList.clear();
						JSONArray jsonArr = jsonObject.optJSONArray("value");
						int nSize = jsonArr.length();
						for (int i = 0; i < nSize; i++) {
							JSONObject jsonObj = (JSONObject) jsonArr.get(i);
							StringValue value = new StringValue(jsonObj.optLong("id"), jsonObj.optString("name"));
							mCardTypeList.add(value);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			
			} else if (msg.what == Constants.SEARCH_CLIENT_BY_NAME) {
				try {
					String result = (String) msg.obj;
					JSONObject jsonObject = new JSONObject(result);
					String errcode = jsonObject.optString("errcode");
					String errmsg = jsonObject.optString("errmsg");
					if ("0".equals(errcode)) {
						// Page 1 replaces the list, and later pages append to it.
						if (pageNumber == 1)
							mListByName.clear();
						JSONArray jsonArr = jsonObject.optJSONArray("value");
						int nSize = jsonArr.length();
						for (int i = 0; i < nSize; i++) {
							JSONObject jsonObj = (JSONObject) jsonArr.get(i);
							mListByName.add(CardName.analyzeJson(jsonObj));
						}
						// Guesses whether more pages exist by dividing the total rows by the pages
						// fetched. For example, page 2 with 20 plus 15 rows gives 35/2 = 17, below
						// 20, so load-more turns off; 40 rows give 40/2 = 20, which keeps it on.
						if (mListByName.size() / pageNumber >= pageSize) {
							lv_card_name.setPullLoadEnable(true);
						} else {
							lv_card_name.setPullLoadEnable(false);
						}
					} else {
						// Any non-zero errcode empties the whole list, whatever page was asked
						// for, and shows the server message.
						mListByName.clear();
						Toast.makeText(context,errmsg,Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Sorting and indexing run even after a parse failure, on whatever rows the list
				// holds. The whole list is re-sorted after each page, so appended rows are mixed
				// in by their full letters.
				Collections.sort(mListByName, new Comparator<CardName>() {

					@Override
					public int compare(CardName o1, CardName o2) {
						String d1 = o1.getAllLetter();
						String d2 = o2.getAllLetter();
						return d1.compareTo(d2);
					}
				});
				
				// Rebuilt from scratch on each reply: because rows are sorted, only the first row
				// for each letter is recorded. For example, sorted first letters a, a, b give
				// {a=0, b=2}. Rows whose first letter is null get no entry.
				alphaIndexer.clear();
				for (int i = 0; i < mListByName.size(); i++) {
					String name = mListByName.get(i).getFirstLetter();
					if (name != null) {
						if (!alphaIndexer.containsKey(name)) {
							alphaIndexer.put(name, i);
						}
					}
				}
				// The bar is bound to the same list again on each reply, with the fresh indexer
				// and its current height.
				alpha.setAlphaIndexer(alphaIndexer);
				alpha.init(CardManageActivity.this);
				alpha.setListView(lv_card_name);
				alpha.setHight(alpha.getHeight());
				// Copied into the adapter's list in place, so an existing adapter sees the new
				// rows.
				mSearchedListByName.clear();
				mSearchedListByName.addAll(mListByName);
				
				
				// The adapter is created on the first name reply and reused afterwards.
				if (mCardNameAdapter == null) {
					mCardNameAdapter = new CardNameAdapter(context,mSearchedListByName);
					lv_card_name.setAdapter(mCardNameAdapter);
				} else {
					mCardNameAdapter.notifyDataSetChanged();
				}
			} else if (msg.what == Constants.SEARCH_CLIENT_BY_COMPANY){
				try {
					String result = (String) msg.obj;
					JSONObject jsonObject = new JSONObject(result);
					// Unlike the name branch, getString throws if errcode is missing, and the
					// catch then leaves the old groups unchanged.
					String errcode = jsonObject.getString("errcode");
					String errmsg = jsonObject.optString("errmsg");
					if ("0".equals(errcode)) {
						if (pageNumber == 1) {
							mListByCompany.clear();
							mCompanyName.clear();
						}
						// "value" is an array of arrays, and each inner array holds the cards of
						// one company.
						JSONArray jsonArr = jsonObject.optJSONArray("value");
						int nSize = jsonArr.length();
						for (int i = 0; i < nSize; i++) {
							JSONArray jsonArr2 = (JSONArray) jsonArr.get(i);
							int nSize2 = jsonArr2.length();
							ArrayList<CardName> lInfo = new ArrayList<CardName>();
							for (int j=0;j<nSize2;j++) {
								JSONObject jsonObj = (JSONObject) jsonArr2.get(j);
								lInfo.add(CardName.analyzeJson(jsonObj));
							}
							// The group key is the company of its first card, so an empty inner
							// array throws here and the catch stops parsing the groups after it.
							String companyName = lInfo.get(0).getCompany();
							// A company name that appears again adds its cards to the earlier
							// list, and the name is kept once in mCompanyName.
							ArrayList<CardName> existing = mListByCompany.get(companyName);
							if (existing != null) {
								existing.addAll(lInfo);
							} else {
								mListByCompany.put(companyName, lInfo);
								mCompanyName.add(companyName);
							}
						}
						// After every page, companies are ordered by their full spelling from
						// Utils.getAllSpell, and each group's cards by their full letters.
						Collections.sort(mCompanyName, new Comparator<String>() {
							@Override
							public int compare(String o1, String o2) {
								String d1 = Utils.getAllSpell(o1);
								String d2 = Utils.getAllSpell(o2);
								return d1.compareTo(d2);
							}
						});
						for (int i = 0; i < mCompanyName.size(); i++) {
							String key = mCompanyName.get(i);
							if (mListByCompany.get(key) != null) {
								Collections.sort(mListByCompany.get(key), new Comparator<CardName>() {
									@Override
									public int compare(CardName o1, CardName o2) {
										String d1 = o1.getAllLetter();
										String d2 = o2.getAllLetter();
										return d1.compareTo(d2);
									}
								});
							}
						}
					} else {
						mListByCompany.clear();
						mCompanyName.clear();
						Toast.makeText(context,errmsg,Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				// putAll copies only map entries, so each company's card list is the same object
				// in both maps. Later edits made through the searched map therefore reach
				// mListByCompany too.
				mSearchedCompanyName.clear();
				mSearchedCompanyName.addAll(mCompanyName);
				mSearchedListByCompany.clear();
				mSearchedListByCompany.putAll(mListByCompany);
				
				// Created on the first company reply, so mCompanyAdapter is non-null from here on,
				// which the two checks below rely on.
				if (mCompanyAdapter == null) {
					mCompanyAdapter = new CompanyExpandableAdapter(mSearchedCompanyName, mSearchedListByCompany);
					elv_card_company.setAdapter(mCompanyAdapter);
				} else {
					mCompanyAdapter.notifyDataSetChanged();
				}
				// Every group is expanded after each reply, including groups the user had
				// collapsed.
				for (int i = 0; i < mCompanyAdapter.getGroupCount(); i++) {
					elv_card_company.expandGroup(i);
				}
				
				// Uses the same full-page guess as the name list, counting all cards across groups
				// rather than the number of groups.
				if (mCompanyAdapter.getChildrenItemCount() / pageNumber >= pageSize) {
					elv_card_company.setPullLoadEnable(true);
				} else {
					elv_card_company.setPullLoadEnable(false);
				}
			}
		};
	};
	
	/**
	 * Only onTextChanged acts: it runs a page-1 search for the current mode on every keystroke.
	 */
	class SerarchWatcher implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			onRefresh();
		}
	}
	
    /**
     * Binds the flat name list and reads the list it was given on each call, so changes to
     * mSearchedListByName show after notifyDataSetChanged.
     */
    public class CardNameAdapter extends BaseAdapter  
    {  
        private Context context;                         
        private ArrayList<CardName> list;   

        public CardNameAdapter(Context context, ArrayList<CardName> list)   
        {  
            this.context = context;  
            this.list = list;  
        }  
        
        @Override  
        public int getCount()   
        {   
            return list.size();   
        }  
        @Override  
        public Object getItem(int position)   
        {   
    
            return list.get(position);   
        }  
        @Override  
        public long getItemId(int position)  
        {  
            // Ids are list positions, so they change when rows are re-sorted.
            return position;  
        }  
        
        @Override  
        public View getView(final int position, View convertView, ViewGroup parent)  
        {  
        	// Reuses the holder stored in a recycled row's tag, so child views are looked up only
        	// when a row is first inflated.
        	Holder_customer holder = null;  
            if (convertView == null)   
            {  
            	 convertView = View.inflate(context, R.layout.item_card_manage_name, null);
            	 holder = new Holder_customer();  
            	 holder.pic = (ImageView) convertView.findViewById(R.id.iv_item_card_pic);
            	 holder.name = (TextView) convertView.findViewById(R.id.tv_item_card_name);
            	 holder.job = (TextView) convertView.findViewById(R.id.tv_item_card_job);
            	 holder.company = (TextView) convertView.findViewById(R.id.tv_item_card_company);
            	 holder.type = (TextView) convertView.findViewById(R.id.tv_item_card_type);
                convertView.setTag(holder);  
            }
            else  
            {  
                holder = (Holder_customer)convertView.getTag();  
            }  
            final CardName cname = list.get(position);
            holder.name.setText(cname.getName());
            holder.job.setText(cname.getPost());
            holder.company.setText(cname.getCompany());
            String imageUrl = cname.getHeadPic();
   		 	// Rows without a head picture show a bundled default image; the others load the stored
   		 	// path appended to a fixed server prefix.
   		 	if(StringUtils.isEmpty(imageUrl)){
   		 		holder.pic.setImageResource(R.drawable.icon_card_demo);
   		 	}else{
   		 		Utils.displayImage(holder.pic,"http://oa.example/app"+imageUrl);
   		 	}
   		 	String type = cname.getContactTypeName();
				// An empty type name is shown as a fixed placeholder label.
				if (StringUtils.isEmpty(type)) {
					type = "未设置";
				}
				holder.type.setText(type);
			// The listener is set again on each bind, so a recycled row opens the card it now
			// shows.
			convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,CardDetailActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("CardInfo", cname);
						bundle.putParcelableArrayList("typeList",mCardTypeList);
						intent.putExtras(bundle);
						// Only the name list sends the IsEdit extra; both lists wait for the
						// OA_SUBMIT_CARD result handled in onActivityResult.
						intent.putExtra("IsEdit", true);
						startActivityForResult(intent, Constants.OA_SUBMIT_CARD);
					}
				});
           
            return convertView;  
        }
        class Holder_customer  
        {  
        	ImageView pic;
        	TextView name;
        	TextView job;
        	TextView company;
        	TextView type;
        }
    }
    
    /**
     * Serves companies as groups and their cards as children, from the list and map passed in,
     * which are the activity's searched collections.
     */
    public class CompanyExpandableAdapter extends BaseExpandableListAdapter{   

        private ArrayList<String> companyName;
		private HashMap<String, ArrayList<CardName>> companyPerson;
        
		 public CompanyExpandableAdapter(ArrayList<String> companyName,HashMap<String, ArrayList<CardName>> companyPerson) {
			 this.companyName = companyName;
			 this.companyPerson = companyPerson;
	     }
		  
	    //获取指定组中的指定子元素数据
	    @Override
	    public Object getChild(int groupPosition, int childPosition) {
	    	String key = companyName.get(groupPosition);
	        // Expects every listed company to have a card list in the map; a missing key makes
	        // this throw, whereas getChildView checks for it.
	        return companyPerson.get(key).get(childPosition); 
	    }  
	       
	    //获取指定组中的指定子元素ID
	    @Override
	    public long getChildId(int groupPosition, int childPosition) {
	        return childPosition;
	    }
	       
	    //获取显示指定组中的指定子元素数据
	    @Override
	    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,View convertView, ViewGroup parent) {
	    	childViewHolder holder;
	    	if(convertView == null){
	    		holder = new childViewHolder();
	    		convertView = LayoutInflater.from(context).inflate(R.layout.item_card_manage_company, null);
	    		holder.iv_item_card_pic = (ImageView)convertView.findViewById(R.id.iv_item_card_pic);
	    		holder.tv_item_card_name = (TextView)convertView.findViewById(R.id.tv_item_card_name);
	    		holder.tv_item_card_job = (TextView)convertView.findViewById(R.id.tv_item_card_job);
	    		holder.tv_item_card_type = (TextView)convertView.findViewById(R.id.tv_item_card_type);
	    		convertView.setTag(holder);
	    	}else{
	    		holder = (childViewHolder)convertView.getTag();
	    	}
	    	
	    	// Looks the list up by the group's company name on each bind; when there is none, the
	    	// row is returned without new content or listener.
	    	final ArrayList<CardName> lInfo = companyPerson.get(companyName.get(groupPosition));
	    	if (lInfo != null) {
	    		holder.tv_item_card_name.setText(lInfo.get(childPosition).getName());
	    		holder.tv_item_card_job.setText(lInfo.get(childPosition).getPost());
				String imageUrl = lInfo.get(childPosition).getHeadPic();
	   		 	if(StringUtils.isEmpty(imageUrl)){
	   		 		holder.iv_item_card_pic.setImageResource(R.drawable.icon_card_demo);
	   		 	}else{
	   		 		Utils.displayImage(holder.iv_item_card_pic,"http://oa.example/app"+imageUrl);
	   		 	}
	   		 	String type = lInfo.get(childPosition).getContactTypeName();
				if (StringUtils.isEmpty(type)) {
					type = "未设置";
				}
				holder.tv_item_card_type.setText(type);
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,CardDetailActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("CardInfo", lInfo.get(childPosition));
						bundle.putParcelableArrayList("typeList",mCardTypeList);
						intent.putExtras(bundle);
						startActivityForResult(intent, Constants.OA_SUBMIT_CARD);
					}
				});
			}
	        return convertView;
	    }
	       
	    //获取指定组中的子元素个数。
	    @Override
	    public int getChildrenCount(int groupPosition) {
	    	String key = companyName.get(groupPosition);
	    	// Makes the same assumption as getChild: the company must be a key of the map.
	    	int size = companyPerson.get(key).size();
	        return size;
	    }
	    
	    /**
	     * Totals the cards across all groups, skipping names with no list; the activity uses it
	     * only for the load-more page check.
	     */
	    public int getChildrenItemCount() {
	    	int size = 0;
	    	for (int i=0;i<companyName.size();i++) {
	    		String key = companyName.get(i);
	    		if (companyPerson.get(key) != null)
	    			size += companyPerson.get(key).size();
	    	}
	    	return size;
	    }
	       
	    //获取指定组中的数据
	    @Override
	    public Object getGroup(int groupPosition) {
	    	return companyName.get(groupPosition);
	    }
	       
	    //获取组的个数
	    @Override
	    public int getGroupCount() {
	    	return companyName.size();
	    }   
	       
	    //获取指定组中的ID，这个组ID必须是唯一的
	    @Override
	    public long getGroupId(int groupPosition) {
	        // Group ids are positions, so they shift when company names are re-sorted or removed.
	        return groupPosition;
	    }
	       
	    //获取显示指定组的视图对象
	    @Override
	    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
	    	ViewHolder holder;
	    	if(convertView == null){
	    		holder = new ViewHolder();
	    		convertView = LayoutInflater.from(context).inflate(R.layout.item_customer_company_parent, null);
	    		holder.tv_company_name = (TextView)convertView.findViewById(R.id.tv_company_name);
	    		convertView.setTag(holder);
	    	}else{
	    		holder = (ViewHolder)convertView.getTag();
	    	}
	    	holder.tv_company_name.setText(companyName.get(groupPosition));
	    	// Taps toggle the group's expanded state through the activity's list field.
	    	convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (elv_card_company.isGroupExpanded(groupPosition)) {
						elv_card_company.collapseGroup(groupPosition);
					} else {
						elv_card_company.expandGroup(groupPosition);
					}
				}
			});
	        return convertView;
	    }
	       
	    //组和子元素的ID是否稳定
	    @Override
	    public boolean hasStableIds() {
	        return true;
	    }
	    //子元素是否可选中
	    @Override
	    public boolean isChildSelectable(int groupPosition, int childPosition) {
	        return true;
	    }
	    
	    class ViewHolder {
	    	public TextView tv_company_name;
		}
	    class childViewHolder{
	    	public ImageView iv_item_card_pic;
	    	public TextView tv_item_card_name;
	    	public TextView tv_item_card_job;
	    	public TextView tv_item_card_type;
	    }

	}  

	/**
	 * Stops the indicators on both lists, because the handler does not track which list made the
	 * request.
	 */
	private void onLoad() {
		lv_card_name.stopLoadMore();
		lv_card_name.stopRefresh();
		elv_card_company.stopLoadMore();
		elv_card_company.stopRefresh();
	}

	@Override
	public void onRefresh() {
		// Resetting to page 1 makes the next reply replace the current rows.
		pageNumber = 1;
		searchCard();
	}

	@Override
	public void onLoadMore() {
		// Sends the next page number, and the handler appends that page's rows to the current
		// ones.
		pageNumber++;
		searchCard();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Patches the edited card into the visible list only; the other mode's data changes only
		// on its next search.
		if (requestCode == Constants.OA_SUBMIT_CARD && resultCode == RESULT_OK) {
			// The returned card is matched to the existing rows by id.
			CardName cardInfo = (CardName)data.getSerializableExtra("CardInfo");
			if (lv_card_name.getVisibility() == View.VISIBLE) {
				// Replaces the card at its old position; the name list is neither re-sorted nor
				// re-indexed, so a renamed card keeps its place.
				for (int i = 0; i < mSearchedListByName.size(); i++) {
					if (mSearchedListByName.get(i).getId() == cardInfo.getId()) {
						mSearchedListByName.remove(i);
						mSearchedListByName.add(i, cardInfo);
						break;
					}
				}
				mCardNameAdapter.notifyDataSetChanged();
			} else if (elv_card_company.getVisibility() == View.VISIBLE) {
				// In company mode, the groups are searched one by one for a card with a matching
				// id.
				for (int i = 0; i < mSearchedCompanyName.size(); i++) {
					String key = mSearchedCompanyName.get(i);
					if (mSearchedListByCompany.get(key) != null) {
						ArrayList<CardName> lCardInfo = mSearchedListByCompany.get(key);
						for (int j = 0; j < lCardInfo.size(); j++) {
							if (lCardInfo.get(j).getId() == cardInfo.getId()) {
								lCardInfo.remove(j);
								// If the company did not change, the card replaces its old copy in
								// place.
								if (mSearchedCompanyName.get(i).equals(cardInfo.getCompany())) {// 原数据所在的分类不变
									lCardInfo.add(j,cardInfo);
								} else {
									// Otherwise the old group is dropped once it is empty, and the
									// card is appended to its new company's group or placed in a
									// new group, after which the names are re-sorted. For example,
									// moving the only card of A to an existing B removes A and
									// appends the card to the end of B.
									if (lCardInfo.size() < 1) {
										mSearchedListByCompany.remove(key);
										mSearchedCompanyName.remove(i);
									}
									int index = mSearchedCompanyName.indexOf(cardInfo.getCompany());
									if (index > -1) {
										mSearchedListByCompany.get(mSearchedCompanyName.get(index)).add(cardInfo);
									} else {
										mSearchedCompanyName.add(cardInfo.getCompany());
										ArrayList<CardName> list = new ArrayList<CardName>();
										list.add(cardInfo);
										mSearchedListByCompany.put(cardInfo.getCompany(), list);
										Collections.sort(mSearchedCompanyName, new Comparator<String>() {
											@Override
											public int compare(String o1,String o2) {
												String d1 = Utils.getAllSpell(o1);
												String d2 = Utils.getAllSpell(o2);
												return d1.compareTo(d2);
											}
										});
									}
								}
								// Stops scanning this group after the first match.
								break;
							}
						}
					}
				}
				mCompanyAdapter.notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * Receives the add-card choice from AddCardDialog; both screens are started with
	 * startActivity, so their results do not come back to onActivityResult.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == AddCardDialog.SHOOT_CARD) {
				Intent intent = new Intent(context,ShootCardActivity.class);
				intent.putExtra("isAddCard", true);
				startActivity(intent);
			} else if (msg.what == AddCardDialog.WRITE_CARD) {
				Intent intent = new Intent(context,WriteCardActivity.class);
				Bundle bundle = new Bundle();
				bundle.putParcelableArrayList("typeList",mCardTypeList);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		}
	};
    
}
