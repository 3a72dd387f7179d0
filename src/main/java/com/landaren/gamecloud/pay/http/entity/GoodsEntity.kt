/*
 * Gson model of a goods list whose entries may carry a bonus. @Expose marks fields for Gson setups
 * that skip unannotated ones, and the initializers act as defaults when keys are missing.
 */
package com.landaren.gamecloud.pay.http.entity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class GoodsEntity {
    @Expose
    @SerializedName("goods_items")
    var goodsItems: List<GoodsItem>? = null

    class GoodsItem {
        /**
         * Defaults to "Normal" when goods_type is absent.
         */
        @Expose
        @SerializedName("goods_type")
        var goodsType: String = "Normal"
        @Expose
        @SerializedName("bonus")
        var bonus: Bonus? = null
        @Expose
        @SerializedName("goods_id")
        var goodsId: String = ""
        @Expose
        @SerializedName("goods_name")
        var goodsName: String = ""
        /**
         * unit is read as a string, while bonusUnit is read as an Int.
         */
        @Expose
        @SerializedName("unit")
        var unit: String = ""
        @Expose
        @SerializedName("goods_desc")
        var goodsDesc: String = ""
        @Expose
        @SerializedName("tier_id")
        var tierId: String = ""
    }

    class Bonus {
        @Expose
        @SerializedName("bonus_desc")
        var bonusDesc: String = ""
        @Expose
        @SerializedName("bonus_unit")
        var bonusUnit: Int = 0
    }
}
