/*
 * Gives Volley's HurlStack HttpURLConnections opened through a new OkHttp client per connection,
 * each with a cookie jar. For https URLs that match the host whitelist and no blacklist entry, the
 * client gets an SSL socket factory from OkSSLSocketFactory and a hostname verifier bound to the
 * service.example domain. Other hosts keep OkHttp's defaults.
 */
package com.pingan.mo.volley.volley.toolbox;

import android.text.TextUtils;

import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HurlStack;
import com.pingan.core.im.AppGlobal;
import com.pingan.core.im.http.util.ApplicationUtil;
import com.pingan.core.im.log.PALog;
import com.pingan.mo.volley.okHttp.OkCookieManager;
import com.pingan.mo.volley.okHttp.OkSSLSocketFactory;
import com.pingan.mo.volley.volley.VolleyConstant;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.security.auth.x500.X500Principal;
import javax.security.cert.X509Certificate;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.OkUrlFactory;
import okhttp3.Request;
import okhttp3.Response;

/**
 * okhttp做为底层jdk
 */
public class OkHttpStack extends HurlStack {
	/**
	 * Looks only at the first certificate of the peer chain, and the first CN in its subject that
	 * lies in service.example decides. It returns true only if the session's peer host and the
	 * requested host name are in that domain too. For example, CN=api.service.example passes for
	 * host api.service.example and fails for other.example; no certificate or no such CN gives
	 * false.
	 */
	private HostnameVerifier hostnameVerifier = new HostnameVerifier() {
			@Override
			public boolean verify(String s, SSLSession sslSession) {
				try {
					String peerHost = sslSession.getPeerHost();
					X509Certificate[] x509Certificates = sslSession
							.getPeerCertificateChain();
					if (x509Certificates != null && x509Certificates.length > 0) {
						X509Certificate cert = x509Certificates[0];
						X500Principal principal = (X500Principal) cert
								.getSubjectDN();
						// getName returns the subject in RFC 2253 form, such as "CN=a,O=b", so
						// splitting on commas yields one attribute per piece.
						String[] principals = principal.getName().split(",");
						for (String p : principals) {
							if (p.startsWith("CN")) {
								if (matchesDomain(p.substring(p.indexOf('=') + 1), "service.example")) {
									if (matchesDomain(peerHost, "service.example")
											&& matchesDomain(s, "service.example")) {
										return true;
									} else {
										return false;
									}
								}
							}
						}
					}
					return false;
				} catch (SSLPeerUnverifiedException e) {
					e.printStackTrace();
				}
				return false;
			}
		};

	private Interceptor okInterceptor = new Interceptor(){

		public Response intercept(Chain chain) throws IOException {
			Request original = chain.request();
			Request.Builder builder = original.newBuilder()
					.addHeader("connection", "keep-alive")
					.addHeader("Accept", "*/*")
					.addHeader("User-Agent", ApplicationUtil.getAppInfo())
					.addHeader("Content-Type","application/json");
			return chain.proceed(builder.build());
		}
	};

	@Override
	public HttpURLConnection createConnection(URL url) throws IOException {
		OkHttpClient.Builder builder = new OkHttpClient.Builder();
		if ("https".equals(url.getProtocol())) {
			try {
				// Both lists are consulted, and a blacklist hit overrides a whitelist hit.
				if (isVerifierWhiteList(url.toString()) && !isVerifierBlackList(url.toString())) {
					SSLSocketFactory sslSocketFactory = OkSSLSocketFactory.getInstance().createLocalSSLFactory(AppGlobal.getInstance().getApplicationContext());
					builder.sslSocketFactory(sslSocketFactory); // https 证书
					builder.hostnameVerifier(hostnameVerifier); // 域名校验
				}
				// 其他域名使用默认的证书和域名校验
			}catch (Throwable e) {
				// A failure to set up the local SSL factory is only logged; the connection then
				// uses the default certificates and host checks.
				PALog.d(VolleyLog.TAG, e.getMessage());
				e.printStackTrace();
			}
    	}

		// The cookie jar is set for every scheme, not only https.
		builder.cookieJar(new OkCookieManager());

		OkHttpClient client = builder.build();
		OkUrlFactory okUrlFactory = new OkUrlFactory(client);
		return okUrlFactory.open(url);
	}

	private boolean isVerifierWhiteList(String url) {
		boolean isInWhiteList = false;
		for (String hostTmp : VolleyConstant.mVervifyHostWhiteList) {
			// the list holds scheme, host and port: the URL must start with one, up to a '/', '?', '#' or its end
			if (!TextUtils.isEmpty(url) && url.startsWith(hostTmp)
					&& (url.length() == hostTmp.length() || "/?#".indexOf(url.charAt(hostTmp.length())) >= 0)) {
				isInWhiteList = true;
				break;
			}
		}
		return isInWhiteList;
	}

	private boolean isVerifierBlackList(String url) {
		boolean isInBlackList = false;
		for (String hostTmp : VolleyConstant.mVervifyHostBlackList) {
			// This is a plain substring test over the whole URL, so an entry also matches when it
			// appears in the path or query.
			if (!TextUtils.isEmpty(url) && url.contains(hostTmp)) {
				isInBlackList = true;
				break;
			}
		}
		return isInBlackList;
	}

	private static boolean matchesDomain(String name, String domain) {
		if (name == null || domain == null) {
			return false;
		}
		String n = name.toLowerCase(Locale.US);
		String d = domain.toLowerCase(Locale.US);
		// Case is ignored, and the dot before the domain keeps lookalikes out:
		// "api.service.example" matches, but "evilservice.example" does not.
		return n.equals(d) || n.endsWith("." + d);
	}
}
