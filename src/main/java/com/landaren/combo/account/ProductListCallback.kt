/*
 * Adapts product list fetch results to the invoke callback under the "get_product_list" success
 * message, passing the list as data.
 */
package com.landaren.combo.account

import com.landaren.combo.base.IInvokeCallback

class ProductListCallback(private val callback : IInvokeCallback): ComboLoginManager.IFetchProductListCallback {
    override fun onSuccess(productList: List<Any?>) {
        callback.callbackSuccess("get_product_list success", productList)
    }

    /**
     * The original failure code is kept. A null exception message becomes "".
     */
    override fun onFailed(code: Int, e: Exception) {
        callback.callback(code, e.message ?: "")
    }
}
