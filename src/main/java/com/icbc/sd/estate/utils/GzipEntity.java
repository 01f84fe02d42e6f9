/*
 * Wraps an HTTP entity whose body is gzip-compressed and returns a decompressing stream in place
 * of the raw bytes.
 */
package com.icbc.sd.estate.utils;

import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

class GzipEntity extends HttpEntityWrapper {
	public GzipEntity(HttpEntity wrapped) {
		super(wrapped);
	}

	@Override
	public InputStream getContent() {
		try {
			InputStream wrappedin = wrappedEntity.getContent();
			// GZIPInputStream reads the gzip header on construction, so a bad header fails here;
			// any Throwable is rethrown unchecked.
			return new GZIPInputStream(wrappedin);
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	@Override
	public long getContentLength() {
		// -1 marks the length as unknown, since the decompressed size differs from the compressed
		// length.
		return -1;
	}

	// rethrows any throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
