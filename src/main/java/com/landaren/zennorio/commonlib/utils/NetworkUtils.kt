/*
 * Adds the given listener to NetworkMonitor's shared listener collection on each resume and takes
 * it out on each pause, so it is held there only while the activity is in the foreground.
 */
package com.landaren.zennorio.commonlib.utils

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import app.common.util.NetworkMonitor

fun AppCompatActivity.registerNetworkChangeListener(listener: (Boolean, Boolean) -> Unit) {
    // Only listen for network changes while the activity is in the foreground
    lifecycle.addObserver(object : LifecycleObserver {
        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        fun onResume() {
            NetworkMonitor.getListeners().add(listener)
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        fun onPause() {
            // Removal works because the same lambda instance is added and removed.
            NetworkMonitor.getListeners().remove(listener)
        }
    })
}
