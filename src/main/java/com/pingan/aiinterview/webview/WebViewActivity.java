/*
 * Hosts one web-view fragment in an activity that keeps the screen on, and routes the activity's
 * events to that fragment. The static starters put a URL and options into intent extras. onCreate
 * builds the layout, and initView reads those extras, copies several of them into static
 * PluginTools fields and picks the title bar mode. The fragment is then created with the same
 * extras as its arguments. Back presses, activity results and URL loads all go to that fragment,
 * and onResume rebuilds PluginTools.compantPath from the local directory path.
 */
package com.pingan.aiinterview.webview;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.pingan.aiinterview.R;
import com.pingan.aiinterview.activity.AIBackActivity;
import com.pingan.aiinterview.activity.AIInterviewActivity;
import com.pingan.aiinterview.activity.AISettingsActivity;
import com.pingan.aiinterview.utils.CommonUtilities;
import com.pingan.aiinterview.utils.UiUtilities;
import com.pingan.aiinterview.views.DialogFactory;
import com.pingan.aiinterview.webview.plugin.AIInterviewPlugin;
import com.pingan.aiinterview.webview.utils.PluginTools;
import com.tencent.smtt.sdk.WebView;

/**
 * 打开一个webView的通用方法
 * isShowShare  ： 未实现
 */


public class WebViewActivity extends AIBackActivity {
    /**
     * Sentinel that getIntExtra returns when no MENU_RESOURCE extra was passed; setReturnIcon
     * compares against it to choose between the default and the passed icon.
     */
    private static final int DEFAULT_VALUE = -1;

    private ImageView close_imageview;

    private View webTitleBarView;
    private TextView webTitleTv;

    private View rightView;    // 最右侧的layout
    private ImageView rightIv; // 右侧按钮图标
    private ImageView titleMenu; // 下拉菜单按钮

    private boolean isChangeTitleByLoad = false;
    private boolean isShowShare = false;
    private String urlParam = "";
    private String title = "";
    /**
     * Relative directory from the LOCAL_URL extra. onResume appends it straight onto the files
     * directory with no separator, so it must supply its own leading slash.
     */
    private String localDirPath;

    private int menuResId;

    /**
     * Keys for the intent extras. Several are read in initView, and the whole extras bundle also
     * becomes the fragment's arguments, so keys not read here still reach the fragment.
     */
    public static class Param {
        public static final String URL              = "url";
        public static final String URL_PARAM        = "param";
        public static final String TITLE            = "title";
        public static final String SHOW_TITLE       = "showTitle";
        public static final String SOURCE_TYPE      = "sourceType";
        public static final String BUNDLE_PARAM     = "bundleParam";
        public static final String IS_SHOW_SHARE    = "isShowShare";
        public static final String IS_JS_BACK       = "isJsBack";
        public static final String PLUGIN_NAME      = "pluginName";
        public static final String PLUGIN_TYPE      = "pluginType";
        public static final String CHANGE_TITLE_BY_LOAD = "changeTitleByLoad";
        public static final String IS_DIRECTLY_FINISH = "isDirectlyFinish";
        public static final String LOCAL_URL          = "localUrl";
        public static final String MENU_RESOURCE = "menuResource";

        public static final String IS_LONG_CLICK_ENABLE = "isLongClickEnable";
        public static final String PARAM_SUB_UNIT = "subUnit";

    }

    /**
     * Set at the end of initwebView and null before that point, which is why the back, result and
     * click handlers check it first.
     */
    protected X5WebViewFragment mWebviewFragment;

    public static void actionStart(Context context, String url, String title) {
        // A null title is replaced with an empty string so the TITLE extra is always present.
        String titleStr = title==null? "":title;
        Intent intent = new Intent(context, com.pingan.aiinterview.webview.WebViewActivity.class);
        intent.putExtra(Param.URL, url);
        intent.putExtra(Param.TITLE, titleStr);
        // Moves the caller's reply target to this activity, so a result set here goes to whoever
        // started the caller for a result.
        intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        context.startActivity(intent);
    }


    public static void actionStartAI(Context context, String url , boolean showTitle ) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(Param.URL, url);
        intent.putExtra(Param.SHOW_TITLE, showTitle);
        // The plugin's class name is stored as a string extra and reaches the fragment through the
        // copied extras bundle.
        intent.putExtra(Param.PLUGIN_NAME, AIInterviewPlugin.class.getName());
        // CLEAR_TASK together with NEW_TASK clears the existing task, so this activity starts as
        // its new root.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
    }

    public static void actionStartAiMAin(Context context ) {
        // initView matches this exact URL, ignoring case, to switch on the main title bar, so the
        // two strings must stay equal.
        String urlS = "https://interview-stg.example/ai/index.html#/index";
        WebViewActivity.actionStartAI(context, urlS,true);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        initwebView();
    }

    public void initwebView() {
        setContentView(R.layout.activity_webview);

        initView();

        // Looking in the container first avoids adding a second fragment when the activity is
        // recreated and the manager has already restored one.
        Fragment fragment = getFragmentManager().findFragmentById(getContentId());
        if (fragment == null) {
            fragment = new X5WebViewFragment();
            Bundle bundle = getIntent().getExtras();
            // The full intent extras become the fragment's arguments; getExtras gives null if the
            // intent carried no extras.
            fragment.setArguments(bundle);
            showFragment(getContentId(), fragment);
        }
        // The cast assumes that whatever sits in the container is an X5WebViewFragment.
        mWebviewFragment = (X5WebViewFragment) fragment;
    }

    @Override
    protected void onResume() {
        if(!TextUtils.isEmpty(localDirPath)){
            PluginTools.compantPath = "file://"+getFilesDir()+localDirPath;
        }
        super.onResume();
    }

    public void initView() {
        webTitleBarView = findViewById(R.id.ll_title_container);
        webTitleTv = (TextView) findViewById(R.id.tv_web_title);
        rightView = findViewById(R.id.ll_right_container);
        rightIv = (ImageView) findViewById(R.id.iv_rignt_img);
        titleMenu = (ImageView) findViewById(R.id.sliding_menu_image);

        close_imageview = (ImageView) findViewById(R.id.close_imageview);

        // Missing string extras come back as null. These values are copied into static PluginTools
        // fields, which are shared across the process and overwritten by each new instance.
        urlParam = getIntent().getStringExtra(WebViewActivity.Param.URL_PARAM);
        localDirPath = getIntent().getStringExtra(WebViewActivity.Param.LOCAL_URL);
        menuResId =  getIntent().getIntExtra(Param.MENU_RESOURCE,DEFAULT_VALUE);
        PluginTools.subUnit = getIntent().getStringExtra(WebViewActivity.Param.PARAM_SUB_UNIT);

        // eoaParam and param both receive the same URL_PARAM value.
        PluginTools.eoaParam = urlParam;
        PluginTools.param = urlParam;
        PluginTools.setLocalDirPath(localDirPath);

        title = getIntent().getStringExtra(Param.TITLE);
        // The current field values act as defaults, so a missing boolean extra leaves the field
        // false.
        isShowShare = getIntent().getBooleanExtra(Param.IS_SHOW_SHARE, isShowShare);
        isChangeTitleByLoad = getIntent().getBooleanExtra(Param.CHANGE_TITLE_BY_LOAD,isChangeTitleByLoad);

        // setmTitle ignores a null or empty title, so the layout's own text stays.
        setmTitle(title);

        String url = getIntent().getStringExtra(Param.URL);
        // Only the main page URL keeps the title bar. Any other URL, including a null one, for
        // which equalsIgnoreCase returns false, hides the bar.
        if("https://interview-stg.example/ai/index.html#/index".equalsIgnoreCase(url)){
            setMainTitle();
        }else{
            webTitleBarView.setVisibility(View.GONE);

        }
    }


    public void setmTitle(String title) {
        // Skips empty text, and also does nothing if the title view has not been found yet.
        if (!TextUtils.isEmpty(title) && webTitleTv != null) {
            webTitleTv.setText(title);
        }
    }

    /**
     * The same id is used both to look up and to add the fragment, so both steps refer to one
     * container.
     */
    public static int getContentId() {
        return R.id.fl_content;
    }

    public void onClickRightBtn(View view) {
        AISettingsActivity.actionStart(this);


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the fragment after the superclass handling, whatever the request
        // code.
        if (mWebviewFragment != null) {
            mWebviewFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the default finish never runs here and leaving the
        // page is left entirely to the fragment.
        if (mWebviewFragment != null) {
            mWebviewFragment.onBackPressed();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        DialogFactory.setmMessageDialogNull();
    }


    private void setReturnIcon(ImageView returnImg, int defDrawable, TextView returnText, int defStr) {

        // With no MENU_RESOURCE extra, the caller's default drawable and text are used; otherwise
        // the passed drawable is shown with the close text.
        if(menuResId == DEFAULT_VALUE){
            returnImg.setImageDrawable(getResources().getDrawable(defDrawable));
            returnText.setText(defStr);
        }else{
            returnImg.setImageDrawable(getResources().getDrawable(menuResId));
            returnText.setText(R.string.popup_menu_close);
        }

    }


    @SuppressWarnings("unused")
    public void setHomeTitle(String actionBar, String type, String loadHttpUrlIndexArr,
                             String jscallback) {
        // parseInt throws on null or non-numeric text, which leaves reloadIndex at 0; "3" gives 3.
        int reloadIndex = 0;
        try {
            reloadIndex = Integer.parseInt(loadHttpUrlIndexArr);
        } catch (Exception e) {
            // 解析失败时使用0
        }
        // actionBar is compared as text: only "1" shows the intent title and the drop-down menu,
        // while null or any other value shows the fixed string title and hides the menu.
        if ("1".equals(actionBar)) {//根据JS层参数设置标题和下拉控件
            setmTitle(title);
            UiUtilities.setVisibilitySafe(titleMenu, View.VISIBLE);//设置标题时下拉控件默认不显示，需要时显示
        } else {

            setmTitle(getString(R.string.main_chol_cool));
            UiUtilities.setVisibilitySafe(titleMenu, View.GONE);
        }
        // The index goes in as its decimal string, and the built script is passed to loadHttpUrl,
        // so it is loaded as the web view's URL.
        String jsBackStr = CommonUtilities.getFormatJscipt(jscallback, false, new String[] {Integer.toString(reloadIndex) });
        loadHttpUrl(jsBackStr);
    }


    public void onClickFilter(View view){


    }


    /**
     * 返回点击事件
     *
     * @param view
     */
    public void onBackClick(View view) {
          if (mWebviewFragment != null) {
            mWebviewFragment.onBackPressed();
        }
    }

    public void onCloseClick(View view){
        if(close_imageview != null){


        }

    }

    public void loadHttpUrl(String httpUrl) {
        // Must run after initwebView has set the fragment; if the fragment has no web view yet,
        // nothing is loaded.
        WebView webView = mWebviewFragment.getmWebView();
        if (webView != null) {
            webView.loadUrl(httpUrl);
        }
    }


    private void setMainTitle(){
        // Main page mode: the close button is hidden, and the title bar is shown with the
        // right-hand menu area.
        UiUtilities.setVisibilitySafe(close_imageview, View.GONE);


        webTitleTv.setOnLongClickListener(new View.OnLongClickListener(){
            @Override
            public boolean onLongClick(View v) {
                AIInterviewActivity.actionStart(WebViewActivity.this);
                // Returning false leaves the long click unconsumed, so other long-click handling
                // on the title still runs.
                return false;
            }
        });


        UiUtilities.setVisibilitySafe(rightView, View.VISIBLE);
        rightIv.setImageResource(R.drawable.more_for_ai);


        // INVISIBLE rather than GONE keeps the back area's space in the title layout.
        findViewById(R.id.back_fl).setVisibility(View.INVISIBLE);
        webTitleBarView.setVisibility(View.VISIBLE);
        onBackClick(null);//让网页执行一次返回



    }

}
