/*
 * Gson model for a goods list, with each field exposed under a snake_case JSON key. Because every
 * property has an initializer, keys missing from the JSON keep these defaults. A goods item may
 * hold an optional bonus.
 */
package com.landaren.zennorio.interfaces.pay.http.entity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class GoodsEntity {
    @Expose
    @SerializedName(value = "goods_items")
    var goodsItems: List<GoodsItem>? = null

    /**
     * Unit and tier are kept as strings here, while the bonus unit is an integer.
     */
    class GoodsItem {
        @Expose
        @SerializedName(value = "goods_id")
        var goodsId: String = ""

        @Expose
        @SerializedName(value = "goods_name")
        var goodsName: String = ""

        @Expose
        @SerializedName(value = "goods_type")
        var goodsType: String = "Normal" // 默认普通产品

        @Expose
        @SerializedName(value = "unit")
        var unit: String = ""

        @Expose
        @SerializedName(value = "tier_id")
        var tierId: String = ""

        @Expose
        @SerializedName(value = "goods_desc")
        var goodsDesc: String = ""

        /**
         * Stays null when the JSON has no bonus object.
         */
        @Expose
        @SerializedName(value = "bonus")
        var bonus: Bonus? = null
    }

    class Bonus {
        @Expose
        @SerializedName(value = "bonus_unit")
        var bonusUnit: Int = 0

        @Expose
        @SerializedName(value = "bonus_desc")
        var bonusDesc: String = ""
    }
}
