/*
 * Builds a TLS socket factory whose trust store starts empty and then holds only the X.509
 * certificates read from the assets cert directory, one entry per file, named after that file.
 * getInstance hands out one shared instance, created lazily.
 */
package com.pingan.mo.volley.okHttp;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * 白名单域名的HTTPS证书校验：只信任应用assets中CERT_DIR目录下随包的证书
 */
public class OkSSLSocketFactory {

    private static final String CERT_DIR = "cert";

    private static OkSSLSocketFactory instance;

    public static synchronized OkSSLSocketFactory getInstance() {
        if (instance == null) {
            instance = new OkSSLSocketFactory();
        }
        return instance;
    }

    public SSLSocketFactory createLocalSSLFactory(Context context) throws Exception {
        KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        // Loading with null creates an empty store, so nothing from the system trust store is
        // added.
        keyStore.load(null, null);
        AssetManager assets = context.getAssets();
        CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
        for (String name : assets.list(CERT_DIR)) {
            InputStream in = assets.open(CERT_DIR + "/" + name);
            try {
                // A file that is not a certificate makes generateCertificate throw, and then the
                // whole factory creation fails.
                keyStore.setCertificateEntry(name, certificateFactory.generateCertificate(in));
            } finally {
                in.close();
            }
        }
        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagerFactory.init(keyStore);
        SSLContext sslContext = SSLContext.getInstance("TLS");
        // No key managers are given, so the client presents no certificate of its own.
        sslContext.init(null, trustManagerFactory.getTrustManagers(), null);
        return sslContext.getSocketFactory();
    }
}
