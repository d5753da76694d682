/*
 * Records microphone audio to a new AMR-NB file named by the current time in milliseconds. start
 * and stop bracket one recording through the recorder field.
 */
package com.valriren.taojinim.util;

import android.media.MediaRecorder;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * 通话录音,录到SD卡 valriren/record/ 下的amr文件
 *
 */
public class AudioRecorder {
	private MediaRecorder recorder;

	public void start() throws IOException {
		File dir = new File(Environment.getExternalStorageDirectory(), "valriren/record");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File file = new File(dir, System.currentTimeMillis() + ".amr");
		recorder = new MediaRecorder();
		boolean started = false;
		// MediaRecorder needs this order: source, format, encoder, output file, prepare, start.
		try {
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(file.getAbsolutePath());
			recorder.prepare();
			recorder.start();
			started = true;
		} finally {
			// If any step throws, the recorder is released and cleared, so a later stop does
			// nothing.
			if (!started) {
				recorder.release();
				recorder = null;
			}
		}
	}

	public void stop() throws IOException {
		if (recorder != null) {
			recorder.stop();
			recorder.release();
			recorder = null;
		}
	}
}
