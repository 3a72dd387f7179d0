/*
 * Builds a full-screen overlay that fills its parent and holds one default ProgressBar centred
 * inside it, so callers can lay it over a window while work runs.
 */
package com.torvinor.framework.view

import android.content.Context
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.RelativeLayout

class FullScreenProgress(context:Context):RelativeLayout(context) {
    lateinit var progressBar:ProgressBar
    init {
        var layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT)
        // Because the overlay is clickable, it consumes touches, and views underneath get none
        // while it is shown.
        isClickable = true
        setLayoutParams(layoutParams)

        progressBar = ProgressBar(context)

        var params: RelativeLayout.LayoutParams = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT)

        progressBar.setLayoutParams(params)

        params.addRule(RelativeLayout.CENTER_IN_PARENT)

        addView(progressBar)


    }

}
