package app.common.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

/**
 * The device's network as a code: 0 none, 1 Wi-Fi, 2 2G, 3 3G, 4 4G, 5 5G, 6 another connected network
 * (ethernet, an unknown cellular type).
 */
object NetworkUtils {

    @JvmStatic
    fun getNetworkStatus(context: Context): Int {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager? ?: return 0
        val info = cm.activeNetworkInfo
        if (info == null || !info.isConnected) return 0
        // Wi-Fi counts when either the active network's capabilities or the legacy type say so;
        // caps may be null.
        val caps = cm.getNetworkCapabilities(cm.activeNetwork)
        if (caps?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true || info.type == ConnectivityManager.TYPE_WIFI) return 1
        if (info.type != ConnectivityManager.TYPE_MOBILE) return 6
        // TelephonyManager network types by generation
        return when (info.subtype) {
            1, 2, 4, 7, 11, 16 -> 2
            3, 5, 6, 8, 9, 10, 12, 14, 15, 17 -> 3
            // Example: subtype 13 gives 4, 20 gives 5, and any subtype not listed falls to 6.
            13, 18, 19 -> 4
            20 -> 5
            else -> 6
        }
    }

    /**
     * Same codes as getNetworkStatus, not those of NetworkMonitor.getNetworkType.
     */
    @JvmStatic
    fun getNetworkType(context: Context): Int = getNetworkStatus(context)
}
