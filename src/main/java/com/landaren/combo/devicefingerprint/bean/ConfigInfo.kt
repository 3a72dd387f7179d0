/*
 * Bean holding two mutable lists: property strings and package-name strings.
 */
package com.landaren.combo.devicefingerprint.bean

class ConfigInfo {
    val propertiesList: ArrayList<String> = ArrayList()
    val packageNameList: ArrayList<String> = ArrayList()
}
