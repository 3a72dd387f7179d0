/*
 * Describes one payment option entry: channel identifiers, display name, icon URL, a
 * recommendation flag, and marketing text with its visibility.
 */
package com.landaren.sdk.payplatform.cashier.viewmodel.livedata

data class PayPlatLiveData(
    val isRecommend: Boolean,
    val marketWord: String,
    val isMarketMessageShowing: Boolean,
    val marketId: String,
    val payPlat: String,
    val patTypeIconUrl: String,
    val payTypeShowingName: String,
    val payTypeChannelName: String,
)
