/*
 * Records 16-bit mono PCM at 8000 Hz from the microphone on a background thread into the raw file,
 * updating a loudness value as it goes. On stop, it writes a 44-byte WAV header followed by the
 * PCM into the output path. The expected order is startRecording, then
 * stopRecordingAndConvertFile, then close to release the recorder; cleanFile can delete either
 * file afterwards. isRecording is the shared flag that runs and ends the writer loop, and rate is
 * written by that thread and read by callers through getRate.
 */
package com.lorvario.taojinoaSH.utils;

import android.app.Activity;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 按住说话的录音：先把麦克风的PCM数据录入 raw 文件，松开后转换成语音文件（聊天里以 .mp3 名字发送）。
 * 本工程没有 mp3 编码库，转换结果为 WAV（PCM 16位单声道）格式，播放器按内容识别格式可以正常播放。
 */
public class AudioRecorder2Mp3Util {

	/** cleanFile 的参数：删除 raw 文件 */
	public static final int RAW = 0x0001;
	/** cleanFile 的参数：删除转换后的语音文件 */
	public static final int MP3 = 0x0002;

	/**
	 * Used both for capture and for the rate declared in the WAV header, so changing it keeps the
	 * two consistent.
	 */
	private static final int SAMPLE_RATE = 8000;

	private Activity activity;
	private String rawPath;
	private String mp3Path;
	private String fileName;

	private AudioRecord mRecorder;
	private int bufferSize;
	/**
	 * Volatile so the writer thread sees a stop set on the caller's thread.
	 */
	private volatile boolean isRecording = false;
	private Thread recordThread;
	/** 最近一次读到的音量 */
	private volatile double rate = 0;

	public AudioRecorder2Mp3Util(Activity activity, String rawPath, String mp3Path,
			String fileName) {
		this.activity = activity;
		this.rawPath = rawPath;
		this.mp3Path = mp3Path;
		this.fileName = fileName;
	}

	public String getFileName() {
		return fileName;
	}

	/** 转换后语音文件的路径 */
	public String getPath() {
		return mp3Path;
	}

	/** 当前音量，大约 0~300 */
	public double getRate() {
		return rate;
	}

	/**
	 * 开始录音
	 */
	public boolean startRecording() {
		// A second start while already recording returns false and leaves the running recorder
		// alone.
		if (isRecording) {
			return false;
		}
		try {
			bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE,
					AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
			// getMinBufferSize returns a negative error code for unsupported settings. The
			// fallback of 16000 bytes holds one second of 16-bit samples at 8000 Hz.
			if (bufferSize <= 0) {
				bufferSize = SAMPLE_RATE * 2;
			}
			mRecorder = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
					AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT,
					bufferSize);
			mRecorder.startRecording();
		} catch (Exception e) {
			e.printStackTrace();
			// Releases a half-built recorder so the microphone is not held after a failed start.
			if (mRecorder != null) {
				mRecorder.release();
				mRecorder = null;
			}
			return false;
		}
		// The flag is set before the thread starts, so the loop condition in writeRaw is true on
		// its first check.
		isRecording = true;
		recordThread = new Thread() {
			public void run() {
				writeRaw();
			}
		};
		recordThread.start();
		return true;
	}

	private void writeRaw() {
		FileOutputStream out = null;
		try {
			File file = new File(rawPath);
			file.getParentFile().mkdirs();
			out = new FileOutputStream(file);
			// bufferSize is a byte count, so the short array holds bufferSize/2 samples, and the
			// byte array holds the same samples at two bytes each.
			short[] buffer = new short[bufferSize / 2];
			byte[] bytes = new byte[buffer.length * 2];
			while (isRecording) {
				int read = mRecorder.read(buffer, 0, buffer.length);
				// read returns 0 or a negative error code when it has nothing; the loop retries
				// until isRecording is cleared.
				if (read <= 0) {
					continue;
				}
				long sum = 0;
				for (int i = 0; i < read; i++) {
					sum += Math.abs(buffer[i]);
					// Writes the low byte first (little-endian), as WAV PCM expects. For example,
					// sample 0x1234 becomes bytes 0x34, 0x12.
					bytes[i * 2] = (byte) (buffer[i] & 0xff);
					bytes[i * 2 + 1] = (byte) ((buffer[i] >> 8) & 0xff);
				}
				// Mean absolute amplitude divided by 100: a full-scale signal of 32767 gives about
				// 327, and silence gives 0.
				rate = (double) sum / read / 100;
				out.write(bytes, 0, read * 2);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * 停止录音并把 raw 文件转换成语音文件
	 */
	public boolean stopRecordingAndConvertFile() {
		if (!isRecording) {
			return false;
		}
		isRecording = false;
		try {
			if (recordThread != null) {
				// Waits up to two seconds for the writer thread to leave its loop and close the
				// raw file before the conversion reads it.
				recordThread.join(2000);
			}
			// Stops the recorder without releasing it; close does the release.
			mRecorder.stop();
		} catch (Exception e) {
			e.printStackTrace();
		}
		rate = 0;
		// Conversion runs on the caller's thread and blocks for the length of the file copy.
		return convert();
	}

	/** raw(PCM) 加上 WAV 头写入语音文件 */
	private boolean convert() {
		File raw = new File(rawPath);
		// If the writer never created the raw file, there is nothing to convert and false is
		// returned.
		if (!raw.exists()) {
			return false;
		}
		FileInputStream in = null;
		FileOutputStream out = null;
		try {
			in = new FileInputStream(raw);
			File file = new File(mp3Path);
			file.getParentFile().mkdirs();
			out = new FileOutputStream(file);
			// The header sizes are taken from the raw file's length before the copy begins.
			long dataLen = raw.length();
			out.write(wavHeader(dataLen));
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
			}
		}
	}

	private byte[] wavHeader(long dataLen) {
		// Bytes per second: 8000 samples × 2 bytes = 16000.
		long byteRate = SAMPLE_RATE * 2;
		// The RIFF size is the file size minus 8: the 36 remaining header bytes plus the data. For
		// example, 16000 data bytes gives 16036.
		long riffLen = dataLen + 36;
		byte[] h = new byte[44];
		h[0] = 'R'; h[1] = 'I'; h[2] = 'F'; h[3] = 'F';
		writeInt(h, 4, riffLen);
		h[8] = 'W'; h[9] = 'A'; h[10] = 'V'; h[11] = 'E';
		h[12] = 'f'; h[13] = 'm'; h[14] = 't'; h[15] = ' ';
		writeInt(h, 16, 16);
		h[20] = 1; h[21] = 0; // PCM
		h[22] = 1; h[23] = 0; // 单声道
		writeInt(h, 24, SAMPLE_RATE);
		writeInt(h, 28, byteRate);
		h[32] = 2; h[33] = 0; // 每帧字节数
		h[34] = 16; h[35] = 0; // 位深
		h[36] = 'd'; h[37] = 'a'; h[38] = 't'; h[39] = 'a';
		writeInt(h, 40, dataLen);
		return h;
	}

	private void writeInt(byte[] h, int offset, long value) {
		// Writes the value as 32 bits, least significant byte first, at the given offset.
		h[offset] = (byte) (value & 0xff);
		h[offset + 1] = (byte) ((value >> 8) & 0xff);
		h[offset + 2] = (byte) ((value >> 16) & 0xff);
		h[offset + 3] = (byte) ((value >> 24) & 0xff);
	}

	/**
	 * 删除文件：RAW 删除录音原始文件，MP3 删除语音文件，RAW|MP3 都删除
	 */
	public void cleanFile(int cleanFlag) {
		// The flags are separate bits, so RAW|MP3 (value 3) deletes both files and 0 deletes
		// neither.
		if ((cleanFlag & RAW) != 0) {
			new File(rawPath).delete();
		}
		if ((cleanFlag & MP3) != 0) {
			new File(mp3Path).delete();
		}
	}

	/**
	 * 释放录音资源
	 */
	public void close() {
		// Clearing the flag also ends a writer loop that is still running when close is called
		// without stop; the recorder is released after that.
		isRecording = false;
		if (mRecorder != null) {
			try {
				mRecorder.release();
			} catch (Exception e) {
			}
			mRecorder = null;
		}
	}
}
