/*
 * A push-to-talk button that drives a RecordService from touch events. Pressing down starts
 * recording and relabels the button. Lifting inside the button stops recording, while lifting
 * outside it or a system cancel discards the recording. The recording flag ties each down event to
 * exactly one stop or cancel call. Until setAudioRecord is called with a service, the button
 * behaves as a plain Button.
 */
package com.lorvario.taojinoaSH.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

import com.lorvario.speechRecognize.RecordService;

/**
 * 按住说话按钮:按下开始录音识别,松开结束,移出按钮取消
 * 识别结果由RecordService通过Handler送回界面
 */
public class RecordButton extends Button {
	private RecordService mAudioRecord;
	private boolean recording = false;

	public RecordButton(Context context) {
		super(context);
		init();
	}

	public RecordButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public RecordButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setText("按住 说话");
	}

	public void setAudioRecord(RecordService audioRecord) {
		this.mAudioRecord = audioRecord;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// With no service attached, nothing is recorded and the label never changes.
		if (mAudioRecord == null) {
			return super.onTouchEvent(event);
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			recording = true;
			setText("松开 结束");
			mAudioRecord.start();
			break;
		case MotionEvent.ACTION_UP:
			// The flag guards against an up or cancel event with no matching down, for example
			// when the service was attached mid-gesture. Without it, stop or cancel would reach a
			// recording that was never started.
			if (recording) {
				recording = false;
				setText("按住 说话");
				// 移出按钮松开则取消
				if (event.getX() < 0 || event.getY() < 0 || event.getX() > getWidth() || event.getY() > getHeight()) {
					mAudioRecord.cancel();
				} else {
					mAudioRecord.stop();
				}
			}
			break;
		// The framework sends a cancel when the gesture is taken away, for example by a scrolling
		// parent. The recording is discarded, as if the finger had left the button.
		case MotionEvent.ACTION_CANCEL:
			if (recording) {
				recording = false;
				setText("按住 说话");
				mAudioRecord.cancel();
			}
			break;
		}
		// Every event still reaches the Button implementation, so pressed-state drawing and click
		// handling carry on as normal.
		return super.onTouchEvent(event);
	}
}
