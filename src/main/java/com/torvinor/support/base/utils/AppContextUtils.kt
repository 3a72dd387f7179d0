/*
 * Holds one process-wide Context and hands out its application context, or null until
 * setAppContext has been called.
 */
package com.torvinor.support.base.utils

import android.annotation.SuppressLint
import android.content.Context

@SuppressLint("StaticFieldLeak")
object AppContextUtils {

    private var context: Context? = null

    fun getAppContext(): Context? {
        return context?.applicationContext
    }

    fun setAppContext(context: Context) {
        this.context = context
    }
}
