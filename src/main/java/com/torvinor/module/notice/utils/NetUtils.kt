package com.torvinor.module.notice.utils

import android.content.Context
import android.net.ConnectivityManager

object NetUtils {
    /**
     * True when the device has a connected network; a null context counts as no network.
     */
    @Suppress("DEPRECATION")
    fun isNetworkAvailable(context: Context?): Boolean {
        val manager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            ?: return false
        // No active network, or one that is not connected yet, also gives false.
        return manager.activeNetworkInfo?.isConnected == true
    }
}
