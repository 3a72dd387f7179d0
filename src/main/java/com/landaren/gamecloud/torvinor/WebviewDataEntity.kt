/*
 * Immutable pair of a name and its string data.
 */
package com.landaren.gamecloud.torvinor

data class WebviewDataEntity(

    val name : String,

    val data : String
)
