/*
 * Drives QR-code login confirmation for a signed-in user. open() launches a scanner activity
 * loaded by reflection and passes it a config object whose scan callback is a dynamic proxy. The
 * proxy hands each scan result to deal(), which checks the code's app id and ticket and posts a
 * signed scanQRCode request. On success, deal() asks the user to confirm in a dialog, and the
 * confirm button calls login(), which posts confirmQRCode with the user's data as a payload. A
 * single shared instance is reached through Holder and the companion's instance.
 */
package com.landaren.combo.account

import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.torvinor.framework.base.SDKConfig
import com.torvinor.framework.utils.ComboLog
import com.torvinor.module.platform.data.SDKData
import com.torvinor.module.platform.utils.PlatformTools
import com.torvinor.module.platform.view.EnsureTwoBtnDialog
import com.landaRen.support.utils.ReflectionUtils
import com.landaRen.support.utils.StringUtils
import com.landaRen.support.utils.Tools
import com.landaren.combo.common.ComboNetClient
import com.landaren.combo.common.ComboResponseCallback
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.info.SDKInfo
import com.landaRen.support.utils.ToastUtils
import java.io.Serializable
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method
import org.json.JSONObject

/**
 * Reached only through instance, since the constructor is private, so every caller shares the one
 * QRManager held by Holder.
 */
internal class QRManager private constructor() : Serializable {

    /**
     * result is the decoded QR text, ext is passed through untouched to login, and scanFinish is
     * the scanner-side object told onValid or onInvalid by reflection.
     */
    private fun deal(result: Any?, ext: String?, scanFinish: Any?) {
        val uri = Uri.parse(result as String)
        val appId = uri.getQueryParameter("app_id")
        val ticket = uri.getQueryParameter("ticket")
        val appName = uri.getQueryParameter("app_name")

        // The code is rejected unless it carries a ticket and an app_id matching this app. For
        // example, "?app_id=12&ticket=t" passes only when envInfo.appId prints as "12".
        if (TextUtils.isEmpty(appId) || appId != SDKInfo.envInfo.appId.toString() || TextUtils.isEmpty(ticket)) {
            ToastUtils.show(PlatformTools.getString("combo_invalid_qrcode"))
            ReflectionUtils.invokeMethod(scanFinish, "onInvalid", null, null)
            return
        }

        val params = hashMapOf(
            "app_id" to appId!!.toInt(),
            "ticket" to ticket!!,
            "device" to SDKInfo.deviceId(),
            "ts" to System.currentTimeMillis() / 1000
        )
        // The signature covers the four entries above and is added afterwards, so "sign" never
        // signs itself.
        params["sign"] = Tools.signNew(params, SDKInfo.envInfo.appKey)
        ComboNetClient.default()
            .requestWithUrlId("scanQRCode")
            .withRequestConfig {
                it.post(params)
            }.enqueue(object : ComboResponseCallback<Any>() {
                override fun onSuccess(data: Any?) {
                    // The scanner is told the code is valid before the dialog opens, whether or
                    // not the user later confirms.
                    ReflectionUtils.invokeMethod(scanFinish, "onValid", null, null)
                    // Ask the user to confirm the login on the scanned device
                    val dialog = EnsureTwoBtnDialog(
                        SDKConfig.instance.activity,
                        StringUtils.safeFormat(PlatformTools.getString("combo_ensure_login_tips"), appName),
                        PlatformTools.getString("combo_platform_cancel"),
                        PlatformTools.getString("combo_ensure_login")
                    )
                    dialog.setRightCallback {
                        // Confirming reuses the scanned app id and ticket, so login sends the same
                        // ticket that scanQRCode just accepted.
                        login(appId.toInt(), ticket!!, ext)
                        dialog.dismiss()
                    }
                    dialog.setLeftCallback {
                        dialog.dismiss()
                    }
                    dialog.show()
                }

                // Any request failure is shown to the user as an expired code, whatever the error
                // code.
                override fun onFailure(code: Int, t: Throwable) {
                    ToastUtils.show(PlatformTools.getString("combo_expired_qrcode"))
                    ReflectionUtils.invokeMethod(scanFinish, "onInvalid", null, null)
                }
            })
    }

    /**
     * Builds the payload's raw field from the current user's data, with the channel's
     * qrCodeRawData merged on top.
     */
    private fun getRawData(): String {
        // Throws ClassCastException if the account channel is not an ICNChannelModule.
        val channel = (ComboInternal.accountChannelInternal()) as ICNChannelModule
        // With no channel extras, the user data JSON is returned as is. Only this branch turns an
        // exception into an empty string.
        return if (channel.qrCodeRawData.isEmpty()) {
            try {
                JSONObject(SDKData.instance.userData!!.toDataJSON()).toString()
            } catch (e: Exception) {
                ComboLog.e("get raw data error", e)
                ""
            }
        } else {
            val tempData = SDKData.instance.userData!!.toDataJSON().toMutableMap()
            // putAll overwrites, so a channel key that also exists in the user data replaces the
            // user's value.
            tempData.putAll(channel.qrCodeRawData)
            JSONObject(tempData).toString()
        }
    }

    internal fun login(app_id: Int, ticket: String, ext: String?) {
        // A null or empty ext is sent as an empty string.
        val realExt = if (TextUtils.isEmpty(ext)) "" else ext
        val payload = hashMapOf(
            "proto" to "Combo",
            "raw" to getRawData(),
            "ext" to realExt
        )
        val params = hashMapOf(
            "app_id" to app_id,
            "ticket" to ticket,
            "device" to SDKInfo.deviceId(),
            "payload" to payload,
            "ts" to System.currentTimeMillis() / 1000
        )
        // The signature is computed over the payload flattened into dotted keys
        val mapForSign = HashMap<String, Any?>()
        mapForSign.putAll(params)
        // The nested map is dropped only from the signing copy, while the request still posts
        // payload as a nested map. The signed map ends with seven keys: app_id, ticket, device,
        // ts, payload.proto, payload.raw, payload.ext.
        mapForSign.remove("payload")
        mapForSign["payload.proto"] = payload["proto"]
        mapForSign["payload.raw"] = payload["raw"]
        mapForSign["payload.ext"] = payload["ext"]
        params["sign"] = Tools.signNew(mapForSign, SDKInfo.envInfo.appKey)
        ComboNetClient.default()
            .requestWithUrlId("confirmQRCode")
            .withRequestConfig {
                it.post(params)
            }
            .enqueue(object : ComboResponseCallback<Any>() {
                // A confirmed login needs no client-side action, so success is ignored.
                override fun onSuccess(data: Any?) {
                }

                override fun onFailure(code: Int, t: Throwable) {
                    ToastUtils.show(PlatformTools.getString("combo_qrcode_failed"))
                }
            })
    }

    fun open(ext: String?) {
        // Scanning requires a signed-in user, because login later reads userData for the payload.
        if (SDKData.instance.userData == null) {
            ToastUtils.show(PlatformTools.getString("combo_login_first"))
            return
        }
        // The guest check applies only when channelId is 1. Other channels let guests scan.
        if (SDKInfo.channelId == 1 &&
            SDKData.instance.userData?.getDataByKey("guest") == true
        ) {
            ToastUtils.show(PlatformTools.getString("combo_guest_scan_invalid"))
            return
        }
        // Every scanner class is resolved by name at runtime. Any missing class, method or field
        // lands in the catch below, so the failure is only logged and no scanner opens.
        try {
            val clazz =
                ReflectionUtils.getClass("com.torvinor.module.platform.zxing.android.CaptureActivity")
            val intent = Intent(SDKConfig.instance.activity, clazz)

            val bean = ReflectionUtils.newInstance(
                "com.torvinor.module.platform.zxing.bean.ZxingConfig"
            )
            ReflectionUtils.invokeMethod(
                bean,
                "setFullScreenScan",
                arrayOf(Boolean::class.java),
                arrayOf(false)
            )
            ReflectionUtils.invokeMethod(
                bean,
                "setScanResult",
                arrayOf(
                    ReflectionUtils.getClass(
                        "com.torvinor.module.platform.zxing.bean.ZxingConfig\$ScanResult"
                    )
                ),
                arrayOf(
                    ReflectionUtils.newInstanceInterface(
                        QRManager::class.java.classLoader,
                        "com.torvinor.module.platform.zxing.bean.ZxingConfig\$ScanResult",
                        object : ScanResultProxy {
                            // The proxy routes whichever ScanResult method is called to deal(). It
                            // takes args[0] as the scanned text and args[1] as the object
                            // receiving onValid or onInvalid.
                            override fun invoke(proxy: Any?, method: Method?, args: Array<Any>?): Any? {
                                if (args == null) {
                                    deal(null, ext, null)
                                } else {
                                    deal(args[0], ext, args[1])
                                }
                                return null
                            }
                        }
                    )
                )
            )

            // The seven strings are passed positionally, so their order must match the
            // UINoticeWords constructor's seven String parameters.
            ReflectionUtils.invokeMethod(
                bean,
                "setNoticeWords",
                arrayOf(
                    ReflectionUtils.getClass(
                        "com.torvinor.module.platform.zxing.bean.UINoticeWords"
                    )
                ),
                arrayOf(
                    ReflectionUtils.newInstance(
                        "com.torvinor.module.platform.zxing.bean.UINoticeWords",
                        arrayOf(
                            String::class.java,
                            String::class.java,
                            String::class.java,
                            String::class.java,
                            String::class.java,
                            String::class.java,
                            String::class.java
                        ),
                        arrayOf(
                            PlatformTools.getString("combo_qrcode_title"),
                            PlatformTools.getString("combo_go_setting"),
                            PlatformTools.getString("combo_qrcode_notice_scan"),
                            PlatformTools.getString("file_upload_setting_camera_title"),
                            PlatformTools.getString("combo_qrcode_notice_permission"),
                            PlatformTools.getString("combo_platform_cancel"),
                            PlatformTools.getString("scan_tips_request_camera_permission")
                        )
                    )
                )
            )

            // The intent extra key is read from the Constant class's static field instead of being
            // written out here.
            val key = ReflectionUtils.getStaticFieldValue(
                "com.torvinor.module.platform.zxing.common.Constant",
                "INTENT_ZXING_CONFIG"
            ) as String
            // A config that is not Serializable throws ClassCastException here, which the catch
            // then logs.
            intent.putExtra(key, bean as Serializable)
            SDKConfig.instance.activity.startActivity(intent)
        } catch (e: Exception) {
            ComboLog.w("QRManager.open", e)
        }
    }

    /**
     * Making the proxy handler Serializable too lets the config bean, which holds it, travel as a
     * Serializable intent extra.
     */
    interface ScanResultProxy : InvocationHandler, Serializable

    /**
     * Holds the single QRManager, created when Holder is first accessed.
     */
    object Holder {
        val holder: QRManager = QRManager()
    }

    companion object {
        val instance = Holder.holder
    }
}
