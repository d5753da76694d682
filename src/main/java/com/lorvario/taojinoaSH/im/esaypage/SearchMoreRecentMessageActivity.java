/*
 * Shows each message in one chat's stored history whose text contains a search keyword, one row
 * per match, and returns the final keyword to the caller. initViews reads the chat's identifiers
 * and a serialized recent-contact entity from the launching intent, loads the whole message list
 * once, and runs a first search. After that, every edit of the search box reruns
 * searchRecentMessage over the same in-memory list. Each match becomes a deep copy of the passed
 * entity, with the matching text as its last message, so MsgFriendsAdapter can draw it as a
 * contact row with the keyword highlighted. Leaving through the back key or the cancel-search icon
 * sets result code 200 with the current text and finishes.
 */
package com.lorvario.taojinoaSH.im.esaypage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.utils.Utils;
import com.lorvario.taojinoaSH.view.widget.CircularImage;
import com.valriren.taojinim.ImClient;
import com.valriren.taojinim.bean.ChatMsgEntity;
import com.valriren.taojinim.bean.RecentConnEntity;
import com.valriren.taojinim.bean.RecentConnFriend;
import com.valriren.taojinim.bean.RecentConnGroup;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import net.sourceforge.pinyin4j.PinyinHelper;

import org.apache.commons.lang.StringUtils;

public class SearchMoreRecentMessageActivity extends BaseActivity implements View.OnClickListener{
	private Context context;
	private EditText ed_search_recent;
	private ImageView iv_cancel,iv_cancel_search;
	private ListView lv_recent_more;
	/**
	 * Chat type copied onto every result row; it is -1 when the intent has no "chatType" extra.
	 * getView fills in content only for 0 (group) and for 1 or 2 (friend).
	 */
	private int chatType;
	private String userid = "";
	private String searchText = "";
	/**
	 * Full message history of the chat, loaded once in initViews; searches filter this list and
	 * never reload it.
	 */
	private List<ChatMsgEntity> list = new ArrayList<ChatMsgEntity>();
	//聊天界面传过来的最近联系人
	private RecentConnEntity recentConnEntity = new RecentConnEntity();			
	//所有搜索的最近联系人
	private List<RecentConnEntity> searchRecentList = new ArrayList<RecentConnEntity>();
	/**
	 * Created by the first search and reused afterwards. It holds the same searchRecentList
	 * instance, so clearing and refilling that list changes what it shows once it is notified.
	 */
	private MsgFriendsAdapter adapter;
	
	private boolean searchMessage = false;//false代表是从聊天界面来的；true即代表从搜索界面来的
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_more_message_recent);
		context = SearchMoreRecentMessageActivity.this;
		initViews();
	}
	private void initViews(){
		// All extras are read before the views are wired, because the first search at the end of
		// this method needs recentConnEntity, chatType and the loaded list.
		searchMessage= getIntent().getBooleanExtra("searchMessage", false);
		userid = getIntent().getStringExtra("userid");
		searchText = getIntent().getStringExtra("searchText");
		chatType= getIntent().getIntExtra("chatType", -1);
		recentConnEntity = (RecentConnEntity) (getIntent().getSerializableExtra("recentConnEntity"));
		iv_cancel = (ImageView) findViewById(R.id.iv_cancel);
		iv_cancel.setOnClickListener(this);
		ed_search_recent = (EditText) findViewById(R.id.ed_search_recent);
		iv_cancel_search = (ImageView) findViewById(R.id.iv_cancel_search);
		lv_recent_more = (ListView) findViewById(R.id.lv_recent_more);
		iv_cancel_search.setOnClickListener(this);
		// Integer.MAX_VALUE as the limit asks for the whole conversation between the logged-in
		// user and userid, so later searches cover every stored message.
		list = ImClient.getInstance(this).getImMessageService().loadDefaultChatMsg(
				ICallApplication.IM_USERNAME, userid, Integer.MAX_VALUE);
		// The text is set before the watcher is attached, so this call does not fire
		// onTextChanged; the explicit search on the next line builds the first result list.
		ed_search_recent.setText(searchText);
		searchRecentMessage(searchText);
		ed_search_recent.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				
				searchRecentList.clear();
				final String searchText = ed_search_recent.getText().toString();
				// Every change in the box reruns the full scan, so each typed or deleted character
				// rebuilds the result list from scratch.
				searchRecentMessage(searchText);
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				
				
			}
		});
		
		
	}
	/**
	 * 在聊天记录中搜索包含关键字的消息
	 * @param key
	 */
	private void searchRecentMessage(String key){
		// Clearing first stops results of an earlier keyword from staying. With an empty key
		// nothing is added, but the adapter is still updated, which leaves the list empty.
		searchRecentList.clear();
		//搜索内容不为空时才搜索
		if(!TextUtils.isEmpty(key)){
			for(int i = 0;i<list.size();i++){
				String RecentType = list.get(i).getMessage();
				String realName = RecentType;
				// String.contains makes this a case-sensitive substring match: key "ab" matches
				// "xabc" but not "ABC".
				if(realName.contains(key)){
					new RecentConnEntity();
					// Each match gets its own copy, because setChatType and setLastMessage below
					// would otherwise overwrite the single shared entity, and every row would show
					// the last match.
					RecentConnEntity recentEntity = copyEntity(recentConnEntity);
					recentEntity.setChatType(chatType);
					recentEntity.setLastMessage(list.get(i).getMessage());
					searchRecentList.add(recentEntity);
				}
			}
		}	
		if(adapter == null){
			adapter = new MsgFriendsAdapter(context,searchRecentList,key);
			lv_recent_more.setAdapter(adapter);
		}else{
			adapter.setList(searchRecentList, key);
		}
		
		
	}
	/**
	 * Deep copy through Java serialization: source is written to an in-memory byte array and a new
	 * object graph is read back, so nested objects are not shared with the original. The entity
	 * and everything it references must be Serializable, and any failure is rethrown unchecked.
	 */
	private RecentConnEntity copyEntity(RecentConnEntity source){
		try{
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bos);
			out.writeObject(source);
			out.close();
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bos.toByteArray()));
			return (RecentConnEntity) in.readObject();
		}catch(Exception e){
			throw new RuntimeException(e);
		}
	}
	/**
	 * 新的最近联系人Adapter
	 */
	private class MsgFriendsAdapter extends BaseAdapter{
		//区别标注
		private static final int CONTACT_PROVINCE = 0;
		private static final int CONTACT_PROVINCE_FRIEND = 1;
		private Context context;
		//所有的最近联系人
		private List<RecentConnEntity> recentConnFriends;
		private String keyword;
		//按拼音首字母存储其首次出现的位置
		private HashMap<String, Integer> alphaIndexer;
		//按位置存储对应的拼音首字母
		private HashMap<String, String> personIndexer;
		public MsgFriendsAdapter(Context context,List<RecentConnEntity> recentConnFriends,
				String keyword){
			this.context = context;
			this.recentConnFriends= recentConnFriends;
			this.keyword = keyword;
		}
		/**
		 * Replaces the row list and the keyword used for highlighting, then asks the ListView to
		 * redraw.
		 */
		public void setList(List<RecentConnEntity> recentConnFriends,
				String keyword){
			this.recentConnFriends= recentConnFriends;
			this.keyword = keyword;
			this.notifyDataSetChanged();
		}
		/**
		 * 生成对应的拼音索引
		 */
		private void formatPY(){
			// Computes an uppercase index letter for each row. A name that is null, empty or the
			// text "null" becomes "#". A first character in isChinese's range takes the first
			// letter of its first pinyin reading, or "#" when pinyin4j gives none. Any other first
			// character is uppercased as it is. The letter is stored on the friend info, and the
			// first position where each letter appears is recorded in both maps. Example: names
			// "张三", "赵四" and "Li" give Z, Z and L, so Z maps to 0 and L maps to 2.
			String name;
			for(int i = 0;i<recentConnFriends.size();i++){
				name = ((RecentConnFriend) recentConnFriends.get(i)).getFriendsInfor().getRealName();
				if(name==null||name.equals("")||name.equals("null")){
					name = "#";
				}
				String pytemp = "";
				if(!TextUtils.isEmpty(name)){
					if(isChinese(name.charAt(0))){
						String[] pyArray = PinyinHelper.toHanyuPinyinStringArray(name.charAt(0));
						if(pyArray != null){
							pytemp = String.valueOf(pyArray[0].charAt(0)).toUpperCase();	
						}else{
							pytemp = "#";
						}
					}else{
						pytemp = String.valueOf(name.charAt(0)).toUpperCase();
					}
					((RecentConnFriend) recentConnFriends.get(i)).getFriendsInfor().setTypeName(pytemp);
				}
				if(!alphaIndexer.containsKey(pytemp)){
					alphaIndexer.put(pytemp, i);
					personIndexer.put(i+"", pytemp);				
				}
			}
		}
		
		
		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}
		@Override
		public int getCount() {
			return recentConnFriends.size();
		}
		@Override
		public Object getItem(int position) {
			return recentConnFriends.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		//加载两个Item的布局
		@Override
		public int getViewTypeCount() {
			return 2;
		}
		//判断显示那个Item
		@Override
		public int getItemViewType(int position) {
			// Rows whose last-message time equals the literal "abc" get type 0; every other row,
			// including one with no time, gets type 1.
			return recentConnFriends.get(position).getLastMsgTime()!=null&&recentConnFriends.get(position).getLastMsgTime().equals("abc")?CONTACT_PROVINCE:CONTACT_PROVINCE_FRIEND;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			// View recycling: a layout is inflated and its children looked up only when no
			// recycled row is offered; later calls reuse the Holder kept in the tag.
			if(convertView==null){
				convertView = View.inflate(context, R.layout.my_message_search_list_item, null);
				holder = new Holder();
				holder.img_head = (CircularImage) convertView.findViewById(R.id.img_head);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				//新消息数量
				holder.tv_number = (ImageView) convertView.findViewById(R.id.tv_number);
				holder.tv_message = (TextView) convertView.findViewById(R.id.tv_message);
				holder.tv_lasttime = (TextView) convertView.findViewById(R.id.tv_lasttime);
				convertView.setTag(holder);
			}
			holder = (Holder) convertView.getTag();
			RecentConnEntity recentEntity = recentConnFriends.get(position);
			RecentConnFriend recentFriend = null;
			RecentConnGroup recentGroup = null;
			// Type 0 rows are read as RecentConnGroup and all other rows as RecentConnFriend, so
			// the friend branches below depend on recentFriend and the group branch on
			// recentGroup.
			if(recentEntity.getChatType()==0){//获得群最近联系人
				recentGroup= (RecentConnGroup) recentEntity;
			}else{//获得人最近联系人
				recentFriend = (RecentConnFriend) recentEntity;
			}
			//设置头像
			if(recentEntity.getChatType()==1||recentEntity.getChatType()==2){
				String urlPath = recentFriend.getFriendsInfor().getDownloadUrl();
				// With a stored relative path, the avatar is loaded from that path appended to a
				// fixed server prefix; otherwise a bundled default head picture is shown.
				if(StringUtils.isEmpty(urlPath)){
					holder.img_head.setImageResource(R.drawable.headpic_call);
				}else{
					
					Utils.displayImage(holder.img_head,"http://files.example/TJsyh" + recentFriend.getFriendsInfor()
							.getDownloadUrl());
					
				}
			}
			//隐藏时间
			holder.tv_lasttime.setVisibility(View.GONE);
			if(recentEntity.getChatType()==1){//设置人名字
				String realName = recentFriend.getFriendsInfor().getRealName();
				if(null == realName || "".equals(realName)){
					holder.tv_name.setText("未知"+recentFriend.getUserid());
				}else{
					holder.tv_name.setText(realName);
				}		
				// Takes characters 5 to 9, which for a "yyyy-MM-dd HH:mm:ss" string is the "MM-dd"
				// part. A missing or shorter string shows no time.
				String time = recentEntity.getLastMsgTime();
				holder.tv_lasttime.setText("");
				if(time != null && time.length() >= 10){
					holder.tv_lasttime.setText(time.substring(5, 10));
				}				
				String messsage= recentEntity.getLastMessage();
				//判断聊天记录中是否含有关键字
				boolean tr = messsage.contains(keyword);
				// A message containing the keyword is passed whole, with the keyword, to
				// Utils.highlight; any other message is shown as plain text.
				if(tr){
					SpannableStringBuilder textString = Utils.highlight(messsage, keyword);
					holder.tv_message.setText(textString);
				}else{
					holder.tv_message.setText(recentEntity.getLastMessage());
				}				
				holder.tv_number.setVisibility(View.GONE);
			}else if(recentEntity.getChatType()==2){//设置人名字
				String realName = recentFriend.getFriendsInfor().getRealName();
				if(null == realName || "".equals(realName)){
					holder.tv_name.setText("未知"+recentFriend.getUserid());
				}else{
					holder.tv_name.setText(realName);
				}	
				// Type 2 rows show the stored time string unchanged. Type 1 rows show only the
				// month-day slice, and groups go through formatTime.
				final String time = recentEntity.getLastMsgTime();
				holder.tv_lasttime.setText("");
				if(time != null){
					holder.tv_lasttime.setText(time);
				}
				String messsage= recentEntity.getLastMessage();
				//判断聊天记录中是否含有关键字
				boolean tr = messsage.contains(keyword);
				if(tr){
					SpannableStringBuilder textString = Utils.highlight(messsage, keyword);
					holder.tv_message.setText(textString);
				}else{
					holder.tv_message.setText(recentEntity.getLastMessage());
				}	
				holder.tv_number.setVisibility(View.GONE);
			}else if(recentEntity.getChatType()==0){//设置群名称
				String name = recentGroup.getChatGroupEntity().getGroupName();
				final String lasttime = recentGroup.getLastMsgTime();
				// Group names longer than 10 characters are cut to their first 10 plus "...": a
				// 12-character name shows 10 characters and the ellipsis.
				if(name.length()>10){
					holder.tv_name.setText(name.substring(0, 10)+"...");
				}else{
					holder.tv_name.setText(name);
				}	
				if(lasttime!=null){
					holder.tv_lasttime.setText(formatTime(lasttime));
				}
				String messsage= recentEntity.getLastMessage();
				//判断聊天记录中是否含有关键字
				boolean tr = messsage.contains(keyword);
				if(tr){
					SpannableStringBuilder textString = Utils.highlight(messsage, keyword);
					holder.tv_message.setText(textString);
				}else{
					holder.tv_message.setText(recentEntity.getLastMessage());
				}	
				holder.tv_number.setVisibility(View.GONE);
				String urlPath = recentGroup.getChatGroupEntity().getGroupImagePath();
				if(StringUtils.isEmpty(urlPath)){
					holder.img_head.setImageResource(R.drawable.icon_group_headpic);
				}else{
					
					Utils.displayImage(holder.img_head, "http://files.example/TJsyh"+urlPath);
					
				}
			}
			return convertView;
		}
		/**
		 * 时间显示的规则
		 */
		private String formatTime(String time) {
			//比较时间，返回string
			SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			SimpleDateFormat sf1 = new SimpleDateFormat("HH:mm");
			SimpleDateFormat sf2 = new SimpleDateFormat("MM-dd");
			SimpleDateFormat sf3 = new SimpleDateFormat("yy年MM月");
			String s=null;
			Date date1 = null;//待格式化的时间
			try {
				// The stored time must be in "yyyy-MM-dd HH:mm:ss" form. It is compared with the
				// current date to pick one of four display styles.
				date1 = sf.parse(time);
			} catch (ParseException e) {
				e.printStackTrace();
			}		
			// 当前时间
			Calendar cal = Calendar.getInstance();
			int day1 = cal.get(Calendar.DAY_OF_MONTH);
			int month1 = cal.get(Calendar.MONTH);
			int year1 = cal.get(Calendar.YEAR);
			// DAY_OF_WEEK counts from Sunday=1, so subtracting 1 gives Monday=1 through Saturday=6
			// and Sunday=0; the checks below turn 0 into 7.
			int week1 = cal.get(Calendar.DAY_OF_WEEK)-1;
			
			cal.setTime(date1);
			int day2 = cal.get(Calendar.DAY_OF_MONTH);
			int month2 = cal.get(Calendar.MONTH);
			int year2 = cal.get(Calendar.YEAR);
			int week = cal.get(Calendar.DAY_OF_WEEK)-1;
			//若为周日，改为7
			if(week1==0){
				week1=7;
			}
			if(week == 0){
				week =7;
			}
			//当天返回时间
			if(day1 == day2&&month1 == month2&&year1 ==year2){
				int hour1 = cal.get(Calendar.HOUR_OF_DAY);
				s = sf1.format(date1);
				
			}else if(year1 ==year2&&month1 == month2&&day1-day2<week1){//此周显示星期几
				String weekString = "";
				switch(week){
					case 1:weekString+="周一";
							break;
					case 2:weekString+="周二";
							break;
					case 3:weekString+="周三";
							break;
					case 4:weekString+="周四";
							break;
					case 5:weekString+="周五";
							break;
					case 6:weekString+="周六";
							break;
					case 7:weekString+="周末";
							break;							
				}
				s=weekString+sf1.format(date1);
			}else{//其他周显示月与日
				
				// Older messages show MM-dd within the current year, and a two-digit year with the
				// month otherwise.
				if(year1 ==year2){
					s=sf2.format(date1);
				}else{
					s=sf3.format(date1);
				}
				
			}
			return s;
		}
		//按unicode范围粗略判断字符是否为中文
		private boolean isChinese(char chineseChar){
			// The range starts at the Greek capital letters and runs to the end of the full-width
			// forms, so it covers far more than Han characters.
			return chineseChar >= '\u0391' && chineseChar <= '\uffe5' ;
		}
		class Holder{
			CircularImage img_head;
			TextView tv_name;
			ImageView tv_number;
			TextView tv_message;
			TextView tv_lasttime;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {//点击返回按钮
			Intent intent = new Intent();
			// The activity class put on the result intent depends on whether the caller was the
			// message search page (true) or a chat page (false).
			if(searchMessage){
				intent.setClass(this, SearchMessageActivity.class);
			} else {
				intent.setClass(this, SearchMessageRecentActivity.class);
			}
			intent.putExtra("searchText", ed_search_recent.getText()
					.toString());
			// Result code 200 with the current box text lets the caller restore the search;
			// super.onKeyDown still runs after finish.
			setResult(200, intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void onClick(View v) {
		if (v == iv_cancel) {
			// Deletes from one character before the selection start through the selection end:
			// with the cursor at 4 in "abcd", "d" is removed. Nothing happens at the start of the
			// text or when the text is empty.
			int iStart = ed_search_recent.getSelectionStart();
			int iEnd = ed_search_recent.getSelectionEnd();
			if (ed_search_recent.getText().length() > 0 && iStart > 0) {
				ed_search_recent.getText().delete(iStart - 1, iEnd);
			}
		} else if (v == iv_cancel_search) {
			// Same exit as the back key: result code 200 with the current text, then finish.
			Intent intent = new Intent();
			if(searchMessage){
				intent.setClass(this, SearchMessageActivity.class);
			} else {
				intent.setClass(this, SearchMessageRecentActivity.class);
			}
			intent.putExtra("searchText", ed_search_recent.getText()
					.toString());
			setResult(200, intent);
			finish();
		}
		
	}
}
