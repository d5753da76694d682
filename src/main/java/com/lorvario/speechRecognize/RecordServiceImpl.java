/*
 * Runs dictation sessions on a supplied speech recognizer and keeps their text, volume and audio
 * file name. start() clears the last session, has setParam() configure the recognizer and pick a
 * new timestamped wav name under fileFolder, then starts listening. Listener callbacks then update
 * volumes and, on each result, append to identifyResult, rebuild text from the per-sn map and may
 * post the accumulated text to the handler. The file name getters and deleteOldFile use the name
 * picked by the latest start().
 */
package com.lorvario.speechRecognize;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.lorvario.taojinoaSH.interfac.Constants;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RecordServiceImpl implements RecordService {
	private SpeechRecognizer mIat;
	private Toast mToast;

	private String text;
	private RecognizerResult result;

	// indicate whether recorder is recording
	private boolean isRecording = false;
	// identify result
	private String identifyResult;

	// 函数调用返回值
	private int ret = 0;
	// 引擎类型
	private String mEngineType = "cloud";
	// 语音录取
	private String filename;

	/**
	 * Read only by setParam(), so a path set through setRecSavePath() affects the next start(),
	 * not a session already running.
	 */
	private String fileFolder = Constants.PROJECT_SAVE_ROOT + "Record";
	// 用HashMap存储听写结果
	private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();

	private double volumes;

	private Handler mHandler;

	public RecordServiceImpl(SpeechRecognizer mIat, Toast mToast, Handler mHandler) {
		this.mIat = mIat;
		this.mToast = mToast;
		this.mHandler = mHandler;
	}

	@Override
	public String getFileName() {
		return filename+".wav";
	}
	@Override
	public String getTrueFilePath() {
		return fileFolder + "/" + filename + ".wav";
	}

	@Override
	public RecognizerResult getResult() {
		return result;
	}
	
	@Override
	public double getAmplitude() {
		return !isRecording ? 0 : volumes;
	}
	
	@Override
	public String getIdentifyResult() {
		return identifyResult;
	}

	public void setRecSavePath(String path) {
		fileFolder = path;
	}
	
	@Override
	public void start() {
		isRecording = true;
		// Resetting identifyResult and the map keeps text from an earlier session out of this
		// one's results.
		identifyResult = "";
		mIatResults.clear();
		// setParam() must run before startListening so the new file name and audio path are in
		// place for this session.
		setParam();
		ret = mIat.startListening(mRecognizerListener);
		if (ret != ErrorCode.SUCCESS) {
			showTip("识别失败,错误码：" + ret);
		}
	}

	@Override
	public void stop() {
		mIat.stopListening();
	}

	@Override
	public void cancel() {
		// 取消听写
		mIat.cancel();
		showTip("取消听写");
	}

	/**
	 * 听写监听器。
	 */
	private RecognizerListener mRecognizerListener = new RecognizerListener() {

		@Override
		public void onBeginOfSpeech() {
			// 此回调表示：sdk内部录音机已经准备好了，用户可以开始语音输入
		}

		@Override
		public void onError(SpeechError error) {
			volumes = 0;
		}

		@Override
		public void onEndOfSpeech() {
			// 此回调表示：检测到了语音的尾端点，已经进入识别过程，不再接受语音输入
			volumes = 0;
		}

		@Override
		public void onEvent(int arg0, int arg1, int arg2, Bundle arg3) {
		}

		@Override
		public void onResult(RecognizerResult results, boolean isLast) {
			// identifyResult grows with every result, so each handler message carries all text
			// since start(), not just this piece.
			identifyResult += JsonParser.parseIatResult(results.getResultString());
			result = results;
			printResult(results);
			System.out.println("identifyResult = " + identifyResult);
			// The text goes to the handler only when the joined text doesn't end
			// in full-width ？。！ or ，.
			if (!identifyResult.endsWith("？") && !identifyResult.endsWith("。") && !identifyResult.endsWith("！")
					&& !identifyResult.endsWith("，")) {
				Message msg = new Message();
				msg.what = Constants.REC_OGNIZER_RESULT;
				msg.obj = identifyResult;
				mHandler.sendMessage(msg);
			}
		}

		@Override
		public void onVolumeChanged(int volume, byte[] data) {
			volumes = Double.parseDouble(String.valueOf(volume));
		}
	};

	public void deleteOldFile() {
		File file = new File(fileFolder + "/" + filename + ".wav");
		// The recording is removed from disk right away.
		file.delete();
	}

	/**
	 * 参数设置
	 */
	public void setParam() {
		// 清空参数
		mIat.setParameter(SpeechConstant.PARAMS, null);

		// 设置听写引擎
		mIat.setParameter(SpeechConstant.ENGINE_TYPE, mEngineType);
		// 设置返回结果格式
		mIat.setParameter(SpeechConstant.RESULT_TYPE, "json");

		mIat.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
		// 设置语言区域
		mIat.setParameter(SpeechConstant.ACCENT, "mandarin");

		// 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
		mIat.setParameter(SpeechConstant.VAD_BOS, "59999");
		// 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
		mIat.setParameter(SpeechConstant.VAD_EOS, "60000");

		// 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
		mIat.setParameter(SpeechConstant.ASR_PTT, "1");

		// 设置音频格式和保存路径
		mIat.setParameter(SpeechConstant.AUDIO_FORMAT, "wav");

		// getCurrentDate() gives a 14-digit yyyyMMddHHmmss string, so two starts in the same
		// second reuse one file name.
		filename = getCurrentDate();
		// The recorder writes to this path; getTrueFilePath() and deleteOldFile() rebuild the same
		// string from fileFolder and filename.
		mIat.setParameter(SpeechConstant.ASR_AUDIO_PATH, fileFolder + "/" + filename + ".wav");
	}

	@SuppressLint("SimpleDateFormat")
	private String getCurrentDate() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String str = formatter.format(curDate);
		return str;
	}

	private void showTip(final String str) {
		mToast.setText(str);
		mToast.show();
	}

	private void printResult(RecognizerResult results) {
		String text = JsonParser.parseIatResult(results.getResultString());
		String sn = null;
		// 读取json结果中的sn字段
		try {
			// If the JSON cannot be parsed, sn stays null and the text is stored under the null
			// key, which a LinkedHashMap allows.
			JSONObject resultJson = new JSONObject(results.getResultString());
			sn = resultJson.optString("sn");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		mIatResults.put(sn, text);

		// Joining every stored piece in map order rebuilds the full session text; the trimmed
		// result goes to text, kept apart from identifyResult.
		StringBuffer resultBuffer = new StringBuffer();
		for (String key : mIatResults.keySet()) {
			resultBuffer.append(mIatResults.get(key));
		}

		setText(resultBuffer.toString().trim());
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

}
