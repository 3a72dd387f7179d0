/*
 * Holds a payment method list's state: its selected index, a fold flag, and its entries.
 */
package com.landaren.sdk.payplatform.cashier.viewmodel.livedata

data class LiveDataPayTypeList(
    val selectedIndex: Int,
    val needFoldPayChannel: Boolean,
    val payPlats: List<PayPlatLiveData>
)
