/*
 * Action for the modify-real-name help button: it opens the real-name question page in WebManager
 * and ignores the element's JSON and callback.
 */
package com.landaRen.sdk.platform.module.realname.modify

import com.landaRen.sdk.platform.constants.MdkDomain
import com.landaRen.sdk.platform.module.web.WebManager
import com.landaren.combo.interf.INormalCallback
import org.json.JSONObject

object HelpBtnElement : Function2<JSONObject?,INormalCallback?,Unit> {
     override fun invoke(
        jsonObject: JSONObject?,
        iNormalCallback: INormalCallback?
    ) {
        // Only the URL varies; the other arguments are fixed values.
        WebManager.getInstance().load(MdkDomain.webRealNameQuestion, null, null, 1, "", false)
    }
}
