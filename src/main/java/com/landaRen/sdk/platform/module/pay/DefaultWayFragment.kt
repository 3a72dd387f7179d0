/*
 * Shows a PayWayLayout built from the pay-way ids and entity assigned before the view is created,
 * and relays the channel id the user picks to callback.
 */
package com.landaRen.sdk.platform.module.pay

import android.app.Fragment
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.landaRen.sdk.platform.entity.CheckPayWayEntity
import com.landaRen.sdk.platform.module.pay.view.PayWayLayout
import com.landaRen.support.utils.ToastUtils

class DefaultWayFragment : Fragment() {
    var payWays : IntArray? = null
    var callback : (channelID : Int) -> Unit = {}
    var payWayEntity : CheckPayWayEntity = CheckPayWayEntity()
    lateinit var mLayout: PayWayLayout
    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if(activity == null) return null
        // With no ids, the fragment shows a toast, closes the hosting activity and returns no
        // view.
        if(payWays==null || payWays?.isEmpty() == true) {
            ToastUtils.show(activity.applicationContext, "数据异常，请稍后重试")
            activity.finish()
            return null
        }
        val payWaysLocal = payWays!!
        mLayout = PayWayLayout(activity, payWaysLocal, payWayEntity)
        // The lambda reads callback at click time, so a callback assigned after view creation
        // still receives clicks.
        mLayout.payClick = { callback.invoke(it) }
        return mLayout
    }

    /**
     * mLayout is lateinit, so calling this before onCreateView throws
     * UninitializedPropertyAccessException.
     */
    fun resetPayState(){
        mLayout.resetPayState()
    }


}
