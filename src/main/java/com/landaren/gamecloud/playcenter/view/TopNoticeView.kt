/*
 * Displays a fixed notice layout, inflated straight into this frame at construction; every
 * constructor runs it because the shorter ones delegate to the primary one.
 */
package com.landaren.gamecloud.playcenter.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import app.obrevo.R

class TopNoticeView(context: Context, attrs: AttributeSet?, defStyle: Int) : FrameLayout(context, attrs, defStyle) {

    init {
        LayoutInflater.from(context).inflate(R.layout.view_net_change_wifi, this)
    }

    constructor(context: Context) : this(context, null, 0)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
}
