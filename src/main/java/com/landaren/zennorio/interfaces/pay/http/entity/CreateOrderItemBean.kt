/*
 * Holds one product line for a payment order request as nine mutable properties, each starting at
 * zero or an empty string, so none is ever null. Every getter and setter first reads the shared
 * static m__m. When m__m is set and its isRedirect answers true for this class's key and that
 * accessor's index, the call goes to invocationDispatch and the backing field is neither read nor
 * written. While m__m stays null, the class behaves as a plain bean whose accessors only read and
 * write their fields.
 */
package com.landaren.zennorio.interfaces.pay.http.entity

import com.landaren.hotfix.runtime.patch.RuntimeDirector
import app.runtime.EmptyArray

/**
 * 支付下单商品信息类。
 */
class CreateOrderItemBean {

    /**
     * Each property owns an index pair, with the getter on the even number and the setter on the
     * next odd one: 0/1 here and 10/11 for goodsCount. The pairs do not follow declaration order,
     * so a new property needs a pair no other accessor uses.
     */
    var amount: Float = 0f
        set(value) {
            val m__m = CreateOrderItemBean.m__m
            // When redirected, the early return skips the assignment, so the field keeps its
            // earlier value. A later getter call that is not redirected still returns that old
            // value.
            if (m__m != null && m__m.isRedirect("63b0b1e5", 1)) {
                m__m.invocationDispatch("63b0b1e5", 1, this, value)
                return
            }
            field = value
        }
        get() {
            val m__m = CreateOrderItemBean.m__m
            if (m__m != null && m__m.isRedirect("63b0b1e5", 0)) {
                // The dispatched result is cast to Float, so a null or wrongly typed result throws
                // here instead of reaching the caller.
                return m__m.invocationDispatch("63b0b1e5", 0, this, *EmptyArray.EMPTY) as Float
            }
            return field
        }


    /**
     * Any Long is stored as given, zero and negative counts included.
     */
    var goodsCount: Long = 0L
        set(value) {
            val m__m = CreateOrderItemBean.m__m
            if (m__m != null && m__m.isRedirect("63b0b1e5", 11)) {
                m__m.invocationDispatch("63b0b1e5", 11, this, value)
                return
            }
            field = value
        }
        get() {
            val m__m = CreateOrderItemBean.m__m
            if (m__m != null && m__m.isRedirect("63b0b1e5", 10)) {
                return m__m.invocationDispatch("63b0b1e5", 10, this, *EmptyArray.EMPTY) as Long
            }
            return field
        }

    /**
     * The type is non-null, so Kotlin callers cannot pass null, and a Java caller passing null
     * fails at the setter's parameter check before the redirect test runs.
     */
    var productName: String = ""
        set(value) {
            val m__m = CreateOrderItemBean.m__m
            if (m__m != null && m__m.isRedirect("63b0b1e5", 3)) {
                m__m.invocationDispatch("63b0b1e5", 3, this, value)
                return
            }
            field = value
        }
        get() {
            val m__m = CreateOrderItemBean.m__m
            if (m__m != null && m__m.isRedirect("63b0b1e5", 2)) {
                return m__m.invocationDispatch("63b0b1e5", 2, this, *EmptyArray.EMPTY) as String
            }
            return field
        }

    var productId: String = ""
        set(value) {
            val m__m = CreateOrderItemBean.m__m
            if (m__m != null && m__m.isRedirect("63b0b1e5", 5)) {
                m__m.invocationDispatch("63b0b1e5", 5, this, value)
                return
            }
            field = value
        }
        get() {
            val m__m = CreateOrderItemBean.m__m
            if (m__m != null && m__m.isRedirect("63b0b1e5", 4)) {
                return m__m.invocationDispatch("63b0b1e5", 4, this, *EmptyArray.EMPTY) as String
            }
            return field
        }

    var productDesc: String = ""
        set(value) {
            val m__m = CreateOrderItemBean.m__m
            if (m__m != null && m__m.isRedirect("63b0b1e5", 7)) {
                m__m.invocationDispatch("63b0b1e5", 7, this, value)
                return
            }
            field = value
        }
        get() {
            val m__m = CreateOrderItemBean.m__m
            if (m__m != null && m__m.isRedirect("63b0b1e5", 6)) {
                return m__m.invocationDispatch("63b0b1e5", 6, this, *EmptyArray.EMPTY) as String
            }
            return field
        }

    var priceTier: String = ""
        set(value) {
            val m__m = CreateOrderItemBean.m__m
            if (m__m != null && m__m.isRedirect("63b0b1e5", 9)) {
                m__m.invocationDispatch("63b0b1e5", 9, this, value)
                return
            }
            field = value
        }
        get() {
            val m__m = CreateOrderItemBean.m__m
            if (m__m != null && m__m.isRedirect("63b0b1e5", 8)) {
                return m__m.invocationDispatch("63b0b1e5", 8, this, *EmptyArray.EMPTY) as String
            }
            return field
        }

    var symbol: String = ""
        set(value) {
            val m__m = CreateOrderItemBean.m__m
            if (m__m != null && m__m.isRedirect("63b0b1e5", 13)) {
                m__m.invocationDispatch("63b0b1e5", 13, this, value)
                return
            }
            field = value
        }
        get() {
            val m__m = CreateOrderItemBean.m__m
            if (m__m != null && m__m.isRedirect("63b0b1e5", 12)) {
                return m__m.invocationDispatch("63b0b1e5", 12, this, *EmptyArray.EMPTY) as String
            }
            return field
        }

    var country: String = ""
        set(value) {
            val m__m = CreateOrderItemBean.m__m
            if (m__m != null && m__m.isRedirect("63b0b1e5", 15)) {
                m__m.invocationDispatch("63b0b1e5", 15, this, value)
                return
            }
            field = value
        }
        get() {
            val m__m = CreateOrderItemBean.m__m
            if (m__m != null && m__m.isRedirect("63b0b1e5", 14)) {
                return m__m.invocationDispatch("63b0b1e5", 14, this, *EmptyArray.EMPTY) as String
            }
            return field
        }

    var currency: String = ""
        set(value) {
            val m__m = CreateOrderItemBean.m__m
            if (m__m != null && m__m.isRedirect("63b0b1e5", 17)) {
                m__m.invocationDispatch("63b0b1e5", 17, this, value)
                return
            }
            field = value
        }
        get() {
            val m__m = CreateOrderItemBean.m__m
            if (m__m != null && m__m.isRedirect("63b0b1e5", 16)) {
                return m__m.invocationDispatch("63b0b1e5", 16, this, *EmptyArray.EMPTY) as String
            }
            return field
        }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
