/*
 * Turns parsed goods into PayItemBean entries by matching each item's tier ids against TierEntity
 * tiers for pay and original prices. Unpriced items are dropped, play cards get a per-day notice,
 * and each bean carries a CreateOrderItemBean.
 */
package com.landaren.gamecloud.pay.http.entity

import android.content.Context

import androidx.annotation.Keep

import app.pay.dialog.R

import com.landaren.gamecloud.pay.entity.CreateOrderItemBean
import com.landaren.gamecloud.pay.entity.PayItemBean
import com.landaren.zennorio.interfaces.pay.http.entity.TierEntity

@Keep
data class GoodItemList(
    val items: List<GoodItem>
) {
    fun toItemBean(context: Context, tierEntity: TierEntity?): List<PayItemBean>? {
        val list = arrayListOf<PayItemBean>()
        tierEntity?.let { entity ->
            items.forEach { item ->
                val bean = PayItemBean()
                entity.tiers?.forEach {
                    if (it.tierId == item.tier) {
                        it.tierPrice?.let { price ->
                            if (price.size < 1) {
                                // This label exits the tiers lambda, so an empty price list also
                                // skips the original-tier check for this same tier.
                                return@forEach
                            }
                            // Prices come in hundredths and only the first entry is used, so 1299
                            // becomes 12.99; a null price throws.
                            bean.payPrice = price.get(0).price!!.toFloat() / 100
                        }
                    }
                    if (it.tierId == item.originalTier) {
                        it.tierPrice?.let { price ->
                            if (price.size < 1) {
                                return@forEach
                            }
                            bean.originalPrice = price.get(0).price!!.toFloat() / 100
                        }
                    }
                }
                // This label exits the items lambda: an item whose pay price is still 0f, such as
                // one with no matching tier, is left out.
                if (bean.payPrice == 0f) {
                    return@forEach
                }
                bean.isPlayCard = item.type == "ITEM_TYPE_PLAY_CARD"
                bean.purchaseLimitNum = item.purchaseLimitNum
                bean.unit = item.amount
                if (bean.isPlayCard) {
                    // For example, 30.0 over 30 units gives 1.0 per day; zero units gives 0
                    // instead of dividing.
                    val everyDayPrice = if (bean.unit != 0) {
                        bean.payPrice / bean.unit.toFloat()
                    } else {
                        0f
                    }
                    bean.bottomNotice = context.getString(
                        R.string.pay_card_price_per_day,
                        everyDayPrice
                    )
                } else {
                    bean.bottomNotice = ""
                }
                val create = CreateOrderItemBean()
                // The order uses the pay price and pay tier, not the original ones.
                create.amount = bean.payPrice
                create.productName = item.name
                create.productId = item.itemId
                create.productDesc = ""
                create.priceTier = item.tier
                create.goodsCount = bean.unit
                bean.productData = create
                list.add(bean)
            }
        } ?: return null
        // An empty result returns null, the same as a null tierEntity.
        return if (list.isEmpty()) null else list
    }
}
