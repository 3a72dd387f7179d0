/*
 * Callback that receives either the fetched list of pay items or a failure message.
 */
package com.landaren.zennorio.interfaces

import androidx.annotation.Keep
import com.landaren.zennorio.interfaces.pay.http.entity.PayItemBean

@Keep
interface CloudProductListCallback {

    fun onGetSuccess(result: MutableList<PayItemBean>)

    fun onGetFailure(msg: String)
}
