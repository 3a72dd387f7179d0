/*
 * Action passed to ComboElementFactory for the ID input element; calling it has no effect.
 */
package com.landaRen.sdk.platform.module.realname.modify

import com.landaren.combo.interf.INormalCallback
import org.json.JSONObject

object IdInputElement : Function2<JSONObject?,INormalCallback?,Unit> {
     override fun invoke(
        jsonObject: JSONObject?,
        iNormalCallback: INormalCallback?
    ) {
    }
}
