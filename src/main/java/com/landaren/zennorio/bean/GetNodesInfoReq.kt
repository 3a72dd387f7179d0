/*
 * Request body naming a biz_key and a node, both required non-null strings, kept by @Keep.
 */
package com.landaren.zennorio.bean

import androidx.annotation.Keep
import com.landaren.hotfix.runtime.patch.RuntimeDirector

@Keep
data class GetNodesInfoReq(
        val biz_key: String,
        val node: String) {
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
