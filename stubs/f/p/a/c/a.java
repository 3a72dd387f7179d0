package f.p.a.c;

import android.app.Application;
import android.util.Log;

/**
 * Stand-in for the install-tracking SDK (TrackingIO), which the app calls under its obfuscated name
 * {@code f.p.a.c.a}. The real SDK reports installs and launches to its vendor; that service cannot be had,
 * so this stand-in only keeps what the app hands it (key, channel, debug flag) and reports nothing.
 */
public final class a {
    private static volatile String appKey;
    private static volatile String channel;
    private static volatile boolean debug;
    private static volatile boolean initialized;

    private a() {
    }

    /** SDK init: app key and channel of this install. */
    public static void a(Application application, String key, String channelId) {
        appKey = key;
        channel = channelId;
        initialized = application != null;
        Log.i("TrackingIO", "init key=" + key + " channel=" + channelId);
    }

    /** Debug logging of the SDK on or off. */
    public static void c(boolean on) {
        debug = on;
    }
}
