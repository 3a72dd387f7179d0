/*
 * Shows a NoPayWayLayout for the assigned pay-way ids, passes clicked channel ids to callback, and
 * forwards lock requests to the layout.
 */
package com.landaRen.sdk.platform.module.pay

import android.app.Fragment
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.landaRen.sdk.platform.module.pay.view.NoPayWayLayout

class NoWayFragment :Fragment() {

    var payWays : IntArray? = null
    var callback : (channelID : Int) -> Unit = {}
    var mLayout: NoPayWayLayout? =null

    override fun onCreateView(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // payWays must be assigned before the view is created, or this throws
        // NullPointerException.
        val payWaysLocal = payWays!!
        mLayout = NoPayWayLayout(activity.applicationContext, payWaysLocal)
        mLayout?.payClick = { callback.invoke(it) }
        return mLayout
    }

    /**
     * Before onCreateView runs, mLayout is null and this call does nothing.
     */
    fun setLocked(locked : Boolean) {
        mLayout?.lockBtn(locked)
    }
}
