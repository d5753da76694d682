package com.lorvario.taojinoaSH.im.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.utils.Utils;
import com.lorvario.taojinoaSH.view.QuickAlphabeticBar;
import com.lorvario.taojinoaSH.view.widget.CircularImage;
import com.valriren.taojinim.bean.RecentConnEntity;
import com.valriren.taojinim.bean.RecentConnFriend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import net.sourceforge.pinyin4j.PinyinHelper;

import org.apache.commons.lang.StringUtils;

public class FriendsAdapter extends BaseAdapter {

	private Context context;
	private List<RecentConnEntity> recentConnFriends;
	private ListView listView;
	private QuickAlphabeticBar alpha;
	private HashMap<String, String> personIndexer;
	/**
	 * 首字母及对应索引
	 */
	private HashMap<String, Integer> alphaIndexer;

	private List<String> lettersList = new ArrayList<String>();

	private static final int CONTACT_PROVINCE = 0;
	private static final int CONTACT_PROVINCE_FRIEND = 1;

	/**
	 * 构造函数1
	 */
	public FriendsAdapter(Context context, ListView sortListView,
			List<RecentConnEntity> recentConnFriends, QuickAlphabeticBar alpha1) {
		this.context = context;
		this.recentConnFriends = recentConnFriends;
		listView = sortListView;
		alpha = alpha1;
		alphaIndexer = new HashMap<String, Integer>();
		personIndexer = new HashMap<String, String>();

		formatPY();
	}

	/**
	 * 构造函数2
	 */
	public FriendsAdapter(Context context, List<RecentConnEntity>  recentConnFriends) {
		this.context = context;
		this.recentConnFriends = recentConnFriends;
	}

	/**
	 * 设置数据并刷新
	 * 
	 * @param recentConnFriends
	 */
	public void setList(List<RecentConnEntity> recentConnFriends) {
		this.recentConnFriends = recentConnFriends;
		notifyDataSetChanged();
	}

	/**
	 * 首字母处理 格式化
	 */
	@SuppressLint("DefaultLocale")
	private void formatPY() {
		for (int i = 0; i < recentConnFriends.size(); i++) {
			String provinceName = ((RecentConnFriend) recentConnFriends.get(i)).getFriendsInfor()
					.getRealName();

			if (provinceName == null || provinceName.equals("")
					|| provinceName.equals("null")) {
				provinceName = "#";
			}

			String pytemp = "";
			if (!TextUtils.isEmpty(provinceName)) {
				if (isChinese(provinceName.charAt(0))) {
					String[] pyArray = PinyinHelper
							.toHanyuPinyinStringArray(provinceName.charAt(0));
					if (pyArray != null) {
						pytemp = String.valueOf(pyArray[0].charAt(0))
								.toUpperCase();
					} else {
						pytemp = "#";
					}
				} else {
					pytemp = String.valueOf(provinceName.charAt(0))
							.toUpperCase();
				}

				// 防止分组的字母重复项错出
				boolean flag = false;
				for (int j = 0; j < lettersList.size(); j++) {
					if (lettersList.get(j).equals(pytemp)) {
						flag = true;
						break;
					}
				}

				if (flag) {
					((RecentConnFriend) recentConnFriends.get(i)).getFriendsInfor().setTypeName("" + pytemp + pytemp);
				} else {
					lettersList.add(pytemp);
					((RecentConnFriend) recentConnFriends.get(i)).getFriendsInfor().setTypeName(pytemp);
				}

			}

			if (!alphaIndexer.containsKey(pytemp)) {
				alphaIndexer.put(pytemp, i);
				personIndexer.put(i + "", pytemp);
			}
		}
		lettersList.clear();
		alpha.setAlphaIndexer(alphaIndexer);
		try {
			alpha.init((BaseActivity) context);
		} catch (Exception e) {
			e.printStackTrace();
		}
		alpha.setListView(listView);
		alpha.setHight(alpha.getHeight());
		alpha.setVisibility(View.VISIBLE);

		Collections.sort(recentConnFriends, new Comparator<RecentConnEntity>() {
			@Override
			public int compare(RecentConnEntity o1, RecentConnEntity o2) {
				String d1 = ((RecentConnFriend) o1).getFriendsInfor().getTypeName();
				String d2 = ((RecentConnFriend) o2).getFriendsInfor().getTypeName();
				return d1.compareTo(d2);
			}
		});
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		formatPY();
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

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return (recentConnFriends.get(position).getLastMsgTime() != null && recentConnFriends
				.get(position).getLastMsgTime().equals("abc")) ? CONTACT_PROVINCE
				: CONTACT_PROVINCE_FRIEND;
	}

	@SuppressLint({ "ViewHolder", "InflateParams" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Holder holder = null;

		if (convertView == null) {
			convertView = View.inflate(context, R.layout.my_friend_list_item,
					null);
			holder = new Holder();
			holder.img_head = (CircularImage) convertView
					.findViewById(R.id.img_head);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_number = (TextView) convertView
					.findViewById(R.id.tv_number);
			holder.person_name = (TextView) convertView.findViewById(R.id.person_name);
					
			convertView.setTag(holder);
		}
		holder = (Holder) convertView.getTag();
		RecentConnFriend recentConnFirend = (RecentConnFriend) recentConnFriends
				.get(position);
		

		// 字母索引
		String nameStr = ((RecentConnFriend) recentConnFriends
				.get(position)).getFriendsInfor().getTypeName();
		if (nameStr.length() > 1) {
			holder.person_name.setVisibility(View.GONE);
		} else {
			holder.person_name.setVisibility(View.VISIBLE);
			holder.person_name.setText(nameStr);
		}

		String urlPath = recentConnFirend.getFriendsInfor().getDownloadUrl();
		if (StringUtils.isEmpty(urlPath)) {
			// 设置图片
			holder.img_head.setImageResource(R.drawable.headpic_call);
		} else {
			Utils.displayImage(holder.img_head, "http://im.example/app" +
					recentConnFirend.getFriendsInfor().getDownloadUrl());
		}

		if (recentConnFirend.getChatType() == 1) {
			String name = recentConnFirend.getFriendsInfor().getRealName();
			String remarkname = recentConnFirend.getFriendsInfor().getRemarkName();

			if(!TextUtils.isEmpty(remarkname.trim())){
				remarkname = "(" + remarkname + ")";
			}

			// 设置姓名
			if (name != null && !"".equals(name)) {
				holder.tv_name.setText(name + remarkname);
			} else {
				holder.tv_name.setText("未知" + recentConnFirend.getUserid() + remarkname);
			}

		} else if (recentConnFirend.getChatType() == 2) {
			String name = recentConnFirend.getFriendsInfor().getRealName();
			String remarkname = recentConnFirend.getFriendsInfor().getRemarkName();

			if(!TextUtils.isEmpty(remarkname.trim())){
				remarkname = "(" + remarkname + ")";
			}

			// 设置姓名
			if (name != null && !"".equals(name)) {
				holder.tv_name.setText(name + remarkname);
			} else {
				holder.tv_name.setText("未知" + recentConnFirend.getUserid() + remarkname);
			}

		}

		int number = recentConnFirend.getLevelMsgCount();

		if (number > 0) {
			holder.tv_number.setText(String.valueOf(number));
			holder.tv_number.setVisibility(View.GONE);
		} else {
			holder.tv_number.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * 判定输入汉字
	 * @param c
	 * @return
	 */
	private static boolean isChinese(char c) {
		return c >= 0x0391 && c <= 0xFFE5;
	}

	class Holder {
		TextView tv_name;
		CircularImage img_head;
		TextView tv_lasttime;
		TextView tv_number;
		TextView tv_message;
		TextView person_name;
	}

}
