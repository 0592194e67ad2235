/*
 * Declares the calls the web page makes into native code for an interview: page navigation, audio
 * playback, speech-to-text, recording, image upload, voice and face detection, dialogs, and
 * showing or hiding the video view and audio animation. Every argument is a String, so flags,
 * durations and coordinates arrive as text and must be parsed by the implementer.
 */
package com.pingan.aiinterview.webview.business.webinterface;

public interface AIInterviewInterface {

    void htmlToNativePage(String innerNav);

    void nativeGetInterviewId(String par);

    void nativeHideVideoView();

    void nativeStartPlayAudio(String originUrl,String par);

    void nativeStopPlayAudio();

    void nativeStartSpeechToText( String url,  String loginTitle,  String isLongClickEnable,String par );

    void nativeStopSpeechToText();

    void nativeUploadImage( String url, String body,String par);

    void nativeGetHttpHeadConfig(String paramStr);

    void nativeVoiceDetectSwitch(String switchType, String templateId, String vocalTime, String resultType,
                                 String faceResultList, String par);

    /**
     * Single-argument overload of the six-argument switch above; it carries only the switch type.
     */
    void nativeVoiceDetectSwitch(String switchType);

    void nativeStartRecord(String param, String par);

    void nativeStopRecord();

    void nativeSetBackDialogVisibility(String showPauseUrl);

    void nativeSetBackDialogMessage(String commonFaceTip);

    void nativeSetLoadingDialog(String loadingDialogText);

    void nativeSemanticCommand(String  callbackName);

    void nativeSaveInterviewIdAndQuestionId(String uploadUrl,String interviewId,String par);

    void nativeFaceDetectSwitch(String  open,String  duration);

    void nativeAnswerProgressUpdate(String  isHandDraw);

    void nativeSaveUserInfo(String  userInfo );

    void nativeShowVideoView(String x,String y,String par );
    void nativeGoneAudioAnimation();

    void nativeShowAudioAnimationView(String imgStr,String voiceStr,String textStr,String par  );

}
