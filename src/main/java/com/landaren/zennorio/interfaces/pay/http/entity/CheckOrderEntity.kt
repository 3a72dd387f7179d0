/*
 * Models an order check result: a status code, an amount string, and a product title and count,
 * the last two bound to goods_title and goods_num. The four is-methods compare status with the
 * companion codes; success accepts either 900 or 3. Each accessor and method first asks the static
 * m__m director whether its numbered slot is redirected, and if so returns the dispatched result
 * instead of running its own body.
 */
package com.landaren.zennorio.interfaces.pay.http.entity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import app.runtime.EmptyArray

class CheckOrderEntity {

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null

        /**
         * Codes 900 to 903 form one range, while 3 is a separate code that isSuccessful also
         * treats as success.
         */
        const val PAY_SUCCESS = 900
        const val PAY_TIME_OUT = 901
        const val PAY_CANCELLED = 902
        const val PAY_FAIL = 903
        const val PAY_SUCCESS_1 = 3
    }


    /**
     * The default 0 matches no code, so all four is-methods return false until status is set.
     */
    var status: Int = 0
        get() {
            if (m__m?.isRedirect("529fc5f9", 0) == true) {
                return m__m?.invocationDispatch("529fc5f9", 0, this, *EmptyArray.EMPTY) as Int
            }
            return field
        }
        set(value) {
            // A redirected setter returns before field = value, so the stored status stays
            // unchanged.
            if (m__m?.isRedirect("529fc5f9", 1) == true) {
                m__m?.invocationDispatch("529fc5f9", 1, this, value)
                return
            }
            field = value
        }
    var amount: String = ""
        get() {
            if (m__m?.isRedirect("529fc5f9", 2) == true) {
                return m__m?.invocationDispatch("529fc5f9", 2, this, *EmptyArray.EMPTY) as String
            }
            return field
        }
        set(value) {
            if (m__m?.isRedirect("529fc5f9", 3) == true) {
                m__m?.invocationDispatch("529fc5f9", 3, this, value)
                return
            }
            field = value
        }

    @Expose
    @SerializedName("goods_title")
    var productName: String = ""
        get() {
            if (m__m?.isRedirect("529fc5f9", 4) == true) {
                return m__m?.invocationDispatch("529fc5f9", 4, this, *EmptyArray.EMPTY) as String
            }
            return field
        }
        set(value) {
            if (m__m?.isRedirect("529fc5f9", 5) == true) {
                m__m?.invocationDispatch("529fc5f9", 5, this, value)
                return
            }
            field = value
        }


    @Expose
    @SerializedName("goods_num")
    var productNumber: Int = 0
        get() {
            if (m__m?.isRedirect("529fc5f9", 6) == true) {
                return m__m?.invocationDispatch("529fc5f9", 6, this, *EmptyArray.EMPTY) as Int
            }
            return field
        }
        set(value) {
            if (m__m?.isRedirect("529fc5f9", 7) == true) {
                m__m?.invocationDispatch("529fc5f9", 7, this, value)
                return
            }
            field = value
        }

    /**
     * Example: status 3 or 900 gives true; 901 gives false here but true in isTimeOut.
     */
    fun isSuccessful(): Boolean {
        if (m__m?.isRedirect("529fc5f9", 8) == true) {
            return m__m?.invocationDispatch("529fc5f9", 8, this, *EmptyArray.EMPTY) as Boolean
        }
        return status == PAY_SUCCESS || status == PAY_SUCCESS_1
    }

    fun isTimeOut(): Boolean {
        if (m__m?.isRedirect("529fc5f9", 9) == true) {
            return m__m?.invocationDispatch("529fc5f9", 9, this, *EmptyArray.EMPTY) as Boolean
        }
        return status == PAY_TIME_OUT
    }

    fun isCancel(): Boolean {
        if (m__m?.isRedirect("529fc5f9", 10) == true) {
            return m__m?.invocationDispatch("529fc5f9", 10, this, *EmptyArray.EMPTY) as Boolean
        }
        return status == PAY_CANCELLED
    }

    /**
     * Only 903 counts as failed; codes outside 900 to 903 and 3 match none of the four checks.
     */
    fun isFailed(): Boolean {
        if (m__m?.isRedirect("529fc5f9", 11) == true) {
            return m__m?.invocationDispatch("529fc5f9", 11, this, *EmptyArray.EMPTY) as Boolean
        }
        return status == PAY_FAIL
    }
}
