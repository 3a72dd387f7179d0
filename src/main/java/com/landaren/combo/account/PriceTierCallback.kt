/*
 * Adapts price tier fetch results to the invoke callback, passing the fetched tier object along
 * with a fixed success message.
 */
package com.landaren.combo.account

import com.landaren.combo.base.IInvokeCallback

class PriceTierCallback(private val callback : IInvokeCallback): ComboLoginManager.IFetchPriceTierCallback {
    override fun onSuccess(priceTier: Any?) {
        callback.callbackSuccess("fetch price tier success", priceTier)
    }

    override fun onFailed(code: Int, e: Exception) {
        // The failure code and exception are discarded. The caller always gets -117 with a fixed
        // message.
        callback.callback(-117, "获取price tier失败")
    }
}
