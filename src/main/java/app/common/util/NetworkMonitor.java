/*
 * Keeps one process-wide list of (connected, wifi) listeners and a single default-network
 * callback. register() finds the ConnectivityManager through a lazily cached application context
 * and installs the callback. Each onAvailable, onLost or onCapabilitiesChanged posts
 * notifyListeners to the main looper, which reads the active network again and hands both flags to
 * every listener. The static queries need no register() call and answer false or 0 when no manager
 * can be found.
 */
package app.common.util;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Follows the connection: listeners get (connected, wifi) on the main thread each time it changes, once
 * register() has run. Network types: 0 none, 1 Wi-Fi, 2 2G, 3 3G, 4 4G, 5 other mobile, 6 5G.
 */
public class NetworkMonitor {
    public static final NetworkMonitor INSTANCE = new NetworkMonitor();
    /**
     * Copy-on-write lets notifyListeners iterate on the main thread while other threads add or
     * remove listeners, with no lock and no ConcurrentModificationException.
     */
    private static final List<Function2<Boolean, Boolean, Unit>> listeners = new CopyOnWriteArrayList<>();
    private static Context context;
    private static boolean registered;

    /**
     * Caches AppUtil's application on the first success. If getting it throws, this returns null
     * and tries again on the next call.
     */
    private static Context context() {
        if (context == null) {
            try {
                context = AppUtil.INSTANCE.getApplication();
            } catch (Exception e) {
                return null;
            }
        }
        return context;
    }

    private static ConnectivityManager manager() {
        Context c = context();
        return c == null ? null : (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public synchronized void register() {
        ConnectivityManager manager = manager();
        // registered is set only after a manager is found, so a call made before the application
        // is available can succeed later. synchronized keeps two callers from registering twice.
        if (registered || manager == null) return;
        registered = true;
        // The callback's methods are not called on the main thread, so each one posts to this
        // handler before any listener runs.
        final Handler main = new Handler(Looper.getMainLooper());
        manager.registerDefaultNetworkCallback(new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                main.post(NetworkMonitor::notifyListeners);
            }

            @Override
            public void onLost(Network network) {
                main.post(NetworkMonitor::notifyListeners);
            }

            @Override
            public void onCapabilitiesChanged(Network network, NetworkCapabilities capabilities) {
                // Capability updates can repeat for the same network, so listeners may get the
                // same pair of flags several times in a row.
                main.post(NetworkMonitor::notifyListeners);
            }
        });
    }

    private static void notifyListeners() {
        // The flags come from getActiveNetworkInfo when the post runs, not from the callback's
        // Network.
        boolean connected = isConnected();
        boolean wifi = isWifiConnected();
        for (Function2<Boolean, Boolean, Unit> listener : listeners) listener.invoke(connected, wifi);
    }

    public static List<Function2<Boolean, Boolean, Unit>> getListeners() {
        return listeners;
    }

    public static void addListener(Function2<Boolean, Boolean, Unit> listener) {
        // Skips a listener that is already present by equals, so adding the same function object
        // twice keeps one entry.
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public static void removeListener(Function2<Boolean, Boolean, Unit> listener) {
        listeners.remove(listener);
    }

    private static NetworkInfo activeInfo() {
        ConnectivityManager manager = manager();
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public static boolean isConnected() {
        NetworkInfo info = activeInfo();
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected() {
        NetworkInfo info = activeInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Uses the given context rather than the cached one. For example, a connected mobile network
     * with subtype LTE gives 4, NR gives 6 and an unlisted subtype gives 5. Any connected type
     * that is neither Wi-Fi nor mobile also gives 5.
     */
    public static int getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) return 0;
        if (info.getType() == ConnectivityManager.TYPE_WIFI) return 1;
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) return 5;
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return 2;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return 3;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return 4;
            case TelephonyManager.NETWORK_TYPE_NR:
                return 6;
            default:
                return 5;
        }
    }

    public static int getNetworkType2(Context context) {
        return getNetworkType(context);
    }
}
