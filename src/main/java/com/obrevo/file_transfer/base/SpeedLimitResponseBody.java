package com.obrevo.file_transfer.base;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.BufferedSource;
import okio.Okio;
import okio.Throttler;

/** Reads the wrapped body at no more than {@code bytesPerSecond}. */
public class SpeedLimitResponseBody extends ResponseBody {
    private final ResponseBody body;
    private final BufferedSource source;

    public SpeedLimitResponseBody(long bytesPerSecond, ResponseBody body) {
        this.body = body;
        Throttler throttler = new Throttler();
        // Bursts are kept to 8 KiB (or one second's worth, when less), so short bodies are held too.
        long burst = Math.max(1, Math.min(8192, bytesPerSecond));
        throttler.bytesPerSecond(bytesPerSecond, burst, burst);
        // Built once, so every source() call returns the same throttled stream and its position.
        this.source = Okio.buffer(throttler.source(body.source()));
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public long contentLength() {
        // Throttling only delays reads, so the length is that of the wrapped body.
        return body.contentLength();
    }

    @Override
    public BufferedSource source() {
        return source;
    }
}
