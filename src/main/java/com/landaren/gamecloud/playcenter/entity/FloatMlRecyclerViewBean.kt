/*
 * Holds mutable state for one bitrate row, with ml starting at 5000, and prints itself as Gson
 * JSON.
 */
package com.landaren.gamecloud.playcenter.entity

import app.common.util.AppUtil

class FloatMlRecyclerViewBean {
    var name = ""
    var selected = false
    var ml = 5000
    var bottom = 0
    var id = 0L
    var top = 0

    override fun toString(): String {
        return AppUtil.gson.toJson(this)
    }
}
