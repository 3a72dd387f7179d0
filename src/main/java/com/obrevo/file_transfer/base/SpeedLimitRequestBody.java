package com.obrevo.file_transfer.base;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;
import okio.Okio;
import okio.Throttler;

/** Sends the wrapped body at no more than {@code bytesPerSecond}. */
public class SpeedLimitRequestBody extends RequestBody {
    private final long bytesPerSecond;
    private final RequestBody body;

    public SpeedLimitRequestBody(long bytesPerSecond, RequestBody body) {
        this.bytesPerSecond = bytesPerSecond;
        this.body = body;
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        // Throttling only delays bytes, so the length is unchanged.
        return body.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // A new throttler per write, so a body written twice gets a fresh budget each time.
        Throttler throttler = new Throttler();
        // Bursts are kept to 8 KiB (or one second's worth, when less), so short bodies are held too.
        long burst = Math.max(1, Math.min(8192, bytesPerSecond));
        throttler.bytesPerSecond(bytesPerSecond, burst, burst);
        BufferedSink limited = Okio.buffer(throttler.sink(sink));
        body.writeTo(limited);
        // Pushes the bytes still buffered through the throttler to sink. Without it, the tail of
        // the body could stay in the buffer.
        limited.emit();
    }
}
