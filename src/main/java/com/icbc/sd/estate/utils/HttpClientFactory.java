/*
 * Builds a new Apache DefaultHttpClient on each call. The client uses HTTP/1.1, UTF-8, a fixed
 * user agent, 60-second timeouts and a thread-safe pooled connection manager. It also gets the
 * shared retry handler plus header and response interceptors. On a non-wifi network whose extra
 * info names a WAP access point, the platform's default proxy becomes the route proxy. Any
 * exception during setup falls back to a bare DefaultHttpClient.
 */
package com.icbc.sd.estate.utils;

import android.net.Proxy;

import com.icbc.sd.estate.constants.Constants;
import com.icbc.sd.estate.constants.Constants.ModeType;


import org.apache.http.HttpHost;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

/**
 * HttpClient
 */
public class HttpClientFactory {
	/**
	 * One handler instance with no fields, shared by every client created here.
	 */
	private static HttpRequestRetryHandler retryHandler = new RequestRetryHandler();

	public static DefaultHttpClient createHttpClient() {
		DefaultHttpClient httpClient = null;

		try {
			// The first element is the network type and the second its extra info, as used below.
			String[] networkInfo = AppUtils.getNetworkTypeAndExtra();
			HttpParams params = new BasicHttpParams();

			if (!"wifi".equals(networkInfo[0])) {
				String extra = networkInfo[1];

				// These are substring checks, so any extra info that contains one of these four
				// names routes through the proxy.
				if (extra.indexOf("cmwap") > -1
						|| extra.indexOf("uniwap") > -1
						|| extra.indexOf("3gwap") > -1
						|| extra.indexOf("ctwap") > -1) { // WAP access point, use
															// proxy
					String host = Proxy.getDefaultHost();
					int port = Proxy.getDefaultPort();
					HttpHost proxy = new HttpHost(host, port);
					params.setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
				}
			}

			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
			HttpProtocolParams.setUserAgent(params,
					"ehome_android 2.4.0.0");
			HttpProtocolParams.setUseExpectContinue(params, false);
			// Three separate limits, in milliseconds: 60 s to get a connection from the manager,
			// 60 s to connect and 60 s of socket inactivity.
			ConnManagerParams.setTimeout(params, 60000L); // 设置连接超时和 Socket
															// 超时
			HttpConnectionParams.setConnectionTimeout(params, 60000);
			HttpConnectionParams.setSoTimeout(params, 60000);

			// Both branches register the same schemes: plain sockets on port 80 and the default
			// SSL factory on port 443.
			if (Constants.mode == ModeType.Test) {
				SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();

				SchemeRegistry schemeRegistry = new SchemeRegistry();
				schemeRegistry.register(new Scheme("http", PlainSocketFactory
						.getSocketFactory(), 80));
				schemeRegistry.register(new Scheme("https", sf, 443));

				ClientConnectionManager cm = new ThreadSafeClientConnManager(
						params, schemeRegistry);
				httpClient = new DefaultHttpClient(cm, params);
			} else {
				SchemeRegistry schemeRegistry = new SchemeRegistry();
				schemeRegistry.register(new Scheme("http", PlainSocketFactory
						.getSocketFactory(), 80));
				schemeRegistry.register(new Scheme("https", SSLSocketFactory
						.getSocketFactory(), 443));

				ClientConnectionManager cm = new ThreadSafeClientConnManager(
						params, schemeRegistry);
				httpClient = new DefaultHttpClient(cm, params);
			}
			httpClient.setHttpRequestRetryHandler(retryHandler);

			// request interceptor
			httpClient.addRequestInterceptor(new HeaderRequestInterceptor());

			// response interceptor
			httpClient.addResponseInterceptor(new ResponseInterceptor());
		} catch (Exception e) {
			// The fallback client has no proxy, custom timeouts, retry handler or interceptors.
			httpClient = new DefaultHttpClient();
		}

		return httpClient;
	}
}
