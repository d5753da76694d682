/*
 * Binds a list of chat message entities to list rows and picks one row layout per message. The
 * choice comes from the message type and, for the two text types, from whether the text splits
 * into a three-part location. getView inflates a layout and caches its child views in a
 * type-specific holder only when no recycled row is supplied; then it reads the holder back from
 * the row tag and fills it, so getItemViewType must give the same value for both steps. Text runs
 * through replace and the Html image getter to become inline drawables, voice rows pass taps to
 * play, which owns the single MediaPlayer field, and many branches also append date strings to the
 * shared GlobalVars.list_time.
 */
package com.lorvario.taojinoaSH.chat;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.im.esaypage.MapActivity;
import com.lorvario.taojinoaSH.im.esaypage.ShowPictureActivity;
import com.lorvario.taojinoaSH.utils.BitmapUtil;
import com.lorvario.taojinoaSH.utils.SharedPreferenceUtil;
import com.lorvario.taojinoaSH.utils.Utils;
import com.valriren.taojinim.bean.ChatGroupMemberEntity;
import com.valriren.taojinim.bean.ChatMsgEntity;
import com.valriren.taojinim.bean.FriendsInfor;
import com.valriren.taojinim.util.IMGlobalEnv;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/*
 * 聊天界面消息布局适配器
 *  */
public class CustomerChatViewAdapter extends BaseAdapter {
	private String ccontext;
	private String fromuid, dstid, touid, talkid, customerid,friendid;
	private List<ChatGroupMemberEntity> chatGroupMemberEntities;
	/**
	 * Holds the player created by the most recent play call. It is reset to null when that player
	 * fails to start, or when it completes and is still the one stored here.
	 */
	private MediaPlayer mediaPlayer;
	/**
	 * Holds the caller's list itself, not a copy, so getCount, getItem and the click handlers
	 * always read the list as it stands at call time.
	 */
	private List<ChatMsgEntity> coll;
	private Context mcontext;
	/**
	 * Emoji codes. replace uses each code's array index to build the drawable name it substitutes,
	 * so reordering this array changes which picture each code shows.
	 */
	private String[] imageMsgs;
	/**
	 * Shared by getView and the voice click handlers. Each getView call overwrites it with the row
	 * being bound, and each voice tap overwrites it again with the tapped row's message.
	 */
	private ChatMsgEntity entity;
	/**
	 * Head picture addresses. A row downloads one only when it is non-null and longer than 10
	 * characters; shorter values are treated as absent and the placeholder head stays.
	 */
	private String myhead, friendhead;
	/**
	 * Read twice: once during inflation, to decide whether tv_name is looked up at all, and again
	 * during binding, to decide whether names are written. It must already hold its final value
	 * before any row is created.
	 */
	private boolean isGroupChat = false;

	/**
	 * Resolves each img src that replace writes, such as f_static_003, through getResourceId. It
	 * then sets the bounds to the drawable's intrinsic size, because a drawable without bounds
	 * would be laid out by Html.fromHtml at zero size.
	 */
	private Html.ImageGetter getter = new Html.ImageGetter() {

		@Override
		public Drawable getDrawable(String source) {
			Drawable drawable = mcontext.getResources().getDrawable(
					getResourceId(source));
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight());
			return drawable;
		}
	};

	// 获取头像，设置头像
	private void getAndSetGroupHead(String uname, String imid, ImageView imageView,
			TextView nameView) {
		// Linear scan over the group members that matches on either the username or the user id.
		// The break at the end of the block makes the first matching member win.
		for (int i = 0; i < chatGroupMemberEntities.size(); i++) {
			if (chatGroupMemberEntities.get(i).getUsername().equals(uname)||chatGroupMemberEntities.get(i).getUserid().equals(imid)) {
				if (chatGroupMemberEntities.get(i).getHeadPic() != null) {
					System.err.println(chatGroupMemberEntities.get(i)
							.getHeadPic());

					// Starts loading the member's head picture directly into the row's ImageView;
					// nothing is returned to the caller.
					new DownloadBitMap(mcontext, null, null,
							chatGroupMemberEntities.get(i).getHeadPic(),
							imageView, DownloadBitMap.TYPE_HEADPIC);
					final ChatGroupMemberEntity entity = chatGroupMemberEntities
							.get(i);
					final FriendsInfor infoEntity = new FriendsInfor();
					infoEntity
							.setUserId(entity.getUserid());
					infoEntity.setDownloadUrl(entity.getHeadPic());
					infoEntity.setRealName(entity.getNickname());
					infoEntity.setSex(entity.getSex());
					infoEntity.setProvince(entity.getProvince());
					infoEntity.setTheme(entity.getTheme());
					imageView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {

						}

					});

				} else {
					System.err.println("取出头像路径为空");
				}
				// The nickname is written inside a try, so a nameView that was never looked up
				// during inflation does not stop the row from binding.
				try {
					nameView.setText(chatGroupMemberEntities.get(i)
							.getNickname());
				} catch (Exception e) {
				}
				break;
			}
		}
	}

	/**
	 * Only stores the arguments. imageMsgs must be non-null before the first text row is bound,
	 * because replace reads its length.
	 */
	public CustomerChatViewAdapter(Context context, String[] imageMsgs,
			List<ChatMsgEntity> coll, String ccontext, String fromuid,
			String dstid, String touid, String customerid, String talkid) {
		this.coll = coll;
		mcontext = context;
		this.imageMsgs = imageMsgs;
		this.coll = coll;
		this.ccontext = ccontext;
		this.fromuid = fromuid;
		this.dstid = dstid;
		this.touid = touid;
		this.customerid = customerid;
		this.talkid = talkid;

	}

	/**
	 * Carries the same values that getView uses for sent text (0) and received text (1).
	 */
	public interface IMsgViewType {
		int IMVT_COM_MSG = 0;
		int IMVT_TO_MSG = 1;
	}

	@Override
	public int getCount() {
		return coll.size();
	}

	@Override
	public Object getItem(int position) {
		return coll.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so a row's id changes whenever messages are inserted before
		// it.
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		ChatMsgEntity entity = coll.get(position);
		int result = entity.getMessageType();
		// 位置消息格式为 "地址@@_纬度@@_经度"
		if (entity.getMessage() != null) {
			if (result == 1) {
				// Example: a type-1 message "Park@@_31.23@@_121.47" splits into three parts, so it
				// becomes 11, a received location; the same text with type 0 becomes 10.
				// "Park@@_31.23@@_" splits into only two parts, because split drops the trailing
				// empty string, so it stays a plain text row. Every other type is returned
				// unchanged.
				if (entity.getMessage().split("@@_").length == 3) {
					result = 11;
				}
			} else if (result == 0) {
				if (entity.getMessage().split("@@_").length == 3) {
					result = 10;
				}
			}
		}
		return result;
	}

	// 通过名称反射取得 drawable 资源 id
	public int getResourceId(String drawableName) {
		try {
			// Looks up the public static field with the given name on R.drawable and reads its
			// value. It then turns that value into a string and parses it back into an int, which
			// is the drawable's resource id. Any reflection or parse failure is printed, and the
			// method returns 0.
			Class<?> myClass = R.drawable.class;
			Field myField = myClass.getField(drawableName);
			Object f = myField.get(null);
			String st = f.toString();
			int i = Integer.parseInt(st);
			return i;
		} catch (NoSuchFieldException e) {

			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return 0;
	}

	@Override
	public View getView(final int position, View convertview, ViewGroup parent) {
		ViewHolder_imageFrom holder_imageFrom = null;
		ViewHolder_msgTo holder_msgTo = null;
		ViewHolder_imageTo holder_imageTo = null;
		ViewHolder_msgFrom holder_msgFrom = null;

		ViewHolder_voiceFrom holder_voiceFrom = null;
		ViewHolder_voiceTo holder_voiceTo = null;

		ViewHolder_videoFrom holder_videoFrom = null;
		ViewHolder_videoTo holder_videoTo = null;

		ViewHolder_locationFrom holder_locationFrom = null;
		ViewHolder_locationTo holder_locationTo = null;

		ViewHolder_fileFrom holder_fileFrom = null;
		ViewHolder_fileTo holder_fileTo = null;
		// The message is kept in the shared entity field for the whole binding. The type computed
		// here drives both the inflation choice and the binding branch below.
		entity = coll.get(position);
		int type = getItemViewType(position);
		// Inflation runs only for a fresh row. A recycled row already carries the holder that was
		// built for its type, because ListView passes back only views of the same view type, and
		// that requires every type to be below getViewTypeCount.
		if (convertview == null) {
			if (type == 1) {// 收到的文字
				holder_msgFrom = new ViewHolder_msgFrom();
				convertview = View.inflate(mcontext,
						R.layout.im_layout_item_messagefrom, null);
				holder_msgFrom.tv_time = (TextView) convertview
						.findViewById(R.id.tv_message_time);
				holder_msgFrom.headpic = (ImageView) convertview
						.findViewById(R.id.headpic);
				// tv_name exists only when isGroupChat was true at inflation time. In every other
				// case the holder field stays null, and the group-chat binding code depends on it
				// having been looked up.
				if (isGroupChat) {
					holder_msgFrom.tv_name = (TextView) convertview
							.findViewById(R.id.tv_message_name);
				}

				holder_msgFrom.tv_message = (TextView) convertview
						.findViewById(R.id.chat_item_message);

				convertview.setTag(holder_msgFrom);
			} else if (type == 0) {// 发送的文字
				holder_msgTo = new ViewHolder_msgTo();
				convertview = View.inflate(mcontext,
						R.layout.im_layout_item_messageto, null);
				holder_msgTo.headpic = (ImageView) convertview
						.findViewById(R.id.iv_icon);
				holder_msgTo.tv_time = (TextView) convertview
						.findViewById(R.id.tv_message_time);
				holder_msgTo.tv_message = (TextView) convertview
						.findViewById(R.id.chat_item_message);

				convertview.setTag(holder_msgTo);
				if (isGroupChat) {
					holder_msgTo.tv_name = (TextView) convertview
							.findViewById(R.id.tv_message_name);
				}
			} else if (type == 11) {// 收到的位置
				holder_locationFrom = new ViewHolder_locationFrom();
				convertview = View.inflate(mcontext,
						R.layout.im_layout_item_locationfrom, null);
				if (isGroupChat) {
					holder_locationFrom.tv_name = (TextView) convertview
							.findViewById(R.id.tv_message_name);
				}
				holder_locationFrom.headpic = (ImageView) convertview
						.findViewById(R.id.headpic);
				holder_locationFrom.location = (ImageView) convertview
						.findViewById(R.id.img_location);
				holder_locationFrom.tv_time = (TextView) convertview
						.findViewById(R.id.tv_message_time);
				holder_locationFrom.tv_message = (TextView) convertview
						.findViewById(R.id.chat_item_message);

				convertview.setTag(holder_locationFrom);
			} else if (type == 10) {// 发送的位置
				holder_locationTo = new ViewHolder_locationTo();
				convertview = View.inflate(mcontext,
						R.layout.im_layout_item_locationto, null);
				holder_locationTo.headpic = (ImageView) convertview
						.findViewById(R.id.iv_icon);
				holder_locationTo.location = (ImageView) convertview
						.findViewById(R.id.img_location);
				holder_locationTo.tv_time = (TextView) convertview
						.findViewById(R.id.tv_message_time);
				holder_locationTo.tv_message = (TextView) convertview
						.findViewById(R.id.chat_item_message);

				convertview.setTag(holder_locationTo);
				if (isGroupChat) {
					holder_locationTo.tv_name = (TextView) convertview
							.findViewById(R.id.tv_message_name);
				}
			} else if (type == 3) {// 收到的图片
				holder_imageFrom = new ViewHolder_imageFrom();
				convertview = View.inflate(mcontext,
						R.layout.im_layout_item_imagefrom, null);

				holder_imageFrom.headpic = (ImageView) convertview
						.findViewById(R.id.headpic);
				holder_imageFrom.tv_time = (TextView) convertview
						.findViewById(R.id.tv_message_time);
				if (isGroupChat) {
					holder_imageFrom.tv_name = (TextView) convertview
							.findViewById(R.id.tv_message_name);
				}
				holder_imageFrom.iv_image = (ImageView) convertview
						.findViewById(R.id.chat_item_image);
				holder_imageFrom.ll_loading = (LinearLayout) convertview
						.findViewById(R.id.ll_loading);

				convertview.setTag(holder_imageFrom);
			} else if (type == 2) {// 发送的图片
				holder_imageTo = new ViewHolder_imageTo();
				convertview = View.inflate(mcontext,
						R.layout.im_layout_item_imageto, null);
				if (isGroupChat) {
					holder_imageTo.tv_name = (TextView) convertview
							.findViewById(R.id.tv_message_name);
				}
				holder_imageTo.ll_image_shu = (LinearLayout) convertview
						.findViewById(R.id.ll_image_shu);
				holder_imageTo.ll_image_heng = (LinearLayout) convertview
						.findViewById(R.id.ll_image_heng);

				holder_imageTo.headpic = (ImageView) convertview
						.findViewById(R.id.iv_icon);
				holder_imageTo.tv_time = (TextView) convertview
						.findViewById(R.id.tv_message_time);
				holder_imageTo.iv_image_shu = (ImageView) convertview
						.findViewById(R.id.chat_item_image_shu);
				holder_imageTo.iv_image_shu_biao = (ImageView) convertview
						.findViewById(R.id.chat_item_image_shu_biao);
				holder_imageTo.tv_sendPercent_shu = (TextView) convertview
						.findViewById(R.id.tv_sendpercent_shu);
				holder_imageTo.ll_sending_shu = (LinearLayout) convertview
						.findViewById(R.id.ll_sending_shu);

				holder_imageTo.iv_image_heng = (ImageView) convertview
						.findViewById(R.id.chat_item_image_heng);
				holder_imageTo.iv_image_heng_biao = (ImageView) convertview
						.findViewById(R.id.chat_item_image_heng_biao);
				holder_imageTo.tv_sendPercent_heng = (TextView) convertview
						.findViewById(R.id.tv_sendpercent_heng);
				holder_imageTo.ll_sending_heng = (LinearLayout) convertview
						.findViewById(R.id.ll_sending_heng);

				convertview.setTag(holder_imageTo);
			} else if (type == 4) {// 发送的语音
				holder_voiceTo = new ViewHolder_voiceTo();
				convertview = View.inflate(mcontext,
						R.layout.im_layout_item_voiceto, null);
				holder_voiceTo.headpic = (ImageView) convertview
						.findViewById(R.id.iv_icon);
				holder_voiceTo.tv_time = (TextView) convertview
						.findViewById(R.id.tv_message_time);
				holder_voiceTo.iv_voice = (ImageView) convertview
						.findViewById(R.id.iv_chat_item_voice);

				convertview.setTag(holder_voiceTo);
			} else if (type == 5) {// 收到的语音
				holder_voiceFrom = new ViewHolder_voiceFrom();
				convertview = View.inflate(mcontext,
						R.layout.im_layout_item_voicefrom, null);
				holder_voiceFrom.tv_time = (TextView) convertview
						.findViewById(R.id.tv_message_time);
				holder_voiceFrom.headpic = (ImageView) convertview
						.findViewById(R.id.headpic);
				if (isGroupChat) {
					holder_voiceFrom.tv_name = (TextView) convertview
							.findViewById(R.id.tv_message_name);
				}
				holder_voiceFrom.iv_voice = (ImageView) convertview
						.findViewById(R.id.iv_chat_item_voice);

				convertview.setTag(holder_voiceFrom);
			} else if (type == 9) {// 收到的文件
				holder_fileFrom = new ViewHolder_fileFrom();
				convertview = View.inflate(mcontext,
						R.layout.im_layout_item_filefrom, null);
				holder_fileFrom.headpic = (ImageView) convertview
						.findViewById(R.id.headpic);
				holder_fileFrom.tv_time = (TextView) convertview
						.findViewById(R.id.tv_message_time);
				if (isGroupChat) {
					holder_fileFrom.tv_name = (TextView) convertview
							.findViewById(R.id.tv_message_name);
				}
				holder_fileFrom.tv_filepath = (TextView) convertview
						.findViewById(R.id.tv_filepath);
				holder_fileFrom.ll_loading = (LinearLayout) convertview
						.findViewById(R.id.ll_loading);

				convertview.setTag(holder_fileFrom);
			} else if (type == 8) {// 发送的文件
				holder_fileTo = new ViewHolder_fileTo();
				convertview = View.inflate(mcontext,
						R.layout.im_layout_item_fileto, null);
				holder_fileTo.headpic = (ImageView) convertview
						.findViewById(R.id.iv_icon);
				holder_fileTo.tv_time = (TextView) convertview
						.findViewById(R.id.tv_message_time);
				holder_fileTo.tv_filepath = (TextView) convertview
						.findViewById(R.id.tv_filepath);
				holder_fileTo.tv_sendPercent = (TextView) convertview
						.findViewById(R.id.tv_sendpercent);
				holder_fileTo.ll_sending = (LinearLayout) convertview
						.findViewById(R.id.ll_sending);

				convertview.setTag(holder_fileTo);
			}

		}
		try {
			// Writes the position and sender name to standard error. The try keeps a failure while
			// reading the sender name from stopping the row from being bound.
			System.err.print(position + ":  ");
			System.err.println(entity.getFromName());
		} catch (Exception e) {

		}
		// Binding phase: the cast must match the holder class that the inflation branch for the
		// same type stored in the tag.
		if (type == 1) {
			holder_msgFrom = (ViewHolder_msgFrom) convertview.getTag();
			if (isGroupChat) {// 设置头像和昵称
				try {
					holder_msgFrom.tv_name.setText(entity.getFromName());
				} catch (Exception e) {
					System.err.println("获取昵称失败.TYPE_MESSAGE_RECEIVE");
				}
				// In group chats the head picture and the displayed nickname come from the group
				// member list, matched on sender name or sender id.
				getAndSetGroupHead(entity.getFromName(), entity.getFromuid(),
						holder_msgFrom.headpic, holder_msgFrom.tv_name);
			} else {
				// Shows the placeholder first so a recycled row never keeps the previous sender's
				// picture. The friend's picture replaces it only when friendhead passes the length
				// check.
				holder_msgFrom.headpic.setImageResource(R.drawable.kefu_call);
				if (friendhead != null && friendhead.length() > 10) {
					new DownloadBitMap(mcontext, null, null, friendhead,
							holder_msgFrom.headpic, DownloadBitMap.TYPE_HEADPIC);
				}
			}
			// Adds the message date to the shared GlobalVars.list_time once.
			String str = entity.getDate();

			if (!GlobalVars.list_time.contains(str)) {
				GlobalVars.list_time.add(str);
			}
			// The row time is the message's own date.
			holder_msgFrom.tv_time.setText(str);
			// The exception is swallowed, so a failed conversion leaves whatever text the row
			// already held.
			try {
				// 解析表情
				holder_msgFrom.tv_message.setText(Html.fromHtml(
						replace(entity.getMessage()), getter, null));
			} catch (Exception e) {

			}
		} else if (type == 0) {

			holder_msgTo = (ViewHolder_msgTo) convertview.getTag();

			// Own head picture: first the placeholder, then the picture path stored in preferences
			// under "icall_headpic_" plus the contacts user name, which is appended to a fixed
			// base address, and finally myhead when it is longer than 10 characters. The last one
			// to load wins.
			holder_msgTo.headpic.setImageResource(R.drawable.kefu_call);
			String headpic = SharedPreferenceUtil.getInstance(mcontext)
					.getString(
							"icall_headpic_"
									+ ICallApplication.CONTACTS_USERNAME);
			Utils.displayImage(holder_msgTo.headpic, "http://headpic.example/avatar" + headpic);
			if (myhead != null && myhead.length() > 10) {
				new DownloadBitMap(mcontext, null, null, myhead,
						holder_msgTo.headpic, DownloadBitMap.TYPE_HEADPIC);
			}
			if (isGroupChat) {
				holder_msgTo.tv_name.setText(IMGlobalEnv.NickName);
			}

			// The row time is the message's own date.
			holder_msgTo.tv_time.setText(entity.getDate());
			if (!GlobalVars.list_time.contains(entity.getDate())) {
				GlobalVars.list_time.add(entity.getDate());
			}
			holder_msgTo.tv_message.setText(Html.fromHtml(
					replace(entity.getMessage()), getter, null));

			// Besides the message date, the current time formatted to the second is added to
			// list_time. Each new second during which a sent text row is bound therefore adds one
			// more entry.
			SimpleDateFormat formatter = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
			String str = formatter.format(curDate);

			if (!GlobalVars.list_time.contains(str)) {
				GlobalVars.list_time.add(str);
			}
		} else if (type == 11) {

			holder_locationFrom = (ViewHolder_locationFrom) convertview
					.getTag();
			if (isGroupChat) {
				try {
					holder_locationFrom.tv_name.setText(entity.getFromName());
				} catch (Exception e) {
					System.err.println("获取昵称失败.TYPE_MESSAGE_RECEIVE");
				}
			} else {
				holder_locationFrom.headpic
						.setImageResource(R.drawable.icon_msg_headpic);
				if (friendhead != null && friendhead.length() > 10) {
					new DownloadBitMap(mcontext, null, null, friendhead,
							holder_locationFrom.headpic,
							DownloadBitMap.TYPE_HEADPIC);
				}
			}

			holder_locationFrom.tv_time
					.setText(entity.getDate());

			// Split again at binding time; temp[0] is the address shown as the message. The type
			// check in getItemViewType guarantees three parts here, so temp[1] and temp[2] exist.
			final String[] temp = entity.getMessage().split("@@_");

			holder_locationFrom.tv_message.setText(temp[0]);

			holder_locationFrom.location
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							Intent it = new Intent(mcontext, MapActivity.class);
							Bundle bundle = new Bundle();
							// The coordinates are parsed only when the map is tapped. A
							// non-numeric part leaves the map closed.
							try {
								bundle.putDouble("userLongitude",
										Double.parseDouble(temp[2]));
								bundle.putDouble("userLatitude",
										Double.parseDouble(temp[1]));
							} catch (NumberFormatException e) {
								return;
							}
							it.putExtras(bundle);
							mcontext.startActivity(it);
						}
					});

		} else if (type == 10) {

			holder_locationTo = (ViewHolder_locationTo) convertview.getTag();
			// Same own-head sequence as for sent text rows: placeholder, preference-based picture,
			// then myhead.
			holder_locationTo.headpic.setImageResource(R.drawable.kefu_call);
			String headpic = SharedPreferenceUtil.getInstance(mcontext)
					.getString(
							"icall_headpic_"
									+ ICallApplication.CONTACTS_USERNAME);
			Utils.displayImage(holder_locationTo.headpic, "http://headpic.example/avatar"
					+ headpic);
			if (myhead != null && myhead.length() > 10) {
				new DownloadBitMap(mcontext, null, null, myhead,
						holder_locationTo.headpic, DownloadBitMap.TYPE_HEADPIC);
			}
			if (isGroupChat) {
				holder_locationTo.tv_name.setText(IMGlobalEnv.NickName);
			}

			holder_locationTo.tv_time.setText(entity.getDate());
			if (!GlobalVars.list_time.contains(entity.getDate())) {
				GlobalVars.list_time.add(entity.getDate());
			}

			// Under the "address@@_latitude@@_longitude" layout, temp[1] holds the latitude and
			// temp[2] the longitude; the click handler below passes them to MapActivity under
			// those keys.
			final String[] temp = entity.getMessage().split("@@_");

			holder_locationTo.tv_message.setText(temp[0]);

			holder_locationTo.location
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							Intent it = new Intent(mcontext, MapActivity.class);
							Bundle bundle = new Bundle();
							bundle.putDouble("userLongitude",
									Double.parseDouble(temp[2]));
							bundle.putDouble("userLatitude",
									Double.parseDouble(temp[1]));
							it.putExtras(bundle);
							mcontext.startActivity(it);
						}
					});

		} else if (type == 3) {
			holder_imageFrom = (ViewHolder_imageFrom) convertview.getTag();
			// The placeholder is set only here. The friend's picture replaces it when friendhead
			// passes the length check, or the group member's picture does in group chats.
			holder_imageFrom.headpic.setImageResource(R.drawable.kefu_call);
			// 更新时间显示
			SimpleDateFormat formatter = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
			String str = formatter.format(curDate);

			if (!GlobalVars.list_time.contains(str)) {
				GlobalVars.list_time.add(str);
			}
			holder_imageFrom.tv_time.setText(entity.getDate());
			if (isGroupChat) {
				try {
					holder_imageFrom.tv_name.setText(entity.getFromName());
				} catch (Exception e) {
					System.err.println("昵称获取失败.TYPE_PIC_RECEIVE");
				}
				// 更新头像
				getAndSetGroupHead(entity.getFromName(), entity.getFromuid(),
						holder_imageFrom.headpic, holder_imageFrom.tv_name);
			} else {
				if (friendhead != null && friendhead.length() > 10) {
					new DownloadBitMap(mcontext, null, null, friendhead,
							holder_imageFrom.headpic,
							DownloadBitMap.TYPE_HEADPIC);
				}
			}

			// 下载框的处理
			if (entity.getIsSending() == ChatMsgEntity.SENDINGOVER) {// 下载成功后消失
				// The image is decoded from the local file only once the transfer is SENDINGOVER.
				// Otherwise the loading bar and placeholder are set explicitly, so a recycled row
				// never shows the previous message's picture.
				holder_imageFrom.ll_loading.setVisibility(View.GONE);
				holder_imageFrom.iv_image.setImageBitmap(BitmapUtil
						.picUtil(entity.getFilePath()));
			} else {
				holder_imageFrom.ll_loading.setVisibility(View.VISIBLE);
				holder_imageFrom.iv_image
						.setImageResource(R.drawable.favoritespic_pic);
			}

			// 点击查看大图
			holder_imageFrom.iv_image.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Re-reads the message through the captured position when tapped, so it
					// reflects the list at tap time. An empty or null path shows a toast instead
					// of opening the viewer.
					ChatMsgEntity entity = coll.get(position);
					if (!"".equals(entity.getFilePath())&&entity.getFilePath()!= null) {
						Intent intent = new Intent(mcontext,
								ShowPictureActivity.class);
						intent.putExtra("filepath", entity.getFilePath());
						mcontext.startActivity(intent);
					} else {
						Toast.makeText(mcontext, "文件未找到！", Toast.LENGTH_SHORT).show();
					}

				}
			});
		} else if (type == 2) {

			holder_imageTo = (ViewHolder_imageTo) convertview.getTag();
			holder_imageTo.headpic.setImageResource(R.drawable.kefu_call);
			String headpic = SharedPreferenceUtil.getInstance(mcontext)
					.getString(
							"icall_headpic_"
									+ ICallApplication.CONTACTS_USERNAME);
			Utils.displayImage(holder_imageTo.headpic, "http://headpic.example/avatar"
					+ headpic);
			if (myhead != null && myhead.length() > 10) {
				new DownloadBitMap(mcontext, null, null, myhead,
						holder_imageTo.headpic, DownloadBitMap.TYPE_HEADPIC);
			}
			if (isGroupChat) {
				holder_imageTo.tv_name.setText(IMGlobalEnv.NickName);
			}

			holder_imageTo.tv_time.setText(entity.getDate());
			if (!GlobalVars.list_time.contains(entity.getDate())) {
				GlobalVars.list_time.add(entity.getDate());
			}

			// Orientation comes from width minus height. For example, 300x400 gives -100, so the
			// portrait (shu) container is used; 400x300 gives 100 and a square gives 0, and both
			// use the landscape (heng) container. The image is decoded again for each picUtil
			// call.
			int a = BitmapUtil.picUtil(entity.getFilePath()).getWidth()
					- BitmapUtil.picUtil(entity.getFilePath()).getHeight();
			if (a < 0) {// 竖着的长方形
				// Exactly one of the two containers is made visible, so a recycled row that last
				// showed the other orientation is switched over.
				holder_imageTo.ll_image_shu.setVisibility(View.VISIBLE);
				holder_imageTo.ll_image_heng.setVisibility(View.GONE);

				holder_imageTo.iv_image_shu.setImageBitmap(BitmapUtil
						.picUtil(entity.getFilePath()));
				holder_imageTo.iv_image_shu.setScaleType(ImageView.ScaleType.CENTER_CROP);

				holder_imageTo.ll_sending_shu.setVisibility(View.GONE);
				if (entity.getIsSending() == ChatMsgEntity.SENDINGOVER) {
					holder_imageTo.ll_sending_shu.setVisibility(View.GONE);
				}

				// 点击查看大图
				holder_imageTo.iv_image_shu_biao
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								ChatMsgEntity entity = coll.get(position);
								if (!"".equals(entity.getFilePath())&&entity.getFilePath()!= null) {
									Intent intent = new Intent(mcontext,
											ShowPictureActivity.class);
									intent.putExtra("filepath",
											entity.getFilePath());
									mcontext.startActivity(intent);
								} else {
									Toast.makeText(mcontext, "文件未找到！",
											Toast.LENGTH_SHORT).show();
								}

							}
						});

			} else {// 横着的长方形
				holder_imageTo.ll_image_shu.setVisibility(View.GONE);
				holder_imageTo.ll_image_heng.setVisibility(View.VISIBLE);

				holder_imageTo.iv_image_heng.setImageBitmap(BitmapUtil
						.picUtil(entity.getFilePath()));
				holder_imageTo.iv_image_heng.setScaleType(ImageView.ScaleType.CENTER_CROP);

				holder_imageTo.ll_sending_heng.setVisibility(View.GONE);
				if (entity.getIsSending() == ChatMsgEntity.SENDINGOVER) {
					holder_imageTo.ll_sending_heng.setVisibility(View.GONE);
				}

				// 点击查看大图
				holder_imageTo.iv_image_heng_biao
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								ChatMsgEntity entity = coll.get(position);
								if (!"".equals(entity.getFilePath())&&entity.getFilePath()!= null) {
									Intent intent = new Intent(mcontext,
											ShowPictureActivity.class);
									intent.putExtra("filepath",
											entity.getFilePath());
									mcontext.startActivity(intent);
								} else {
									Toast.makeText(mcontext, "文件未找到！",
											Toast.LENGTH_SHORT).show();
								}

							}
						});

			}

		} else if (type == 7) {
			holder_videoFrom = new ViewHolder_videoFrom();
			convertview = View.inflate(mcontext,
					R.layout.im_layout_item_videofrom, null);
			holder_videoFrom.headpic = (ImageView) convertview
					.findViewById(R.id.headpic);
			holder_videoFrom.tv_time = (TextView) convertview
					.findViewById(R.id.tv_message_time);
			if (isGroupChat) {
				holder_videoFrom.tv_name = (TextView) convertview
						.findViewById(R.id.tv_message_name);
			}
			holder_videoFrom.iv_image = (ImageView) convertview
					.findViewById(R.id.chat_item_video);
			holder_videoFrom.iv_play = (ImageView) convertview
					.findViewById(R.id.chat_item_video_play);
			holder_videoFrom.ll_loading = (LinearLayout) convertview
					.findViewById(R.id.ll_loading);

			convertview.setTag(holder_videoFrom);

		} else if (type == 6) {
			holder_videoTo = new ViewHolder_videoTo();
			convertview = View.inflate(mcontext,
					R.layout.im_layout_item_videoto, null);
			holder_videoTo.headpic = (ImageView) convertview
					.findViewById(R.id.iv_icon);
			holder_videoTo.tv_time = (TextView) convertview
					.findViewById(R.id.tv_message_time);
			holder_videoTo.iv_image = (ImageView) convertview
					.findViewById(R.id.chat_item_video);
			holder_videoTo.tv_sendPercent = (TextView) convertview
					.findViewById(R.id.tv_sendpercent);
			holder_videoTo.ll_sending = (LinearLayout) convertview
					.findViewById(R.id.ll_sending);

			convertview.setTag(holder_videoTo);

		} else if (type == 5) {
			// Received voice: shows the date, records it once in list_time, then resets the head
			// to the placeholder before the friend or group picture loads.
			holder_voiceFrom = (ViewHolder_voiceFrom) convertview.getTag();
			holder_voiceFrom.tv_time.setText(entity.getDate());
			if (!GlobalVars.list_time.contains(entity.getDate())) {
				GlobalVars.list_time.add(entity.getDate());
			}

			holder_voiceFrom.headpic.setImageResource(R.drawable.kefu_call);
			if (isGroupChat) { // 设置头像和昵称
				try {
					holder_voiceFrom.tv_name.setText(entity.getFromName());
				} catch (Exception e) {
					System.err.println("获取昵称失败:TYPE_VOICE_RECEIVE");
				}
				getAndSetGroupHead(entity.getFromName(), entity.getFromuid(),
						holder_voiceFrom.headpic, holder_voiceFrom.tv_name);
			} else {
				if (friendhead != null && friendhead.length() > 10) {
					new DownloadBitMap(mcontext, null, null, friendhead,
							holder_voiceFrom.headpic,
							DownloadBitMap.TYPE_HEADPIC);
				}
			}

			// The handler reads the tapped message at tap time. It swaps the view's background to
			// an animation, and the cast only works if chatfrom_playing is an animation-list
			// drawable. play receives the running animation so it can stop it.
			View.OnClickListener click = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					entity = coll.get(position);
					// Only an empty path is rejected here. Any other path goes to play(), which
					// stops the animation and shows a toast on failure.
					if (!"".equals(entity.getFilePath())) {
						v.setBackgroundResource(R.anim.chatfrom_playing);
						final AnimationDrawable chatPlayAnim = (AnimationDrawable) v
								.getBackground();
						chatPlayAnim.start();
						play(entity.getFilePath(), chatPlayAnim, v, true);
					} else {

						Toast.makeText(mcontext, "未找到文件！", Toast.LENGTH_SHORT)
								.show();
					}
				}
			};
			// Every bind installs new listeners, which replace those from the row's previous
			// message.
			holder_voiceFrom.iv_voice.setOnClickListener(click);
			// 点击背景也能播放
			try {
				final ViewHolder_voiceFrom holder_voiceFrom2 = holder_voiceFrom;
				convertview.findViewById(R.id.ll_voice_bg).setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								holder_voiceFrom2.iv_voice.performClick();// 模拟点击
							}
						});
			} catch (Exception e) {

			}
		} else if (type == 4) {
			// Sent voice: date and own head are handled as for the other sent types. The tap
			// handler passes false to play, so the chatto static background is restored when
			// playback ends.
			holder_voiceTo = (ViewHolder_voiceTo) convertview.getTag();
			holder_voiceTo.tv_time.setText(entity.getDate());
			if (!GlobalVars.list_time.contains(entity.getDate())) {
				GlobalVars.list_time.add(entity.getDate());
			}

			holder_voiceTo.headpic.setImageResource(R.drawable.kefu_call);
			String headpic = SharedPreferenceUtil.getInstance(mcontext)
					.getString(
							"icall_headpic_"
									+ ICallApplication.CONTACTS_USERNAME);
			Utils.displayImage(holder_voiceTo.headpic, "http://headpic.example/avatar"
					+ headpic);
			if (myhead != null && myhead.length() > 10) {
				new DownloadBitMap(mcontext, null, null, myhead,
						holder_voiceTo.headpic, DownloadBitMap.TYPE_HEADPIC);
			}

			View.OnClickListener click = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					entity = coll.get(position);
					if (!"".equals(entity.getFilePath())) {
						v.setBackgroundResource(R.anim.chatto_playing);
						final AnimationDrawable chatPlayAnim = (AnimationDrawable) v
								.getBackground();
						chatPlayAnim.start();
						play(entity.getFilePath(), chatPlayAnim, v, false);
					} else {
						Toast.makeText(mcontext, "未找到文件！", Toast.LENGTH_SHORT)
								.show();
					}
				}
			};
			holder_voiceTo.iv_voice.setOnClickListener(click);

			// 点击背景也能播放
			try {
				final ViewHolder_voiceTo holder_voiceTo2 = holder_voiceTo;
				convertview.findViewById(R.id.ll_voice_bg).setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								holder_voiceTo2.iv_voice.performClick();// 模拟点击
							}
						});
			} catch (Exception e) {

			}
		} else if (type == 9) {

			// The received file row shows the message's own date.
			holder_fileFrom = (ViewHolder_fileFrom) convertview.getTag();
			// Unlike most branches, this one does not add the date to list_time.
			holder_fileFrom.tv_time
					.setText(entity.getDate());
			holder_fileFrom.headpic.setImageResource(R.drawable.kefu_call);
			if (isGroupChat) { // 设置头像和昵称
				try {
					holder_fileFrom.tv_name.setText(entity.getFromName());
				} catch (Exception e) {
					System.err.println("获取昵称失败:TYPE_FILE_RECEIVE");
				}
				getAndSetGroupHead(entity.getFromName(), entity.getFromuid(),
						holder_fileFrom.headpic, holder_fileFrom.tv_name);
			} else {
				if (friendhead != null && friendhead.length() > 10) {
					new DownloadBitMap(mcontext, null, null, friendhead,
							holder_fileFrom.headpic,
							DownloadBitMap.TYPE_HEADPIC);
				}
			}

			// 下载框的处理
			if (entity.getIsSending() == ChatMsgEntity.SENDINGOVER) {// 下载成功后消失
				// The file path appears only after the download reaches SENDINGOVER. Until then
				// the loading bar stays visible.
				holder_fileFrom.ll_loading.setVisibility(View.GONE);
				holder_fileFrom.tv_filepath.setText(entity.getFilePath());
			} else {
				holder_fileFrom.ll_loading.setVisibility(View.VISIBLE);
			}

		} else if (type == 8) {
			holder_fileTo = (ViewHolder_fileTo) convertview.getTag();

			holder_fileTo.headpic.setImageResource(R.drawable.kefu_call);
			String headpic = SharedPreferenceUtil.getInstance(mcontext)
					.getString(
							"icall_headpic_"
									+ ICallApplication.CONTACTS_USERNAME);
			// Own head sequence shared by all sent types: placeholder, then the preference-based
			// picture, then myhead when it passes the length check.
			Utils.displayImage(holder_fileTo.headpic, "http://headpic.example/avatar" + headpic);
			if (myhead != null && myhead.length() > 10) {
				new DownloadBitMap(mcontext, null, null, myhead,
						holder_fileTo.headpic, DownloadBitMap.TYPE_HEADPIC);
			}

			holder_fileTo.tv_time.setText(entity.getDate());
			if (!GlobalVars.list_time.contains(entity.getDate())) {
				GlobalVars.list_time.add(entity.getDate());
			}

			// The sending overlay is shown by default and hidden once the state reaches SENDINGOVER, at
			// which point the path is shown. A recycled row in any other state keeps the previous
			// path text.
			holder_fileTo.ll_sending.setVisibility(View.VISIBLE);
			if (entity.getIsSending() == ChatMsgEntity.SENDINGOVER) {
				holder_fileTo.ll_sending.setVisibility(View.GONE);
				holder_fileTo.tv_filepath.setText(entity.getFilePath());
			}

		}
		return convertview;
	}

	@Override
	public int getViewTypeCount() {
		// Must be greater than every value getItemViewType returns, which in the branches above
		// run from 0 to 11, or ListView recycling fails.
		return 14;
	}

	// 播放语音
	public void play(String path, final AnimationDrawable animDrawable,
			final View v, final boolean isComingMsg) {// 分别定义来自发送的语音播放和接收到的语音播放
		// A new player is created on every call and stored in the field. setDataSource and prepare
		// run synchronously on the calling thread, which is the UI thread when play is reached
		// from a tap, so a slow source blocks the list.
		mediaPlayer = new MediaPlayer();
		try {
			mediaPlayer.setDataSource(path);
			mediaPlayer.prepare();
			mediaPlayer.start();
			mediaPlayer
					.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							// On completion, the animation stops and the static background for the
							// message direction is restored. The player that completed is
							// released, and the field is cleared only if it still refers to it.
							animDrawable.stop();
							if (isComingMsg) {
								v.setBackgroundResource(R.drawable.chatfrom_voice_playing);
							} else {
								v.setBackgroundResource(R.drawable.chatto_voice_playing);
							}
							mp.release();
							if (mediaPlayer == mp) {
								mediaPlayer = null;
							}
						}
					});
		} catch (Exception e) {
			// On failure the player is released, the animation started by the caller is stopped
			// and the user is told.
			e.printStackTrace();
			mediaPlayer.release();
			mediaPlayer = null;
			animDrawable.stop();
			if (isComingMsg) {
				v.setBackgroundResource(R.drawable.chatfrom_voice_playing);
			} else {
				v.setBackgroundResource(R.drawable.chatto_voice_playing);
			}
			Toast.makeText(mcontext, "未找到文件！", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Each holder caches the child views of one layout so that rebinding a recycled row avoids
	 * findViewById. Name fields stay null unless isGroupChat was true at inflation.
	 */
	static class ViewHolder_msgFrom {
		TextView tv_name, tv_time, tv_message;
		ImageView headpic;
	}

	static class ViewHolder_msgTo {
		ImageView headpic;
		TextView tv_name, tv_time, tv_message;
	}

	public static class ViewHolder_imageFrom {
		public ImageView iv_image;
		ImageView headpic;
		TextView tv_time, tv_name;
		public LinearLayout ll_loading;
	}

	public static class ViewHolder_imageTo {
		ImageView headpic, iv_image_shu, iv_image_shu_biao, iv_image_heng,
				iv_image_heng_biao;
		TextView tv_time, tv_name;
		public TextView tv_sendPercent_shu, tv_sendPercent_heng;
		public LinearLayout ll_sending_shu, ll_image_shu, ll_sending_heng,
				ll_image_heng;
	}

	static class ViewHolder_voiceFrom {
		ImageView headpic, iv_voice;
		TextView tv_time, tv_name;
	}

	static class ViewHolder_voiceTo {
		ImageView headpic, iv_voice;
		TextView tv_time;
	}

	static class ViewHolder_locationFrom {
		ImageView headpic, location;
		TextView tv_message, tv_time, tv_name;
	}

	static class ViewHolder_locationTo {
		ImageView headpic, location;
		TextView tv_message, tv_time, tv_name;
	}

	public static class ViewHolder_videoFrom {
		ImageView headpic;
		public ImageView iv_image, iv_play;
		TextView tv_time, tv_name;
		public LinearLayout ll_loading;
	}

	public static class ViewHolder_videoTo {
		ImageView headpic, iv_image;
		public TextView tv_sendPercent;
		public LinearLayout ll_sending;
		TextView tv_time;
	}

	public static class ViewHolder_cardFrom {
		public TextView test_name, chat_item_message;

		public ImageView iv_icon, iv_image, iv_play;
		ImageView headpic;
		TextView tv_time, tv_name;
	}

	public static class ViewHolder_cardTo {
		ImageView img_icon;
		public TextView tv_name, tv_sendPercent, chat_item_message;

		ImageView headpic, iv_image;
		public LinearLayout ll_sending;
		TextView tv_time;
	}

	public static class ViewHolder_fileFrom {
		ImageView headpic;
		TextView tv_time, tv_name, tv_filepath;
		public LinearLayout ll_loading;
	}

	public static class ViewHolder_fileTo {
		ImageView headpic;
		public TextView tv_sendPercent;
		TextView tv_time, tv_filepath;
		public LinearLayout ll_sending;
	}

	public String replace(String message) {
		String msg = message;
		if (msg != null) {
			// The text is HTML-escaped first, so characters such as < and & in user text display
			// literally. Each code is escaped the same way so it still matches inside the escaped
			// text. The img tags are inserted after escaping, so they stay real tags.
			msg = TextUtils.htmlEncode(msg);
			for (int i = 0; i < imageMsgs.length; i++) {
				String code = TextUtils.htmlEncode(imageMsgs[i]);
				// The index becomes the drawable name suffix: i = 3 gives f_static_003 and i = 12
				// gives f_static_012, while from i = 100 the name grows to four digits, such as
				// f_static_0100. Codes are replaced in array order, so a code contained in a later
				// code is consumed first.
				if (i < 10) {
					msg = msg.replace(code, "<img src='f_static_00" + i
							+ "'>");
				}
				if (i >= 10) {
					msg = msg.replace(code, "<img src='f_static_0" + i
							+ "'>");
				}

			}
		}
		// A null message is returned as null, unchanged.
		return msg;
	}

}
