/*
 * Pairs an action and id with captcha data, but toJSONObject serialises only the challenge, gt and
 * success fields of that data.
 */
package com.landaRen.sdk.platform.entity

import org.json.JSONObject

data class PreVerifyEntity(val action: String, val id: String, val geetest: CreateMMTEntity.MMTData) {
    fun toJSONObject(): JSONObject {
        val jsonObject = JSONObject()
        jsonObject.put("challenge", geetest.challenge)
        jsonObject.put("gt", geetest.gt)
        jsonObject.put("success", geetest.success)
        return jsonObject
    }
}
