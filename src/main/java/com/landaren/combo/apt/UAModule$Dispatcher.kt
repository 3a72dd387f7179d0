/*
 * Routes string-named calls for the "user_agreement" path to UAModule, after parsing the JSON
 * parameter string.
 */
package com.landaren.combo.apt

import com.torvinor.module.ua.UAModule
import com.landaren.combo.base.IComboDispatcher
import com.landaren.combo.base.annotations.ComboDispatcher
import org.json.JSONObject

@ComboDispatcher("user_agreement", "UserAgreementSupport")
object `UAModule$Dispatcher` : IComboDispatcher {
    override fun invoke(functionName: String, params: String?, index: Int) {
        val realParams = params ?: ""
        // Null or malformed params become an empty JSONObject, so opt returns null for "obj"
        // instead of throwing.
        val jsonObject =
            try {
                JSONObject(realParams)
            } catch (e: Exception) {
                JSONObject()
            }

        // Other function names are ignored, and index is unused.
        when (functionName) {
            "show_user_agreement" -> {
                UAModule.show(jsonObject.opt("obj"))
            }
        }
    }

    override fun invokeReturn(functionName: String, params: String?): String {
        return "{}"
    }
}
