/*
 * X509 trust manager that hands every client and server certificate check, and the accepted-issuer
 * list, to the platform's default trust manager. The constructor builds that delegate once from
 * the default TrustManagerFactory. PlatformTrustSocketFactory installs an instance of this class
 * in its TLS context.
 */
package com.icbc.sd.estate.utils;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

class PlatformTrustManager implements X509TrustManager {
    final PlatformTrustSocketFactory factory;
    // platform trust manager that performs the certificate checks
    private final X509TrustManager systemTrustManager;

	PlatformTrustManager(PlatformTrustSocketFactory factory) throws NoSuchAlgorithmException, KeyStoreException {
		this.factory = factory;
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		// A null KeyStore initialises the factory with the platform's default trusted CA store.
		tmf.init((KeyStore) null);
		X509TrustManager found = null;
		// The first X509TrustManager found is used; if there is none, construction fails with
		// KeyStoreException instead of leaving a null delegate.
		for (TrustManager tm : tmf.getTrustManagers()) {
			if (tm instanceof X509TrustManager) {
				found = (X509TrustManager) tm;
				break;
			}
		}
		if (found == null) {
			throw new KeyStoreException("No X509TrustManager available");
		}
		this.systemTrustManager = found;
      }

      @Override
      public void checkClientTrusted(X509Certificate[] arg0, String arg1)
          throws CertificateException {
        systemTrustManager.checkClientTrusted(arg0, arg1);
      }

      @Override
      public void checkServerTrusted(X509Certificate[] arg0, String arg1)
          throws CertificateException {
        // A CertificateException here means the platform rejected the server chain, and the
        // handshake is aborted.
        systemTrustManager.checkServerTrusted(arg0, arg1);
      }

      @Override
      public X509Certificate[] getAcceptedIssuers() {
        return systemTrustManager.getAcceptedIssuers();
      }
    }
