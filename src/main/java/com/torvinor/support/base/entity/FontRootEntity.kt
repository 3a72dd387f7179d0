/*
 * Wraps a nullable list of FontsEntity entries under a fonts field.
 */
package com.torvinor.support.base.entity

class FontRootEntity

{
    var fonts: List<FontsEntity>? = null
}
