/*
 * Maps a payment-platform response read by Gson and turns it into PayWay entries tagged with the
 * companion constants. Platforms named weixin become WECHAT_PAY and platforms named alipay become
 * ALI_PAY. An alipay entry may also be followed by HUA_BEI_PAY, which carries no event.
 */
package com.landaren.zennorio.interfaces.pay.http.entity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CheckPayWayEntity {
    @Expose
    @SerializedName("pay_plats")
    val payPlats = listOf<PayPlats>()

    // Huabei is offered when Alipay's first pay type is "pcredit"
    val payWays: List<PayWay>
        get() {
            // The list is rebuilt on every read and keeps the order of payPlats, while unknown
            // names are dropped; for example [alipay with pcredit first, weixin] yields ALI_PAY,
            // HUA_BEI_PAY, WECHAT_PAY.
            return mutableListOf<PayWay>().apply {
                payPlats.forEach { plat ->
                    if (plat.name == "weixin") {
                        add(PayWay(WECHAT_PAY, plat.event))
                    } else if (plat.name == "alipay") {
                        add(PayWay(ALI_PAY, plat.event))
                        if (plat.payType.size > 0 && plat.payType[0].name == "pcredit") {
                            // The event is left null here, so readers of the list must handle a
                            // missing event.
                            add(PayWay(HUA_BEI_PAY))
                        }
                    }
                }
            }
        }

    companion object {
        const val ALI_PAY = 1
        const val WECHAT_PAY = 2
        const val HUA_BEI_PAY = 3
    }

    class PayPlats {
        val name: String = ""

        @Expose
        @SerializedName("pay_type")
        val payType = listOf<PayType>()
        val event: PayPlatEvent = PayPlatEvent()
    }

    class PayType {
        val name: String = ""
    }

    class PayPlatEvent {
        val key: String = ""
        /**
         * The private setter lets callers read the value filled from JSON but not change it.
         */
        var checked: Boolean = false
            private set
        val title: String = ""
        val content: String = ""
    }

    data class PayWay(val payWay: Int, val event: PayPlatEvent? = null)
}
