/*
 * Adapts product list fetch results to the invoke callback under the "get_product_list_v2" success
 * message, passing the list as data.
 */
package com.landaren.combo.account

import com.landaren.combo.base.IInvokeCallback

class ProductListV2Callback(private val callback : IInvokeCallback): ComboLoginManager.IFetchProductListCallback {
    override fun onSuccess(productList: List<Any?>) {
        callback.callbackSuccess("get_product_list_v2 success", productList)
    }

    /**
     * Keeps the original failure code and sends "" when the exception message is null.
     */
    override fun onFailed(code: Int, e: Exception) {
        callback.callback(code, e.message ?: "")
    }
}
