/*
 * Runs a QR-code login confirmation for the signed-in user. open checks that a user is present,
 * and not a guest on channel 1. It then builds the scanner's config through reflection and starts
 * the capture activity with a proxy callback. The proxy hands each scan to deal, which checks
 * app_id and ticket, posts a signed scan request and, on success, shows a confirm dialog.
 * Confirming calls login, which posts a signed confirm request whose payload carries the user's
 * data as JSON.
 */
package com.torvinor.module.platform.module.qr

import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.torvinor.framework.base.SDKConfig
import com.torvinor.framework.utils.ComboLog
import com.torvinor.module.platform.PlatformModule
import com.torvinor.module.platform.data.SDKData
import com.torvinor.module.platform.utils.PlatformTools
import com.torvinor.module.platform.view.EnsureTwoBtnDialog
import com.torvinor.support.base.H
import com.torvinor.support.base.info.SDKInfo
import com.landaRen.support.http.OkhttpHelper
import com.landaRen.support.http.SimpleCallback
import com.landaRen.support.utils.ReflectionUtils
import com.landaRen.support.utils.ToastUtils
import com.landaRen.support.utils.Tools
import org.json.JSONObject
import java.io.Serializable
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method

/**
 * Only one instance exists, built through Holder; the private constructor blocks any other.
 */
class QRManager private constructor() : Serializable {
    /**
     * Adds Serializable to the handler because the proxy built from it is stored in the scanner
     * config, which is put into the Intent as a Serializable extra.
     */
    interface ScanResultProxy : InvocationHandler, Serializable

    companion object {
        /**
         * Built once from Holder.holder; getInstance returns this same object for Java callers.
         */
        @JvmField val instance: QRManager = Holder.holder
        @JvmStatic fun getInstance() = instance
    }

    object Holder {
        val holder = QRManager()
    }

    /**
     * data is cast to String and parsed as a URI. For example, ?app_id=12&ticket=abc&app_name=Foo
     * is accepted when the env app id is 12.
     */
    private fun deal(data: Any?, ext: String?, scanFinish: Any?) {
        val url = Uri.parse(data as String?)
        val appId = url.getQueryParameter("app_id")
        val ticket = url.getQueryParameter("ticket")
        val appName = url.getQueryParameter("app_name")
        // The check compares strings, so app_id=012 is rejected when the env id is 12. It also
        // fails on a missing or empty app_id or ticket.
        if (TextUtils.isEmpty(appId) || appId != SDKInfo.getEnvInfo().appId.toString() || TextUtils.isEmpty(ticket)) {
            ToastUtils.show(SDKConfig.getInstance().activity,
                PlatformTools.getString("combo_invalid_qrcode"))
            ReflectionUtils.invokeMethod(scanFinish, "onInvalid", null, null)
            return
        }
        // appId has just matched the env id's string form, so toInt parses it. ts is in whole
        // seconds.
        val params = mapOf(
            Pair("app_id", appId.toInt()),
            Pair("ticket", ticket),
            Pair("device", SDKInfo.deviceId()),
            Pair("ts", System.currentTimeMillis() / 1000)
        )
        // The sign covers only the four entries above and is then added as a fifth.
        val paramsNew = params.plus(Pair("sign", Tools.signNew(params, SDKInfo.getEnvInfo().appKey)))
        OkhttpHelper.post(H.getBase() + "combo/panda/qrcode/scan", paramsNew,
            object : SimpleCallback<Any>() {
                // Every failure, whatever its code, is shown to the user as an expired code.
                override fun onUiFailure(code: Int, msg: String?) {
                    ToastUtils.show(SDKConfig.getInstance().activity,
                        PlatformTools.getString("combo_expired_qrcode"))
                    ReflectionUtils.invokeMethod(scanFinish, "onInvalid", null, null)
                }

                override fun onUiSuccess(info: Any?) {
                    // The scanner is told the code is valid before the dialog opens, so onValid
                    // does not wait for the user's choice.
                    ReflectionUtils.invokeMethod(scanFinish, "onValid", null, null);
                    PlatformTools.analysisReport("qrcode_verify")
                    val callFactoryDialog = EnsureTwoBtnDialog(SDKConfig.getInstance().activity,
                            String.format(PlatformTools.getString("combo_ensure_login_tips"), appName),
                        PlatformTools.getString("combo_platform_cancel"),
                        PlatformTools.getString("combo_ensure_login"))
                    callFactoryDialog.setRightCallback {
                        PlatformTools.analysisReport("qrcode_verify_enter")
                        // ticket passed the non-empty check in deal, so it is non-null here. Only
                        // this right button leads on to login.
                        login(appId.toInt(), ticket!!, ext)
                        callFactoryDialog.dismiss()
                    }
                    callFactoryDialog.setLeftCallback {
                        PlatformTools.analysisReport("qrcode_verify_cancel")
                        callFactoryDialog.dismiss()
                    }
                    callFactoryDialog.show()
                }
            })
    }

    /**
     * With no QR raw data, returns the user data as JSON. Otherwise it merges the two maps, and QR
     * entries win on shared keys. For example, user {uid:1,name:a} plus QR {name:b} gives
     * {"uid":1,"name":"b"}. mTemp and userData must be non-null.
     */
    private fun getRawData(): String {
        val qrRawData = PlatformModule.mTemp?.getQrRawData()!!
        return if (qrRawData.isEmpty()) {
            try {
                JSONObject(SDKData.instance.userData!!.toDataJSON()).toString()
            } catch (e: java.lang.Exception) {
                // Only the first branch catches errors. A failure there is logged and raw becomes
                // "".
                ComboLog.e("get raw data error", e)
                ""
            }
        } else {
            val tempData = SDKData.instance.userData!!.toDataJSON().toMutableMap()
            tempData.putAll(PlatformModule.mTemp?.getQrRawData()!!)
            JSONObject(tempData).toString()
        }
    }

    /**
     * A null or empty ext is sent as "".
     */
    fun login(appId: Int, ticket: String, ext: String?) {
        val payload = hashMapOf(
            Pair("proto", "Combo"),
            Pair("raw", getRawData()),
            Pair("ext", if (TextUtils.isEmpty(ext)) "" else ext)
        )
        val params = hashMapOf(
            Pair("app_id", appId),
            Pair("ticket", ticket),
            Pair("device", SDKInfo.deviceId()),
            Pair("payload", payload),
            Pair("ts", System.currentTimeMillis() / 1000)
        )

        // The signature is computed over the payload entries flattened to "payload.<key>"
        val newSigns = HashMap<String, Any?>()
        // Takes app_id, ticket, device and ts as they are. Only the nested payload is swapped for
        // its three flat keys.
        newSigns.putAll(params)
        newSigns.remove("payload")
        newSigns["payload.proto"] = payload["proto"]
        newSigns["payload.raw"] = payload["raw"]
        newSigns["payload.ext"] = payload["ext"]

        // sign is added after newSigns is built, so it never covers itself. The request still
        // sends payload as a nested map.
        params["sign"] = Tools.signNew(newSigns, SDKInfo.getEnvInfo().appKey)

        OkhttpHelper.post(H.getBase() + "combo/panda/qrcode/confirm", params,
            object : SimpleCallback<Any>() {
                // Both outcomes only show a toast; nothing is retried or reported back to the
                // scanner.
                override fun onUiFailure(code: Int, msg: String?) {
                    ToastUtils.show(SDKConfig.getInstance().activity,
                        PlatformTools.getString("combo_qrcode_failed"))
                }

                override fun onUiSuccess(info: Any?) {
                    ToastUtils.show(SDKConfig.getInstance().activity,
                        PlatformTools.getString("combo_qrcode_success"))
                }
            })
    }

    /**
     * Needs a signed-in user. Without one, only a toast is shown.
     */
    fun open(ext: String?) {
        if (SDKData.instance.userData == null) {
            ToastUtils.show(SDKConfig.getInstance().activity,
                PlatformTools.getString("combo_login_first"))
        } else {
            // Guests are refused only on channel 1. If "guest" is missing or is not a Boolean, the
            // scan goes ahead.
            if (SDKInfo.getChannelId() == 1) {
                SDKData.instance.userData?.let {
                    (it.getDataByKey("guest") as? Boolean)?.let { isGuest ->
                        if (isGuest) {
                            ToastUtils.show(SDKConfig.getInstance().activity,
                                PlatformTools.getString("combo_guest_scan_invalid"))
                            // This return is non-local from the inline let, so it leaves open
                            // itself.
                            return
                        }
                    }
                }
            }
            try {
                // The scanner module is reached only through reflection
                val clazz = ReflectionUtils.getClass("com.torvinor.module.platform.zxing.android.CaptureActivity")
                val intent = Intent(SDKConfig.getInstance().activity, clazz)
                // The config is a reflectively built instance, later cast to Serializable for the
                // Intent.
                val zxingConfigClass = ReflectionUtils.newInstance("com.torvinor.module.platform.zxing.bean.ZxingConfig")
                ReflectionUtils.invokeMethod(zxingConfigClass,
                    "setFullScreenScan",
                    arrayOf<Class<*>>(Boolean::class.java),
                    arrayOf(false))
                val interfaceClass = ReflectionUtils.getClass("com.torvinor.module.platform.zxing.bean.ZxingConfig\$ScanResult")
                // Every call on the ScanResult proxy goes to this handler. args[0] is passed as
                // the scanned text and args[1] as the object that gets onValid or onInvalid. A
                // call with no arguments passes nulls to deal.
                val scanResult = ReflectionUtils.newInstanceInterface(
                    QRManager::class.java.classLoader,
                    "com.torvinor.module.platform.zxing.bean.ZxingConfig\$ScanResult",
                    object : ScanResultProxy {
                        override fun invoke(proxy: Any?, method: Method?, args: Array<Any?>?): Any? {
                            if (args == null) {
                                this@QRManager.deal(null, ext, null)
                            } else {
                                this@QRManager.deal(args[0], ext, args[1])
                            }
                            return null
                        }
                    })
                ReflectionUtils.invokeMethod(zxingConfigClass, "setScanResult", arrayOf<Class<*>>(interfaceClass), arrayOf<Any?>(scanResult))
                // The seven strings fill the UINoticeWords constructor in order, so their order
                // must match its parameters.
                ReflectionUtils.invokeMethod(zxingConfigClass, "setNoticeWords",
                    arrayOf<Class<*>>(ReflectionUtils.getClass("com.torvinor.module.platform.zxing.bean.UINoticeWords")),
                    arrayOf<Any?>(ReflectionUtils.newInstance("com.torvinor.module.platform.zxing.bean.UINoticeWords",
                        arrayOf<Class<*>>(String::class.java,
                            String::class.java,
                            String::class.java,
                            String::class.java,
                            String::class.java,
                            String::class.java,
                            String::class.java),
                        arrayOf<String>(PlatformTools.getString("combo_qrcode_title"),
                            PlatformTools.getString("combo_go_setting"),
                            PlatformTools.getString("combo_qrcode_notice_scan"),
                            PlatformTools.getString("file_upload_setting_camera_title"),
                            PlatformTools.getString("combo_qrcode_notice_permission"),
                            PlatformTools.getString("combo_platform_cancel"),
                            PlatformTools.getString("scan_tips_request_camera_permission")))))

                // The extra key is read from the scanner's own constant, so both sides use the
                // same key.
                val configKey = ReflectionUtils.getStaticFieldValue("com.torvinor.module.platform.zxing.common.Constant", "INTENT_ZXING_CONFIG") as String

                intent.putExtra(configKey, zxingConfigClass as Serializable)
                SDKConfig.getInstance().activity.startActivity(intent)
                // Reported only after startActivity returns without throwing.
                PlatformTools.analysisReport("qrcode")
            } catch (e: Exception) {
                // Any reflective or launch failure is only logged at debug level; the user sees
                // nothing.
                ComboLog.d("QRManager.open", e)
            }
        }
    }
}
