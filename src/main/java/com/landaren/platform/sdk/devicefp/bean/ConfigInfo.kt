/*
 * Holds a mutable list of strings that starts out empty.
 */
package com.landaren.platform.sdk.devicefp.bean

class ConfigInfo {
    val propertiesList: ArrayList<String> = arrayListOf()
}
