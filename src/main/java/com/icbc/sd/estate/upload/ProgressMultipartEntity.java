/*
 * Multipart entity that routes every write through a fresh ProgressOutputStream, so each byte the
 * parent writes is counted. The total is read from the owning request's contentLength at write
 * time, not at construction.
 */
package com.icbc.sd.estate.upload;

import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.entity.mime.MultipartEntity;

class ProgressMultipartEntity extends MultipartEntity {
    private ProgressListener progressListener;
    final MultipartUploadRequest owner;

    public ProgressMultipartEntity(MultipartUploadRequest multipartUploadRequest, ProgressListener progressListener) {
        super();
        this.owner = multipartUploadRequest;
        this.progressListener = progressListener;
    }

    @Override
    public void writeTo(OutputStream outputStream) throws IOException {
        super.writeTo(new ProgressOutputStream(outputStream, this.progressListener, owner.contentLength));
    }
}
