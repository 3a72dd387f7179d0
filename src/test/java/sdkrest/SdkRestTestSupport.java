package sdkrest;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.robolectric.shadows.ShadowLooper;

/** Sends the SDK's requests for its `*.example` hosts to the stand-in server, and waits on the main looper. */
final class SdkRestTestSupport {
    private SdkRestTestSupport() {
    }

    static Interceptor toStubServer(String baseUrl) {
        HttpUrl base = HttpUrl.get(baseUrl);
        return new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                HttpUrl url = request.url();
                // Only hosts ending in ".example" are rerouted; any other request goes out
                // unchanged.
                if (url.host().endsWith(".example")) {
                    // Scheme, host and port come from the base URL, while path and query are kept,
                    // so the handler still sees the SDK's own path.
                    url = url.newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build();
                    request = request.newBuilder().url(url).build();
                }
                return chain.proceed(request);
            }
        };
    }

    interface Condition {
        boolean met();
    }

    static boolean waitFor(Condition condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            // moves the clock on too, so delayed messages of the SDK's worker threads come due
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            if (condition.met()) return true;
            // The real sleep lets the SDK's background threads run between looper steps.
            Thread.sleep(50);
        }
        // After the deadline the looper is drained once more without moving the clock, so the
        // condition gets a last look.
        ShadowLooper.idleMainLooper();
        return condition.met();
    }
}
