/*
 * Reads up to four leading bytes and looks for a Unicode byte-order mark. It decodes the rest in
 * the charset the mark names, or in the given default when there is none. Detection runs lazily on
 * the first read or close. The pushback stream returns every non-mark byte, so no content is lost.
 */
package com.icbc.sd.estate.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PushbackInputStream;
import java.io.Reader;

public class BomDetectingReader extends Reader {
	String defaultCharset;
	PushbackInputStream pushback;
	InputStreamReader delegate = null;

	public BomDetectingReader(InputStream in, String defaultCharset) {
		this.pushback = new PushbackInputStream(in, 4);
		this.defaultCharset = defaultCharset;
	}

	protected void detectCharsetAndInit() throws IOException {
		if (delegate != null)
			return;

		String charset = null;
		byte[] bom = new byte[4];
		// Longer marks are tested first because the UTF-32LE mark FF FE 00 00 begins with the
		// UTF-16LE mark FF FE. For EF BB BF 3C, UTF-8 wins with unread 1, so the '<' is pushed
		// back.
		int read = pushback.read(bom, 0, bom.length);
		int unread = 0;
		if (bom[0] == (byte) 0x00 && bom[1] == (byte) 0x00
				&& bom[2] == (byte) 0xFE && bom[3] == (byte) 0xFF) {
			charset = "UTF-32BE";
			unread = read - 4;
		} else if (bom[0] == (byte) 0xFF && bom[1] == (byte) 0xFE
				&& bom[2] == (byte) 0x00 && bom[3] == (byte) 0x00) {
			charset = "UTF-32LE";
			unread = read - 4;
		} else if (bom[0] == (byte) 0xEF && bom[1] == (byte) 0xBB
				&& bom[2] == (byte) 0xBF) {
			charset = "UTF-8";
			unread = read - 3;
		} else if (bom[0] == (byte) 0xFE && bom[1] == (byte) 0xFF) {
			charset = "UTF-16BE";
			unread = read - 2;
		} else if (bom[0] == (byte) 0xFF && bom[1] == (byte) 0xFE) {
			charset = "UTF-16LE";
			unread = read - 2;
		} else {
            // Unicode BOM mark not found, unread all bytes
			charset = defaultCharset;
			unread = read;
		}
		// Pushback capacity 4 covers the largest unread; an empty stream reads -1, so nothing is
		// pushed back. A null charset uses the platform default.
		if (unread > 0)
			pushback.unread(bom, (read - unread), unread);
		
		// Use given charset
		if (charset == null)
			delegate = new InputStreamReader(pushback);
		else
			delegate = new InputStreamReader(pushback, charset);
	}

	@Override
	public void close() throws IOException {
		// Close also runs detection so delegate is never null, which may read up to four bytes
		// first.
		detectCharsetAndInit();
		delegate.close();
	}

	@Override
	public int read(char[] cbuf, int off, int len) throws IOException {
		detectCharsetAndInit();
		return delegate.read(cbuf, off, len);
	}

}
