/*
 * Connects a web page shown in a WebView to native Android features and answers it by loading
 * callback scripts back into the same WebView. Most bridge methods log when webview debugging is
 * on, post a Runnable to mHandler, and pass a string built by CommonUtilities.getFormatJscipt from
 * the page's callback name and the result to mWebView.loadUrl. State is shared across calls:
 * loadUrl is written by href and reload and reported by lastLoadURL, while getPhoto sets photoName
 * and the static PluginTools.javascriptCallback that onActivityResult and requestPicUpload later
 * read. A photo result is only handled after getPhoto has launched the camera with request code
 * 17. Many interface methods have empty bodies and do nothing.
 */
package com.pingan.aiinterview.webview.plugin;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.google.gson.Gson;
import com.pingan.aiinterview.R;
import com.pingan.aiinterview.utils.BitmapUtils;
import com.pingan.aiinterview.utils.CameraUtils;
import com.pingan.aiinterview.utils.CommonUtilities;
import com.pingan.aiinterview.webview.WebViewActivity;
import com.pingan.aiinterview.webview.bean.ThirdApp2H5Bean;
import com.pingan.aiinterview.webview.listener.PluginCommonListener;
import com.pingan.aiinterview.webview.utils.Debug;
import com.pingan.aiinterview.webview.utils.PluginTools;
import com.pingan.core.im.client.IMClientConfig;
import com.pingan.core.im.http.util.ApplicationUtil;
import com.pingan.core.im.log.PALog;
import com.pingan.core.im.utils.DeviceUtil;
import com.pingan.core.im.utils.SharedPreferencesUtil;
import com.pingan.paimkit.common.userdata.PMDataManager;
import com.pingan.paimkit.module.contact.bean.FriendsContact;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonPlugin extends BasePlugin implements CommonInterface, PluginCommonListener {
    private int getPhotoType;
    public final static int ONE_COMM = 0;
    public final static int TWO_COMM = 1;
    public final static int ONE_GQ = 2;

    /**
     * Width and height bounds passed to BitmapUtils.compressBitmap when a captured photo is turned
     * into upload bytes.
     */
    private final static int reqWidth = 640;
    private final static int reqHeight = 960;
    private String TAG = getClass().getSimpleName();
    /**
     * Last URL known to the plugin, set by href, reload and the first lastLoadURL call; it starts
     * empty.
     */
    private String loadUrl = "";
    /**
     * True until lastLoadURL has run once; that first call seeds loadUrl from the WebView's
     * current URL.
     */
    private boolean firstLoadUrlTag = true;
    /**
     * File name under external storage where the camera writes its picture; getPhoto replaces it
     * before each capture and onActivityResult reads the same value back, so the two must not
     * change it in between.
     */
    private String photoName = "uploadimg.jpg";

    @Override
    public void setParam(String param) {
    }

    @Override
    public void setEoaParam(String eoaParam) {
    }

    @Override
    public void setHomeTitle(final String type, final String array,
                             final String index, final String javacallback) {
        // Logs on every call, unlike most methods here, which only log when Debug.isDebugWebview()
        // is true.
        PALog.d(TAG, "webview/" + "setHomeTitle()" + " be called." + ",type:" + type + ",array:" + array + "index:" + index + ",callback:" + javacallback);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The host activity is cast to WebViewActivity, so this only works when the plugin
                // sits in that activity; any other activity type throws ClassCastException inside
                // the posted Runnable.
                if (getActivity() != null) {
                    ((WebViewActivity) getActivity()).setHomeTitle(type, array, index, javacallback);
                }
            }
        });
    }

    @Override
    public void hideMenu() {
    }

    @Override
    public void setTitleBarVisibility(String visibility) {
    }


    @Override
    public void confirm(final String title, final String javascriptCallback) {
    }

    @Override
    public void changeTitle(final String title) {
        if (Debug.isDebugWebview()) {
            PALog.d(TAG, "webview/" + "changeTitle:" + title);
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // One specific title string is never applied, and a null activity skips the
                // update, so the page can send that title without changing the bar.
                if (!"外网邮件追踪".equals(title) && getActivity() != null) {
                    ((WebViewActivity) getActivity()).setmTitle(title);
                }
            }
        });
    }

    @Override
    public void goStaffDetails(String empName) {

    }

    @Override
    public void setTitleBarColor(final String titleBarColor, final String javaCallback) {
    }

    @Override
    public void setTitleBarColor(String titleBarColor) {

    }


    @Override
    public void getClientVersion(final String javascriptCallback) {
        if (Debug.isDebugWebview()) {
            PALog.d(TAG, "webview/" + "getClientVersion:" + "be called. callback:" + javascriptCallback);
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                String version;
                try {
                    if (getActivity() != null) {
                        // The version is only reported when the fragment exists and the activity
                        // is not finishing; otherwise no callback fires at all.
                        if (mWebviewFragment != null) {
                            if (getActivity() != null && !getActivity().isFinishing()) {
                                version = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
                                String javacallback = CommonUtilities.getFormatJscipt(javascriptCallback, false, new String[]{version});
                                mWebView.loadUrl(javacallback);
                            }
                        }
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    // If the package lookup fails, the page still gets an answer, a fixed version
                    // string, instead of no callback.
                    version = "1.0.1";
                    String javacallback = CommonUtilities.getFormatJscipt(javascriptCallback, false, new String[]{version});
                    mWebView.loadUrl(javacallback);
                }

            }
        });

    }


    /**
     * 页面加载完成后调用，用于隐藏菊花
     */
    @Override
    public void loadFinish() {
        if (Debug.isDebugWebview()) {
            PALog.d(TAG, "webview/" + "loadFinish:" + "be called");
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    if (mWebviewFragment != null) {
                        // Hides the loading dialog that reload shows, so the page is expected to
                        // call this once it has finished rendering.
                        mWebviewFragment.hideDialog();
                    }
                }

            }
        });
    }

    /**
     * 用于返回到工作台，直接关闭Activity
     */
    @Override
    public void goBackWorkPlace() {
        if (Debug.isDebugWebview()) {
            PALog.d(TAG, "webview/" + "goBackWorkPlace:" + "be called");
        }
        // Finishes the activity right away on the calling thread, without posting to mHandler like
        // the other methods.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void setTitle(final String title) {
    }

    @Override
    public void goToBack() {
        if (Debug.isDebugWebview()) {
            PALog.d(TAG, "webview/" + "goToBack:");
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Walks back through the WebView history first and only closes the activity once
                // there is no page left to return to.
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                }
            }
        });
    }

    @Override
    public boolean goBack() {
        // Runs the page's own "back" function with one empty argument and returns true, so the
        // caller treats the back action as handled whatever the page does; unlike most methods
        // this is not posted to mHandler.
        mWebView.loadUrl(CommonUtilities.getFormatJscipt("back", false, new String[]{""}));
        return true;
    }


    @Override
    public void onAddText(final String text, final String javascriptCallback) {
        if (Debug.isDebugWebview()) {
            PALog.d(TAG, "webview/" + "onAddText:" + "be called ,text:" + text + ",javascriptCallback" + javascriptCallback);
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Echoes the given text back to the callback; concatenating with "" turns a null
                // text into the string "null" rather than failing.
                String javacallback = CommonUtilities.getFormatJscipt(javascriptCallback, false, new String[]{"" + text});
                mWebView.loadUrl(javacallback);
            }
        });
    }

    @Override
    public void startVoiceIdentify(String javascriptCallback) {
    }

    @Override
    public void stopVoiceIdentify() {
    }

    @Override
    public void showMenu(String menuItems, String javascriptCallback) {
    }

    @Override
    public void toWLT(String url) {
    }

    @Override
    public void getPhoto(final String javascriptCallback) {
        if (Debug.isDebugWebview()) {
            PALog.d(TAG, "webview/" + "getPhoto:" + "be called. callback:" + javascriptCallback);
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    // Stores the callback in the static PluginTools field, not on this instance,
                    // because the answer is sent later from onActivityResult; a second getPhoto
                    // before the first result overwrites it.
                    PluginTools.javascriptCallback = javascriptCallback;
                    // If the camera cannot be used, a toast is shown and the callback is never
                    // invoked, not even with a cancel.
                    if (!CameraUtils.isCameraCanUse()) {
                        Toast.makeText(getActivity(), getActivity().getString(R.string.permission_check_camera), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // A new timestamped name is chosen per capture and kept in photoName so
                    // onActivityResult can find the same file in external storage.
                    photoName = getPhotoFileName();
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), photoName)));
                    // Request code 17 must match the check in onActivityResult, or the picture is
                    // never processed.
                    startActivityForResult(intent, 17);
                }
            }
        });

    }

    @Override
    public void getPhotoSource(String javascriptCallback) {
    }

    @Override
    public void getPhoneNumber(final String javascriptCallback) {
        if (Debug.isDebugWebview()) {
            PALog.d(TAG, "webview/" + "getPhoneNumber:" + "be called. callback:" + javascriptCallback);
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Starts as an empty string so the page still gets a callback when no user
                // information is stored.
                String phoneNumber = "";
                FriendsContact contact = PMDataManager.getInstance().getUserInformation();
                if (contact != null) {
                    phoneNumber = contact.getMobilePhone();
                }
                String javacallback = CommonUtilities.getFormatJscipt(javascriptCallback, false, new String[]{phoneNumber});
                mWebView.loadUrl(javacallback);
            }
        });
    }

    @Override
    public void alert(String title) {
    }

    @Override
    public void reload() {
        if (Debug.isDebugWebview()) {
            PALog.d(TAG, "webview/" + "reload:" + "be called");
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    if (mWebviewFragment != null) {
                        // Shows the loading dialog before reloading; loadFinish from the page is
                        // what hides it again.
                        mWebviewFragment.showDialog();
                        // Re-reads the current URL so a reload after in-page navigation reloads
                        // where the user is, and lastLoadURL then reports this URL.
                        loadUrl = mWebView.getUrl();
                        if (Debug.isDebugWebview()) {
                            PALog.d(TAG, "webview/" + "reload url:" + loadUrl);
                        }
                        if (Build.VERSION.SDK_INT == 14 || Build.VERSION.SDK_INT == 15) {
                            if (loadUrl.contains("#")) {
                                String newurl = loadUrl.substring(0, loadUrl.indexOf('#'));
                                mWebView.loadUrl(newurl);
                            } else if (loadUrl.contains("?")) {
                                String newurl = loadUrl.substring(0, loadUrl.indexOf('?'));
                                mWebView.loadUrl(newurl);
                            } else {
                                mWebView.loadUrl(loadUrl);
                            }
                        } else {
                            mWebView.loadUrl(loadUrl);
                        }
                    }
                }
            }
        });
    }

    /**
     * 1,获取系统的版本
     */
    @Override
    public void getSysVerison(final String javascriptCallback) {
        if (Debug.isDebugWebview()) {
            PALog.d(TAG, "webview/" + "getSysVerison:" + "be called. callback:" + javascriptCallback);
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                String sysVersion = Build.VERSION.RELEASE;
                String javacallback = CommonUtilities.getFormatJscipt(javascriptCallback, false, new String[]{sysVersion});
                mWebView.loadUrl(javacallback);
            }
        });
    }

    /**
     * 2,获取设备型号和系统版本
     */
    @Override
    public void getDeviceNameAndVersion(final String javascriptCallback) {
        if (Debug.isDebugWebview()) {
            PALog.d(TAG, "webview/" + "getDeviceNameAndVersion:" + "be called. callback:" + javascriptCallback);
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Joins brand, model and release as brand-model+android followed by release; a
                // brand "B", model "M1" and release "10" give "B-M1+android10".
                String model = Build.BRAND + "-" + Build.MODEL + "+" + "android" + Build.VERSION.RELEASE;
                String javacallback = CommonUtilities.getFormatJscipt(javascriptCallback, false, new String[]{model});
                mWebView.loadUrl(javacallback);
            }
        });
    }

    /**
     * 3,获取异常日志需要的用户TAI及设备相关信息
     */
    @Override
    public void nativeGetTAIToken(final String javascriptCallback) {
        if (Debug.isDebugWebview()) {
            PALog.d(TAG, "webview/" + "nativeGetTAIToken:" + "be called. callback:" + javascriptCallback);
        }
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                String result;
                JSONObject jsonObject = new JSONObject();
                try {
                    // Reads the stored phone number of the logged-in user from shared preferences,
                    // defaulting to an empty string.
                    String mobilePhone = (String) SharedPreferencesUtil
                            .getValue(getActivity(), "current_login_user", "current_login_user", "");
                    jsonObject.put("feedbackSubmitter", IMClientConfig.getInstance().getUsername());
                    jsonObject.put("submitterPhone", mobilePhone);
                    jsonObject.put("deviceBrand", "Android");
                    jsonObject.put("deviceType", DeviceUtil.getModel());
                    jsonObject.put("deviceVersion", DeviceUtil.getOSVersion());
                    jsonObject.put("appVersion", ApplicationUtil.getAppVersionName());
                    result = jsonObject.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                    result = Log.getStackTraceString(e);
                }

                String javacallback = CommonUtilities.getFormatJscipt(javascriptCallback, false, new String[]{result});
                mWebView.loadUrl(javacallback);
            }
        });
    }

    /**
     * 4,跳转到修改密码页面
     */
    @Override
    public void goModifyPwdPage() {
        if (Debug.isDebugWebview()) {
            PALog.d(TAG, "webview/" + "goModifyPwdPage:" + "be called");
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Calls a goModifyPwdPage function defined by the page itself rather than opening
                // a native screen.
                mWebView.loadUrl("javascript:goModifyPwdPage()");
            }
        });
    }

    @Override
    public String getJavascriptCallback() {
        // Returns the static callback stored by getPhoto, which requestPicUpload uses to deliver
        // the picture.
        return PluginTools.javascriptCallback;
    }

    /**
     * 关闭当前页面
     */
    @Override
    public void WltGoCaiku() {
        if (Debug.isDebugWebview()) {
            PALog.d(TAG, "webview/" + "WltGoCaiku:" + "be called");
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
    }

    @Override
    public void showKeyBoard() {
        if (Debug.isDebugWebview()) {
            PALog.d(TAG, "webview/" + "showKeyBoard:" + "be called");
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mWebviewFragment == null) {
                    return;
                } else {
                    // Needs both the fragment and a live activity; the forced flag asks the system
                    // to show the keyboard for the WebView even without a user request.
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        InputMethodManager imm = (InputMethodManager) getActivity()
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(mWebView, InputMethodManager.SHOW_FORCED);
                    }
                }
            }
        });
    }

    @Override
    public void hideKeyBoard() {
        if (Debug.isDebugWebview()) {
            PALog.d(TAG, "webview/" + "hideKeyBoard:" + "be called");
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mWebviewFragment == null) {
                    return;
                } else {
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        InputMethodManager imm = (InputMethodManager) getActivity()
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        // Hides the keyboard using the WebView's window token, so it only affects
                        // input attached to that window.
                        imm.hideSoftInputFromWindow(mWebView.getWindowToken(), 0);
                    }
                }
            }
        });
    }

    @Override
    public void href(final String url) {
        if (Debug.isDebugWebview()) {
            PALog.d(TAG, "webview/" + "href:===" + "url:" + url);
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // 对url进行utf-8转码后再加载
                    String newurl = new String(url.getBytes("utf-8"), "utf-8");
                    if (Debug.isDebugWebview()) {
                        PALog.d(TAG, "webview/" + "newUrl:" + newurl);
                    }
                    // Recording the URL here means a later lastLoadURL reports the page the web
                    // code asked for.
                    loadUrl = newurl;
                    mWebView.loadUrl(newurl);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    public void showWarnHUD(final String title) {
        if (Debug.isDebugWebview()) {
            PALog.d(TAG, "webview/" + "showWarnHUD:===" + "title:" + title);
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    if (mWebviewFragment != null) {
                        // The activity check is repeated inside the fragment check; a toast is
                        // only shown when the activity exists, is not finishing and the fragment
                        // is present.
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            Toast.makeText(getActivity(), title, Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }
        });

    }

    @Override
    public void getHeadImage(String javascriptCallback) {
    }

    @Override
    public void hrefLocal(String url) {
    }

    @Override
    public void CallPhone(final String str_number) {
        if (Debug.isDebugWebview()) {
            PALog.d(TAG, "webview/" + "TellPhone():===" + "phone:" + str_number);
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {

                    // ACTION_DIAL only opens the dialer with the number filled in and does not
                    // place the call; surrounding spaces are trimmed, so " 123 " becomes
                    // "tel:123".
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
                            + str_number.trim()));
                    startActivity(intent);
                }
            }
        });

    }

    @Override
    public void CopyText(final String str_text, final String str_tips) {
        if (Debug.isDebugWebview()) {
            PALog.d(TAG, "webview/" + "Copy():===" + "content:" + str_text);
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mWebviewFragment == null) {
                    return;
                } else {
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                        // The clip label is empty and the text is trimmed before it is copied.
                        ClipData clip = ClipData.newPlainText("", str_text.trim());
                        cmb.setPrimaryClip(clip);
                        // 检测剪贴板中是否确实有内容
                        if (cmb.hasPrimaryClip()) {
                            Toast.makeText(getActivity(), str_tips + "复制成功", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(getActivity(), str_tips + "复制失败", Toast.LENGTH_LONG).show();
                        }

                    }
                }
            }
        });
    }

    @Override
    public void AddContact(final String name, final String phone) {
        if (Debug.isDebugWebview()) {
            PALog.d(TAG, "webview/" + "AddContact():===" + "name:" + name + " ,phone:" + phone);
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    Intent intent = new Intent(Intent.ACTION_INSERT);
                    // Each setType call replaces the type set before it, so the intent is sent
                    // with the raw_contact type.
                    intent.setType("vnd.android.cursor.dir/person");
                    intent.setType("vnd.android.cursor.dir/contact");
                    intent.setType("vnd.android.cursor.dir/raw_contact");
                    intent.putExtra(ContactsContract.Intents.Insert.NAME, name);

                    // The phone is stored as the secondary phone field of the new contact, next to
                    // the name.
                    intent.putExtra(ContactsContract.Intents.Insert.SECONDARY_PHONE, phone);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void OpenBrows(final String str_address) {
        if (Debug.isDebugWebview()) {
            PALog.d(TAG, "webview/" + "OpenBrows():===" + "address:" + str_address);
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    // Any URI the page passes is opened with ACTION_VIEW, so the system chooses
                    // the handling app, not only a browser.
                    Uri uri = Uri.parse(str_address);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void location(String str_address, String str_city) {
    }

    @Override
    public void GetParam(String javascriptCallback) {
    }

    @Override
    public void GetEoaParam(final String javascriptCallback) {
        if (Debug.isDebugWebview()) {
            PALog.d(TAG, "webview/" + "GetEoaParam:" + "be called. callback:" + javascriptCallback + ",eoaParam:" + PluginTools.eoaParam);
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Hands the page the static PluginTools.eoaParam as it stands when the Runnable
                // runs; setEoaParam in this class does not change it.
                String jsback = PluginTools.eoaParam;

                String onStrParam = CommonUtilities.getFormatJscipt(javascriptCallback, false, new String[]{jsback});
                mWebView.loadUrl(onStrParam);
            }
        });

    }

    @Override
    public void searchcontact(String info, String callback) {
    }

    @Override
    public void searchfriend(String info, String callback) {
    }

    @Override
    public void searchphonecontact(String info, String callback) {
    }

    @Override
    public void searchcontactdetails(String info, String callback) {
    }

    @Override
    public void showcontactmenu() {
    }

    @Override
    public void hidecontactmenu() {
    }

    /**
     * 3,返回最后一次URL
     */
    @Override
    public void lastLoadURL(final String javascriptCallback) {
        if (Debug.isDebugWebview()) {
            PALog.d(TAG, "webview/" + "lastLoadURL()" + " be called." + "callback:" + javascriptCallback);
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Only the first call reads the WebView URL; later calls return loadUrl as href
                // and reload left it, even if the WebView has moved on in other ways.
                if (firstLoadUrlTag) {
                    loadUrl = mWebView.getUrl();
                    firstLoadUrlTag = false;
                }

                // With an empty loadUrl no callback is sent, so the page gets no reply rather than
                // an empty string.
                if (!loadUrl.isEmpty()) {
                    String javacallback = CommonUtilities.getFormatJscipt(javascriptCallback, false, new String[]{loadUrl});
                    mWebView.loadUrl(javacallback);
                }
            }
        });
    }

    @Override
    public void isPamo(final String javascriptCallback) {
        if (Debug.isDebugWebview()) {
            PALog.d(TAG, "webview/" + "isPamo()" + " be called." + "callback:" + javascriptCallback);
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Always answers the string "true", whatever the environment.
                String javacallback = CommonUtilities.getFormatJscipt(javascriptCallback, false, new String[]{"true"});
                mWebView.loadUrl(javacallback);
            }
        });
    }

    @Override
    public void qrCodeScan(String javascriptCallback) {
    }

    @Override
    public void previewFiles(final String url, final String title) {
        if (Debug.isDebugWebview()) {
            PALog.d(TAG, "webview/" + "previewFiles()" + " be called." + "url:" + url);
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    // Opens the file or URL in a new WebViewActivity with the given title instead
                    // of loading it into the current WebView.
                    WebViewActivity.actionStart(getActivity(), url, title);
                }
            }
        });

    }

    @Override
    public void shareGlobel(String type, String message, String url,
                            String img_base64String, String fileType, String fileName, String wXScene, String jsCallBack) {
    }


    @Override
    public void locationServicesEnabled(String javascriptCallback) {
    }


    @Override
    public void startLocation(String javascriptCallback) {
    }

    @Override
    public void queryMoDeviceId(final String javascriptCallback) {
        if (Debug.isDebugWebview()) {
            PALog.d(TAG, TAG, "webview/" + "queryMoDeviceId:" + "be called. callback:" + javascriptCallback);
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    if (mWebviewFragment != null) {
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            String javacallback = javascriptCallback;
                            // The device id is only written to the log when both the cookie and
                            // webview debug flags are on.
                            String deviceId = DeviceUtil.getDeviceIdForZZ(getActivity());
                            if (Debug.isDebugCookie() && Debug.isDebugWebview()) {
                                PALog.d(TAG, TAG, "webview/" + "queryMoDeviceId:" + deviceId);
                            }
                            String onStrParam = CommonUtilities.getFormatJscipt(javacallback, false, new String[]{deviceId});
                            mWebView.loadUrl(onStrParam);

                        }
                    }
                }

            }
        });
    }

    @Override
    public void startUploadThirdPartRequestLog(String activity, String title, String callbackString, String jsonString) {
        // Only writes a debug log of its arguments; no request is sent and no callback is called.
        if (Debug.isDebugWebview()) {
            PALog.d("webview", "webview/" + "startUploadThirdPartRequestLog:be called,"
                    + "requestUrl:" + activity
                    + "requestID:" + title
                    + "systemName:" + callbackString
                    + "params:" + jsonString
                    + "jscallback:" + PluginTools.javascriptCallback);
        }
    }

    @Override
    public void endUploadThirdPartRequestLog(String activity, String title, String callbackString, String resultCode, String jsonString) {
        // Like the start method, only writes a debug log when webview debugging is on.
        if (Debug.isDebugWebview()) {
            PALog.d("webview", "webview/" + "endUploadThirdPartRequestLog:be called,"
                    + "requestUrl:" + activity
                    + "requestID:" + title
                    + "systemName:" + callbackString
                    + "resultCode:" + resultCode
                    + "requestResult:" + jsonString
                    + "jscallback:" + PluginTools.javascriptCallback);
        }
    }


    /**
     * 拍照为图片命名（命名规则，IMG_时间.jpg）
     */
    private String getPhotoFileName() {

        // Builds a name of the form IMG_ plus year-month-day-hour-minute-second plus .jpg, so two
        // captures in the same second get the same name.
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyy-MM-dd-HH-mm-ss");
        return "IMG_" + dateFormat.format(date) + ".jpg";

    }


    /**
     * Packs the compressed photo into JSON and sends it to the callback stored by getPhoto; when
     * the data is null nothing is sent, so the page gets no reply.
     */
    private void requestPicUpload(byte[] data, String path) {
        if (data != null) {
            String photoName = path;
            int photeSize = data.length;
            // Base64.DEFAULT breaks long output into lines, so every newline is removed to keep
            // the value on one line inside the script; 3 input bytes become 4 characters.
            String base64Str = Base64.encodeToString(data, Base64.DEFAULT).replace("\n", "");
            JSONObject object = new JSONObject();
            try {
                object.put("name", photoName);
                // The size is the byte count of the compressed image before Base64 encoding, not
                // the length of base64data.
                object.put("size", photeSize);
                // Both name and path hold the full absolute path given by onActivityResult, not
                // just the file name.
                object.put("path", photoName);
                object.put("base64data", base64Str);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            final String param = object.toString();
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mWebView.loadUrl(CommonUtilities.getFormatJscipt(getJavascriptCallback(), false, false, new String[]{param}));
                    PALog.d("manling", "requestPicUpload 传过去的数据为： ===  " + CommonUtilities.getFormatJscipt(PluginTools.javascriptCallback, false, false, new String[]{param}));
                }
            });
        }

    }


    @Override
    public void test() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Shows a toast with fixed text; it does not check for a null activity first.
                Toast.makeText(getActivity(), "test.......", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returning false leaves every message for other handlers.
        return false;
    }

    @Override
    public void onPluginDestory() {
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {


        // Only the camera request started by getPhoto is handled; every other request code falls
        // through and the method still returns false.
        if (requestCode == 17) {
            // Any result other than RESULT_OK, including the user backing out, sends
            // {"action":"cancel"} to the stored callback so the page is not left waiting.
            if (resultCode != Activity.RESULT_OK) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject object = new JSONObject();
                        try {
                            object.put("action", "cancel");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        mWebView.loadUrl(CommonUtilities.getFormatJscipt(PluginTools.javascriptCallback, false, false, new String[]{object.toString()}));
                    }
                });
            } else {
                // Rebuilds the file from photoName, which getPhoto set before launching the
                // camera, so the picture written there is the one compressed.
                File file = new File(Environment.getExternalStorageDirectory(), photoName);
                // The image is scaled down to fit the 640 by 960 bounds before its bytes are
                // uploaded.
                byte[] data_byte = BitmapUtils.compressBitmap(file, reqWidth, reqHeight);
                String path = file.getAbsolutePath();
                requestPicUpload(data_byte, path);
            }
        }

        // Returning false even after handling the photo lets other handlers also see the result.
        return false;
    }

    @Override
    public void backToHome() {
        if (getActivity() != null) {
            getActivity().finish();
        }
        // Finishes the activity first and then runs the base class behaviour.
        super.backToHome();
    }

    @Override
    public boolean onBackPressed() {
        // Returning false leaves back handling to the activity or other plugins.
        return false;
    }

    @Override
    public void getPhotos(String jscallback) {
    }

    @Override
    public void getWifiInformation(String javascriptCallback) {
    }


    @Override
    public void queryNativeFontSize(String jsBackKey) {
    }

    @Override
    public void getQualityPhoto(String type, String count, String needCapacity, String capacityValue, String isResponseImageData, String javascriptCallback) {
    }

    @Override
    public void getTicket(final String javascriptCallback) {
        if (Debug.isDebugWebview()) {
            PALog.d(TAG, "webview/" + "getTicket()" + "be called." + "javascriptCallback:" + javascriptCallback);
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                String ticket = IMClientConfig.getInstance().getTicket();
                ThirdApp2H5Bean bean = new ThirdApp2H5Bean();
                bean.setTicket(ticket);
                Gson gson = new Gson();
                String json = gson.toJson(bean);
                StringBuilder res = new StringBuilder();
                // With an empty callback name the "javascript:" prefix and name are left out, so
                // only the parenthesised JSON, such as ({"ticket":...}), is passed to loadUrl.
                if (!TextUtils.isEmpty(javascriptCallback)) {
                    res.append("javascript:").append(javascriptCallback);
                }
                // The callback is called with the Gson JSON of the bean holding the ticket, not
                // through getFormatJscipt like the other methods.
                res.append("(");
                res.append(json);
                res.append(")");
                String result = res.toString();
                mWebView.loadUrl(result);
            }
        });
    }

    @Override
    public void getLoginInfo(String javascriptCallback) {
    }

    @Override
    public void getPersonInfo(String javascriptCallback) {
    }


}
