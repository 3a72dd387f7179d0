package com.landaren.gamecloud.pay.http.entity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.landaren.hotfix.runtime.patch.RuntimeDirector

/**
 * Holder for the tier list. tiers stays null until assigned, which is distinct from an empty list.
 */
class TierEntity {

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    var tiers: MutableList<TierItem>? = null
        get() {
            val runtimeDirector = TierEntity.m__m
            return if (runtimeDirector?.isRedirect("1cb23fb5", 0) == true) {
                // The generic cast is unchecked. A list holding other objects passes here and
                // fails only when an element is used as TierItem.
                runtimeDirector.invocationDispatch(
                    "1cb23fb5",
                    0,
                    this,
                    arrayOfNulls<Any>(0)
                ) as MutableList<TierItem>?
            } else field
        }
        set(value) {
            val runtimeDirector = TierEntity.m__m
            if (runtimeDirector?.isRedirect("1cb23fb5", 1) == true) {
                runtimeDirector.invocationDispatch("1cb23fb5", 1, this, *arrayOf(value))
            } else field = value
        }

    class TierItem {

        companion object {
            @JvmField
            var m__m: RuntimeDirector? = null
        }

        //商品id
        @Expose
        @SerializedName("tier_id")
        var tierId: String = ""
            get() {
                val runtimeDirector = TierItem.m__m
                return if (runtimeDirector?.isRedirect("2b051c44", 0) == true) {
                    runtimeDirector.invocationDispatch(
                        "2b051c44",
                        0,
                        this,
                        arrayOfNulls<Any>(0)
                    ) as String
                } else field
            }
            set(value) {
                // Gson fills fields by reflection, so values parsed from JSON reach the backing
                // field without passing through this setter's redirect check.
                val runtimeDirector = TierItem.m__m
                if (runtimeDirector?.isRedirect("2b051c44", 1) == true) {
                    runtimeDirector.invocationDispatch("2b051c44", 1, this, *arrayOf(value))
                } else field = value
            }

        //产品集合
        @Expose
        @SerializedName(value="t_price")
        var tierPrice: MutableList<PriceItem>? = null
            get() {
                val runtimeDirector = TierItem.m__m
                return if (runtimeDirector?.isRedirect("2b051c44", 2) == true) {
                    runtimeDirector.invocationDispatch(
                        "2b051c44",
                        2,
                        this,
                        arrayOfNulls<Any>(0)
                    ) as MutableList<PriceItem>?
                } else field
            }
            set(value) {
                val runtimeDirector = TierItem.m__m
                if (runtimeDirector?.isRedirect("2b051c44", 3) == true) {
                    runtimeDirector.invocationDispatch("2b051c44", 3, this, *arrayOf(value))
                } else field = value
            }
    }

    /**
     * These properties carry no annotations, so Gson matches keys by property name. price starts
     * null while symbol, country and currency start as "", so an absent key leaves two different
     * defaults.
     */
    class PriceItem {

        companion object {
            @JvmField
            var m__m: RuntimeDirector? = null
        }

        //商品价格
        var price: String? = null
            get() {
                val runtimeDirector = PriceItem.m__m
                return if (runtimeDirector?.isRedirect("46eebdad", 0) == true) {
                    runtimeDirector.invocationDispatch(
                        "46eebdad",
                        0,
                        this,
                        arrayOfNulls<Any>(0)
                    ) as String?
                } else field
            }
            set(value) {
                val runtimeDirector = PriceItem.m__m
                if (runtimeDirector?.isRedirect("46eebdad", 1) == true) {
                    runtimeDirector.invocationDispatch("46eebdad", 1, this, *arrayOf(value))
                } else field = value
            }

        //商品价格单位
        var symbol: String? = ""
            get() {
                val runtimeDirector = PriceItem.m__m
                return if (runtimeDirector?.isRedirect("46eebdad", 2) == true) {
                    runtimeDirector.invocationDispatch(
                        "46eebdad",
                        2,
                        this,
                        arrayOfNulls<Any>(0)
                    ) as String?
                } else field
            }
            set(value) {
                val runtimeDirector = PriceItem.m__m
                if (runtimeDirector?.isRedirect("46eebdad", 3) == true) {
                    runtimeDirector.invocationDispatch("46eebdad", 3, this, *arrayOf(value))
                } else field = value
            }

        //国家代码
        var country: String? = ""
            get() {
                val runtimeDirector = PriceItem.m__m
                return if (runtimeDirector?.isRedirect("46eebdad", 4) == true) {
                    runtimeDirector.invocationDispatch(
                        "46eebdad",
                        4,
                        this,
                        arrayOfNulls<Any>(0)
                    ) as String?
                } else field
            }
            set(value) {
                val runtimeDirector = PriceItem.m__m
                if (runtimeDirector?.isRedirect("46eebdad", 5) == true) {
                    runtimeDirector.invocationDispatch("46eebdad", 5, this, *arrayOf(value))
                } else field = value
            }

        //货币代码
        var currency: String? = ""
            get() {
                val runtimeDirector = PriceItem.m__m
                return if (runtimeDirector?.isRedirect("46eebdad", 6) == true) {
                    runtimeDirector.invocationDispatch(
                        "46eebdad",
                        6,
                        this,
                        arrayOfNulls<Any>(0)
                    ) as String?
                } else field
            }
            set(value) {
                val runtimeDirector = PriceItem.m__m
                if (runtimeDirector?.isRedirect("46eebdad", 7) == true) {
                    runtimeDirector.invocationDispatch("46eebdad", 7, this, *arrayOf(value))
                } else field = value
            }
    }
}
