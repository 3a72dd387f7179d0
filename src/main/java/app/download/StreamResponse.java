/*
 * Pairs an open response body stream with the content length reported for it.
 */
package app.download;

import java.io.InputStream;

public final class StreamResponse {
        public final InputStream stream;
        public final int contentLength;

        public StreamResponse(InputStream stream, int contentLength) {
            this.stream = stream;
            this.contentLength = contentLength;
        }
    }
