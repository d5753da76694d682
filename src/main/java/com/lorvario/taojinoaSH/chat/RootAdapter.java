/*
 * Backs a chat list view in which each RootMessage is drawn by getView into one of four layouts
 * chosen by its integer type, with every row inflated anew instead of recycled. Rows of type 103
 * can add a column of clickable question lines built by addLine and addView. A click on a question
 * sends its text to the Handler given to the constructor. A 103 row can also swap its text bubble
 * for a WebView page. Rows of type 105 play a recorded file through play, which keeps the current
 * MediaPlayer in a field. The list is held by reference, so a caller that changes it must call
 * notifyDataSetChanged afterwards.
 */
package com.lorvario.taojinoaSH.chat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvario.taojinoaSH.ICallApplication;
import com.lorvario.taojinoaSH.R;
import com.lorvario.taojinoaSH.base.BaseActivity;
import com.lorvario.taojinoaSH.utils.SharedPreferenceUtil;
import com.lorvario.taojinoaSH.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class RootAdapter extends BaseAdapter {

	private ArrayList<RootMessage> msgList;
	/**
	 * Reassigned on every getView call and by the voice click listener, so it only refers to the
	 * row drawn or clicked most recently.
	 */
	private RootMessage rootMsg;
	private Context mcontext;
	private Handler mHandler;
	/**
	 * Holds the player made by the latest play call, and is set back to null when that player
	 * completes or fails.
	 */
	private MediaPlayer mediaPlayer;
	/**
	 * Static, so one value is shared by every adapter instance; only
	 * JavaScriptInterface.getContentWidth writes it.
	 */
	private static int webviewContentWidth = 0;

	public RootAdapter(Context context, ArrayList<RootMessage> msgList,
			Handler mHandler) {
		this.mcontext = context;
		this.msgList = msgList;
		this.mHandler = mHandler;
	}

	@Override
	public int getCount() {
		return msgList.size();
	}

	@Override
	public Object getItem(int position) {
		return msgList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id names a row only while the list keeps its
		// order.
		return position;
	}

	/**
	 * Builds a separator 1 pixel high with a 25 pixel bottom margin (setMargins takes pixels, not
	 * dp); getView puts one above the question rows of a type 103 message.
	 */
	public View addLine() {
		LinearLayout.LayoutParams vlp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		vlp2.setMargins(0, 0, 0, 25);
		View view = new View(mcontext);
		view.setBackgroundColor(mcontext.getResources().getColor(R.color.line));
		view.setLayoutParams(vlp2);
		return view;
	}
	
	/**
	 * 根据传过来的data动态生成问题
	 * @param tt 问题文本
	 */
	public LinearLayout addView(String tt) {
		LinearLayout layout = new LinearLayout(mcontext);
		layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		layout.setOrientation(LinearLayout.HORIZONTAL);	
		ViewGroup.LayoutParams vlp = new ViewGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);   
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// The top margin of 22 pixels lowers the grey marker so it sits beside the 17sp text
		// rather than above it.
		lp.setMargins(3, 22, 0, 0);
		ImageView image = new ImageView(mcontext);
		image.setBackgroundResource(R.drawable.grey);
		image.setLayoutParams(lp);
		final TextView text=new TextView(mcontext);
		text.setTextSize(17);
		text.setText(tt);
		text.setTextColor(mcontext.getResources().getColor(R.color.text_blue));
		text.setPadding(10, 0, 0, 0);
		text.setLayoutParams(vlp);
		text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Handler.sendMessage may be called from any thread, and the handler runs the
				// message on its own looper. The text is read and trimmed when this thread runs,
				// not when the click happens.
				new Thread(new Runnable() {
					@Override
					public void run() {
						Message msg = new Message();
						msg.what = 106;
						msg.obj = text.getText().toString().trim();
						mHandler.sendMessage(msg);
					}
				}).start();
			}
		});
	
		layout.addView(image);
		layout.addView(text);
		return layout;
	}
	
	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder_msgFrom holder_msgFrom = null;// 对方消息（机器人）
		ViewHolder_msgTo holder_msgTo = null;// 自己消息
		ViewHolder_msgFirst holder_msgFirst = null;// 自己第一条消息
		ViewHolder_voiceTo holder_voiceTo = null;// 自己语音消息

		// The voice click listener below re-reads the list by position rather than trusting this
		// field, which later rows overwrite.
		rootMsg = msgList.get(position);
		// 各类型布局不同，每一行都重新生成视图
		convertView = null;

		// A type other than 103, 104, 105 or 109 matches no branch here, so null is returned. Type
		// 109 tags no holder, and the fill block further down has no branch for it.
		if (rootMsg.getType() == 109) {
			holder_msgFirst = new ViewHolder_msgFirst();
			convertView = View.inflate(mcontext,
					R.layout.im_layout_item_messagefirst, null);
			holder_msgFirst.tv_msg_time = (TextView) convertView
					.findViewById(R.id.tv_message_time);
			// 设置Date类显示格式
			SimpleDateFormat formatter = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm");
			Date curDate = new Date(System.currentTimeMillis());
			String str = formatter.format(curDate);
			// The current minute is stored once, so a second type 109 row drawn within the same
			// minute adds nothing new to GlobalVars.list_time.
			if (!GlobalVars.list_time.contains(str)) {
				GlobalVars.list_time.add(str);
			}
			// The row shows the stored time at its own position, or the current minute if that
			// entry is empty. Example: with two stored times, position 3 makes get throw
			// IndexOutOfBoundsException, and the catch shows the last stored time instead.
			try {
				if ("".equals(GlobalVars.list_time.get(position))) {
					holder_msgFirst.tv_msg_time.setText(str);
				} else {
					holder_msgFirst.tv_msg_time.setText(GlobalVars.list_time
							.get(position));
				}
			} catch (Exception e) {
				holder_msgFirst.tv_msg_time.setText(GlobalVars.list_time.get(GlobalVars.list_time.size() - 1));
			}
		} else if (rootMsg.getType() == 103) {
			holder_msgFrom = new ViewHolder_msgFrom();
			convertView = View.inflate(mcontext,
					R.layout.im_layout_item_messagefrom, null);
			holder_msgFrom.tv_time = (TextView) convertView
					.findViewById(R.id.tv_message_time);
			holder_msgFrom.headpic = (ImageView) convertView
					.findViewById(R.id.headpic);
			holder_msgFrom.tv_message = (TextView) convertView
					.findViewById(R.id.chat_item_message);
			holder_msgFrom.liner = (LinearLayout) convertView.findViewById(R.id.fromId);
			holder_msgFrom.web=(WebView) convertView.findViewById(R.id.Root_webview);
			// The tag carries the holder from this inflation step to the fill step below, which
			// reads it back with getTag.
			convertView.setTag(holder_msgFrom);
		} else if (rootMsg.getType() == 104) {
			holder_msgTo = new ViewHolder_msgTo();
			convertView = View.inflate(mcontext,
					R.layout.im_layout_item_messageto, null);
			holder_msgTo.headpic = (ImageView) convertView
					.findViewById(R.id.iv_icon);
			holder_msgTo.tv_time = (TextView) convertView
					.findViewById(R.id.tv_message_time);
			holder_msgTo.tv_message = (TextView) convertView
					.findViewById(R.id.chat_item_message);
			convertView.setTag(holder_msgTo);
		} else if (rootMsg.getType() == 105) {
			holder_voiceTo = new ViewHolder_voiceTo();
			convertView = View.inflate(mcontext,
					R.layout.im_layout_item_voiceto, null);
			holder_voiceTo.headpic = (ImageView) convertView
					.findViewById(R.id.iv_icon);
			holder_voiceTo.tv_time = (TextView) convertView
					.findViewById(R.id.tv_message_time);
			holder_voiceTo.iv_voice = (ImageView) convertView
					.findViewById(R.id.iv_chat_item_voice);
			convertView.setTag(holder_voiceTo);
		}

		if (rootMsg.getType() == 103) {
			holder_msgFrom = (ViewHolder_msgFrom) convertView.getTag();
			holder_msgFrom.headpic.setImageResource(R.drawable.robot_kefu);
			holder_msgFrom.tv_time.setVisibility(View.GONE);
			
			final HashMap<String, String> map=rootMsg.getMap();
			
			// A single separator comes first, then one clickable row per map value; the keys are
			// never displayed. Rows follow HashMap iteration order, which is unspecified.
			if (map != null) {
				holder_msgFrom.liner.addView(addLine());
				Iterator<Map.Entry<String, String>> iter = map.entrySet().iterator();
				 while (iter.hasNext()) {
					 Map.Entry<String, String> entry = iter.next();
	                     String key = entry.getKey();
	                     String val = entry.getValue();
	                     holder_msgFrom.liner.addView(addView(val));
				 }
			}
			// getContent must not return null, or equals throws. An empty content leaves the
			// TextView showing whatever text its layout gives it.
			if (!rootMsg.getContent().equals("")) {
				holder_msgFrom.tv_message.setText(rootMsg.getContent());
			}
			// A non-null web id hides the text bubble and shows a WebView that loads the answer
			// page for that id.
			if (rootMsg.getWebId() != null) {
				holder_msgFrom.tv_message.setVisibility(View.GONE);
				holder_msgFrom.web.setVisibility(View.VISIBLE);
				WebSettings webSettings = holder_msgFrom.web.getSettings();
				webSettings.setJavaScriptEnabled(true);   
		        webSettings.setJavaScriptEnabled(true);
		        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
				webSettings.setUseWideViewPort(true);
				webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
				webSettings.setDisplayZoomControls(false);
				webSettings.setJavaScriptEnabled(true);
				webSettings.setAllowFileAccess(false);
				webSettings.setBuiltInZoomControls(true);
				webSettings.setSupportZoom(true);
				// The id is appended to the query string exactly as returned, with no URL
				// encoding.
				holder_msgFrom.web.loadUrl("http://203.0.113.10:8080/softswitch/internal/wenda/getAutoAnswerByIds.jhtml?id="+rootMsg.getWebId());
				// Returning true after loadUrl keeps followed links inside this same WebView
				// instead of handing them to another app.
				holder_msgFrom.web.setWebViewClient(new WebViewClient() {
					@Override
					public boolean shouldOverrideUrlLoading(WebView view, String url) {
						view.loadUrl(url);
						return true;
					}					
				});
				webSettings.setLoadWithOverviewMode(true);
				// The cast requires the adapter's context to be a BaseActivity; any other Context
				// throws ClassCastException here.
				DisplayMetrics metrics = new DisplayMetrics();
				((BaseActivity) mcontext).getWindowManager().getDefaultDisplay().getMetrics(metrics);      
				int mDensity = metrics.densityDpi;    
				// Screen density picks the default zoom: 240, 320 and 213 dpi map to FAR, 120 to
				// CLOSE, and 160 or any other value to MEDIUM. Example: a 480 dpi screen falls
				// through to the final else and gets MEDIUM.
				if (mDensity == 240) {
				webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
				}
				else if (mDensity == 160) {
				webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
				}
				else if(mDensity == 120) {
				webSettings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
				}
				else if(mDensity ==320){
					
					webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
				}
				else if(mDensity ==213){
					
					webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
				}
				else{
					webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
				}
				
			}
		} else if (rootMsg.getType() == 104) {
			holder_msgTo = (ViewHolder_msgTo) convertView.getTag();
			// The bundled image is set first, before Utils.displayImage is asked for the stored
			// avatar. The avatar path comes from shared preferences under a key built from
			// ICallApplication.CONTACTS_USERNAME and is appended to a fixed base URL.
			holder_msgTo.headpic.setImageResource(R.drawable.robot_kefu);
			holder_msgTo.tv_message.setText(rootMsg.getContent());
			// 加载头像
			String url = SharedPreferenceUtil.getInstance(mcontext)
					.getString("icall_headpic_" + ICallApplication.CONTACTS_USERNAME);
			Utils.displayImage(holder_msgTo.headpic, "http://avatar.example/headpics" + url);
			holder_msgTo.tv_time.setVisibility(View.GONE);
		} else if (rootMsg.getType() == 105) {
			
			holder_voiceTo = (ViewHolder_voiceTo) convertView.getTag();
			// A final copy is needed because holder_voiceTo is reassigned in this method, so the
			// anonymous listener cannot capture it.
			final ViewHolder_voiceTo holder_voiceTo2 = holder_voiceTo;
			
			holder_voiceTo.tv_time.setVisibility(View.GONE);
			holder_voiceTo.headpic.setImageResource(R.drawable.kefu_call);
			// 加载头像
			String url = SharedPreferenceUtil.getInstance(mcontext)
					.getString("icall_headpic_" + ICallApplication.CONTACTS_USERNAME);
			Utils.displayImage(holder_voiceTo.headpic, "http://avatar.example/headpics" + url);

			android.view.View.OnClickListener click = new android.view.View.OnClickListener() {

				@SuppressLint("NewApi")
				@Override
				public void onClick(View v) {
					// Looks the row up again by the captured position, because by click time the
					// rootMsg field may hold whichever row was drawn last.
					rootMsg = msgList.get(position);
					if (!"".equals(rootMsg.getFilePath())) {
						// The playing animation becomes the view's background and is then passed
						// to play, which stops it and restores a static drawable when playback
						// ends or fails.
						v.setBackgroundResource(R.anim.chatto_playing);
						AnimationDrawable chatPlayAnim = (AnimationDrawable) v
								.getBackground();
						chatPlayAnim.start();
						play(rootMsg.getFilePath(), chatPlayAnim, v, false);

					} else {
						Toast.makeText(mcontext, "未找到文件！", Toast.LENGTH_SHORT)
								.show();
					}
				}
			};

			holder_voiceTo.iv_voice.setOnClickListener(click);
			// If findViewById returns null here, the exception is swallowed and only the voice
			// icon itself reacts to clicks.
			try {
				convertView.findViewById(R.id.ll_voice_bg).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						holder_voiceTo2.iv_voice.performClick();
					}
				});
			} catch (Exception e) {
			}

		}
		return convertView;
	}

	/**
	 * prepare is synchronous, so it blocks the calling thread until the file is ready; from the
	 * click listener that thread is the UI thread. isComingMsg only selects which static drawable
	 * replaces the animation, and the call in getView passes false.
	 */
	public void play(String path, final AnimationDrawable animDrawable,
			final View v, final boolean isComingMsg) {
		mediaPlayer = new MediaPlayer();
		try {
			// 在路径下读取文件
			mediaPlayer.setDataSource(path);
			// 准备
			mediaPlayer.prepare();
			// 开始播放
			mediaPlayer.start();
			mediaPlayer
					.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

						@Override
						public void onCompletion(MediaPlayer mp) {
							animDrawable.stop();
							if (isComingMsg) {
								v.setBackgroundResource(R.drawable.chatfrom_voice_playing);
							} else {
								v.setBackgroundResource(R.drawable.chatto_voice_playing);
							}
							mp.release();
							// A later play call may already have put a newer player in the field,
							// so the field is cleared only when it still refers to this one.
							if (mediaPlayer == mp) {
								mediaPlayer = null;
							}
						}
					});

		} catch (Exception e) {
			// A failure in setDataSource, prepare or start releases the player, stops the
			// animation, restores the static voice drawable and shows a toast.
			e.printStackTrace();
			mediaPlayer.release();
			mediaPlayer = null;
			animDrawable.stop();
			if (isComingMsg) {
				v.setBackgroundResource(R.drawable.chatfrom_voice_playing);
			} else {
				v.setBackgroundResource(R.drawable.chatto_voice_playing);
			}
			Toast.makeText(mcontext, "播放失败！", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Each holder keeps the child views found in one row, so getView can set them up after reading
	 * the holder back with getTag.
	 */
	static class ViewHolder_msgFrom {
		TextView tv_time;
		ImageView headpic;
		TextView tv_name;
		TextView tv_message;
		LinearLayout liner;
		WebView web;
	}
	
	static class ViewHolder_msgTo {
		TextView tv_time;
		ImageView headpic;
		TextView tv_name;
		TextView tv_message;
	}
	
	static class ViewHolder_voiceTo {
		TextView tv_time;
		ImageView headpic;
		ImageView iv_voice;
	}
	
	static class ViewHolder_msgFirst {
		TextView tv_msg_time;
	}
	
	/**
	 * getContentWidth parses its argument into the static webviewContentWidth. A null value is
	 * ignored, and a non-numeric one throws NumberFormatException.
	 */
	class JavaScriptInterface {
		
        @SuppressWarnings("unused")
		public void getContentWidth(String value) {
                if (value != null) {
                        webviewContentWidth = Integer.parseInt(value);
                }
        }
}

}
