/*
 * Wraps an HttpEntity so that a multipart upload can be sent through a custom output stream. Every
 * HttpEntity method delegates to the wrapped entity. writeTo hands that entity a stream built from
 * two local FilterOutputStream subclasses that forward all writes unchanged, so the bytes on the
 * wire are exactly those of the wrapped entity.
 */
package com.welroria.mobile.action;

import androidx.annotation.NonNull;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

class ProgressiveEntity implements HttpEntity {
    final HttpEntity entity;
    final UploadFile uploadFile;

    ProgressiveEntity(UploadFile uploadFile, HttpEntity entity) {
        this.uploadFile = uploadFile;
        this.entity = entity;
    }

    @Override
    public void consumeContent() throws IOException {
        entity.consumeContent();

    }

    @Override
    public InputStream getContent() throws IOException {
        return entity.getContent();
    }

    @Override
    public Header getContentEncoding() {
        return entity.getContentEncoding();
    }

    @Override
    public long getContentLength() {
        return entity.getContentLength();
    }

    @Override
    public Header getContentType() {
        return entity.getContentType();
    }

    @Override
    public boolean isChunked() {
        return entity.isChunked();
    }

    @Override
    public boolean isRepeatable() {
        return entity.isRepeatable();
    }

    @Override
    public boolean isStreaming() {
        return entity.isStreaming();
    }

    @Override
    public void writeTo(OutputStream outstream) throws IOException {
        class ProxyOutputStream extends FilterOutputStream {

            public ProxyOutputStream(ProgressiveEntity entity, OutputStream proxy) {
                super(proxy);
            }

            public void write(@NonNull byte[] buffer) throws IOException {
                out.write(buffer);
            }

            /**
             * Overriding the array writes keeps each array as a single call on the real stream;
             * FilterOutputStream's own version would forward it one byte at a time.
             */
            public void write(byte[] buffer, int offset, int length) throws IOException {
                out.write(buffer, offset, length);
            }

            public void write(int oneByte) throws IOException {
                out.write(oneByte);
            }

            public void close() throws IOException {
                out.close();
            }

            public void flush() throws IOException {
                out.flush();
            }
        }

        // Passes every write straight through to the wrapped stream
        class ProgressiveOutputStream extends ProxyOutputStream {
            public ProgressiveOutputStream(ProgressiveEntity entity, OutputStream proxy) {
                super(entity, proxy);
            }
        }

        // The wrapped entity writes its content through the proxy, which passes everything on to
        // outstream; closing the proxy also closes outstream.
        this.entity.writeTo(new ProgressiveOutputStream(this, outstream));

    }

}
