/*
 * Order-check result parsed from JSON, with goods_num and goods_title mapped onto the product
 * fields. Callers read the order state only through the four predicates, which turn fixed status
 * codes into success, timeout, closed or failed.
 */
package com.landaren.gamecloud.pay.http.entity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * 订单检查
 */
class CheckOrderEntity {
    @Expose
    @SerializedName("goods_num")
    var productNumber: Int = 0
        get() = field
        set(value) {
            field = value
        }

    var status: Int = 0
        get() = field
        set(value) {
            field = value
        }

    var amount: String = ""
        get() = field
        set(value) {
            field = value
        }

    @Expose
    @SerializedName("goods_title")
    var productName: String = ""
        get() = field
        set(value) {
            field = value
        }

    //订单是否成功
    fun isSuccessful(): Boolean {
        // Two codes count as success. The default status 0, or any code not listed here, makes all
        // four checks return false.
        return status == 900 || status == 3
    }

    //订单是否超时取消
    fun isTimeOut(): Boolean {
        return status == 901
    }

    //订单是否关闭
    fun isCancel(): Boolean {
        return status == 902
    }

    //订单是否失败
    fun isFailed(): Boolean {
        return status == 903
    }
}
