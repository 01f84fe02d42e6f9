/*
 * Decides whether Apache HttpClient retries a request after an I/O error.
 */
package com.icbc.sd.estate.utils;

import java.io.IOException;

import javax.net.ssl.SSLHandshakeException;

import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpRequest;
import org.apache.http.NoHttpResponseException;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;

final class RequestRetryHandler implements HttpRequestRetryHandler {
	public boolean retryRequest(final IOException exception,
			final int executionCount, final HttpContext context) {
		// Checked first, so the third execution is never followed by another one, whatever the
		// error.
		if (executionCount >= 3) {
			// 如果超过最大重试次数,那么就不要继续了
			return false;
		}

		if (exception instanceof NoHttpResponseException) {
			// 如果服务器丢掉了连接,那么就重试
			return true;
		}

		if (exception instanceof SSLHandshakeException) {
			// 不要重试SSL握手异常
			return false;
		}

		// Any remaining error retries only requests without a body, such as GET; requests that
		// carry an entity are not sent again.
		HttpRequest request = (HttpRequest) context
				.getAttribute(ExecutionContext.HTTP_REQUEST);

		if ((!(request instanceof HttpEntityEnclosingRequest))) {
			// 如果请求不带请求实体,那么就重试
			return true;
		}

		return false;
	}
}
