/*
 * Holds the mutable state of one purchasable item, eight values with defaults, each behind a
 * getter and setter. Every accessor first checks the shared static hook m__m; getters use even
 * indices and setters the next odd one, from 0 and 1 for isSelected up to 16 and 17 for
 * purchaseLimitNum. A redirected getter returns invocationDispatch's result cast to the property
 * type, and a redirected setter hands the new value to invocationDispatch and returns without
 * storing it. No accessor checks values or ties them to each other.
 */
package com.landaren.gamecloud.pay.entity

import com.landaren.hotfix.runtime.patch.RuntimeDirector

class PayItemBean {
    /**
     * 是否确实要购买的
     */
    var isSelected: Boolean = false
        set(value) {
            // The setter checks index 1 before writing; if the redirect is taken, the backing
            // field keeps its old value, so a later plain getter still returns that value.
            m__m?.let {
                if (it.isRedirect(1)) {
                    it.invocationDispatch(
                        1,
                        this,
                        value
                    )
                    return
                }
            }
            field = value
        }

    get() {
        // The cast to Boolean throws if the dispatched result is null or another type.
        m__m?.let {
            if (it.isRedirect(0)) {
                return it.invocationDispatch(
                    0,
                    this
                ) as Boolean
            }
        }
        return field
    }

    /**
     * unit starts at 2000 for every new instance; the setter accepts any Int, including zero or
     * negatives.
     */
    var unit: Int = 2000
        set(value) {
            m__m?.let {
                if (it.isRedirect(3)) {
                    it.invocationDispatch(
                        3,
                        this,
                        value
                    )
                    return
                }
            }

            field = value
        }

    get() {
        m__m?.let {
            if (it.isRedirect(2)) {
                return it.invocationDispatch(
                    2,
                    this
                ) as Int
            }
        }
        return field
    }

    /**
     * Both prices start at 0.0F and are Float, so values like 0.1 are stored only approximately.
     */
    var payPrice: Float = 0.0F
        set(value) {
            m__m?.let {
                if (it.isRedirect(5)) {
                    it.invocationDispatch(
                        5,
                        this,
                        value
                    )
                    return
                }
            }
            field = value
        }

        get() {
            m__m?.let {
                if (it.isRedirect(4)) {
                    return it.invocationDispatch(
                        4,
                        this
                    ) as Float
                }
            }
            return field
        }

    /**
     * Starts as an empty string, never null; the setter's parameter type is non-null, so null
     * cannot be assigned from Kotlin.
     */
    var bottomNotice: String = ""
        set(value) {
            m__m?.let {
                if (it.isRedirect(7)) {
                    it.invocationDispatch(
                        7,
                        this,
                        value
                    )
                    return
                }
            }
            field = value
        }

        get() {
            m__m?.let {
                if (it.isRedirect(6)) {
                    return it.invocationDispatch(
                        6,
                        this
                    ) as String
                }
            }
            return field
        }

    /**
     * sendMybCount starts at 0 and the setter stores any Int as given, with no range check.
     */
    var sendMybCount: Int = 0
        set(value) {
            m__m?.let {
                if (it.isRedirect(9)) {
                    it.invocationDispatch(
                        9,
                        this,
                        value
                    )
                    return
                }
            }
            field = value
        }

        get() {
            m__m?.let {
                if (it.isRedirect(8)) {
                    return it.invocationDispatch(
                        8,
                        this
                    ) as Int
                }
            }
            return field
        }

    // 数据模型
    var productData: CreateOrderItemBean? = null
        set(value) {
            m__m?.let {
                if (it.isRedirect(11)) {
                    it.invocationDispatch(
                        11,
                        this,
                        value
                    )
                    return
                }
            }
            field = value
        }

        get() {
            // productData is the only nullable property and starts as null; the getter's cast is
            // to CreateOrderItemBean?, so a redirected result may be null as well and callers must
            // handle it.
            m__m?.let {
                if (it.isRedirect(10)) {
                    return it.invocationDispatch(
                        10,
                        this
                    ) as CreateOrderItemBean?
                }
            }
            return field
        }

    /**
     * Starts false like isSelected, with getter index 12 and setter index 13.
     */
    var isPlayCard: Boolean = false
        set(value) {
            m__m?.let {
                if (it.isRedirect(13)) {
                    it.invocationDispatch(
                        13,
                        this,
                        value
                    )
                    return
                }
            }
            field = value
        }

        get() {
            m__m?.let {
                if (it.isRedirect(12)) {
                    return it.invocationDispatch(
                        12,
                        this
                    ) as Boolean
                }
            }
            return field
        }

    /**
     * originalPrice is kept separately from payPrice; the code never derives one from the other.
     */
    var originalPrice: Float = 0.0F
        set(value) {
            m__m?.let {
                if (it.isRedirect(15)) {
                    it.invocationDispatch(
                        15,
                        this,
                        value
                    )
                    return
                }
            }
            field = value
        }

        get() {
            m__m?.let {
                if (it.isRedirect(14)) {
                    return it.invocationDispatch(
                        14,
                        this
                    ) as Float
                }
            }
            return field
        }

    /**
     * purchaseLimitNum starts at 0 and is stored as given; nothing here checks a quantity against
     * it.
     */
    var purchaseLimitNum: Int = 0
        set(value) {
            m__m?.let {
                if (it.isRedirect(17)) {
                    it.invocationDispatch(
                        17,
                        this,
                        value
                    )
                    return
                }
            }
            field = value
        }

        get() {
            m__m?.let {
                if (it.isRedirect(16)) {
                    return it.invocationDispatch(
                        16,
                        this
                    ) as Int
                }
            }
            return field
        }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
