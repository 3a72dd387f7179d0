/*
 * Holds shared text sizes that changeSize shifts together, so every size moves by the same amount.
 */
package com.torvinor.support.base

object Text {

    enum class Type {
        ADD,
        SUB,
    }

    var SIZE_16 = 16
    var SIZE_18 = 18
    var SIZE_20 = 20
    var SIZE_22 = 22
    var SIZE_24 = 24
    var SIZE_26 = 26
    var SIZE_28 = 28
    var SIZE_30 = 30
    var SIZE_32 = 32
    var SIZE_38 = 38
    var SIZE_42 = 42

    /**
     * Changes add up over repeated calls; for example, ADD with 2 turns SIZE_16 into 18 and
     * SIZE_42 into 44, and a later SUB with 2 restores them. No bounds are applied, so large SUB
     * values can make sizes zero or negative.
     */
    fun changeSize(type: Type, value: Int) {
        when (type) {
            Type.ADD -> {
                SIZE_16 += value
                SIZE_18 += value
                SIZE_20 += value
                SIZE_22 += value
                SIZE_24 += value
                SIZE_26 += value
                SIZE_28 += value
                SIZE_30 += value
                SIZE_32 += value
                SIZE_38 += value
                SIZE_42 += value
            }
            Type.SUB -> {
                SIZE_16 -= value
                SIZE_18 -= value
                SIZE_20 -= value
                SIZE_22 -= value
                SIZE_24 -= value
                SIZE_26 -= value
                SIZE_28 -= value
                SIZE_30 -= value
                SIZE_32 -= value
                SIZE_38 -= value
                SIZE_42 -= value
            }
            else -> {}
        }
    }

}
