package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;

/**
 * Stand-in for 讯飞语音 SDK 的 SpeechRecognizer（听写）：没有麦克风和云端，识别结果取自设置
 * stub.speech.text（Java 系统属性）。回调都在主线程。
 * startListening 后依次回调 onBeginOfSpeech 和 onResult（iat 格式 JSON，isLast 为 true）；
 * 未设该文本时回调 onError（10118，没有说话）。stopListening 结束这次听写：回调 onEndOfSpeech，
 * 并在 ASR_AUDIO_PATH 参数给出的路径写一段静音的 WAV 录音。cancel 放弃这次听写，不再回调。
 */
public class SpeechRecognizer {
	private static final String TAG = "SpeechRecognizer";

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final HashMap<String, String> params = new HashMap<String, String>();
	// 每次 startListening 或 cancel 加一，旧的回调据此作废
	private int session = 0;
	private boolean listening = false;
	private RecognizerListener listener;

	private SpeechRecognizer() {
	}

	public static SpeechRecognizer createRecognizer(Context context, final InitListener listener) {
		// Unlike the real SDK, which returns null until SpeechUtility.createUtility has run, this
		// always gives a recognizer.
		SpeechRecognizer recognizer = new SpeechRecognizer();
		recognizer.handler.post(new Runnable() {
			public void run() {
				listener.onInit(ErrorCode.SUCCESS);
			}
		});
		return recognizer;
	}

	/** 设置参数；以 SpeechConstant.PARAMS 和 null 值调用时清空全部参数 */
	public boolean setParameter(String key, String value) {
		if (SpeechConstant.PARAMS.equals(key) && value == null) {
			params.clear();
		} else {
			params.put(key, value);
		}
		return true;
	}

	public int startListening(final RecognizerListener listener) {
		final int current = ++session;
		this.listener = listener;
		listening = true;
		final String text = System.getProperty("stub.speech.text");
		handler.post(new Runnable() {
			public void run() {
				if (current != session) {
					return;
				}
				listener.onBeginOfSpeech();
				if (text == null || text.length() == 0) {
					listening = false;
					listener.onError(new SpeechError(10118, "您好像没有说话哦"));
				} else {
					String json = "{\"sn\":" + current + ",\"ls\":true,\"bg\":0,\"ed\":0,\"ws\":[{\"bg\":0,\"cw\":[{\"sc\":0,\"w\":"
							+ JSONObject.quote(text) + "}]}]}";
					// The whole text arrives at once as the final result, before any
					// stopListening; the real SDK sends results only after speech ends, often
					// split over several calls.
					listener.onResult(new RecognizerResult(json), true);
				}
			}
		});
		return ErrorCode.SUCCESS;
	}

	/** 停止录音，结束这次听写 */
	public void stopListening() {
		if (!listening) {
			return;
		}
		listening = false;
		final int current = session;
		final RecognizerListener l = listener;
		writeAudio(params.get(SpeechConstant.ASR_AUDIO_PATH));
		handler.post(new Runnable() {
			public void run() {
				if (current == session) {
					// Only stopListening brings onEndOfSpeech here; the real SDK also sends it
					// when silence ends the speech.
					l.onEndOfSpeech();
				}
			}
		});
	}

	/** 取消听写 */
	public void cancel() {
		session++;
		listening = false;
	}

	/** 写一段 0.1 秒的静音录音（16kHz、16 位、单声道 WAV） */
	private static void writeAudio(String path) {
		if (path == null) {
			return;
		}
		int dataLength = 3200;
		File file = new File(path);
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		try {
			OutputStream out = new FileOutputStream(file);
			try {
				out.write("RIFF".getBytes("US-ASCII"));
				writeInt(out, 36 + dataLength);
				out.write("WAVEfmt ".getBytes("US-ASCII"));
				writeInt(out, 16);
				writeShort(out, 1);
				writeShort(out, 1);
				writeInt(out, 16000);
				writeInt(out, 16000 * 2);
				writeShort(out, 2);
				writeShort(out, 16);
				out.write("data".getBytes("US-ASCII"));
				writeInt(out, dataLength);
				out.write(new byte[dataLength]);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			Log.e(TAG, "录音文件写入失败：" + path, e);
		}
	}

	private static void writeInt(OutputStream out, int value) throws IOException {
		out.write(value & 0xff);
		out.write((value >> 8) & 0xff);
		out.write((value >> 16) & 0xff);
		out.write((value >> 24) & 0xff);
	}

	private static void writeShort(OutputStream out, int value) throws IOException {
		out.write(value & 0xff);
		out.write((value >> 8) & 0xff);
	}
}
