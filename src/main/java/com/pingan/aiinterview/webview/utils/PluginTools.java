/*
 * Routes calls from page JavaScript to native plugin methods by reflection and holds static
 * settings shared by all pages in the process. getPluginList builds the plugins. excuteMethod
 * takes the name of the bridge method that called it and finds the first plugin with a public
 * method of that name and those argument classes. It then reads the current page URL on the
 * fragment's handler, checks on a pool thread that the page host matches the host the fragment was
 * opened with, and posts the reflective call back to the handler; setDebug only flips the static
 * debug flag.
 */
package com.pingan.aiinterview.webview.utils;

import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.pingan.aiinterview.utils.CommonUtilities;
import com.pingan.aiinterview.webview.X5WebViewFragment;
import com.pingan.aiinterview.webview.bean.QualityPhoto;
import com.pingan.aiinterview.webview.plugin.AIInterviewPlugin;
import com.pingan.aiinterview.webview.plugin.BasePlugin;
import com.pingan.aiinterview.webview.plugin.CommonPlugin;
import com.pingan.core.im.log.PALog;
import com.tencent.smtt.sdk.WebView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class PluginTools {

    private static final String TAG = PluginTools.class.getSimpleName();
    /**
     * 页面调用setDebug时设置
     */
    public static boolean isDebug = false;
    /**
     * js在本地的路径存储这
     */
    public static String localDirPath = "";

    public static String javascriptCallback;
    public static int sourceType;

    public static String subUnit;
    public static String compantPath = "";

    public static String param = "";
    public static String eoaParam = "";

    public static String backUrl;

    /**
     * 请求码
     */
    public static class RequestActivityCode {
        /**
         * 请求获取图片资源（相册，相机）
         */
        public static final int REQUEST_PHOTO_PICK = 0;
        public static final int REQUEST_PHOTO_CAPTURE = 1;

        /**
         * 请求二维码扫描
         */
        public static final int REQUEST_QRCODE_SCAN = 2;

        public static final int REQUEST_FORWARD = 3;
        public static final int PHOTOIWTHDATA = 4;
        public static final int VERIFY_DIALOG_FOR_NOTIFICATION = 5;//验证对话框
        public static final int REQUEST_QRCODE_SELECT_CONTACTS = 6;
        /**
         * AIInterview 人脸识别
         */
        public static final int REQUEST_FACE_DETECTED = 7;

        public static final int VERIFY_DIALOG = 8;

        /**
         * 二维码解析结果
         */
        public static final int DECODE_QRCODE_SUCCESS = 9;
        public static final int DECODE_QRCODE_FAIL = 10;
        public static final int REQUEST_FACE_ATTENDANCE_DETECTED = 11;
        public static final int PHOTOHRAPH = 17;//拍照返回


    }
    /**
     * Separate from RequestActivityCode.REQUEST_QRCODE_SELECT_CONTACTS, which is 6, so the two
     * names carry different values.
     */
    public static final int REQUEST_QRCODE_SELECT_CONTACTS = 25;


    public static QualityPhoto qualityPhoto;

    public static String ckToken;

    public static class CallbackResult {
        /**
         * 调用后没有任何结果
         */
        public static final int CALLBACK_RESULT_NOTHING = 0;
        /**
         * 调用后返回false
         */
        public static final int CALLBACK_RESULT_FALSE = 1;
        /**
         * 调用后返回true
         */
        public static final int CALLBACK_RESULT_TRUE = 2;
    }


    /**
     * Builds a fresh list on each call, with every plugin wired to the same handler, fragment and
     * WebView. CommonPlugin comes first, so when both plugins declare a matching method,
     * excuteMethod runs CommonPlugin's.
     */
    public static List<BasePlugin> getPluginList(X5WebViewFragment fragment, Handler handler, WebView webview) {
        List<BasePlugin> list = new ArrayList<BasePlugin>();
        CommonPlugin commonPlugin = new CommonPlugin();
        commonPlugin.setHandler(handler);
        commonPlugin.setWebviewFragment(fragment);
        commonPlugin.setWebView(webview);
        list.add(commonPlugin);

        AIInterviewPlugin aiInterviewPlugin = new AIInterviewPlugin();
        aiInterviewPlugin.setHandler(handler);
        aiInterviewPlugin.setWebviewFragment(fragment);
        aiInterviewPlugin.setWebView(webview);
        list.add(aiInterviewPlugin);

        return list;
    }


    /**
     * 调用native方法  传入 插件列表  方法参数   方法所在插件  以及满足要求的插件方法
     */
    public static void excuteMethod(List<BasePlugin> pluginList, Object[] param, String callback, final X5WebViewFragment fragment) {
        List<PluginMethod> list = findMethodAndPlugin(pluginList, param, callback, fragment);
        if (list.size() > 0) {
            // Only the first match runs, even when more plugins declare the method; the page URL
            // is read inside the handler post, then the check and dispatch move to the pool
            // thread.
            final PluginMethod pluginMethod = list.get(0);
            fragment.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    final String url = fragment.getCurrentPageUrl();
                    ComThreadPoolUtils.execute(new Runnable() {
                        @Override
                        public void run() {
                            excuteMethod(url, pluginMethod, param, fragment);
                        }
                    });

                }
            });
        } else {
            PALog.d(TAG, "没有找到相应插件的方法");
        }
    }

    /**
     * 调用native方法 插件方法所在插件
     */
    private static void excuteMethod(final String url, final PluginMethod pluginMethod, final Object[] param, X5WebViewFragment fragment) {

        String excuteMethod = pluginMethod.mMethod.getName();

        PALog.i(TAG, "页面地址:" + url + ",调用native方法:" + excuteMethod);

        // The opened URL comes from the fragment's url argument and defaults to an empty string
        // when that argument is missing.
        if (!isAccessPermission(url, fragment.getArguments().getString("url", ""), excuteMethod)) {
            PALog.i(TAG, "调用方法失败,  您没有权限!" + excuteMethod);
            return;
        }

        // setDebug is never invoked on a plugin. Its first argument must be a String, and only a
        // case-insensitive true sets the flag, so null or yes clear it.
        if ("setDebug".equalsIgnoreCase(excuteMethod)) {
            String isbug = (String) param[0];
            PALog.d(TAG, "调用方法setDebug,  参数:" + isbug);
            isDebug = isbug == null ? false : "true".equalsIgnoreCase(isbug);
        } else {
            // The invocation is posted back to the fragment's handler; any exception, including
            // one thrown inside the plugin method and wrapped by invoke, is logged and dropped.
            fragment.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        pluginMethod.mMethod.invoke(pluginMethod.mPlugin, param);
                    } catch (Exception e) {
                        PALog.d(TAG, "调用方法失败" + pluginMethod.mMethod.getName());
                        e.printStackTrace();
                    }
                }
            });

        }
    }

    /**
     * 方法名与页面地址都不为空, 且页面与所打开页面同一主机时允许调用
     */
    static boolean isAccessPermission(String url, String openedUrl, String method) {
        boolean b = true;
        if (TextUtils.isEmpty(method)) {
            b = false;
            PALog.e(TAG, "调用方法失败 method 不为空, 您没有权限");
        } else if (!TextUtils.isEmpty(url)) {
            if (!TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(openedUrl).getHost())) {
                b = false;
                PALog.e(TAG, "调用方法失败 (页面不是所打开页面的主机) 您没有权限");
            }
        } else {
            b = false;
            PALog.e(TAG, "调用方法失败 (url  为空) 您没有权限");
        }

        return b;
    }


    /**
     * 寻找传过来的插件的方法  返回相应的方法
     */
    private static List<PluginMethod> findMethodAndPlugin(List<BasePlugin> pluginList, Object[] param, String callback, X5WebViewFragment fragment) {
        List<PluginMethod> list = new ArrayList<PluginMethod>();
        //方法名: that of the bridge method calling excuteMethod (the frames above it differ between VMs)
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        // Frames are scanned from the top, so the first excuteMethod frame is the public overload
        // and the frame below it is its caller.
        int frame = 0;
        while (!"excuteMethod".equals(stack[frame].getMethodName())) frame++;
        String excuteMethod = stack[frame + 1].getMethodName();
        StringBuilder paramType = new StringBuilder("(");
        Class[] cla = null;
        //参数的类
        if (param != null && param.length > 0) {
            cla = new Class[param.length];
            for (int i = 0; i < param.length; i++) {
                // A null argument has no class to match, so lookup stops with an empty list and
                // nothing runs.
                if (param[i] == null) {
                    PALog.d(TAG, "查找方法失败  MethodName：" + excuteMethod + "  调用时发现为空的传参 index为:" + i);
                    return list;
                }
                cla[i] = param[i].getClass();
                if (i < param.length - 1) {
                    paramType.append(param[i].toString()).append(",");
                } else {
                    paramType.append(param[i].toString()).append(")");
                }
            }
        }


        PALog.d(TAG, "正在查找相关插件   方法名:" + excuteMethod + "   参数:" + paramType);

        for (int i = 0; i < pluginList.size(); i++) {
            PALog.d(TAG, "查找方法名：" + excuteMethod + ",所在类:" + pluginList.get(i).getClass());

            try {

                // getMethod sees only public methods, inherited ones included; a plugin without a
                // match throws NoSuchMethodException, which is swallowed so the next plugin is
                // tried.
                Method method = pluginList.get(i).getClass().getMethod(excuteMethod, cla);
                if (method != null) {
                    list.add(new PluginMethod(method, pluginList.get(i)));
                }
            } catch (Exception e) {
            }
        }

        for (int i = 0; i < list.size(); i++) {
            PluginMethod pluginMethod = list.get(i);
            PALog.d(TAG, "已经找到具体实现类:" + pluginMethod.mPlugin.getClass().getSimpleName());
        }

        return list;
    }

    /**
     * record the plugin method and the plugin belongs
     */
    private static class PluginMethod {
        private Method mMethod;
        private BasePlugin mPlugin;

        private PluginMethod(Method method, BasePlugin plugin) {
            this.mMethod = method;
            this.mPlugin = plugin;
        }
    }

    public static String currentUrl;


    public static void setSourceType(int sourceType) {
        PluginTools.sourceType = sourceType;
    }

    public static void setLocalDirPath(String localDirPath) {
        PluginTools.localDirPath = localDirPath;
    }


    public static void setSubUnit(String subUnit) {
        PluginTools.subUnit = subUnit;
    }

    public static String getJavascriptCallback() {
        return javascriptCallback;
    }


    /**
     * The parameter shadows the static javascriptCallback field, so the formatted script is loaded
     * into the WebView without changing the stored callback; str is passed as the only argument.
     */
    public static void onAddText(WebView webView, String str, String javascriptCallback) {
        javascriptCallback = CommonUtilities.getFormatJscipt(javascriptCallback, false, new String[]{str + ""});
        webView.loadUrl(javascriptCallback);
    }

}
