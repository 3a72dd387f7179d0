/*
 * Stores string values in one private SharedPreferences file. It holds a device ID, a selected pay
 * type per account wrapped in a small JSON object under "value", and arbitrary keys passed through
 * the js methods. Every method reaches the file through ContextUtils.context. When that context is
 * null, reads return an empty string and writes do nothing.
 */
package com.landaren.sdk.payplatform.cashier.repository

import android.content.Context
import com.landaren.sdk.payplatform.utils.ContextUtils
import org.json.JSONObject

object LocalRepository {

    private const val SP_NAME = "mihoyo_lasion_pay_sdk"

    private const val DEVICE_ID_KEY = "device_id"
    /**
     * The %s is filled with the account id. A null accountId formats as "null", so all calls with
     * a null account share one key.
     */
    private const val SELECT_PAY_TYPE_KEY = "mihoyo-payment:%s_selected-pay-type"

    fun getDeviceID(): String? {
        val context = ContextUtils.context ?: return ""
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
            .getString(DEVICE_ID_KEY, "")
    }

    fun saveDeviceID(deviceId: String) {
        ContextUtils.context?.getSharedPreferences(
            SP_NAME, Context.MODE_PRIVATE
        )?.edit()?.putString(DEVICE_ID_KEY, deviceId)?.apply()
    }

    private fun getSelectPayKey(accountId: String?): String {
        return String.format(SELECT_PAY_TYPE_KEY, accountId)
    }

    fun getSelectPayType(accountId: String?): String? {
        val sharedPreferences =
            ContextUtils.context?.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
                ?: return ""
        val selectPayKey = getSelectPayKey(accountId)
        // A missing key gives an empty string, which JSONObject rejects. The catch below then
        // returns an empty string.
        val infoStr = sharedPreferences.getString(selectPayKey, "")
        return try {
            val info = JSONObject(infoStr)
            // get throws when "value" is absent, so a stored object without that field also yields
            // an empty string.
            info.get("value").toString()
        } catch (e: Exception) {
            ""
        }
    }

    fun saveSelectPayType(accountID: String?, selectPayType: String) {
        val sharedPreferences = ContextUtils.context?.getSharedPreferences(
            SP_NAME,
            Context.MODE_PRIVATE
        ) ?: return
        val selectPayKey = getSelectPayKey(accountID)
        val infoStr = sharedPreferences.getString(selectPayKey, "")
        val info = try {
            // Stored JSON is parsed and only "value" is replaced, so other fields survive.
            // Unparsable stored text aborts the save and leaves the old text in place.
            val info = if (infoStr.isNullOrEmpty()) JSONObject() else JSONObject(infoStr)
            info.put("value", selectPayType)
            info
        } catch (e: Exception) {
            return
        }
        sharedPreferences.edit().putString(selectPayKey, info.toString()).apply()
    }

    /**
     * Writes into the same file and key space as the fixed device-ID and pay-type keys above.
     */
    fun jsSaveValue(key: String?, value: String?) {
        ContextUtils.context?.getSharedPreferences(
            SP_NAME, Context.MODE_PRIVATE
        )?.edit()?.putString(key, value)?.apply()
    }

    /**
     * A missing key and a null context both yield an empty string.
     */
    fun jsGetCachedValue(key: String?): String? {
        return ContextUtils.context?.getSharedPreferences(
            SP_NAME, Context.MODE_PRIVATE
        )?.getString(key, "") ?: ""
    }

    fun jsRemoveValue(key: String?) {
        ContextUtils.context?.getSharedPreferences(
            SP_NAME, Context.MODE_PRIVATE
        )?.edit()?.remove(key)?.apply()
    }

}
