/*
 * Describes one purchasable item whose nine read-only values are fixed at construction. When the
 * item is parsed with Gson, the values come from the JSON keys named by @SerializedName, or from
 * the property name for the unannotated ones under Gson's default naming. The class supplies by
 * hand what a Kotlin data class would generate: component functions for destructuring, copy, and
 * field-wise equals, hashCode and toString. Each of these members, like each getter, first asks
 * the static m__m whether its index under the class key is redirected, and if so returns
 * invocationDispatch's result instead of running its own body.
 */
package com.landaren.zennorio.interfaces.pay.http.entity

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import app.runtime.EmptyArray

@Keep
class GoodItem(
    itemId: String,
    name: String,
    type: String,
    amount: Long,
    tier: String,
    originalItemId: String,
    originalTier: String,
    purchaseLimitNum: Int,
    limitedTimeDiscount: Boolean,
) {
    /**
     * The Kotlin name can change without affecting parsing, but changing this annotation changes
     * which JSON key fills the value.
     */
    @SerializedName("item_id")
    val itemId: String = itemId
        get() {
            // Getters use indices 0 to 8 in declaration order, and the component functions reuse
            // that order at 9 to 17.
            val m__m = GoodItem.m__m
            if (m__m != null && m__m.isRedirect("-53d01340", 0)) {
                return m__m.invocationDispatch("-53d01340", 0, this, *EmptyArray.EMPTY) as String
            }
            return field
        }

    val name: String = name
        get() {
            val m__m = GoodItem.m__m
            if (m__m != null && m__m.isRedirect("-53d01340", 1)) {
                return m__m.invocationDispatch("-53d01340", 1, this, *EmptyArray.EMPTY) as String
            }
            return field
        }

    val type: String = type
        get() {
            val m__m = GoodItem.m__m
            if (m__m != null && m__m.isRedirect("-53d01340", 2)) {
                return m__m.invocationDispatch("-53d01340", 2, this, *EmptyArray.EMPTY) as String
            }
            return field
        }

    /**
     * A Long, unlike the Float amount of an order line item.
     */
    val amount: Long = amount
        get() {
            val m__m = GoodItem.m__m
            if (m__m != null && m__m.isRedirect("-53d01340", 3)) {
                return m__m.invocationDispatch("-53d01340", 3, this, *EmptyArray.EMPTY) as Long
            }
            return field
        }

    // 价格层级
    val tier: String = tier
        get() {
            val m__m = GoodItem.m__m
            if (m__m != null && m__m.isRedirect("-53d01340", 4)) {
                return m__m.invocationDispatch("-53d01340", 4, this, *EmptyArray.EMPTY) as String
            }
            return field
        }

    @SerializedName("original_item_id")
    val originalItemId: String = originalItemId
        get() {
            val m__m = GoodItem.m__m
            if (m__m != null && m__m.isRedirect("-53d01340", 5)) {
                return m__m.invocationDispatch("-53d01340", 5, this, *EmptyArray.EMPTY) as String
            }
            return field
        }

    @SerializedName("original_tier")
    val originalTier: String = originalTier
        get() {
            val m__m = GoodItem.m__m
            if (m__m != null && m__m.isRedirect("-53d01340", 6)) {
                return m__m.invocationDispatch("-53d01340", 6, this, *EmptyArray.EMPTY) as String
            }
            return field
        }

    @SerializedName("purchase_limit_num")
    val purchaseLimitNum: Int = purchaseLimitNum
        get() {
            val m__m = GoodItem.m__m
            if (m__m != null && m__m.isRedirect("-53d01340", 7)) {
                return m__m.invocationDispatch("-53d01340", 7, this, *EmptyArray.EMPTY) as Int
            }
            return field
        }

    // 是否限时折扣
    @SerializedName("limited_time_discount")
    val limitedTimeDiscount: Boolean = limitedTimeDiscount
        get() {
            val m__m = GoodItem.m__m
            if (m__m != null && m__m.isRedirect("-53d01340", 8)) {
                return m__m.invocationDispatch("-53d01340", 8, this, *EmptyArray.EMPTY) as Boolean
            }
            return field
        }

    /**
     * Supports destructuring such as val (id, itemName) = item. It reads through the itemId
     * getter, so one call can pass two redirect checks: index 9 here, then index 0 in the getter.
     */
    operator fun component1(): String {
        val m__m = GoodItem.m__m
        if (m__m != null && m__m.isRedirect("-53d01340", 9)) {
            return m__m.invocationDispatch("-53d01340", 9, this, *EmptyArray.EMPTY) as String
        }
        return itemId
    }

    operator fun component2(): String {
        val m__m = GoodItem.m__m
        if (m__m != null && m__m.isRedirect("-53d01340", 10)) {
            return m__m.invocationDispatch("-53d01340", 10, this, *EmptyArray.EMPTY) as String
        }
        return name
    }

    operator fun component3(): String {
        val m__m = GoodItem.m__m
        if (m__m != null && m__m.isRedirect("-53d01340", 11)) {
            return m__m.invocationDispatch("-53d01340", 11, this, *EmptyArray.EMPTY) as String
        }
        return type
    }

    operator fun component4(): Long {
        val m__m = GoodItem.m__m
        if (m__m != null && m__m.isRedirect("-53d01340", 12)) {
            return m__m.invocationDispatch("-53d01340", 12, this, *EmptyArray.EMPTY) as Long
        }
        return amount
    }

    /**
     * The position follows constructor order, so reordering parameters silently changes what
     * destructuring binds.
     */
    operator fun component5(): String {
        val m__m = GoodItem.m__m
        if (m__m != null && m__m.isRedirect("-53d01340", 13)) {
            return m__m.invocationDispatch("-53d01340", 13, this, *EmptyArray.EMPTY) as String
        }
        return tier
    }

    operator fun component6(): String {
        val m__m = GoodItem.m__m
        if (m__m != null && m__m.isRedirect("-53d01340", 14)) {
            return m__m.invocationDispatch("-53d01340", 14, this, *EmptyArray.EMPTY) as String
        }
        return originalItemId
    }

    operator fun component7(): String {
        val m__m = GoodItem.m__m
        if (m__m != null && m__m.isRedirect("-53d01340", 15)) {
            return m__m.invocationDispatch("-53d01340", 15, this, *EmptyArray.EMPTY) as String
        }
        return originalTier
    }

    operator fun component8(): Int {
        val m__m = GoodItem.m__m
        if (m__m != null && m__m.isRedirect("-53d01340", 16)) {
            return m__m.invocationDispatch("-53d01340", 16, this, *EmptyArray.EMPTY) as Int
        }
        return purchaseLimitNum
    }

    /**
     * The last component, so a destructuring declaration with nine names binds every value.
     */
    operator fun component9(): Boolean {
        val m__m = GoodItem.m__m
        if (m__m != null && m__m.isRedirect("-53d01340", 17)) {
            return m__m.invocationDispatch("-53d01340", 17, this, *EmptyArray.EMPTY) as Boolean
        }
        return limitedTimeDiscount
    }

    /**
     * Each default reads the current getter, so item.copy(amount = 5) keeps the other eight values
     * and changes only amount. The result is a new instance and the receiver is left unchanged.
     */
    fun copy(
        itemId: String = this.itemId,
        name: String = this.name,
        type: String = this.type,
        amount: Long = this.amount,
        tier: String = this.tier,
        originalItemId: String = this.originalItemId,
        originalTier: String = this.originalTier,
        purchaseLimitNum: Int = this.purchaseLimitNum,
        limitedTimeDiscount: Boolean = this.limitedTimeDiscount,
    ): GoodItem {
        val m__m = GoodItem.m__m
        if (m__m != null && m__m.isRedirect("-53d01340", 18)) {
            // All nine resolved argument values are handed over in constructor order, after any
            // defaults have been filled in.
            return m__m.invocationDispatch(
                "-53d01340", 18, this, itemId, name, type, amount, tier,
                originalItemId, originalTier, purchaseLimitNum, limitedTimeDiscount
            ) as GoodItem
        }
        return GoodItem(
            itemId, name, type, amount, tier, originalItemId, originalTier, purchaseLimitNum,
            limitedTimeDiscount
        )
    }

    override fun equals(other: Any?): Boolean {
        val m__m = GoodItem.m__m
        if (m__m != null && m__m.isRedirect("-53d01340", 21)) {
            return m__m.invocationDispatch("-53d01340", 21, this, other) as Boolean
        }
        // Identity decides first. Otherwise only another GoodItem with all nine values equal
        // matches, with strings compared by content. These are the same values hashCode folds, so
        // items that are equal hash alike while neither method is redirected.
        return if (this === other) {
            true
        } else if (other is GoodItem) {
            itemId == other.itemId &&
                    name == other.name &&
                    type == other.type &&
                    amount == other.amount &&
                    tier == other.tier &&
                    originalItemId == other.originalItemId &&
                    originalTier == other.originalTier &&
                    purchaseLimitNum == other.purchaseLimitNum &&
                    limitedTimeDiscount == other.limitedTimeDiscount
        } else {
            false
        }
    }

    override fun hashCode(): Int {
        val m__m = GoodItem.m__m
        if (m__m != null && m__m.isRedirect("-53d01340", 20)) {
            return m__m.invocationDispatch("-53d01340", 20, this, *EmptyArray.EMPTY) as Int
        }
        // Folds the nine values in declaration order with multiplier 31, and Int overflow wraps
        // silently.
        var result = itemId.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + type.hashCode()
        // Long's hashCode xors the high and low 32-bit halves, so an amount of 100 contributes
        // 100.
        result = 31 * result + amount.hashCode()
        result = 31 * result + tier.hashCode()
        result = 31 * result + originalItemId.hashCode()
        result = 31 * result + originalTier.hashCode()
        // Example: a running result of 5 with purchaseLimitNum 3 gives 31 * 5 + 3 = 158. A true
        // limitedTimeDiscount then gives 31 * 158 + 1 = 4899.
        result = 31 * result + purchaseLimitNum
        result = 31 * result + if (limitedTimeDiscount) 1 else 0
        return result
    }

    /**
     * Indices run backwards from the file order: 19 for toString, 20 for hashCode, 21 for equals.
     */
    override fun toString(): String {
        val m__m = GoodItem.m__m
        if (m__m != null && m__m.isRedirect("-53d01340", 19)) {
            return m__m.invocationDispatch("-53d01340", 19, this, *EmptyArray.EMPTY) as String
        }
        // Every value is printed by its property name in the data-class style GoodItem(itemId=…,
        // …), which keeps log output readable.
        return "GoodItem(" +
                "itemId=$itemId, name=$name, type=$type, amount=$amount, " +
                "tier=$tier, originalItemId=$originalItemId, originalTier=$originalTier, " +
                "purchaseLimitNum=$purchaseLimitNum, limitedTimeDiscount=$limitedTimeDiscount)"
    }

    companion object {
        /**
         * This field is separate from CreateOrderItemBean's, so redirects for the two classes are
         * set independently. It is null until assigned, which keeps every member running its own
         * body.
         */
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
