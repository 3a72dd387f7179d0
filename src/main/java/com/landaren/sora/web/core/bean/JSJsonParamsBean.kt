/*
 * Holds one bridge message decoded from page JSON; its strings default to empty.
 */
package com.landaren.sora.web.core.bean

class JSJsonParamsBean{
    var method: String = ""
    var type: String = ""
    var data: Any? = null
    var payload: Any? = null
    var callback: String = ""
}
