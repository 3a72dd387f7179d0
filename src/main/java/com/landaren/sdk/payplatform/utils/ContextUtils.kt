/*
 * Holds a process-wide context and a weak reference to the current activity. The activity can be
 * collected once it is gone, and context falls back to it only when no context was set.
 */
package com.landaren.sdk.payplatform.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import java.lang.ref.WeakReference

@SuppressLint("StaticFieldLeak")
object ContextUtils {
    var mContext: Context? = null
        private set

    var mCurrentActivityRef: WeakReference<Activity>? = null

    val activity: Activity?
        get() = mCurrentActivityRef?.get()

    val context: Context?
        get() = mContext ?: mCurrentActivityRef?.get()

    fun setContext(context: Context) {
        this.mContext = context
    }

    fun setCurrentActivity(activity: Activity) {
        mCurrentActivityRef = WeakReference(activity)
    }
}
