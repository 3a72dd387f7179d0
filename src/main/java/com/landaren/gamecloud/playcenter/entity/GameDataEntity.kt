/*
 * Holds two mutable strings and an integer, all defaulting to empty or zero, plus a nested
 * two-string holder.
 */
package com.landaren.gamecloud.playcenter.entity

class GameDataEntity {
    var f = ""
    var p = ""
    var i = 0

    override fun toString(): String {
        return "GameDataEntity(f='$f', p='$p', i=$i)"
    }

    class SdkPEntity {
        var f = ""
        var p = ""
    }
}
