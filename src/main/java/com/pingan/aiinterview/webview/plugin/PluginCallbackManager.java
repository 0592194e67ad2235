/*
 * Fans the web container's lifecycle, WebView-client and activity callbacks out to plugins. Most
 * callbacks go to a single FragmentPlugin chosen at construction, and they do nothing or return a
 * default when no plugin was chosen. Back presses, handler messages and activity results instead
 * walk the whole plugin list in order and stop at the first plugin that reports it handled the
 * event. Beyond that list and the chosen plugin, both set in the constructors, the manager holds
 * no state.
 */
package com.pingan.aiinterview.webview.plugin;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Message;
import android.text.TextUtils;

import com.pingan.aiinterview.webview.listener.PluginCommonListener;
import com.pingan.aiinterview.webview.listener.PluginFragmentListener;
import com.pingan.aiinterview.webview.listener.PluginWebClientListener;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.List;

public class PluginCallbackManager implements PluginCommonListener, PluginFragmentListener, PluginWebClientListener {

	private static final String TAG = "PluginCallbackManager";
	private final List<BasePlugin> mPluginList;
	/**
	 * Target of the single-plugin callbacks; it stays null when no FragmentPlugin matched, which
	 * turns those callbacks into no-ops or default returns.
	 */
	private FragmentPlugin fragmentPlugin = null;

	public PluginCallbackManager(BasePlugin plugin) {
		mPluginList = new ArrayList<>();
		mPluginList.add(plugin);
		// Only a FragmentPlugin becomes the target; any other plugin is still listed, so it can
		// receive the list-wide callbacks.
		if (plugin instanceof FragmentPlugin) {
			fragmentPlugin = (FragmentPlugin) plugin;
		}

	}

	public PluginCallbackManager(List<BasePlugin> pluginList, String permissionPluginName) {

		// The caller's list is kept by reference, so later changes to it are seen by the list-wide
		// callbacks.
		this.mPluginList = pluginList;
		fragmentPlugin = getPermissionPlugin(pluginList, permissionPluginName);
	}

	@Override
	public void onPluginCreate() {
		if (fragmentPlugin != null) {
			fragmentPlugin.onPluginCreate();
		}
	}

	@Override
	public void onPluginResume() {
		if (fragmentPlugin != null) {
			fragmentPlugin.onPluginResume();
		}
	}

	@Override
	public void onPluginStop() {
		if (fragmentPlugin != null) {
			fragmentPlugin.onPluginStop();
		}
	}

	@Override
	public void onPluginPause() {
		if (fragmentPlugin != null) {
			fragmentPlugin.onPluginPause();
		}
	}

	/**
	 * Matches on the fully qualified class name, so a simple class name never matches. Returns the
	 * first listed match that is a FragmentPlugin, and null for an empty name, no match, or a
	 * match that is not a FragmentPlugin.
	 */
	private FragmentPlugin getPermissionPlugin(List<BasePlugin> pluginList, String permissionPluginName) {
		if (!TextUtils.isEmpty(permissionPluginName)) {
			for (int j = 0; j < pluginList.size(); j++) {
				BasePlugin pluginInfo = pluginList.get(j);
				if (pluginInfo.getClass().getName().equals(permissionPluginName)) {
					if (pluginInfo instanceof FragmentPlugin) {
						return (FragmentPlugin) pluginInfo;
					}
				}
			}
		}
		return null;
	}

	@Override
	public boolean isNeedShowLoading() {
		if (fragmentPlugin != null) {
			if (!fragmentPlugin.isNeedShowLoading()) {

			}
		}
		return false;
	}

	@Override
	public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
		if (fragmentPlugin != null) {
			WebResourceResponse response = fragmentPlugin.shouldInterceptRequest(view, url);
			if (response != null) {
				return response;
			}
		}
		return null;
	}

	@Override
	public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
		if (fragmentPlugin != null) {
			WebResourceResponse response = fragmentPlugin.shouldInterceptRequest(view, request);
			if (response != null) {
				return response;
			}
		}
		return null;
	}

	@Override
	public void onProgressChanged(int newProgress) {
		if (fragmentPlugin != null) {
			fragmentPlugin.onProgressChanged(newProgress);
		}
	}

	/**
	 * A nonzero code from the plugin is passed through; 0 comes back both when the plugin gives 0
	 * and when there is no target.
	 */
	@Override
	public int shouldOverrideUrlLoading(WebView view, String url) {
		if (fragmentPlugin != null) {
			int result = fragmentPlugin.shouldOverrideUrlLoading(view, url);
			if (result != 0) {
				return result;
			}
		}
		return 0;
	}

	@Override
	public boolean onBackPressed() {
		// List order decides priority: for a list [A, B] where both implement
		// PluginCommonListener, B is asked only if A returns false.
		for (int i = 0; i < mPluginList.size(); i++) {
			BasePlugin plugin = mPluginList.get(i);
			if (plugin instanceof PluginCommonListener) {
				PluginCommonListener listener = (PluginCommonListener) plugin;
				if (listener.onBackPressed()) {
					return true;
				}
			}
		}

		return false;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		if (fragmentPlugin != null) {
			fragmentPlugin.onPageStarted(view, url, favicon);
		}
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		if (fragmentPlugin != null) {
			fragmentPlugin.onPageFinished(view, url);
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		for (int i = 0; i < mPluginList.size(); i++) {
			BasePlugin plugin = mPluginList.get(i);
			if (plugin instanceof PluginCommonListener) {
				PluginCommonListener listener = (PluginCommonListener) plugin;
				if (listener.handleMessage(msg)) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public void onPluginDestory() {
		if (fragmentPlugin != null) {
			fragmentPlugin.onPluginDestory();
		}
	}

	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		// Same first-true-wins walk as onBackPressed; plugins that do not implement
		// PluginCommonListener are skipped.
		for (int i = 0; i < mPluginList.size(); i++) {
			BasePlugin plugin = mPluginList.get(i);
			if (plugin instanceof PluginCommonListener) {
				PluginCommonListener listener = (PluginCommonListener) plugin;
				if (listener.onActivityResult(requestCode, resultCode, data)) {
					return true;
				}
			}
		}

		return false;
	}

	@Override
	public boolean onCloseActivity() {
		// Short-circuits to false when there is no target plugin.
		return fragmentPlugin != null && fragmentPlugin.onCloseActivity();
	}

	@Override
	public void onActivityCreated() {
		if (fragmentPlugin != null) {
			fragmentPlugin.onActivityCreated();
		}
	}
}
