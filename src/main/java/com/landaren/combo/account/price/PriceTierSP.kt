/*
 * Stores tier lists as JSON strings in a private SharedPreferences file, one entry per
 * country/currency pair. Both methods build the same key from that pair, so a list is found only
 * under the exact pair it was saved with.
 */
package com.landaren.combo.account.price

import android.content.Context
import android.content.SharedPreferences
import com.torvinor.module.platform.PlatformApiServer
import com.torvinor.openapi.ComboApplication
import com.landaren.combo.utils.JSONHelper

object PriceTierSP {

    const val PRICE_TIER_SP_NAME = "combo_plat_ptsp"

    private fun openSharePreference(context: Context): SharedPreferences {
        return context.getSharedPreferences(PRICE_TIER_SP_NAME, Context.MODE_PRIVATE)
    }

    fun getPriceTier(country: String, currency: String): PlatformApiServer.PriceTierListV2Entity? {
        val sp = openSharePreference(ComboApplication.getContext())
        val keyName = "MIHOYOSDK_LPT_" + country + "_" + currency
        // A missing entry is read as an empty string and passed to JSONHelper. PriceTierManager
        // treats a null result as no cache.
        val priceTierData = sp.getString(keyName, "") ?: ""
        return JSONHelper.fromJSON(priceTierData, PlatformApiServer.PriceTierListV2Entity::class.java)
    }

    fun savePriceTier(
        country: String,
        currency: String,
        entity: PlatformApiServer.PriceTierListV2Entity
    ) {
        val json = JSONHelper.toJSONString(entity)
        val context = ComboApplication.getContext()
        val sp = openSharePreference(context)
        val keyName = "MIHOYOSDK_LPT_" + country + "_" + currency
        // apply writes to disk in the background, but the new value is visible to getString at
        // once.
        sp.edit().putString(keyName, json).apply()
    }
}
