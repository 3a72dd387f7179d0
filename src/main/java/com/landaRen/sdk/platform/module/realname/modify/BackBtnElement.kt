/*
 * Action for the modify-real-name back button: it opens ModifyRealNameManager's leave-or-continue
 * confirmation dialog.
 */
package com.landaRen.sdk.platform.module.realname.modify

import com.landaren.combo.interf.INormalCallback
import org.json.JSONObject

object BackBtnElement : Function2<JSONObject?,INormalCallback?,Unit> {
    override fun invoke(
        jsonObject: JSONObject?,
        iNormalCallback: INormalCallback?
    ) {
        // Shows the dialog and ignores both arguments.
        ModifyRealNameManager.showConfirm()
    }
}
