package com.iflytek.cloud;

/**
 * Stand-in for 讯飞语音 SDK 的 SpeechConstant：应用设置的识别参数名。
 */
public class SpeechConstant {
	/** 以 null 值设置时清空全部参数 */
	public static final String PARAMS = "params";
	public static final String ENGINE_TYPE = "engine_type";
	public static final String RESULT_TYPE = "result_type";
	public static final String LANGUAGE = "language";
	public static final String ACCENT = "accent";
	public static final String VAD_BOS = "vad_bos";
	public static final String VAD_EOS = "vad_eos";
	public static final String ASR_PTT = "asr_ptt";
	public static final String AUDIO_FORMAT = "audio_format";
	/** 识别结束时录音保存的路径 */
	public static final String ASR_AUDIO_PATH = "asr_audio_path";
}
