/*
 * Holds a message decoded with Gson, where the JSON field over_num maps to overNum, and derives
 * from its type the dialog title and content keys and an over-limit notice. Only types 1, 2 and 4
 * get keys and notices; any other type yields empty strings.
 */
package com.landaren.zennorio.interfaces

import androidx.annotation.Keep
import app.common.util.formatDuration
import com.google.gson.annotations.SerializedName

@Keep
data class NotificationMsg(
    val msg : String,
    val type : Int,
    val num : Long,
    @SerializedName("over_num") val overNum : Long
) {
    /**
     * True for exactly the types that keyOfTitle, keyOfContent and overMsg handle.
     */
    val isSupport : Boolean get() {
        return type == 1 || type == 2 || type == 4
    }

    val isAllOver : Boolean get() {
        // For example overNum 3 with num 0 gives true, while num 5 gives false.
        return overNum > 0 && num == 0L
    }

    //弹窗标题的key
    fun keyOfTitle() : String {
        // Returns the key name itself; unknown types give an empty key.
        return when(type) {
            1 -> "title_wallet_coin_description_dialog"
            2 -> "title_wallet_free_time_description_dialog"
            4 -> "title_play_card_description_dialog"
            else -> ""
        }
    }

    //弹窗内容的key
    fun keyOfContent() : String {
        return when(type) {
            1 -> "content_wallet_coin_description_dialog"
            2 -> "content_wallet_free_time_description_dialog"
            4 -> "content_play_card_description_dialog"
            else -> ""
        }
    }

    fun overMsg() : String {
        // No notice unless overNum is positive; a negative value is treated like zero.
        if (overNum <= 0) {
            return ""
        }
        // This local shadows the property but gives the same result, since overNum is already
        // known to be positive here.
        val isAllOver = num == 0L
        // For example type 1 with overNum 2 and num 5 gives the partial-grant text containing 5,
        // while num 0 gives the failure text.
        return when(type) {
            1 -> {
                if (isAllOver) {
                    "米云币已达到上限，本次领取失败"
                } else {
                    "米云币已达到上限，本次领取 ${num} 个"
                }
            }
            2 -> {
                if (isAllOver) {
                    "免费时长已达到上限，本次领取失败"
                } else {
                    "免费时长已达到上限，本次领取 ${num.formatDuration()}"
                }
            }
            4 -> {
                if (isAllOver) {
                    "畅玩卡已达到上限，本次领取失败"
                } else {
                    "畅玩卡已达到上限，本次领取 ${num} 日"
                }
            }
            else -> ""
        }
    }
}
