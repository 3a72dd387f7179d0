/*
 * Sends the cashier's three server calls (list pay platforms, create an order, check an order's
 * state) and reports each outcome to a RemoteCallback, either as onSuccess with the decoded data
 * or as onFailed with a code and a user message from RemoteToastValue. Every request adds two
 * headers to the ones from NetRequestComplete.completeHeader(): the URL-encoded JWT token and the
 * lifecycle ID, read from CashierConfig at call time. Requests run on the RxJava io scheduler, and
 * all callback methods run on the Android main thread. getPayMethod maps a platform and type
 * string pair to a RemotePAYMethod, and createOrder uses it to decide whether to send the WeChat
 * app ID.
 */
package com.landaren.sdk.payplatform.cashier.repository

import com.landaren.sdk.payplatform.LasionConfig
import com.landaren.sdk.payplatform.cashier.CashierConfig
import com.landaren.sdk.payplatform.cashier.entry.RemoteEntryCheckOrder
import com.landaren.sdk.payplatform.cashier.entry.RemoteEntryCreateOrder
import com.landaren.sdk.payplatform.cashier.entry.RemoteEntryListPayPlat
import com.landaren.sdk.payplatform.constant.RemotePAYMethod
import com.landaren.sdk.payplatform.constant.RemotePayPlat
import com.landaren.sdk.payplatform.constant.RemotePayType
import com.landaren.sdk.payplatform.network.NetRequest
import com.landaren.sdk.payplatform.network.NetRequestComplete
import com.landaren.sdk.payplatform.network.RemoteResponse
import com.landaren.sdk.payplatform.report.EventTrack
import com.landaren.sdk.payplatform.utils.InstallStateUtils
import com.landaren.sdk.payplatform.utils.LasionLog
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import io.reactivex.Observer
import retrofit2.Response
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.disposables.Disposable

object RemoteRepository {

    /**
     * Succeeds only when the server flag isSuccess is true and data is non-null; any other result
     * goes to onFailed.
     */
    fun getPayPlatList(
        netRequestCallback: RemoteCallback<RemoteEntryListPayPlat>
    ) {
        // The install check is sent as the not_install_pay_app query parameter.
        val notInstall = InstallStateUtils.weChatOrAliPayNotInstall()

        // Both values are percent-encoded as UTF-8, so reserved or non-ASCII characters cannot
        // corrupt the header; checkOrderStates and createOrder build the same two headers.
        val header = NetRequestComplete.completeHeader().apply {
            put(
                "X-Rpc-Payment_Token",
                URLEncoder.encode(CashierConfig.currentJWTToken, "utf-8")
            )
            put(
                "X-Rpc-Lifecycle_ID",
                URLEncoder.encode(CashierConfig.currentLifeCycle, "utf-8")
            )
        }

        // fold and marketing flags use the interface defaults from CashierConfig
        NetRequest.startRequest(RemoteSource::class.java)
            .getPayPlatList(notInstall, headers = header)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<RemoteResponse<RemoteEntryListPayPlat>> {
                override fun onSubscribe(d: Disposable) {

                }

                override fun onNext(listPayPlatList: RemoteResponse<RemoteEntryListPayPlat>) {
                    LasionLog.v("getPayPlatList onNext $listPayPlatList")
                    // On a server-side failure the server's own retCode and message are passed
                    // through; the other failure branches use COMMON_ERROR instead.
                    if (!listPayPlatList.isSuccess) {
                        LasionLog.d("getPayPlatList server error")
                        netRequestCallback.onFailed(listPayPlatList.retCode, listPayPlatList.message)
                    } else {
                        // A successful reply without data is reported with code 7000, while
                        // createOrder and checkOrderStates use 6000 for the same case.
                        if (listPayPlatList.data == null) {
                            LasionLog.d("getPayPlatList success but data null")
                            netRequestCallback.onFailed(
                                7000,
                                RemoteToastValue.COMMON_ERROR
                            )
                        } else {
                            LasionLog.d("getPayPlatList call back success")
                            netRequestCallback.onSuccess(listPayPlatList.data)
                        }
                    }
                }

                // Any transport or parsing exception lands here; with(NetRequest) brings the
                // getNetExceptionType extension into scope, and it turns the throwable into the
                // failure code.
                override fun onError(e: Throwable) {
                    LasionLog.d("onError," + e.message)
                    netRequestCallback.onFailed(
                        with(NetRequest) { e.getNetExceptionType() },
                        RemoteToastValue.COMMON_ERROR
                    )
                }

                // Under RxJava's contract onComplete and onError never both run, so the list-end
                // event is sent after any emitted reply, including server failures, but never
                // after a transport error.
                override fun onComplete() {
                    EventTrack.reportListPaymentEnd()
                }

            })
    }

    /**
     * Builds a JSON body shaped as {"payment": {...}} and reports a start event before sending.
     * For example, payPlat RemotePayPlat.WECHAT.value with payType RemotePayType.WECHAT.value maps
     * to WECHAT_WECHAT, so wechat_app_id is added; the same payType under CBINAUMS maps to
     * UMS_WECHAT and gets no app ID.
     */
    @Throws(UnsupportedEncodingException::class)
    fun createOrder(
        payPlat: String?,
        payType: String?,
        marketId: String?,
        netRequestCallback: RemoteCallback<RemoteEntryCreateOrder>
    ) {
        val notInstall = InstallStateUtils.weChatOrAliPayNotInstall()
        // pay_plat and pay_type are stored even when null; only market_id is conditional.
        val payment = HashMap<String, Any?>()
        payment["pay_plat"] = payPlat
        payment["pay_type"] = payType
        payment["not_install_pay_app"] = notInstall
        // A null or empty marketId leaves the market_id key out entirely.
        if (marketId.isNullOrEmpty().not()) payment["market_id"] = marketId
        val param = HashMap<String, Any>()
        if (RemoteRepository.getPayMethod(payPlat, payType) == RemotePAYMethod.WECHAT_WECHAT) {
            payment["wechat_app_id"] = LasionConfig.weChatAppId
        }

        param["payment"] = payment
        val header = NetRequestComplete.completeHeader().apply {
            put(
                "X-Rpc-Payment_Token",
                URLEncoder.encode(CashierConfig.currentJWTToken, "utf-8")
            )
            put(
                "X-Rpc-Lifecycle_ID",
                URLEncoder.encode(CashierConfig.currentLifeCycle, "utf-8")
            )
        }

        // Reported before the request is made, so the start event is logged even when the request
        // later fails.
        EventTrack.reportCreateOrderStart()

        // This endpoint returns Retrofit's Response wrapper, so a non-2xx status reaches onNext
        // rather than onError; that exposes the HTTP code and the x-trace-id header used in the
        // failure reports below.
        NetRequest.startRequest(RemoteSource::class.java)
            .createPayPlatOrder(NetRequestComplete.completeBody(param), header)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Response<RemoteResponse<RemoteEntryCreateOrder>>> {
                override fun onSubscribe(d: Disposable) {

                }

                override fun onNext(listPayPlatList: Response<RemoteResponse<RemoteEntryCreateOrder>>) {
                    LasionLog.v("createOrder onNext $listPayPlatList")
                    // Checks run in order: HTTP status, then body presence, then the server flag,
                    // then data presence. Each failure sends reportCreateFailed with the
                    // response's x-trace-id.
                    when {
                        // The HTTP status code itself, such as 500, becomes the failure code.
                        !listPayPlatList.isSuccessful -> {
                            LasionLog.d("createOrder net error")
                            EventTrack.reportCreateFailed(
                                null,
                                listPayPlatList.raw().headers.get("x-trace-id")
                            )
                            netRequestCallback.onFailed(
                                listPayPlatList.code(),
                                RemoteToastValue.COMMON_ERROR
                            )
                        }
                        // A 2xx reply whose body did not decode to a value gets code 6000.
                        listPayPlatList.body() == null -> {
                            LasionLog.d("createOrder success but response null")
                            EventTrack.reportCreateFailed(
                                null,
                                listPayPlatList.raw().headers.get("x-trace-id")
                            )

                            netRequestCallback.onFailed(
                                6000,
                                RemoteToastValue.COMMON_ERROR
                            )
                        }

                        else -> {
                            // body() is non-null here because the previous branch caught null, so
                            // let always runs.
                            listPayPlatList.body()?.let { response ->
                                when {
                                    // The server's retCode is both passed to the callback and
                                    // reported with the trace ID.
                                    !response.isSuccess -> {
                                        LasionLog.d("createOrder server error")
                                        netRequestCallback.onFailed(response.retCode, response.message)

                                        EventTrack.reportCreateFailed(
                                            response.retCode,
                                            listPayPlatList.raw().headers
                                                .get("x-trace-id")
                                        )
                                    }
                                    response.data == null -> {
                                        LasionLog.d("getPayPlatList success but data null")
                                        EventTrack.reportCreateFailed(
                                            listPayPlatList.code(),
                                            listPayPlatList.raw().headers
                                                .get("x-trace-id")
                                        )

                                        netRequestCallback.onFailed(
                                            6000,
                                            RemoteToastValue.COMMON_ERROR
                                        )
                                    }

                                    else -> {
                                        LasionLog.d("getPayPlatList call back success")
                                        // The order number is stored in EventTrack before
                                        // onSuccess is called.
                                        EventTrack.setCurrentOrderNo(response.data!!.orderNo)
                                        netRequestCallback.onSuccess(response.data)
                                    }
                                }
                            }
                        }
                    }
                }

                // No response exists on a transport error, so both the code and the trace ID are
                // reported as null.
                override fun onError(e: Throwable) {
                    LasionLog.d("onError," + e.message)
                    EventTrack.reportCreateFailed(null, null)

                    netRequestCallback.onFailed(
                        with(NetRequest) { e.getNetExceptionType() },
                        RemoteToastValue.COMMON_ERROR
                    )
                }

                override fun onComplete() {
                    LasionLog.d("onComplete")
                }

            })
    }

    /**
     * Polls the state of CashierConfig.currentOrderInfo's order; if currentOrderInfo is null, the
     * null biz_order_no is omitted from the query by Retrofit. Every failure, server-side ones
     * included, uses CHECK_ORDER_FAILED rather than the server's message.
     */
    fun checkOrderStates(
        fromClient: Boolean,
        netRequestCallback: RemoteCallback<RemoteEntryCheckOrder>
    ) {
        val header = NetRequestComplete.completeHeader().apply {
            put(
                "X-Rpc-Payment_Token",
                URLEncoder.encode(CashierConfig.currentJWTToken, "utf-8")
            )
            put(
                "X-Rpc-Lifecycle_ID",
                URLEncoder.encode(CashierConfig.currentLifeCycle, "utf-8")
            )
        }

        NetRequest.startRequest(RemoteSource::class.java)
            .checkOrderStates(CashierConfig.currentOrderInfo?.orderId, header)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<RemoteResponse<RemoteEntryCheckOrder>> {
                override fun onSubscribe(d: Disposable) {

                }

                override fun onNext(listPayPlatList: RemoteResponse<RemoteEntryCheckOrder>) {
                    LasionLog.v("checkOrderStates onNext $listPayPlatList")
                    if (!listPayPlatList.isSuccess) {
                        LasionLog.d("checkOrderStates server error")
                        netRequestCallback.onFailed(
                            listPayPlatList.retCode,
                            RemoteToastValue.CHECK_ORDER_FAILED
                        )
                    } else {
                        if (listPayPlatList.data == null) {
                            LasionLog.d("checkOrderStates success but data null")
                            netRequestCallback.onFailed(
                                6000,
                                RemoteToastValue.CHECK_ORDER_FAILED
                            )
                        } else {
                            // Even a successful reply with data fails unless data.success() is
                            // true, and that case shares code 6000 with the missing-data case, so
                            // callers cannot tell the two apart by code.
                            if (listPayPlatList.data!!.success()) {
                                LasionLog.d("checkOrderStates call back success")
                                netRequestCallback.onSuccess(listPayPlatList.data)
                            } else {
                                LasionLog.d("checkOrderStates success but result not success")
                                netRequestCallback.onFailed(
                                    6000,
                                    RemoteToastValue.CHECK_ORDER_FAILED
                                )
                            }
                        }
                    }
                }

                // Transport errors are mapped the same way as in the other calls, but they carry
                // the order-check message.
                override fun onError(e: Throwable) {
                    LasionLog.d("onError," + e.message)
                    netRequestCallback.onFailed(
                        with(NetRequest) { e.getNetExceptionType() },
                        RemoteToastValue.CHECK_ORDER_FAILED
                    )
                }

                override fun onComplete() {
                }

            })
    }

    /**
     * Resolves a method only from the pairs listed below and returns null for any other pair,
     * including a null platform or type. The same type value gives different methods under
     * different platforms: RemotePayType.ALIPAY.value yields ALI_ALIPAY under ALIPAY but
     * UMS_ALIPAY under CBINAUMS.
     */
    fun getPayMethod(payPlat: String?, payType: String?): RemotePAYMethod? {
        LasionLog.v("getPayMethod $payPlat | $payType")
        return when {
            payPlat == RemotePayPlat.ALIPAY.value -> {
                if (payType == RemotePayType.ALIPAY.value) {
                    RemotePAYMethod.ALI_ALIPAY
                } else if (payType == RemotePayType.PCREDIT.value) {
                    RemotePAYMethod.ALI_PCREDIT
                } else {
                    null
                }
            }

            // WECHAT accepts only the WECHAT type.
            payPlat == RemotePayPlat.WECHAT.value -> {
                when (payType) {
                    RemotePayType.WECHAT.value -> {
                        RemotePAYMethod.WECHAT_WECHAT
                    }
                    else -> {
                        null
                    }
                }
            }

            // CBINAUMS is the only platform that accepts three types: WECHAT, ALIPAY and UNIONPAU.
            payPlat == RemotePayPlat.CBINAUMS.value -> {
                when (payType) {
                    RemotePayType.WECHAT.value -> {
                        RemotePAYMethod.UMS_WECHAT
                    }
                    RemotePayType.ALIPAY.value -> {
                        RemotePAYMethod.UMS_ALIPAY
                    }
                    RemotePayType.UNIONPAU.value -> {
                        RemotePAYMethod.UMS_UNIONPAY
                    }

                    else -> {
                        null
                    }
                }
            }

            else -> {
                null
            }
        }
    }
}
