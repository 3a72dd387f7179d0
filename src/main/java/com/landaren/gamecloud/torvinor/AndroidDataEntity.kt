/*
 * Holds two mutable strings, each starting empty, with no behavior.
 */
package com.landaren.gamecloud.torvinor

internal class AndroidDataEntity {
    var f: String = ""

    var p: String = ""
}
