/*
 * Contract for a dictation session: start, stop or cancel it, then read its recognizer result,
 * text, file name, saved path and amplitude.
 */
package com.lorvario.speechRecognize;

import com.iflytek.cloud.RecognizerResult;

public interface RecordService {

	void start();

	void stop();

	void cancel();

	void deleteOldFile();

	public RecognizerResult getResult();

	public String getFileName();

	public String getTrueFilePath();

	public double getAmplitude();

	public String getIdentifyResult();
	
	public void setRecSavePath(String path);
}
