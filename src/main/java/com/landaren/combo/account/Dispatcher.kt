/*
 * Routes account calls, named by a string, to AccountModule. invoke handles actions: it parses
 * jsonParams once, picks a branch by nativeName, and passes AccountModule either JSON fields, the
 * raw params string or a DefaultInvokeCallback built from callbackFuncId and the method name.
 * invokeReturn answers queries at once by turning AccountModule results into strings. Both paths
 * report an unknown name with code -10.
 */
package com.landaren.combo.account

import com.landaren.combo.base.IComboDispatcher
import com.landaren.combo.base.annotations.ComboDispatcher
import com.landaren.combo.framework.DefaultInvokeCallback
import org.json.JSONObject

@ComboDispatcher(dispatchPath = "login", moduleName = "account-mdk-cn")
object Dispatcher : IComboDispatcher {
    /**
     * callbackFuncId goes, with the method name, into each DefaultInvokeCallback. Branches that
     * build no callback ignore it.
     */
    override fun invoke(nativeName: String, jsonParams: String?, callbackFuncId: Int) {
        // Null or malformed params fall back to an empty JSONObject, so a missing key gives ""
        // from optString and 0 from optInt instead of throwing. For example, "pay" with params
        // "abc" reaches payForInvoke with amount 0 and every string field "".
        val jsonObject = try {
            JSONObject(jsonParams ?: "")
        } catch (e: Exception) {
            JSONObject()
        }
        // Some branches pass the raw params string, with null turned into "", instead of the
        // parsed fields, and leave the parsing to AccountModule.
        when (nativeName) {
            "init" -> AccountModule.realInitForInvoke(DefaultInvokeCallback(callbackFuncId, "init"))
            "set_account" -> AccountModule.setAccount(jsonObject.optString("uid"),
                    jsonObject.optString("token"),
                    jsonObject.optString("account"))
            "set_server_id" -> AccountModule.setServerIdForInvoke(jsonParams ?: "")
            "open_forum" -> AccountModule.openForum()
            "open_customer_service" -> AccountModule.openCustomerService()
            "open_user_center" -> AccountModule.openUserCenter()
            "open_personal_info" -> AccountModule.openPersonalInfo()
            "close_user_center" -> AccountModule.closeUserCenter()
            "login" -> AccountModule.loginForInvoke(DefaultInvokeCallback(callbackFuncId, "login"))
            "logout" -> AccountModule.logoutForInvoke(DefaultInvokeCallback(callbackFuncId, "logout"))
            "logout_without_confirm" -> AccountModule.logoutWithoutConfirmForInvoke(DefaultInvokeCallback(callbackFuncId, "logout_without_confirm"))
            "switch_role" -> AccountModule.switchRoleForInvoke(DefaultInvokeCallback(callbackFuncId, "switch_role"))
            "pay" -> AccountModule.payForInvoke(jsonObject.optInt("amount"),
                    jsonObject.optString("product_id"),
                    jsonObject.optString("currency"),
                    jsonObject.optString("product_name"),
                    jsonObject.optString("product_desc"),
                    jsonObject.optString("expend"), jsonObject.optString("order_id"), jsonObject.optString("notify_url"),
                    jsonObject.optString("price_tier"),
                    DefaultInvokeCallback(callbackFuncId, "pay"))
            "create_role" -> AccountModule.createRoleForInvoke(jsonParams ?: "")
            "enter_game" -> AccountModule.enterGameForInvoke(jsonParams ?: "", DefaultInvokeCallback(callbackFuncId, "enter_game"))
            "will_enter_game" -> AccountModule.willEnterGameForInvoke(jsonParams ?: "", DefaultInvokeCallback(callbackFuncId, "will_enter_game"))
            "level_up" -> AccountModule.levelUpForInvoke(jsonParams ?: "")
            "bind" -> AccountModule.guestBindPhoneForInvoke(DefaultInvokeCallback(callbackFuncId, "bind"))
            "bind_email" -> AccountModule.bindEmailForInvoke(DefaultInvokeCallback(callbackFuncId, "bind_email"))
            "bind_real_name" -> AccountModule.bindRealNameForInvoke(DefaultInvokeCallback(callbackFuncId, "bind_real_name"))
            "bind_mobile" -> AccountModule.bindMobileForInvoke(DefaultInvokeCallback(callbackFuncId, "bind_mobile"))
            "verify_email" -> AccountModule.verifyEmailForInvoke(DefaultInvokeCallback(callbackFuncId, "verify_email"))
            "get_product_list" -> AccountModule.getProductListForInvoke(jsonObject.optString("currency"),
                    jsonObject.optString("data"),
                    DefaultInvokeCallback(callbackFuncId, "get_product_list"))
            "get_price_tier" -> AccountModule.getPriceTierForInvoke(jsonParams?:"",
                    DefaultInvokeCallback(callbackFuncId, "get_price_tier"))
            "exit" -> AccountModule.exitForInvoke(DefaultInvokeCallback(callbackFuncId, "exit"))
            "scan_code" -> {
                // scan_code gets the raw params and no callback, so the caller receives no reply
                // through callbackFuncId.
                AccountModule.openScanCode(jsonParams?:"")
            }
            else -> {
                // A negative callbackFuncId skips the error reply. An id of zero or more gets code
                // -10 with a message naming the unknown method.
                if (callbackFuncId >= 0) {
                    DefaultInvokeCallback(callbackFuncId, "").callback(-10, "no such method: $nativeName found in combo.")
                }
            }
        }
    }


    /**
     * The synchronous counterpart of invoke. Each result goes through toString(), so a Boolean
     * comes back as "true" or "false", and a null result comes back as the text "null".
     */
    override fun invokeReturn(nativeName: String, jsonParams: String?): String {
        val jsonObject = try {
            JSONObject(jsonParams ?: "")
        } catch (e: Exception) {
            JSONObject()
        }
        // An unknown name returns a JSON text instead of a callback. Its ret is the string "-10",
        // and msg names the method and Dispatcher's fully qualified class name. No callbackFuncId
        // check applies here.
        return when (nativeName) {
            "get_bind_state" ->  AccountModule.getBindState().toString()
            "has_scan_func" ->  AccountModule.hasScanLogin().toString()
            "is_account_real_name" -> {
                AccountModule.isAccountRealName().toString()
            }
            "is_account_bind_mobile" -> {
                AccountModule.isAccountBindMobile().toString()
            }
            "get_account_name" ->  AccountModule.getAccountName().toString()
            "get_asterisk_name" -> {
                AccountModule.getAsteriskAccountName().toString()
            }
            "has_user_center" ->  AccountModule.hasUserCenter().toString()
            "has_customer_service" -> {
                AccountModule.hasCustomerService().toString()
            }

            "has_forum" -> {
                AccountModule.hasForum().toString()
            }
            else -> {
                "{\"ret\":\"-10\",\"msg\":\"no such method: $nativeName found in ${Dispatcher::class.java.name}\"}"
            }
        }
    }
}
