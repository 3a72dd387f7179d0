/*
 * Turns a list of goods into display beans for a payment screen by looking up each good's price
 * tier in the given tier table. Prices are read from the first price entry of the matching tier
 * and divided by 100. Each kept bean carries a CreateOrderItemBean copy of the same price,
 * currency and quantity. The result is null, not empty, when no tier table is given or no good
 * gets a price.
 */
package com.landaren.zennorio.interfaces.pay.http.entity

import android.content.Context

import androidx.annotation.Keep

import com.landaren.zennorio.commonlib.utils.LanguageManager as LocalizationManager

@Keep
data class GoodItemList(
    val items: List<GoodItem>
) {
    fun toItemBean(
        context: Context, tier: TierEntity?,
        exchange: Int
    ): List<PayItemBean>? {
        val mutableList = mutableListOf<PayItemBean>()
        // The list is created first but discarded here, so a missing tier table yields null rather
        // than an empty list.
        if (tier == null) return null

        items.forEach { goodItem ->
            val payItemBean = PayItemBean()
            // Scans every tier entry, so one tier can supply both the pay price and the original
            // price.
            tier.tiers?.forEach {
                if (it.tierId == goodItem.tier) {
                    if (it.tierPrice?.size ?: 0 < 1) {
                        // Inside the inner lambda this acts as continue: a matching tier with no
                        // price entries is skipped and the good keeps no pay price.
                        return@forEach
                    }
                    // Stored price is in hundredths, e.g. 499 becomes 4.99.
                    payItemBean.payPrice = it.tierPrice!![0].price!!.toFloat() / 100
                    payItemBean.priceSymbol = it.tierPrice!![0].symbol ?: ""

                        payItemBean.priceCountry = it.tierPrice!![0].country ?: ""
                        payItemBean.priceCurrency = it.tierPrice!![0].currency ?: ""

                }
                if (it.tierId == goodItem.originalTier && (it.tierPrice?.size ?: 0) > 0) {
                    payItemBean.originalPrice = it.tierPrice!![0].price!!.toFloat() / 100
                }
            }
            // A good whose pay price is still 0 after the scan is dropped from the result.
            if (payItemBean.payPrice == 0f)
                return@forEach
            payItemBean.isPlayCard = goodItem.type == "ITEM_TYPE_PLAY_CARD"
            payItemBean.purchaseLimitNum = goodItem.purchaseLimitNum
            payItemBean.limitedTimeDiscount = goodItem.limitedTimeDiscount
            payItemBean.unit = goodItem.amount
            if (payItemBean.isPlayCard) {
                val priceTest =
                    if (payItemBean.unit == 0L) 0f else payItemBean.payPrice / payItemBean.unit
                payItemBean.bottomNotice = LocalizationManager.instance.getString(
                    "pay_card_price_per_day_new",
                    String.format("%s%.1f", payItemBean.priceSymbol, priceTest)
                )
            } else {
                // With no positive exchange rate the coin notice stays empty.
                payItemBean.bottomNotice =
                    if (exchange <= 0) "" else LocalizationManager.instance.getString(
                        "pay_item_name_cloud_coin",
                        payItemBean.unit
                    )
                payItemBean.exchange = exchange
            }

            val productData = CreateOrderItemBean()
            productData.amount = payItemBean.payPrice
            productData.productName = goodItem.name
            productData.productId = goodItem.itemId
            productData.productDesc = ""
            productData.priceTier = goodItem.tier
            productData.goodsCount = payItemBean.unit
            productData.symbol = payItemBean.priceSymbol
            productData.country = payItemBean.priceCountry
            productData.currency = payItemBean.priceCurrency
            payItemBean.productData = productData
            mutableList.add(payItemBean)
        }
        if (mutableList.isEmpty()) {
            return null
        }

        return mutableList
    }
}
