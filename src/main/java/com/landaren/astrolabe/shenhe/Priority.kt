/*
 * Two priority levels, each carrying an int: HIGH is 0 and NORMAL is 1.
 */
package com.landaren.astrolabe.shenhe

enum class Priority(val value: Int) {
    HIGH(0),

    NORMAL(1)
}
