/*
 * Holds the SDK-wide settings written by init: WeChat app id, game business id, public and
 * internal environment, and the WeChat API handle. The setters are private, so only init changes
 * them, and a second init call overwrites every value.
 */
package com.landaren.sdk.payplatform

import android.content.Context
import com.landaren.sdk.payplatform.caller.LasionEnv
import com.landaren.sdk.payplatform.constant.NativeInnerEnv
import com.landaren.sdk.payplatform.report.EventTrack
import com.landaren.sdk.payplatform.utils.ContextUtils
import com.landaren.sdk.payplatform.utils.LasionLog
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

object LasionConfig {

    /**
     * SDK调用方分配的微信AppId
     */
    var weChatAppId: String = ""
        private set


    /**
     * 游戏对应的gameBiz
     */
    var gameBiz = ""
        private set

    /**
     * 当前SDK环境，默认为生产环境
     */
    var currentSDKEnv: LasionEnv = LasionEnv.PROD
        private set

    /**
     * 当前NativeInner真实环境
     */
    internal var currentNativeInnerEnv: NativeInnerEnv = NativeInnerEnv.PROD
        private set

    var wxApi: IWXAPI? = null
        private set

    fun init(
        context: Context,
        weChatAppId: String,
        gameBiz: String,
        currentEnv: LasionEnv
    ) {
        this.weChatAppId = weChatAppId
        this.gameBiz = gameBiz
        currentSDKEnv = currentEnv
        // Converts via toString, which for an enum without an override is its name; if
        // NativeInnerEnv has no constant with that name, valueOf throws IllegalArgumentException.
        currentNativeInnerEnv = NativeInnerEnv.valueOf(currentEnv.toString())
        // Uses the application context so the activity passed in is not kept; wxApi stays null
        // only if createWXAPI returns null.
        wxApi = WXAPIFactory.createWXAPI(context.applicationContext, weChatAppId, true)?.apply {
            registerApp(weChatAppId)
        }
        LasionLog.init(context)
        LasionLog.i("init $weChatAppId | $gameBiz | $currentEnv")
        ContextUtils.setContext(context)
        EventTrack.init(context)
    }
}
