/*
 * Stores the values of one selectable pay entry as mutable properties with defaults: a selection
 * flag, prices and currency codes, a bonus count, a purchase limit, flags and an attached
 * CreateOrderItemBean. Every getter and setter first asks the shared static RuntimeDirector
 * whether its slot is redirected. If it is, the call goes to invocationDispatch; otherwise the
 * backing field is read or written directly. While m__m stays null, which is its state until
 * something assigns it, the class behaves as a plain holder of fields. Slots are numbered per
 * property in declaration order, even for the getter and odd for the setter, all under one key
 * string.
 */
package com.landaren.zennorio.interfaces.pay.http.entity

import com.landaren.hotfix.runtime.patch.RuntimeDirector

/**
 * The class has only the implicit no-argument constructor, so every value starts at its declared
 * default until a setter runs.
 */
class PayItemBean {

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    //是否被选中
    var isSelected: Boolean = false
        get() {
            // The director is read once into a local, so the redirect check and the dispatch below
            // use the same instance even if m__m is reassigned in between.
            val runtimeDirector = PayItemBean.m__m
            // With no director installed the safe call yields null, and null == true is false, so
            // the backing field is used; 0 is this getter's slot.
            return if (runtimeDirector?.isRedirect("1c7488db", 0) == true) {
                // The dispatcher's result is cast to Boolean, so a value of any other type throws
                // ClassCastException. A null result also fails, because the target type is
                // non-null.
                runtimeDirector.invocationDispatch(
                    "1c7488db",
                    0,
                    this,
                    arrayOfNulls<Any>(0)
                ) as Boolean
            } else field
        }
        set(value) {
            val runtimeDirector = PayItemBean.m__m
            // A setter uses the odd slot right after its getter. In general the property at
            // position n, counting from zero, gets slot 2n for reading and 2n+1 for writing.
            if (runtimeDirector?.isRedirect("1c7488db", 1) == true) {
                // When redirected, the value goes only to the dispatcher and the backing field is
                // left untouched. If redirection later stops, the getter returns whatever was
                // stored before.
                runtimeDirector.invocationDispatch("1c7488db", 1, this, *arrayOf(value))
            } else field = value
        }

    //单位
    var unit: Long = 2000L
        get() {
            // This follows the same pattern at slot 2; with no redirect it returns the field,
            // which starts at 2000L.
            val runtimeDirector = PayItemBean.m__m
            return if (runtimeDirector?.isRedirect("1c7488db", 2) == true) {
                runtimeDirector.invocationDispatch(
                    "1c7488db",
                    2,
                    this,
                    arrayOfNulls<Any>(0)
                ) as Long
            } else field
        }
        set(value) {
            val runtimeDirector = PayItemBean.m__m
            if (runtimeDirector?.isRedirect("1c7488db", 3) == true) {
                runtimeDirector.invocationDispatch("1c7488db", 3, this, *arrayOf(value))
            } else field = value
        }

    //兑换比例
    var exchange: Int = 10
        get() {
            val runtimeDirector = PayItemBean.m__m
            // exchange is the third property (n = 2), which gives getter slot 4 and setter slot 5.
            return if (runtimeDirector?.isRedirect("1c7488db", 4) == true) {
                runtimeDirector.invocationDispatch(
                    "1c7488db",
                    4,
                    this,
                    arrayOfNulls<Any>(0)
                ) as Int
            } else field
        }
        set(value) {
            val runtimeDirector = PayItemBean.m__m
            if (runtimeDirector?.isRedirect("1c7488db", 5) == true) {
                runtimeDirector.invocationDispatch("1c7488db", 5, this, *arrayOf(value))
            } else field = value
        }

    //支付价格
    var payPrice: Float = 0.0f
        get() {
            val runtimeDirector = PayItemBean.m__m
            // The dispatcher returns an Any, and this cast unboxes it to Float; on the field path
            // the default is 0.0f.
            return if (runtimeDirector?.isRedirect("1c7488db", 6) == true) {
                runtimeDirector.invocationDispatch(
                    "1c7488db",
                    6,
                    this,
                    arrayOfNulls<Any>(0)
                ) as Float
            } else field
        }
        set(value) {
            val runtimeDirector = PayItemBean.m__m
            if (runtimeDirector?.isRedirect("1c7488db", 7) == true) {
                runtimeDirector.invocationDispatch("1c7488db", 7, this, *arrayOf(value))
            } else field = value
        }

    //底部悬浮提示
    var bottomNotice: String = ""
        get() {
            val runtimeDirector = PayItemBean.m__m
            // String properties here default to an empty string rather than null, so on the field
            // path this getter never yields null.
            return if (runtimeDirector?.isRedirect("1c7488db", 8) == true) {
                runtimeDirector.invocationDispatch(
                    "1c7488db",
                    8,
                    this,
                    arrayOfNulls<Any>(0)
                ) as String
            } else field
        }
        set(value) {
            val runtimeDirector = PayItemBean.m__m
            if (runtimeDirector?.isRedirect("1c7488db", 9) == true) {
                runtimeDirector.invocationDispatch("1c7488db", 9, this, *arrayOf(value))
            } else field = value
        }

    //赠送明日币的数量
    var sendMybCount: Int = 0
        get() {
            val runtimeDirector = PayItemBean.m__m
            return if (runtimeDirector?.isRedirect("1c7488db", 10) == true) {
                runtimeDirector.invocationDispatch(
                    "1c7488db",
                    10,
                    this,
                    arrayOfNulls<Any>(0)
                ) as Int
            } else field
        }
        set(value) {
            val runtimeDirector = PayItemBean.m__m
            if (runtimeDirector?.isRedirect("1c7488db", 11) == true) {
                runtimeDirector.invocationDispatch("1c7488db", 11, this, *arrayOf(value))
            } else field = value
        }

    //商品信息
    var productData: CreateOrderItemBean? = null
        get() {
            val runtimeDirector = PayItemBean.m__m
            // This is the only nullable property in the class and it starts as null, so the cast
            // to CreateOrderItemBean? accepts a null from the dispatcher. Callers must handle null
            // on either path.
            return if (runtimeDirector?.isRedirect("1c7488db", 12) == true) {
                runtimeDirector.invocationDispatch(
                    "1c7488db",
                    12,
                    this,
                    arrayOfNulls<Any>(0)
                ) as CreateOrderItemBean?
            } else field
        }
        set(value) {
            val runtimeDirector = PayItemBean.m__m
            if (runtimeDirector?.isRedirect("1c7488db", 13) == true) {
                // On the field path the reference itself is stored, so later changes to that
                // CreateOrderItemBean are visible through this property.
                runtimeDirector.invocationDispatch("1c7488db", 13, this, *arrayOf(value))
            } else field = value
        }

    //是否为通行证
    var isPlayCard: Boolean = false
        get() {
            val runtimeDirector = PayItemBean.m__m
            return if (runtimeDirector?.isRedirect("1c7488db", 14) == true) {
                runtimeDirector.invocationDispatch(
                    "1c7488db",
                    14,
                    this,
                    arrayOfNulls<Any>(0)
                ) as Boolean
            } else field
        }
        set(value) {
            val runtimeDirector = PayItemBean.m__m
            if (runtimeDirector?.isRedirect("1c7488db", 15) == true) {
                runtimeDirector.invocationDispatch("1c7488db", 15, this, *arrayOf(value))
            } else field = value
        }

    //原金额
    var originalPrice: Float = 0.0f
        get() {
            val runtimeDirector = PayItemBean.m__m
            // originalPrice and payPrice are independent fields, and nothing in this class keeps
            // one in step with the other.
            return if (runtimeDirector?.isRedirect("1c7488db", 16) == true) {
                runtimeDirector.invocationDispatch(
                    "1c7488db",
                    16,
                    this,
                    arrayOfNulls<Any>(0)
                ) as Float
            } else field
        }
        set(value) {
            val runtimeDirector = PayItemBean.m__m
            if (runtimeDirector?.isRedirect("1c7488db", 17) == true) {
                runtimeDirector.invocationDispatch("1c7488db", 17, this, *arrayOf(value))
            } else field = value
        }

    //最大限购
    var purchaseLimitNum: Int = 0
        get() {
            val runtimeDirector = PayItemBean.m__m
            // The default is 0, and no range check happens here, so zero or negative values pass
            // through unchanged.
            return if (runtimeDirector?.isRedirect("1c7488db", 18) == true) {
                runtimeDirector.invocationDispatch(
                    "1c7488db",
                    18,
                    this,
                    arrayOfNulls<Any>(0)
                ) as Int
            } else field
        }
        set(value) {
            val runtimeDirector = PayItemBean.m__m
            if (runtimeDirector?.isRedirect("1c7488db", 19) == true) {
                runtimeDirector.invocationDispatch("1c7488db", 19, this, *arrayOf(value))
            } else field = value
        }

    //是否限时折扣
    var limitedTimeDiscount: Boolean = false
        get() {
            val runtimeDirector = PayItemBean.m__m
            return if (runtimeDirector?.isRedirect("1c7488db", 20) == true) {
                runtimeDirector.invocationDispatch(
                    "1c7488db",
                    20,
                    this,
                    arrayOfNulls<Any>(0)
                ) as Boolean
            } else field
        }
        set(value) {
            val runtimeDirector = PayItemBean.m__m
            if (runtimeDirector?.isRedirect("1c7488db", 21) == true) {
                runtimeDirector.invocationDispatch("1c7488db", 21, this, *arrayOf(value))
            } else field = value
        }

    //货币符号
    var priceSymbol: String = ""
        get() {
            val runtimeDirector = PayItemBean.m__m
            return if (runtimeDirector?.isRedirect("1c7488db", 22) == true) {
                runtimeDirector.invocationDispatch(
                    "1c7488db",
                    22,
                    this,
                    arrayOfNulls<Any>(0)
                ) as String
            } else field
        }
        set(value) {
            val runtimeDirector = PayItemBean.m__m
            if (runtimeDirector?.isRedirect("1c7488db", 23) == true) {
                runtimeDirector.invocationDispatch("1c7488db", 23, this, *arrayOf(value))
            } else field = value
        }

    //货币代码
    var priceCurrency: String = ""
        get() {
            val runtimeDirector = PayItemBean.m__m
            return if (runtimeDirector?.isRedirect("1c7488db", 24) == true) {
                runtimeDirector.invocationDispatch(
                    "1c7488db",
                    24,
                    this,
                    arrayOfNulls<Any>(0)
                ) as String
            } else field
        }
        set(value) {
            val runtimeDirector = PayItemBean.m__m
            if (runtimeDirector?.isRedirect("1c7488db", 25) == true) {
                runtimeDirector.invocationDispatch("1c7488db", 25, this, *arrayOf(value))
            } else field = value
        }

    //国家代码
    var priceCountry: String = ""
        get() {
            val runtimeDirector = PayItemBean.m__m
            // priceCountry is the last of fourteen properties (n = 13), so this class uses slots 0
            // through 27, with 26 as this getter's slot.
            return if (runtimeDirector?.isRedirect("1c7488db", 26) == true) {
                runtimeDirector.invocationDispatch(
                    "1c7488db",
                    26,
                    this,
                    arrayOfNulls<Any>(0)
                ) as String
            } else field
        }
        set(value) {
            val runtimeDirector = PayItemBean.m__m
            if (runtimeDirector?.isRedirect("1c7488db", 27) == true) {
                // Slot 27 is the highest slot used by PayItemBean.
                runtimeDirector.invocationDispatch("1c7488db", 27, this, *arrayOf(value))
            } else field = value
        }
}
