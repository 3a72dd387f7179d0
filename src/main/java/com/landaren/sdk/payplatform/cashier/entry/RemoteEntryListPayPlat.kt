package com.landaren.sdk.payplatform.cashier.entry

import com.google.gson.annotations.SerializedName

/**
 * 支付支付列表返回实体
 *
 */
data class RemoteEntryListPayPlat(
    @SerializedName("is_new_user")
    val isNewUser: Boolean,
    @SerializedName("selected_pay_type")
    var selectedPayType: String,
    @SerializedName("fold_other")
    var foldOtherServerResult: Boolean,
    @SerializedName("fold_other_final")
    var foldOtherFinalResult: Boolean,
    @SerializedName("pay_plats")
    val payPlats: List<PayPlat>
)
