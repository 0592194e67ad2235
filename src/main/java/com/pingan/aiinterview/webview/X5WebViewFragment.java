/*
 * Hosts a Tencent X5 WebView inside a Fragment, loads a start URL with a login-session cookie, and
 * exposes a native bridge object to page JavaScript under the name "android". The bridge is either
 * a plugin class loaded by name from the arguments or a MainPlugin. Page events, request
 * interception, lifecycle calls, back presses, activity results and handler messages are all
 * forwarded to a PluginCallbackManager built around that bridge. onCreateView must run initData
 * before initView, and initView must create the plugin before the WebView clients, because the
 * callback manager used by every later lifecycle method is built there. The fragment also lays
 * native overlays (a circular record view and an audio animation) over its root FrameLayout,
 * answers page file-upload requests through a chooser, hands downloads to DownloadManager, and
 * swaps in a local asset page when a load fails.
 */
package com.pingan.aiinterview.webview;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DownloadManager;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.mothreadpoollibrary.ThreadPoolManager;
import com.paic.lib.commutils.CommFileUtil;
import com.paic.lib.commutils.CommToastUtil;
import com.pingan.aiinterview.R;
import com.pingan.aiinterview.utils.CommonUtilities;
import com.pingan.aiinterview.utils.UHandlerUtils;
import com.pingan.aiinterview.utils.UiUtilities;
import com.pingan.aiinterview.utils.Utils;
import com.pingan.aiinterview.views.AudioAnimationView;
import com.pingan.aiinterview.views.CircleProgress;
import com.pingan.aiinterview.views.CircleRecordView;
import com.pingan.aiinterview.views.CommonLoadingView;
import com.pingan.aiinterview.views.DialogFactory;
import com.pingan.aiinterview.webview.plugin.BasePlugin;
import com.pingan.aiinterview.webview.plugin.MainPlugin;
import com.pingan.aiinterview.webview.plugin.PluginCallbackManager;
import com.pingan.aiinterview.webview.plugin.PluginInfo;
import com.pingan.aiinterview.webview.utils.Debug;
import com.pingan.core.im.client.IMClientConfig;
import com.pingan.core.im.http.util.FileUtil;
import com.pingan.core.im.log.PALog;
import com.pingan.core.im.utils.NetworkTool;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;

public class X5WebViewFragment extends Fragment implements UHandlerUtils.MessageListener {
    private final String TAG = X5WebViewFragment.class.getSimpleName();
    private static final String JAVASCRIPT_NAME = "android";
    /**
     * Local page loaded on any load error; the touch handler, normalGoBack, reload and
     * getCurrentPageUrl detect it by exact equality with WebView.getUrl(), so the string must
     * match what the WebView reports.
     */
    private static String ERROR_PAGE = "file:///android_asset/failload/failLoadPage.html";
    /**
     * Loaded by gotoTransit; reload treats it like the error page and goes back to mUrl instead of
     * reloading it.
     */
    private static String TRANSIT_PAGE = "file:///android_asset/failload/transitPage.html";
    private static String TEST = "file:///android_asset/failload/test.html";

    public WebView mWebView = null;
    public Activity mActivity = null;
    /**
     * Handed to every plugin so plugins can post messages; this fragment is passed as the
     * listener, and handleMessage forwards each message to the plugin callback manager.
     */
    public Handler mHandler = new UHandlerUtils.StaticHandler(this, getActivity());
    private BasePlugin basePlugin;
    private PluginCallbackManager pluginCallbackManager;
    private String pluginName;
    /**
     * Class reflected from pluginName; kept only long enough to instantiate basePlugin.
     */
    private Class inject;
    private String urlParam;
    /**
     * Any value other than PluginInfo.TYPE_FRAGMENT makes initPlugin load pluginName as a single
     * plugin class; TYPE_FRAGMENT (also the default) uses MainPlugin instead.
     */
    private int pluginType;
    /**
     * File URI of the camera output file created for the latest file chooser; used when the camera
     * returns no Intent data.
     */
    private String mPhotoPath;
    /**
     * Shared by both the single-Uri and the Uri[] file chooser paths; onActivityResult tells them
     * apart by SDK level, not by code.
     */
    private final static int IMAGE_CHOOSE_REQUEST_CODE = 0x66;
    ViewGroup rootView;
    /**
     * Start URL from the arguments; also the retry target from the error page, and overwritten by
     * getCurrentPageUrl and setUrl.
     */
    private String mUrl = "";
    /**
     * Pending upload callback for the pre-5.0 chooser path; set when the page asks for a file and
     * cleared after the result is delivered.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Pending Uri[] callback for the 5.0+ chooser; at most one is held, and a new request first
     * answers the old one with null.
     */
    private ValueCallback<Uri[]> mUploadMessageArray;
    /**
     * True between onPageFinished and the next onPageStarted; normalGoBack only walks history
     * while it is true.
     */
    private boolean isLoadFinish = false;
    private String mHtmlTitle = null;
    private String mHtmlImage = null;
    private String mHtmlDes = null;
    /**
     * URL of the last finished page, kept for sharing alongside the title, image and description
     * set by plugins.
     */
    private String mHtmlUrl = null;
    private String shareJson;

    private boolean isDirectlyFinish = false;              // 点击回退按钮时，是否直接finish界面(不返回上一页) , 默认false
    private boolean isChangeTitleByLoad = false;           // 是否根据加载的内容修改标题，默认为false
    private boolean isJsBack = false;                      // 点击回退按钮时，是否通知js执行回退操作，默认是false
    private boolean isLongClickEnable = false;             // 是否开启长按，默认是false
    private boolean isLoadUrlByPlugin = false;             // 是否由插件加载url，为true时不显示加载动画
    /**
     * Set when leaving the error page by tapping; doUpdateVisitedHistory then clears history once
     * so going back cannot return to the error page.
     */
    private boolean isNeedClearHistory = false;
    private boolean isAppOnBackground = false;
    private CommonLoadingView loadingView;
    private ImageView loadingImage;
    private ProgressBar progressbar;
    private CircleRecordView mRecordView;
    private View mAudioAniRoot;
    private AudioAnimationView mAudioAnimationView;
    private CircleProgress circle_progress;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The callback manager was created inside onCreateView, which runs before
        // onActivityCreated, so it exists by now.
        pluginCallbackManager.onActivityCreated();
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        rootView = (ViewGroup) inflater.inflate(
                R.layout.x5_common_webview, container, false);
        // initData must come first: initView sets the cookie for mUrl and loads mUrl, both of
        // which need the arguments read.
        initData();
        initView(rootView);

        // Only a warning; the page load started in initView goes ahead and ends on the error page
        // if it fails.
        if (!NetworkTool.isNetworkAvailable(mActivity)) {
            Toast.makeText(mActivity, R.string.network_error_notice, Toast.LENGTH_LONG)
                    .show();
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Plugins and the record overlay both follow the fragment's resume and pause so recording
        // can stop while hidden.
        pluginCallbackManager.onPluginResume();
        if(mRecordView != null) {
            mRecordView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        pluginCallbackManager.onPluginPause();
        if(mRecordView != null) {
            mRecordView.onPause();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        // mActivity is the context for inflation, cookies, settings and downloads; it becomes null
        // on detach, and several methods check it before use.
        mActivity = activity;
        super.onAttach(activity);
    }


    @Override
    public void onDetach() {
        mActivity = null;
        super.onDetach();
    }

    @Override
    public void onStop() {
        super.onStop();
        pluginCallbackManager.onPluginStop();
    }

    /**
     * reload later treats this page like the error page and loads mUrl rather than reloading the
     * transit page.
     */
    public void gotoTransit() {
        if (mWebView != null) {
            PALog.i(TAG, "curType gotoTransit");
            mWebView.loadUrl(TRANSIT_PAGE);
        }
    }

    private void initData() {

        // Each missing argument falls back: url to the built-in index page, pluginType to
        // TYPE_FRAGMENT, and each flag to its field default of false.
        mUrl = getArguments().getString("url","https://app.example/AI_interview/index.html#/index");
        urlParam = getArguments().getString("param");
        pluginName = getArguments().getString("pluginName");
        pluginType = getArguments().getInt("pluginType", PluginInfo.TYPE_FRAGMENT);

        isDirectlyFinish = getArguments().getBoolean("isDirectlyFinish", isDirectlyFinish);
        isChangeTitleByLoad = getArguments().getBoolean("changeTitleByLoad", isChangeTitleByLoad);
        isJsBack = getArguments().getBoolean("isJsBack", isJsBack);
        isLongClickEnable = getArguments().getBoolean("isLongClickEnable", isLongClickEnable);
    }

    private void initView(View contentView) {

        // The session cookie is written before the WebView exists so that the first request for
        // mUrl already carries it.
        initIMConfigCookie();

        mWebView = (WebView) contentView.findViewById(R.id.common_webview);
        // Inflated once and stacked on top of the root; showDialog later relies on it being
        // non-null.
        loadingView = this.inflateLoadingView();
        this.loadingView.setCanceledOnTouch(false);
        // Plugin creation must come before initWebView, because initConfigWebClient picks between
        // basePlugin and MainPlugin by whether basePlugin is null.
        initPlugin();
        initWebView();

        progressbar = (ProgressBar) contentView.findViewById(R.id.mprogressBar);
        mWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // A tap on the error page retries the start URL and marks history for
                    // clearing, so the retry replaces the error page rather than stacking on it.
                    if (ERROR_PAGE.equals(mWebView.getUrl())) {
                        isNeedClearHistory = true;
                        mWebView.loadUrl(mUrl);
                    }
                }
                // Returning false lets the WebView still handle the touch normally.
                return false;
            }
        });
    }

    private CommonLoadingView inflateLoadingView() {
        // Lazily inflates the loading view once and adds it to the root; returns null if the
        // fragment is not attached yet.
        if (this.loadingView == null && this.mActivity != null) {
            this.loadingView = (CommonLoadingView) mActivity.getLayoutInflater().inflate(R.layout.common_loading_view, this.rootView, false);
            this.rootView.addView(this.loadingView);
        }

        return this.loadingView;
    }

    /**
     * Parameters are decimal strings: x and y give the top-left margin and d the diameter. For d =
     * "160" the radius is 80 and the view is 160 by 160; a blank, unparsable or non-positive d
     * gives radius 100, a 200 by 200 view. A second call while the view exists does nothing.
     */
    public void showRecordView(String x, String y, String d) {
        if(mRecordView==null) {
            mRecordView = (CircleRecordView) mActivity.getLayoutInflater().inflate(R.layout.circle_record_layout, rootView, false);
            FrameLayout frameLayout = (FrameLayout) rootView;
            int r = 100;
            int left=0;
            int top=0;
            try {
                // Parsing stops at the first bad number, so a bad d also leaves x and y at 0.
                if(!TextUtils.isEmpty(d))
                r=Integer.parseInt(d) / 2;
                if(!TextUtils.isEmpty(x))
                    left=Integer.parseInt(x);
                if(!TextUtils.isEmpty(y))
                top=Integer.parseInt(y);
            }catch (Exception e)
            {
                e.printStackTrace();
            }
            if(r<=0)
                r=100;
            FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(r*2,r*2);
            // Both offsets must be positive to place the view at them; otherwise it sits at the
            // top end corner with 50 px margins, for example x = "0", y = "300" goes to the
            // corner.
            if(left>0&&top>0) {
                params.setMargins(left, top,0, 0);
            }else
            {
                params.gravity=Gravity.TOP|Gravity.END;
                params.setMargins(0, 50, 50, 0);

            }
            mRecordView.setRadius(r);
            frameLayout.addView(mRecordView,params);
            // The view is resumed right away because the fragment is already running when a page
            // asks for it.
            mRecordView.onResume();

        }
    }

    /**
     * The view is detached, paused and destroyed, then dropped, so the next showRecordView
     * inflates a fresh one.
     */
    public void hideRecordView() {
        if(mRecordView!=null) {
            rootView.removeView(mRecordView);
            mRecordView.onPause();
            mRecordView.onDestroy();
            mRecordView = null;
        }
    }

    /**
     * Ignored when no record view is shown.
     */
    public void startRecord(String interviewId,String questionId) {
        if(mRecordView!=null)
            mRecordView.startRecord(interviewId,questionId);
    }

    public void stopRecord() {
        if(mRecordView!=null)
            mRecordView.stopRecord();
    }
    public void setAudioAnimOnclick(View.OnClickListener onclick) {
        if(mAudioAnimationView!=null)
            mAudioAnimationView.setOnClickListener(onclick);
    }
    /**
     * Coordinates and size are float strings truncated to int; for length "120.7" the view is 120
     * by 120. Only the first call builds the view, but every call resets the animation to volume
     * 0.
     */
    public void showAudioAnim(String l,String t,String length) {
        if(mAudioAnimationView==null) {
            mAudioAniRoot = mActivity.getLayoutInflater().inflate(R.layout.audio_anim_layout, rootView, false);
            mAudioAnimationView = (AudioAnimationView) mAudioAniRoot.findViewById(R.id.audio_anim);
            circle_progress = (CircleProgress) mAudioAniRoot.findViewById(R.id.circle_progress);
            FrameLayout frameLayout = (FrameLayout) rootView;
            float left=0;
            float top=0;
            // -2 is the value of LayoutParams.WRAP_CONTENT, so a blank or bad length lets the
            // layout size itself.
            float len=-2;
            try {
                if(!TextUtils.isEmpty(l))
                    left=Float.parseFloat(l);
                if(!TextUtils.isEmpty(t))
                    top=Float.parseFloat(t);
                if(!TextUtils.isEmpty(length))
                len=Float.parseFloat(length);
            }catch (Exception e)
            {
                e.printStackTrace();
            }
            FrameLayout.LayoutParams params=new FrameLayout.LayoutParams((int)len,(int)len);
            // As with the record view, both offsets must be positive, or the overlay goes to the
            // top end corner with 50 px margins.
            if(left<=0||top<=0) {
                params.gravity=Gravity.TOP|Gravity.END;
                params.setMargins(0, 50, 50, 0);

            }else
            {
                params.setMargins((int)left,(int)top,0, 0);
            }
            frameLayout.addView(mAudioAniRoot,params);

        }
        mAudioAnimationView.playAnimationByVolume(0);
    }

    public void onVolumeChanged(int vol) {
        if(mAudioAnimationView!=null) {
            mAudioAnimationView.playAnimationNew(vol);
        }
    }

    /**
     * Volume is reset to 0 before stopping; the views are dropped so a later showAudioAnim
     * inflates new ones.
     */
    public void onStopAudioAnim() {
        if(mAudioAnimationView!=null) {
            onVolumeChanged(0);
            mAudioAnimationView.stopAllAnim();
            rootView.removeView(mAudioAniRoot);
            mAudioAniRoot = null;
            mAudioAnimationView= null;
        }
    }
    private void initPlugin() {
        // Only non-fragment plugin types load a class by name; any failure leaves basePlugin null,
        // so initConfigWebClient falls back to MainPlugin.
        if (!TextUtils.isEmpty(pluginName) && pluginType != PluginInfo.TYPE_FRAGMENT) {
            try {
                inject = Class.forName(pluginName);
                try {
                    // Uses the class's public no-argument constructor; the handler, fragment and
                    // already-found WebView are then injected.
                    basePlugin = (BasePlugin) inject.newInstance();
                    basePlugin.setHandler(mHandler);
                    basePlugin.setWebviewFragment(this);
                    basePlugin.setWebView(mWebView);
                } catch (java.lang.InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    private void initWebView() {
        initConfig();
        // initConfig creates pluginCallbackManager, so it must run before onPluginCreate; the
        // loading animation is shown after the load starts.
        pluginCallbackManager.onPluginCreate();
        loadHttpUrl(mUrl);
        setWebContentsDebuggingEnabled();
        showDialog();
    }


    /**
     * Extends the file-input client so the same object handles both progress and upload requests.
     */
    private WebChromeClient mWebChromeClient = new WebChromeClientFileInput() {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Passes a delay of 0, so the bar steps toward the new value without sleeping.
            updateProgress(newProgress, 0);
            super.onProgressChanged(view, newProgress);
            pluginCallbackManager.onProgressChanged(newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // 设置是否根据加载完成之后的内容修改标题
            if (isChangeTitleByLoad) {
                setWebTitle(title);
            }
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }
    };

    private WebViewClient mWebViewClient = new WebViewClient() {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            pluginCallbackManager.onPageFinished(view, url);
            isLoadFinish = true;
            mHtmlUrl = url;
            // 抓取页面title之后通知修改页面title
            if (isChangeTitleByLoad) {
                // Reads document.title back through the "android" bridge; this only works because
                // the bridge was registered under that name.
                loadJavascriptUrl("javascript:(function(){window.android.setHtmlTitle(document.title)})();");
            }

            // Below API 19 images are blocked during loading and turned on here once the page
            // finishes.
            if(!mWebView.getSettings().getLoadsImagesAutomatically()) {
                mWebView.getSettings().setLoadsImagesAutomatically(true);
            }

            // The loading view hides one second after each finished page, through hideDialog.
            hideDialog();
        }

        @SuppressLint("NewApi")
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            pluginCallbackManager.onPageStarted(view, url, favicon);
            isLoadFinish = false;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            PALog.i(TAG, "onReceivedError...");
            mWebView.loadUrl(ERROR_PAGE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            PALog.i(TAG, "shouldOverrideUrlLoading url:" + url);

            // 其他主机的页面不在本页打开(它不可调用本页的原生方法), 交给浏览器
            if ((url.startsWith("http:") || url.startsWith("https:"))
                    && TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(getArguments().getString("url", "")).getHost()) ||
                    url.startsWith("file:")) {
                // Http or https URLs on the same host as the starting url argument, and any file:
                // URL, stay in this WebView.
                view.loadUrl(url);
                return true;
            } else {
                try {
                    // Any other URL, such as another host or a custom scheme, goes to the system
                    // as ACTION_VIEW; if no app can take it the exception is ignored and the URL
                    // is still reported as handled.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                } catch (Exception e) {
                }
                return true;
            }
        }

        @Override
        public void onReceivedSslError (WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            super.onReceivedSslError(webView, sslErrorHandler, sslError);
        }

        //5.0以下
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // A non-null response from a plugin replaces the network load; otherwise the default
            // handling applies.
            WebResourceResponse response = pluginCallbackManager.shouldInterceptRequest(view,url);
            if (response != null) {
                return response;
            }
            return super.shouldInterceptRequest(view,url);
        }
        //5.0以上
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // On this overload the manager's result is returned as is, with no fallback to the
            // default.
            return pluginCallbackManager.shouldInterceptRequest(view , request);
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            super.doUpdateVisitedHistory(view, url, isReload);
            // 请求失败的页面不记录历史
            if (isNeedClearHistory) {
                // The flag is one-shot, so only the first history update after leaving the error
                // page clears history.
                isNeedClearHistory = false;
                mWebView.clearHistory();
            }
        }
    };


    private void initConfig() {
        initConfigSetting();
        initConfigWebClient();
    }

    @SuppressLint("JavascriptInterface")
    private void initConfigWebClient() {
        // Clients and the bridge are only installed from API 17 up; pluginCallbackManager is
        // created only inside this branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            mWebView.setWebChromeClient(mWebChromeClient);    // 同时设置用于上传文件
            mWebView.setWebViewClient(mWebViewClient);
            if (basePlugin != null) {
                // A single reflected plugin is both the JS bridge and the only plugin given to the
                // callback manager.
                mWebView.addJavascriptInterface(basePlugin, JAVASCRIPT_NAME);
                pluginCallbackManager = new PluginCallbackManager(basePlugin);
            } else {
                MainPlugin mMainPlugin = new MainPlugin(this, mHandler, mWebView);
                // MainPlugin supplies its own plugin list; pluginName is passed along with it.
                pluginCallbackManager = new PluginCallbackManager(mMainPlugin.getPluginList(), pluginName);
                mWebView.addJavascriptInterface(mMainPlugin, JAVASCRIPT_NAME);
            }
        }
    }

    @SuppressWarnings("deprecation")
    private void initConfigSetting() {
        // Without an attached activity all settings are skipped, including the download listener.
        if (mActivity == null ) {
            return;
        }
        String version = Utils.getLocalVersionName(mActivity);
        mWebView.requestFocus(View.FOCUS_DOWN);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        StringBuilder append = new StringBuilder();
        // For version name v the suffix is " PAChat(Android APP/v Build/v AI", with v used twice
        // and appended to the WebView's default agent.
        String mUserAgent = append.append(" PAChat(Android APP/")
               .append(version)
                .append(" Build/")
                .append(version)
                .append(" AI").toString();
        settings.setUserAgentString(settings.getUserAgentString()+mUserAgent);

        settings.setAppCacheEnabled(true);
        settings.setAppCachePath(CommFileUtil.getExternalCacheDir(mActivity).getAbsolutePath());
        // 1024 * 1024 * 100 = 104,857,600 bytes, a 100 MB app cache in the external cache
        // directory.
        settings.setAppCacheMaxSize(1024 * 1024 * 100);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setAllowFileAccess(true);
        settings.setAllowFileAccessFromFileURLs(true);
        // The file-URL settings and kuayuURL together let pages loaded from file: read other file
        // and web URLs.
        kuayuURL();
        setWebContentsDebuggingEnabled();
        // API 19 and up load images at once; older versions wait until onPageFinished turns them
        // on.
        if(Build.VERSION.SDK_INT >= 19) {
            mWebView.getSettings().setLoadsImagesAutomatically(true);
        } else {
            mWebView.getSettings().setLoadsImagesAutomatically(false);
        }

        mWebView.setDownloadListener(new MyWebViewDownLoadListener());
    }

    /**
     * Calls setAllowUniversalAccessFromFileURLs(true) by reflection, so a settings class without
     * that method only prints the exception.
     */
    public void kuayuURL() {
        try {
            Class<?> clazz = mWebView.getSettings().getClass();
            Method method = clazz.getMethod("setAllowUniversalAccessFromFileURLs",boolean.class);
            if (method != null) {
                method.invoke(mWebView.getSettings(), true);
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Enables remote debugging of web contents on API 19 and up; initWebView calls it a second
     * time, which changes nothing.
     */
    @TargetApi(19)
    private void setWebContentsDebuggingEnabled(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
    }

    public void initIMConfigCookie() {
        // Sets the cookie hm_sessionid=<login session> for mUrl; the sync pushes it to storage
        // before the first load.
        String sessionId = IMClientConfig.getInstance().getLoginSession();
        CookieSyncManager.createInstance(mActivity);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setCookie(mUrl, "hm_sessionid=" + sessionId);
        CookieSyncManager.getInstance().sync();
    }


    private void setWebTitle(String title) {
        if (mActivity != null) {
            // The host activity must be a WebViewActivity, or this cast throws.
            WebViewActivity ma = (WebViewActivity) mActivity;
            ma.setmTitle(title);
        }
    }

    /**
     * A background task adds 2 to the bar each step and sleeps time ms, until it passes
     * newProgress. From 0 with newProgress 50 and time 200 it stops at 52 after 26 steps, about
     * 5.2 s. Each call submits a new task, so calls can step the same bar at the same time.
     */
    public void updateProgress(final int newProgress, final long time) {//模拟进度条进度更新
        ThreadPoolManager pool = ThreadPoolManager.Builder.cached().create();
        pool.execute(new Runnable() {

            @SuppressWarnings("deprecation")
            public void run() {

                int nowProgress = progressbar.getProgress();
                // The loop reads the bar's current value each step, so progress set by another
                // call is built on rather than reset.
                while (nowProgress <= newProgress) {
                    nowProgress = progressbar.getProgress() + 2;
                    progressbar.setProgress(nowProgress);
                    try {
                        Thread.sleep(time);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    // Any step at 100 or more schedules a reset to 0 and a hide 500 ms later.
                    if (nowProgress >= 100) {
                        mHandler.postDelayed(new Runnable() {
                            public void run() {
                                progressbar.setProgress(0);
                                progressbar.setVisibility(View.GONE);
                            }
                        }, 500);

                    }
                }
            }
        });
    }

    private void startProgressbar() {
        UiUtilities.setVisibilitySafe(progressbar, View.VISIBLE);
        // Starts the bar at a slow pace, 2 every 200 ms up to just past 50.
        updateProgress(50, 200);
    }

    public void dismissLoadingDialog() {
        UiUtilities.setVisibilitySafe(progressbar, View.GONE);
    }

    public void loadHttpUrl(String url) {
        // The overlay is skipped when a plugin loads the URL itself, but the URL is loaded in
        // either case.
        if (mWebView != null && !isLoadUrlByPlugin
                && loadingView != null) {
            this.loadingView.showLoading();
        }
        mWebView.loadUrl(url);
    }


    public void loadJavascriptUrl(String javascript) {
        if (mWebView != null) {
            mWebView.loadUrl(javascript);
        }
    }



    public void setLoadUrlByPlugin(boolean isLoadUrlByPlugin){
        this.isLoadUrlByPlugin = isLoadUrlByPlugin;
    }

    /**
     * WebChromeClient that answers page file-input requests by starting a chooser; the result
     * comes back in the fragment's onActivityResult through the upload callback fields.
     */
    public class WebChromeClientFileInput extends WebChromeClient {

        /**
         * Creates an Image File for saving an image
         */
        private File createImageFile() throws IOException {
            // Create an image file name
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            // The file is named "img_", the timestamp, "_", then random digits added by
            // createTempFile, ending in ".jpg", in the public Pictures directory.
            String imageFileName = "img_" + timeStamp + "_";
            File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            File imageFile = File.createTempFile(imageFileName, ".jpg", storageDir);
            return imageFile;
        }

        /**
         * Older path: stores the single-Uri callback and opens a picker for any content type.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            mUploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("*/*");
            startActivityForResult(Intent.createChooser(i, getResources().getString(R.string.file_select)), IMAGE_CHOOSE_REQUEST_CODE);
        }

        @Override
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            openFileChooser(uploadMsg);
        }

        //Android 5.0+
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // Answering the earlier callback with null ends that request, so the page is not left
            // waiting when a new one replaces it.
            if (mUploadMessageArray != null) {
                mUploadMessageArray.onReceiveValue(null);
            }
            mUploadMessageArray = filePathCallback;

            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera is offered only if an app can take pictures and the output file could be
            // made; if file creation fails the camera option is dropped.
            if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                // Create the File where the photo should go
                File photoFile = null;
                try {
                    photoFile = createImageFile();
                    takePictureIntent.putExtra("PhotoPath", "file:" + photoFile.getAbsolutePath());
                } catch (IOException ex) {
                    // Error occurred while creating the File
                    Log.e(TAG, "Image file creation failed", ex);
                }
                // The file URI is remembered because a camera that writes to EXTRA_OUTPUT usually
                // returns no data URI.
                if (photoFile != null) {
                    mPhotoPath = "file:" + photoFile.getAbsolutePath();
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                } else {
                    takePictureIntent = null;
                }
            }

            Intent[] intentArray;
            if (takePictureIntent != null) {
                intentArray = new Intent[]{takePictureIntent};
            } else {
                intentArray = new Intent[0];
            }

            Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
            contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
            contentSelectionIntent.setType("*/*");

            // The chooser shows the any-type content picker, with the camera, when available,
            // added as an extra choice.
            Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
            chooserIntent.putExtra(Intent.EXTRA_TITLE, getResources().getString(R.string.selected_album_photo));
            chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);
            startActivityForResult(chooserIntent, IMAGE_CHOOSE_REQUEST_CODE);
            // Returning true means the fragment now owns the callback and must answer it in
            // onActivityResult.
            return true;
        }

    }


    public Activity getCurActivity() {
        return mActivity;
    }

    /**
     * With isJsBack the page's global onBackPressed() script is run and the press counts as
     * handled; otherwise the plugins decide.
     */
    public boolean onBackPressed() {
        boolean backPressHde = false;
        if(isJsBack) {
            mWebView.loadUrl("javascript:onBackPressed()");
            backPressHde = true;
        } else {
            backPressHde = pluginCallbackManager.onBackPressed();
        }
        return backPressHde;
    }

    // 普通回退，页面出错时退出页面
    private boolean normalGoBack() {
        // 如果请求页面失败则直接退出该页面
        if (ERROR_PAGE.equals(mWebView.getUrl())) {
            // On the error page the screen closes rather than going back to the failed page.
            if (mActivity != null) {
                mActivity.finish();
            }
        }
        else if (isLoadFinish && !isDirectlyFinish && mWebView.canGoBack()) {
            // History is walked only when the page finished loading, isDirectlyFinish is false and
            // there is history; otherwise the activity is closed. Either way the press counts as
            // handled.
            mWebView.goBack();
        } else {
            if (mActivity != null) {
                mActivity.finish();
            }
        }
        return true;
    }

    @SuppressLint("NewApi")
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Plugins are told first, while the WebView still exists.
        pluginCallbackManager.onPluginDestory();
        DialogFactory.setmMessageDialogNull();
        // The WebView is taken out of its parent before destroy so it is no longer in the view
        // tree.
        if (mWebView != null && rootView != null) {
            rootView.removeView(mWebView);
            mWebView.destroy();
        }
        if(mRecordView!=null)
            mRecordView.onDestroy();
        if(mAudioAnimationView!=null) {
            mAudioAnimationView = null;
        }
    }

    public boolean isLoadFinish() {
        return isLoadFinish;
    }

    @Override
    public void handleMessage(Message msg) {
        // Every message posted on mHandler by a plugin ends here and goes back to the plugin
        // manager.
        pluginCallbackManager.handleMessage(msg);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Plugins see every result first, including the chooser code handled below.
        pluginCallbackManager.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case IMAGE_CHOOSE_REQUEST_CODE:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Uri[] results = null;
                    // Check that the response is a good one
                    if (resultCode == Activity.RESULT_OK) {
                        // A result with no pending callback is dropped.
                        if (mUploadMessageArray == null) {
                            //already null
                            break;
                        }
                        // No Intent data after RESULT_OK means the camera was used, so the
                        // remembered file URI is sent.
                        if (data == null) {
                            // If there is not data, then we may have taken a photo
                            if (mPhotoPath != null) {
                                results = new Uri[]{Uri.parse(mPhotoPath)};
                            }
                        } else {
                            // A picked item arrives as its data string, passed to the page as a
                            // one-element array.
                            String dataString = data.getDataString();
                            if (dataString != null) {
                                results = new Uri[]{Uri.parse(dataString) };
                            }
                        }
                    }
                    // A cancelled or empty result sends null, which tells the page nothing was
                    // chosen; the callback is then cleared so the next request can start.
                    mUploadMessageArray.onReceiveValue(results);
                    mUploadMessageArray = null;
                } else {
                    // Pre-5.0 path: the single-Uri callback gets the picked URI, or null if
                    // cancelled.
                    if (mUploadMessage == null) {
                        //already null
                        break;
                    }
                    Uri result = null;
                    if (data != null && resultCode == Activity.RESULT_OK)
                        result = data.getData();

                    mUploadMessage.onReceiveValue(result);
                    mUploadMessage = null;
                }
                break;
            // Request code 3 only shows a sent toast on success.
            case 3:
                if (resultCode == Activity.RESULT_OK && mActivity != null) {
                    CommToastUtil.show(mActivity, getResources().getString(R.string.forward_hadsend));
                }
                break;
            default:
                break;
        }
    }

    public void hideDialog() {
        // Hiding is delayed by one second and posted on the main handler; a null loading view is
        // skipped.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(loadingView != null) {
                    loadingView.hideLoading();
                }
            }
        }, 1000);

    }

    public void showDialog() {
        // Assumes the loading view was inflated, which needs an attached activity at initView
        // time.
        loadingView.showLoadingAnim();
    }

    public String getCurrentPageUrl() {
        if (mWebView != null) {
            try {
                // The current URL becomes the new mUrl unless it is the error page, so retries and
                // reloads go to the last good page. With no WebView the result is null.
                if (!ERROR_PAGE.equals(mWebView.getUrl())) {
                    mUrl = mWebView.getUrl();
                }
                return mUrl;
            } catch (Exception e) {
                return mUrl;
            }
        } else {
            return null;
        }
    }
    public WebView getmWebView() {
        return mWebView;
    }
    public void onTitle() {
        if(!TextUtils.isEmpty(mUrl)) {
            mWebView.loadUrl(mUrl);
        }
    }
    public void reload() {
        showDialog();
        String paramUrl = mWebView.getUrl();
        boolean isPageShown = true;
        // On the error or transit page mUrl is loaded instead, and the later reload() is skipped
        // so it does not reload the placeholder.
        if (ERROR_PAGE.equals(paramUrl) ||
                TRANSIT_PAGE.equals(paramUrl)
                ) {
            paramUrl = mUrl;
            isPageShown = false;
        }
        if (Debug.isDebugWebview()) {
            PALog.d(TAG, "webview/reload url:" + paramUrl);
        }
        // On API 14 and 15 the URL is cut at the first '#', or else at the first '?'. For a URL
        // ending "index.html#/index" only the part up to "index.html" is loaded.
        if (android.os.Build.VERSION.SDK_INT == 14 ||
                android.os.Build.VERSION.SDK_INT == 15) {
            if (paramUrl.contains("#")) {
                String newurl = paramUrl.substring(0, paramUrl.indexOf('#'));
                mWebView.loadUrl(newurl);
            } else {
                if (paramUrl.contains("?")) {
                    String newurl = paramUrl.substring(0, paramUrl.indexOf('?'));
                    mWebView.loadUrl(newurl);
                } else {
                    mWebView.loadUrl(paramUrl);
                }
            }
        } else {
            mWebView.loadUrl(paramUrl);
        }
        // 出错页或过渡页上只加载原页面: reload会重新加载仍在显示的出错页
        if (isPageShown) {
            // When a real page was showing, loadUrl is followed by reload() to refetch it.
            mWebView.reload();
        }
    }

    public void execJavascript(String callback) {
        // The callback is formatted into a javascript: URL by CommonUtilities with one
        // empty-string argument, then run in the page.
        String js = CommonUtilities.getFormatJscipt(callback, false, new String[]{""});
        mWebView.loadUrl(js);
    }

    public void setHtmlShareInfo(String mTitle, String mBody, String mPicture) {
        mHtmlTitle = mTitle;
        // Descriptions longer than 50 characters keep only the first 50; an 80-character body is
        // cut to 50, and null stays null.
        if (mBody != null && mBody.length() > 50) {
            mHtmlDes = mBody.substring(0, 50);
        } else {
            mHtmlDes = mBody;
        }
        mHtmlImage = mPicture;
    }

    public String getHtmlTitle() {
        return mHtmlTitle;
    }

    public String getHtmlImage() {
        return mHtmlImage;
    }

    public String getHtmlDes() {
        return mHtmlDes;
    }

    public String getHtmlUrl() {
        return mHtmlUrl;
    }

    public String getmUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public String getShareJson() {
        return shareJson;
    }

    public void setShareJson(String shareJson) {
        this.shareJson = shareJson;
    }
    public void setmAudioAnimProgress(int p) {
        // Values outside 0 to 100 are ignored, as are calls when no audio overlay is shown.
        if(circle_progress !=null&&p>=0&&p<=100)
            circle_progress.setProgress(p);
    }

    /**
     * Sends page downloads either to the system as a view intent or to DownloadManager.
     */
    private class MyWebViewDownLoadListener implements DownloadListener {

        @SuppressLint("NewApi")
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            if(mActivity != null) {
                DownloadManager downloadManager = (DownloadManager) mActivity.getSystemService(Context
                        .DOWNLOAD_SERVICE);
                String apkUrl = url;
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(apkUrl));
                String apKName = FileUtil.getFileName(apkUrl);

                // When Content-Disposition names a file with ".apk", the URL is opened with
                // ACTION_VIEW and any failure is ignored; nothing is queued.
                if (!TextUtils.isEmpty(contentDisposition)
                        && contentDisposition.contains("filename")
                        && contentDisposition.contains(".apk")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                    }
                } else {
                    // Other downloads go to the public Downloads directory under the name FileUtil
                    // derives from the URL, with a notification that stays after completion.
                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, apKName);
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    downloadManager.enqueue(request);
                }
            }
        }
    }

    /**
     * Same handler given to plugins; messages posted on it reach handleMessage.
     */
    public Handler getHandler() {
        return mHandler;
    }
}
