/*
 * Wraps another request body, passing on its type and length and counting bytes as they reach the
 * real sink. Another thread can compare getBytesWritten with contentLength to show upload
 * progress.
 */
package cn.alrebex.it.common.http;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * 包装一个请求体，记录已写出的字节数（上传进度）。
 */
public class ProgressRequestBody extends RequestBody {

    private final RequestBody delegate;
    private volatile long bytesWritten;

    public ProgressRequestBody(RequestBody delegate) {
        this.delegate = delegate;
    }

    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return delegate.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // Reset so that writing the body again counts from zero instead of adding to the previous
        // total.
        bytesWritten = 0;
        BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                bytesWritten += byteCount;
            }
        });
        delegate.writeTo(counting);
        // Pushes the buffered tail through the counting sink, so the count reaches the full length
        // before writeTo returns.
        counting.flush();
    }

    public long getBytesWritten() {
        return bytesWritten;
    }
}
