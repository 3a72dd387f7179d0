/*
 * Builds the JSON request bodies for the pay flow's server calls and hands each one to a
 * PayHttpApi obtained from ServiceLocator, returning the Observable that the API method gives
 * back. Each method fills a hash map with fixed values such as CHN and CNY plus the caller's data,
 * serialises it with GsonUtils.toString, and wraps it as a UTF-8 JSON RequestBody. Only
 * createOrder reads LoginSession, taking the account, token and sign key from it, and only
 * createOrder adds a signature over the order map. No state is kept between calls.
 */
package app.pay.order

import android.content.Context
import android.text.TextUtils
import app.base.ui.AppConstants
import app.buildinfo.ServiceLocator
import app.zennorio.report.LoginSession
import app.common.util.DeviceUtils2
import com.landaRen.support.utils.GsonUtils
import f.n.d.a.api.PayContract
import f.n.d.a.api.PayHttpApi
import com.landaRen.support.utils.Tools
import com.landaren.zennorio.commonlib.http.entity.BaseEntity
import com.landaren.gamecloud.pay.http.entity.CheckOrderEntity
import com.landaren.gamecloud.pay.http.entity.CheckPayWayEntity
import com.landaren.gamecloud.pay.http.entity.CreateOrderEntity
import com.landaren.gamecloud.pay.http.entity.GoodItemList
import com.landaren.zennorio.interfaces.pay.http.entity.TierEntity
import io.reactivex.Observable
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

class PayModel : PayContract.Model2 {




    /**
     * client_type 2 and the CHN/CNY pair are the same values that createOrder sends.
     */
    public override fun queryPayWays(): Observable<BaseEntity<CheckPayWayEntity>> {
        var params = hashMapOf<String, Any>(
            "country" to "CHN",
            "currency" to "CNY",
            "client_type" to  2
        )

        return ServiceLocator.create(PayHttpApi::class.java)
            .listPayPlat(
                RequestBody.create(
                    "application/json; charset=utf-8".toMediaTypeOrNull(),
                    GsonUtils.toString(params)
                )
            )
    }

    /* 查询商品组*/
    override fun queryGoodItems(): Observable<BaseEntity<GoodItemList>> {
        // No body is built here; the biz query value comes from the default argument of
        // getAllItems.
        return ServiceLocator.create(PayHttpApi::class.java).getAllItems()
    }

    /* 查询商品档位列表 */
    override fun queryTiers(): Observable<BaseEntity<TierEntity>> {
        var params = hashMapOf<String, Any>(
            "biz" to "clgm_cn",
            "currency" to "CNY",
        )

        return ServiceLocator.create(PayHttpApi::class.java)
            .queryTiers(
                RequestBody.create(
                    "application/json; charset=utf-8".toMediaTypeOrNull(),
                    GsonUtils.toString(params)
                )
            )
    }

    override fun checkOrder(
        uid: String,
        token: String,
        orderNo: String,
        gameBiz: String
    ): Observable<BaseEntity<CheckOrderEntity>> {
        // uid fills both who.account and the top-level uid, and region stays clgm_cn whatever
        // gameBiz is.
        var who = hashMapOf(
            "account" to uid,
            "token" to token,
        )
        var params = hashMapOf<String, Any>(
            "order_no" to orderNo,
            "who" to who,
            "game" to gameBiz,
            "uid" to uid,
            "region" to "clgm_cn"
        )

        return ServiceLocator.create(PayHttpApi::class.java)
            .checkOrder(
                RequestBody.create(
                    "application/json; charset=utf-8".toMediaTypeOrNull(),
                    GsonUtils.toString(params)
                )
            )
    }

    override fun createOrder(
        context: Context,
        payPlat: Int,
        platEventKey: String,
        isPaySavePlan: Boolean,
        amount: Int,
        productName: String,
        productId: String,
        productDesc: String,
        priceTier:String,
        expend: String
    ): Observable<BaseEntity<CreateOrderEntity>> {

        // payPlat 1 gives alipay and 2 gives weixin; any other value, say 3, keeps the alipay
        // default.
        var typeWxOrAli = "alipay"
        when (payPlat) {
            1 -> {
                typeWxOrAli = "alipay"
            }
            2 -> {
                typeWxOrAli = "weixin"
            }
        }

        // The account and token come from LoginSession when createOrder runs, not from parameters.
        var who = hashMapOf(
            "account" to LoginSession.uid,
            "token" to LoginSession.token,
        )
        // pay_type is pcredit when isPaySavePlan is true and an empty string otherwise; amount
        // goes in as the raw Int.
        var paramsMap = hashMapOf<String, Any?>(
            "account" to LoginSession.uid,
            "pay_plat" to typeWxOrAli,
            "pay_type" to if (isPaySavePlan) "pcredit" else "",
            "country" to "CHN",
            "currency" to "CNY",
            "amount" to amount,
            "game" to "clgm_cn",
            "region" to "clgm_cn",
            "uid" to LoginSession.uid,
            "goods_title" to productName,
            "goods_id" to productId,
            "client_type" to  2,
            "device" to DeviceUtils2.getDeviceId(context),
            "note" to expend,
            "channel_id" to 1,
            "delivery_url" to "",
            "goods_num" to 1, //购买数量
        )

        /*非必传*/
        if(!TextUtils.isEmpty(priceTier)) {
            // With an empty priceTier or platEventKey, that key is left out of the JSON rather
            // than sent with an empty value.
            paramsMap["price_tier"] = priceTier //档位id
        }
        if(!TextUtils.isEmpty(platEventKey))  { //自定义透传内容
            paramsMap["goods_extra"] = platEventKey
        }

        // Environment 4 signs with a fixed key, others with the configured one
        val appKey = when (AppConstants.constants.environment()) {
            4 -> {
                "REPLACE_WITH_SIGN_KEY"
            }
            else -> {
                LoginSession.signKey
            }
        }

        // The resulting body has the shape {who:{account,token}, order:{...}, sign}.
        val params = hashMapOf<String, Any?>(
            "who" to who,
            "order" to paramsMap,
        )
        // The sign covers paramsMap only, not who, so any order field added after this line would
        // go unsigned; keep order edits above it.
        params["sign"] =  Tools.sign( paramsMap, appKey)

        return ServiceLocator.create(PayHttpApi::class.java)
            .createOrder(
                RequestBody.create(
                    "application/json; charset=utf-8".toMediaTypeOrNull(),
                    GsonUtils.toString(params)
                )
            )
    }
}
