/*
 * Lets the user edit the chapter list of one training, whose id comes from the "trainTypeId"
 * extra, by fetching chapters from the server and sending add, edit and delete requests through
 * HttpRequestUtil. Every reply reaches the shared handler, which dispatches on msg.what. A fetch
 * reply rebuilds chapterList and refreshes the adapter; add, edit and delete replies either
 * trigger a refetch or open ResourceListActivity. Rows created only on the device carry an empty
 * chapter id until the server assigns one. The isClickAttach field, set by a row's upload button
 * or by the save button, decides how an add reply is treated.
 */
package com.lorvario.taojinoaSH.workoffice.onlinetrain;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.interfac.HttpRequestUtil;
import com.lorvario.taojinoaSH.view.ScrollViewListView;
import com.lorvario.taojinoaSH.workoffice.onlinetrain.bean.TrainChapterBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChapterSettingActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout ll_back;
	private LinearLayout ll_add;
	private LinearLayout ll_add_chapter;
	private ScrollView scrollView;
	private ScrollViewListView lv;
	/**
	 * Rows shown by ChapterAdapter. Each successful fetch replaces the whole list. Local blank
	 * beans are appended to it, and their empty id marks them as not yet on the server.
	 */
	private List<TrainChapterBean> chapterList = new ArrayList<TrainChapterBean>();
	/**
	 * Scratch list filled from an add reply only when isClickAttach is 1. Its last entry is taken
	 * as the chapter just created.
	 */
	private List<TrainChapterBean> chapterList_new = new ArrayList<TrainChapterBean>();
	private ChapterAdapter adapter;
	private LinearLayout ll_return;
	private RelativeLayout ll_parent;
	private TextView tv_left,tv_right,content;
	private PopupWindow pop;
	
	/**
	 * Row index picked by a delete icon, read later by the popup's confirm button; -1 until a row
	 * is picked.
	 */
	private int delPosition = -1;
	/**
	 * Row whose upload button sent an add request, so that the add reply can copy the server's id,
	 * name and number into that row's bean.
	 */
	private int pos = 0;
	
	private View contentView;
	private String trainTypeId;
	
	/**
	 * Counts successful add replies on the save path; the list is refetched when the count equals
	 * chapterList.size(). Starting from -1 with two rows, the value goes 0, 1, 2, so the refetch
	 * comes on the third such reply.
	 */
	private int count = -1;
	/**
	 * 1 after a row's upload button is tapped, 0 after the save button; it selects the branch that
	 * handles an add reply.
	 */
	private int isClickAttach = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chapter_setting);
		context = this;
		// Each request builder parses this value with Long.valueOf, so it must be a numeric
		// string.
		trainTypeId = getIntent().getStringExtra("trainTypeId");
		findView();
		// The reply is handled in handler, which calls adapter.notifyDataSetChanged, so adapter
		// must be set before that message is processed.
		getChapter();
		adapter = new ChapterAdapter(context);
		lv.setAdapter(adapter);
		
	}
	
	private void findView(){
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_add = (LinearLayout) findViewById(R.id.ll_add);
		scrollView = (ScrollView) findViewById(R.id.scrollview);
		lv = (ScrollViewListView) findViewById(R.id.lv);
		ll_return = (LinearLayout) findViewById(R.id.ll_return);
		ll_parent = (RelativeLayout) findViewById(R.id.ll_parent);
		ll_add_chapter = (LinearLayout) findViewById(R.id.ll_add_chapter);
		
		ll_add_chapter.setOnClickListener(this);
		ll_back.setOnClickListener(this);
		ll_return.setOnClickListener(this);
		ll_add.setOnClickListener(this);
	}
	
	/*
	 * 获取章节
	 */
	private void getChapter() {
		// Builds the envelope shared by all four requests: action, method, key and username at the
		// top level, plus a nested "param" object holding the call's arguments, here the training
		// id as a long. The reply arrives as a GETCHAPTER message.
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("action", "train");
		paramsMap.put("method", "getChapter");
		paramsMap.put("key", ICallApplication.key);
		paramsMap.put("username", ICallApplication.OA_USERNAME);
		
		HashMap<String, Object> paramMap =new HashMap<String, Object>();
		paramMap.put("trainId", Long.valueOf(trainTypeId));
		
		paramsMap.put("param", new JSONObject(paramMap));
		JSONObject paramsJson = new JSONObject(paramsMap);
		
		HttpRequestUtil.OAGetMethod(paramsJson.toString(),Constants.GETCHAPTER, handler);
	}
	
	/*
	 * 添加章节
	 */
	private void AddChapter(String name) {
		// Adds one chapter named name under this training. The ADDCHAPTER reply is read according
		// to isClickAttach as it stands when that reply arrives.
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("action", "train");
		paramsMap.put("method", "addChapter");
		paramsMap.put("key", ICallApplication.key);
		paramsMap.put("username", ICallApplication.OA_USERNAME);
		
		HashMap<String, Object> paramMap =new HashMap<String, Object>();
		paramMap.put("trainId", Long.valueOf(trainTypeId));
		paramMap.put("name", name);
		
		paramsMap.put("param", new JSONObject(paramMap));
		JSONObject paramsJson = new JSONObject(paramsMap);
		
		HttpRequestUtil.OAPostMethod(paramsJson.toString(),Constants.ADDCHAPTER, handler);
	}
	
	/*
	 * 删除章节
	 */
	private void DeleteChapter(String id) {
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("action", "train");
		paramsMap.put("method", "delChapter");
		paramsMap.put("key", ICallApplication.key);
		paramsMap.put("username", ICallApplication.OA_USERNAME);
		
		HashMap<String, Object> paramMap =new HashMap<String, Object>();
		// The chapter id is parsed to a long here; on success the handler refetches the list.
		paramMap.put("trainChapterId", Long.valueOf(id));
		
		paramsMap.put("param", new JSONObject(paramMap));
		JSONObject paramsJson = new JSONObject(paramsMap);
		
		HttpRequestUtil.OAPostMethod(paramsJson.toString(),Constants.DELETECHAPTER, handler);
	}
	
	/*
	 * 编辑章节
	 */
	private void EditChapter(String name,String id) {
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("action", "train");
		paramsMap.put("method", "editChapter");
		paramsMap.put("key", ICallApplication.key);
		paramsMap.put("username", ICallApplication.OA_USERNAME);
		
		HashMap<String, Object> paramMap =new HashMap<String, Object>();
		// Unlike delete, the chapter id is sent as the string itself.
		paramMap.put("trainChapterId", id);
		paramMap.put("name", name);
		
		paramsMap.put("param", new JSONObject(paramMap));
		JSONObject paramsJson = new JSONObject(paramsMap);
		
		HttpRequestUtil.OAPostMethod(paramsJson.toString(),Constants.EDITCHAPTER, handler);
	}
	
	/**
	 * Receives every server reply with the JSON text in msg.obj. Each branch reads errcode and
	 * errmsg, shows errmsg as a toast when errcode is not "0", and prints the stack trace when the
	 * JSON cannot be parsed.
	 */
	@SuppressLint("HandlerLeak") private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			if(msg.what == Constants.ADDCHAPTER){
				String result = (String) msg.obj;
				try {
					JSONObject js = new JSONObject(result);
					String errorCode = js.getString("errcode");
					String message = js.getString("errmsg");
					if(errorCode.equals("0")){
						chapterList_new.clear();
						JSONArray valueArray = js.getJSONArray("value");
						
						// Upload path: the last element of the returned "value" array becomes the
						// bean at pos. It is also passed to ResourceListActivity together with the
						// training id.
						if(isClickAttach==1){
							for(int i=0;i<valueArray.length();i++){
								JSONObject trainChapterObject = valueArray.getJSONObject(i);
								TrainChapterBean bean = new TrainChapterBean();
								bean.setTrainChapterId(trainChapterObject.getString("trainChapterId"));
								bean.setTrainChapterName(trainChapterObject.getString("trainChapterName"));
								bean.setTrainChapterNumber(trainChapterObject.getString("trainChapterNumber"));
								chapterList_new.add(bean);
							}
							
							TrainChapterBean bean = chapterList_new.get(chapterList_new.size()-1);
							TrainChapterBean bean_old = chapterList.get(pos);
							bean_old.setTrainChapterId(bean.getTrainChapterId());
							bean_old.setTrainChapterName(bean.getTrainChapterName());
							bean_old.setTrainChapterNumber(bean.getTrainChapterNumber());
						
							Intent intent = new Intent();
							intent.setClass(context, ResourceListActivity.class);
							intent.setAction("ChapterSettingActivity");
							Bundle bundle = new Bundle();
							bundle.putSerializable("trainChapterBean", bean);
							intent.putExtras(bundle);
							intent.putExtra("trainId", trainTypeId);
							startActivity(intent);
						}else{
							// Save path: the reply is only counted, and the list is refetched once
							// count reaches the row count.
							count++;
							if(count==chapterList.size()){
								getChapter();
							}
						}
					}else{
						Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
					}			
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else if(msg.what == Constants.GETCHAPTER){
				String result = (String) msg.obj;
				try {
					JSONObject js = new JSONObject(result);
					String errorCode = js.getString("errcode");
					String message = js.getString("errmsg");
					if(errorCode.equals("0")){
						// A fetch replaces the whole list, so unsaved local rows and typed names
						// that were not sent are dropped. This includes the fetch made in
						// onResume.
						chapterList.clear();
						JSONArray valueArray = js.getJSONArray("value");
						
						for(int i=0;i<valueArray.length();i++){
							JSONObject trainChapterObject = valueArray.getJSONObject(i);
							TrainChapterBean bean = new TrainChapterBean();
							bean.setTrainChapterId(trainChapterObject.getString("trainChapterId"));
							bean.setTrainChapterName(trainChapterObject.getString("trainChapterName"));
							bean.setTrainChapterNumber(trainChapterObject.getString("trainChapterNumber"));
							chapterList.add(bean);
						}
						adapter.notifyDataSetChanged();
					}else{
						Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
					}			
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else if(msg.what == Constants.EDITCHAPTER){
				String result = (String) msg.obj;
				try {
					JSONObject js = new JSONObject(result);
					String errorCode = js.getString("errcode");
					String message = js.getString("errmsg");
					if(errorCode.equals("0")){
						// Both edit and delete refresh the list from the server on success.
						getChapter();
					}else{
						Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
					}			
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else if(msg.what == Constants.DELETECHAPTER){
				String result = (String) msg.obj;
				try {
					JSONObject js = new JSONObject(result);
					String errorCode = js.getString("errcode");
					String message = js.getString("errmsg");
					if(errorCode.equals("0")){
						getChapter();
					}else{
						Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
					}			
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			this.finish();
			break;
		case R.id.ll_add:
			
			// Blank bean: its empty id marks it as unsaved, and its empty number makes the row
			// show the "请选择" placeholder.
			chapterList.add(new TrainChapterBean("","",""));
			
			// Binding a row sets its EditText from the bean name, so the typed text of each
			// existing row is copied into its bean before the rebind. The new last row has no view
			// yet, which is why the loop stops at size()-1.
			for(int i=0;i<chapterList.size()-1;i++){
				EditText editText = (EditText) lv.getChildAt(i).findViewById(R.id.et_chapter_name);
				chapterList.get(i).setTrainChapterName(editText.getText().toString());
			}
			
			adapter.notifyDataSetChanged();
			// Posted so that the scroll runs after the list has laid out the added row.
			new Handler().post(new Runnable() {  
                  public void run() {  
                	  scrollView.fullScroll(ScrollView.FOCUS_DOWN);  
                  }  
            }); 
			
			break;
		case R.id.ll_add_chapter:
			// Save: each row whose bean or EditText has a name is sent as an add when its id is
			// empty, otherwise as an edit, using the EditText text in both cases. Setting
			// isClickAttach to 0 routes the add replies to the counting branch.
			boolean hasChapter=false;
			for(int i=0;i<chapterList.size();i++){
				EditText editText = (EditText) lv.getChildAt(i).findViewById(R.id.et_chapter_name);
				
				if(!TextUtils.isEmpty(chapterList.get(i).getTrainChapterName()) || !TextUtils.isEmpty(editText.getText().toString())){
					hasChapter = true;
					if(TextUtils.isEmpty(chapterList.get(i).getTrainChapterId())){
						isClickAttach = 0;
						AddChapter(editText.getText().toString());
					}else{
						EditChapter(editText.getText().toString(),chapterList.get(i).getTrainChapterId());
					}
				}
			}
			// The activity finishes right after sending, with result code -1 (RESULT_OK) and the
			// "finish" extra. The replies may arrive after it has finished.
			if(hasChapter){
				Intent intent = getIntent(); 
				intent.putExtra("finish", "finish");
				setResult(-1, intent);
				finish();
			}else{
				Toast.makeText(context, "您尚未输入章节名称", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Reads the activity's chapterList directly, so code that changes that list must call
	 * notifyDataSetChanged.
	 */
	public class ChapterAdapter extends BaseAdapter {

		private Context mContext;
		private LayoutInflater inflater = null;
		
		public ChapterAdapter(Context mContext) {
			this.mContext = mContext;
			inflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return chapterList.size();
		}

		public Object getItem(int position) {
			return chapterList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Binds one row. tv_id shows the 1-based position, so position 0 shows "1". tv_number
		 * shows the chapter number or a placeholder.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_chapter_setting, null);
				holder.iv_del = (ImageView) convertView.findViewById(R.id.iv_del);
				holder.tv_id = (TextView) convertView.findViewById(R.id.tv_id);
				holder.ll_upload = (LinearLayout) convertView.findViewById(R.id.ll_upload);
				holder.et_chapter_name = (EditText) convertView.findViewById(R.id.et_chapter_name);
				holder.iv_attachment = (ImageView) convertView.findViewById(R.id.iv_attachment);
				holder.tv_number = (TextView) convertView.findViewById(R.id.tv_number);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Listeners are set again on every bind, so a recycled view captures the current
			// position.
			holder.iv_del.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					
					delPosition = position;
					createPop();
					
				}
			});
			
			String number = chapterList.get(position).getTrainChapterNumber();
			final String chapterId = chapterList.get(position).getTrainChapterId();
			// A non-empty number shows the attachment icon. An empty one hides it with INVISIBLE,
			// which keeps its space, and shows "请选择".
			if(!number.equals("")){
				holder.iv_attachment.setVisibility(View.VISIBLE);
				holder.tv_number.setText(number);
			}else{
				holder.iv_attachment.setVisibility(View.INVISIBLE);
				holder.tv_number.setText("请选择");
			}
				
			holder.ll_upload.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					
					// Set before the branch, so tapping an already saved chapter also leaves
					// isClickAttach at 1.
					isClickAttach = 1;
					
					// A saved chapter opens ResourceListActivity directly. An unsaved row with a
					// typed name is added first, and the add reply then opens the activity. An
					// empty name only shows a toast.
					if(!chapterId.equals("")){
						TrainChapterBean bean = chapterList.get(position);
						Intent intent = new Intent();
						intent.setClass(context, ResourceListActivity.class);
						intent.setAction("ChapterSettingActivity");
						Bundle bundle = new Bundle();
						bundle.putSerializable("trainChapterBean", bean);
						intent.putExtras(bundle);
						intent.putExtra("trainId", trainTypeId);
						startActivity(intent);
					}else{
						if(!holder.et_chapter_name.getText().toString().equals("")){
							pos = position;
							AddChapter(holder.et_chapter_name.getText().toString());
						}else{
							Toast.makeText(context, "请输入章节名", Toast.LENGTH_SHORT).show();
						}
					}
					
				}
			});
			
			if (chapterList.size() != 0) {
				holder.et_chapter_name.setText(chapterList.get(position).getTrainChapterName());
			}
			final int temp = position+1;
			holder.tv_id.setText(new StringBuilder().append(temp).toString());

			return convertView;
		}

		class ViewHolder {
			ImageView iv_del;
			TextView tv_id;
			LinearLayout ll_upload;
			/**
			 * Holds the et_chapter_name view; only its text is read and set.
			 */
			TextView et_chapter_name;
			ImageView iv_attachment;
			TextView tv_number;
		}

	}
	
	@SuppressWarnings("deprecation")
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getWindow().setAttributes(lp);
	}

	
	@SuppressWarnings("deprecation")
	private void createPop(){
		// The popup view is inflated once and reused. Its width is the screen width minus 40
		// pixels, and it is focusable with a background drawable set.
		if (contentView == null) {

			contentView = getLayoutInflater().inflate(
					R.layout.pop_template, null);
			content = (TextView) contentView.findViewById(R.id.content);
			content.setText("删除该章节？该章节的内容\n将一起被删除");
			tv_left = (TextView) contentView.findViewById(R.id.tv_left);
			tv_left.setText("取消");
			tv_right = (TextView)contentView.findViewById(R.id.tv_right);
			tv_right .setText("确定");
			WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
			int width = wm.getDefaultDisplay().getWidth();
			pop = new PopupWindow(contentView, width-40, LinearLayout.LayoutParams.WRAP_CONTENT);

			pop.setFocusable(true);

			pop.setBackgroundDrawable(new BitmapDrawable());
		}
		
		// The click listeners are set again on each call; they read delPosition only when tapped.
		tv_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				pop.dismiss();
			}
		});
		tv_right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// An unsaved row is removed locally, after the text of every visible row has been
				// copied into its bean so the rebind keeps it. A saved row is deleted on the
				// server instead, and the list is refreshed from the reply.
				if(TextUtils.isEmpty(chapterList.get(delPosition).getTrainChapterId())){
					for(int i=0;i<chapterList.size();i++){
						EditText editText = (EditText) lv.getChildAt(i).findViewById(R.id.et_chapter_name);
						chapterList.get(i).setTrainChapterName(editText.getText().toString());
					}
					chapterList.remove(delPosition);
					adapter.notifyDataSetChanged();
					new Handler().post(new Runnable() {  
		                  public void run() {  
		                	  scrollView.fullScroll(ScrollView.FOCUS_DOWN);  
		                  }  
		            }); 
				}else{
					DeleteChapter(chapterList.get(delPosition).getTrainChapterId());
				}
				pop.dismiss();
			}
		});
		
		// Shows the popup and then dims the window; the dismiss listener restores full alpha.
		pop.showAtLocation(ll_parent, Gravity.CENTER, 0, 0);
		backgroundAlpha(0.5f);
		pop.setOnDismissListener(new poponDismissListener());
		
	}

	class poponDismissListener implements PopupWindow.OnDismissListener {

		@Override
		public void onDismiss() {
			backgroundAlpha(1f);
		}

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Refetches on every resume, for example on return from ResourceListActivity. Because
		// onCreate also fetches, the first start sends two requests.
		getChapter();
	}
}
