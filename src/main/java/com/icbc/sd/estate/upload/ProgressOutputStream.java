/*
 * Pass-through stream that forwards each write unchanged and then reports the running byte count
 * against a fixed total. Example: writes of 4096 and 1000 bytes with a total of 5096 report (4096,
 * 5096) and then (5096, 5096).
 */
package com.icbc.sd.estate.upload;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

class ProgressOutputStream extends FilterOutputStream {

    private long bytesWritten;
    private long totalLength;
    private final ProgressListener progressListener;

    public ProgressOutputStream(OutputStream out, ProgressListener progressListener, long totalLength) {
        super(out);
        this.totalLength = totalLength;
        this.bytesWritten = 0;
        this.progressListener = progressListener;
    }

    @Override
    public void write(int oneByte) throws IOException {
        out.write(oneByte);
        bytesWritten++;
        progressListener.onProgress(bytesWritten, totalLength);
    }

    @Override
    public void write(byte[] buffer, int offset, int length) throws IOException {
        // Overriding the array form bypasses FilterOutputStream's byte-by-byte default, which
        // would route through write(int) and fire one callback per byte.
        out.write(buffer, offset, length);
        bytesWritten += length;
        progressListener.onProgress(bytesWritten, totalLength);
    }
}
