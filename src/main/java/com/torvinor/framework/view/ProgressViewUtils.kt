/*
 * Keeps two FullScreenProgress overlays, one for the Activity overloads and one for the Window
 * overloads, and attaches each to the decor view on show and detaches it on hide. Each overlay is
 * created the first time show runs and is then reused, so repeated show or hide calls do not build
 * new views.
 */
package com.torvinor.framework.view

import android.annotation.SuppressLint
import android.app.Activity
import android.view.ViewGroup
import android.view.Window

@SuppressLint("StaticFieldLeak")
object ProgressViewUtils {

    /**
     * Shared by both Activity overloads and built from the application context, not from the
     * activity.
     */
    private var progressBar: FullScreenProgress? = null
    private var winProgressBar: FullScreenProgress? = null


    fun hide(activity: Activity?) {
        if (activity == null) return

        // Does nothing if show was never called for an activity.
        if (progressBar != null) {
            var viewGroup = activity.window.decorView
            if (viewGroup is ViewGroup) {
                if (progressBar!!.parent != null) {
                    (progressBar!!.parent as ViewGroup).removeView(progressBar)
                }
            }
        }

    }

    fun show(activity: Activity?) {
        if (activity == null) return
        var viewGroup = activity.window.decorView

        if (viewGroup is ViewGroup) {
            if (progressBar == null) {
                progressBar = FullScreenProgress(activity.applicationContext)
            }
            // Detach from any earlier parent first, because ViewGroup.addView throws when the
            // child already has one; this lets a second show move the same overlay onto another
            // activity.
            if (progressBar!!.parent != null) {
                (progressBar!!.parent as ViewGroup).removeView(progressBar)
            }
            viewGroup.addView(progressBar)
        }

    }

    fun hide(window: Window?) {
        if (window == null) return

        if (winProgressBar != null) {
            var viewGroup = window.decorView
            if (viewGroup is ViewGroup) {
                if (winProgressBar!!.parent != null) {
                    (winProgressBar!!.parent as ViewGroup).removeView(winProgressBar)
                }
            }
        }

    }

    fun show(window: Window?) {
        if (window == null) return
        var viewGroup = window.decorView

        if (viewGroup is ViewGroup) {
            if (winProgressBar == null) {
                winProgressBar = FullScreenProgress(window.context)
            }
            if (winProgressBar!!.parent != null) {
                (winProgressBar!!.parent as ViewGroup).removeView(winProgressBar)
            }
            viewGroup.addView(winProgressBar)
        }

    }
}
