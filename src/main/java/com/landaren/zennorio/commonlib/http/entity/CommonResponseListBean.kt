/*
 * Wraps a paged list response; each page carries its items, an is_last flag and a next_offset
 * string.
 */
package com.landaren.zennorio.commonlib.http.entity

import com.google.gson.annotations.SerializedName

data class CommonResponseListBean<T>(
    val retCode: String = "",

    val msg: String = "",

    val data: CommonPagedListBean<T> = CommonPagedListBean()
) {
    data class CommonPagedListBean<T>(
        @SerializedName("next_offset")
        val nextOffset: String = "0",

        @SerializedName("is_last")
        val isLast: Boolean = true,

        var items: List<T> = listOf()
    )
}
