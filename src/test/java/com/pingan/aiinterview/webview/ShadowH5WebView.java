package com.pingan.aiinterview.webview;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.mozilla.javascript.BaseFunction;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.RhinoException;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Undefined;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The browser engine under the app's WebView in these tests (Robolectric's WebView loads and runs
 * nothing): it fetches the page that it is sent to (http(s) from the page stand-ins, file:///android_asset
 * from the app's assets), runs the page's scripts in Rhino with the JavaScript interfaces that the
 * app added (their @JavascriptInterface methods, as a WebView exposes them), tells the WebViewClient
 * of the load or of its failure (and the WebChromeClient of its progress), and runs "javascript:"
 * URLs in the page shown, which stays the WebView's URL. Like a WebView's, each load runs later, on
 * the main looper, and a script's error goes to the console (stderr).
 */
@Implements(WebView.class)
public class ShadowH5WebView extends ShadowWebView {
    private static final Pattern SCRIPT = Pattern.compile("<script>(.*?)</script>", Pattern.DOTALL);
    private static final Pattern TITLE = Pattern.compile("<title>(.*?)</title>", Pattern.DOTALL);

    @RealObject
    private WebView realWebView;
    private Scriptable page;
    private String shown;

    @Implementation
    @Override
    protected void loadUrl(final String url) {
        if (!url.startsWith("javascript:")) {
            super.loadUrl(url);
        }
        later(url, true);
    }

    /** Back in the history shows the page before. */
    @Implementation
    @Override
    protected void goBack() {
        if (canGoBack()) {
            super.goBack();
            later(getUrl(), false);
        }
    }

    private void later(final String url, final boolean newEntry) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (url.startsWith("javascript:")) {
                        eval(url.substring("javascript:".length()));
                    } else {
                        open(url, newEntry);
                    }
                } catch (RhinoException e) {
                    System.err.println("console: " + e.getMessage()); // as a browser logs it
                }
            }
        });
    }

    /** Runs the script in the page shown; its value as a string (null without a page). */
    public String eval(String script) {
        if (page == null) {
            return null;
        }
        Context cx = Context.enter();
        try {
            cx.setOptimizationLevel(-1);
            return Context.toString(cx.evaluateString(page, script, "javascript:", 1, null));
        } finally {
            Context.exit();
        }
    }

    private void open(String url, boolean newEntry) {
        getWebViewClient().onPageStarted(realWebView, url, null);
        String html;
        try {
            html = fetch(url);
        } catch (IOException e) {
            getWebViewClient().onReceivedError(realWebView, -2, String.valueOf(e), url);
            return;
        }
        if (newEntry && !url.equals(shown)) {
            pushEntryToHistory(url);
        }
        shown = url;
        Context cx = Context.enter();
        try {
            cx.setOptimizationLevel(-1);
            page = cx.initStandardObjects();
            ScriptableObject.putProperty(page, "window", page);
            Scriptable location = cx.newObject(page);
            ScriptableObject.putProperty(location, "href", url);
            ScriptableObject.putProperty(location, "hash", url.contains("#") ? url.substring(url.indexOf('#')) : "");
            ScriptableObject.putProperty(page, "location", location);
            Scriptable document = cx.newObject(page);
            Matcher title = TITLE.matcher(html);
            ScriptableObject.putProperty(document, "title", title.find() ? title.group(1) : "");
            ScriptableObject.putProperty(page, "document", document);
            ScriptableObject.putProperty(page, "android", bridge(cx, getJavascriptInterface("android")));
            for (Matcher script = SCRIPT.matcher(html); script.find(); ) {
                cx.evaluateString(page, script.group(1), url, 1, null);
            }
        } finally {
            Context.exit();
        }
        if (getWebChromeClient() != null) {
            getWebChromeClient().onProgressChanged(realWebView, 100);
        }
        getWebViewClient().onPageFinished(realWebView, url);
    }

    /** The page's window.android: each call goes to the interface's method of that name and arity. */
    private Scriptable bridge(Context cx, final Object target) {
        Scriptable bridge = cx.newObject(page);
        for (final Method named : target == null ? new Method[0] : target.getClass().getMethods()) {
            if (!named.isAnnotationPresent(JavascriptInterface.class)) {
                continue;
            }
            ScriptableObject.putProperty(bridge, named.getName(), new BaseFunction(page, ScriptableObject.getFunctionPrototype(page)) {
                @Override
                public Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
                    for (Method method : target.getClass().getMethods()) {
                        if (method.getName().equals(named.getName()) && method.getParameterCount() == args.length
                                && method.isAnnotationPresent(JavascriptInterface.class)) {
                            Object[] values = new Object[args.length];
                            for (int i = 0; i < args.length; i++) {
                                values[i] = args[i] == null || args[i] instanceof Undefined ? null : Context.toString(args[i]);
                            }
                            try {
                                Object result = method.invoke(target, values);
                                return result == null ? Undefined.instance : Context.javaToJS(result, scope);
                            } catch (ReflectiveOperationException e) {
                                throw new IllegalStateException(e);
                            }
                        }
                    }
                    throw new IllegalArgumentException("window.android." + named.getName() + " takes no " + args.length + " arguments");
                }
            });
        }
        return bridge;
    }

    private static String fetch(String url) throws IOException {
        InputStream in;
        if (url.startsWith("file:///android_asset/")) {
            in = RuntimeEnvironment.getApplication().getAssets().open(url.substring("file:///android_asset/".length()));
        } else {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            if (connection.getResponseCode() != 200) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            in = connection.getInputStream();
        }
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = stream.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
