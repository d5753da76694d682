package com.lorvario.taojinoaSH.chat;

/**
 * Java bindings to native audio and video conversion and mixing routines. The static block loads
 * the ffmpeg and transwav libraries when the class is initialised, so a missing library makes the
 * first use of the class fail.
 */
public class MixManager {
	
	public native int TransMp3ToWav(String path1, String path, int channel, int data, int bitno);
	
	public native int TransVideo(String outputfile, String inputfile);
	
	
	public native int MixMp4(String videoPath, String abm, String outName);
	
	public native int getTotailLen(String filePath);
	
	public native int MixAudio(String srcDir, String abm, String outName);

	public native int getCurrSizeMp3();
	
	

	public native String getStringJni();
	
	
	static
	{
		System.loadLibrary("ffmpeg");
		System.loadLibrary("transwav");
	}
}
