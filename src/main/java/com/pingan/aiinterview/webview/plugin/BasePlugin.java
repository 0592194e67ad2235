/*
 * Holds the WebView, Handler and X5WebViewFragment that a plugin works through, each injected by a
 * setter, and exposes methods the page can call through the JavaScript bridge. Bridge methods post
 * their work to mHandler instead of touching views directly, so setHandler must run before the
 * page calls them. getActivity, getParamBundle and startActivityForResult dereference
 * mWebviewFragment without a null check, so setWebviewFragment must come first as well.
 * loadJavascriptMethod and loadUrl both drive the same WebView.
 */
package com.pingan.aiinterview.webview.plugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.pingan.aiinterview.webview.WebViewActivity;
import com.pingan.aiinterview.webview.X5WebViewFragment;
import com.pingan.aiinterview.webview.business.webinterface.BaseInterface;
import com.tencent.smtt.sdk.WebView;

public class BasePlugin implements BaseInterface {
    /**
     * None of these fields is set in a constructor; each stays null until its setter runs.
     */
    protected WebView mWebView;
    protected Handler mHandler;
    protected X5WebViewFragment mWebviewFragment;


    public void setWebviewFragment(X5WebViewFragment mWebviewFragment) {
        this.mWebviewFragment = mWebviewFragment;
    }

    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    public void setWebView(WebView webView) {
        mWebView = webView;
    }


    /**
     * 设置导航栏的标题
     *
     * @param title
     */
    @JavascriptInterface
    public void setHtmlTitle(final String title) {
        // JavaScript bridge calls arrive on a background thread, so the title change is posted to
        // the handler's thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null) {
                    return;
                }
                // The cast assumes the host activity is a WebViewActivity; any other host throws
                // ClassCastException here.
                WebViewActivity activity = (WebViewActivity) getActivity();
                activity.setmTitle(title);
            }
        });
    }

    @JavascriptInterface
    public void backToHome() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Posted so the activity finishes on the handler's thread after the bridge call
                // has returned.
                finishActivity();
            }
        });
    }

    public void loadJavascriptMethod(final String javascript) {
        // Null or empty scripts are ignored.
        if (TextUtils.isEmpty(javascript)) {
            return;
        }

        // On the main thread the script runs at once; from any other thread it is posted to
        // mHandler. In both paths a disabled WebView drops it.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            if (mWebView.isEnabled()) {
                // The string goes to loadUrl as is, so it needs a javascript: prefix to run as
                // script.
                mWebView.loadUrl(javascript);
            }

        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mWebView.isEnabled()) {
                        mWebView.loadUrl(javascript);
                    }
                }
            });
        }

    }

    @Override
    @JavascriptInterface
    public void hideLoading() {
        // Posted for the same threading reason as setHtmlTitle; it does nothing if the activity or
        // the fragment is missing.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null || mWebviewFragment == null) {
                    return;
                }
                mWebviewFragment.hideDialog();
            }
        });
    }


    @Override
    @JavascriptInterface
    public void showLoading() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null || mWebviewFragment == null) {
                    return;
                }
                mWebviewFragment.showDialog();
            }
        });
    }

    @Override
    @JavascriptInterface
    public void sendTalkingData(String eventName, String content) {
        return;
    }

    public void startActivityForResult(Intent intent, int requestCode) {
        // Unlike startActivity, this has no null check, so the fragment must already be set.
        mWebviewFragment.startActivityForResult(intent, requestCode);
    }

    protected void startActivity(Intent intent) {
        if (mWebviewFragment != null) {
            mWebviewFragment.startActivity(intent);
        }
    }

    protected Activity getActivity() {
        // Reads the fragment's mActivity field, whereas finishActivity calls the fragment's
        // getActivity().
        return mWebviewFragment.mActivity;
    }

    protected boolean isActivityFinish() {
        // Assumes getActivity() is non-null.
        return getActivity().isFinishing();
    }

    public Bundle getParamBundle() {
        // Returns null if the arguments hold no Bundle under "bundleParam", and throws if the
        // fragment has no arguments at all.
        return mWebviewFragment.getArguments().getBundle("bundleParam");

    }


    @Override
    @JavascriptInterface
    public synchronized void getPasession(String javascriptCallback) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    public void finishActivity() {
        // Both checks make this a no-op before setup or once the fragment has no activity.
        if (mWebviewFragment != null && mWebviewFragment.getActivity() != null) {
            mWebviewFragment.getActivity().finish();
        }
    }

    public void loadUrl(String url) {
        // This has no empty check or thread hop, so callers must be on the main thread.
        mWebView.loadUrl(url);
    }
}
