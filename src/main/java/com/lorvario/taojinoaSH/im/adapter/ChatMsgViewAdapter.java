/*
 * Binds a list of chat message entities to ListView rows for one-to-one and group conversations,
 * using fourteen row layouts: sent and received text, location, image, voice, file, video and
 * contact card. getItemViewType derives each row's type from the entity's message type and, for
 * text, from the message body. getView inflates a layout and caches a holder for a fresh row of
 * that type, then fills that holder on every call. Text is HTML-encoded, and emoji codes in it
 * become inline drawables found by reflection. Voice rows play their file through a MediaPlayer
 * held in a field, and avatar and card taps open a profile screen with the adapter's peer id and
 * phone. getView also writes back into the shared list: when a time label is hidden, it carries
 * the previous message's date forward.
 */
package com.lorvario.taojinoaSH.im.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.PersonInforFriend;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.im.esaypage.MapActivity;
import com.lorvario.taojinoaSH.im.esaypage.ShowPictureActivity;
import com.lorvario.taojinoaSH.layer_contacts.moments.util.DownloadBitMap;
import com.lorvario.taojinoaSH.utils.BitmapUtil;
import com.lorvario.taojinoaSH.utils.Utils;
import com.lorvario.taojinoaSH.view.widget.CircularImage;
import com.valriren.taojinim.ImClient;
import com.valriren.taojinim.bean.ChatGroupMemberEntity;
import com.valriren.taojinim.bean.ChatMsgEntity;
import com.valriren.taojinim.bean.FriendsInfor;

import java.lang.reflect.Field;
import java.util.List;

/**
 * Row types are plain ints. Types 0 to 9 come straight from ChatMsgEntity.getMessageType, while
 * 10/11 (location) and 22/23 (card) are derived from text bodies. In each pair the even value is
 * the sent layout with the user's own avatar and the odd value is the received layout.
 */
public class ChatMsgViewAdapter extends BaseAdapter {
	/** 对方 **/
	public static final int CHAT_TYPE_FRIEND = 10;
	/** 群组 **/
	public static final int CHAT_TYPE_GROUP = 20;
	/** 陌生人 **/
	public static final int CHAT_TYPE_STRANGER = 30;
	/** 保存过去聊天记录的变量 **/
	private List<ChatMsgEntity> coll;
	/** 是不是群聊界面 */
	private boolean isGroupChat = false;
	/** 上下文 **/
	private Context mcontext;
	/** 自己的头像地址 **/
	private String myhead;
	/** 对方的头像地址 **/
	private String friendhead;
	/** 好友的qrId或者群的qrId **/
	private String qrId;
	/** 表情资源 **/
	private String imageMsgs[];
	/** 群成员列表 **/
	private List<ChatGroupMemberEntity> chatGroupMemberEntities;
	/** 点击的消息实体 **/
	private ChatMsgEntity entity;
	/** 播放音频类 **/
	private MediaPlayer mediaPlayer;
	/** 是否是好友 **/
	private boolean isFriend = false;
	/** 电话号码 **/
	private String phone;
	/** 聊天设置里面传过来的 聊天类型 **/
	private int currentChatType;


	/** 接收消息输入的layout和发送消息输入的layout **/
	public interface IMsgViewType {
		/**
		 * Same value as row type 0, which binds the sent-text layout with the user's avatar
		 * myhead.
		 */
		int IMVT_COM_MSG = 0;
		/**
		 * Same value as row type 1, which binds the received-text layout with the peer's or group
		 * member's avatar.
		 */
		int IMVT_TO_MSG = 1;
	}

	// 构造方法
	public ChatMsgViewAdapter(Context context, List<ChatMsgEntity> coll,
			String[] imesMsgs, boolean isGroupChat, String myHeadPic,
			String friendHeadPic, String friendid, boolean isFriend, String phone, int currentChatType) {
		// The caller's list is kept, not copied, so getCount and getItem see the caller's later
		// changes, and the date rewrites done in getView reach the caller's entities.
		this.coll = coll;
		this.mcontext = context;
		// A code's index in imageMsgs picks its drawable name in replace, so the array order must
		// line up with the numbered f_static drawables.
		this.imageMsgs = imesMsgs;
		this.isGroupChat = isGroupChat;
		this.myhead = myHeadPic;
		this.friendhead = friendHeadPic;
		// friendid is the peer's or the group's id; it is reused below as the group key for
		// loading members, and later in the voice rows.
		this.qrId = friendid;
		this.isFriend = isFriend;
		this.phone = phone;
		// currentChatType only gates avatar taps, which do nothing in CHAT_TYPE_GROUP; the choice
		// of group layouts and name views follows isGroupChat instead.
		this.currentChatType = currentChatType;
		// The member list is loaded once here for group chats and read by getAndSetGroupHead. For
		// other chats it stays null, so getAndSetGroupHead must only be reached under isGroupChat,
		// as every call in getView is.
		if (isGroupChat) {
			chatGroupMemberEntities = ImClient.getInstance(mcontext)
					.getImFriendsService()
					.getGroupMembers(ICallApplication.IM_USERNAME, friendid);
		}
	}

	/**
	 * One row per entity; an empty list gives no rows, and getView is then never asked for a view.
	 */
	public int getCount() {
		return coll.size();
	}

	public Object getItem(int position) {
		return coll.get(position);
	}

	/**
	 * The position doubles as the id, so an entity's id changes whenever entries are inserted
	 * before it.
	 */
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		ChatMsgEntity entity = coll.get(position);

		int result = entity.getMessageType();
		if (result == 1) {
			// String.split drops trailing empty parts, so "A@@_1@@_" yields two parts and stays
			// plain text. Any text with exactly two separators and a non-empty last part is shown
			// as a location.
			if (entity.getMessage().split("@@_").length == 3) {
				result = 11;
			} else if (entity.getMessage().startsWith("发送名片")) {
				result = 23;
			}
		} else if (result == 0) {
			if (entity.getMessage().split("@@_").length == 3) {
				result = 10;
			} else if (entity.getMessage().startsWith("发送名片")) {
				result = 22;
			}
		}
		return result;
	}

	/**
	 * ListView keeps one recycle pool per type and requires every value from getItemViewType to be
	 * below this count. 24 admits the highest type, 23, which leaves the slots from 12 to 21
	 * empty.
	 */
	@Override
	public int getViewTypeCount() {
		return 24;
	}

	/**
	 * Works in two phases. With no recycled view, it inflates the layout for the row type and
	 * stores a holder in the view's tag; then, on every call, it casts the tag back and binds the
	 * entity. The cast holds only because ListView returns views from the same type's pool, so
	 * getItemViewType and these branches must stay in step.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Overwritten on each bind, and voice taps reassign it too, so it reflects only the most
		// recently bound or tapped row; code that needs a specific row reads coll by position
		// instead.
		entity = coll.get(position);
		int type = getItemViewType(position);
		// Listeners attached in this phase read only adapter fields, never the position, so they
		// stay correct when the view is recycled for another entity of the same type.
		if (convertView == null) {
			// 接收消息item
			if (type == 1) {
				// 显示消息纯文本
				ViewHolder_msgFrom holder_msgFrom = new ViewHolder_msgFrom();
				convertView = View.inflate(mcontext,
						R.layout.im_layout_item_messagefrom, null);
				holder_msgFrom.tv_time = (TextView) convertView
						.findViewById(R.id.tv_message_time);
				holder_msgFrom.headpic = (CircularImage) convertView
						.findViewById(R.id.headpic);
				// In a group chat the tap does nothing; otherwise the profile of the chat peer
				// qrId opens, with isFriend false added only for non-friends. The sender of the
				// particular message plays no part.
				holder_msgFrom.headpic.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if (currentChatType != CHAT_TYPE_GROUP) {
							if (!isFriend) {
								Intent i = new Intent(mcontext,
										PersonInforFriend.class);
								i.putExtra("isFriend", false);
								i.putExtra("friendid", qrId);
								i.putExtra("phone", phone);
								mcontext.startActivity(i);
							} else {
								Intent i = new Intent(mcontext,
										PersonInforFriend.class);
								i.putExtra("friendid", qrId);
								i.putExtra("phone", phone);
								mcontext.startActivity(i);
							}

						}
					}
				});
				// tv_name is looked up only in group chats and stays null otherwise. Binding code
				// must touch it only inside isGroupChat or under a try.
				if (isGroupChat) {
					holder_msgFrom.tv_name = (TextView) convertView
							.findViewById(R.id.tv_message_name);
				}
				holder_msgFrom.tv_message = (TextView) convertView
						.findViewById(R.id.chat_item_message);
				convertView.setTag(holder_msgFrom);

			} else if (type == 0) {
				// 显示消息纯文本
				ViewHolder_msgTo holder_msgTo = new ViewHolder_msgTo();
				// Sent rows inflate a layout whose avatar id is iv_icon rather than headpic, and
				// they get no tap listener on it.
				convertView = View.inflate(mcontext,
						R.layout.im_layout_item_messageto, null);
				holder_msgTo.headpic = (CircularImage) convertView
						.findViewById(R.id.iv_icon);
				holder_msgTo.tv_time = (TextView) convertView
						.findViewById(R.id.tv_message_time);
				holder_msgTo.tv_message = (TextView) convertView
						.findViewById(R.id.chat_item_message);
				convertView.setTag(holder_msgTo);

			} else if (type == 11) {
				ViewHolder_locationFrom holder_locationFrom = new ViewHolder_locationFrom();
				convertView = View.inflate(mcontext,
						R.layout.im_layout_item_locatonfrom, null);
				if (isGroupChat) {
					holder_locationFrom.tv_name = (TextView) convertView
							.findViewById(R.id.tv_message_name);
				}
				// Same peer-profile behaviour as the received text avatar above.
				holder_locationFrom.headpic = (CircularImage) convertView
						.findViewById(R.id.headpic);
				holder_locationFrom.headpic
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View arg0) {
								if (currentChatType != CHAT_TYPE_GROUP) {
									if (!isFriend) {
										Intent i = new Intent(mcontext,
												PersonInforFriend.class);
										i.putExtra("isFriend", false);
										i.putExtra("friendid", qrId);
										i.putExtra("phone", phone);
										mcontext.startActivity(i);
									} else {
										Intent i = new Intent(mcontext,
												PersonInforFriend.class);
										i.putExtra("friendid", qrId);
										i.putExtra("phone", phone);
										mcontext.startActivity(i);
									}
								}

							}
						});
				// location is the tap target that later opens the map with this message's
				// coordinates.
				holder_locationFrom.location = (ImageView) convertView
						.findViewById(R.id.img_location);
				holder_locationFrom.tv_time = (TextView) convertView
						.findViewById(R.id.tv_message_time);
				holder_locationFrom.tv_message = (TextView) convertView
						.findViewById(R.id.chat_item_message);
				convertView.setTag(holder_locationFrom);
			} else if (type == 10) {
				ViewHolder_locationTo holder_locationTo = new ViewHolder_locationTo();
				convertView = View.inflate(mcontext,
						R.layout.im_layout_item_locationto, null);
				holder_locationTo.headpic = (CircularImage) convertView
						.findViewById(R.id.iv_icon);
				holder_locationTo.location = (ImageView) convertView
						.findViewById(R.id.img_location);
				holder_locationTo.tv_time = (TextView) convertView
						.findViewById(R.id.tv_message_time);
				holder_locationTo.tv_message = (TextView) convertView
						.findViewById(R.id.chat_item_message);
				convertView.setTag(holder_locationTo);

			} else if (type == 3) {
				ViewHolder_imageFrom holder_imageFrom = new ViewHolder_imageFrom();
				convertView = View.inflate(mcontext,
						R.layout.im_layout_item_imagefrom, null);
				holder_imageFrom.headpic = (CircularImage) convertView
						.findViewById(R.id.headpic);
				// Same peer-profile listener as the other received avatars.
				holder_imageFrom.headpic
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View arg0) {
								if (currentChatType != CHAT_TYPE_GROUP) {
									if (!isFriend) {
										Intent i = new Intent(mcontext,
												PersonInforFriend.class);
										i.putExtra("isFriend", false);
										i.putExtra("friendid", qrId);
										i.putExtra("phone", phone);
										mcontext.startActivity(i);
									} else {
										Intent i = new Intent(mcontext,
												PersonInforFriend.class);
										i.putExtra("friendid", qrId);
										i.putExtra("phone", phone);
										mcontext.startActivity(i);
									}
								}

							}
						});
				holder_imageFrom.tv_time = (TextView) convertView
						.findViewById(R.id.tv_message_time);
				if (isGroupChat) {
					holder_imageFrom.tv_name = (TextView) convertView
							.findViewById(R.id.tv_message_name);
				}
				holder_imageFrom.iv_image = (ImageView) convertView
						.findViewById(R.id.chat_item_image);
				// ll_loading is the bar shown while a received picture is not yet in state
				// SENDINGOVER.
				holder_imageFrom.ll_loading = (LinearLayout) convertView
						.findViewById(R.id.ll_loading);
				convertView.setTag(holder_imageFrom);

			} else if (type == 2) {
				ViewHolder_imageTo holder_imageTo = new ViewHolder_imageTo();
				convertView = View.inflate(mcontext,
						R.layout.im_layout_item_imageto, null);
				// Sent images have two alternative containers, ll_image_shu and ll_image_heng,
				// each with its own image, tap overlay, percent text and sending bar. Binding
				// shows exactly one of them, chosen by the bitmap's shape.
				holder_imageTo.ll_image_shu = (LinearLayout) convertView
						.findViewById(R.id.ll_image_shu);
				holder_imageTo.ll_image_heng = (LinearLayout) convertView
						.findViewById(R.id.ll_image_heng);
				holder_imageTo.headpic = (ImageView) convertView
						.findViewById(R.id.iv_icon);
				holder_imageTo.tv_time = (TextView) convertView
						.findViewById(R.id.tv_message_time);
				holder_imageTo.iv_image_shu = (ImageView) convertView
						.findViewById(R.id.chat_item_image_shu);
				holder_imageTo.iv_image_shu_biao = (ImageView) convertView
						.findViewById(R.id.chat_item_image_shu_biao);
				holder_imageTo.tv_sendPercent_shu = (TextView) convertView
						.findViewById(R.id.tv_sendpercent_shu);
				holder_imageTo.ll_sending_shu = (LinearLayout) convertView
						.findViewById(R.id.ll_sending_shu);

				holder_imageTo.iv_image_heng = (ImageView) convertView
						.findViewById(R.id.chat_item_image_heng);
				holder_imageTo.iv_image_heng_biao = (ImageView) convertView
						.findViewById(R.id.chat_item_image_heng_biao);
				holder_imageTo.tv_sendPercent_heng = (TextView) convertView
						.findViewById(R.id.tv_sendpercent_heng);
				holder_imageTo.ll_sending_heng = (LinearLayout) convertView
						.findViewById(R.id.ll_sending_heng);
				convertView.setTag(holder_imageTo);
			} else if (type == 5) {
				ViewHolder_voiceFrom holder_voiceFrom = new ViewHolder_voiceFrom();
				convertView = View.inflate(mcontext,
						R.layout.im_layout_item_voicefrom, null);
				holder_voiceFrom.tv_time = (TextView) convertView
						.findViewById(R.id.tv_message_time);
				holder_voiceFrom.headpic = (CircularImage) convertView
						.findViewById(R.id.headpic);
				// Same peer-profile listener as the other received avatars.
				holder_voiceFrom.headpic
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View arg0) {
								if (currentChatType != CHAT_TYPE_GROUP) {
									if (!isFriend) {
										Intent i = new Intent(mcontext,
												PersonInforFriend.class);
										i.putExtra("isFriend", false);
										i.putExtra("friendid", qrId);
										i.putExtra("phone", phone);
										mcontext.startActivity(i);
									} else {
										Intent i = new Intent(mcontext,
												PersonInforFriend.class);
										i.putExtra("friendid", qrId);
										i.putExtra("phone", phone);
										mcontext.startActivity(i);
									}
								}

							}
						});
				if (isGroupChat) {
					holder_voiceFrom.tv_name = (TextView) convertView
							.findViewById(R.id.tv_message_name);
				}
				// iv_voice is the speaker icon; its background is swapped for the playing
				// animation while audio runs.
				holder_voiceFrom.iv_voice = (ImageView) convertView
						.findViewById(R.id.iv_chat_item_voice);
				convertView.setTag(holder_voiceFrom);
			} else if (type == 4) {
				ViewHolder_voiceTo holder_voiceTo = new ViewHolder_voiceTo();
				convertView = View.inflate(mcontext,
						R.layout.im_layout_item_voiceto, null);
				holder_voiceTo.headpic = (CircularImage) convertView
						.findViewById(R.id.iv_icon);
				holder_voiceTo.tv_time = (TextView) convertView
						.findViewById(R.id.tv_message_time);
				holder_voiceTo.iv_voice = (ImageView) convertView
						.findViewById(R.id.iv_chat_item_voice);
				convertView.setTag(holder_voiceTo);

			} else if (type == 9) {
				ViewHolder_fileFrom holder_fileFrom = new ViewHolder_fileFrom();
				convertView = View.inflate(mcontext,
						R.layout.im_layout_item_filefrom, null);
				holder_fileFrom.headpic = (CircularImage) convertView
						.findViewById(R.id.headpic);
				// Same peer-profile listener as the other received avatars.
				holder_fileFrom.headpic
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View arg0) {
								if (currentChatType != CHAT_TYPE_GROUP) {
									if (!isFriend) {
										Intent i = new Intent(mcontext,
												PersonInforFriend.class);
										i.putExtra("isFriend", false);
										i.putExtra("friendid", qrId);
										i.putExtra("phone", phone);
										mcontext.startActivity(i);
									} else {
										Intent i = new Intent(mcontext,
												PersonInforFriend.class);
										i.putExtra("friendid", qrId);
										i.putExtra("phone", phone);
										mcontext.startActivity(i);
									}
								}
							}
						});
				holder_fileFrom.tv_time = (TextView) convertView
						.findViewById(R.id.tv_message_time);
				if (isGroupChat) {
					holder_fileFrom.tv_name = (TextView) convertView
							.findViewById(R.id.tv_message_name);
				}
				// tv_filepath receives the local path once the file reaches SENDINGOVER.
				holder_fileFrom.tv_filepath = (TextView) convertView
						.findViewById(R.id.tv_filepath);
				holder_fileFrom.ll_loading = (LinearLayout) convertView
						.findViewById(R.id.ll_loading);
				convertView.setTag(holder_fileFrom);

			} else if (type == 8) {
				ViewHolder_fileTo holder_fileTo = new ViewHolder_fileTo();
				convertView = View.inflate(mcontext,
						R.layout.im_layout_item_fileto, null);
				holder_fileTo.headpic = (CircularImage) convertView
						.findViewById(R.id.iv_icon);
				holder_fileTo.tv_time = (TextView) convertView
						.findViewById(R.id.tv_message_time);
				holder_fileTo.tv_filepath = (TextView) convertView
						.findViewById(R.id.tv_filepath);
				holder_fileTo.tv_sendPercent = (TextView) convertView
						.findViewById(R.id.tv_sendpercent);
				// ll_sending is the progress area for an outgoing file, hidden once sending is
				// over.
				holder_fileTo.ll_sending = (LinearLayout) convertView
						.findViewById(R.id.ll_sending);
				convertView.setTag(holder_fileTo);
			} else if (type == 7) {
				ViewHolder_videoFrom holder_videoFrom = new ViewHolder_videoFrom();
				convertView = View.inflate(mcontext,
						R.layout.im_layout_item_videofrom, null);
				holder_videoFrom.headpic = (CircularImage) convertView
						.findViewById(R.id.headpic);
				holder_videoFrom.headpic
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View arg0) {
								// Like the other incoming rows, non-friends get the isFriend
								// extra as false.
								if (currentChatType != CHAT_TYPE_GROUP) {
									Intent i = new Intent(mcontext,
											PersonInforFriend.class);
									if (!isFriend) {
										i.putExtra("isFriend", false);
									}
									i.putExtra("friendid", qrId);
									i.putExtra("phone", phone);
									mcontext.startActivity(i);
								}
							}
						});
				holder_videoFrom.tv_time = (TextView) convertView
						.findViewById(R.id.tv_message_time);
				if (isGroupChat) {
					holder_videoFrom.tv_name = (TextView) convertView
							.findViewById(R.id.tv_message_name);
				}
				holder_videoFrom.iv_image = (ImageView) convertView
						.findViewById(R.id.chat_item_video);
				// iv_play is the play overlay, shown only once the received video is available.
				holder_videoFrom.iv_play = (ImageView) convertView
						.findViewById(R.id.chat_item_video_play);
				holder_videoFrom.ll_loading = (LinearLayout) convertView
						.findViewById(R.id.ll_loading);
				convertView.setTag(holder_videoFrom);

			} else if (type == 6) {
				ViewHolder_videoTo holder_videoTo = new ViewHolder_videoTo();
				convertView = View.inflate(mcontext,
						R.layout.im_layout_item_videoto, null);
				holder_videoTo.headpic = (CircularImage) convertView
						.findViewById(R.id.iv_icon);
				holder_videoTo.tv_time = (TextView) convertView
						.findViewById(R.id.tv_message_time);
				holder_videoTo.iv_image = (ImageView) convertView
						.findViewById(R.id.chat_item_video);
				holder_videoTo.tv_sendPercent = (TextView) convertView
						.findViewById(R.id.tv_sendpercent);
				holder_videoTo.ll_sending = (LinearLayout) convertView
						.findViewById(R.id.ll_sending);
				convertView.setTag(holder_videoTo);

			} else if (type == 23) {
				ViewHolder_cardFrom holder_cardFrom = new ViewHolder_cardFrom();
				convertView = View.inflate(mcontext,
						R.layout.im_layout_item_cardfrom, null);
				// Unlike the other received rows, the name view is looked up in every chat, not
				// only in groups.
				holder_cardFrom.tv_name = (TextView) convertView
						.findViewById(R.id.tv_message_name);
				holder_cardFrom.headpic = (CircularImage) convertView
						.findViewById(R.id.headpic);
				holder_cardFrom.card_click = (LinearLayout) convertView
						.findViewById(R.id.ll_card_click);
				holder_cardFrom.tv_time = (TextView) convertView
						.findViewById(R.id.tv_message_time);
				// iv_image shows the card's own picture, separate from the sender avatar headpic.
				holder_cardFrom.iv_image = (CircularImage) convertView
						.findViewById(R.id.iv_icon);
				holder_cardFrom.tv_card_name = (TextView) convertView
						.findViewById(R.id.tv_card_name);
				holder_cardFrom.tv_company = (TextView) convertView
						.findViewById(R.id.tv_card_company);
				holder_cardFrom.tv_position = (TextView) convertView
						.findViewById(R.id.tv_card_position);
				convertView.setTag(holder_cardFrom);
				// Attached after setTag; it still sees the same view, and the holder is complete
				// before binding runs.
				holder_cardFrom.headpic
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View arg0) {
								if (currentChatType != CHAT_TYPE_GROUP) {
									if (!isFriend) {
										Intent i = new Intent(mcontext,
												PersonInforFriend.class);
										i.putExtra("isFriend", false);
										i.putExtra("friendid", qrId);
										i.putExtra("phone", phone);
										mcontext.startActivity(i);
									} else {
										Intent i = new Intent(mcontext,
												PersonInforFriend.class);
										i.putExtra("friendid", qrId);
										i.putExtra("phone", phone);
										mcontext.startActivity(i);
									}
								}

							}
						});
			} else if (type == 22) {
				ViewHolder_cardTo holder_cardTo = new ViewHolder_cardTo();
				convertView = View.inflate(mcontext,
						R.layout.im_layout_item_cardto, null);
				holder_cardTo.card_click = (LinearLayout) convertView
						.findViewById(R.id.ll_card_click);
				holder_cardTo.headpic = (CircularImage) convertView
						.findViewById(R.id.iv_icon);
				holder_cardTo.tv_time = (TextView) convertView
						.findViewById(R.id.tv_message_time);
				holder_cardTo.tv_card_name = (TextView) convertView
						.findViewById(R.id.tv_card_name);
				holder_cardTo.tv_company = (TextView) convertView
						.findViewById(R.id.tv_card_company);
				holder_cardTo.tv_position = (TextView) convertView
						.findViewById(R.id.tv_card_position);
				holder_cardTo.img_icon = (CircularImage) convertView
						.findViewById(R.id.img_icon);
				convertView.setTag(holder_cardTo);
				// Same peer-profile listener, here on the user's own avatar in a sent card.
				holder_cardTo.headpic
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View arg0) {
								if (currentChatType != CHAT_TYPE_GROUP) {
									if (!isFriend) {
										Intent i = new Intent(mcontext,
												PersonInforFriend.class);
										i.putExtra("isFriend", false);
										i.putExtra("friendid", qrId);
										i.putExtra("phone", phone);
										mcontext.startActivity(i);
									} else {
										Intent i = new Intent(mcontext,
												PersonInforFriend.class);
										i.putExtra("friendid", qrId);
										i.putExtra("phone", phone);
										mcontext.startActivity(i);
									}
								}

							}
						});
			}
		}
		// Debug output of position and sender name; any exception it raises is swallowed so
		// binding carries on.
		try {
			System.err.print(position + ":  ");
			System.err.println(entity.getFromName());

		} catch (Exception e) {
		}
		// 接收消息item
		if (type == 1) {
			ViewHolder_msgFrom holder_msgFrom = (ViewHolder_msgFrom) convertView
					.getTag();
			// In a group each message may come from a different member. The default avatar and
			// fromName are set first, then replaced by getAndSetGroupHead when a matching member
			// is found.
			if (isGroupChat) {
				holder_msgFrom.headpic.setImageResource(R.drawable.headpic_call);
				try {
					holder_msgFrom.tv_name.setText(entity.getFromName());
				} catch (Exception e1) {
					System.err.println("获取昵称失败.TYPE_MESSAGE_RECEIVE");
				}
				getAndSetGroupHead(entity.getFromName(), entity.getFromuid(),
						holder_msgFrom.headpic, holder_msgFrom.tv_name);
			} else {
				// 非群组聊天 直接显示本菜单里面保存的头像就可以了
				holder_msgFrom.headpic.setImageResource(R.drawable.headpic_call);
				// The peer avatar path is loaded only when it is longer than 10 characters,
				// appended to a fixed server prefix; null or shorter values keep the default
				// drawable.
				if (friendhead != null && friendhead.length() > 10) {
					Utils.displayImage(holder_msgFrom.headpic, "http://files.example/res"
							+ friendhead);
				}

			}
			// Drops everything from the last ':', so "10:20:33" becomes "10:20". The date must
			// contain a ':'; otherwise substring(0, -1) throws.
			holder_msgFrom.tv_time.setText(entity.getDate().substring(0,
					entity.getDate().lastIndexOf(":")));
			// Utils.getDistanceTime compares the previous and current minute-precision stamps, and
			// true shows this row's time. On false the time is hidden and this entity's date is
			// replaced by the previous one's. The next row then compares against that
			// carried-forward date, and the rewrite stays in the shared list.
			if (position > 0) {
				String lastTime = coll.get(position - 1).getDate();
				if (Utils.getDistanceTime(
						lastTime.substring(0, lastTime.lastIndexOf(":")),
						entity.getDate().substring(0,
								entity.getDate().lastIndexOf(":")))) {
					holder_msgFrom.tv_time.setVisibility(View.VISIBLE);
				} else {
					coll.get(position)
							.setDate(coll.get(position - 1).getDate());
					holder_msgFrom.tv_time.setVisibility(View.GONE);
				}

			} else {
				// The first row always shows its time, since there is no earlier message to
				// compare with.
				holder_msgFrom.tv_time.setVisibility(View.VISIBLE);
			}
			// replace escapes the text and turns emoji codes into img tags; Html.fromHtml then
			// asks getter for each src, so emoji render inline among the text.
			holder_msgFrom.tv_message.setText(Html.fromHtml(
					replace(entity.getMessage()), getter, null));
		} else if (type == 0) {
			ViewHolder_msgTo holder_msgTo = (ViewHolder_msgTo) convertView
					.getTag();
			// Sent rows always use the user's own avatar, with the same default and length rule as
			// the peer avatar.
			holder_msgTo.headpic.setImageResource(R.drawable.headpic_call);
			if (myhead != null && myhead.length() > 10) {
				Utils.displayImage(holder_msgTo.headpic, "http://files.example/res"
						+ myhead);
			}
			holder_msgTo.tv_time.setText(entity.getDate().substring(0,
					entity.getDate().lastIndexOf(":")));
			if (position > 0) {
				String lastTime = coll.get(position - 1).getDate();
				if (Utils.getDistanceTime(
						lastTime.substring(0, lastTime.lastIndexOf(":")),
						entity.getDate().substring(0,
								entity.getDate().lastIndexOf(":")))) {
					holder_msgTo.tv_time.setVisibility(View.VISIBLE);
				} else {
					coll.get(position)
							.setDate(coll.get(position - 1).getDate());
					holder_msgTo.tv_time.setVisibility(View.GONE);
				}

			} else {
				holder_msgTo.tv_time.setVisibility(View.VISIBLE);
			}
			// Same escaping and emoji handling as received text.
			holder_msgTo.tv_message.setText(Html.fromHtml(
					replace(entity.getMessage()), getter, null));
		} else if (type == 11) {
			ViewHolder_locationFrom holder_locationFrom = (ViewHolder_locationFrom) convertView
					.getTag();
			if (isGroupChat) {
				holder_locationFrom.headpic
						.setImageResource(R.drawable.headpic_call);
				try {
					holder_locationFrom.tv_name.setText(entity.getFromName());
				} catch (Exception e1) {
					System.err.println("获取昵称失败.TYPE_MESSAGE_RECEIVE");
				}
				getAndSetGroupHead(entity.getFromName(), entity.getFromuid(),
						holder_locationFrom.headpic, holder_locationFrom.tv_name);
			} else {
				// 非群组聊天 直接显示本菜单里面保存的头像就可以了
				holder_locationFrom.headpic
						.setImageResource(R.drawable.headpic_call);
				if (friendhead != null && friendhead.length() > 10) {
					Utils.displayImage(holder_locationFrom.headpic,
							"http://files.example/res" + friendhead);
				}
			}
			holder_locationFrom.tv_time.setText(entity.getDate().substring(0,
					entity.getDate().lastIndexOf(":")));
			if (position > 0) {
				String lastTime = coll.get(position - 1).getDate();
				if (Utils.getDistanceTime(
						lastTime.substring(0, lastTime.lastIndexOf(":")),
						entity.getDate().substring(0,
								entity.getDate().lastIndexOf(":")))) {
					holder_locationFrom.tv_time.setVisibility(View.VISIBLE);
				} else {
					coll.get(position)
							.setDate(coll.get(position - 1).getDate());
					holder_locationFrom.tv_time.setVisibility(View.GONE);
				}

			} else {
				holder_locationFrom.tv_time.setVisibility(View.VISIBLE);
			}

			// 消息格式: 地址@@_纬度@@_经度
			final String[] temp = entity.getMessage().split("@@_");

			// temp has three parts here, because getItemViewType chose type 11 only for such
			// bodies; the address part goes in the label.
			holder_locationFrom.tv_message.setText(temp[0]);
			// Parsing happens on tap, not at bind time: part 2 becomes the longitude and part 1
			// the latitude passed to MapActivity. A non-numeric part makes parseDouble throw when
			// the map is tapped.
			holder_locationFrom.location.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent it = new Intent(mcontext, MapActivity.class);
					Bundle bundle = new Bundle();

					System.err.println(temp[2] + "lng:lat" + temp[1]);

					bundle.putDouble("userLongitude", Double.parseDouble(temp[2]));
					bundle.putDouble("userLatitude", Double.parseDouble(temp[1]));

					it.putExtras(bundle);
					mcontext.startActivity(it);
				}

			});

		} else if (type == 10) {

			ViewHolder_locationTo holder_locationTo = (ViewHolder_locationTo) convertView
					.getTag();

			// The default is set before the optional download, so a recycled view never keeps
			// another row's avatar.
			holder_locationTo.headpic.setImageResource(R.drawable.headpic_call);
			if (myhead != null && myhead.length() > 10) {
				Utils.displayImage(holder_locationTo.headpic, "http://files.example/res"
						+ myhead);
			}
			holder_locationTo.tv_time.setText(entity.getDate().substring(0,
					entity.getDate().lastIndexOf(":")));
			if (position > 0) {
				String lastTime = coll.get(position - 1).getDate();
				if (Utils.getDistanceTime(
						lastTime.substring(0, lastTime.lastIndexOf(":")),
						entity.getDate().substring(0,
								entity.getDate().lastIndexOf(":")))) {
					holder_locationTo.tv_time.setVisibility(View.VISIBLE);
				} else {
					coll.get(position)
							.setDate(coll.get(position - 1).getDate());
					holder_locationTo.tv_time.setVisibility(View.GONE);
				}

			} else {
				holder_locationTo.tv_time.setVisibility(View.VISIBLE);
			}

			// Same three-part body and tap-time map launch as the received location row.
			final String[] temp = entity.getMessage().split("@@_");
			holder_locationTo.tv_message.setText(temp[0]);
			holder_locationTo.location.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {

					Intent it = new Intent(mcontext, MapActivity.class);
					Bundle bundle = new Bundle();

					System.err.println(temp[2] + "lng:lat" + temp[1]);

					bundle.putDouble("userLongitude", Double.parseDouble(temp[2]));
					bundle.putDouble("userLatitude", Double.parseDouble(temp[1]));
					it.putExtras(bundle);
					mcontext.startActivity(it);

				}

			});

		} else if (type == 3) {
			ViewHolder_imageFrom holder_imageFrom = (ViewHolder_imageFrom) convertView
					.getTag();
			// The avatar is reset before the group or peer lookup, so a recycled view does not
			// keep another row's picture.
			holder_imageFrom.headpic.setImageResource(R.drawable.headpic_call);
			holder_imageFrom.tv_time.setText(entity.getDate().substring(0,
					entity.getDate().lastIndexOf(":")));
			if (position > 0) {
				String lastTime = coll.get(position - 1).getDate();
				if (Utils.getDistanceTime(
						lastTime.substring(0, lastTime.lastIndexOf(":")),
						entity.getDate().substring(0,
								entity.getDate().lastIndexOf(":")))) {
					holder_imageFrom.tv_time.setVisibility(View.VISIBLE);
				} else {
					coll.get(position)
							.setDate(coll.get(position - 1).getDate());
					holder_imageFrom.tv_time.setVisibility(View.GONE);
				}

			} else {
				holder_imageFrom.tv_time.setVisibility(View.VISIBLE);
			}
			if (isGroupChat) {
				try {
					holder_imageFrom.tv_name.setText(entity.getFromName());
				} catch (Exception e1) {
					System.err.println("昵称获取失败.TYPE_PIC_RECEIVE");
				}
				getAndSetGroupHead(entity.getFromName(), entity.getToUid(),
						holder_imageFrom.headpic, holder_imageFrom.tv_name);
			} else {
				if (friendhead != null && friendhead.length() > 10) {
					Utils.displayImage(holder_imageFrom.headpic, "http://files.example/res"
							+ friendhead);
					// Replaces the inflation-time listener with the field click, which opens the
					// same peer profile in non-group chats.
					holder_imageFrom.headpic.setOnClickListener(click);
				}
			}
			// Only sending state SENDINGOVER shows the decoded picture. Any other value shows the
			// placeholder together with the loading bar.
			if (entity.getIsSending() == ChatMsgEntity.SENDINGOVER) {
				holder_imageFrom.ll_loading.setVisibility(View.GONE);
				holder_imageFrom.iv_image.setImageBitmap(BitmapUtil
						.picUtil(entity.getFilePath()));
			} else {
				holder_imageFrom.ll_loading.setVisibility(View.VISIBLE);
				holder_imageFrom.iv_image
						.setImageResource(R.drawable.favoritespic_pic);
			}
			// The entity is re-read by the captured position at tap time. The empty check runs
			// first, and "".equals(null) is false, so the null check after it still catches a
			// missing path and shows the toast.
			holder_imageFrom.iv_image.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					ChatMsgEntity entity = coll.get(position);
					if (!"".equals(entity.getFilePath())
							&& entity.getFilePath() != null) {
						Intent intent = new Intent(mcontext,
								ShowPictureActivity.class);
						intent.putExtra("filepath", entity.getFilePath());
						mcontext.startActivity(intent);
					} else {
						Toast.makeText(mcontext, "文件未找到！", Toast.LENGTH_SHORT)
								.show();
					}
				}
			});

		} else if (type == 2) {

			ViewHolder_imageTo holder_imageTo = (ViewHolder_imageTo) convertView
					.getTag();
			// The sent picture row uses kefu_call as its default and DownloadBitMap, not
			// Utils.displayImage, to load myhead.
			holder_imageTo.headpic.setImageResource(R.drawable.kefu_call);
			if (myhead != null && myhead.length() > 10) {
				new DownloadBitMap(mcontext, null, null, myhead,
						holder_imageTo.headpic, DownloadBitMap.TYPE_HEADPIC);
			}
			holder_imageTo.tv_time.setText(entity.getDate().substring(0,
					entity.getDate().lastIndexOf(":")));
			if (position > 0) {
				String lastTime = coll.get(position - 1).getDate();
				if (Utils.getDistanceTime(
						lastTime.substring(0, lastTime.lastIndexOf(":")),
						entity.getDate().substring(0,
								entity.getDate().lastIndexOf(":")))) {
					holder_imageTo.tv_time.setVisibility(View.VISIBLE);
				} else {
					coll.get(position)
							.setDate(coll.get(position - 1).getDate());
					holder_imageTo.tv_time.setVisibility(View.GONE);
				}

			} else {
				holder_imageTo.tv_time.setVisibility(View.VISIBLE);
			}

			// 竖图与横图分别使用不同的布局
			if (BitmapUtil.picUtil(entity.getFilePath()).getWidth()
					- BitmapUtil.picUtil(entity.getFilePath()).getHeight() < 0) {
				// Reached when width minus height is negative: 600x800 gives -200 and lands here,
				// while a square or wider bitmap goes to the heng branch. The file is decoded once
				// for each dimension and once more for display.
				holder_imageTo.ll_image_shu.setVisibility(View.VISIBLE);
				holder_imageTo.ll_image_heng.setVisibility(View.GONE);
				holder_imageTo.iv_image_shu.setImageBitmap(BitmapUtil
						.picUtil(entity.getFilePath()));
				holder_imageTo.iv_image_shu.setScaleType(ScaleType.CENTER_CROP);
				// Made visible first so a recycled row cannot keep it hidden; hidden again only in
				// state SENDINGOVER.
				holder_imageTo.ll_sending_shu.setVisibility(View.VISIBLE);
				if (entity.getIsSending() == ChatMsgEntity.SENDINGOVER) {
					holder_imageTo.ll_sending_shu.setVisibility(View.GONE);
				}
				// The tap target is the overlay image above the picture; it opens
				// ShowPictureActivity with the row's path or shows a toast.
				holder_imageTo.iv_image_shu_biao
						.setOnClickListener(new OnClickListener() {
							public void onClick(View v) {
								ChatMsgEntity entity = coll.get(position);
								if (!"".equals(entity.getFilePath())
										&& entity.getFilePath() != null) {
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
			} else {
				// Mirror of the portrait branch, using the heng container, image, bar and overlay.
				holder_imageTo.ll_image_shu.setVisibility(View.GONE);
				holder_imageTo.ll_image_heng.setVisibility(View.VISIBLE);
				holder_imageTo.iv_image_heng.setImageBitmap(BitmapUtil
						.picUtil(entity.getFilePath()));
				holder_imageTo.iv_image_heng.setScaleType(ScaleType.CENTER_CROP);
				holder_imageTo.ll_sending_heng.setVisibility(View.VISIBLE);
				if (entity.getIsSending() == ChatMsgEntity.SENDINGOVER) {
					holder_imageTo.ll_sending_heng.setVisibility(View.GONE);
				}
				holder_imageTo.iv_image_heng_biao
						.setOnClickListener(new OnClickListener() {
							public void onClick(View v) {
								ChatMsgEntity entity = coll.get(position);
								if (!"".equals(entity.getFilePath())
										&& entity.getFilePath() != null) {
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

		} else if (type == 5) {
			final ViewHolder_voiceFrom holder_voiceFrom = (ViewHolder_voiceFrom) convertView
					.getTag();
			// A final alias lets the forwarding listener further down reach this holder's icon.
			final ViewHolder_voiceFrom voiceHolder = holder_voiceFrom;
			holder_voiceFrom.tv_time.setText(entity.getDate().substring(0,
					entity.getDate().lastIndexOf(":")));
			// Same time-label rule as the text rows, including the date carried forward when
			// hidden.
			if (position > 0) {
				String lastTime = coll.get(position - 1).getDate();
				if (Utils.getDistanceTime(
						lastTime.substring(0, lastTime.lastIndexOf(":")),
						entity.getDate().substring(0,
								entity.getDate().lastIndexOf(":")))) {
					holder_voiceFrom.tv_time.setVisibility(View.VISIBLE);
				} else {
					coll.get(position)
							.setDate(coll.get(position - 1).getDate());
					holder_voiceFrom.tv_time.setVisibility(View.GONE);
				}

			} else {
				holder_voiceFrom.tv_time.setVisibility(View.VISIBLE);
			}

			holder_voiceFrom.headpic
					.setImageResource(R.drawable.headpic_call);
			// Group voice rows fetch the member list again on every bind and replace the field, so
			// the getAndSetGroupHead call below uses the fresh list. The loop shows the picture of
			// each member whose nickname equals fromName, and getAndSetGroupHead can still
			// overwrite it.
			if (isGroupChat) {
				try {
					chatGroupMemberEntities = ImClient
							.getInstance(mcontext)
							.getImFriendsService()
							.getGroupMembers(ICallApplication.IM_USERNAME,
									qrId);
					for (int i = 0; i < chatGroupMemberEntities.size(); i++) {
						if (chatGroupMemberEntities.get(i).getNickname()
								.equals(entity.getFromName())) {
							Utils.displayImage(holder_voiceFrom.headpic,
									"http://files.example/res"
											+ chatGroupMemberEntities.get(i)
													.getHeadPic());
						}
					}
					holder_voiceFrom.tv_name.setText(entity.getFromName());
				} catch (Exception e) {
					System.err.println("获取昵称失败:TYPE_VOICE_RECEIVE");
				}
				getAndSetGroupHead(entity.getFromName(), entity.getFromuid(),
						holder_voiceFrom.headpic, holder_voiceFrom.tv_name);
			} else {
				if (friendhead != null && friendhead.length() > 10) {
					Utils.displayImage(holder_voiceFrom.headpic, "http://files.example/res"
							+ friendhead);
					// The local click declared below is not yet in scope here, so this is the
					// field listener that opens the peer profile.
					holder_voiceFrom.headpic.setOnClickListener(click);
				}
				// Outside group chats tv_name was never looked up, so this setText throws on null
				// and the empty catch absorbs it.
				try {
					holder_voiceFrom.tv_name.setText(entity.getFromName());
				} catch (Exception e) {
				}

			}

			// Playback tap: it switches the tapped view's background to the receiving animation,
			// starts it, and hands it to play, which stops it on completion or error. Only an
			// empty path is refused with a toast.
			View.OnClickListener click = new View.OnClickListener() {
				public void onClick(View v) {
					entity = coll.get(position);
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
			holder_voiceFrom.iv_voice.setOnClickListener(click);
			// ll_voice_bg forwards taps to the icon so the whole bubble plays. If the layout lacks
			// that id, findViewById returns null, the exception is swallowed, and only the icon
			// stays clickable.
			try {
				convertView.findViewById(R.id.ll_voice_bg)
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View arg0) {
								voiceHolder.iv_voice.performClick();
							}
						});
			} catch (Exception e) {
			}

		} else if (type == 4) {

			final ViewHolder_voiceTo holder_voiceTo = (ViewHolder_voiceTo) convertView
					.getTag();
			final ViewHolder_voiceTo voiceToHolder = holder_voiceTo;
			holder_voiceTo.tv_time.setText(entity.getDate().substring(0,
					entity.getDate().lastIndexOf(":")));
			if (position > 0) {
				String lastTime = coll.get(position - 1).getDate();
				if (Utils.getDistanceTime(
						lastTime.substring(0, lastTime.lastIndexOf(":")),
						entity.getDate().substring(0,
								entity.getDate().lastIndexOf(":")))) {
					holder_voiceTo.tv_time.setVisibility(View.VISIBLE);
				} else {
					coll.get(position)
							.setDate(coll.get(position - 1).getDate());
					holder_voiceTo.tv_time.setVisibility(View.GONE);
				}

			} else {
				holder_voiceTo.tv_time.setVisibility(View.VISIBLE);
			}

			holder_voiceTo.headpic.setImageResource(R.drawable.headpic_call);
			if (myhead != null && myhead.length() > 10) {
				Utils.displayImage(holder_voiceTo.headpic, "http://files.example/res"
						+ myhead);
			}
			// Same as the received handler, but with the sending animation and isComingMsg false,
			// so play restores the sent-side static background.
			View.OnClickListener click = new View.OnClickListener() {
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
			// Same bubble forwarding as the received voice row, with the same fallback when
			// ll_voice_bg is absent.
			try {
				convertView.findViewById(R.id.ll_voice_bg)
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View arg0) {
								voiceToHolder.iv_voice.performClick();
							}
						});
			} catch (Exception e) {
			}

		} else if (type == 9) {
			ViewHolder_fileFrom holder_fileFrom = (ViewHolder_fileFrom) convertView
					.getTag();
			holder_fileFrom.tv_time.setText(entity.getDate().substring(0,
					entity.getDate().lastIndexOf(":")));
			if (position > 0) {
				String lastTime = coll.get(position - 1).getDate();
				if (Utils.getDistanceTime(
						lastTime.substring(0, lastTime.lastIndexOf(":")),
						entity.getDate().substring(0,
								entity.getDate().lastIndexOf(":")))) {
					holder_fileFrom.tv_time.setVisibility(View.VISIBLE);
				} else {
					coll.get(position)
							.setDate(coll.get(position - 1).getDate());
					holder_fileFrom.tv_time.setVisibility(View.GONE);
				}

			} else {
				holder_fileFrom.tv_time.setVisibility(View.VISIBLE);
			}

			// Default avatar first, so recycled rows never show a previous sender.
			holder_fileFrom.headpic.setImageResource(R.drawable.headpic_call);
			if (isGroupChat) {
				try {
					holder_fileFrom.tv_name.setText(entity.getFromName());
				} catch (Exception e1) {
				}
				getAndSetGroupHead(entity.getFromName(), entity.getFromuid(),
						holder_fileFrom.headpic, holder_fileFrom.tv_name);
			} else {
				if (friendhead != null && friendhead.length() > 10) {
					Utils.displayImage(holder_fileFrom.headpic, "http://files.example/res"
							+ friendhead);
					// No local click exists in this branch, so this is the field listener.
					holder_fileFrom.headpic.setOnClickListener(click);
				}
			}

			// Received files show their path only in state SENDINGOVER; any other state shows the
			// loading bar instead.
			if (entity.getIsSending() == ChatMsgEntity.SENDINGOVER) {
				holder_fileFrom.ll_loading.setVisibility(View.GONE);
				holder_fileFrom.tv_filepath.setText(entity.getFilePath());
			} else {
				holder_fileFrom.ll_loading.setVisibility(View.VISIBLE);
			}

		} else if (type == 8) {
			ViewHolder_fileTo holder_fileTo = (ViewHolder_fileTo) convertView
					.getTag();
			holder_fileTo.headpic.setImageResource(R.drawable.headpic_call);
			if (myhead != null && myhead.length() > 10) {
				Utils.displayImage(holder_fileTo.headpic, "http://files.example/res"
						+ myhead);
			}
			holder_fileTo.tv_time.setText(entity.getDate().substring(0,
					entity.getDate().lastIndexOf(":")));
			if (position > 0) {
				String lastTime = coll.get(position - 1).getDate();
				if (Utils.getDistanceTime(
						lastTime.substring(0, lastTime.lastIndexOf(":")),
						entity.getDate().substring(0,
								entity.getDate().lastIndexOf(":")))) {
					holder_fileTo.tv_time.setVisibility(View.VISIBLE);
				} else {
					coll.get(position)
							.setDate(coll.get(position - 1).getDate());
					holder_fileTo.tv_time.setVisibility(View.GONE);
				}

			} else {
				holder_fileTo.tv_time.setVisibility(View.VISIBLE);
			}

			// Visibility is reset first because a recycled row may still have the bar hidden. Only
			// SENDINGOVER hides it and shows the path.
			holder_fileTo.ll_sending.setVisibility(View.VISIBLE);
			// Only SENDINGOVER hides the progress bar and writes the path into the label.
			if (entity.getIsSending() == ChatMsgEntity.SENDINGOVER) {
				holder_fileTo.ll_sending.setVisibility(View.GONE);
				holder_fileTo.tv_filepath.setText(entity.getFilePath());
			}

		} else if (type == 7) {
			ViewHolder_videoFrom holder_videoFrom = (ViewHolder_videoFrom) convertView
					.getTag();
			holder_videoFrom.tv_time.setText(entity.getDate().substring(0,
					entity.getDate().lastIndexOf(":")));
			if (position > 0) {
				String lastTime = coll.get(position - 1).getDate();
				if (Utils.getDistanceTime(
						lastTime.substring(0, lastTime.lastIndexOf(":")),
						entity.getDate().substring(0,
								entity.getDate().lastIndexOf(":")))) {
					holder_videoFrom.tv_time.setVisibility(View.VISIBLE);
				} else {
					coll.get(position)
							.setDate(coll.get(position - 1).getDate());
					holder_videoFrom.tv_time.setVisibility(View.GONE);
				}

			} else {
				holder_videoFrom.tv_time.setVisibility(View.VISIBLE);
			}

			holder_videoFrom.headpic.setImageResource(R.drawable.headpic_call);
			if (isGroupChat) {
				// No try is needed here, because this branch runs only in group chats, where
				// tv_name was looked up.
				holder_videoFrom.tv_name.setText(entity.getFromName());
				getAndSetGroupHead(entity.getFromName(), entity.getFromuid(),
						holder_videoFrom.headpic, holder_videoFrom.tv_name);
			} else {
				if (friendhead != null && friendhead.length() > 10) {
					Utils.displayImage(holder_videoFrom.headpic, "http://files.example/res"
							+ friendhead);
					// No local click exists in this branch, so this is the field listener that
					// opens the peer profile.
					holder_videoFrom.headpic.setOnClickListener(click);
				}
			}

			// The thumbnail is read from the local file only in state SENDINGOVER. Otherwise a placeholder
			// is shown and the play icon is hidden.
			if (entity.getIsSending() == ChatMsgEntity.SENDINGOVER) {
				holder_videoFrom.ll_loading.setVisibility(View.GONE);
				holder_videoFrom.iv_image.setImageBitmap(BitmapUtil
						.getVideoThumbnail(mcontext, entity.getFilePath()));
				holder_videoFrom.iv_play.setVisibility(View.VISIBLE);
			} else {
				holder_videoFrom.ll_loading.setVisibility(View.VISIBLE);
				holder_videoFrom.iv_image
						.setImageResource(R.drawable.favoritesvideo_pic);
				holder_videoFrom.iv_play.setVisibility(View.GONE);
			}

			holder_videoFrom.iv_image.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ChatMsgEntity entity = coll.get(position);
					if (!"".equals(entity.getFilePath())
							&& entity.getFilePath() != null) {
						Intent intent = new Intent();
						intent.setAction(android.content.Intent.ACTION_VIEW);
						Uri uri = Uri.parse("file://" + entity.getFilePath());
						intent.setDataAndType(uri, "video/*");
						mcontext.startActivity(intent);
					} else {
						Toast.makeText(mcontext, "文件未找到！", Toast.LENGTH_SHORT)
								.show();
					}
				}
			});

		} else if (type == 6) {
			ViewHolder_videoTo holder_videoTo = (ViewHolder_videoTo) convertView
					.getTag();
			holder_videoTo.headpic.setImageResource(R.drawable.headpic_call);
			if (myhead != null && myhead.length() > 10) {
				Utils.displayImage(holder_videoTo.headpic, "http://files.example/res"
						+ myhead);
			}
			holder_videoTo.tv_time.setText(entity.getDate().substring(0,
					entity.getDate().lastIndexOf(":")));
			if (position > 0) {
				String lastTime = coll.get(position - 1).getDate();
				if (Utils.getDistanceTime(
						lastTime.substring(0, lastTime.lastIndexOf(":")),
						entity.getDate().substring(0,
								entity.getDate().lastIndexOf(":")))) {
					holder_videoTo.tv_time.setVisibility(View.VISIBLE);
				} else {
					coll.get(position)
							.setDate(coll.get(position - 1).getDate());
					holder_videoTo.tv_time.setVisibility(View.GONE);
				}

			} else {
				holder_videoTo.tv_time.setVisibility(View.VISIBLE);
			}

			// Sent videos always show a thumbnail read from the local file, whatever the sending
			// state; only the progress bar depends on it.
			holder_videoTo.iv_image.setImageBitmap(BitmapUtil.getVideoThumbnail(
					mcontext, entity.getFilePath()));
			holder_videoTo.ll_sending.setVisibility(View.VISIBLE);
			if (entity.getIsSending() == ChatMsgEntity.SENDINGOVER) {
				holder_videoTo.ll_sending.setVisibility(View.GONE);
			}

			holder_videoTo.iv_image.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ChatMsgEntity entity = coll.get(position);
					if (!"".equals(entity.getFilePath())
							&& entity.getFilePath() != null) {
						Intent intent = new Intent();
						intent.setAction(android.content.Intent.ACTION_VIEW);
						Uri uri = Uri.parse("file://" + entity.getFilePath());
						intent.setDataAndType(uri, "video/*");
						mcontext.startActivity(intent);
					} else {
						Toast.makeText(mcontext, "文件未找到！", Toast.LENGTH_SHORT)
								.show();
					}
				}
			});

		} else if (type == 23) {
			ViewHolder_cardFrom holder_cardFrom = (ViewHolder_cardFrom) convertView
					.getTag();
			// Same group and peer avatar handling as the received text row, except that the peer
			// avatar is fetched with DownloadBitMap.
			if (isGroupChat) {
				holder_cardFrom.headpic.setImageResource(R.drawable.headpic_call);
				try {
					holder_cardFrom.tv_name.setText(entity.getFromName());
				} catch (Exception e1) {
					System.err.println("获取昵称失败.TYPE_MESSAGE_RECEIVE");
				}
				getAndSetGroupHead(entity.getFromName(), entity.getFromuid(),
						holder_cardFrom.headpic, holder_cardFrom.tv_name);
			} else {
				// 非群组聊天 直接显示本菜单里面保存的头像就可以了
				holder_cardFrom.headpic.setImageResource(R.drawable.headpic_call);
				if (friendhead != null && friendhead.length() > 10) {
					new DownloadBitMap(mcontext, null, null, friendhead, holder_cardFrom.headpic,
							DownloadBitMap.TYPE_HEADPIC);
				}
			}
			holder_cardFrom.tv_time.setText(entity.getDate().substring(0,
					entity.getDate().lastIndexOf(":")));
			if (position > 0) {
				String lastTime = coll.get(position - 1).getDate();
				if (Utils.getDistanceTime(
						lastTime.substring(0, lastTime.lastIndexOf(":")),
						entity.getDate().substring(0,
								entity.getDate().lastIndexOf(":")))) {
					holder_cardFrom.tv_time.setVisibility(View.VISIBLE);
				} else {
					coll.get(position)
							.setDate(coll.get(position - 1).getDate());
					holder_cardFrom.tv_time.setVisibility(View.GONE);
				}

			} else {
				holder_cardFrom.tv_time.setVisibility(View.VISIBLE);
			}
			// 获取消息体里面的信息
			Utils.displayImage(holder_cardFrom.iv_image, "http://files.example/res"
					+ cardField(entity.getMessage(), 3));
			// Card bodies are comma-separated: index 2 is the name, 4 the company and 5 the
			// position, and index 3 (above) is the card picture path. With parts
			// prefix,x,N,h.png,Co,Lead the name is N and the company Co; missing indexes give
			// empty text.
			holder_cardFrom.tv_card_name.setText(cardField(entity.getMessage(), 2));
			holder_cardFrom.tv_company.setText(cardField(entity.getMessage(), 4));
			holder_cardFrom.tv_position.setText(cardField(entity.getMessage(), 5));
			// Card taps open the chat peer's profile from the adapter fields, as the avatars do,
			// but without the group-chat check.
			holder_cardFrom.card_click.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (!isFriend) {
						Intent i = new Intent(mcontext, PersonInforFriend.class);
						i.putExtra("isFriend", false);
						i.putExtra("friendid", qrId);
						i.putExtra("phone", phone);
						mcontext.startActivity(i);
					} else {
						Intent i = new Intent(mcontext, PersonInforFriend.class);
						i.putExtra("friendid", qrId);
						i.putExtra("phone", phone);
						mcontext.startActivity(i);
					}

				}
			});
		} else if (type == 22) {
			ViewHolder_cardTo holder_cardTo = (ViewHolder_cardTo) convertView
					.getTag();
			holder_cardTo.headpic.setImageResource(R.drawable.headpic_call);
			// Own avatar via DownloadBitMap, with the same length rule as the other rows.
			if (myhead != null && myhead.length() > 10) {
				new DownloadBitMap(mcontext, null, null, myhead, holder_cardTo.headpic,
						DownloadBitMap.TYPE_HEADPIC);
			}
			holder_cardTo.tv_time.setText(entity.getDate().substring(0,
					entity.getDate().lastIndexOf(":")));
			if (position > 0) {
				String lastTime = coll.get(position - 1).getDate();
				if (Utils.getDistanceTime(
						lastTime.substring(0, lastTime.lastIndexOf(":")),
						entity.getDate().substring(0,
								entity.getDate().lastIndexOf(":")))) {
					holder_cardTo.tv_time.setVisibility(View.VISIBLE);
				} else {
					coll.get(position)
							.setDate(coll.get(position - 1).getDate());
					holder_cardTo.tv_time.setVisibility(View.GONE);
				}

			} else {
				holder_cardTo.tv_time.setVisibility(View.VISIBLE);
			}
			// Only the three text fields of a sent card are bound; no card picture is loaded in
			// this branch.
			holder_cardTo.tv_card_name.setText(cardField(entity.getMessage(), 2));
			holder_cardTo.tv_company.setText(cardField(entity.getMessage(), 4));
			holder_cardTo.tv_position.setText(cardField(entity.getMessage(), 5));
			holder_cardTo.card_click.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (!isFriend) {
						Intent i = new Intent(mcontext, PersonInforFriend.class);
						i.putExtra("isFriend", false);
						i.putExtra("friendid", qrId);
						i.putExtra("phone", phone);
						mcontext.startActivity(i);
					} else {
						Intent i = new Intent(mcontext, PersonInforFriend.class);
						i.putExtra("friendid", qrId);
						i.putExtra("phone", phone);
						mcontext.startActivity(i);
					}

				}
			});
		}
		// The same view object is returned, whether freshly inflated or recycled, now bound to
		// this position.
		return convertView;
	}

	/**
	 * 构造文字类型item
	 * */
	static class ViewHolder_msgFrom {
		// /* 头像 */
		CircularImage headpic;
		// /* 用户名 */
		TextView tv_name;
		// /* 时间 */
		TextView tv_time;
		// /* 内容 */
		TextView tv_message;
	}

	/**
	 * Holder for sent text; it has no name view, because the sender is always the user.
	 */
	static class ViewHolder_msgTo {
		// /* 头像 */
		CircularImage headpic;
		// /* 时间 */
		TextView tv_time;
		// /* 内容 */
		TextView tv_message;
	}

	/**
	 * Holder for received locations; tv_name is filled only in group chats.
	 */
	static class ViewHolder_locationFrom {
		// /* 头像 */
		CircularImage headpic;
		// /* 用户名 */
		TextView tv_name;
		// /* 时间 */
		TextView tv_time;

		ImageView location;
		// /* 内容 */
		TextView tv_message;
	}

	/**
	 * Holder for sent locations; location is the map tap target.
	 */
	static class ViewHolder_locationTo {
		// /* 头像 */
		CircularImage headpic;
		// /* 时间 */
		TextView tv_time;

		ImageView location;
		// /* 内容 */
		TextView tv_message;
	}

	/**
	 * Holder for received cards; headpic is the sender's avatar, and iv_image is the picture named
	 * inside the card body.
	 */
	public static class ViewHolder_cardFrom {
		// /* 头像 */
		CircularImage headpic;
		// /* 用户名 */
		TextView tv_name;
		// /* 时间 */
		TextView tv_time;
		// /* 内容 */
		CircularImage iv_image;
		TextView tv_card_name;
		TextView tv_company;
		TextView tv_position;
		LinearLayout card_click;
	}

	/**
	 * Holder for sent cards; card_click receives the profile listener on each bind.
	 */
	public static class ViewHolder_cardTo {
		// /* 头像 */
		CircularImage headpic;
		// /* 时间 */
		TextView tv_time;
		// /* 内容 */
		TextView tv_card_name;
		TextView tv_company;
		TextView tv_position;
		LinearLayout card_click;
		CircularImage img_icon;
	}

	/**
	 * ll_loading and iv_image are public and so reachable from outside the package; the other
	 * fields are package-private.
	 */
	public static class ViewHolder_imageFrom {
		CircularImage headpic;
		TextView tv_name;
		public LinearLayout ll_loading;
		TextView tv_time;
		public ImageView iv_image;
	}

	/**
	 * Here headpic is a plain ImageView rather than a CircularImage, and each orientation has its
	 * own set of public progress views.
	 */
	public static class ViewHolder_imageTo {
		ImageView headpic;
		TextView tv_name;
		public LinearLayout ll_sending_shu, ll_sending_heng;
		public LinearLayout ll_image_shu, ll_image_heng;

		TextView tv_time;
		public TextView tv_sendPercent_shu, tv_sendPercent_heng;
		ImageView iv_image_shu, iv_image_heng, iv_image_shu_biao,
				iv_image_heng_biao;
	}

	/**
	 * Holder for received voice; tv_name is set only when looked up, which happens in group chats.
	 */
	static class ViewHolder_voiceFrom {
		TextView tv_time;
		CircularImage headpic;
		// /* 用户名 */
		TextView tv_name;
		// /* 内容 */
		ImageView iv_voice;
	}

	/**
	 * Holder for sent voice; iv_voice carries the play animation.
	 */
	static class ViewHolder_voiceTo {
		// /* 头像 */
		CircularImage headpic;
		// /* 时间 */
		TextView tv_time;
		// /* 内容 */
		ImageView iv_voice;
	}

	/**
	 * Holder for received video; iv_image shows either the thumbnail or the placeholder, and
	 * iv_play is shown with the thumbnail.
	 */
	public static class ViewHolder_videoFrom {
		TextView tv_time;
		public LinearLayout ll_loading;
		public ImageView iv_image;
		public ImageView iv_play;
		TextView tv_name;
		CircularImage headpic;
	}

	/**
	 * Holder for sent video; ll_sending is visible until state SENDINGOVER.
	 */
	public static class ViewHolder_videoTo {
		// /* 发送状态 */
		public LinearLayout ll_sending;
		CircularImage headpic;
		TextView tv_time;
		ImageView iv_image;
		public TextView tv_sendPercent;
	}

	/**
	 * Holder for received files; tv_filepath is filled once the file is complete.
	 */
	public static class ViewHolder_fileFrom {
		TextView tv_time;
		TextView tv_name;
		CircularImage headpic;
		TextView tv_filepath;
		public LinearLayout ll_loading;
	}

	/**
	 * Holder for sent files; ll_sending and tv_sendPercent are public, so they are reachable from
	 * outside the package.
	 */
	public static class ViewHolder_fileTo {
		CircularImage headpic;
		TextView tv_time;
		TextView tv_filepath;
		public LinearLayout ll_sending;
		public TextView tv_sendPercent;
	}

	/**
	 * Called by Html.fromHtml for each img tag that replace produced. The src is a drawable name,
	 * and the drawable gets its intrinsic size as bounds so it lays out inline with the text.
	 */
	private Html.ImageGetter getter = new Html.ImageGetter() {
		@Override
		public Drawable getDrawable(String source) {
			Drawable drawable;
			drawable = mcontext.getResources().getDrawable(
					getResourceId(source));
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight());
			return drawable;
		}
	};

	/**
	 * Reads the public static int field of that name in R.drawable by reflection, so
	 * "f_static_003" yields that drawable's id. Any lookup or parsing failure prints the stack
	 * trace and returns 0.
	 */
	public int getResourceId(String name) {
		try {
			Field field = R.drawable.class.getField(name);
			int icon_id = Integer.parseInt(field.get(null).toString());
			return icon_id;
		} catch (NoSuchFieldException ex) {
			ex.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

		return 0;
	}

	/**
	 * The whole message is escaped first, so markup typed by a user shows as text. Each code is
	 * escaped the same way so it still matches inside the escaped text. Code i becomes an img tag
	 * whose name pads i to three digits: 3 gives f_static_003 and 12 gives f_static_012. A null
	 * message comes back as null.
	 */
	public String replace(String msg) {
		String result = null;
		if (msg != null) {
			result = TextUtils.htmlEncode(msg);
		} else {
			return msg;
		}
		// Replacements run in array order, so when one code contains an earlier one, the earlier
		// replacement has already changed it by the time its own turn comes.
		for (int i = 0; i < imageMsgs.length; i++) {
			String code = TextUtils.htmlEncode(imageMsgs[i]);
			// The padding assumes fewer than 100 codes; index 100 would give f_static_0100.
			if (i < 10) {
				result = result.replace(code, "<img src='f_static_00"
						+ i + "'>");
			} else {
				result = result.replace(code, "<img src='f_static_0"
						+ i + "'>");
			}
		}
		return result;
	}

	/**
	 * Returns the comma-separated part at index, or "" when the body has fewer parts, so a short
	 * card body leaves labels empty instead of throwing.
	 */
	private String cardField(String message, int index) {
		String[] parts = message.split(",");
		return index < parts.length ? parts[index] : "";
	}

	/**
	 * Each call creates a new player and stores it in the field, and prepare runs synchronously
	 * before start. On completion the animation stops, the static speaker background for the side
	 * is restored and the player is released. Any exception during setup releases the player and
	 * restores the same static state.
	 */
	public void play(String path, final AnimationDrawable animDrawable,
			final View v, final boolean isComingMsg) {
		mediaPlayer = new MediaPlayer();
		try {
			mediaPlayer.setDataSource(path);
			mediaPlayer.prepare();
			mediaPlayer.start();
			mediaPlayer
					.setOnCompletionListener(new OnCompletionListener() {

						@Override
						public void onCompletion(MediaPlayer mp) {
							animDrawable.stop();
							if (isComingMsg) {
								v.setBackgroundResource(R.drawable.chatfrom_voice_playing);
							} else {
								v.setBackgroundResource(R.drawable.chatto_voice_playing);
							}
							mp.release();
							// Clears the field only if it still points at this player, so a newer
							// playback started in the meantime keeps its reference.
							if (mediaPlayer == mp) {
								mediaPlayer = null;
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
			// mediaPlayer was assigned before the try, so it is non-null here even when
			// setDataSource fails.
			mediaPlayer.release();
			mediaPlayer = null;
			animDrawable.stop();
			if (isComingMsg) {
				v.setBackgroundResource(R.drawable.chatfrom_voice_playing);
			} else {
				v.setBackgroundResource(R.drawable.chatto_voice_playing);
			}
		}
	}

	/**
	 * Shared avatar listener for non-group chats: the same peer-profile intent as the
	 * inflation-time listeners, with isFriend added only when it is false.
	 */
	private OnClickListener click = new OnClickListener() {
		public void onClick(View v) {
			if (currentChatType != CHAT_TYPE_GROUP) {
				Intent i = new Intent(mcontext, PersonInforFriend.class);
				if (!isFriend) {
					i.putExtra("isFriend", false);
				}
				i.putExtra("friendid", qrId);
				i.putExtra("phone", phone);
				mcontext.startActivity(i);
			}
		}
	};

	/**
	 * Scans the member list in order and stops at the first member whose username equals uname or
	 * whose userid equals imid. A match with a head path shows that picture; with or without one,
	 * the member's nickname replaces nameView's text. No match leaves the caller's defaults. The
	 * list must be non-null, which holds only in group chats.
	 */
	private void getAndSetGroupHead(String uname, String imid,
			ImageView imageView, TextView nameView) {
		int i = 0;
		while (i < chatGroupMemberEntities.size()) {
			// equals is called on each member's username and userid, so both must be non-null for
			// every member scanned before a match.
			if (chatGroupMemberEntities.get(i).getUsername().equals(uname)
					|| chatGroupMemberEntities.get(i).getUserid().equals(imid)) {
				if (chatGroupMemberEntities.get(i).getHeadPic() != null) {
					System.err.println(chatGroupMemberEntities.get(i)
							.getHeadPic());

					Utils.displayImage(imageView, "http://files.example/res"
							+ chatGroupMemberEntities.get(i).getHeadPic());

					ChatGroupMemberEntity entity = chatGroupMemberEntities
							.get(i);
					FriendsInfor friendsInfor = new FriendsInfor();
					friendsInfor.setUserId(entity.getUserid());
					friendsInfor.setDownloadUrl(entity.getHeadPic());
					friendsInfor.setRealName(entity.getNickname());
					friendsInfor.setSex(entity.getSex());
					friendsInfor.setProvince(entity.getProvince());
					friendsInfor.setTheme(entity.getTheme());
				} else {
					System.err.println("取出头像路径为空");
				}
				try {
					// Replaces the fromName the caller set with this member's nickname; a failure
					// leaves the caller's text.
					nameView.setText(chatGroupMemberEntities.get(i).getNickname());
				} catch (Exception e) {
				}
				// The first match ends the scan, so duplicates later in the list are never used.
				break;
			}
			i++;
		}
	}
}
