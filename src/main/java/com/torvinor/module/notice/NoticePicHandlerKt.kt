/*
 * Returns a LinkedHashMap's first-inserted key; throws when the map is empty.
 */
package com.torvinor.module.notice

fun <K, V> LinkedHashMap<K, V>.getHead(): K {
    return entries.iterator().next().key
}
