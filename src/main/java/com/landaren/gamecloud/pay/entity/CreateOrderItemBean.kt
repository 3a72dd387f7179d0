/*
 * Holds one order's product data (amount, name, id, description, price tier and count) as mutable
 * properties. Each getter and setter first checks the shared companion field m__m. When m__m is
 * null or the property's slot is not redirected, the accessor reads or writes the backing field as
 * a plain property would; otherwise the dispatched result replaces the getter value or the
 * setter's work. Slots follow declaration order, amount taking 0 and 1 through goodsCount taking
 * 10 and 11, so a new property needs its own unused pair, 12 and 13 being the next free ones.
 */
package com.landaren.gamecloud.pay.entity

import com.landaren.hotfix.runtime.patch.RuntimeDirector

/**
 * Mutable order payload with non-null defaults, so an unset instance reads amount 0.0, empty
 * strings and goodsCount 0 rather than null.
 */
class CreateOrderItemBean {
    /**
     * 商品金额
     */
    var amount: Float = 0.0F
        get() {
            // Getters take even slots and setters the following odd slot; a redirected setter
            // returns before assigning, leaving the backing field untouched.
            m__m?.let {
                if (it.isRedirect(0)) {
                    // A dispatched result that is null or not a Float makes this cast throw,
                    // because the property type is a non-null Float.
                    return it.invocationDispatch(0, this) as Float
                }
            }
            // Reached when no director is set or slot 0 is not redirected, so an untouched bean
            // returns the 0.0F default.
            return field
        }

        set(value) {
            // When slot 1 is redirected the dispatcher handles the value and the field keeps its
            // previous amount.
            m__m?.let {
                if (it.isRedirect(1)) {
                    it.invocationDispatch(1, this, value)
                    return
                }
            }
            field = value
        }

    /**
     * 商品名称
     */
    var productName: String = ""
        get() {
            m__m?.let {
                if (it.isRedirect(2)) {
                    return it.invocationDispatch(2, this) as String
                }
            }
            return field
        }

        set(value) {
            m__m?.let {
                if (it.isRedirect(3)) {
                    it.invocationDispatch(3, this, value)
                    return
                }
            }
            field = value
        }

    /**
     * 商品ID
     */
    var productId: String = ""
        get() {
            m__m?.let {
                if (it.isRedirect(4)) {
                    return it.invocationDispatch(4, this) as String
                }
            }
            return field
        }

        set(value) {
            m__m?.let {
                if (it.isRedirect(5)) {
                    it.invocationDispatch(5, this, value)
                    return
                }
            }
            field = value
        }

    /**
     * 商品详细描述
     */
    var productDesc: String = ""
        get() {
            m__m?.let {
                if (it.isRedirect(6)) {
                    return it.invocationDispatch(6, this) as String
                }
            }
            return field
        }

        set(value) {
            m__m?.let {
                if (it.isRedirect(7)) {
                    it.invocationDispatch(7, this, value)
                    return
                }
            }
            field = value
        }

    /**
     * 价格档位ID
     */
    var priceTier: String = ""
        get() {
            m__m?.let {
                if (it.isRedirect(8)) {
                    return it.invocationDispatch(8, this) as String
                }
            }
            return field
        }

        set(value) {
            m__m?.let {
                if (it.isRedirect(9)) {
                    it.invocationDispatch(9, this, value)
                    return
                }
            }
            field = value
        }

    /**
     * 物品数量
     */
    var goodsCount: Int = 0
        get() {
            m__m?.let {
                if (it.isRedirect(10)) {
                    // Same cast rule as the other getters: a null or non-Int dispatched result
                    // throws here instead of falling back to the field.
                    return it.invocationDispatch(10, this) as Int
                }
            }
            return field
        }

        set(value) {
            m__m?.let {
                if (it.isRedirect(11)) {
                    it.invocationDispatch(11, this, value)
                    return
                }
            }
            field = value
        }

    /**
     * The director lives in the companion, so a single assignment changes the accessors of every
     * instance at once, not of one object.
     */
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
