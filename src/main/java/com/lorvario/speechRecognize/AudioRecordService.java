/*
 * Contract for a recorder that starts, stops, reports amplitude and names its file.
 */
package com.lorvario.speechRecognize;

public interface AudioRecordService {

	void start();

	void stop();

	void ready();

	void deleteOldFile();

	public String getFilename();

	public double getAmplitude();

}
