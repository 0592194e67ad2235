/*
 * Acts as the single JavaScript bridge object for a page shown in an X5 WebView fragment. Each
 * method annotated @JavascriptInterface does the same thing: it packs its string parameters into
 * an Object array, in declaration order, and passes that array to PluginTools.excuteMethod. The
 * call also carries the shared plugin list, a null third argument and the fragment. The plugin
 * list is built once in the constructor from the fragment, Handler and WebView. That list and the
 * fragment are the only state the bridge methods read. None of these methods does any work itself,
 * and the two that return values return fixed constants.
 */
package com.pingan.aiinterview.webview.plugin;

import android.os.Handler;
import android.webkit.JavascriptInterface;

import com.pingan.aiinterview.webview.X5WebViewFragment;
import com.pingan.aiinterview.webview.business.webinterface.AIInterviewInterface;
import com.pingan.aiinterview.webview.utils.PluginTools;
import com.tencent.smtt.sdk.WebView;

import java.util.List;

/**
 * 主插件,类似活动管理器
 */
public class MainPlugin implements CommonInterface, AIInterviewInterface {
    /**
     * Hosting fragment, kept so it can be passed as the last argument of every excuteMethod call
     * in this class; it is set once and never replaced.
     */
    private final X5WebViewFragment mFragment;

    /**
     * 所有插件的集合
     */
    private final List<BasePlugin> mPluginList;

    /**
     * Builds the plugin list once from the same fragment, Handler and WebView. Because the field
     * is final, the plugins created here serve every later bridge call for as long as this object
     * lives.
     */
    public MainPlugin(X5WebViewFragment baseX5WebViewFragment, Handler handler, WebView webView) {
        mFragment = baseX5WebViewFragment;
        mPluginList = PluginTools.getPluginList(baseX5WebViewFragment, handler, webView);
    }

    /**
     * Returns the field itself, not a copy. A caller that adds or removes entries therefore
     * changes the list that every later bridge dispatch receives.
     */
    public List<BasePlugin> getPluginList() {
        return mPluginList;
    }


    /**
     * Zero-argument bridge calls like this one pass an empty array. The call passes no method
     * name, so any choice of which plugin handles it is left to PluginTools.
     */
    @Override
    @JavascriptInterface
    public void goModifyPwdPage() {
        PluginTools.excuteMethod(mPluginList, new Object[0], null, mFragment);
    }

    /**
     * Returns an empty string to JavaScript on every call, whatever excuteMethod does. Nothing a
     * plugin produces comes back through this return value.
     */
    @Override
    @JavascriptInterface
    public String getJavascriptCallback() {
        PluginTools.excuteMethod(mPluginList, new Object[0], null, mFragment);
        return "";
    }

    @Override
    @JavascriptInterface
    public void WltGoCaiku() {
        PluginTools.excuteMethod(mPluginList, new Object[0], null, mFragment);
    }

    /**
     * Shows and hides are separate bridge entries with identical bodies. Each sends an empty
     * array, so the page's call carries no data beyond the fact that it was made.
     */
    @Override
    @JavascriptInterface
    public void showKeyBoard() {
        PluginTools.excuteMethod(mPluginList, new Object[0], null, mFragment);
    }

    @Override
    @JavascriptInterface
    public void hideKeyBoard() {
        PluginTools.excuteMethod(mPluginList, new Object[0], null, mFragment);
    }

    /**
     * The single url string becomes element 0 of the argument array. It is forwarded without
     * checks, so a null or empty value from the page reaches the plugins as is.
     */
    @Override
    @JavascriptInterface
    public void href(String url) {
        PluginTools.excuteMethod(mPluginList, new Object[]{url}, null, mFragment);
    }

    @Override
    @JavascriptInterface
    public void showWarnHUD(String url) {
        // The parameter is named url but is forwarded like any other single string at index 0.
        // Nothing here checks what it holds.
        PluginTools.excuteMethod(mPluginList, new Object[]{url}, null, mFragment);
    }

    @Override
    @JavascriptInterface
    public void getHeadImage(String urlJs) {
        PluginTools.excuteMethod(mPluginList, new Object[]{urlJs}, null, mFragment);
    }

    @Override
    @JavascriptInterface
    public void hrefLocal(String urlJs) {
        PluginTools.excuteMethod(mPluginList, new Object[]{urlJs}, null, mFragment);
    }

    @Override
    @JavascriptInterface
    public void CallPhone(String phone) {
        // The phone string is forwarded unparsed. Any formatting or validation happens on the
        // receiving side, not here.
        PluginTools.excuteMethod(mPluginList, new Object[]{phone}, null, mFragment);
    }

    /**
     * Array order mirrors the parameter list. A handler reading by index sees content at 0 and
     * phone at 1, so swapping the parameters here swaps what the receiver reads.
     */
    @Override
    @JavascriptInterface
    public void CopyText(String content, String phone) {
        PluginTools.excuteMethod(mPluginList, new Object[]{content, phone}, null, mFragment);
    }

    @Override
    @JavascriptInterface
    public void AddContact(String content, String phone) {
        PluginTools.excuteMethod(mPluginList, new Object[]{content, phone}, null, mFragment);
    }

    @Override
    @JavascriptInterface
    public void OpenBrows(String phone) {
        PluginTools.excuteMethod(mPluginList, new Object[]{phone}, null, mFragment);
    }

    /**
     * Two strings are forwarded in declaration order, phone at index 0 and phone2 at index 1, with
     * no check that either is present.
     */
    @Override
    @JavascriptInterface
    public void location(String phone, String phone2) {
        PluginTools.excuteMethod(mPluginList, new Object[]{phone, phone2}, null, mFragment);
    }

    /**
     * The callback name given by the page is forwarded unchanged as the only argument. It is not
     * resolved or called here.
     */
    @Override
    @JavascriptInterface
    public void GetParam(String javascriptCallback) {
        PluginTools.excuteMethod(mPluginList, new Object[]{javascriptCallback}, null, mFragment);
    }

    @Override
    @JavascriptInterface
    public void GetEoaParam(String javascriptCallback) {
        PluginTools.excuteMethod(mPluginList, new Object[]{javascriptCallback}, null, mFragment);
    }

    @JavascriptInterface
    @Override
    public void searchcontact(String seachKey, String javascriptCallback) {
        PluginTools.excuteMethod(mPluginList, new Object[]{seachKey, javascriptCallback}, null, mFragment);
    }

    @JavascriptInterface
    @Override
    public void searchfriend(String seachKey, String javascriptCallback) {
        PluginTools.excuteMethod(mPluginList, new Object[]{seachKey, javascriptCallback}, null, mFragment);
    }

    @JavascriptInterface
    @Override
    public void searchphonecontact(String seachKey, String javascriptCallback) {
        PluginTools.excuteMethod(mPluginList, new Object[]{seachKey, javascriptCallback}, null, mFragment);
    }

    /**
     * The first parameter is an id rather than a search key, but it still lands at index 0 with
     * the callback at index 1.
     */
    @JavascriptInterface
    @Override
    public void searchcontactdetails(String umid, String javascriptCallback) {
        PluginTools.excuteMethod(mPluginList, new Object[]{umid, javascriptCallback}, null, mFragment);
    }

    @JavascriptInterface
    @Override
    public void showcontactmenu() {
        PluginTools.excuteMethod(mPluginList, new Object[0], null, mFragment);
    }

    @JavascriptInterface
    @Override
    public void hidecontactmenu() {
        PluginTools.excuteMethod(mPluginList, new Object[0], null, mFragment);
    }

    @JavascriptInterface
    @Override
    public void lastLoadURL(String javascriptCallback) {
        PluginTools.excuteMethod(mPluginList, new Object[]{javascriptCallback}, null, mFragment);
    }

    @JavascriptInterface
    @Override
    public void isPamo(String javascriptCallback) {
        PluginTools.excuteMethod(mPluginList, new Object[]{javascriptCallback}, null, mFragment);
    }

    @JavascriptInterface
    @Override
    public void qrCodeScan(String javascriptCallback) {
        PluginTools.excuteMethod(mPluginList, new Object[]{javascriptCallback}, null, mFragment);
    }

    /**
     * File url at index 0 and file name at index 1. Neither is opened or checked here.
     */
    @JavascriptInterface
    @Override
    public void previewFiles(String url, String fileName) {
        PluginTools.excuteMethod(mPluginList, new Object[]{url, fileName}, null, mFragment);
    }

    /**
     * Eight strings are forwarded in declaration order, and javascriptCallback sits last at index
     * 7. Reordering these parameters without changing the receiving side would shift every index.
     */
    @JavascriptInterface
    @Override
    public void shareGlobel(String shareType, String linkURL, String title, String description, String thumbUrl,
                            String mediaTagName, String WXScene, String javascriptCallback) {
        PluginTools.excuteMethod(mPluginList, new Object[]{shareType, linkURL, title, description, thumbUrl,
                mediaTagName, WXScene, javascriptCallback}, null, mFragment);
    }

    @JavascriptInterface
    @Override
    public void locationServicesEnabled(String javascriptCallback) {
        PluginTools.excuteMethod(mPluginList, new Object[]{javascriptCallback}, null, mFragment);
    }

    @JavascriptInterface
    @Override
    public void startLocation(String javascriptCallback) {
        PluginTools.excuteMethod(mPluginList, new Object[]{javascriptCallback}, null, mFragment);
    }

    @JavascriptInterface
    @Override
    public void queryMoDeviceId(String javascriptCallback) {
        PluginTools.excuteMethod(mPluginList, new Object[]{javascriptCallback}, null, mFragment);
    }

    /**
     * Four strings go to indices 0 to 3. The matching end call below reuses the same first three
     * fields in the same positions.
     */
    @JavascriptInterface
    @Override
    public void startUploadThirdPartRequestLog(String requestUrl, String requestID,
                                               String systemName, String requestParams) {
        PluginTools.excuteMethod(mPluginList, new Object[]{requestUrl, requestID,
                systemName, requestParams}, null, mFragment);
    }

    /**
     * Shares requestUrl, requestID and systemName with the start call at indices 0 to 2.
     * responseCode and resultStatus land at indices 3 and 4.
     */
    @JavascriptInterface
    @Override
    public void endUploadThirdPartRequestLog(String requestUrl, String requestID,
                                             String systemName, String responseCode, String resultStatus) {
        PluginTools.excuteMethod(mPluginList, new Object[]{requestUrl, requestID,
                systemName, responseCode, resultStatus}, null, mFragment);
    }

    @JavascriptInterface
    @Override
    public void backToHome() {
        PluginTools.excuteMethod(mPluginList, new Object[0], null, mFragment);
    }

    @Override
    @JavascriptInterface
    public void getPhotos(String javascriptCallback) {
        PluginTools.excuteMethod(mPluginList, new Object[]{javascriptCallback}, null, mFragment);
    }

    /**
     * The parameter is named callbackFuncName rather than javascriptCallback, but it is forwarded
     * the same way as the only element.
     */
    @JavascriptInterface
    @Override
    public void queryNativeFontSize(String callbackFuncName) {
        PluginTools.excuteMethod(mPluginList, new Object[]{callbackFuncName}, null, mFragment);
    }

    /**
     * Sizes and notes arrive as strings and are not parsed here. The six-element array puts
     * qualityArray at index 4 and the callback at index 5.
     */
    @JavascriptInterface
    @Override
    public void getQualityPhoto(String minSize, String minSizeNote, String maxSize, String maxSizeNote,
                                String qualityArray, String javascriptCallback) {
        PluginTools.excuteMethod(mPluginList, new Object[]{minSize, minSizeNote, maxSize, maxSizeNote,
                qualityArray, javascriptCallback}, null, mFragment);
    }

    @JavascriptInterface
    @Override
    public void getLoginInfo(String javascriptCallback) {
        PluginTools.excuteMethod(mPluginList, new Object[]{javascriptCallback}, null, mFragment);
    }

    @JavascriptInterface
    @Override
    public void getPersonInfo(String javascriptCallback) {
        PluginTools.excuteMethod(mPluginList, new Object[]{javascriptCallback}, null, mFragment);
    }

    @Override
    @JavascriptInterface
    public void getWifiInformation(String javascriptCallback) {
        PluginTools.excuteMethod(mPluginList, new Object[]{javascriptCallback}, null, mFragment);
    }


    @JavascriptInterface
    @Override
    public void getTicket(String javascriptCallback) {
        PluginTools.excuteMethod(mPluginList, new Object[]{javascriptCallback}, null, mFragment);
    }

    @Override
    @JavascriptInterface
    public void setTitle(String subHeadword) {
        // The title text is forwarded raw at index 0. Nothing here applies it to the fragment
        // directly.
        PluginTools.excuteMethod(mPluginList, new Object[]{subHeadword}, null, mFragment);
    }

    @Override
    @JavascriptInterface
    public void goToBack() {
        PluginTools.excuteMethod(mPluginList, new Object[0], null, mFragment);
    }

    /**
     * Returns false to JavaScript on every call, regardless of what the plugins do. The dispatch
     * itself still runs first.
     */
    @Override
    @JavascriptInterface
    public boolean goBack() {
        PluginTools.excuteMethod(mPluginList, new Object[0], null, mFragment);
        return false;
    }

    /**
     * Text at index 0 and callback at index 1. startVoiceIdentify below forwards only a callback,
     * and stopVoiceIdentify forwards an empty array.
     */
    @Override
    @JavascriptInterface
    public void onAddText(String showText, String strCallback) {
        PluginTools.excuteMethod(mPluginList, new Object[]{showText, strCallback}, null, mFragment);
    }

    @Override
    @JavascriptInterface
    public void startVoiceIdentify(String strCallback) {
        PluginTools.excuteMethod(mPluginList, new Object[]{strCallback}, null, mFragment);
    }

    @Override
    @JavascriptInterface
    public void stopVoiceIdentify() {
        PluginTools.excuteMethod(mPluginList, new Object[0], null, mFragment);
    }

    @Override
    @JavascriptInterface
    public void showMenu(String strShowValue, String strJsCallback) {
        PluginTools.excuteMethod(mPluginList, new Object[]{strShowValue, strJsCallback}, null, mFragment);
    }

    @Override
    @JavascriptInterface
    public void toWLT(String strValue) {
        PluginTools.excuteMethod(mPluginList, new Object[]{strValue}, null, mFragment);
    }

    @Override
    @JavascriptInterface
    public void getPhoto(String strCallback) {
        PluginTools.excuteMethod(mPluginList, new Object[]{strCallback}, null, mFragment);
    }
    /**
     * Shares the single-callback layout of getPhoto above. The two differ only in which bridge
     * method the page invoked.
     */
    @Override
    @JavascriptInterface
    public void getPhotoSource(String strCallback) {
        PluginTools.excuteMethod(mPluginList, new Object[]{strCallback}, null, mFragment);
    }

    @Override
    @JavascriptInterface
    public void getPhoneNumber(String strJsCallback) {
        PluginTools.excuteMethod(mPluginList, new Object[]{strJsCallback}, null, mFragment);
    }

    @Override
    @JavascriptInterface
    public void alert(String strValue) {
        PluginTools.excuteMethod(mPluginList, new Object[]{strValue}, null, mFragment);
    }

    /**
     * Takes no arguments and sends an empty array. This class does not reload the WebView itself.
     */
    @Override
    @JavascriptInterface
    public void reload() {
        PluginTools.excuteMethod(mPluginList, new Object[0], null, mFragment);
    }

    @Override
    @JavascriptInterface
    public void getSysVerison(String strJsCallback) {
        PluginTools.excuteMethod(mPluginList, new Object[]{strJsCallback}, null, mFragment);
    }

    @Override
    @JavascriptInterface
    public void getDeviceNameAndVersion(String strJsCallback) {
        PluginTools.excuteMethod(mPluginList, new Object[]{strJsCallback}, null, mFragment);
    }

    @Override
    @JavascriptInterface
    public void nativeGetTAIToken(String javascriptCallback) {
        PluginTools.excuteMethod(mPluginList, new Object[]{javascriptCallback}, null, mFragment);
    }

    @Override
    @JavascriptInterface
    public void hideMenu() {
        PluginTools.excuteMethod(mPluginList, new Object[0], null, mFragment);
    }

    @Override
    @JavascriptInterface
    public void loadFinish() {
        PluginTools.excuteMethod(mPluginList, new Object[0], null, mFragment);
    }

    @Override
    @JavascriptInterface
    public void goBackWorkPlace() {
        PluginTools.excuteMethod(mPluginList, new Object[0], null, mFragment);
    }

    @Override
    @JavascriptInterface
    public void goStaffDetails(String UMID) {
        PluginTools.excuteMethod(mPluginList, new Object[]{UMID}, null, mFragment);
    }
    /**
     * This name has two overloads. This one sends a two-element array, while the single-argument
     * form below sends a one-element array, so the two arrays differ only in length.
     */
    @JavascriptInterface
    @Override
    public void setTitleBarColor(String colorHex, String javaCallback) {
        PluginTools.excuteMethod(mPluginList, new Object[]{colorHex, javaCallback}, null, mFragment);
    }
    @Override
    @JavascriptInterface
    public void setTitleBarColor(String colorHex) {
        PluginTools.excuteMethod(mPluginList, new Object[]{colorHex}, null, mFragment);
    }
    @JavascriptInterface
    @Override
    public void getClientVersion(String args) {
        PluginTools.excuteMethod(mPluginList, new Object[]{args}, null, mFragment);
    }

    @Override
    @JavascriptInterface
    public void setTitleBarVisibility(String visibility) {
        PluginTools.excuteMethod(mPluginList, new Object[]{visibility}, null, mFragment);
    }

    @Override
    @JavascriptInterface
    public void changeTitle(String Title) {
        PluginTools.excuteMethod(mPluginList, new Object[]{Title}, null, mFragment);
    }

    /**
     * Four strings are forwarded with the callback last at index 3. logoType and barcodeImgUrl are
     * passed through unexamined.
     */
    @Override
    @JavascriptInterface
    public void setHomeTitle(String strTitle, String logoType, String barcodeImgUrl, String javascriptCallback) {
        PluginTools.excuteMethod(mPluginList, new Object[]{strTitle, logoType, barcodeImgUrl, javascriptCallback}, null, mFragment);
    }

    /**
     * The JSON is forwarded as a raw string and is not parsed here, so malformed text reaches the
     * plugins unchanged.
     */
    @Override
    @JavascriptInterface
    public void setParam(String json) {
        PluginTools.excuteMethod(mPluginList, new Object[]{json}, null, mFragment);
    }

    @Override
    @JavascriptInterface
    public void setEoaParam(String json) {
        PluginTools.excuteMethod(mPluginList, new Object[]{json}, null, mFragment);
    }

    @Override
    @JavascriptInterface
    public void test() {
        PluginTools.excuteMethod(mPluginList, new Object[0], null, mFragment);
    }

    /**
     * Title at index 0 and callback at index 1, following the same two-element pattern as the
     * other prompt-style calls.
     */
    @Override
    @JavascriptInterface
    public void confirm(String title, String javascriptCallback) {
        PluginTools.excuteMethod(mPluginList, new Object[]{title, javascriptCallback}, null, mFragment);
    }


    @JavascriptInterface
    @Override
    public void nativeGetHttpHeadConfig(String javascriptCallback) {
        PluginTools.excuteMethod(mPluginList, new Object[]{javascriptCallback}, null, mFragment);
    }

    /**
     * Audio url at index 0 and callback at index 1. The stop call below takes no arguments and
     * sends an empty array.
     */
    @JavascriptInterface
    @Override
    public void nativeStartPlayAudio(String url, String javascriptCallback) {
        PluginTools.excuteMethod(mPluginList, new Object[]{url, javascriptCallback}, null, mFragment);
    }

    @JavascriptInterface
    @Override
    public void nativeStopPlayAudio() {
        PluginTools.excuteMethod(mPluginList, new Object[0], null, mFragment);
    }

    @JavascriptInterface
    @Override
    public void nativeSaveUserInfo(String jsonInfo) {
        PluginTools.excuteMethod(mPluginList, new Object[]{jsonInfo}, null, mFragment);
    }

    /**
     * Id at index 0 and callback at index 1, matching the two-element layout used across the other
     * native start calls.
     */
    @JavascriptInterface
    @Override
    public void nativeStartRecord(String id, String javascriptCallback) {
        PluginTools.excuteMethod(mPluginList, new Object[]{id, javascriptCallback}, null, mFragment);
    }


    /**
     * Passes a null array rather than an empty one. Code that reads the argument array must handle
     * both forms, because the zero-argument methods in this class use each of them.
     */
    @JavascriptInterface
    @Override
    public void nativeStopRecord() {
        PluginTools.excuteMethod(mPluginList, null, null, mFragment);
    }

    @Override
    @JavascriptInterface
    public void nativeFaceDetectSwitch(String switchValue, String javascriptCallback) {
        PluginTools.excuteMethod(mPluginList, new Object[]{switchValue, javascriptCallback}, null, mFragment);
    }

    /**
     * Six strings with the callback last at index 5. The one-argument overload further down sends
     * only switchValue, so the receiver sees either a one-element or a six-element array under
     * this name.
     */
    @Override
    @JavascriptInterface
    public void nativeVoiceDetectSwitch(String switchValue, String silentInterval, String speakInterval,
                                        String interruption, String minTime,String javascriptCallback) {
        PluginTools.excuteMethod(mPluginList, new Object[]{switchValue, silentInterval, speakInterval,
                interruption, minTime, javascriptCallback}, null, mFragment);
    }

    /**
     * Interval, resolution and fps arrive as strings at indices 0 to 2. They are not converted to
     * numbers here.
     */
    @Override
    @JavascriptInterface
    public void nativeShowVideoView(String interval, String resolution, String fps) {
        PluginTools.excuteMethod(mPluginList, new Object[]{interval, resolution, fps}, null, mFragment);
    }

    /**
     * Like nativeStopRecord, this sends a null array instead of an empty one.
     */
    @Override
    @JavascriptInterface
    public void nativeHideVideoView() {
        PluginTools.excuteMethod(mPluginList, null, null, mFragment);
    }

    @Override
    @JavascriptInterface
    public void nativeStartSpeechToText(String silentInterval, String speakInterval, String period,
                                        String javascriptCallback) {
        // Three timing strings at indices 0 to 2 and the callback at index 3. The stop call below
        // also passes a null array.
        PluginTools.excuteMethod(mPluginList, new Object[]{silentInterval, speakInterval, period, javascriptCallback}, null, mFragment);
    }

    @Override
    @JavascriptInterface
    public void nativeStopSpeechToText() {
        PluginTools.excuteMethod(mPluginList, null, null, mFragment);
    }

    @JavascriptInterface
    @Override
    public void nativeSemanticCommand(String javascriptCallback) {
        PluginTools.excuteMethod(mPluginList, new Object[]{javascriptCallback}, null, mFragment);
    }

    @Override
    @JavascriptInterface
    public void nativeSetBackDialogMessage(String backDialogMessage) {
        PluginTools.excuteMethod(mPluginList, new Object[]{backDialogMessage}, null, mFragment);
    }

    /**
     * Visibility arrives as a string, not a boolean, and is forwarded unconverted at index 0.
     */
    @Override
    @JavascriptInterface
    public void nativeSetBackDialogVisibility(String backDialogVisibility) {
        PluginTools.excuteMethod(mPluginList, new Object[]{backDialogVisibility}, null, mFragment);
    }

    @Override
    @JavascriptInterface
    public void htmlToNativePage(String pageTag) {
        PluginTools.excuteMethod(mPluginList, new Object[]{pageTag}, null, mFragment);
    }

    @Override
    @JavascriptInterface
    public void nativeShowAudioAnimationView(String margin, String animationType, String animationAutoInvert, String javascriptCallback) {
        PluginTools.excuteMethod(mPluginList, new Object[]{margin, animationType, animationAutoInvert,javascriptCallback}, null, mFragment);
    }

    /**
     * new Object[]{} is an empty array, the same as new Object[0], and not the null form used by
     * the stop calls.
     */
    @Override
    @JavascriptInterface
    public void nativeGoneAudioAnimation() {
        PluginTools.excuteMethod(mPluginList, new Object[]{}, null, mFragment);
    }

    @Override
    @JavascriptInterface
    public void nativeSaveInterviewIdAndQuestionId(String interviewId, String questionId, String interviewType) {
        // Three ids at indices 0 to 2. nativeGetInterviewId below forwards only a callback, so any
        // storing or reading of these values happens outside this class.
        PluginTools.excuteMethod(mPluginList, new Object[]{interviewId, questionId, interviewType}, null, mFragment);
    }

    @Override
    @JavascriptInterface
    public void nativeGetInterviewId(String javascriptCallback) {
        PluginTools.excuteMethod(mPluginList, new Object[]{javascriptCallback}, null, mFragment);
    }

    @Override
    @JavascriptInterface
    public void nativeSetLoadingDialog(String isShowDialog) {
        PluginTools.excuteMethod(mPluginList, new Object[]{isShowDialog}, null, mFragment);
    }

    /**
     * The single-argument overload of nativeVoiceDetectSwitch sends a one-element array holding
     * only switchValue.
     */
    @Override
    @JavascriptInterface
    public void nativeVoiceDetectSwitch(String switchValue) {
        PluginTools.excuteMethod(mPluginList, new Object[]{switchValue}, null, mFragment);
    }


    /**
     * Progress is forwarded as a string, with no range or number check here.
     */
    @Override
    @JavascriptInterface
    public void nativeAnswerProgressUpdate(String progress) {
        PluginTools.excuteMethod(mPluginList, new Object[]{progress}, null, mFragment);
    }

    /**
     * File name, type and callback go to indices 0 to 2. This is the same ordered pass-through
     * used by every bridge method above.
     */
    @Override
    @JavascriptInterface
    public void nativeUploadImage(String fileName, String type, String javascriptCallback) {
        PluginTools.excuteMethod(mPluginList, new Object[]{fileName, type,javascriptCallback}, null, mFragment);
    }
}
