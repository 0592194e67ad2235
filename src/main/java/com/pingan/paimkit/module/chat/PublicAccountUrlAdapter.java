/*
 * Rewrites URLs for public-account content in up to three steps. A JSON table stored in shared
 * preferences maps a domainKey to an outAddress and is applied when the whole URL or its host
 * equals a key. Fixed host swaps turn internal store hosts into an external one. For article
 * links, reader and editor hosts are swapped according to the PAConfig tag, and markers are
 * appended. The last input and its mapped result are kept in two static fields.
 * setPublicAccountDomain replaces the table and clears them, so the next lookup reads the new
 * table.
 */
package com.pingan.paimkit.module.chat;

import android.text.TextUtils;

import com.pingan.core.im.AppGlobal;
import com.pingan.core.im.PAConfig;
import com.pingan.core.im.utils.SharedPreferencesUtil;

import java.net.URI;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PublicAccountUrlAdapter {

	/**
	 * Last input and the URL returned for it; they differ only after a mapping matched, which is
	 * what makes the cache check in getPublicAccountDomain succeed.
	 */
	private static String mPublicAccountReplaceDomain = "";
	private static String mPublicAccountDomain = "";

	private static final String NAME_PUBLIC_ACCOUNT_DOMAIN = "name_public_account_domain";
	private static final String KEY_PUBLIC_ACCOUNT_DOMAIN = "key_public_account_domain";

	/**
	 * Stores the raw JSON string as given; the parser below expects an object with resultCode 200
	 * and an array "value" of objects holding domainKey and outAddress.
	 */
	public static void setPublicAccountDomain(String domain) {
		SharedPreferencesUtil.setValue(AppGlobal.getInstance().getApplicationContext(), NAME_PUBLIC_ACCOUNT_DOMAIN,
				KEY_PUBLIC_ACCOUNT_DOMAIN, domain);
		// Clearing both fields forces the next lookup to re-read preferences instead of returning
		// a result built from the old table.
		mPublicAccountReplaceDomain = "";
		mPublicAccountDomain = "";
	}

	public static String getPublicAccountDomain(String localValue) {

		if (TextUtils.isEmpty(localValue)) {
			return "";
		}
		// A cache hit needs the same input as last time and a result that differs from it; after a
		// miss both fields are equal, so preferences are read and parsed again on every call.
		if (!TextUtils.isEmpty(mPublicAccountReplaceDomain) && mPublicAccountReplaceDomain.equals(localValue)
				&& !TextUtils.isEmpty(mPublicAccountDomain) && !mPublicAccountDomain.equals(mPublicAccountReplaceDomain)) {
			return mPublicAccountDomain;
		}
		// Seeding both fields with the input makes the method return the input unchanged when
		// nothing matches, the table is empty or parsing throws.
		mPublicAccountReplaceDomain = localValue;
		mPublicAccountDomain = localValue;
		String domain = (String) SharedPreferencesUtil.getValue(AppGlobal.getInstance().getApplicationContext(),
				NAME_PUBLIC_ACCOUNT_DOMAIN, KEY_PUBLIC_ACCOUNT_DOMAIN, "");
		if (!TextUtils.isEmpty(domain)) {
			try {
				JSONObject jsonObject = new JSONObject(domain);
				int resultCode = jsonObject.optInt("resultCode");
				// optInt yields 0 when resultCode is absent, so such a table is ignored.
				if (200 == resultCode) {
					JSONArray jsonArray = jsonObject.optJSONArray("value");
					if (jsonArray != null) {
						// Entries are tried in array order and the first match wins.
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject result = jsonArray.optJSONObject(i);
							String domainKey = result.optString("domainKey");
							String outAddress = result.optString("outAddress");
							if (!TextUtils.isEmpty(domainKey) && !TextUtils.isEmpty(outAddress)) {
								// 公众号有可能http://127.0.0.1:8483/ 或 http://127.0.0.1/ 这种形式的url,需要处理
								if (localValue.equals(domainKey)) {
									// String.replace changes every occurrence of domainKey in the
									// string, not only the host part.
									String replaceDomain = localValue.replace(domainKey, outAddress);
									mPublicAccountDomain = replaceDomain;
									return replaceDomain;
								} else {
									URI uri = URI.create(localValue);
									String host = uri.getHost();
									if (!TextUtils.isEmpty(host) && host.equals(domainKey)) {
										String replaceDomain = localValue.replace(domainKey, outAddress);
										mPublicAccountDomain = replaceDomain;
										return replaceDomain;
									}
								}
							}
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
		return mPublicAccountDomain;
	}

	/**
	 * Empty input yields null rather than ""; otherwise the preference mapping runs first and the
	 * store host swap is applied to its result.
	 */
	public static String switchFileUrl(String url) {
		if (TextUtils.isEmpty(url)) {
			return null;
		}
		String newUrl = PublicAccountUrlAdapter.getPublicAccountDomain(url);

		// 将中台图片域名转换为外网域名
		if (newUrl.contains("store-test.alpha-corp.example")) {
			newUrl = newUrl.replace("store-test.alpha-corp.example", "store.beta-corp.example");
		} else if (newUrl.contains("store.alpha-corp.example")){
			newUrl = newUrl.replace("store.alpha-corp.example", "store.beta-corp.example");
		}
		return newUrl;
	}

	/**
	 * 过滤公众号文章链接
	 *
	 * @param isAppendCst
	 *            是否需要添加cst
	 */
	public static String filterPublicAccountWebUrl(String url, boolean isAppendCst) {

		// Unlike switchFileUrl, no preference mapping is applied here, only the fixed host swaps.
		if (TextUtils.isEmpty(url)) {
			return null;
		}

		// 将中台图片域名转换为外网域名
		if (url.contains("store-test.alpha-corp.example")) {
			url = url.replace("store-test.alpha-corp.example", "store.beta-corp.example");
		} else if (url.contains("store.alpha-corp.example")){
			url = url.replace("store.alpha-corp.example","store.beta-corp.example");
		}

		// Only the tags "prd", "uat" and "stg2" change hosts; any other tag falls through with
		// only the store swap, and within a case the first matching host wins.
		switch (PAConfig.getConfigTAG()) {
			case "prd":
			case "uat":
				// 公众号阅读环境
				if (url.contains("reader.alpha-corp.example:8080")) {
					url = url.replace("reader.alpha-corp.example:8080", "reader.gamma-net.example:10080");
					// Checking for the marker first keeps repeated calls from appending it twice.
					if (url.contains("imageTextStatistics.do") && !url.contains("&peimcMobile=true")) {
						url = url + "&peimcMobile=true";
					}
				} else if (url.contains("editor.alpha-corp.example:8080")) {
					// 公众号编辑环境
					url = url.replace("editor.alpha-corp.example:8080", "editor.gamma-net.example:20080");
				} else if (url.contains("island.alpha-corp.example/")) {
					// AI岛阅读环境
					url = url.replace("island.alpha-corp.example/", "portal.gamma-net.example/island/").replace("http://", "https://");
				} else if (url.contains("203.0.113.39/")) {
					url = url.replace("203.0.113.39/", "portal-stg.gamma-net.example/island/").replace("http://", "https://");
				}
				break;
			case "stg2":
				if (url.contains("reader-stg1.alpha-corp.example:40739")) {
					url = url.replace("reader-stg1.alpha-corp.example:40739", "reader-qa.gamma-net.example:10080");
					if (url.contains("imageTextStatistics.do") && !url.contains("&peimcMobile=true")) {
						url = url + "&peimcMobile=true";
					}
				} else if (url.contains("editor-stg1.alpha-corp.example:40737")) {
					url = url.replace("editor-stg1.alpha-corp.example:40737", "reader-qa.gamma-net.example:20080");
				}
				break;
		}

		if (url.contains("pubmoout")) {
			if (!url.contains("mobilekey")) {
				url += "mobilekey";
			}
			if (isAppendCst) {
				if (url.contains("?")) {
					url += "&cst=" + System.currentTimeMillis();
				} else {
					url += "?cst=" + System.currentTimeMillis();
				}
			}
		}
		return url;
	}
}
