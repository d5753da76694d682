/*
 * Runs the screen for one video-meeting room. It reads the room name and password from the
 * launching intent, fills the participant strip, and binds the video tiles for the chosen split
 * layout. Taps on the bottom tabs switch which operation menu is visible and open dialogs or other
 * activities. Layout choices, share-type choices and server echoes all arrive as messages on
 * mHandler. While the activity is resumed, mHandler is published as the application-wide socket
 * handler, so join errors for this room close the activity. mScreenCount is the state shared by
 * the handler, intVideoScreen and startVideo, so it must be updated before the tiles are rebound.
 */
package com.lorvario.taojinoaSH.workoffice.vediomeeting;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.interfac.Constants;
import com.lorvario.taojinoaSH.view.HorizontalListView;
import com.lorvario.taojinoaSH.view.dialog.ApartScreenDialog;
import com.lorvario.taojinoaSH.view.dialog.OKCancelDialog;
import com.lorvario.taojinoaSH.view.dialog.ShareOperateDialog;
import com.lorvario.taojinoaSH.workoffice.vediomeeting.Adapter.HorizontalListViewAdapter;
import com.lorvario.taojinoaSH.workoffice.vediomeeting.Bean.Person;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.json.JSONObject;

public class CurrentVedioMeetingRoomActivity extends BaseActivity implements View.OnClickListener {
	
    /** 返回键 */
    private LinearLayout ll_back;
	/**
	 * Room name from the intent extra "room"; join echoes are matched against it, so it must be
	 * non-empty, which onCreate enforces.
	 */
	private String room;
	/**
	 * Room password from the intent extra "roomPass"; onCreate finishes the activity when it is
	 * null or empty.
	 */
	private String roomPass;
	private LinearLayout ll_chat;
	/** 视频会议 */
	private RelativeLayout ll_vedio;
	/** 文件共享 */
	private RelativeLayout ll_share;
	/**
	 * Current split layout. Only 1, 2, 4, 6 and 9 are handled; intVideoScreen turns any other
	 * value back into 1.
	 */
	private int mScreenCount = 1;

	/**
	 * Tile slots for the current layout, sized for the largest split of 9. Only indices below
	 * mScreenCount are rebound on a layout change. After switching from 9 to 4, for example, slots
	 * 4 to 8 still refer to the nine-split views.
	 */
	private LinearLayout[] mArrScreen = new LinearLayout[9];

	/** 全屏 */
	private LinearLayout ll_full_sreen;
	/** 二分屏 */
	private LinearLayout ll_two_screen;
	/** 四分屏 */
	private LinearLayout ll_four_screen;
	/** 九分屏 */
	private LinearLayout ll_nine_screen;
	/** 六分屏 */
	private LinearLayout ll_six_screen;
	
	/**
	 * Status line; it is written only through newStats, which moves the write onto the UI thread.
	 */
	private TextView tv_status;
	
	/**
	 * One toggle icon per layout (1, 2, 4, 6 and 9 tiles), in that order; findView gives each of
	 * them this activity's click listener.
	 */
	private ImageView[] mArrToggleCamera = new ImageView[5];
	/** 默认 */
	private LinearLayout ll_default;
	/** 发言 */
	private LinearLayout ll_speak;
	/** 关闭摄像头 */
	private LinearLayout ll_camera;
	/** 记录 */
	private LinearLayout ll_record;
	/** 设置 */
	private LinearLayout ll_set;
	/** 快捷操作  */
	private LinearLayout ll_direct_operate;
	/** 静音	*/
	private LinearLayout ll_silence;
	/** 闭嘴 */
	private LinearLayout ll_shut_up;
	/** 即时聊天		 */
	private LinearLayout ll_dirst_chat;
	/** 退出 */
	private LinearLayout ll_exit;
	/** 共享操作 */
	private LinearLayout ll_about_share;
	/** 画笔 */
	private LinearLayout ll_strokes;
	/** 橡皮擦 */
	private LinearLayout ll_eraser;
	/** 新文件 */
	private LinearLayout ll_new_file;
	/** 与会人员列表 */
	private LinearLayout ll_contact_list;
	/** 聊天 */
	private RelativeLayout buttom_chat;
	
	/**
	 * Horizontal participant strip, backed by the persons list that setData builds.
	 */
	private HorizontalListView contacts_listview;
	/** 底部按钮的图片 */
	private ImageView img_vedio,img_share,img_chat,img_contact;
	/** 屏数 */
	private TextView tv_vedio_screen_count;
	/** 共享类型 */
	private TextView tv_share_type_count;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_current_vedio_meeting_room);
		// The extras are read before anything else; a missing room or password ends the activity
		// before setData and findView run, so no view lookups or listeners are set up for an
		// unusable room.
		room = getIntent().getStringExtra("room");
		roomPass = getIntent().getStringExtra("roomPass");
		if (StringUtils.isEmpty(room) || StringUtils.isEmpty(roomPass)) {
			finish();
			return;
		}
		setData();
		findView();
		// Makes the hardware volume keys adjust the voice-call stream rather than the media stream
		// while this screen is in front.
		setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
		// startVideo is deferred by 300 ms on a new Handler, so it runs after onCreate returns and
		// after findView has filled the tile slots.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				startVideo();
			}
		}, 300);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Publishes this activity's handler globally, so WebSocket echoes such as join results are
		// delivered here while it is in the foreground.
		ICallApplication.wsHandler = mHandler;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// The global handler is cleared only if it is still this one, so a handler installed since
		// then by another screen is left in place.
		if (ICallApplication.wsHandler == mHandler)
			ICallApplication.wsHandler = null;
		// Drops queued layout, share and echo messages so that none of them touches views after
		// the activity is gone.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	/**
	 * Posts a task 200 ms later on a fresh Handler, with a separate branch for multi-tile layouts
	 * and for the single full-screen tile. It is called from onCreate and after every layout
	 * change in mHandler.
	 */
	private void startVideo() {
		if (mScreenCount > 1) {
			new Handler().postDelayed(new Runnable() {
				public void run() {}
			}, 200);
		}else{
			new Handler().postDelayed(new Runnable() {
				public void run() {
				}
			}, 200);
		}
	}
	/**
	 * Participant list handed to the adapter. It stays null until setData runs, so setData must be
	 * called before findView.
	 */
	private List<Person> persons = null;
	/**
	 * Fills persons with ten fixed Person entries; the adapter created in findView receives this
	 * same list.
	 */
	private void setData() {
		persons = new ArrayList<Person>();
		
		Person person1 = new Person("星矢");
		persons.add(person1);
		Person person2 = new Person("紫龙");
		persons.add(person2);
		Person person3 = new Person("冰河");
		persons.add(person3);
		Person person4 = new Person("一辉");
		persons.add(person4);
		Person person5 = new Person("沙迦");
		persons.add(person5);
		Person person6 = new Person("牡");
		persons.add(person6);
		Person person7 = new Person("樱木");
		persons.add(person7);
		Person person8 = new Person("韩红");
		persons.add(person8);
		Person person9 = new Person("韩寒");
		persons.add(person9);
		Person person10 = new Person("丹丹");
		persons.add(person10);
	}

	/**
	 * Adapter for contacts_listview, created once in findView over the persons list.
	 */
	private HorizontalListViewAdapter madapter;
	/**
	 * Looks up every view, attaches this activity as click listener where taps are handled, binds
	 * the adapter, and finally binds the tile slots for the starting layout. The adapter line
	 * needs persons to be set already.
	 */
	private void findView() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);
		ll_chat = (LinearLayout) findViewById(R.id.ll_chat);
		ll_chat.setOnClickListener(this);
		ll_vedio = (RelativeLayout) findViewById(R.id.ll_vedio);
		ll_vedio.setOnClickListener(this);
		ll_share = (RelativeLayout) findViewById(R.id.ll_share);
		ll_share.setOnClickListener(this);
		//分屏
		ll_full_sreen = (LinearLayout) findViewById(R.id.ll_full_sreen);
		ll_two_screen = (LinearLayout) findViewById(R.id.ll_two_screen);
		ll_four_screen = (LinearLayout) findViewById(R.id.ll_four_screen);
		ll_six_screen = (LinearLayout) findViewById(R.id.ll_six_screen);
		ll_nine_screen = (LinearLayout) findViewById(R.id.ll_nine_screen);
		tv_status = (TextView) findViewById(R.id.tv_status);
		
		mArrToggleCamera[0] = (ImageView) findViewById(R.id.iv_toggle_camera_1);
		mArrToggleCamera[1] = (ImageView) findViewById(R.id.iv_toggle_camera_2);
		mArrToggleCamera[2] = (ImageView) findViewById(R.id.iv_toggle_camera_4);
		mArrToggleCamera[3] = (ImageView) findViewById(R.id.iv_toggle_camera_6);
		mArrToggleCamera[4] = (ImageView) findViewById(R.id.iv_toggle_camera_9);
		// Each toggle icon must exist in the layout; a missing id would leave a null entry and
		// fail on setOnClickListener.
		for (int i = 0; i < mArrToggleCamera.length; i++) {
			mArrToggleCamera[i].setOnClickListener(this);
		}
		
		//默认，发言，关闭摄像头，记录，设置
		ll_default = (LinearLayout) findViewById(R.id.ll_default);
		ll_speak  = (LinearLayout) findViewById(R.id.ll_speak);
		ll_camera  = (LinearLayout) findViewById(R.id.ll_camera);
		ll_record  = (LinearLayout) findViewById(R.id.ll_record);
		ll_set  = (LinearLayout) findViewById(R.id.ll_set);
		ll_default.setOnClickListener(this);
		ll_speak.setOnClickListener(this);
		ll_camera.setOnClickListener(this);
		ll_record.setOnClickListener(this);
		ll_set.setOnClickListener(this);
		
		//静音，闭嘴，即时聊天，退出
		ll_direct_operate = (LinearLayout) findViewById(R.id.ll_direct_operate);
		ll_silence = (LinearLayout) findViewById(R.id.ll_silence);
		ll_shut_up = (LinearLayout) findViewById(R.id.ll_shut_up);
		ll_dirst_chat = (LinearLayout) findViewById(R.id.ll_dirst_chat);
		ll_exit = (LinearLayout) findViewById(R.id.ll_exit);
		ll_silence.setOnClickListener(this);
		ll_shut_up.setOnClickListener(this);
		ll_dirst_chat.setOnClickListener(this);
		ll_exit.setOnClickListener(this);
		
		//画笔，橡皮擦，新文件
		ll_about_share = (LinearLayout) findViewById(R.id.ll_about_share);
		ll_strokes = (LinearLayout) findViewById(R.id.ll_strokes);
		ll_eraser = (LinearLayout) findViewById(R.id.ll_eraser);
		ll_new_file = (LinearLayout) findViewById(R.id.ll_new_file);
		ll_strokes.setOnClickListener(this);
		ll_eraser.setOnClickListener(this);
		ll_new_file.setOnClickListener(this);
		
		//与会人员列表
		ll_contact_list = (LinearLayout) findViewById(R.id.ll_contact_list);
		//不同类型的操作菜单View
		buttom_chat  = (RelativeLayout) findViewById(R.id.buttom_chat);
		
		tv_vedio_screen_count  = (TextView) findViewById(R.id.tv_vedio_screen_count);
		tv_share_type_count  = (TextView) findViewById(R.id.tv_share_type_count);
		
		img_vedio = (ImageView) findViewById(R.id.img_vedio);
		img_share = (ImageView) findViewById(R.id.img_share);
		img_chat = (ImageView) findViewById(R.id.img_chat);
		img_contact = (ImageView) findViewById(R.id.img_contact);
		img_contact.setOnClickListener(this);
		
		contacts_listview = (HorizontalListView) findViewById(R.id.contacts_listview);
		madapter = new HorizontalListViewAdapter(this, persons);
		contacts_listview.setAdapter(madapter);
		
		intVideoScreen();
	}

	/**
	 * Chooses the tile views for mScreenCount. With a count of 4, for instance, slots 0 to 3 get
	 * the ll_video_4_* views.
	 */
	private void intVideoScreen() {
		// 初始化界面摄像头数据
		switch (mScreenCount) {
		case 1:
			mArrScreen[0] = (LinearLayout) findViewById(R.id.ll_video_1_1);
			break;
		case 2:
			mArrScreen[0] = (LinearLayout) findViewById(R.id.ll_video_2_1);
			mArrScreen[1] = (LinearLayout) findViewById(R.id.ll_video_2_2);
			break;
		case 4:
			mArrScreen[0] = (LinearLayout) findViewById(R.id.ll_video_4_1);
			mArrScreen[1] = (LinearLayout) findViewById(R.id.ll_video_4_2);
			mArrScreen[2] = (LinearLayout) findViewById(R.id.ll_video_4_3);
			mArrScreen[3] = (LinearLayout) findViewById(R.id.ll_video_4_4);
			break;
		case 6:
			mArrScreen[0] = (LinearLayout) findViewById(R.id.ll_video_6_1);
			mArrScreen[1] = (LinearLayout) findViewById(R.id.ll_video_6_2);
			mArrScreen[2] = (LinearLayout) findViewById(R.id.ll_video_6_3);
			mArrScreen[3] = (LinearLayout) findViewById(R.id.ll_video_6_4);
			mArrScreen[4] = (LinearLayout) findViewById(R.id.ll_video_6_5);
			mArrScreen[5] = (LinearLayout) findViewById(R.id.ll_video_6_6);
			break;
		case 9:
			mArrScreen[0] = (LinearLayout) findViewById(R.id.ll_video_9_1);
			mArrScreen[1] = (LinearLayout) findViewById(R.id.ll_video_9_2);
			mArrScreen[2] = (LinearLayout) findViewById(R.id.ll_video_9_3);
			mArrScreen[3] = (LinearLayout) findViewById(R.id.ll_video_9_4);
			mArrScreen[4] = (LinearLayout) findViewById(R.id.ll_video_9_5);
			mArrScreen[5] = (LinearLayout) findViewById(R.id.ll_video_9_6);
			mArrScreen[6] = (LinearLayout) findViewById(R.id.ll_video_9_7);
			mArrScreen[7] = (LinearLayout) findViewById(R.id.ll_video_9_8);
			mArrScreen[8] = (LinearLayout) findViewById(R.id.ll_video_9_9);
			break;
		// Any unsupported count, such as 3, falls back to full screen and binds only the single
		// tile, keeping mScreenCount and the slots consistent.
		default:
			mScreenCount = 1;
			mArrScreen[0] = (LinearLayout) findViewById(R.id.ll_video_1_1);
			break;
		}
	}

	/**
	 * Tabs and buttons are told apart by identity comparison against the stored views; clicks from
	 * any other view fall through with no effect.
	 */
	@Override
	public void onClick(View v) {
		if(v == ll_back){
            finish();
		}else if(v == ll_vedio){
			img_vedio.setBackgroundResource(R.drawable.icon_vedio_h);
			img_share.setBackgroundResource(R.drawable.icon_vd_share);
			img_chat.setBackgroundResource(R.drawable.icon_vd_chat);
			buttom_chat.setVisibility(View.GONE);
			ll_contact_list.setVisibility(View.VISIBLE);
			ll_default.setVisibility(View.VISIBLE);
			ll_direct_operate.setVisibility(View.GONE);
			ll_about_share.setVisibility(View.GONE);
			tv_vedio_screen_count.setVisibility(View.VISIBLE);
			tv_vedio_screen_count.setText(String.valueOf(mScreenCount));
			//启动分屏dialog
			ApartScreenDialog adialog = new ApartScreenDialog(CurrentVedioMeetingRoomActivity.this,mHandler,mScreenCount);
			adialog.show();
		}else if(v == ll_share){
			img_vedio.setBackgroundResource(R.drawable.icon_vedio);
			img_share.setBackgroundResource(R.drawable.icon_vd_share_h);
			img_chat.setBackgroundResource(R.drawable.icon_vd_chat);
			buttom_chat.setVisibility(View.GONE);
			ll_contact_list.setVisibility(View.GONE);
			ll_default.setVisibility(View.GONE);
			ll_direct_operate.setVisibility(View.GONE);
			ll_about_share.setVisibility(View.VISIBLE);
			tv_share_type_count.setVisibility(View.VISIBLE);
			ll_full_sreen.setVisibility(View.GONE);
			ll_two_screen.setVisibility(View.GONE);
			ll_four_screen.setVisibility(View.GONE);
			ll_six_screen.setVisibility(View.GONE);
			ll_nine_screen.setVisibility(View.GONE);
			tv_share_type_count.setText(site);
			//启动共享操作dialog
			ShareOperateDialog sdialog = new ShareOperateDialog(CurrentVedioMeetingRoomActivity.this,mHandler,site);
			sdialog.show();
		}else if(v == ll_chat){
			img_vedio.setBackgroundResource(R.drawable.icon_vedio);
			img_share.setBackgroundResource(R.drawable.icon_vd_share);
			img_chat.setBackgroundResource(R.drawable.icon_vd_chat_h);
			buttom_chat.setVisibility(View.VISIBLE);
			ll_contact_list.setVisibility(View.GONE);
			ll_default.setVisibility(View.GONE);
			ll_direct_operate.setVisibility(View.GONE);
			ll_about_share.setVisibility(View.GONE);
			ll_full_sreen.setVisibility(View.GONE);
			ll_two_screen.setVisibility(View.GONE);
			ll_four_screen.setVisibility(View.GONE);
			ll_six_screen.setVisibility(View.GONE);
			ll_nine_screen.setVisibility(View.GONE);
		}else if(v == img_contact){
			//打开与会人员列表Activity
			Intent intent = new Intent(CurrentVedioMeetingRoomActivity.this,VedioMeetingParticipatorsActivity.class);
			startActivity(intent);
		}else if(v == ll_exit){
            OKCancelDialog dlg = new OKCancelDialog(context, mHandler, Constants.OA_OUT_MEETING_ROOM, "您确认要请出此成员吗？");
            dlg.show();
		}else if(v == ll_set){
			Intent intent = new Intent(CurrentVedioMeetingRoomActivity.this,VedioMeetingSetActivity.class);
			startActivity(intent);
		}else if(v == ll_new_file){
			Intent intent = new Intent(CurrentVedioMeetingRoomActivity.this,VideoMeetingDocumentsActivity.class);
			startActivity(intent);
		}
	}
	
    /**
     * Current share type as text: "1" whiteboard, "2" screen share, "3" file collaboration, set by
     * the DIALOG_* share branches. It starts as "1".
     */
    private String site = "1";
	/**
	 * Receives socket echoes from the application, plus the choices made in the split, share and
	 * confirmation dialogs. Messages are told apart only by msg.what.
	 */
	Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        	if(msg.what == Constants.WS_GOT_ECHO){
				// The echo payload is expected to be a JSON string. A cast failure or a parse
				// error is caught below and only printed, so a bad echo is ignored.
				String result = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject (result);
                    String id = jsonObject.optString("id");
					String name = jsonObject.optString("name");
					String errcode = jsonObject.optString("errcode");
					// optString returns "" for missing keys, so name is never null. Only joinRoom
					// replies for this room are acted on. A reply of
					// {"id":"joinRoom","name":room,"errcode":"-2"} shows the wrong-password toast
					// and finishes; any errcode other than -1 or -2 leaves the activity running.
					if("joinRoom".equals(id)&&name.equals(room)){
						if("-1".equals(errcode)){
							Toast.makeText(context, "会议室不存在", Toast.LENGTH_SHORT).show();
							finish();
						}else if("-2".equals(errcode)){
							Toast.makeText(context, "会议室密码错误", Toast.LENGTH_SHORT).show();
							finish();
						}
					}
				}catch (Exception e) {
					e.printStackTrace();
				}
        	}else if (msg.what == Constants.OA_OUT_MEETING_ROOM) {	//请出成员
			}else if(msg.what == Constants.DIALOG_FULL_SCREEN){
			    //全屏
				mScreenCount = 1;
				tv_vedio_screen_count.setVisibility(View.GONE);
				ll_full_sreen.setVisibility(View.VISIBLE);
				ll_two_screen.setVisibility(View.GONE);
				ll_four_screen.setVisibility(View.GONE);
				ll_six_screen.setVisibility(View.GONE);
				ll_nine_screen.setVisibility(View.GONE);
				intVideoScreen();
				startVideo();
			}else if(msg.what == Constants.DIALOG_TWO_SCREEN){
				mScreenCount = 2;
				tv_vedio_screen_count.setVisibility(View.GONE);
				ll_full_sreen.setVisibility(View.GONE);
				ll_two_screen.setVisibility(View.VISIBLE);
				ll_four_screen.setVisibility(View.GONE);
				ll_six_screen.setVisibility(View.GONE);
				ll_nine_screen.setVisibility(View.GONE);
				intVideoScreen();
				startVideo();
			}else if(msg.what == Constants.DIALOG_FOUR_SCREEN){
				mScreenCount = 4;
				tv_vedio_screen_count.setVisibility(View.GONE);
				ll_full_sreen.setVisibility(View.GONE);
				ll_two_screen.setVisibility(View.GONE);
				ll_four_screen.setVisibility(View.VISIBLE);
				ll_six_screen.setVisibility(View.GONE);
				ll_nine_screen.setVisibility(View.GONE);
				intVideoScreen();
				startVideo();
			}else if(msg.what == Constants.DIALOG_SIX_SCREEN){
				mScreenCount = 6;
				tv_vedio_screen_count.setVisibility(View.GONE);
				ll_full_sreen.setVisibility(View.GONE);
				ll_two_screen.setVisibility(View.GONE);
				ll_four_screen.setVisibility(View.GONE);
				ll_six_screen.setVisibility(View.VISIBLE);
				ll_nine_screen.setVisibility(View.GONE);
				intVideoScreen();
				startVideo();
			}else if(msg.what == Constants.DIALOG_NINE_SCREEN){
				mScreenCount = 9;
				tv_vedio_screen_count.setVisibility(View.GONE);
				ll_full_sreen.setVisibility(View.GONE);
				ll_two_screen.setVisibility(View.GONE);
				ll_four_screen.setVisibility(View.GONE);
				ll_six_screen.setVisibility(View.GONE);
				ll_nine_screen.setVisibility(View.VISIBLE);
				intVideoScreen();
				startVideo();
			}else if(msg.what == Constants.DIALOG_WHITE_BAN){
				//白板
				site = "1";
				tv_share_type_count.setVisibility(View.GONE);
			}else if(msg.what == Constants.DIALOG_SCREEN_SHARE){
				//屏幕共享
				site = "2";
				tv_share_type_count.setVisibility(View.GONE);
			}else if(msg.what == Constants.DIALOG_SYNERGY_VIEW){
				//文件协作
				site = "3";
				tv_share_type_count.setVisibility(View.GONE);
			}
        }
    };
	
    /**
     * Can be called from any thread. The final parameter is captured by the runnable, and the text
     * update runs on the UI thread.
     */
    public void newStats(final String stats) {
		runOnUiThread(new Runnable() {
			public void run() {
				tv_status.setText(stats);
			}
		});
	}
}
