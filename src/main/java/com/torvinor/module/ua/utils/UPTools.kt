package com.torvinor.module.ua.utils

import com.torvinor.support.base.BaseInfo

/**
 * The agreement screens' texts: the SDK's string table of the current language; a missing key
 * shows as itself.
 */
object UPTools {
    /**
     * A null from the table falls back to the key, so callers never get null.
     */
    fun getString(key: String): String = BaseInfo.getInstance().getString(key) ?: key
}
