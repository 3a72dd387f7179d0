/*
 * Holds the pay platforms returned after an order is created, and getPayWays turns them into the
 * client's payment options. Gson fills payPlats from pay_plats. Each entry carries a platform
 * name, its pay types and a display event with the default flag, key, title and hint.
 */
package com.landaren.gamecloud.pay.http.entity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * 订单创建后检查支付方式
 */
class CheckPayWayEntity {
    companion object {
        const val ALI_PAY = 1
        const val WECHAT_PAY = 2
        const val HUA_BEI_PAY = 3
    }

    @Expose
    @SerializedName("pay_plats")
    val payPlats: List<PayPlats> = emptyList()

    //返回服务端支付方式给前端
    fun getPayWays(): List<PayWay> {
        val payways = ArrayList<PayWay>()
        // Names other than weixin and alipay are skipped, so an empty or unknown list gives an
        // empty result. For example, alipay with pay_type [pcredit] followed by weixin gives
        // ALI_PAY, HUA_BEI_PAY, WECHAT_PAY in that order.
        payPlats.forEach {
            if (it.name == "weixin") {
                payways.add(PayWay(WECHAT_PAY, it.event))
            } else if (it.name == "alipay") {
                payways.add(PayWay(ALI_PAY, it.event))
                // Only the first pay type is checked, and the Huabei option is added with a null
                // event.
                if (it.payType.isNotEmpty() && it.payType[0].name == "pcredit") {
                    payways.add(PayWay(HUA_BEI_PAY))
                }
            }
        }

        return payways
    }

    data class PayWay(
        val payWay: Int,
        val event: PayPlatEvent? = null
    )

    class PayPlats {
        val name: String = ""

        @Expose
        @SerializedName("pay_type")
        val payType: List<PayType> = emptyList()
        val event: PayPlatEvent = PayPlatEvent()
    }

    class PayType {
        val name: String = ""
    }

    class PayPlatEvent {
        //是否默认支付
        val checked: Boolean = false
        //服务端支付方式的统一标识
        val key: String = ""
        //支持方式名称
        val title: String = ""
        //支付提示
        val content: String = ""
    }
}
