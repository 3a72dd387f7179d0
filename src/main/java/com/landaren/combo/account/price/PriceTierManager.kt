/*
 * Resolves display prices for store products from server price tiers, caching tier lists per
 * currency. fetchProductList parses the product/tier pairs, then asks the IP endpoint for the
 * current tier version and compares it with the cached list for defaultCountry and the currency.
 * On a match the cached list is mapped. Otherwise listPriceTierV2 downloads a fresh list, which is
 * saved and then mapped. handlePriceTierData joins each product to its tier's first price and
 * reports one success or failure to the caller's callback. The retried flag is shared across calls
 * and is reset at the start of each fetch.
 */
package com.landaren.combo.account.price

import android.text.TextUtils
import com.torvinor.framework.utils.ComboLog
import com.torvinor.module.platform.PlatformApiServer
import com.torvinor.module.platform.trace.MDKTracker
import com.landaRen.support.utils.StringUtils
import com.landaren.combo.account.ComboLoginManager
import com.landaren.combo.common.ComboNetClient
import com.landaren.combo.common.ComboResponseCallback
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.trace.KibanaDataReport
import org.json.JSONArray

object PriceTierManager {

    /**
     * Every cache key and tier request uses defaultCountry whatever the currency. defaultCurrency
     * replaces a null or empty currencyCode and is also the currency of the single retry.
     */
    const val defaultCountry = "CN"
    const val defaultCurrency = "CNY"

    /**
     * 标记是否已使用fallbackCurrency重试过一次
     */
    private var retried = false

    /**
     * 拉取本地价格档位数据，判断是否与新数据一致，在进行语义化匹配
     */
    enum class TierVersionResult {
        // 需要更新数据
        NEED_UPDATE,

        // 数据与version无差异
        NO_NEED_UPDATE;
    }

    /**
     * 从 IP 接口获取最新 tierVersion
     */
    private fun getPriceTierVersion(
        currency: String,
        callback: (result: TierVersionResult) -> Unit
    ) {
        // The IP endpoint is posted an empty body, and only its tierVersion is read. The currency
        // argument only picks which cached list to compare against.
        ComboNetClient.default()
            .requestWithUrlId("getCurrencyAndCountryByIP")
            .withRequestConfig {
                it.post(HashMap<String, Any>())
                ComboNetClient.fullCommonHeader(it)
            }
            .enqueue(object : ComboResponseCallback<PlatformApiServer.SuggestCurrencyEntity>() {
                override fun onSuccess(entity: PlatformApiServer.SuggestCurrencyEntity?) {
                    // A null entity or an empty version cannot be compared, so it yields
                    // NEED_UPDATE, as does a request failure below. An unknown version therefore
                    // always leads to a network fetch.
                    if (entity != null && !entity.tierVersion.isNullOrEmpty()) {
                        val tierVersion = entity.tierVersion
                        callback.invoke(
                            if (hasLocalTierVersion(currency, tierVersion)) {
                                TierVersionResult.NO_NEED_UPDATE
                            } else {
                                TierVersionResult.NEED_UPDATE
                            }
                        )
                    } else {
                        // 未获取到 tierVersion，需要重新拉取价格档位列表
                        callback.invoke(TierVersionResult.NEED_UPDATE)
                    }
                }

                override fun onFailure(code: Int, throwable: Throwable) {
                    callback.invoke(TierVersionResult.NEED_UPDATE)
                    ComboLog.w("getCurrencyAndCountryByIP failed! code: $code msg: ${throwable.message}")
                }
            })
    }

    /**
     * 判断是否有 tierVersion 对应的本地缓存数据
     */
    private fun hasLocalTierVersion(
        currency: String,
        tierVersion: String
    ): Boolean {
        // The lookup uses defaultCountry plus the currency, the same pair savePriceTier writes in
        // fetchProductList.
        val priceTier = PriceTierSP.getPriceTier(defaultCountry, currency)
        if (priceTier != null) {
            // A cached list with no tiers counts as missing, so it is refetched instead of mapping
            // every product to nothing.
            if (priceTier.tiers.size == 0) {
                // 非预期情况
                return false
            }
            // Example: server "v2" with cached "v2" gives true (NO_NEED_UPDATE), while cached "v1"
            // gives false.
            return tierVersion == priceTier.tierVersion
        } else {
            return false
        }
    }

    enum class TierListResult {
        SUCCEED,
        FAILED
    }

    /**
     * 拉取 country 和 currency 对应的价格档位列表
     */
    private fun listPriceTierV2(
        country: String,
        currency: String,
        callback: (result: TierListResult, entity: PlatformApiServer.PriceTierListV2Entity?) -> Unit
    ) {
        ComboNetClient.default()
            .requestWithUrlId("listPriceTierV2")
            .withRequestConfig {
                it.queries(
                    "country" to country,
                    "currency" to currency,
                    "game_biz" to ConfigCenter.currentConfig().gameBiz
                )
                ComboNetClient.fullCommonHeader(it)
            }
            .enqueue(object : ComboResponseCallback<PlatformApiServer.PriceTierListV2Entity>() {
                override fun onSuccess(entity: PlatformApiServer.PriceTierListV2Entity?) {
                    // A non-empty tier list succeeds. A null or empty list for a non-default
                    // currency that has not yet retried triggers one request for CN/CNY with the
                    // same callback, so the caller receives exactly one answer from whichever
                    // request settles it.
                    if (entity != null && entity.tiers.size != 0) {
                        callback.invoke(TierListResult.SUCCEED, entity)
                    } else if (currency != defaultCurrency && !retried) {
                        // The flag is set before recursing, so an empty fallback response ends in
                        // FAILED instead of retrying again.
                        retried = true
                        // 用 fallbackCurrency 重试
                        kibanaReport("retry list price tier, currency is $currency")
                        listPriceTierV2(defaultCountry, defaultCurrency, callback)
                    } else {
                        callback.invoke(TierListResult.FAILED, null)
                    }
                }

                // Transport or HTTP failures are reported at once and never retried; only empty
                // bodies trigger the fallback.
                override fun onFailure(code: Int, throwable: Throwable) {
                    // 请求失败
                    callback.invoke(TierListResult.FAILED, null)
                    ComboLog.w("listPriceTierV2 failed! code: $code msg: ${throwable.message}")
                }
            })
    }

    /**
     * 处理映射关系
     */
    private fun handlePriceTierData(
        realCurrency: String,
        array: JSONArray,
        entity: PlatformApiServer.PriceTierListV2Entity,
        callback: ComboLoginManager.IFetchProductListCallback
    ) {
        // The output holds one map per input product whose price_tier matches a tier with a
        // non-empty first price. Unmatched products are dropped without failing the whole call.
        val returnList = ArrayList<HashMap<String, String>>()
        for (i in 0 until array.length()) {
            val obj = array.optJSONObject(i)
            if (obj != null) {
                val productId = obj.optString("product_id")
                val priceTierId = obj.optString("price_tier")
                if (!TextUtils.isEmpty(productId) && !TextUtils.isEmpty(priceTierId)) {
                    // This inner loop shadows the outer index i. It scans tiers in order and stops
                    // at the first tier whose id equals the product's price_tier.
                    for (i in 0 until entity.tiers.size) {
                        val t = entity.tiers[i]
                        if (t != null) {
                            val tierId = t.tierId
                            val price = t.gettPrice()
                            if (!TextUtils.isEmpty(tierId) && price != null && price.isNotEmpty()) {
                                // Only the first price entry of a tier is used; any further
                                // entries are ignored.
                                val tPriceEntity = price[0]
                                if (tPriceEntity != null) {
                                    val finalPrice = tPriceEntity.price
                                    val currencySymbol = tPriceEntity.symbol
                                    if (!TextUtils.isEmpty(finalPrice) && TextUtils.equals(
                                            tierId,
                                            priceTierId
                                        )
                                    ) {
                                        val map = HashMap<String, String>()
                                        map["priceTier"] = priceTierId
                                        map["productIdentifier"] = productId
                                        map["price"] = finalPrice
                                        // The price is in hundredths: "6000" becomes 60.0 and
                                        // shows as symbol plus "60.00", e.g. "￥60.00".
                                        val fsPrice = finalPrice.toDouble() / 100
                                        map["showPrice"] =
                                            currencySymbol + StringUtils.safeFormat("%.2f", fsPrice)
                                        map["currencySymbol"] = currencySymbol
                                        map["countryCode"] = tPriceEntity.country
                                        // When the tier entry carries no currency code, the
                                        // currency requested by the caller is reported instead.
                                        map["currencyCode"] = if (TextUtils.isEmpty(tPriceEntity.currency)) {
                                            realCurrency
                                        } else {
                                            tPriceEntity.currency
                                        }
                                        returnList.add(map)
                                        break
                                    }
                                }
                            }
                        }
                    }
                }
            }

        }
        // Failure is reported only when no product matched at all; a partial match still counts as
        // success.
        if (returnList.isEmpty()) {
            callback.onFailed(
                -118,
                RuntimeException("getProductList failed: not find available price_tier")
            )
            MDKTracker.tracePay(0, 3)
        } else {
            callback.onSuccess(returnList)
            MDKTracker.tracePay(0, 2)
        }
    }

    private fun kibanaReport(msg: String) {
        val map = hashMapOf("price_tier_msg" to msg)
        KibanaDataReport.getInstance().report(map)
    }

    /**
     * 获取价格档位
     *
     * @param currencyCode 国家货币代号
     * @param paramData 每项包含 product_id, price_tier 的JSON数组字符串
     * @param callback 结果回调
     *     成功示例：
     *      {"productIdentifier": "torvinor01", "showPrice": "￥60.00", "price": "6000", "priceTier": "1000", "currencySymbol": "￥", "countryCode": "CN", "currencyCode": "CNY"},
     *      {"productIdentifier": "torvinor02", "showPrice": "CN￥60.00", "price": "6000", "priceTier": "1000", "currencySymbol": "CN￥", "countryCode": "CN", "currencyCode": "CNY"}
     */
    fun fetchProductList(
        currencyCode: String?,
        paramData: String?,
        callback: ComboLoginManager.IFetchProductListCallback
    ) {

        val realCurrency = if (currencyCode.isNullOrEmpty()) {
            defaultCurrency
        } else {
            currencyCode
        }
        // Resetting here gives each fetch its own single fallback retry.
        retried = false
        // 解析数据
        try {
            val array = JSONArray(paramData)
            // An empty array fails before any network request is made.
            if (array.length() == 0) {
                callback.onFailed(
                    -118,
                    RuntimeException("getProductList failed: param data is empty")
                )
                return
            }
            MDKTracker.tracePay(0, 1)
            // Everything inside this lambda runs later in network callbacks. The surrounding catch
            // therefore covers only parsing and request setup.
            getPriceTierVersion(realCurrency) { versionRet ->
                if (TierVersionResult.NO_NEED_UPDATE == versionRet) {
                    // The version matched, so the cache should exist. It is read again here, and a
                    // missing entry is reported as a local error.
                    val priceTierSaved = PriceTierSP.getPriceTier(defaultCountry, realCurrency)
                    if (priceTierSaved != null) {
                        kibanaReport("use local price tier data")
                        handlePriceTierData(realCurrency, array, priceTierSaved, callback)
                    } else {
                        kibanaReport("read local price tier data failed!")
                        callback.onFailed(
                            -118,
                            RuntimeException("getProductList failed: local price tier error")
                        )
                        MDKTracker.tracePay(
                            0,
                            3
                        )
                    }
                } else {
                    kibanaReport("fetch network price tier")
                    // A fresh list is saved under realCurrency before mapping. A later call that
                    // sees the same server version can then skip the download.
                    listPriceTierV2(defaultCountry, realCurrency) { ret, entity ->
                        if (ret != TierListResult.FAILED && entity != null && entity.tiers.size != 0) {
                            PriceTierSP.savePriceTier(defaultCountry, realCurrency, entity)
                            handlePriceTierData(realCurrency, array, entity, callback)
                        } else {
                            callback.onFailed(
                                -118,
                                RuntimeException("getProductList failed: api error")
                            )
                            MDKTracker.tracePay(
                                0,
                                3
                            )
                        }
                    }
                }
            }
        } catch (e: Exception) {
            val msg = "getProductList failed: $e"
            callback.onFailed(-118, RuntimeException(msg))
            MDKTracker.tracePay(0, 3)
            ComboLog.w(msg, e)
        }
    }

    /**
     * 获取是否使用新接口，默认是使用的
     */
    fun useV2Interface(): Boolean {
        // The setting defaults to true when the key is absent. A non-Boolean value fails the cast
        // and also yields true through the catch.
        return try {
            (ConfigCenter.prodConfig().getConfig()["list_price_tierv2_enable"] ?: true) as Boolean
        } catch (e: Exception) {
            e.printStackTrace()
            true
        }
    }
}
