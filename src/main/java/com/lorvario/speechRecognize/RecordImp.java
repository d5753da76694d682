/*
 * Contract for starting, stopping and readying a recorder and reading its amplitude.
 */
package com.lorvario.speechRecognize;

public interface RecordImp {
	
	void start();
	
	void stop();
	
	void ready();
	
	void deleteOldFile();
	
	public double getAmplitude();

}
