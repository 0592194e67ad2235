/*
 * Parameter names as string constants. Those ending in '=' are prefixes for key=value text, while
 * the rest equal their own constant name.
 */
package com.pingan.paic.speech.constant;

public class PAICSpeechParam {
	

	public static final String RECORD_ID = "RECORD_ID";
	
	//用以判断是否要处理录制的音频
	public static final String VAD_RES = "vad_res=";
	
	//用以获取录音开始时间
	public static final String BOS_TIME = "bos=";
	
	//用以获取录音结束时间
	public static final String EOS_TIME = "eos=";
	
	/**
	 * Same key= form as VAD_RES, BOS_TIME and EOS_TIME above.
	 */
	public static final String OUTPUT_FILE = "output=";
	
	//上传录音文件格式
	public static final String UPLOAD_FILE_FORMAT = "UPLOAD_FILE_FORMAT";
	
	/**
	 * SAMPLE_RATE_CHANGE and PAIC_SILENCE_DURATION, like RECORD_ID, are bare names with no '='
	 * suffix.
	 */
	public static final String SAMPLE_RATE_CHANGE = "SAMPLE_RATE_CHANGE";
	
	//用以获取modelCode，即场景ID
	public static final String MODEL_CODE = "MODEL_CODE";
	
	public static final String PAIC_SILENCE_DURATION = "PAIC_SILENCE_DURATION";

	//是否进行标点符号的识别和输出
	public static final String REMOVE_PUNCTUATION = "REMOVE_PUNCTUATION";
	
	/**初始化参数*/
	public static final String USER_ID = "uid=";
	
	/**初始化参数*/
	public static final String SCENE_ID = "sceneid=";
	
	/** 标点符号模式*/
	public static final String TTS_SPEAK_PUNCTUATION_MARK_MODE = "ram=";
	
	/** 音调*/
	public static final String TTS_SPEAK_VOICE_PITCH = "pit=";
	
	/** 发音人 vid*/
	public static final String TTS_SPEAK_VOICE_CODE = "vid=";
	
	//TTS播放的语速
	public static final String TTS_SPEAK_VOICE_SPEED = "spd=";
	
	/** 音量*/
	public static final String TTS_SPEAK_VOICE_VOLUME = "vol=";
	
	/** 英文格式*/
	public static final String TTS_SPEAK_ENGLISH_MODE = "reg=";
	
	/**数字格式*/
	public static final String TTS_SPEAK_NUMBER_MODE = "rdn=";
	
}
